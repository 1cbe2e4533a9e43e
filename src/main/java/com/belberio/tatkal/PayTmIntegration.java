/*
 * Menu screen for money services: each of its five buttons opens another screen (cash withdrawal,
 * wallet-to-wallet, wallet-to-bank, TatkalDashboard or the transfer report) and passes along the
 * type extra it received. Every button finishes this activity after starting the next one, so it
 * does not stay on the back stack. Any screen that opens this one again has to supply type itself.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.belberio.tatkal.MoneyTransferReport.TransferReportActivity;
import com.belberio.tatkal.aadharPay.AdharPayMentActivity;

public class PayTmIntegration extends Activity {

	Button btnWalletToWallet, btnWalletToBank, btnBack,btnRepo,btnCashWidraw;
	ProgressDialog pDialog;
	String type,url,status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
			
		// Requires extras on the starting intent; the value is only forwarded, never checked here.
		type = getIntent().getExtras().getString("type");

		btnWalletToWallet = (Button) findViewById(R.id.btn_wallettowallet);
		btnWalletToBank = (Button) findViewById(R.id.btn_wallettobank);
		btnBack=(Button)findViewById(R.id.btn_back);
		btnRepo=(Button)findViewById(R.id.btn_report);
		btnCashWidraw = (Button)findViewById(R.id.btnCashWidraw);
		
		btnCashWidraw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(PayTmIntegration.this ,AdharPayMentActivity.class);
				// Each handler builds a fresh Bundle holding only type, so no other extras reach
				// the next screen.
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnWalletToWallet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(PayTmIntegration.this,
						WalletToWalletActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnWalletToBank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(PayTmIntegration.this,
						WalletToBankActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
		
		// Back starts a new TatkalDashboard with the type extra rather than only finishing this
		// screen.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(PayTmIntegration.this ,TatkalDashboard.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
		btnRepo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(PayTmIntegration.this ,TransferReportActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
		
	}
	
}
