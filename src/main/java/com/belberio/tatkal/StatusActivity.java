/*
 * Lets the user look up the status of a transaction for a chosen service. Picking a service in the
 * spinner runs GetValues, which fetches that service's transaction IDs and offers them as
 * autocomplete suggestions. The send button checks the selection and the typed ID, then either
 * sends a status request by SMS or runs ShowStatusTask, which fetches the details and shows them
 * in a dialog. Both tasks read the shared serv field set by the spinner listener, and each
 * replaces the shared pDialog while it runs. onCreate needs a "type" extra in the launching
 * intent.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends Activity {

	/**
	 * Shared by both tasks: each builds a new dialog in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	ProgressDialog pDialog;
	AutoCompleteTextView txtnewsttrnsid;
	Button btnstatussend,btnstatusclear;
	Spinner spServices;
	/**
	 * serv holds the value of the selected spinner entry; status, message, date and operator are
	 * filled by ShowStatusTask before its dialog is built.
	 */
	String serv,status,message,date,operator,type;

	/**
	 * transId receives the IDs parsed by GetValues and backs the autocomplete adapter.
	 */
	String transId[],operatorRefNo;
	ArrayAdapter<String> adapter;

	final Context statuscontext=this;

	@Override
	public void onBackPressed()
	{
		// Back navigation is disabled on this screen
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transtatus);

		pDialog = new ProgressDialog(statuscontext);
		Bundle extra=getIntent().getExtras();
		// Decides later whether a status request goes out by SMS (value "SMS", any case) or over
		// HTTP.
		type=extra.getString("type");

		btnstatussend=(Button)findViewById(R.id.btnnewstatussend);
		btnstatusclear=(Button)findViewById(R.id.btnnewstatusclear);		
		txtnewsttrnsid=(AutoCompleteTextView)findViewById(R.id.txtnewststtrid);
		spServices = (Spinner) findViewById(R.id.newstatusservice);


		// Entry 0 is a placeholder whose value is "0"; the send button rejects position 0 by
		// index, so the placeholder must stay first.
		final DataForSpin[] postitems = new DataForSpin[6]; 
		postitems[0] = new DataForSpin("Select Service","0");
		postitems[1] = new DataForSpin("Recharge","RECHARGE");
		postitems[2] = new DataForSpin("Landline","LANDLINE");
		postitems[3] = new DataForSpin("Electricity","ELECTRICITY");
		postitems[4] = new DataForSpin("Insurence","INSURANCE");
		postitems[5] = new DataForSpin("Gas","GAS");

		ArrayAdapter adapter1 = new ArrayAdapter<DataForSpin>(this, android.R.layout.simple_spinner_item, postitems);
		// Set layout to use when the list of choices appear
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set Adapter to Spinner
		spServices.setAdapter(adapter1);	

		spServices.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The spinner position indexes postitems directly because the adapter was built
				// from the same array.
				DataForSpin spin= postitems[position];
				serv=null;
				serv=spin.getValue();

				// Fires on every selection, the placeholder included, so a fetch with Services=0
				// also runs.
				new GetValues().execute();

			}


			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(parent.getContext(), "Please Select Service Provider " , Toast.LENGTH_SHORT).show();
			}
		});



		btnstatussend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Validation order: the service is checked first, then a non-blank ID, and only
				// then is a request sent.
				if(spServices.getSelectedItemPosition()==0){
					Toast.makeText(statuscontext, "Please Select Service", Toast.LENGTH_SHORT).show();
					spServices.requestFocus();
				}
				else if(txtnewsttrnsid.getText().toString().trim().length()==0){
					txtnewsttrnsid.setError("Please Enter Valid Transction ID!");
					txtnewsttrnsid.requestFocus();	
				}
				else{
					if(type.equalsIgnoreCase("SMS")){

						// For example, service RECHARGE and ID 12345 give the body "IRC ST
						// RECHARGE 12345", sent to the number held in the sms_number string
						// resource.
						String smsdata = "IRC ST" + " " + serv + " " + txtnewsttrnsid.getText().toString().trim();
						SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, smsdata, null, null);
					}
					else{

						new ShowStatusTask().execute();
					}


				}
			}
		});

		btnstatusclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Back is disabled, so this button is the way to leave the screen.
				StatusActivity.this.finish();

			}
		});
	}

	class GetValues extends AsyncTask<Void, Void, String> {

		/**
		 * Built when the task object is constructed, so it captures serv at that moment; for
		 * example, serv GAS ends the URL with "&Services=GAS".
		 */
		String url = UserInfo.COMMON_URL+"GPRSStatusReports.asmx/GetStatus?CCId="+UserInfo.CCId+"&Services="+serv;

		/**
		 * Reads the body in 4096-byte chunks until read returns no more bytes, decoding each chunk
		 * with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)throws IllegalStateException, IOException {
			InputStream in = entity.getContent();           
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n>0) {
				byte[] b = new byte[4096];
				n =  in.read(b);
				if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
		}


		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(StatusActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			// Any failure in the request leaves text null, and onPostExecute then does nothing
			// beyond closing the progress dialog.
			String text = null;
			HttpClient httpClient;
			HttpGet httpGet;

			try {

				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet();
				httpGet.setURI(new URI(url));

				HttpResponse response = httpClient.execute(httpGet);

				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		@Override
		protected void onPostExecute(String results) {

			pDialog.dismiss();

			if (results!=null) {

				try {
					// Expects a JSON array of objects, each carrying a TransactionId string.
					JSONArray JA = new JSONArray(results);
					if(JA.length()==0){ 
						Toast.makeText(getApplicationContext(), "Parsing Fail ", Toast.LENGTH_LONG).show();
					}
					else{			
						transId =new String[JA.length()];
						for (int i = 0; i < JA.length(); i++) {
							JSONObject json = JA.getJSONObject(i);	
							transId[i] = json.getString("TransactionId");

						}
						adapter = new ArrayAdapter<String>(statuscontext,android.R.layout.simple_list_item_1,transId);
						txtnewsttrnsid.setAdapter(adapter);
						// With a threshold of 1, suggestions appear after the first typed
						// character.
						txtnewsttrnsid.setThreshold(1);

					}

				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());

				}
			}
		}
	}

	class ShowStatusTask extends AsyncTask<Void, Void, String> {

		/**
		 * Captures serv and the typed ID, untrimmed, at construction time, which happens inside
		 * the send click handler.
		 */
		String url= UserInfo.COMMON_URL+"GPRSStatusReports.asmx/GetStatusDetails?CCId="+UserInfo.CCId+"&Services="+serv+"&TransactionId="+txtnewsttrnsid.getText().toString();

		protected String getASCIIContentFromEntity(HttpEntity entity)throws IllegalStateException, IOException {
			InputStream in = entity.getContent();           
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n>0) {
				byte[] b = new byte[4096];
				n =  in.read(b);
				if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
		}


		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(StatusActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			String text = null;
			HttpClient httpClient;
			HttpGet httpGet;

			try {
				// Spaces are turned into %20 so the URI constructor accepts them; for example, an
				// ID "AB 12" becomes "AB%2012".
				url=url.replace(" ", "%20");
				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet();
				httpGet.setURI(new URI(url));

				HttpResponse response = httpClient.execute(httpGet);

				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace(); 
			}

			return text;
		}

		@Override
		protected void onPostExecute(String results) {

			pDialog.dismiss();

			if (results!=null) {

				try {
					JSONArray JA = new JSONArray(results);
					if(JA.length()==0){ 
						Toast.makeText(getApplicationContext(), "Parsing Fail ", Toast.LENGTH_LONG).show();
					}
					else{			
						// Each pass overwrites the same fields, so with several elements the
						// dialog shows the values of the last one.
						for (int i = 0; i < JA.length(); i++) {
							JSONObject json = JA.getJSONObject(i);	
							status=json.getString("STATUS");
							date=json.getString("DOC");
							operator=json.getString("OPERATOR");
							message=json.getString("MESSAGE");
							Log.e("url in status", url);
							Log.e("STATUS", status);

						}

						AlertDialog.Builder showstatus = new AlertDialog.Builder(statuscontext);
						showstatus.setTitle("Status"); 
						showstatus.setIcon(R.drawable.ic_launcher);				
						showstatus.setMessage("Status: "+status+"\n"+"Date: "+date+"\n"+"Operator: "+operator+"\n"+"Message: "+message);
						// OK resets the spinner to the placeholder and clears the ID; if the
						// selection changes, the spinner listener runs GetValues again.
						showstatus.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{	dialog.dismiss();						
							spServices.setSelection(0);
							txtnewsttrnsid.setText("");  
							}

						});					
						AlertDialog alert = showstatus.create();
						alert.show();

					}

				} catch (JSONException e) {
					// A missing key or malformed body is only logged, and no dialog is shown.
					Log.e("JSONError", e.getMessage());

				}
			}
		}	

	}

}
