/*
 * Shows a list of recent data-card transactions for the account in UserInfo.CCId, and lets the
 * user look up transactions for one entered number. onCreate starts DTHRechargeTask at once and
 * again after each swipe refresh, and the search button starts DataCardSearch. Each task fetches a
 * JSON array over HTTP GET on a background thread, then on the UI thread fills the activity's
 * shared parallel arrays and attaches a new MessageAdapterList to the list. Both tasks write the
 * same array fields, so whichever task finishes last decides what the list shows.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastDataCard extends Activity {
	ListView listview;
	EditText textMobile;
	String mobileNo;
	TextView textTiltle;
	Button btnSearch;
	Context loaclcontext=this;
	Activity ac;
	LinearLayout mainLayout;
	/**
	 * Parallel arrays where index i of each array holds one field of row i of the last parsed
	 * response; all are reallocated to the response length on each non-empty parse and are passed
	 * together to the adapter.
	 */
	String[] status,date,operator,amount,transid,balance,detail,refundstat,smssent,statmentid,mobno;
	SwipeRefreshLayout  swipeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);
		// Stores this activity in the static UserInfo.context, so any code that reads that field
		// after this point sees this screen.
		UserInfo.context=this;
		// ac is passed to every adapter as its activity argument.
		ac=this;
		
		btnSearch=(Button)findViewById(R.id.btn_search);
		textMobile=(EditText)findViewById(R.id.editmobile);
		textTiltle=(TextView)findViewById(R.id.texttiltle);
		mainLayout=(LinearLayout)findViewById(R.id.layout);
		listview=(ListView)findViewById(R.id.messagelist);
		
		textTiltle.setText("DataCard Number");
		textMobile.setHint("DataCard Number");
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input stops here with an inline error and no request,
				// and the box is cleared so stray spaces don't stay in it.
				if (textMobile.getText().toString().trim().length() == 0)
				{
					textMobile.setError("Please Enter the DataCard Number!");
					textMobile.setText("");
				} 
				else
				{
					// The raw, untrimmed text is saved in the field that DataCardSearch reads on
					// its background thread. The box is cleared only after execute, and the value
					// is already held in mobileNo by then.
					mobileNo=textMobile.getText().toString();
					new DataCardSearch().execute();
					textMobile.setText("");
				}
			}
		});
		
		// Loads the account's recent transactions as soon as the screen opens, before any search.
		new DTHRechargeTask().execute();
		
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The spinner stays for a fixed 3000 ms before the reload starts. The Handler
					// is built on the UI thread, so run() and the new task's execute also happen
					// there, which AsyncTask requires.
					swipeView.setRefreshing(true);
						Log.d("Swipe", "Refreshing Number");
						(new Handler()).postDelayed(new Runnable() {
						@Override public void run() {
						swipeView.setRefreshing(false);
						new DTHRechargeTask().execute();
					}
					    }, 3000);
					}
		});
	}
	/**
	 * Looks up transactions for the number in mobileNo and replaces the list with them, so
	 * mobileNo must be set before execute.
	 */
	class DataCardSearch extends AsyncTask<Void, Void, String> {
		// Each task has its own wait dialog, so a refresh and a search that overlap each close theirs.
		ProgressDialog pDialog;

		/**
		 * Reads the body in chunks of up to 4096 bytes until read returns -1, decoding each chunk
		 * with the platform default charset. For example, if each read fills its buffer, a
		 * 10000-byte body takes reads of 4096, 4096 and 1808 bytes, and then a fourth read ends
		 * the loop.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0) {
					out.append(new String(b, 0, n));
				}
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute()
		{
			// Not cancelable, so the back key can't close it; it is closed only at the end of
			// onPostExecute.
			pDialog = new ProgressDialog(LastDataCard.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// The URL is COMMON_URL plus the search method, with CCID and Number query parameters.
			// Only the number is percent-encoded; CCId is sent exactly as stored.
			StringBuilder sb= new StringBuilder();
			sb.append(UserInfo.COMMON_URL);
			sb.append("GPRSDataCardLastTrans.asmx/DataCardLastTransSearch?");
			sb.append("CCID="+UserInfo.CCId);
			sb.append("&Number="+Uri.encode(mobileNo));
			HttpClient client = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(sb.toString());
			String text = null;
			// Any failure in the request or the read leaves text null, which onPostExecute reports
			// as a server error rather than as an empty result.
			try {
				HttpResponse response = client.execute(httpGet, httpContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			String res = results;
			if (results!=null)
			{
				try
				{
					// A body that isn't a JSON array, or a row missing any of the eleven keys read
					// below, throws here or in the loop and ends in the not-found toast in the
					// catch.
					JSONArray jArray = new JSONArray(res);
					// An empty array is treated as a bad response, and the list keeps whatever it
					// showed before.
					if(jArray.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Wrong Reponse", Toast.LENGTH_LONG).show();
					}
					else
					{	status=new String[jArray.length()];
						date=new String[jArray.length()];
						operator=new String[jArray.length()];
						amount=new String[jArray.length()];
						transid=new String[jArray.length()];
						balance=new String[jArray.length()];
						detail=new String[jArray.length()];
						refundstat=new String[jArray.length()];
						smssent=new String[jArray.length()];
						statmentid=new String[jArray.length()];
						mobno=new String[jArray.length()];
						
					
					// For a 3-element array, i runs from 0 to 2 and fills slot i of every array. A
					// new adapter is attached on each pass, so the one set after the last row is
					// what stays shown. If row 1 lacks a key, the adapter attached after row 0
					// remains, with later slots not yet filled.
					for (int i = 0; i <jArray.length(); i++)
					{	MessageAdapterList adapter;
						JSONObject json_data = jArray.getJSONObject(i);
						status[i]=json_data.getString("status");
						date[i]=json_data.getString("doc");
						operator[i]=json_data.getString("OPEARTOR");
						amount[i]=json_data.getString("TRANS_AMOUNT");
						transid[i]=json_data.getString("tx_id");
						balance[i]=json_data.getString("available_amount");
						detail[i]=json_data.getString("status_detail");
						refundstat[i]=json_data.getString("RefundStat");
						statmentid[i]=json_data.getString("statement_id");
						smssent[i]=json_data.getString("SMS_Sent");
						mobno[i]=json_data.getString("mobile_no");
						adapter= new MessageAdapterList(ac,getApplicationContext(),status,date,operator,amount,transid,balance,detail,refundstat,smssent,statmentid,mobno);
				        listview.setAdapter(adapter);
						}
					}
				}
				catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), "DataCard Number Not Found", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			// Reached on each of the three paths, because all parse errors are caught above, so
			// the dialog from onPreExecute is closed.
			pDialog.dismiss();
		}
	}
	/**
	 * Loads the recent transactions for UserInfo.CCId with no number filter; it runs at startup
	 * and after each swipe refresh.
	 */
	class DTHRechargeTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pDialog;

		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0) {
					out.append(new String(b, 0, n));
				}
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute()
		{
			pDialog = new ProgressDialog(LastDataCard.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			StringBuilder sb= new StringBuilder();
			String CCID=UserInfo.CCId;
			sb.append(UserInfo.COMMON_URL);
			// Same base URL as the search, but this method takes only the CCID parameter.
			sb.append("GPRSDataCardLastTrans.asmx/DataCardLastTrans?");
			sb.append("CCID="+CCID);
			HttpClient client = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(sb.toString());
			String text = null;
			try
			{
				HttpResponse response = client.execute(httpGet, httpContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results)
		{
			String res = results;
			if (results!=null)
			{
				try
				{
					// The raw response is logged before parsing, so a body that fails to parse can
					// still be seen in the log.
					Log.i("Last five result",res);
					JSONArray jArray = new JSONArray(res);
					if(jArray.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Wrong Reponse", Toast.LENGTH_LONG).show();
					}
					else
					{	status=new String[jArray.length()];
						date=new String[jArray.length()];
						operator=new String[jArray.length()];
						amount=new String[jArray.length()];
						transid=new String[jArray.length()];
						balance=new String[jArray.length()];
						detail=new String[jArray.length()];
						refundstat=new String[jArray.length()];
						smssent=new String[jArray.length()];
						statmentid=new String[jArray.length()];
						mobno=new String[jArray.length()];
						
					
					// Uses the same keys as DataCardSearch and fills the same fields, so the
					// adapter gets rows in the same layout whichever task ran.
					for (int i = 0; i <jArray.length(); i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						status[i]=json_data.getString("status");
						date[i]=json_data.getString("doc");
						operator[i]=json_data.getString("OPEARTOR");
						amount[i]=json_data.getString("TRANS_AMOUNT");
						transid[i]=json_data.getString("tx_id");
						balance[i]=json_data.getString("available_amount");
						detail[i]=json_data.getString("status_detail");
						refundstat[i]=json_data.getString("RefundStat");
						smssent[i]=json_data.getString("SMS_Sent");
						statmentid[i]=json_data.getString("statement_id");
						mobno[i]=json_data.getString("mobile_no");
						if(status!=null){
						MessageAdapterList	adapter= new MessageAdapterList(ac,getApplicationContext(),status,date,operator,amount,transid,balance,detail,refundstat,smssent,statmentid,mobno);
					    listview.setAdapter(adapter);	
					       adapter.notifyDataSetChanged();
						}
					}
				}}
				catch (Exception e)
				{
					// The toast text differs from the search's catch, though both cover the same
					// parse failures.
					Toast.makeText(getApplicationContext(), "Record Not Found", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			// Closes this task's own dialog on each path, as DataCardSearch does.
			pDialog.dismiss();
		}
	}
}
