/*
 * Collects a policy number, a mobile number and, for some companies, a date of birth, then looks
 * up the bill on the server and forwards the reply to GeneralInsuranceFinal. onCreate reads type,
 * company and companycode from the launching intent, chooses which input fields are visible, and
 * wires up the spinner, the date picker and the buttons. Pressing View checks the visible fields
 * and starts ViewTask. ViewTask sends a GET built from the fields and the spinner's section code,
 * parses the JSON array reply into the response fields, and packs them into the next activity's
 * extras. Field visibility is shared state: the checks and the request both read it to decide
 * which policy field to use.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class GeneralInsurance extends Activity {

	EditText txtPolicyNo, txtMobileNo,txtPolicychar, txtdob;
	TextView txtCompany,txtviewdobname;
	Button btnView;
	Button btnBack;
	String type;

	ProgressDialog pDialog;
	/**
	 * company and companycode come from the launching intent and are sent back on Back.
	 * insu_sectioncode is set only by the spinner listener; it becomes the Company query parameter
	 * and the next screen's companycode.
	 */
	String company, companycode,insu_sectioncode;
	String url;
	double decimalamt;
	String session, viewState, PrePageOne, EventValidationOne, AspxAuth;
	/**
	 * Filled by ViewTask.onPostExecute from the JSON reply. When the array has several elements,
	 * each one overwrites the previous values, so the last element's values are the ones
	 * forwarded.
	 */
	String amount, policyDate, policyNo, custMobNumber, compName, custName, dueDate, billRefNo, nextDue, totalPremium,
			lateFee, premiumAmt, status, desc;
	Spinner sp_insuransppiner;
	
	/**
	 * Seed values for the DatePickerDialog built in onCreateDialog; onDateSet also writes them.
	 */
	private int year;
	private int month;
	private int day;
	String monthText,dayText;
	
	Calendar cal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lic_relience);

		txtPolicyNo = (EditText)findViewById(R.id.txtPolicyNo);
		txtMobileNo = (EditText)findViewById(R.id.txtMobileNo);
		
		txtPolicychar = (EditText)findViewById(R.id.txtPolicychar);
		
		txtviewdobname=(TextView)findViewById(R.id.txtviewdobname);
		txtdob=(EditText)findViewById(R.id.txtdobno1);
		sp_insuransppiner = (Spinner) findViewById(R.id.sp_insppiner);

		final Calendar c = Calendar.getInstance();
		// The year starts at a fixed 1980, while the month (zero-based, as Calendar returns it)
		// and the day come from today.
		year = 1980;
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		txtCompany=(TextView)findViewById(R.id.company);
		txtCompany.setVisibility(View.GONE);
		btnView = (Button) findViewById(R.id.btnView);
		btnBack = (Button) findViewById(R.id.btnBack);

		pDialog = new ProgressDialog(this);

		// getExtras must be non-null and must carry company and companycode, since both are
		// dereferenced below with equals.
		Bundle getData = getIntent().getExtras();
		type = getData.getString("type");
		company = getData.getString("company");
		companycode = getData.getString("companycode");
		
		txtCompany.setText(company);
		// All optional inputs start hidden and the company checks below reveal them. Their
		// visibility later drives both the checks and which policy field is sent.
		txtPolicychar.setVisibility(View.GONE);
		txtdob.setVisibility(View.GONE);
		txtviewdobname.setVisibility(View.GONE);
		
		// For one exact company name and code pair, the alternate policy field replaces the plain
		// one, and the date-of-birth field and its label are shown.
		if (company.equals("Tata AIA Life Insurance") && companycode.equals("67")) 
		{
			
			txtPolicychar.setVisibility(View.VISIBLE);
			txtPolicyNo.setVisibility(View.GONE);
			txtdob.setVisibility(View.VISIBLE);
			txtviewdobname.setVisibility(View.VISIBLE);
		}
		
		
		// For another name and code pair, compared ignoring case, the form switches to the
		// alternate policy field without asking for a date of birth.
		if(company.equalsIgnoreCase("Bajaj Alianz General Insurance (All India)") && companycode.equalsIgnoreCase("126"))
		{
			txtPolicychar.setVisibility(View.VISIBLE);
			txtPolicyNo.setVisibility(View.GONE);
			
		}
		
		// UserInfo.insurance_sectionname supplies the spinner labels. insurance_sectioncode must
		// be a parallel array at least as long, because the listener indexes it with the same
		// position.
		ArrayAdapter<String> insurancetype = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,UserInfo.insurance_sectionname );
		insurancetype
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_insuransppiner.setAdapter(insurancetype);

		sp_insuransppiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				insu_sectioncode=UserInfo.insurance_sectioncode[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		txtdob.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit of the date field calls showDialog with id 999, which onCreateDialog
				// maps to the date picker.
				showDialog(999);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		
		

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to TatkalDashboard with the same three extras this screen received,
				// then finishes this activity.
				Intent recharge = new Intent(GeneralInsurance.this, TatkalDashboard.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("company", company);
				bundle.putString("companycode", companycode);

				recharge.putExtras(bundle);
				startActivity(recharge);
				finish();

			}
		});

		btnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: the visible alternate
				// policy field, the visible plain policy field, the mobile number, then the date
				// of birth only when it is visible. A new ViewTask starts only when all of them
				// pass.
				if (txtPolicychar.getVisibility() == View.VISIBLE && txtPolicychar.getText().toString().length() == 0) {
					txtPolicychar.setError("Please enter policy no.");
					txtPolicychar.requestFocus();
				} else if (txtPolicyNo.getVisibility() == View.VISIBLE && txtPolicyNo.getText().toString().length() == 0) {
					txtPolicyNo.setError("Please enter policy no.");
					txtPolicyNo.requestFocus();
				} else if (txtMobileNo.getText().toString().length() == 0) {
					txtMobileNo.setError("Please enter mobile no.");
					txtMobileNo.requestFocus();
				} else if (txtdob.getVisibility() == View.VISIBLE && txtdob.getText().toString().length() == 0) {
					txtdob.setError("Please Enter Date of Birth");
					txtdob.requestFocus();
				} else {
					new ViewTask().execute();
				}

			}
		});

	}

	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Only id 999 yields a dialog, a DatePickerDialog seeded from the year, month and day
	    // fields; any other id returns null.
	    switch (id) {
	        case 999:
	            return new DatePickerDialog(this, datePickerListener, year, month, day);
	    }
	    return null;
	}
	
	

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) 
		{
		 	
			
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// DatePicker months are zero-based, so one is added before formatting.
			month=month+1;
			monthText=""+month;
			dayText=""+day;
			
			// Month and day are padded to two digits. For example, picking 5 March 1990 arrives as
			// 1990, 2, 5 and becomes 05/03/1990.
			if(month<10)
			{
				monthText="0"+month;
			}
			if(day<10)
			{
				dayText="0"+day;
			}						
			
			 // The trailing space stays in the field text and later becomes %20 when ViewTask
			 // escapes spaces in the URL.
			 txtdob.setText(new StringBuilder().append(dayText).append("/")
					 .append(monthText).append("/").append(year).append(" "));
		}
	};

	
	
	/**
	 * Runs the bill lookup off the main thread and shows a non-cancelable progress dialog until
	 * onPostExecute dismisses it.
	 */
	public class ViewTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			// Each run creates a fresh dialog that replaces the one from onCreate, so the dismiss
			// in onPostExecute acts on this run's dialog.
			pDialog = new ProgressDialog(GeneralInsurance.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			
			// PolicyNo comes from whichever policy field is visible, matching the checks in
			// onCreate. DOB is always appended, as an empty value when its field is hidden.
			String url = UserInfo.COMMON_URL
					+ "InsuranceBillInfo.asmx/GPRS_InsuranceInfo?" 
					+ "PolicyNo=" +(txtPolicychar.getVisibility() == View.VISIBLE ? txtPolicychar : txtPolicyNo).getText().toString()
					+ "&MobileNo=" + txtMobileNo.getText().toString() 
					+ "&Company=" + insu_sectioncode
					+"&DOB=" + txtdob.getText().toString()
					;

			// Only spaces are escaped here. Any exception while building or sending the request is
			// printed and leaves text null.
			url = url.replaceAll(" ", "%20");
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				Log.e("URL ", url);
				httpGet.setURI(new URI(url));
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		/**
		 * Reads the body in 4096-byte chunks until read returns -1, decoding each chunk with the
		 * platform default charset and appending it. An empty body yields an empty string.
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
			
			// A null result shows the administrator toast. A reply that is not a JSON array lands
			// in the JSONException handler and is only logged.
			if (result != null) {
				try {

					JSONArray jarray = new JSONArray(result);

					// An empty array shows a failure toast and keeps the user on this screen.
					if (jarray.length()==0) {
						
						Toast.makeText(getApplicationContext(),"Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
						
					} else {
						for(int i = 0; i < jarray.length(); i++) {
							JSONObject explrObject = jarray.getJSONObject(i);
							
							// getString throws JSONException when a key is missing, which skips
							// starting the next screen.
							amount = explrObject.getString("Amount");
							policyDate = explrObject.getString("Date");
							policyNo = explrObject.getString("PolicyNo");
							custMobNumber = explrObject.getString("CustomerMobileNumber");
							compName = explrObject.getString("BillerName");
							custName = explrObject.getString("CustomerName");
							dueDate = explrObject.getString("DueTo");
							billRefNo = explrObject.getString("BillRefNo");
							nextDue = explrObject.getString("NextDue");
							totalPremium = explrObject.getString("TotalPremium");
							lateFee = explrObject.getString("LateFee");
							premiumAmt = explrObject.getString("PremiumAmount");
							status = explrObject.getString("Ins_status");
							desc = explrObject.getString("desc");
							
						}
						
						try {
							// This activity is not finished, so Back on the next screen returns
							// here with the inputs intact. company is the spinner's label, and
							// mobile is the typed number, which GeneralInsuranceFinal reads as its
							// customer mobile.
							Intent intent = new Intent(GeneralInsurance.this, GeneralInsuranceFinal.class);
							Bundle b = new Bundle();
							b.putString("type", type);
							b.putString("company", sp_insuransppiner.getSelectedItem().toString());
							b.putString("companycode", insu_sectioncode);
							b.putString("mobile", txtMobileNo.getText().toString());
							b.putString("amount", amount);
							b.putString("policyDate", policyDate);
							b.putString("PrePageOne", PrePageOne);
							b.putString("EventValidationOne", EventValidationOne);
							b.putString("policyNo", policyNo);
							b.putString("custMobNumber", custMobNumber);
							b.putString("compName", compName);
							b.putString("custName", custName);
							b.putString("dueDate", dueDate);
							b.putString("billRefNo", billRefNo);
							b.putString("nextDue", nextDue);
							b.putString("totalPremium", totalPremium);
							b.putString("lateFee", lateFee);
							b.putString("premiumAmt", premiumAmt);
							b.putString("status", status);
							b.putString("desc", desc);

							intent.putExtras(b);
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

	
	
}
