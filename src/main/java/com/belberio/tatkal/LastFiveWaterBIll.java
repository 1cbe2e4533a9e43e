/*
 * Loads water bill report records from a remote service and shows them in a list, either
 * unfiltered when the screen opens or after a swipe refresh, or narrowed to a number typed into
 * the search box. Both background tasks build a query URL from UserInfo's base URL and login
 * fields, post it, read the whole reply as text, and parse it as a JSON array. Parsing refills the
 * activity's parallel string arrays and binds them to the list through a
 * WaterBillReportAdapterList. Both tasks write the same arrays, so whichever finishes last decides
 * what the list shows; a search reads mobileNo, which the click handler sets before starting it.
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
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastFiveWaterBIll extends Activity{
	SparseArray<Group> groups = new SparseArray<Group>();
	String mobileNo;
	EditText editMobile;
	Button btnSearch;
	Activity ac;
	/**
	 * Parallel arrays: index i in each holds one field of record i, and all are reallocated
	 * together on every non-empty reply.
	 */
	String[] mobno,company,status,statmentid,policyno,date,amount;//for the last water bill records
	ListView listview;
	LinearLayout mainLayout;
	SwipeRefreshLayout swipeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);
		editMobile=(EditText) findViewById(R.id.editmobile);
		btnSearch=(Button) findViewById(R.id.btn_search);
		listview=(ListView) findViewById(R.id.messagelist);
		editMobile.setHint("CCN Number");
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected and cleared, so no search starts with a blank
				// number.
				if (editMobile.getText().toString().trim().length() == 0) {
					editMobile.setError("Enter Search Number!");
					editMobile.setText("");
				} else {
					// The untrimmed text is stored before the field is cleared, and the task reads
					// mobileNo rather than the EditText, so clearing it does not change the query.
					mobileNo = editMobile.getText().toString();
					new SearchInsurance().execute();
					editMobile.setText("");
				}
			}
		});
		// The first load runs as soon as the screen is created, with no number filter.
		new WaterBillTask().execute();
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// The spinner stays up for 3000 ms on the main thread; only after that delay is it
				// hidden and a fresh fetch started.
				swipeView.setRefreshing(true);
				Log.d("Swipe", "Refreshing Number");
				( new Handler()).postDelayed(new Runnable() {
					public void run() {
						swipeView.setRefreshing(false);
						new WaterBillTask().execute();
					}
				}, 3000);
			}
		});
	}
	class WaterBillTask extends AsyncTask<Void, Void, String> {
		// Each task shows and dismisses its own dialog: a refresh may start while a search runs.
		ProgressDialog pDialog;
		/**
		 * Reads 4096-byte chunks until read returns a non-positive count, turning each chunk into
		 * text with the platform default charset.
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
			pDialog = new ProgressDialog(LastFiveWaterBIll.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// ccnNo is sent empty here, while SearchInsurance fills it with the typed number.
			String URL = UserInfo.COMMON_URL+"waterBillPayment.asmx/waterBillReport?ccid="+Uri.encode(UserInfo.CCId)+"&ccnNo=&ttkLoginId="+Uri.encode(UserInfo.txtUname)+ "&ttkPassword="+Uri.encode(UserInfo.txtPass)+"&ttkPin="+
					Uri.encode(UserInfo.txtPin);
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = UserInfo.post(URL);
			String text = null;
			// Any network or read failure leaves text null, which onPostExecute reports as the
			// administrator error toast.
			try {
				HttpEntity entity = httpClient.execute(httpPost,
						localContext).getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			// Three outcomes: a null reply gives the administrator toast, an empty array gives
			// "Wrong Reponse", and bad JSON or a missing key gives "Record Not Found" with the
			// exception message.
			if (results != null) {
				try {
					Log.i("last five results",results);
					JSONArray jArray = new JSONArray(results);
					if(jArray.length()==0){
						Toast.makeText(getApplicationContext(), "Wrong Reponse", Toast.LENGTH_LONG).show();
					}else{

						// Each array gets one slot per record, so a reply of 3 objects gives seven
						// arrays of length 3.
						mobno = new String[jArray.length()];
						company = new String[jArray.length()];
						policyno = new String[jArray.length()];
						status = new String[jArray.length()];
						date = new String[jArray.length()];
						amount = new String[jArray.length()];
						statmentid=new String[jArray.length()];

						for (int i = 0; i < jArray.length(); i++)
						{
							JSONObject jsonObject = jArray.getJSONObject(i);
							// getString throws when a key is absent, which ends the loop and jumps
							// to the catch, leaving any adapter set in earlier iterations in
							// place.
							mobno[i] = jsonObject.getString("Mobno");
							company[i] = jsonObject.getString("ServiceType");
							policyno[i] = jsonObject.getString("CCNNo");
							status[i] = jsonObject.getString("STATUS");
							date[i] = jsonObject.getString("DOC");
							amount[i] = jsonObject.getString("amount");
							// In this task the last column comes from "trnsid"; the search task
							// fills it from "Reason".
							statmentid[i]=jsonObject.getString("trnsid");
							if (status != null) {
								WaterBillReportAdapterList adapter = new WaterBillReportAdapterList(ac,LastFiveWaterBIll.this, status, date, company, amount,policyno,statmentid,mobno);
								listview.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Record Not Found"+e.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator",
						Toast.LENGTH_LONG).show();
			}
			// Reached on every path because all exceptions are caught above, so the dialog is
			// always dismissed.
			pDialog.dismiss();
		}
	}
	class SearchInsurance extends AsyncTask<Void, Void, String> {
		ProgressDialog pDialog;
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
			pDialog = new ProgressDialog(LastFiveWaterBIll.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// the entered number is encoded so it cannot break or extend the query string
			String URL = UserInfo.COMMON_URL+"waterBillPayment.asmx/waterBillReport?ccid="+Uri.encode(UserInfo.CCId)+"&ccnNo="+URLEncoder.encode(mobileNo)+"&ttkLoginId="+Uri.encode(UserInfo.txtUname)+
					"&ttkPassword="+Uri.encode(UserInfo.txtPass)+"&ttkPin="+Uri.encode(UserInfo.txtPin);
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = UserInfo.post(URL);
			String text = null;
			try {
				HttpEntity entity = httpClient.execute(httpPost,
						localContext).getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			// Same three outcomes as the unfiltered report: null reply, empty array, or a parse or
			// missing-key failure.
			if (results != null) {
				try {
					Log.i("last five results",results);
					JSONArray jArray = new JSONArray(results);
					if(jArray.length()==0){
						Toast.makeText(getApplicationContext(), "Wrong Reponse", Toast.LENGTH_LONG).show();
					}else{

						// The search result replaces the same arrays the unfiltered report filled,
						// so the list switches to the filtered records.
						mobno = new String[jArray.length()];
						company = new String[jArray.length()];
						policyno = new String[jArray.length()];
						status = new String[jArray.length()];
						date = new String[jArray.length()];
						amount = new String[jArray.length()];
						statmentid=new String[jArray.length()];

						for (int i = 0; i < jArray.length(); i++)
						{
							JSONObject jsonObject = jArray.getJSONObject(i);
							mobno[i] = jsonObject.getString("Mobno");
							company[i] = jsonObject.getString("ServiceType");
							policyno[i] = jsonObject.getString("CCNNo");
							status[i] = jsonObject.getString("STATUS");
							date[i] = jsonObject.getString("DOC");
							amount[i] = jsonObject.getString("amount");
							// For search results the last column shows the "Reason" field instead
							// of a transaction id.
							statmentid[i]=jsonObject.getString("Reason");
							if (status != null) {
								WaterBillReportAdapterList adapter = new WaterBillReportAdapterList(ac,LastFiveWaterBIll.this, status, date, company, amount,policyno,statmentid,mobno);
								listview.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Record Not Found"+e.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator",
						Toast.LENGTH_LONG).show();
			}
			// Runs after every branch, since exceptions are caught inside the try.
			pDialog.dismiss();
		}
	}
}
