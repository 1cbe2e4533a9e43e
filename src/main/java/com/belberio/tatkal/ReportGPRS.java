/*
 * Shows a menu of report buttons, each opening a separate history screen for one service such as
 * gas, DTH or water bills. Those screens start with no extras and without finishing this one, so
 * returning from them lands back here. Leaving by the on-screen back button or the system back key
 * routes on the type extra received at launch. GPRS, in any letter case, goes to TatkalDashboard
 * and anything else goes to SMSActivity, and the type is forwarded so the next screen can read it
 * again.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ReportGPRS extends Activity {
	Button landlinebtn, btnelectricity, btninsurance, btnPostpaid, btngas,
			btnMobile, btnDTH, btnDataCard, btnBack, btnwaterbill,
			btnmetrorecharge;
	/**
	 * Launch mode copied from the intent extras; it decides where back leads.
	 */
	String type;
	public ReportGPRS rg=this;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);

		Bundle bn = getIntent().getExtras();
		// Requires extras with a type string. Absent extras make this line throw, and a null type
		// makes either back path throw on equalsIgnoreCase.
		type = bn.getString("type");

		landlinebtn = (Button) findViewById(R.id.btn_landline);
		btninsurance = (Button) findViewById(R.id.btn_insurance);
		btnelectricity = (Button) findViewById(R.id.btn_electricity);
		btngas = (Button) findViewById(R.id.btn_gas);
		btnwaterbill = (Button) findViewById(R.id.btn_waterbillrep);
		btnmetrorecharge = (Button) findViewById(R.id.btn_metrobillrep);
		btnMobile = (Button) findViewById(R.id.btn_mobile);
		btnDTH = (Button) findViewById(R.id.btn_dth);
		btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
		btnDataCard = (Button) findViewById(R.id.btn_datacard);
		btnBack = (Button) findViewById(R.id.btn_back);

		// Same routing as onBackPressed, so both exits lead to the same screen.
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (type.equalsIgnoreCase("GPRS")) {
					Intent i = new Intent(ReportGPRS.this, TatkalDashboard.class);
					Bundle bn_ = new Bundle();
					bn_.putString("type", type);
					i.putExtras(bn_);
					startActivity(i);
					// Calling finish after startActivity drops this screen, so back from the
					// dashboard does not reopen it.
					finish();

				} else {

					Intent i = new Intent(ReportGPRS.this, SMSActivity.class);
					Bundle bn_ = new Bundle();
					bn_.putString("type", type);
					i.putExtras(bn_);
					startActivity(i);
					finish();

				}

			}

		});

		btninsurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Report screens get no type extra, and this activity stays on the stack beneath
				// them.
				Intent ints = new Intent(ReportGPRS.this, LastInsurance.class);
				startActivity(ints);

			}
		});
		btnelectricity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(ReportGPRS.this, LastElectricity.class);
				startActivity(inte);

			}
		});
		btngas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ing = new Intent(ReportGPRS.this, LastGas.class);
				startActivity(ing);

			}
		});
		btnMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inm = new Intent(ReportGPRS.this,
						LastFiveMobile.class);
				startActivity(inm);

			}
		});
		landlinebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent l = new Intent(ReportGPRS.this,
						LastfiveLandline.class);
				startActivity(l);

			}
		});
		btnPostpaid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inp = new Intent(ReportGPRS.this,
						LastFivePostpaid.class);
				startActivity(inp);

			}
		});
		btnDTH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ing = new Intent(ReportGPRS.this,
						LastFiveDTH.class);
				startActivity(ing);

			}
		});
		btnDataCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent id = new Intent(ReportGPRS.this,
						LastDataCard.class);
				startActivity(id);

			}
		});
		btnwaterbill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inw = new Intent(ReportGPRS.this,
						LastFiveWaterBIll.class);
				startActivity(inw);

			}
		});
		btnmetrorecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent imr = new Intent(ReportGPRS.this,
						LastFiveMetroReport.class);
				startActivity(imr);

			}
		});

	}
	
	/**
	 * Overrides the default back behaviour without calling super. Instead of just closing, it
	 * starts the menu that matches the launch mode and then finishes itself. For example, launched
	 * with type gprs, back opens TatkalDashboard; launched with SMS, it opens SMSActivity.
	 */
	public void onBackPressed() {
		if (type.equalsIgnoreCase("GPRS")) {
			Intent i = new Intent(ReportGPRS.this, TatkalDashboard.class);
			Bundle bn_ = new Bundle();
			bn_.putString("type", type);
			i.putExtras(bn_);
			startActivity(i);
			finish();

		} else {

			Intent i = new Intent(ReportGPRS.this, SMSActivity.class);
			Bundle bn_ = new Bundle();
			bn_.putString("type", type);
			i.putExtras(bn_);
			startActivity(i);
			finish();

		}

	}

}
