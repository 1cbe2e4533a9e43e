/*
 * Serves as the home screen for SMS mode, reusing the dashboard layout with the logout,
 * add-balance, back, balance and name views hidden. Each service button starts its screen with a
 * type extra fixed to SMS. Most of them also finish this activity, while money transfer, contact
 * and activation leave it on the stack beneath the new screen. The type received at launch is used
 * only when leaving: the hidden back button's listener and the system back key both open
 * SettingActivity with that type and finish.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class SMSActivity extends Activity {

	final Context context = this;
	Button btnBack, btnLogout, btnReport, btnCreditBalance, btnMTransfer,
			btnContact, btnActivation, btnStatus, btnEgov, btnUtility,
			btnRecharge, btnRefund, btnaddbal, btndth, btnmobile,
			btndatacard;
	TextView textBalance, txtName;
	static String receiver = "9000000000";

	ProgressDialog pDialog;
	String balance, type;
	Button btnPostpaid, btnLandline, btnElectricity, btnInsurance, btnGas,
			btnGeneralInsurance, btnLoanPayment, btn_WaterPayment,
			btn_MetroPayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen reuses activity_dashboard and hides the views it does not use with GONE,
		// which also removes their space from the layout.
		setContentView(R.layout.activity_dashboard);
		btnReport = (Button) findViewById(R.id.btn_report);
		btnCreditBalance = (Button) findViewById(R.id.btn_crebal);
		btnMTransfer = (Button) findViewById(R.id.btn_money);
		btnContact = (Button) findViewById(R.id.btn_contact);
		btnActivation = (Button) findViewById(R.id.btn_newactivation);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		// Logout and add-balance get no listeners here and are hidden, so SMS mode offers neither.
		btnLogout.setVisibility(View.GONE);
		btnEgov = (Button) findViewById(R.id.btn_egov);
		btnaddbal = (Button) findViewById(R.id.addbal);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnmobile = (Button) findViewById(R.id.btn_mobile);
		btndth = (Button) findViewById(R.id.btn_dth);
		btndatacard = (Button) findViewById(R.id.btn_datacard);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack = (Button) findViewById(R.id.btn_back);
		// GONE removes the view from layout and touch, so the back listener set below fires only
		// if something shows the button again. The system back key covers the same exit.
		btnBack.setVisibility(View.GONE);

		txtName = (TextView) findViewById(R.id.txtname);
		btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
		btnLandline = (Button) findViewById(R.id.btn_landline);
		btnElectricity = (Button) findViewById(R.id.btn_electricity);
		btnInsurance = (Button) findViewById(R.id.btn_insurance);
		btnGas = (Button) findViewById(R.id.btn_gas);
		btnGeneralInsurance = (Button) findViewById(R.id.btn_generalinsurance);
		btnLoanPayment = (Button) findViewById(R.id.btn_loanpayment);
		btnBack = (Button) findViewById(R.id.btn_back);
		btn_WaterPayment = (Button) findViewById(R.id.btn_waterpayment);
		btn_MetroPayment = (Button) findViewById(R.id.btn_metropayment);
		btnaddbal.setVisibility(View.GONE);
		Bundle bn = getIntent().getExtras();
		// Extras with a type string are required; without extras getExtras returns null and this
		// line throws. The value is kept only to forward to SettingActivity.
		type = bn.getString("type");

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(SMSActivity.this, SettingActivity.class);
				Bundle bn_ = new Bundle();
				bn_.putString("type", type);
				i.putExtras(bn_);
				startActivity(i);
				finish();

			}
		});

		textBalance = (TextView) findViewById(R.id.txtubalance);
		// txtName is reassigned to the txtuname view, so the hide below applies to that view, and
		// the one found by txtname keeps its layout visibility.
		txtName = (TextView) findViewById(R.id.txtuname);
		textBalance.setVisibility(View.GONE);
		txtName.setVisibility(View.GONE);

	

		btnEgov.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(v.getContext(), Egoverance.class);
				Bundle bn = new Bundle();
				// Forward buttons pass the literal SMS rather than the received type, so the next
				// screen always sees SMS mode however this one was opened.
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				// After finishing, this dashboard is no longer beneath the target. Coming back
				// means starting it anew, and it then needs the type extra again.
				finish();
			}
		});

		btnmobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, MobileRecharge.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btndth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, DTHActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btndatacard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, DataCardActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnPostpaid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, PostpaidActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnLandline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, LandlineActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnElectricity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this,
						ElectricityActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnGas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, GasActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnInsurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, InsuranceActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnGeneralInsurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this, GeneralInsurance.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				// This button and the loan button also pass fixed company and companycode strings
				// for the target screen to read.
				bn.putString("company", "Bajaj Alianz General Insurance (All India)");
				bn.putString("companycode", "126");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btnLoanPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this,
						LoanPaymentView.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				bn.putString("company", "Bajaj Finance Ltd");
				bn.putString("companycode", "127");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btn_WaterPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i2 = new Intent(SMSActivity.this,
						WaterbBillView.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
			}
		});

		btn_MetroPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i2 = new Intent(SMSActivity.this,
						MumbaiMetroView.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();

			}
		});

		btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The report button opens RefundActivity, not ReportActivity or ReportGPRS.
				Intent i2 = new Intent(SMSActivity.this, RefundActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
				finish();
				
			}
		});

		btnCreditBalance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No screen is opened; this button only shows a toast.
				Toast.makeText(getApplicationContext(), "Comming soon...", Toast.LENGTH_LONG).show();

			}
		});

		btnMTransfer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i2 = new Intent(SMSActivity.this, MoneyTransferActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				// There is no finish here, so back from the money transfer screen returns to this
				// dashboard. Contact and activation below behave the same way.
				startActivity(i2);

			}
		});

		btnContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i2 = new Intent(SMSActivity.this, ContactActivity.class);
				// Contact is started without any extras.
				startActivity(i2);

			}
		});

		btnActivation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i2 = new Intent(SMSActivity.this,
						ActivationActivity.class);
				Bundle bn = new Bundle();
				bn.putString("type", "SMS");
				i2.putExtras(bn);
				startActivity(i2);
			}
		});
	}
	
	
	
/**
 * Replaces the default back behaviour without calling super. It opens SettingActivity with the
 * type this screen was launched with, so SMS stays SMS, then finishes so the dashboard is not left
 * beneath it.
 */
@Override
public void onBackPressed() {
	Intent i = new Intent(SMSActivity.this, SettingActivity.class);
	Bundle bn_ = new Bundle();
	bn_.putString("type", type);
	i.putExtras(bn_);
	startActivity(i);
	finish();
	
}

}
