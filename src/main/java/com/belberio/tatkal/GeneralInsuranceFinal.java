/*
 * Shows the bill details passed from GeneralInsurance and, on Pay, submits the payment to the
 * server. onCreate copies the intent extras into fields, displays them, and disables Pay when the
 * amount is empty or the status reads failure in any letter case. PayBillTask builds its request
 * URL, when the task is constructed, from those fields and the login data held in UserInfo, then
 * sends it through UserInfo.post. It shows the server's raw reply in a dialog whose OK button
 * clears the screen and moves on to UtilityActivity.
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

public class GeneralInsuranceFinal extends Activity {
	
	TextView txtPolicyNo, txtAmount, txtPolicyDate, txtCustMobNo;
	TextView txtCompName, txtCustName, txtDueDate, txtBillerRefNo, txtNextDue, txtTotalPremium;
	TextView txtLateFee, txtPremiumAmt, txtstatus, txtDesc;
	Button btnPay, btnBack;
	String type, company, companycode;
	ProgressDialog pDialog;
	/**
	 * Filled once from the intent in onCreate and read by PayBillTask. custMobNumber takes the
	 * extra named mobile, not custMobNumber.
	 */
	String session, viewState, PrePageOne, EventValidationOne, AspxAuth, amount, policyDate, policyNo,
			custMobNumber, compName, custName, dueDate, billRefNo, nextDue, totalPremium, lateFee,
			premiumAmt, status, desc;
	
	
	Calendar myCalendar;
	DatePickerDialog.OnDateSetListener date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_final);

		txtPolicyNo = (TextView) findViewById(R.id.policyNo);
		txtAmount = (TextView) findViewById(R.id.amount);
		txtPolicyDate = (TextView) findViewById(R.id.date);
		txtCustMobNo = (TextView) findViewById(R.id.custMobNo);
		txtCompName = (TextView) findViewById(R.id.companyName);
		txtCustName = (TextView) findViewById(R.id.custName);
		txtDueDate = (TextView) findViewById(R.id.dueDate);
		txtBillerRefNo = (TextView) findViewById(R.id.billRefNo);
		txtNextDue = (TextView) findViewById(R.id.nextDue);
		txtTotalPremium = (TextView) findViewById(R.id.totalPremium);
		txtLateFee = (TextView) findViewById(R.id.lateFee);
		txtPremiumAmt = (TextView) findViewById(R.id.premiumAmount);
		txtstatus = (TextView) findViewById(R.id.status);
		txtDesc = (TextView) findViewById(R.id.desc);
		
		btnPay = (Button) findViewById(R.id.btnPay);
		btnBack = (Button) findViewById(R.id.btnBack);

		pDialog = new ProgressDialog(this);
		
		// getExtras must be non-null. Missing keys come back null, and TextView shows a null text
		// as empty.
		Bundle getData = getIntent().getExtras();
		type = getData.getString("type");
		company = getData.getString("company");
		companycode = getData.getString("companycode");
		amount = getData.getString("amount");
		policyDate = getData.getString("policyDate");
		viewState = getData.getString("viewState");
		PrePageOne = getData.getString("PrePageOne");
		EventValidationOne = getData.getString("EventValidationOne");
		session = getData.getString("session");
		AspxAuth = getData.getString("AspxAuth");
		policyNo = getData.getString("policyNo");
		custMobNumber = getData.getString("mobile");
		compName = getData.getString("compName");
		custName = getData.getString("custName");
		dueDate = getData.getString("dueDate");
		billRefNo = getData.getString("billRefNo");
		nextDue = getData.getString("nextDue");
		totalPremium = getData.getString("totalPremium");
		lateFee = getData.getString("lateFee");
		premiumAmt = getData.getString("premiumAmt");
		status = getData.getString("status");
		desc = getData.getString("desc");

		txtCustMobNo.setText(custMobNumber);
		txtPolicyNo.setText(policyNo);
		txtAmount.setText(amount);
		txtPolicyDate.setText(policyDate);
		// The company name shown is the extra named company, which the previous screen filled from
		// its spinner label, not compName from the reply.
		txtCompName.setText(company);
		txtCustName.setText(custName);
		txtDueDate.setText(dueDate);
		txtBillerRefNo.setText(billRefNo);
		txtNextDue.setText(nextDue);
		txtTotalPremium.setText(totalPremium);
		txtLateFee.setText(lateFee);
		txtPremiumAmt.setText(premiumAmt);
		txtstatus.setText(status);
		txtDesc.setText(desc);
		
		// Pay stays disabled when no amount was returned or when status equals failure ignoring
		// case. status must be non-null, because equalsIgnoreCase is called on it.
		if(txtAmount.getText().toString().length() == 0 || status.equalsIgnoreCase("FAILURE")|| status.equalsIgnoreCase("Failure") ||  status.equalsIgnoreCase("failure") ){
			btnPay.setEnabled(false);
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Finishing returns to the previous activity on the back stack, since
				// GeneralInsurance did not finish itself when starting this one.
				finish();

			}
		});
		
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each press builds a new task, so the URL is rebuilt from the current fields; an
				// AsyncTask instance can run only once.
				new PayBillTask().execute();

			}
		});

	}

	
	public class PayBillTask extends AsyncTask<Void, Void, String> {
		
		/**
		 * Built when the task is constructed. Most values pass through Uri.encode. emailId is a
		 * single raw space, DOB is empty, engineNumber and regNumber are fixed at 0, and the login
		 * id, password and PIN come from UserInfo.
		 */
		String url = UserInfo.COMMON_URL
				+"GeneralInsurancePayment.asmx/generalInsurancePay?"
				+ "&ccid=" + Uri.encode(UserInfo.CCId) 
				+ "&amount=" + Uri.encode(amount)
				+ "&companyCode=" + Uri.encode(companycode) 
				+"&emailId="+							
				" &policyNo="+Uri.encode(policyNo)
				+"&DOB="
				+"&mobileNumber="+Uri.encode(custMobNumber)
				+"&companyName="+Uri.encode(company)
				+"&engineNumber="+					
				"0&regNumber="+0
				+"&customerName="+Uri.encode(custName)
				+"&dueTo="+Uri.encode(dueDate)
				+ "&ttkLoginId=" + Uri.encode(UserInfo.txtUname)
				+"&ttkPassword="+Uri.encode(UserInfo.txtPass)
				+"&ttkPin="+Uri.encode(UserInfo.txtPin)
				;
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(GeneralInsuranceFinal.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Turns the raw space after emailId= into %20. Values already passed through
			// Uri.encode contain no spaces.
			url = url.replaceAll(" ", "%20");
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();				 
				// The request object comes from UserInfo.post. Any exception is swallowed and
				// leaves text null, which onPostExecute reports with a toast.
				HttpPost httpPost = UserInfo.post(url);
				// credentials are masked before logging
				Log.e("PayBill URL ", url.replaceAll("(&ttkPassword=|&ttkPin=)[^&]*", "$1***"));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);
			} catch (Exception e) {
				
			}					 
			
			return text;
		}

		/**
		 * Uses the same chunked read as the lookup screen: 4096-byte reads until end of stream,
		 * each chunk decoded with the default charset.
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
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GeneralInsuranceFinal.this);
				builder.setTitle("Message");
				builder.setIcon(R.drawable.ic_launcher);
				// The reply text is shown as it is, without parsing, whatever it says.
				builder.setMessage("" + result);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK clears the displayed details, opens UtilityActivity with only type,
						// and finishes, so Back cannot return to this screen.
						dialog.dismiss();
						txtPolicyNo.setText("");
						txtAmount.setText("");
						txtPolicyDate.setText("");
						txtCompName.setText("");
						txtCustName.setText("");
						txtDueDate.setText("");
						txtBillerRefNo.setText("");
						txtNextDue.setText("");
						txtTotalPremium.setText("");
						txtLateFee.setText("");
						txtPremiumAmt.setText("");
						txtCustMobNo.setText("");

						
						Intent recharge = new Intent(GeneralInsuranceFinal.this, UtilityActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", type);
						recharge.putExtras(bundle);
						startActivity(recharge);
						finish();
						
					}
				});
				builder.create().show();
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
