/*
 * Takes a telephone number and an account number, asks the server for the bill, and opens
 * BSNLPostpaidFinal with the result. onCreate reads type, company and companycode from the extras,
 * fills the circle spinner, and wires the buttons. View checks that both fields are filled and
 * then runs ViewTask. ViewTask sends a GET in the background and, for a non-empty JSON array,
 * copies bill fields into this activity's fields and forwards them as extras. Back reopens
 * PostpaidActivity with the three extras it received.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class BSNLPostpaidView extends Activity {

	EditText txtMobileNo, txtPolicyNo, txtAmount, txtdob, txtPolicychar;
	String type, company, companycode, dddd, mmmm, url, postpaidcircle,
			postpaidopcode;
	ProgressDialog pDialog;
	String EventValidationOne, PrePageOne, viewState, session, custMobNumber,
			AspxAuth;
	String premiumAmt, totalPremium, lateFee, nextDue, policyDate, status,
			desc;
	String amount, policyNo, compName, custName, dueDate, account_no,
			circle;
	Button btnBack, btnView;
	Spinner sp_insppiner;
	double decimalamt;
	TextView txtviewdobname;
	TextView txtCompany;
	private int year;
	private int month;
	private int day;
	Calendar cal;
	static final int DATE_DIALOG_ID = 999;
	String billRefNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsnlpostpaid_view);

		// The text of txtPolicyNo is sent as telephoneNo and that of txtMobileNo as accountNo in
		// ViewTask's query.
		txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtCompany = (TextView) findViewById(R.id.company);
		btnView = (Button) findViewById(R.id.btnView);
		btnBack = (Button) findViewById(R.id.btnBack);

		pDialog = new ProgressDialog(this);

		// Assumes the caller supplied extras; the three values read here are also what Back sends
		// on to PostpaidActivity.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		company = bundle.getString("company");
		companycode = bundle.getString("companycode");
		txtCompany.setText(company);

		Spinner spinner = (Spinner) findViewById(R.id.postpaidcircle);
		// Each entry pairs a label with a code string. "Select Circle" with "0" comes first, and
		// the list is not in code order: "Andhra Pradesh" with "1" sits near the middle.
		DataForSpin[] myData = new DataForSpin[] {
				new DataForSpin("Select Circle", "0"),
				new DataForSpin("Maharashtra & Goa (except Mumbai)", "13"),
				new DataForSpin("Assam ", "2"),
				new DataForSpin("Bihar & Jharkhand ", "3"),
				new DataForSpin("Chennai", "4"),
				new DataForSpin("Delhi & NCR", "5"),
				new DataForSpin("Gujarat", "6"), new DataForSpin("Haryana", "7"),
				new DataForSpin("Himachal Pradesh", "8"),
				new DataForSpin("Jammu & Kashmir", "9"),
				new DataForSpin("Karnataka", "10"),
				new DataForSpin("Kerala", "11"),
				new DataForSpin("Kolkata", "12"),
				new DataForSpin("Andhra Pradesh", "1"),
				new DataForSpin("MP & Chattisgarh", "14"),
				new DataForSpin("Mumbai", "15"),
				new DataForSpin("North East ", "16"),
				new DataForSpin("Orissa", "17"),
				new DataForSpin("Punjab", "18"),
				new DataForSpin("Rajasthan", "19"),
				new DataForSpin("Tamilnadu", "20"),
				new DataForSpin("UP(EAST)", "21"),
				new DataForSpin("UP(WEST) & Uttarakhand", "22"),
				new DataForSpin("West Bengal", "23") };

		// ArrayAdapter shows each item's toString() in the spinner rows.
		ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(this,
				android.R.layout.simple_spinner_item, myData);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Starts a new PostpaidActivity carrying type, company and companycode, rather than only
		// finishing, then removes this screen.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BSNLPostpaidView.this,
						PostpaidActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", type);
				extras.putString("company", company);
				extras.putString("companycode", companycode);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});

		btnView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Fields are checked in order, and only the first empty one gets the error and
				// focus; no request is sent. A value made only of spaces passes, because only
				// length is tested.
				if (txtPolicyNo.getText().toString().length() == 0) {
					txtPolicyNo.setError("Please enter policy no.");
					txtPolicyNo.requestFocus();
				} else if (txtMobileNo.getText().toString().length() == 0) {
					txtMobileNo.setError("Please enter mobile no.");
					txtMobileNo.requestFocus();
				} else {
					// A new task is needed per click, since an AsyncTask runs once.
					new ViewTask().execute();
				}
			}
		});

	}

	public class ViewTask extends AsyncTask<Void, Void, String> {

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
			pDialog = new ProgressDialog(BSNLPostpaidView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// The values are concatenated without encoding, and only spaces are escaped
			// afterwards; for example, "12 34" becomes "12%2034".
			String urlgetbill = UserInfo.COMMON_URL + "TelephoneBillerDetails.asmx/GPRSPostpaidView?telephoneNo="
					+ txtPolicyNo.getText().toString() + "&accountNo="
					+ txtMobileNo.getText().toString() + "&ccid="
					+ UserInfo.CCId;
			urlgetbill = urlgetbill.replaceAll(" ", "%20");

			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				Log.e("URL ", urlgetbill);

				// new URI throws on characters that are illegal in a URI; the catch below then
				// leaves text null, which leads to the error toast.
				httpGet.setURI(new URI(urlgetbill));
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			pDialog.dismiss();
			if (results != null) {

				try {
					JSONArray jarray = new JSONArray(results);
					// An empty array means no bill was found, so the user gets a toast and stays
					// on this screen.
					if (jarray.length() == 0) {
						final Toast toast = Toast
								.makeText(getApplicationContext(),
										"Recharge Fail Try after some time",
										Toast.LENGTH_LONG);

						toast.show();
					} else {
						// Each pass overwrites the same fields, so when there are several elements
						// the last one's values are forwarded. A missing key makes getString
						// throw, which jumps to the JSONException catch, and nothing is opened.
						for (int i = 0; i < jarray.length(); i++) {

							JSONObject jobject = jarray.getJSONObject(i);

							amount = jobject.getString("dueAmount");
							policyNo = jobject.getString("PostpaidNo"); 
							account_no = jobject.getString("accNo");
							custName = jobject.getString("custName");
							dueDate = jobject.getString("dueDate");
							circle = jobject.getString("circle");
							status = jobject.getString("status");
							desc = jobject.getString("desc");

						}

						try {

							// This activity is not finished, so BSNLPostpaidFinal's Back button,
							// which calls finish there, returns here with the entered values still
							// in place.
							Intent intent = new Intent(BSNLPostpaidView.this,
									BSNLPostpaidFinal.class);
							Bundle extras = new Bundle();
							extras.putString("type", type);
							extras.putString("company", company);
							extras.putString("companycode", companycode);
							extras.putString("postpaidcircle", postpaidcircle);
							extras.putString("amount", amount);
							extras.putString("policyNo", policyNo);
							extras.putString("account_no", account_no);
							extras.putString("compName", compName);
							extras.putString("custName", custName);
							extras.putString("dueDate", dueDate);
							extras.putString("circle", circle);
							extras.putString("status", status);
							extras.putString("desc", desc);							
							intent.putExtras(extras);
							startActivity(intent);

						} catch (Exception exx) {
							exx.printStackTrace();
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
