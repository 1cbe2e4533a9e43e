/*
 * Lists the account's metro card recharge transactions and lets the user filter them by card
 * number. WaterBillTask requests the full report, with an empty cardNo, at start and on each swipe
 * refresh. SearchInsurance requests the same endpoint with the typed number. Both post the account
 * id plus the login, password and pin from UserInfo, read the reply as text, parse it as a JSON
 * array into the activity's shared parallel String arrays, and bind those to MetroadapterList.
 * Because the arrays are shared fields, whichever task finishes last decides what the list shows.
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
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastFiveMetroReport extends Activity {
	String mobileNo;
	String[] status, date, amount, transid, statmentid,
			mobno, policyno, company;
	Button btnSearch;
	EditText editMobile;
	ListView listview;
	SwipeRefreshLayout swipeView;
	Activity ac;
	LinearLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);

		editMobile = (EditText) findViewById(R.id.editmobile);
		btnSearch = (Button) findViewById(R.id.btn_search);
		listview = (ListView) findViewById(R.id.messagelist);
		editMobile.setHint("Card Number");

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is only whitespace is rejected. Accepted text is copied untrimmed
				// into mobileNo, which SearchInsurance reads on its background thread.
				if (editMobile.getText().toString().trim().length() == 0) {
					editMobile.setError("Enter Search Number!");
					editMobile.setText("");
				} else {
					mobileNo = editMobile.getText().toString();
					new SearchInsurance().execute();
					// Clearing the field does not affect the running search, which uses the copy
					// in mobileNo.
					editMobile.setText("");
				}
			}
		});

		// The first load starts here, before the swipe listener is attached.
		new WaterBillTask().execute();

		// Swipe refresh listener section
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeView.setRefreshing(true);
				Log.d("Swipe", "Refreshing Number");
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
						new WaterBillTask().execute();

					}
				}, 3000);
			}
		});
	}

	SparseArray<Group> groups = new SparseArray<Group>();

	class WaterBillTask extends AsyncTask<Void, Void, String> {
		// Each task shows and dismisses its own dialog: a refresh may start while a search runs.
		ProgressDialog pDialog;

		// Converting response entity to string
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			// Reads 4096-byte chunks until read returns 0 or -1 at end of stream. Each chunk is
			// decoded with the platform default charset.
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

		// before calling async task
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LastFiveMetroReport.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// cardNo is sent empty, which is the only query difference from SearchInsurance. The
			// other values pass through Uri.encode, so reserved characters stay inside their own
			// parameter.
			String url = UserInfo.COMMON_URL
					+ "MetroCardRecharge.asmx/metroCardRechargeReport?ccid="
					+ Uri.encode(UserInfo.CCId) + "&cardNo=&ttkLoginId="
					+ Uri.encode(UserInfo.txtUname) + "&ttkPassword=" + Uri.encode(UserInfo.txtPass)
					+ "&ttkPin=" + Uri.encode(UserInfo.txtPin);

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			// UserInfo.post builds the POST request for the full URL, and this client only
			// executes it.
			HttpPost httpPost = UserInfo.post(url);
			String text = null;
			try {
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		// After calling async task
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				try {
					Log.i("last five results", result);
					// A reply that is not a JSON array, or an entry missing any key read below,
					// throws and lands in the catch that shows "Record Not Found" with the
					// exception message.
					JSONArray array = new JSONArray(result);
					if (array.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Wrong Reponse", Toast.LENGTH_LONG).show();
					} else {

						// Every array is sized to the reply length before filling, so
						// MetroadapterList receives parallel arrays of equal length.
						mobno = new String[array.length()];
						company = new String[array.length()];
						policyno = new String[array.length()];
						status = new String[array.length()];
						date = new String[array.length()];
						amount = new String[array.length()];
						statmentid = new String[array.length()];
						transid = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject json_data = array.getJSONObject(i);
							mobno[i] = json_data.getString("MobileNumber");
							company[i] = json_data.getString("metroName");
							policyno[i] = json_data.getString("CardNumber");
							status[i] = json_data.getString("STATUS");
							date[i] = json_data.getString("DOC");
							amount[i] = json_data.getString("amount");
							transid[i] = json_data.getString("trnsid");
							statmentid[i] = json_data.getString("Reason");
							// The adapter is rebuilt and set on each pass, and after the last pass
							// it covers every filled row.
							if (status != null) {
								MetroadapterList adapter = new MetroadapterList(
										ac, LastFiveMetroReport.this, status,
										date, company, amount, policyno,
										statmentid, mobno, transid);

								listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();

							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Record Not Found" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Error contact Administrator", Toast.LENGTH_LONG)
						.show();
			}
			// Runs on every path, including the empty-reply and parse-failure branches, since the
			// user cannot cancel the dialog.
			pDialog.dismiss();
		}

	}

	/**
	 * Follows WaterBillTask step for step, but sends the typed card number and reads a different
	 * key for the mobile column.
	 */
	class SearchInsurance extends AsyncTask<Void, Void, String> {
		ProgressDialog pDialog;

		// Converting response entity to string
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

		// before calling async task
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LastFiveMetroReport.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// Encode the user-entered card number so it cannot alter the query
			String cardNo;
			try {
				cardNo = URLEncoder.encode(mobileNo, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this fallback to the raw number is not reached
				// in practice.
				cardNo = mobileNo;
			}
			String url = UserInfo.COMMON_URL
					+ "MetroCardRecharge.asmx/metroCardRechargeReport?ccid="
					+ Uri.encode(UserInfo.CCId) + "&cardNo=" + cardNo + "&ttkLoginId="
					+ Uri.encode(UserInfo.txtUname) + "&ttkPassword=" + Uri.encode(UserInfo.txtPass)
					+ "&ttkPin=" + Uri.encode(UserInfo.txtPin);

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = UserInfo.post(url);
			String text = null;
			try {
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		}

		// After calling async task
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				try {
					Log.i("last five results", result);
					JSONArray array = new JSONArray(result);
					if (array.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Wrong Reponse", Toast.LENGTH_LONG).show();
					} else {

						mobno = new String[array.length()];
						company = new String[array.length()];
						policyno = new String[array.length()];
						status = new String[array.length()];
						date = new String[array.length()];
						amount = new String[array.length()];
						statmentid = new String[array.length()];
						transid = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject json_data = array.getJSONObject(i);
							// Here the mobile column is filled from emailId, whereas the full
							// report reads MobileNumber.
							mobno[i] = json_data.getString("emailId");
							company[i] = json_data.getString("metroName");
							policyno[i] = json_data.getString("CardNumber");
							status[i] = json_data.getString("STATUS");
							date[i] = json_data.getString("DOC");
							amount[i] = json_data.getString("amount");
							transid[i] = json_data.getString("trnsid");
							statmentid[i] = json_data.getString("Reason");
							if (status != null) {
								MetroadapterList adapter = new MetroadapterList(
										ac, LastFiveMetroReport.this, status,
										date, company, amount, policyno,
										statmentid, mobno, transid);

								// No notifyDataSetChanged follows here, as it does in
								// WaterBillTask; the list draws a newly set adapter anyway.
								listview.setAdapter(adapter);

							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Record Not Found" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Error contact Administrator", Toast.LENGTH_LONG)
						.show();
			}
			pDialog.dismiss();
		}

	}

}
