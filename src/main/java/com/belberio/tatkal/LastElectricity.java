/*
 * Shows recent electricity transactions for the account in UserInfo.CCId and lets the user search
 * them by consumer number. onCreate starts ElectricityTask at once and after each swipe refresh,
 * and the search button starts SearchMobileNo with the entered text. Both tasks fetch a JSON array
 * over HTTP GET off the UI thread, then in onPostExecute fill the activity's nine parallel arrays
 * and attach a new lastfiveelctricityadapter to the list. The two tasks share those array fields,
 * so the task that finishes last sets what the list shows.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class LastElectricity extends Activity {

	ListView listview;
	EditText textMobile;
	String mobileNo;
	/**
	 * These are parallel arrays with index i as one row. company holds ServiceType.
	 */
	String[] status,date,company,amount,unit,cname,cnumber,mobno,trnxid;
	Button btnSearch;
	/**
	 * Each task declares its own pDialog, which hides this field inside that task's methods.
	 */
	ProgressDialog pDialog;
	SparseArray<Group> groups = new SparseArray<Group>();
	SwipeRefreshLayout  swipeView;
	Activity ac;
	LinearLayout mainLayout;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares its layout with the data-card screen; only the input hint is changed here.
		setContentView(R.layout.activity_last_five_list);
		
		btnSearch=(Button)findViewById(R.id.btn_search);
		textMobile=(EditText)findViewById(R.id.editmobile);
		listview=(ListView)findViewById(R.id.messagelist);

		textMobile.setHint("Consumer Number");
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input is rejected with an inline error, and no request is made.
				if (textMobile.getText().toString().trim().length() == 0)
				{
					textMobile.setError("Please Enter the Mobile Number!");
					textMobile.setText("");
				} 
				else
				{
					// Saved untrimmed for SearchMobileNo to read; clearing the box after execute
					// doesn't change the saved value.
					mobileNo=textMobile.getText().toString();
					new SearchMobileNo().execute();
					textMobile.setText("");
				}
			}
		});
		
		// Initial load of the account's recent transactions.
		new ElectricityTask().execute();
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The refresh waits 3000 ms on a Handler bound to the UI thread, then hides
					// the spinner and starts a fresh ElectricityTask from that thread.
					swipeView.setRefreshing(true);
						Log.d("Swipe", "Refreshing Number");
						(new Handler()).postDelayed(new Runnable() {
						@Override public void run() {
						swipeView.setRefreshing(false);
						new ElectricityTask().execute();
					}
					    }, 3000);
					}
		});
	}
	/**
	 * Searches electricity transactions by consumer number.
	 */
	class SearchMobileNo extends AsyncTask<Void, Void, String> {
		// Each task shows and dismisses its own dialog: a refresh may start while a search runs.
		ProgressDialog pDialog;
		/**
		 * Appends each chunk of up to 4096 bytes, decoded with the default charset, until read
		 * returns -1. An empty body gives an empty string, which then fails JSONArray parsing.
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
			// The user can't cancel it; onPostExecute dismisses it on every branch.
			pDialog = new ProgressDialog(LastElectricity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// consumerNo is percent-encoded with Uri.encode so spaces or symbols in the typed text
			// don't break the query; CCID is appended as is.
			StringBuilder sb= new StringBuilder();
			sb.append(UserInfo.COMMON_URL);
			sb.append("GPRSElecticityLastTrans.asmx/ElectricitySearchByConsumerNo?");
			sb.append("CCID="+UserInfo.CCId);
			sb.append("&consumerNo="+Uri.encode(mobileNo));
			HttpClient client = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(sb.toString());
			// Stays null if the request or the read throws, and onPostExecute shows the
			// administrator message for that case.
			String text = null;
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
					Log.i("search  results",res);
					// Text that isn't an array throws JSONException, which the catch below
					// handles; its toast appends the exception message.
					JSONArray jArray = new JSONArray(res);
					// An empty array gives the bad-response toast and leaves the previous list in
					// place.
					if(jArray.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Wrong Reponse", Toast.LENGTH_LONG).show();
					}
					else
					{	
						// All nine arrays are sized to the row count before the loop; for example,
						// 4 rows give nine arrays of length 4.
						mobno=new String[jArray.length()];
						company=new String[jArray.length()];
						unit=new String[jArray.length()];
						status=new String[jArray.length()];
						date=new String[jArray.length()];
						amount=new String[jArray.length()];
						cname=new String[jArray.length()];
						cnumber=new String[jArray.length()];
						trnxid=new String[jArray.length()];
					// The keys here are capitalised differently from the data-card service (Mobno,
					// DOC, TrnsID). Any missing key stops the loop with a JSONException.
					for (int i = 0; i <jArray.length(); i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						mobno[i]=json_data.getString("Mobno");
						status[i]=json_data.getString("Status");
						company[i]=json_data.getString("ServiceType");
						unit[i]=json_data.getString("Unit");
						date[i]=json_data.getString("DOC");
						amount[i]=json_data.getString("Amount");
						cname[i]=json_data.getString("Cname");
						cnumber[i]=json_data.getString("Cnumber");
						trnxid[i]=json_data.getString("TrnsID");
						if(status!=null){
						// The argument order puts mobno before cnumber, unlike the field
						// declaration, so any change must follow the adapter constructor's order.
						lastfiveelctricityadapter	adapter= new lastfiveelctricityadapter(ac,LastElectricity.this,status,date,company,amount,unit,cname,mobno,cnumber,trnxid);
					    listview.setAdapter(adapter);	
						}
					}
				}}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), "Record Not Found"+e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			pDialog.dismiss();
		}
	}
	/**
	 * Loads the CCID's recent electricity transactions.
	 */
	class ElectricityTask extends AsyncTask<Void, Void, String> {
		/**
		 * Hides the activity's pDialog field inside this task, so each load has its own dialog.
		 */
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
			pDialog = new ProgressDialog(LastElectricity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			StringBuilder sb= new StringBuilder();
			sb.append(UserInfo.COMMON_URL);
			// Same service as the search, but this method takes only CCID.
			sb.append("GPRSElecticityLastTrans.asmx/ElecticityLastTrans?");
			sb.append("CCID="+UserInfo.CCId);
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
					// Logs the raw body before parsing, so it can be seen when the parse fails.
					Log.i("last five results",res);
					JSONArray jArray = new JSONArray(res);
					if(jArray.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Wrong Reponse", Toast.LENGTH_LONG).show();
					}
					else
					{	
						mobno=new String[jArray.length()];
						company=new String[jArray.length()];
						unit=new String[jArray.length()];
						status=new String[jArray.length()];
						date=new String[jArray.length()];
						amount=new String[jArray.length()];
						cname=new String[jArray.length()];
						cnumber=new String[jArray.length()];
						trnxid=new String[jArray.length()];
					// Reads the same nine keys as SearchMobileNo in a different order. Each value
					// goes to slot i by name, so the order only matters when a key is missing,
					// where it decides which arrays already hold row i.
					for (int i = 0; i <jArray.length(); i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						mobno[i]=json_data.getString("Mobno");
						status[i]=json_data.getString("Status");
						company[i]=json_data.getString("ServiceType");
						unit[i]=json_data.getString("Unit");
						cnumber[i]=json_data.getString("Cnumber");
						trnxid[i]=json_data.getString("TrnsID");
						date[i]=json_data.getString("DOC");
						amount[i]=json_data.getString("Amount");
						cname[i]=json_data.getString("Cname");
						if(status!=null){
							lastfiveelctricityadapter adapter= new lastfiveelctricityadapter(ac,LastElectricity.this,status,date,company,amount,unit,cname,mobno,cnumber,trnxid);
							listview.setAdapter(adapter);	
							adapter.notifyDataSetChanged();
						}
					}
				}}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), "Record Not Found"+e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			// Reached on each branch, so the dialog from onPreExecute closes even after a parse
			// error.
			pDialog.dismiss();
		}
	}
}
