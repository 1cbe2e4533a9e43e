/*
 * Looks up an electricity bill for a consumer number and passes the bill details to
 * ElectricityMsebActivityFinal. The company name and code arrive in the intent extras. The confirm
 * button validates the consumer and mobile fields, copies them into consumerno and mobileno, then
 * starts ElectricityBillTask. That task queries the bill service in the background behind a
 * blocking progress dialog. It reads the fields of the returned JSON array and forwards them, with
 * type, company and the mobile number, to the next screen.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityMsebActivity extends Activity {
	/**
	 * consumerno and mobileno are set by the confirm handler before the task runs; consName,
	 * billUnit and Pcycle are filled from the response.
	 */
	String apiName,company,companycode,consName,billUnit,Pcycle,consumerno,mobileno,pwd,Uname,userpin,custname,billunit,status;
	DataForSpin serviceitem, service;
	Spinner spConsumerType, cycle;
	TextView txtCompany;
	EditText txtCunsumerNo, txtMobileNumber,txtBillingUnit,txtCustomerName;
	Context lightcontext;
	Button confirm,btnlightclear;
	ProgressDialog pDialog;
	String lightcycle="1";
	String lightservice="1";
	/**
	 * consNumber, dueAmount, dueDate and desc are filled from the bill response and forwarded as
	 * extras.
	 */
	String consNumber,dueAmount,dueDate,desc,type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mseb_electricity);
		txtCunsumerNo = (EditText) findViewById(R.id.txtlightcno);
		txtCompany = (TextView) findViewById(R.id.company);
        txtMobileNumber = (EditText) findViewById(R.id.txtetccustmno);
		confirm = (Button) findViewById(R.id.btnlightrecharge);
		spConsumerType = (Spinner) findViewById(R.id.electricityop);
		btnlightclear = (Button) findViewById(R.id.btnlightclear);
       
		lightcontext= this;
		try {
			
			Bundle paramBundle = ElectricityMsebActivity.this.getIntent()
					.getExtras();
			type = paramBundle.getString("type");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Failures reading the extras are only logged. company and companycode then stay null, and
		// the company label shows no text.
		try {
			Bundle paramBundle = ElectricityMsebActivity.this.getIntent().getExtras();
			type = paramBundle.getString("type");
			company= paramBundle.getString("company");
			companycode= paramBundle.getString("companycode");
			Log.e("companycode", companycode);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		txtCompany.setText(company);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are copied before execute because doInBackground reads these fields
				// off the UI thread.
				if (isValid()) {
	                consumerno = txtCunsumerNo.getText().toString().trim();
	                mobileno = txtMobileNumber.getText().toString().trim();
	              
					new ElectricityBillTask().execute();
	
				}
			}
		});
		btnlightclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "GPRS" mode (any case) goes back to NewElectricityActivity with type,
				// company and companycode; in any other mode the button does nothing.
				if(type.equalsIgnoreCase("GPRS")){
				    Intent intent = new Intent(ElectricityMsebActivity.this,NewElectricityActivity.class);
					Bundle b = new Bundle();
			        b.putString("type",type);
			        b.putString("company",company);
			        b.putString("companycode", companycode);
	
					intent.putExtras(b);
					startActivity(intent);
					 ElectricityMsebActivity.this.finish();
		              }
			}
		});
	}
/**
 * Runs one bill lookup: builds the query from the stored login, consumerno and companycode, posts
 * it, and turns the JSON reply into extras for the next screen.
 */
public class ElectricityBillTask extends AsyncTask<Void, Void, String> {


		/**
		 * Reads the stream in 4096-byte chunks until read returns no bytes, decoding each chunk
		 * with the default charset.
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

		protected void onPreExecute() {
			pDialog = new ProgressDialog(ElectricityMsebActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(Void... paramVarArgs) {
			String text = null;
			// User values and credentials go through Uri.encode, but companycode is appended as
			// received, so only its spaces are escaped, by the replaceAll below.
			String url = UserInfo.COMMON_URL
					+ "GPRSElectricityBill.asmx/ElectricityBillShow?UserName="
					+ Uri.encode(UserInfo.txtUname) + "&Password=" + Uri.encode(UserInfo.txtPass)
					+ "&userpinid=" + Uri.encode(UserInfo.txtPin) + "&ConsumerNo="
					+ Uri.encode(consumerno) + "&serviceCode=" + companycode+ "&CCID=" + Uri.encode(UserInfo.CCId);

			url = url.replaceAll(" ", "%20");
			try {
				HttpClient localDefaultHttpClient = new DefaultHttpClient();
				HttpPost localHttpPost = UserInfo.post(url);
				/* FIRE POST REQUEST */

				HttpResponse localHttpResponse = localDefaultHttpClient
						.execute(localHttpPost);
				HttpEntity localHttpEntity = localHttpResponse.getEntity();
				text = getASCIIContentFromEntity(localHttpEntity);

			} catch (Exception e) {
				// Errors leave text null, which onPostExecute turns into an error toast.
				e.printStackTrace();
				return text;
			}
			return text;
		}

		protected void onPostExecute(String result) {

			pDialog.dismiss();
			if (result != null) {
				JSONArray jsonArray = null;
				try {
					// Expects a JSON array of bill objects. If several come back, each overwrites
					// the fields, so only the last object's values are forwarded.
					jsonArray = new JSONArray(result);
					Log.e("Result of", result);
					if (jsonArray.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after some time",
								Toast.LENGTH_LONG).show();

					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_data = jsonArray.getJSONObject(i);
							// getString throws JSONException when a key is missing. That skips the
							// navigation below and only logs the message in the outer catch.
							consNumber = json_data.getString("consumerNumber");
							consName=json_data.getString("ConsumerName");
							billUnit=json_data.getString("bu");
							Pcycle = json_data.getString("processiongCycle");
							dueAmount = json_data.getString("billAmounts");
							dueDate = json_data.getString("billDueDate");
							desc = json_data.getString("buDesc");
							

						}
						 // These keys are what ElectricityMsebActivityFinal receives; the code is
						 // sent under "companyCode". This activity is not finished, so it stays on
						 // the back stack under the next screen.
						 try{
								Intent i = new Intent(
										ElectricityMsebActivity.this,
										ElectricityMsebActivityFinal.class);
						
								Bundle bp = new Bundle();
							
								bp.putString("type", type);
								bp.putString("company", company);
								bp.putString("companyCode", companycode);
								bp.putString("txtCunsumerNo",consNumber);
								bp.putString("txtBillingUnit",billUnit);
								bp.putString("txtMobileNumber",mobileno);
								bp.putString("txtPcycle",Pcycle);
								bp.putString("txtCustomerName", consName);
								bp.putString("txtdueAmount", dueAmount);
								bp.putString("txtdueDate", dueDate);
								bp.putString("txtdesc", desc);
								i.putExtras(bp);
								startActivity(i); 
	
						}catch(Exception e){
							e.printStackTrace();
						}

					}
				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}

			
			
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}

		}

	}
	/**
	 * Returns false at the first failing field and sets an error on it. The consumer number must
	 * be non-empty (untrimmed, so spaces count). The mobile number needs at least 10 characters,
	 * with no upper limit or digit check.
	 */
	private boolean isValid() {
		if (txtCunsumerNo.getText().toString().length() < 1) {
			txtCunsumerNo
					.setError("Please enter consumer No");
			return false;
		}
		if (txtMobileNumber.getText().toString().length() < 10) {
			txtMobileNumber
					.setError("Please enter valid mobile number");
			return false;
		}
		return true;
	}
}
