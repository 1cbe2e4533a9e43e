/*
 * Collects a metro card number, mobile number, email and metro section, looks the card up on the
 * server and hands the result to MumbaiMetroCardFinal for payment. The spinner lists
 * UserInfo.metro_sectionname, and its selection listener keeps metrosectioncode in step by reading
 * the parallel array UserInfo.metro_sectioncode. The View button checks the inputs in order and
 * starts ViewTask, which fetches a JSON array, copies its fields into amount, currecntbal, doc and
 * desc and passes them along with the entered values as Intent extras. Back returns to
 * TatkalDashboard.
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

public class MumbaiMetroView extends Activity {

	EditText txtCcnNo,txtMobileNo,txtEmail,txtAmount,txtPolicychar;
	Spinner sp_metro;
	 Button btnView, btnBack;
	ProgressDialog pDialog;
	TextView txtCompany,txtviewdobname;
	
	static final int DATE_DIALOG_ID = 999;
	Calendar cal;
	private int year;
	private int month;
	private int day;
	double decimalamt ;
	/**
	 * The lookup reply fills amount, currecntbal, doc and desc, which ViewTask then forwards to
	 * the payment screen.
	 */
	String metrosectioncode,type,company,companycode,amount,billRefNo,policyNo,custMobNumber,
	custName,totalPremium,dueDate,premiumAmt,lateFee,nextDue,policyDate,url,status,session,
	FinalAmountPay,AspxAuth,viewState,PrePageOne,EventValidationOne,dddd,mmmm,desc,currecntbal,doc;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mumbai_metro_view);
			
		txtCcnNo=(EditText) findViewById(R.id.txtccnno);
		txtMobileNo=(EditText)findViewById(R.id.txtMobileNo);
		txtEmail=(EditText)findViewById(R.id.txtemail);
		
		Calendar now = Calendar.getInstance();
		year = 1980;
		month = now.get(Calendar.MONTH);
		day = now.get(Calendar.DAY_OF_MONTH);
	
		sp_metro = (Spinner) findViewById(R.id.watersppiner);
		btnView = (Button) findViewById(R.id.btnView);
		btnBack = (Button) findViewById(R.id.btninsclear);

		pDialog = new ProgressDialog(this);

		// Extras must be present here; type and companycode are passed on by Back, and type is
		// also passed forward to the payment screen.
		Bundle extras = getIntent().getExtras();
		type = extras.getString("type");
		company = extras.getString("company");
		companycode = extras.getString("companycode");
		
		// A spinner position indexes UserInfo.metro_sectionname, and the same position picks the
		// code from UserInfo.metro_sectioncode, so the two arrays must have the same length and
		// order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, UserInfo.metro_sectionname);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_metro.setAdapter(adapter);
		
		
		sp_metro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The Spinner reports its first selection once it is laid out, so metrosectioncode
				// is normally set to the first code without any user action; choosing position 2
				// sends metro_sectioncode[2] as serviceCode.
				metrosectioncode =UserInfo.metro_sectioncode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MumbaiMetroView.this,
						TatkalDashboard.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				// The selected section's display name is sent as company, not the company extra
				// this screen received.
				b.putString("company", sp_metro.getSelectedItem().toString());
				
				b.putString("companycode", companycode);
			
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
		
		btnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// The position is -1 only when nothing is selected, as with an empty list; the
				// text fields are then checked in order, and only the first empty one gets the
				// error and focus.
				if(sp_metro.getSelectedItemPosition()<0){
					Toast.makeText(MumbaiMetroView.this,"Select Water Service",Toast.LENGTH_SHORT).show();
					sp_metro.requestFocus();
				}
				else if(txtCcnNo.getText().toString().length()==0){
					txtCcnNo.setError("Please enter card no.");
					txtCcnNo.requestFocus();
				}
				
			else if(txtMobileNo.getText().toString().length()==0){
					txtMobileNo.setError("Please enter mobile no.");
					txtMobileNo.requestFocus();
				}
				else if(txtEmail.getText().toString().length()==0){
					txtEmail.setError("Please enter email");
					txtEmail.requestFocus();
				}
				else {
					new ViewTask().execute();
				}
				
			}
		});

	}

	/**
	 * Looks up the card's reload details; the result is the raw response body, or null on failure.
	 */
	public class ViewTask extends AsyncTask<Void, Void, String> {

		
		@Override
		protected String doInBackground(Void... params) {

			// Built on each run from the current card number and section code, each value
			// URL-encoded on its own.
			String url = UserInfo.COMMON_URL
					+ "MetroCardRecharge.asmx/GPRSMetroCardRechargeView?metroCardNo=" + Uri.encode(txtCcnNo.getText().toString())
					+ "&serviceCode="+Uri.encode(metrosectioncode)+"&ttkLoginId="+Uri.encode(UserInfo.txtUname)+"&ttkPassword="
					+Uri.encode(UserInfo.txtPass)+"&ttkPin="+Uri.encode(UserInfo.txtPin);

			url = url.replaceAll(" ", "%20");

			String output = null;

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = UserInfo.post(url);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				output = getASCIIContentFromEntity(httpEntity);
				Log.e("Result", output);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return output;
		}

		/**
		 * Same chunked read as the payment screen: 4096-byte buffers are appended until end of
		 * stream and decoded with the default charset.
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
		
			// A fresh dialog is made for each run, replacing the one created in onCreate.
			pDialog = new ProgressDialog(MumbaiMetroView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			
			pDialog.dismiss();
			JSONArray jArray = null;
			if (result != null) {

				try {

					// The body must be a JSON array; anything else throws JSONException, which is
					// only logged, so the user sees no message and stays on this screen.
					jArray = new JSONArray(result);
					if (jArray.length() == 0) {

						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after some time",
								Toast.LENGTH_LONG).show();
						
					}

					else {
						// Each element overwrites the four values, so with several elements the
						// last one wins; getString throws if any of these keys is missing.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);

							amount = json_data.getString("maxReloadAmount");
							currecntbal = json_data.getString("currentBalance");
							doc = json_data.getString("expiryDate");
							desc = json_data.getString("errorMessage");

						}

						// These keys must match what MumbaiMetroCardFinal reads: the reply's
						// expiryDate travels as doc and its errorMessage as desc, and that screen
						// disables Pay when doc holds the failure marker or amount is empty.
						try {

							Intent i = new Intent(MumbaiMetroView.this,
									com.belberio.tatkal.MumbaiMetroCardFinal.class);

							// Create a new boundle object
							Bundle b = new Bundle();

							b.putString("type", type);
							b.putString("company", sp_metro.getSelectedItem().toString());
							b.putString("companycode", metrosectioncode);
							b.putString("mobile", txtMobileNo.getText().toString());
							b.putString("amount", amount);
							b.putString("currecntbal",currecntbal );
							b.putString("custEmail", txtEmail.getText().toString());
							b.putString("doc",doc );
							b.putString("desc",desc );
							
							b.putString("metroCardNo", txtCcnNo.getText().toString() );

							
							i.putExtras(b);
							// This activity is not finished here, so Back on the payment screen
							// returns to it with the entered values still in place.
							startActivity(i);
							
						} catch (Exception e) {

							e.printStackTrace();

						}

						
					}

				}

				catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}

			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}

		}

	}

	

}
