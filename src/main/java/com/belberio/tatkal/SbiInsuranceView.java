/*
 * Shows a policy lookup form, with a date of birth field only when the company is SBI Life
 * Insurance with code 125, and sends the entered details to a bill information web service. The
 * View button checks the visible fields and then runs ViewTaskSbi. That task builds a GET URL from
 * the fields, reads the reply on a background thread, parses it as a JSON array and opens
 * InsurenceLICRelienceFinal with the parsed values. The Back button returns to
 * NewInsuranceActivity with the same type, company and companycode extras. The tasks read the
 * activity's views and write their parsed results into shared activity fields before these are
 * bundled.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SbiInsuranceView extends Activity {
	EditText txtPolicyNo,txtMobileNo;
	
	TextView txtCompany;
	String type;
	String company;
	String companycode;
	TextView txtviewdobname;
	EditText txtPolicychar;
	EditText txtEmailid;
	EditText txtdob;
	Spinner sp_insppiner;
	String amount;
	Button btnView,btnBack;
	ProgressDialog pDialog;
	Calendar cal;
	private int year;
	private int month;
	private int day;
	String MMMM;
	String dddd;
	double decimalamt;
	String session;
	String url;
	String PrePageOne;
	String EventValidationOne;
	String AspxAuth;
	String viewState;
	static final int DATE_DIALOG_ID = 999;
	
	/**
	 * The picker's month is zero-based, so one is added before zero-padding. For example, picking
	 * 7 March 1985 arrives as (1985, 2, 7) and is written as "07-03-1985 ", with a trailing space
	 * that later becomes "%20" in the request URL.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// set selected date into textview as dd-MM-yyyy
			
			month=month+1;
		    MMMM=""+month;
		    dddd=""+day;
		    
		    if(month<10)
		    	MMMM = "0"+month;
		    
		    if(day<10)
		    	 dddd="0"+day;
		    	
			txtdob.setText(new StringBuilder().append(dddd).append("-").append(MMMM).append("-").append(year).append(" "));
		}
	};
	/**
	 * The launching intent must carry the "type", "company" and "companycode" extras. company and
	 * companycode are compared with equals, so a missing one throws before the screen is usable.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lic_relience);
		txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtPolicychar =(EditText)findViewById(R.id.txtPolicychar);
		txtviewdobname=(TextView)findViewById(R.id.txtviewdobname);
		txtdob=(EditText)findViewById(R.id.txtdobno1);
		
		sp_insppiner=(Spinner)findViewById(R.id.sp_insppiner);
		sp_insppiner.setVisibility(View.GONE);
		final Calendar instance = Calendar.getInstance();
		// The picker opens at 1980 with today's month and day, unless a date was picked earlier.
		year  = 1980; 
		month = instance.get(Calendar.MONTH);
		day   = instance.get(Calendar.DAY_OF_MONTH);
		
		txtCompany =(TextView)findViewById(R.id.company);
		btnView =(Button)findViewById(R.id.btnView);
		btnBack =(Button)findViewById(R.id.btnBack);
		pDialog = new ProgressDialog(this);
		Bundle extras = getIntent().getExtras();
		type =  extras.getString("type");
		company = extras.getString("company");
		companycode = extras.getString("companycode");
		txtCompany.setText(company);
		txtPolicychar.setVisibility(View.GONE);
		txtdob.setVisibility(View.GONE);
		txtviewdobname.setVisibility(View.GONE);
		

		// The date of birth row is shown only when both the display name and the code match.
		// Otherwise txtdob stays hidden and empty, and is sent as an empty DOB value.
		if (company.equals("SBI Life Insurance") && companycode.equals("125")) {
			
			txtdob.setVisibility(View.VISIBLE);
			txtviewdobname.setVisibility(View.VISIBLE);
			
			
		}
		
	
		
		// The picker is opened just before the field's text changes, so editing the field leads to
		// a date chosen in the dialog.
		txtdob.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				showDialog(DATE_DIALOG_ID); 
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		 
		// The three extras are passed back so that the previous screen can rebuild its selection.
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Intent intent = new Intent(SbiInsuranceView.this, NewInsuranceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("company", company);
				bundle.putString("companycode", companycode);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}
		});
		btnView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the fields shown are checked, and any error stops the request.
				if (txtPolicyNo.getText().toString().length() == 0 ) {
					txtPolicyNo.setError("Please enter policy no.");
					txtPolicyNo.requestFocus();
				}else if (txtMobileNo.getText().toString().length() == 0 ) {
					txtMobileNo.setError("Please enter mobile no.");
					txtMobileNo.requestFocus();
				} else if (txtPolicychar.getVisibility() == View.VISIBLE && txtPolicychar.getText().toString().length() == 0 ) {
					txtPolicychar.setError("Please enter policy no.");
					txtPolicychar.requestFocus();
				} else if (txtdob.getVisibility() == View.VISIBLE && txtdob.getText().toString().length() == 0 ) {
					txtdob.setError("Please Enter Date of Birth");
					txtdob.requestFocus();
				} else {
					new ViewTaskSbi().execute();
				}
			
			}		
		});
	
	}	
	
	
	/**
	 * Only DATE_DIALOG_ID produces a dialog. The activity keeps the managed dialog per id, so
	 * year, month and day are read only when it is first created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}
	 /**
	  * Each task writes its parsed reply into these fields, which are then copied into the bundle
	  * for the next screen.
	  */
	 String status;
	 String desc;
	String compName;
	String policyNo,custName,dueDate;
	String policyDate;
	String nextDue;
	String custMobNumber;
	String billRefNo;
	String totalPremium;
	String lateFee, premiumAmt;
	/**
	 * Runs one lookup. onPreExecute shows a new non-cancelable progress dialog, the request runs
	 * off the UI thread, and onPostExecute dismisses the dialog and decides whether to navigate.
	 */
	public class ViewTaskSbi extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(SbiInsuranceView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// The query values are concatenated without encoding, and only spaces are escaped. A
			// character that URI rejects makes new URI throw. The exception is caught and result
			// stays null.
			String URLnew =  UserInfo.COMMON_URL+"InsuranceBillInfo.asmx/GPRS_InsuranceInfo?PolicyNo="+txtPolicyNo.getText().toString()+"&MobileNo="+txtMobileNo.getText().toString()+"&Company="+companycode+"&DOB="+txtdob.getText().toString(); 
			URLnew = URLnew.replaceAll(" ", "%20");
			// Stays null on any request or read failure. onPostExecute then closes the progress
			// dialog and shows the failure toast.
			String result = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet();
				
				Log.e("URL ", URLnew );
				httpget.setURI(new URI(URLnew));
				HttpResponse httpResponse = httpClient.execute(httpget);
				HttpEntity httpEntity = httpResponse.getEntity();

				result = getASCIIContentFromEntity(httpEntity);
				Log.e("Result", result + "");
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;

		}
		/**
		 * Reads the body in 4096-byte chunks until read returns -1 at end of stream, decoding each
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
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				try {

					JSONArray obj = new JSONArray(result);
					
					// An empty array counts as a failed lookup, and the user stays on this screen.
					if(obj.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
						
					}
					else
					{
						// Each element overwrites the same fields, so only the last element's
						// values reach the next screen. A missing key makes getString throw a
						// JSONException, which skips navigation and is only logged.
						for (int i = 0; i < obj.length(); i++) {
							JSONObject c=obj.getJSONObject(i);
							amount = c.getString("Amount");
							policyNo = c.getString("PolicyNo");
							custName = c.getString("PolicyHolderName");
							dueDate = c.getString("DueDate");
							status = c.getString("status");
							desc = c.getString("desc");
							
						}
						
						try {
							Intent intent = new Intent(SbiInsuranceView.this, InsurenceLICRelienceFinal.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("company", company);
							bundle.putString("companycode", companycode);
							bundle.putString("mobile", txtMobileNo.getText().toString());
							bundle.putString("amount", amount);
							// totalPremium is filled from the same Amount value. compName is not
							// set by this task, so it passes on whatever the field already holds.
							bundle.putString("totalPremium", amount);
							bundle.putString("policyNo", policyNo);
							bundle.putString("compName", compName);
							bundle.putString("custName", custName);
							bundle.putString("dueDate", dueDate);
							bundle.putString("status", status);
							bundle.putString("desc", desc);
							intent.putExtras(bundle);
							startActivity(intent);
						} catch (Exception e) {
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
	 * Works like ViewTaskSbi, but sends txtPolicychar as the policy number and reads a wider set
	 * of keys from each element. When result is null, it only dismisses the progress dialog and
	 * shows no toast.
	 */
	public class ViewTaskTata extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(SbiInsuranceView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String URLnew =  UserInfo.COMMON_URL+"InsuranceBillInfo.asmx/GPRS_InsuranceInfo?PolicyNo="+txtPolicychar.getText().toString()+"&MobileNo="+txtMobileNo.getText().toString()+"&Company="+companycode+"&DOB="+txtdob.getText().toString(); 
			URLnew = URLnew.replaceAll(" ", "%20");
			String result = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet();
				
				Log.e("URL ", URLnew );
				httpget.setURI(new URI(URLnew));
				HttpResponse httpResponse = httpClient.execute(httpget);
				HttpEntity httpEntity = httpResponse.getEntity();

				result = getASCIIContentFromEntity(httpEntity);
				Log.e("Result", result + "");
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;

		}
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
				try {
					JSONArray obj = new JSONArray(result);
					
					if(obj.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
						
					}
					else
					{
						// As in ViewTaskSbi, the last element wins, and any missing key such as
						// "Ins_status" aborts the whole parse.
						for (int i = 0; i < obj.length(); i++) {
							JSONObject c=obj.getJSONObject(i);
							
							amount = c.getString("Amount");
							
							policyDate = c.getString("Date");
							
							policyNo = c.getString("PolicyNo");
							
							custMobNumber = c.getString("CustomerMobileNumber");
						
							compName = c.getString("BillerName");
							
							custName = c.getString("CustomerName");
							
							dueDate = c.getString("DueTo");
							
							billRefNo = c.getString("BillRefNo");
							
							nextDue = c.getString("NextDue");
							
							totalPremium = c.getString("TotalPremium");
							
							lateFee = c.getString("LateFee");
							
							premiumAmt = c.getString("PremiumAmount");
							
							status = c.getString("Ins_status");
							
							desc = c.getString("desc");
						}
						
						try {
							Intent intent = new Intent(SbiInsuranceView.this, InsurenceLICRelienceFinal.class);
							
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("company", company);
							bundle.putString("companycode", companycode);
							bundle.putString("mobile", txtMobileNo.getText().toString());
							bundle.putString("amount", amount);
							bundle.putString("policyDate", policyDate);
							bundle.putString("PrePageOne", PrePageOne);
							bundle.putString("EventValidationOne", EventValidationOne);
							bundle.putString("policyNo", policyNo);
							bundle.putString("custMobNumber", custMobNumber);
							bundle.putString("compName", compName);
							bundle.putString("custName", custName);
							bundle.putString("dueDate", dueDate);
							bundle.putString("billRefNo", billRefNo);
							bundle.putString("nextDue", nextDue);
							bundle.putString("totalPremium", totalPremium);
							bundle.putString("lateFee", lateFee);
							bundle.putString("premiumAmt", premiumAmt);
							bundle.putString("status", status);
							bundle.putString("desc", desc);

			    		
							intent.putExtras(bundle);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
					
				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}
			}
		}

	}
		
}
