/*
 * Shows a bill that was looked up earlier and lets the user pay it. onCreate copies the intent
 * extras into fields and text views, and disables Pay when there is no amount or the status is a
 * failure. Pay starts PayBillTask, which sends a recharge request built from those fields on a
 * background thread and shows the server's reply in a dialog. Confirming that dialog clears the
 * screen and returns to PostpaidActivity. A blocking progress dialog covers the request from
 * onPreExecute to onPostExecute.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class BSNLPostpaidFinal extends Activity {
	TextView txtAmount, txtAccountNo, txtPolicyNo, txtCompName, txtCustName,
			txtDueDate,txtstatus,txtcircle,txtdesc, txtBillerRefNo, txtCustMobNo,
			txtDesc, txtLateFee, txtNextDue, txtPremiumAmt, txtTotalPremium;
	ProgressDialog pDialog;
	String EventValidationOne, PrePageOne, viewState, session, companycode,
			custMobNumber, AspxAuth;
	String billRefNo, status, desc;
	Button btnBack, btnPay;
	/**
	 * Bill details copied from the extras in onCreate; PayBillTask reads policyNo, amount,
	 * account_no and companycode from here when its URL is built.
	 */
	String type, company, postpaidcircle, amount, policyNo, compName,
			custName, dueDate, account_no,circle;
	DatePickerDialog.OnDateSetListener date;
	String premiumAmt, totalPremium, lateFee, nextDue, policyDate;
	Calendar myCalendar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsnlpostpaid_final);

		txtPolicyNo = (TextView) findViewById(R.id.policyNo);
		txtAmount = (TextView) findViewById(R.id.amount);
		txtAccountNo = (TextView) findViewById(R.id.accountNo);
		txtCompName = (TextView) findViewById(R.id.companyName);
		txtCustName = (TextView) findViewById(R.id.custName);
		txtDueDate = (TextView) findViewById(R.id.dueDate);
		txtstatus = (TextView) findViewById(R.id.status);
		txtcircle = (TextView) findViewById(R.id.txtcircle);
		txtdesc = (TextView) findViewById(R.id.desc);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnBack = (Button) findViewById(R.id.btnBack);

		pDialog = new ProgressDialog(this);

		// Expects the extras that BSNLPostpaidView puts, with the same key names; keys that are
		// absent come back as null.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		company = bundle.getString("company");
		companycode = bundle.getString("companycode");
		postpaidcircle = bundle.getString("postpaidcircle");
		amount = bundle.getString("amount");
		policyNo = bundle.getString("policyNo");
		compName = bundle.getString("compName");
		custName = bundle.getString("custName");
		dueDate = bundle.getString("dueDate");
		account_no = bundle.getString("account_no");
		circle=bundle.getString("circle");
		status=bundle.getString("status");
		desc=bundle.getString("desc");

		txtPolicyNo.setText(policyNo);
		txtAmount.setText(amount);
		txtCompName.setText(company);
		txtCustName.setText(custName);
		txtAccountNo.setText(account_no);
		txtDueDate.setText(dueDate);
		txtstatus.setText(status);
		txtdesc.setText(desc);
		txtcircle.setText(circle);
		
		// Pay stays disabled when the amount text is empty or the status is "failure" in any
		// letter case, so only Back is usable; for example, status "FAILURE" with amount "250"
		// disables it.
		if(txtAmount.getText().toString().length()==0 || status.equalsIgnoreCase("FAILURE")|| status.equalsIgnoreCase("Failure")|| status.equalsIgnoreCase("failure")){
			btnPay.setEnabled(false);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh task is created on every click because an AsyncTask instance can run
				// only once; the non-cancelable progress dialog blocks further clicks while it
				// runs.
				new PayBillTask().execute();
			}
		});

	}

	public class PayBillTask extends AsyncTask<Void, Void, String> {

		/**
		 * Built when the task is constructed, that is, on the click. User values pass through
		 * Uri.encode, but companycode is appended as is and circle is always the constant 13, not
		 * any value from the extras.
		 */
		String url = UserInfo.COMMON_URL + "GPRSPostpaidRecharge.asmx/PostpaidRecharge?CCID="+ Uri.encode(UserInfo.CCId) + "&MobileNo=" + Uri.encode(policyNo)
				+ "&Operator="+ companycode + "&circle=" + 13 + "&Amount=" + Uri.encode(amount)+ "&AcountNo=" + Uri.encode(account_no)
				+ "&ttkPassword="+Uri.encode(UserInfo.txtPass)+
				"&ttkPin=" + Uri.encode(UserInfo.txtPin);

		/**
		 * Reads the body until read returns -1 (end of stream), in 4096-byte chunks, decoding each
		 * chunk with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0)
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			// Replaces the dialog created in onCreate; setCancelable(false) keeps the user from
			// dismissing it while the request runs.
			pDialog = new ProgressDialog(BSNLPostpaidFinal.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Uri.encode already turns spaces in the user values into %20, so this only affects
			// spaces in COMMON_URL or companycode.
			url = url.replaceAll(" ", "%20");

			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = UserInfo.post(url);
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);
			} catch (Exception e) {
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			pDialog.dismiss();
			if (results != null) {

				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
						BSNLPostpaidFinal.this);
				dlgAlert.setTitle("Message");
				dlgAlert.setIcon(R.drawable.ic_launcher);
				// The reply is PostpaidActivity's: a JSON array whose last Status is the message.
				try {
					JSONArray jArray = new JSONArray(results);
					// Picks the element at length-1; for [{"Status":"A"},{"Status":"B"}] the
					// dialog shows B. An empty array or a non-JSON reply throws, so the raw reply
					// text is shown instead.
					results = jArray.getJSONObject(jArray.length() - 1).getString("Status");
				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}
				dlgAlert.setMessage("" + results);
				dlgAlert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								txtPolicyNo.setText("");
								txtAmount.setText("");
								txtCompName.setText("");
								txtCustName.setText("");
								txtDueDate.setText("");
								txtAccountNo.setText("");
								txtstatus.setText("");

								// Only type is forwarded; finish removes this screen so Back from
								// PostpaidActivity does not return to a paid bill.
								Intent intent = new Intent(
										BSNLPostpaidFinal.this,
										PostpaidActivity.class);
								Bundle extras = new Bundle();
								extras.putString("type", type);
								intent.putExtras(extras);
								startActivity(intent);
								finish();
							}
						});
				dlgAlert.create().show();
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}

	}
}
