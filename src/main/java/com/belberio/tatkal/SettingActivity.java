package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Settings menu: change password, change PIN and switch to the SMS-mode dashboard. Back leads to
 * the dashboard chosen by the "type" extra: "SMS" goes to SMSActivity, any other value to
 * TatkalDashboard.
 */
public class SettingActivity extends Activity {
	Button btnChangePassword, btnChangePin, btnSmsMode, btnBack;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Every caller (TatkalDashboard, ChangePasswordActivity, ChangePinActivity, SMSActivity)
		// sends a "type" extra.
		Bundle bn = getIntent().getExtras();
		type = bn.getString("type");

		btnChangePassword = (Button) findViewById(R.id.btn_changepassword);
		btnChangePin = (Button) findViewById(R.id.btn_changepin);
		btnSmsMode = (Button) findViewById(R.id.btn_smsmode);
		btnBack = (Button) findViewById(R.id.btn_back);

		btnChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this,
						ChangePasswordActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnChangePin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this,
						ChangePinActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnSmsMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this, SMSActivity.class);
				Bundle b = new Bundle();
				b.putString("type", "SMS");
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * "SMS" in any letter case goes to SMSActivity, every other value to TatkalDashboard. The type
	 * is passed on and this screen is finished.
	 */
	private void goBack() {
		Intent i;
		if (type != null && type.equalsIgnoreCase("SMS")) {
			i = new Intent(SettingActivity.this, SMSActivity.class);
		} else {
			i = new Intent(SettingActivity.this, TatkalDashboard.class);
		}
		Bundle bn_ = new Bundle();
		bn_.putString("type", type);
		i.putExtras(bn_);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
