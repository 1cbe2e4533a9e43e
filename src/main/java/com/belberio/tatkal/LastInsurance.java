/*
 * Lists the logged-in CCID's insurance premium payments. The first load, every pull-to-refresh and
 * every search each start their own InsuranceReportTask. The task posts the CCID, the login
 * credentials and an optional policy number, parses the reply as a JSON array and rebuilds the
 * seven parallel arrays that lastfiveinsuranceadapter displays. Because each task owns its
 * progress dialog and ends the refresh spinner itself, loads can overlap, and whichever finishes
 * last with a reply sets what the list shows.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Report of the current CCID's insurance premium payments. The list loads on open and on
 * pull-to-refresh; the search button lists the payments of one policy number. Started from
 * ReportGPRS with no extras and not finished there, so Back returns to that menu.
 */
public class LastInsurance extends Activity {
	EditText editPolicy;
	Button btnSearch;
	ListView listview;
	SwipeRefreshLayout swipeView;
	/** Parallel arrays, index i is one row of lastfiveinsuranceadapter. */
	String[] status, date, company, amount, policyno, statmentid, mobno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_insurance);
		editPolicy = (EditText) findViewById(R.id.editmobile);
		btnSearch = (Button) findViewById(R.id.btn_search);
		listview = (ListView) findViewById(R.id.messagelist);
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The policy number is captured before the field is cleared, so clearing it does
				// not affect the running task. Input made only of spaces trims to empty and is
				// rejected.
				String policyNo = editPolicy.getText().toString().trim();
				if (policyNo.length() == 0) {
					editPolicy.setError("Enter Policy Number!");
					editPolicy.setText("");
				} else {
					new InsuranceReportTask(policyNo).execute();
					editPolicy.setText("");
				}
			}
		});

		swipeView.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always reloads the unfiltered list, dropping any policy filter from an
				// earlier search.
				new InsuranceReportTask("").execute();
			}
		});

		// The screen fills on open with the same query a pull-to-refresh sends.
		new InsuranceReportTask("").execute();
	}

	/**
	 * POST InsuranceBillInfo.asmx/insuranceBillReport. An empty policyNo lists every insurance
	 * payment of the CCID; otherwise only those of that policy.
	 */
	class InsuranceReportTask extends AsyncTask<Void, Void, String> {
		String policyNo;
		// Each task shows and dismisses its own dialog: a refresh may start while a search runs.
		ProgressDialog pDialog;

		InsuranceReportTask(String policyNo) {
			this.policyNo = policyNo;
		}

		/**
		 * Collects the body in 4096-byte reads until no more bytes arrive, decoding each chunk
		 * with the default charset. An empty body yields "", which new JSONArray later rejects.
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
			pDialog = new ProgressDialog(LastInsurance.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Uri.encode keeps characters such as spaces or '&' in the policy number or
			// credentials from splitting the query. UserInfo's login id, password and PIN
			// accompany every request.
			String url = UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/insuranceBillReport?ccid="
					+ Uri.encode(UserInfo.CCId) + "&policyNo=" + Uri.encode(policyNo)
					+ "&ttkLoginId=" + Uri.encode(UserInfo.txtUname)
					+ "&ttkPassword=" + Uri.encode(UserInfo.txtPass)
					+ "&ttkPin=" + Uri.encode(UserInfo.txtPin);
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			String text = null;
			// A network or read error is only printed, and the null result becomes the "Error
			// contact Administrator" toast in onPostExecute.
			try {
				HttpPost httpPost = UserInfo.post(url);
				HttpEntity entity = httpClient.execute(httpPost, localContext).getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			// Done before any parsing, so the dialog and the refresh indicator always stop, even
			// when the reply is malformed.
			pDialog.dismiss();
			swipeView.setRefreshing(false);
			if (results != null) {
				try {
					Log.i("last insurance results", results);
					JSONArray jArray = new JSONArray(results);
					// No rows clears the list rather than leaving the previous report on screen.
					if (jArray.length() == 0) {
						listview.setAdapter(null);
						Toast.makeText(getApplicationContext(), "Record Not Found", Toast.LENGTH_LONG).show();
					} else {
						// Sized to the reply each time; position i in every array belongs to the
						// same payment row, which is the order the adapter expects.
						status = new String[jArray.length()];
						date = new String[jArray.length()];
						company = new String[jArray.length()];
						amount = new String[jArray.length()];
						policyno = new String[jArray.length()];
						statmentid = new String[jArray.length()];
						mobno = new String[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							// The keys are case-sensitive as the server sends them; a row missing
							// any of them throws, so no row of that reply is shown.
							status[i] = jsonObject.getString("STATUS");
							date[i] = jsonObject.getString("DOC");
							company[i] = jsonObject.getString("ServiceType");
							amount[i] = jsonObject.getString("amount");
							policyno[i] = jsonObject.getString("PolicyNo");
							statmentid[i] = jsonObject.getString("trnsid");
							mobno[i] = jsonObject.getString("Mobno");
						}
						lastfiveinsuranceadapter adapter = new lastfiveinsuranceadapter(LastInsurance.this,
								LastInsurance.this, status, date, company, amount, policyno, statmentid, mobno);
						listview.setAdapter(adapter);
					}
				} catch (Exception e) {
					// Reached on malformed JSON or a missing key. The message is appended to the
					// toast and the earlier list stays in place.
					Toast.makeText(getApplicationContext(), "Record Not Found " + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
