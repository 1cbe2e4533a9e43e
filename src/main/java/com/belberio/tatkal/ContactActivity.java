package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * "Contact us" screen with a back button. TatkalDashboard starts it with a "type" extra and
 * finishes itself; SMSActivity starts it with no extras and stays underneath.
 */
public class ContactActivity extends Activity {
	Button btnBack;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		btnBack = (Button) findViewById(R.id.btn_back);

		// getExtras() is null when SMSActivity starts this screen.
		Bundle paramBundle = getIntent().getExtras();
		if (paramBundle != null) {
			type = paramBundle.getString("type");
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Without a type the caller is still on the back stack, so finishing is enough. Otherwise
	 * "GPRS" goes to TatkalDashboard and any other type to SMSActivity, with the type passed on.
	 */
	private void goBack() {
		if (type == null) {
			finish();
			return;
		}
		Intent i;
		if (type.equalsIgnoreCase("GPRS")) {
			i = new Intent(ContactActivity.this, TatkalDashboard.class);
		} else {
			i = new Intent(ContactActivity.this, SMSActivity.class);
		}
		Bundle bk = new Bundle();
		bk.putString("type", type);
		i.putExtras(bk);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
