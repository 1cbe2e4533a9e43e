/*
 * Shows a water bill passed in the launching intent and, when Pay is pressed, sends it to the
 * water-bill payment web service in a background task. The request also carries the stored login,
 * password and PIN from UserInfo. Pay is disabled when no amount came in or the status reads
 * failure in any letter case. The raw reply body is shown in a dialog whose Ok returns to
 * UtilityActivity with the type and company; a failed request shows a toast instead.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WaterBillFinalPay extends Activity {
	TextView txtCcnNo,txtAmount,txtCustMobNo,txtCompName,txtCustName,txtEmail,txtstatus,txtDesc;
	Button btnPay, btnBack;
	/**
	 * Bill values are copied from the intent extras in onCreate; PayBillTask reads them into its
	 * URL when the task is created.
	 */
	String type,company,policyNo,amount,custMobNumber,compName,custName,custEmail,status,desc,companycode;
	
	String AspxAuth;
	String policyDate;
	String dueDate;
	String viewState;
	TextView	txtPolicyNo;
	ProgressDialog pDialog;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_bill_final_pay);
		txtCcnNo = (TextView) findViewById(R.id.policyNo);
		txtAmount = (TextView) findViewById(R.id.amount);
		txtCustMobNo = (TextView) findViewById(R.id.custMobNo);
		txtCompName = (TextView) findViewById(R.id.companyName);
		txtCustName = (TextView) findViewById(R.id.custName);
		txtEmail = (TextView) findViewById(R.id.custEmail);
		txtstatus = (TextView)findViewById(R.id.status);
		txtDesc = (TextView)findViewById(R.id.desc);
		
		
		btnPay = (Button) findViewById(R.id.btnPay);
		btnBack = (Button) findViewById(R.id.btnBack);
		pDialog = new ProgressDialog(this);
		
		// The launching intent must carry extras, and "status" must be present, because the check
		// below calls a method on it.
		Bundle b = getIntent().getExtras();
		type = b.getString("type");
		company = b.getString("company");
		companycode = b.getString("companycode");
		amount = b.getString("amount");
		policyNo = b.getString("policyNo");
		custMobNumber = b.getString("mobile");
		compName = b.getString("compName");
		custName = b.getString("custName");
		custEmail = b.getString("custEmail");
		status = b.getString("status");
		desc = b.getString("desc");
		
		
		txtCustMobNo.setText(custMobNumber);
		txtCcnNo.setText(policyNo);
		txtAmount.setText(amount);
		txtCompName.setText(company);
		txtCustName.setText(custName);
		txtEmail.setText(custEmail);
		txtstatus.setText(status);
		txtDesc.setText(desc);
		
		
		
		// Pay stays disabled when the amount text is empty or the status equals "failure" ignoring
		// case, which leaves Back as the only action.
		if (txtAmount.getText().toString().length() == 0 
				|| status.equalsIgnoreCase("FAILURE")
				|| status.equalsIgnoreCase("Failure")
				|| status.equalsIgnoreCase("failure")) {
			
			btnPay.setEnabled(false);
			
		} 
		
		
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		btnPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is created on each press, so its URL captures the field values at
				// that moment.
				new PayBillTask().execute();
				
			}
		});
		
		
		
		
		
	}
	
	
	/**
	 * URL-encodes any value as UTF-8 and writes spaces as %20 rather than +. String.valueOf turns
	 * a null into the text "null", and because UTF-8 is always available the catch does not run in
	 * practice.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	//pay bill task
	public class PayBillTask extends AsyncTask<Void, Void, String> {
		/**
		 * Every query value passes through encodeParam, so spaces, & and = inside the bill data
		 * cannot break the parameter list.
		 */
		String url = UserInfo.COMMON_URL+ "waterBillPayment.asmx/PaidWaterBill?&ccid="+encodeParam(UserInfo.CCId)+"&amount="+encodeParam(amount)+"&serviceCode="+encodeParam(companycode)+"&emailId="+encodeParam(custEmail)+"&ccnNo="+encodeParam(policyNo)+"&mobileNumber="+encodeParam(custMobNumber)+
				"&serviceName="+encodeParam(company)+"&customerName="+encodeParam(custName)+"&ttkLoginId="+encodeParam(UserInfo.txtUname)+"&ttkPassword="+encodeParam(UserInfo.txtPass)+"&ttkPin="+encodeParam(UserInfo.txtPin);

		/**
		 * Reads the body in 4096-byte chunks until read returns -1 or 0, decoding each chunk with
		 * the platform default charset.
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
			pDialog = new ProgressDialog(WaterBillFinalPay.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// Encoded values no longer contain spaces, so this only affects spaces in the base URL
			// from UserInfo.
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
			// Any exception leaves text null, and onPostExecute turns that into the error toast.
			return text;

		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WaterBillFinalPay.this);
				builder.setTitle("Message");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage("" + result);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override 
							public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
								// Ok clears the shown bill, then opens UtilityActivity with the
								// same type, company and company code and closes this screen.
								txtCcnNo.setText("");
								txtAmount.setText("");
								txtCompName.setText("");
								txtCustName.setText("");
								txtCustMobNo.setText("");
									Intent intent = new Intent(WaterBillFinalPay.this,	UtilityActivity.class);
									Bundle b = new Bundle();
									b.putString("type", type);
									b.putString("company", company);
									b.putString("companycode", companycode);
									intent.putExtras(b);
									startActivity(intent);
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
