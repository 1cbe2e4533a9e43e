/*
 * Runs the main menu screen shown after login. It displays the user id and fetches the current
 * balance in the background, then wires each menu button to open a service screen. Every button
 * that opens a service screen passes on the "type" extra from the launching intent and then
 * finishes the dashboard. GetBalance runs once from onCreate: it shows a blocking progress dialog,
 * downloads text over HTTP GET, hands it to parseJSON, which stores the static balance, and then
 * writes that balance formatted to the balance view. The role flags in UserInfo decide what the
 * activation button does, logout asks for confirmation, and the system back key is ignored.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.MoneyTransferReport.TransferReportActivity;
import com.belberio.tatkal.aadharPay.AddPaymentMenuActivity;
import com.belberio.tatkal.aadharPay.AdharPayMentActivity;
import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TatkalDashboard extends Activity {

	Context context;
	Button btnWalletToWallet, btnMoneyTrans, btnCashDeposit, btnLogout, btnReport, btnContact, btnMTransfer, btnCreditBalance,
	btnActivation, btnSecurity, btnEgov, btnmobile, btndth, btndatacard,btnaddbal, btnLandline, btnInsurance,
	btnElectricity, btnGas,btnPostpaid, btnRecharge, btnUtility;
	/**
	 * Static, so parseJSON and GetBalance.onPostExecute share it, and it keeps its value across
	 * dashboard instances; a failed or empty response leaves whatever value an earlier load
	 * stored.
	 */
	static String balance,name;
	TextView textBalance, txtName;
	/**
	 * Read once in onCreate and copied unchanged into the extras of every screen launched from
	 * here.
	 */
	String type;
	Button btnBack;
	Button btnBooking, btnStatus, btnRefund, btnCashWidrawal, btnCheckBalance,btnGeneralInsurance,btnLoanPayment
	,btn_WaterPayment,btn_MetroPayment;
	/**
	 * Created in GetBalance.onPreExecute and dismissed in onPostExecute; nothing else touches it.
	 */
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		context = this;
		btnCashDeposit = (Button) findViewById(R.id.btnCashDeposit);
		btnMoneyTrans = (Button) findViewById(R.id.btnMoneyTrans);
		btnCashWidrawal = (Button) findViewById(R.id.btnCashWidrawal);
		btnWalletToWallet = (Button) findViewById(R.id.btnWalletToWallet);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnReport = (Button) findViewById(R.id.btn_report);

		btnCreditBalance = (Button) findViewById(R.id.btn_crebal);
		btnMTransfer = (Button) findViewById(R.id.btn_money);
		btnContact = (Button) findViewById(R.id.btn_contact);
		btnActivation = (Button) findViewById(R.id.btn_newactivation);
		
		btnSecurity = (Button) findViewById(R.id.btn_setting);
		btnEgov = (Button) findViewById(R.id.btn_egov);
		btnaddbal = (Button) findViewById(R.id.addbal);
		btnmobile = (Button) findViewById(R.id.btn_mobile);
		btndth = (Button) findViewById(R.id.btn_dth);
		btndatacard = (Button) findViewById(R.id.btn_datacard);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack = (Button) findViewById(R.id.btn_back);
		// Hidden because this screen is the top of the flow; onBackPressed is also overridden to
		// do nothing.
		btnBack.setVisibility(View.GONE);
		txtName = (TextView) findViewById(R.id.txtname);
		btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
		btnLandline = (Button) findViewById(R.id.btn_landline);
		btnElectricity = (Button) findViewById(R.id.btn_electricity);
		btnInsurance = (Button) findViewById(R.id.btn_insurance);
		btnGas = (Button) findViewById(R.id.btn_gas);
		btnGeneralInsurance  = (Button) findViewById(R.id.btn_generalinsurance);
		btnLoanPayment  = (Button) findViewById(R.id.btn_loanpayment);
		btnBack = (Button) findViewById(R.id.btn_back);
		btn_WaterPayment = (Button) findViewById(R.id.btn_waterpayment);
		btn_MetroPayment = (Button) findViewById(R.id.btn_metropayment);
		
		
		// name is static and holds the logged-in user id, which is shown as-is.
		name = UserInfo.UserId;
		txtName.setText(name);
		// Precondition: the launching intent must carry extras, because getExtras() returns null
		// when there are none, and the chained getString would then throw. A missing "type" key
		// just gives null, which is forwarded unchanged.
		type = getIntent().getExtras().getString("type");

		// Agents get a listener that only shows a refusal dialog. If the same user also has an
		// admin, super admin, distributor or franchise flag, the later setOnClickListener below
		// replaces this one, since a view keeps only its last click listener.
		if (UserInfo.Is_Agent.equalsIgnoreCase("true")) {
			btnActivation.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							TatkalDashboard.this).create();
					alertDialog.setTitle("Message");
					alertDialog.setIcon(R.drawable.ic_launcher);
					alertDialog
							.setMessage("You are not Authorized Person. Please Contact to Admin. Thank you!");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.hide();
								}
							});
					alertDialog.show();
				}
			});

		} else {
			// For non-agents the button is only made visible here; it gets a click listener only
			// if the role check further down passes.
			btnActivation.setVisibility(View.VISIBLE);

		}
		// Getting Balance
		textBalance = (TextView) findViewById(R.id.textbal);
		// Started after textBalance is assigned, because onPostExecute writes into it; the request
		// runs while the listeners below are being set up.
		new GetBalance().execute();

		// Every navigation listener follows one pattern: start the target activity with a "type"
		// extra, then finish() so the dashboard leaves the back stack.
		btnWalletToWallet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						WalletToWalletActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();

			}
		});
		btnMoneyTrans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						WalletToBankActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();

			}
		});
		btnCashDeposit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						CashDepositActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();

			}
		});
		btnCashWidrawal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						AdharPayMentActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btnmobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						MobileRecharge.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btndth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						DTHActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btndatacard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						DataCardActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		
		btnPostpaid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						PostpaidActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btnLandline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						LandlineActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btnElectricity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						NewElectricityActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btnGas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
					
				Intent intent = new Intent(TatkalDashboard.this,
						GasActivity.class);
						Bundle extras = new Bundle();
						extras.putString("type", type);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
				
			}
		});
		btnInsurance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						NewInsuranceActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});
		btnGeneralInsurance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						GeneralInsurance.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				// Besides type, the insurance screen receives a fixed company name and company
				// code, both as strings.
				extras.putString("company","Bajaj Alianz General Insurance (All India)" );
				extras.putString("companycode", "126");
				
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});
		btnLoanPayment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						LoanPaymentView.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				// Like the insurance button, this passes a fixed company name and code string
				// alongside type.
				extras.putString("company", "Bajaj Finance Ltd");
				extras.putString("companycode", "127");
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});

		btn_WaterPayment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						WaterbBillView.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});
		btn_MetroPayment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						MumbaiMetroView.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});
		
		// v.getContext() here is the activity that owns the button, so the intent behaves the same
		// as one built with TatkalDashboard.this.
		btnaddbal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						AddPaymentMenuActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				
			}
		});
		btnSecurity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						SettingActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				
			}
		});
		btnEgov.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						Egoverance.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				
			}
		});
		
		btnReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						ReportGPRS.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});
		btnCreditBalance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						BalanceTransfer.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				
			}
		});
		btnMTransfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						TransferReportActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});

		btnContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TatkalDashboard.this,
						ContactActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
				
			}
		});
		
		// Any one of the four flags, compared case-insensitively with "true", enables real
		// activation. The extra "buttonPress" = "FromDash" tells GPRSActivation where it was
		// opened from.
		if (UserInfo.IsSuperAdmin.equalsIgnoreCase("true")
				|| UserInfo.IsAdmin.equalsIgnoreCase("true")
				|| UserInfo.Is_Distributor.equalsIgnoreCase("true")
				|| UserInfo.Is_Franchacis
						.equalsIgnoreCase("true")) {
			btnActivation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TatkalDashboard.this,
							GPRSActivation.class);
					Bundle extras = new Bundle();
					extras.putString("type", type);
					extras.putString("buttonPress", "FromDash");
					intent.putExtras(extras);
					startActivity(intent);
					finish();
					
				}
			});
		}
		btnLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The builder is created on each click, so each logout attempt shows a fresh
				// dialog.
				AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
						TatkalDashboard.this);
				alertDialogBuilder2.setTitle("Confirm");
				alertDialogBuilder2.setMessage("Are you sure to Logout?");
				alertDialogBuilder2.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The Yes branch dismisses the dialog first, then starts
								// LoginActivity and finishes the dashboard. No UserInfo fields are
								// changed here.
								arg0.dismiss();
								Intent intentLogout = new Intent(
										TatkalDashboard.this, LoginActivity.class);
								startActivity(intentLogout);
								finish();
							}
						});
				alertDialogBuilder2.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});

				AlertDialog alertDialog2 = alertDialogBuilder2.create();
				alertDialog2.show();
			}
		});

	}

	// Back navigation is disabled on the dashboard
	@Override
	public void onBackPressed() {

	}

	/**
	 * One-shot task that fetches the balance for UserInfo.CCId; an AsyncTask instance can be
	 * executed only once, so every refresh needs a new GetBalance().
	 */
	public class GetBalance extends AsyncTask<Void, Void, String> {
		String url = null;

		public GetBalance() {

			// The URL is fixed when the task is built, so later changes to UserInfo.CCId don't
			// affect a task already created. The CCID is appended without encoding.
			url = UserInfo.COMMON_URL
					+ "frmCheckUser.asmx/CheckCurrentBalance?CCID="
					+ UserInfo.CCId;

		}

		/**
		 * Reads the whole entity body into a string in 4096-byte chunks. Each chunk is decoded on
		 * its own with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			// n starts at 1 so the loop runs at least once. It stops when read returns -1 at end
			// of stream, or 0.
			while (n > 0) {
				byte[] b = new byte[4096];
				// A new buffer is allocated for every pass; only the first n bytes of each buffer
				// are appended.
				n = in.read(b);
				if (n > 0)
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user can't use the dashboard until the task dismisses it in
			// onPostExecute.
			pDialog = new ProgressDialog(TatkalDashboard.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			
			String text = null;
			try {
				// Runs on the background thread. Any failure in the URI, connection or read is
				// caught below and leaves text null.
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(url));
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				text = getASCIIContentFromEntity(httpEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog closes even when parseJSON shows an error
			// toast.
			pDialog.dismiss();
			// Called even for null; parseJSON checks for null itself and does nothing in that
			// case.
			parseJSON(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			// For example, a stored balance of "1234.5" is parsed to a float and formatted with
			// "%.02f" as "1234.50". With no balance ever stored, the view shows "0.0".
			if(balance!=null){
				textBalance.setText(String.format("%.02f", Float.parseFloat(balance)));
			}
			else {
				textBalance.setText("0.0");
			}
		}
		
	}

	 /**
	  * Expects a JSON array of objects that each have a "Balance" field. It writes into the static
	  * balance and does not return a value.
	  */
	 void parseJSON(String result) {
		if (result != null) {
			try {
				JSONArray mainArray = new JSONArray(result);
				// An empty array is reported as a wrong CCID, and balance keeps its previous
				// value.
				if (mainArray.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Wrong CCID", Toast.LENGTH_LONG).show();
				} else {
					// Every element overwrites balance, so with several objects the last one wins.
					// For example, [{"Balance":"10"},{"Balance":"25.5"}] leaves balance = "25.5".
					for (int i = 0; i < mainArray.length(); i++) {
						JSONObject child = mainArray.getJSONObject(i);
						balance = child.getString("Balance");
						
						
					}
				}
			} catch (JSONException e) {
				// Covers text that isn't a JSON array as well as an element without a "Balance"
				// key. Either way the user sees the same toast as for a network failure.
				Log.e("JSONError", e.getMessage());
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}

	}
		
	
}
