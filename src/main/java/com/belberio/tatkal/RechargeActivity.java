/*
 * Menu screen that forwards its "type" extra to the mobile, DTH or datacard recharge screens. The
 * on-screen back button and the back key both return to the dashboard in GPRS mode and to the SMS
 * menu otherwise. Every navigation finishes this activity, so it is not left on the back stack.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;

public class RechargeActivity extends Activity {

	Animation animScale, animVanish;
	Button btnmobile, btndth, btndatacard, btnBack;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// The launching intent must supply "type"; every button passes it on unchanged.
		type = getIntent().getExtras().getString("type");
		btnmobile = (Button) findViewById(R.id.btn_mobile);
		btndth = (Button) findViewById(R.id.btn_dth);
		btndatacard = (Button) findViewById(R.id.btn_datacard);
		btnBack = (Button) findViewById(R.id.btn_back);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Matches "GPRS" ignoring case; any other value, null excepted, routes to the SMS
				// menu.
				if (type.equalsIgnoreCase("GPRS")) {
					Intent intent = new Intent(RechargeActivity.this,TatkalDashboard.class);
					intent.putExtra("type", type);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(RechargeActivity.this,
							SMSActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
					finish();
				}

			}
		});

		// All three service buttons follow one pattern and differ only in the target activity.
		btnmobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RechargeActivity.this,
						MobileRecharge.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}
		});
		btndth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RechargeActivity.this,
						DTHActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}
		});
		btndatacard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RechargeActivity.this,
						DataCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}
		});
	}

	/**
	 * Mirrors btnBack's routing. super is not called, so the default finish does not run; the
	 * explicit finish() closes this screen instead.
	 */
	@Override
	public void onBackPressed() {  //back button functionality
		if (type.equalsIgnoreCase("GPRS")) {
			Intent intent = new Intent(RechargeActivity.this,
					TatkalDashboard.class);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(RechargeActivity.this,
					SMSActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
		}
	}
}
