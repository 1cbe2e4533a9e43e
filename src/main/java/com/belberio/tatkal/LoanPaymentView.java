/*
 * Looks up loan details for an account number and mobile number and, on success, opens
 * LoanPaymentFinal with the result. The user picks a loan section in a spinner that is backed by
 * the parallel UserInfo arrays, fills two fields and presses View. ViewTask then posts a query
 * built from those fields and the credentials stored at login, reads the reply as text, parses it
 * as a JSON array and forwards the last element's fields. Back returns to TatkalDashboard with the
 * extras this screen was launched with. A date-picker dialog formats its choice as dd/MM/yyyy.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanPaymentView extends Activity {
	Spinner sp_loan;
	EditText txtPolicyNo, txtdob,txtMobileNo,txtPolicychar,txtAmount;
	Button btnView, btnBack;
	/**
	 * loansectioncode is set only by the spinner listener; it becomes the Company query parameter
	 * and the companycode extra passed on.
	 */
	String loansectioncode, mmmm, dddd;
	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;
	Calendar cal;
	String amount, totalPremium, policyNo, premiumAmt, policyDate,
			nextDue, lateFee, dueDate, billRefNo;
	String custName, custMobNumber, viewState, EventValidationOne,
			PrePageOne, companycode, type, company;
	TextView txtCompany;
	TextView txtviewdobname;
	double decimalamt;
	ProgressDialog pDialog;
	String FinalAmountPay, AspxAuth, status, desc;
	String session, url;
	String compName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_payment_view);
		txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
		txtMobileNo=(EditText) findViewById(R.id.txtMobileNo);
		txtviewdobname = (TextView) findViewById(R.id.txtviewdobname);

		final Calendar c = Calendar.getInstance();
		// The picker opens on today's month and day but in a fixed year, for example today's date
		// in 1980.
		year = 1980;
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		sp_loan = (Spinner) findViewById(R.id.loansppiner);
		btnView = (Button) findViewById(R.id.btnView);
		btnBack = (Button) findViewById(R.id.btnBack);
		pDialog = new ProgressDialog(LoanPaymentView.this);

		// These three extras are kept only so the back button can hand them back to the dashboard.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		company = bundle.getString("company");
		companycode = bundle.getString("companycode");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, UserInfo.loan_sectionname);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_loan.setAdapter(adapter);
		sp_loan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
				// The same position indexes loan_sectionname, which fills the spinner, and
				// loan_sectioncode, so the two arrays must stay aligned in order and length.
				loansectioncode = UserInfo.loan_sectioncode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The launch extras are rebuilt so the dashboard reopens in the same type and
				// company. Finishing removes this screen from the back stack.
				Intent i = new Intent(LoanPaymentView.this, TatkalDashboard.class);
				Bundle bundle = new Bundle();

				bundle.putString("type", type);
				bundle.putString("company", company);
				bundle.putString("companycode", companycode);
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		});

		btnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only emptiness is checked. The first empty field gets the error and focus, and
				// the request starts only when both fields are filled.
				if (txtPolicyNo.getText().toString().length() == 0) {
					txtPolicyNo.setError("Please enter policy no.");
					txtPolicyNo.requestFocus();
				} else if (txtMobileNo.getText().toString().length() == 0) {
					txtMobileNo.setError("Please enter mobile no.");
					txtMobileNo.requestFocus();
				} else {
					new ViewTask().execute();
				}
			}
			
		});

	}

	public class ViewTask extends AsyncTask<Void, Void, String> {

		/**
		 * Reads the body in 4096-byte chunks until read returns a non-positive count. Each chunk
		 * is decoded separately with the platform default charset.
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
			// Each run creates a new non-cancelable dialog, replacing the one from onCreate. It is
			// dismissed first thing in onPostExecute.
			pDialog = new ProgressDialog(LoanPaymentView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			// Each user value and the login credentials from UserInfo are URI-encoded before being
			// joined, and any remaining spaces become %20.
			String url = (UserInfo.COMMON_URL + "GPRSLoanPayment.asmx"
					+ "/GPRS_LoanInfo?LoanAccountNo="
					+ Uri.encode(txtPolicyNo.getText().toString()) + "&MobileNo="+Uri.encode(txtMobileNo.getText().toString())+"&Company="+Uri.encode(loansectioncode)+""+ "&ttkLoginId="
					+ Uri.encode(UserInfo.txtUname) + "&ttkPassword=" + Uri.encode(UserInfo.txtPass)
					+ "&ttkPin=" + Uri.encode(UserInfo.txtPin)).replaceAll(" ", "%20");
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = UserInfo.post(url);
				HttpResponse response = httpClient.execute(request);
				text = getASCIIContentFromEntity(response.getEntity());
				Log.e("Result", text);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		protected void onPostExecute(String res) {
			pDialog.dismiss();
			if (res != null) {
				try {
					// A reply that is not a JSON array only logs the error and shows nothing to
					// the user.
					JSONArray jArray = new JSONArray(res);
					if(jArray.length()==0){
						Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
						
					}else{
						// Every element overwrites the same fields, so only the last element's
						// values reach the next screen. With two elements, the second one's Amount
						// and CustomerName are sent.
						for (int i = 0; i < jArray.length(); i++) {
							
							JSONObject jObj = jArray.getJSONObject(i);
							
							amount = jObj.getString("Amount");
							policyNo = jObj.getString("LoanAccountNo");
							custName = jObj.getString("CustomerName");
							status = jObj.getString("status");
							desc = jObj.getString("desc");
						}
						try {
							Intent in = new Intent(LoanPaymentView.this,
									LoanPaymentFinal.class);
							Bundle bundle=new Bundle();
							bundle.putString("type", type);
							// The company label comes from the spinner's current item, not the
							// launch extra, so it matches the loansectioncode sent with it.
							bundle.putString("company", sp_loan.getSelectedItem().toString());
							bundle.putString(
									"companycode", loansectioncode);
							bundle.putString("mobile", txtMobileNo.getText().toString());
							bundle.putString("amount", amount);
							bundle.putString("policyNo", policyNo);
							bundle.putString("custName", custName);
							bundle.putString("status", status);
							bundle.putString("desc", desc);
							in.putExtras(bundle);
							startActivity(in);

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

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);

		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// DatePicker months are zero-based, so 1 is added before padding. For example, 5 March
			// 1990 arrives as month 2, becomes 3, and is written as "05/03/1990 " with a trailing
			// space.
			month = month + 1;

			mmmm = "" + month;
			dddd = "" + day;
			if (month < 10) {
				mmmm = "0" + month;
			}
			if (day < 10) {
				dddd = "0" + day;
			}

			// set selected date into textview

			txtdob.setText(new StringBuilder().append(dddd).append("/")
					.append(mmmm).append("/").append(year).append(" "));
		}
	};
}
