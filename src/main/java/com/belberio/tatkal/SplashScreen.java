/*
 * Shows the splash layout after starting Crashlytics through Fabric. A background thread then
 * waits up to _splashTime milliseconds in 500 ms steps while _active stays true. Finally, it opens
 * LoginActivity and closes this screen.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashScreen extends Activity {

	protected boolean _active = true;
	protected int _splashTime = 3000; // time to display the splash screen in ms

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash_screen);
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(500);
						if (_active) {
							waited += 500;
						}
					}
				} catch (Exception e) {

				} finally {
					// Running this in finally means the login screen still opens if sleep is
					// interrupted.
					startActivity(new Intent(SplashScreen.this,
							LoginActivity.class));
					finish();
				}
			}
		};
		splashTread.start();
	}

}
