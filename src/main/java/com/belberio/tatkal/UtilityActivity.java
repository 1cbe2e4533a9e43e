/*
 * Shows a menu of bill and payment categories. Each button opens the matching payment screen,
 * forwards the "type" extra this screen was started with, and then finishes this menu. The Back
 * button and the system back key route the same way: to the dashboard when type equals "GPRS" in
 * any letter case, otherwise to the SMS screen, forwarding type in both cases.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class UtilityActivity extends Activity {

	/**
	 * View references bound once in onCreate and then used only to attach click listeners.
	 */
	Button btnPostpaid, btnLandline, btnElectricity, btnGas, btnInsurance,
			btnBack, btnGeneralInsurance, btnLoanPayment,btn_WaterPayment,btn_MetroPayment;
	/**
	 * Read once in onCreate and reused by every forward and back route; it must be non-null,
	 * because both back paths call equalsIgnoreCase on it.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utility);

		// The launching intent must carry an extras bundle, because getExtras() returns null when
		// there are none and this call would then throw.
		type = getIntent().getExtras().getString("type");

		btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
		btnLandline = (Button) findViewById(R.id.btn_landline);
		btnElectricity = (Button) findViewById(R.id.btn_electricity);
		btnInsurance = (Button) findViewById(R.id.btn_insurance);
		btnGas = (Button) findViewById(R.id.btn_gas);
		btnGeneralInsurance = (Button) findViewById(R.id.btn_generalinsurance);
		btnLoanPayment = (Button) findViewById(R.id.btn_loanpayment);
		btnBack = (Button) findViewById(R.id.btn_back);
		btn_WaterPayment=(Button)findViewById(R.id.btn_waterpayment);
		btn_MetroPayment=(Button)findViewById(R.id.btn_metropayment);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same routing as onBackPressed, so keep the two in step.
				if (type.equalsIgnoreCase("GPRS")) {
					// Reached for "GPRS", "gprs" or any other casing; any other value, including
					// an empty string, takes the SMS branch.
					Intent i = new Intent(UtilityActivity.this,
							TatkalDashboard.class);
					i.putExtra("type", type);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(UtilityActivity.this, SMSActivity.class);
					i.putExtra("type", type);
					startActivity(i);
					finish();
				}
			}
		});

		// Each category button follows the same pattern: it puts type in a Bundle, starts the
		// target screen and calls finish(), so this menu no longer sits beneath the opened screen.
		btnPostpaid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(UtilityActivity.this,
						PostpaidActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}

		});

		btnLandline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(UtilityActivity.this,
						LandlineActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();

			}
		});

		btnElectricity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(UtilityActivity.this,
						NewElectricityActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}

		});

		btnGas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(UtilityActivity.this, GasActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();

			}
		});

		btnInsurance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(UtilityActivity.this,
						NewInsuranceActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();

			}
		});

		btnGeneralInsurance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Besides type, this screen is given a fixed company name and company code, so it
				// opens with that company already set.
				Intent i = new Intent(UtilityActivity.this,
						GeneralInsurance.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				b.putString("company", "Bajaj Alianz General Insurance (All India)");
				b.putString("companycode", "126");
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnLoanPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// As with general insurance, a fixed company name and code are passed along with
				// type.
				Intent i = new Intent(UtilityActivity.this,
						LoanPaymentView.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				b.putString("company", "Bajaj Finance Ltd");
				b.putString("companycode", "127");
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btn_WaterPayment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The water and metro screens receive only type, with no company extras.
				Intent i = new Intent(UtilityActivity.this,
						WaterbBillView.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
		
		btn_MetroPayment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(UtilityActivity.this,
						MumbaiMetroView.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				
				i.putExtras(b);
				startActivity(i);
				finish();
				
			}
		});

	}

	/**
	 * super is not called here; the explicit finish() after startActivity is what closes this
	 * screen, and the target depends on type exactly as in the Back button handler.
	 */
	@Override
	public void onBackPressed() {

		if (type.equalsIgnoreCase("GPRS")) {
			Intent i = new Intent(UtilityActivity.this, TatkalDashboard.class);
			i.putExtra("type", type);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(UtilityActivity.this, SMSActivity.class);
			i.putExtra("type", type);
			startActivity(i);
			finish();
		}
	}
}
