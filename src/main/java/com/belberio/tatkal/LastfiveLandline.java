/*
 * Screen that lists recent landline bill-payment transactions. On creation, and again three
 * seconds after each swipe-to-refresh, MobileRechargeTask fetches recent transactions for the CCID
 * held in UserInfo. The search button instead runs SearchMobileNo for the typed number. Both tasks
 * issue an HTTP GET off the main thread, then parse the body as a JSON array on the main thread.
 * They refill the shared parallel String arrays and bind them to the list through
 * LastFiveLandlineAdapter. Each task owns a non-cancelable progress dialog that it shows before
 * the request and dismisses after the result is handled.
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

public class LastfiveLandline extends Activity
{
	Context loaclcontext=this;
	EditText textMobile;
	Activity ac;
	Button btnSearch;
	TextView textTiltle;
	LinearLayout mainLayout;
	ListView listview;
	SwipeRefreshLayout swipeView;
	/**
	 * Parallel arrays indexed by position in the last JSON response; both tasks replace them
	 * together, so index i across them describes one transaction, and refundstat holds the value
	 * of the mobile_no key.
	 */
	String[] status;
	String[] date;
	String[] operator;
	String[] amount;
	String[] transid;
	String[] balance;
	String[] detail;
	String[] refundstat;
	String[] smssent;
	String[] statmentid;
	String[] mobno;
	/**
	 * Number captured from the input before the field is cleared; SearchMobileNo reads it on its
	 * background thread.
	 */
	String mobileNo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);
		UserInfo.context = this;
		// Kept so the adapter receives the activity both as ac and as LastfiveLandline.this.
		ac=this;
		btnSearch=(Button)findViewById(R.id.btn_search);
		textMobile=(EditText)findViewById(R.id.editmobile);
		textTiltle=(TextView)findViewById(R.id.texttiltle);
		mainLayout=(LinearLayout)findViewById(R.id.layout);
		listview=(ListView)findViewById(R.id.messagelist);
		
		textMobile.setHint("Landline Number");
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Whitespace-only input counts as empty, so the field is flagged and cleared
				// instead of starting a search.
				if (textMobile.getText().toString().trim().length() == 0)
				{
					textMobile.setError("Please Enter the Mobile Number!");
					textMobile.setText("");
				}
				else
				{
					
					// The untrimmed text is stored. Clearing the field right after execute does
					// not affect the search, because the task reads mobileNo, not the EditText.
					mobileNo= textMobile.getText().toString();
					SearchMobileNo smn=new SearchMobileNo();
					smn.execute();
					textMobile.setText("");
				}
			}
		});
		
		
		// First load with no number filter, so the list is populated as soon as the screen opens.
		new MobileRechargeTask().execute();
		
		
		//swipe
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
		
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{	
			@Override
			public void onRefresh()
			{
				// The spinner is shown for a fixed 3000 ms, then hidden and a fresh
				// MobileRechargeTask started; the task's own dialog covers the actual request
				// time.
				swipeView.setRefreshing(true);
				Log.d("Swipe", "Refreshing Number");
				(new Handler()).postDelayed(new Runnable() 
				{
					@Override
					public void run()
					{
						swipeView.setRefreshing(false);				
						new MobileRechargeTask().execute();
					}				
				}, 3000);
			}
		});
		
	}
	
	/**
	 * Searches transactions for the entered number: builds the search URL from
	 * UserInfo.COMMON_URL, the CCID and the URI-encoded mobileNo, and on success replaces the
	 * list's data with the matches.
	 */
	class SearchMobileNo extends AsyncTask<Void, Void, String>{
		// Each task shows and dismisses its own dialog: a refresh may start while a search runs.
		ProgressDialog pDialog;

		/**
		 * Reads the response body in 4096-byte chunks until read returns -1 or 0, decoding each
		 * chunk separately with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)throws IllegalStateException, IOException 
		{
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			// Starting at 1 only makes the loop body run at least once.
			int n = 1;
			while (n > 0)
			{
				byte[] b = new byte[4096];
				n = in.read(b);
				
				if (n > 0) 
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}
		
		protected void onPreExecute() 
		{		
			pDialog = new ProgressDialog(LastfiveLandline.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			// Only the number is URI-encoded; CCId is inserted into the query as it is.
			String url = UserInfo.COMMON_URL + "GPRSTelephoneBillLastTrans.asmx/TelephoneLastTransSearch?CCID=" + UserInfo.CCId + "&Number=" + Uri.encode(mobileNo);
			// Stays null if execute or the body read throws, which onPostExecute reports as an
			// administrator error.
			String responseString=null;

			HttpClient client = new DefaultHttpClient();
			
			HttpContext localContext = new BasicHttpContext();
			
			HttpGet httpGet = new HttpGet(url);
			
			try
			{  
				
				HttpResponse response = client.execute(httpGet, localContext);			
				HttpEntity entity = response.getEntity();
				responseString = getASCIIContentFromEntity(entity);
			}			
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return responseString;
		}
		
		/**
		 * Runs on the UI thread. Null means the request failed, an empty array is reported as a
		 * wrong response, and any JSON or missing-key error becomes "Mobile Number Not Found". The
		 * dialog is dismissed on every path.
		 */
		protected void onPostExecute(String result) 
		{
			if (result != null)
			{	
				try
				{
					JSONArray jArr = new JSONArray(result);
					if(jArr.length() == 0)
					{
						Toast.makeText(getApplicationContext(), "Wrong Reponse",Toast.LENGTH_LONG).show();
					}
					else
					{
						// Every array is sized to the response length before filling; for example,
						// three JSON objects give eleven arrays of length 3.
						status = new String[jArr.length()];
						date = new String[jArr.length()];
						operator = new String[jArr.length()];
						amount = new String[jArr.length()];
						transid = new String[jArr.length()];
						balance = new String[jArr.length()];
						detail = new String[jArr.length()];
						refundstat = new String[jArr.length()]; 
						smssent = new String[jArr.length()]; 
						statmentid = new String[jArr.length()];
						mobno= new String[jArr.length()];

						for(int i=0; i<jArr.length();i++)
						{
							JSONObject json_data = jArr.getJSONObject(i);
							// getString throws on a missing key, so one incomplete object jumps to
							// the catch. The adapter bound in an earlier iteration stays on the
							// list, with later indices still null.
							status[i] = json_data.getString("status");	
							date[i] = json_data.getString("doc");	
							operator[i]= json_data.getString("OPEARTOR");	
							amount[i]=json_data.getString("TRANS_AMOUNT");	
							transid[i]=json_data.getString("tx_id");	
							balance[i]=json_data.getString("AVAILABLE_AMOUNT");	
							detail[i]=json_data.getString("status_detail");	
							refundstat[i]=json_data.getString("mobile_no");
							mobno[i]=json_data.getString("TelePhoneNo");

							// The adapter is rebuilt on every iteration with the full-length
							// arrays, so only the last pass binds a completely filled set.
							if (status.toString() != null)
							{

								LastFiveLandlineAdapter adapter = new LastFiveLandlineAdapter(ac,LastfiveLandline.this, status, date, operator, amount,transid, balance, detail, refundstat, mobno);
								listview.setAdapter(adapter); 
							}
						}
					}
				}
				catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), "Mobile Number Not Found",Toast.LENGTH_LONG).show();
				}
			}
			else 
			{
				Toast.makeText(getApplicationContext(), "Error contact Administrator",Toast.LENGTH_LONG).show();
			}
			pDialog.dismiss();
		}	
	}
	
	/**
	 * Fetches recent transactions for the CCID without a number filter; runs from onCreate and
	 * after each swipe refresh.
	 */
	public class MobileRechargeTask extends AsyncTask<Void, Void, String>{
		ProgressDialog pDialog;

		protected String getASCIIContentFromEntity(HttpEntity entity)throws IllegalStateException, IOException {

			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0)
			{
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0) 
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}
		
		protected void onPreExecute() 
		{		
			pDialog = new ProgressDialog(LastfiveLandline.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			// Integer.parseInt runs outside the try, so a non-numeric CCId throws
			// NumberFormatException out of doInBackground itself rather than returning null.
			String url = UserInfo.COMMON_URL + "GPRSTelephoneBillLastTrans.asmx/TelephoneBillLastTrans?CCID=" + Integer.parseInt(UserInfo.CCId);

			String responseString=null;

			HttpClient client = new DefaultHttpClient();
			
			HttpContext localContext = new BasicHttpContext();
			
			HttpGet httpGet = new HttpGet(url);
			
			try
			{  
				
				HttpResponse response = client.execute(httpGet, localContext);			
				HttpEntity entity = response.getEntity();
				responseString = getASCIIContentFromEntity(entity);
			}			
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return responseString;
		}
		
		protected void onPostExecute(String result) 
		{
			if (result != null)
			{	
				try
				{
					// Logs the raw response body before parsing.
					Log.i("last five results", result);
					JSONArray jArr = new JSONArray(result);
					if(jArr.length()==0)
					{
						Toast.makeText(getApplicationContext(), "Wrong Reponse",Toast.LENGTH_LONG).show();
					}
					else
					{
						status = new String[jArr.length()];
						date = new String[jArr.length()];
						operator = new String[jArr.length()];
						amount = new String[jArr.length()];
						transid = new String[jArr.length()];
						balance = new String[jArr.length()];
						detail = new String[jArr.length()];
						refundstat = new String[jArr.length()]; 
						smssent = new String[jArr.length()]; 
						statmentid = new String[jArr.length()];
						mobno= new String[jArr.length()];

						for(int i=0; i<jArr.length();i++)
						{
							JSONObject json_data = jArr.getJSONObject(i);
							status[i] = json_data.getString("status");	
							date[i] = json_data.getString("doc");	
							operator[i]= json_data.getString("OPEARTOR");	
							amount[i]=json_data.getString("TRANS_AMOUNT");	
							transid[i]=json_data.getString("tx_id");	
							balance[i]=json_data.getString("AVAILABLE_AMOUNT");	
							detail[i]=json_data.getString("status_detail");	
							refundstat[i]=json_data.getString("mobile_no");
							mobno[i]=json_data.getString("TelePhoneNo");

							if (status != null)
							{
								LastFiveLandlineAdapter adapter = new LastFiveLandlineAdapter(ac,LastfiveLandline.this, status, date, operator, amount,transid, balance, detail, refundstat, mobno);
								listview.setAdapter(adapter); 
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				catch(Exception e)
				{
					// Unlike SearchMobileNo, the exception message is appended to the toast text.
					Toast.makeText(getApplicationContext(), "Record Not Found" + e.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
			else 
			{
				Toast.makeText(getApplicationContext(), "Error Contact Administrator",Toast.LENGTH_LONG).show();
			}
			// Reached on every path, so the dialog never stays up after a result.
			pDialog.dismiss();
		}	
	}
}
