/*
 * Takes a water connection's CCN number, mobile number, email and a water section, fetches that
 * bill from the server and opens WaterBillFinalPay with the result. onCreate fills the spinner
 * from UserInfo's section names, and its listener keeps watersectioncode set to the matching code.
 * The back button returns to TatkalDashboard with the type, company and companycode extras this
 * screen received. The view button checks the inputs and runs ViewTask, which shows a blocking
 * progress dialog and sends the form values and UserInfo login fields on a worker thread. Back on
 * the UI thread, ViewTask parses the JSON array reply into fields and bundles them for the next
 * screen.
 */
package com.belberio.tatkal;

import android.app.Activity;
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

public class WaterbBillView extends Activity {

	EditText txtPolicychar, txtCcnNo, txtMobileNo, txtEmail, txtAmount;
	Calendar cal;
	private int year;
	private int month;
	private int day;

	TextView txtviewdobname,txtCompany;

	static final int DATE_DIALOG_ID = 999;

	/**
	 * Filled from the JSON reply in onPostExecute; policyNo holds the reply's ccnNo value.
	 */
	String policyNo, custName, totalPremium, premiumAmt, policyDate, nextDue,
			custMobNumber, status, desc, amount,type,company,companycode;
	String AspxAuth, EventValidationOne, FinalAmountPay, PrePageOne, billRefNo,
			compName, dddd, dueDate, lateFee, mmmm, viewState;
	double decimalamt;
	ProgressDialog pDialog;
	/**
	 * watersectioncode stays null until the spinner listener has run; after that it holds the code
	 * at the selected index.
	 */
	String session, url, watersectioncode;
	Button btnView;
	Spinner sp_water;
	Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waterb_bill_view);

		txtCcnNo = (EditText) findViewById(R.id.txtccnno);

		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtEmail = (EditText) findViewById(R.id.txtemail);

		Calendar calendar = Calendar.getInstance();
		year = 1980;
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		sp_water = (Spinner) findViewById(R.id.watersppiner);
		btnView = (Button) findViewById(R.id.btnView);
		btnBack = (Button) findViewById(R.id.btninsclear);

		// ViewTask.onPreExecute replaces this dialog with a new one before each request.
		pDialog = new ProgressDialog(this);

		// Reads the type, company and companycode extras from the launching intent; the back
		// button passes them on unchanged.
		Bundle b = getIntent().getExtras();
		type = b.getString("type");
		company = b.getString("company");
		companycode = b.getString("companycode");



		// Spinner labels come from UserInfo.waterbill_sectionname, and the listener indexes
		// UserInfo.waterbill_sectioncode with the same position. Both arrays must therefore share
		// order and length.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				WaterbBillView.this, android.R.layout.simple_spinner_item,
				UserInfo.waterbill_sectionname);

		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_water.setAdapter(adapter);

		sp_water.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// remember the service code of the selected water section
				 watersectioncode  = UserInfo.waterbill_sectioncode[position];


			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling finish() after startActivity removes this screen, so pressing back from
				// the dashboard does not return here.
				Intent intent = new Intent(WaterbBillView.this,
						TatkalDashboard.class);
				Bundle b=new Bundle();
				b.putString("type",type);
				b.putString("company",company);
				b.putString("companycode",companycode);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});

		btnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order and stop at the first failure, so each tap shows at most
				// one error. getSelectedItemPosition is negative only when nothing is selected, as
				// happens when the section list is empty.
				if (sp_water.getSelectedItemPosition() < 0) {
					Toast.makeText(WaterbBillView.this,
							"Select Water Service", Toast.LENGTH_SHORT)
							.show();
					sp_water.requestFocus();
				}
				else if (txtCcnNo.getText().toString().length() == 0) {

					txtCcnNo.setError("Please enter CCN no.");
					txtCcnNo.requestFocus();
				}

				else if (txtMobileNo.getText().toString().length() == 0) {

					txtMobileNo.setError("Please enter mobile no.");
					txtMobileNo.requestFocus();
				}

				else if (txtEmail.getText().toString().length() == 0) {

					txtEmail.setError("Please enter email");
					txtEmail.requestFocus();
				}

				else {
					// Each valid tap starts a new task. The non-cancelable dialog from
					// onPreExecute stays up until the reply is handled.
					new ViewTask().execute();
				}

			}
		});

	}



	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. The response text, or null, is handed from doInBackground to onPostExecute.
	 */
	public class ViewTask extends AsyncTask<Void, Void, String> {

		// reads the whole response body into a string
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			// Reads up to 4096 bytes per pass into a fresh buffer and stops once read returns -1
			// at the end of the stream. Each chunk is decoded with the platform default charset.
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

			pDialog = new ProgressDialog(WaterbBillView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			// The user cannot dismiss this dialog; onPostExecute dismisses it on both the success
			// and the error path.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			String url = UserInfo.COMMON_URL + "waterBillPayment.asmx/GPRSWaterBillView?";


			// Each value goes through Uri.encode, so characters such as & or = in the typed CCN
			// are escaped and do not split the query.
			url = url + "ccnNo="
					+ Uri.encode(txtCcnNo.getText().toString());

			url = url + "&serviceCode=" + Uri.encode(watersectioncode);

			url = url + "&ttkLoginId=" + Uri.encode(UserInfo.txtUname);

			url = url + "&ttkPassword=" + Uri.encode(UserInfo.txtPass);

			url = url + "&ttkPin=" + Uri.encode(UserInfo.txtPin);

			// Uri.encode has already escaped spaces inside the appended values, so this only
			// changes literal spaces in the fixed part of the URL.
			url = url.replaceAll(" ", "%20");

			String text = null;
			// Any exception here is printed and leaves text null, which onPostExecute reports with
			// the contact-administrator toast.
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = UserInfo.post(url);
				// credentials are masked before logging
				Log.e("URL ", url.replaceAll("ttkPassword=[^&]*", "ttkPassword=***")
						.replaceAll("ttkPin=[^&]*", "ttkPin=***"));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		@Override
		protected void onPostExecute(String result) {

			pDialog.dismiss();

			if (result != null) {
				try {

					// The body must be a JSON array. Any other body throws JSONException, which is
					// only logged, so the user sees no message.
					JSONArray jsonarray = new JSONArray(result);

					if (jsonarray.length() == 0) {

						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after some time",
								Toast.LENGTH_LONG).show();

					} else {
						// Each object overwrites the same fields, so when there are several
						// objects only the last one's values reach the next screen. A missing key
						// throws JSONException, which skips navigation.
						for (int i = 0; i < jsonarray.length(); i++) {

							JSONObject jsonobject = jsonarray.getJSONObject(i);
							amount = jsonobject.getString("amount");
							policyNo = jsonobject.getString("ccnNo");
							custName = jsonobject.getString("name");
							status = jsonobject.getString("status");
							desc = jsonobject.getString("desc");

						}

						try {

							Intent i = new Intent(WaterbBillView.this, WaterBillFinalPay.class);


							Bundle b=new Bundle();
							b.putString("type",type);
							// The company extra is the section's display name and companycode its
							// code; these replace the values this screen was started with.
							b.putString("company",sp_water.getSelectedItem().toString());
							b.putString("companycode", watersectioncode);
							b.putString("mobile", txtMobileNo.getText().toString());



							b.putString("amount",amount);
							b.putString("policyNo",policyNo);
							b.putString("custName",custName);
							b.putString("custEmail", txtEmail.getText().toString());

							b.putString("status",status);
							b.putString("desc",desc);

							i.putExtras(b);

							// This activity is not finished, so returning from the payment screen
							// shows the form with its entries still in place.
							startActivity(i);

						} catch (Exception je) {
							je.printStackTrace();
						}
					}
				} catch (JSONException je) {
					Log.e("JSONError", je.getMessage());
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}

	}
}
