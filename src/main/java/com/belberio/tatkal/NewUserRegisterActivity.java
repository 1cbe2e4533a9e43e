/*
 * Registers a new user: the submit button checks the name, password and mobile fields, copies them
 * into fields and runs NewSignTask, which posts them as query parameters to the ActiveFreeUser
 * service on a background thread. The reply is read as a JSON array; a row with a non-empty PinNo
 * sends the user to LoginActivity, otherwise its Status or an error text is shown as a toast. The
 * second button simply returns to LoginActivity. The username, pwd and mobno fields are the state
 * shared between the click handler and the task, and they must be set before the task is
 * constructed.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserRegisterActivity extends Activity {
	EditText textName, textMobileNo, textpass;
	String mobno, username, pwd, status;
	ProgressDialog pDialog;
	Context localcontext;
	Button btnsubmit, btnclear;
	String userName;
	String password;
	/**
	 * userName, password and pin are filled only when the server returns a non-empty PinNo;
	 * nothing else in this file reads them.
	 */
	String pin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_sign_up);

		localcontext = this;

		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		btnsubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fields are checked in the order name, password, mobile; the first blank one
				// (whitespace-only counts as blank) gets the error and focus, and no request is
				// sent.
				if (textName.getText().toString().trim().length() == 0) {
					textName.setError("please Enter User Name!");
					textName.requestFocus();
					return;

				} else if (textpass.getText().toString().trim().length() == 0) {
					textpass.setError("Please Enter Password");
					textpass.requestFocus();
					return;
				}

				else if (textMobileNo.getText().toString().trim().length() == 0) {
					textMobileNo.setError("Please Enter Mobile No");
					textMobileNo.requestFocus();
					return;
				}

				else {
					// The trimmed values must be in these fields before NewSignTask is
					// constructed, because its url field is built from them at construction time;
					// clearing the inputs afterwards therefore does not change the request.
					username = textName.getText().toString().trim();
					pwd = textpass.getText().toString().trim();
					mobno = textMobileNo.getText().toString().trim();
					NewSignTask task = new NewSignTask();
					task.execute();
					textName.setText("");
					textMobileNo.setText("");
					textpass.setText("");
					textName.requestFocus();
				}

			}
		});

		btnclear = (Button) findViewById(R.id.btnclear);
		btnclear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewUserRegisterActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// The EditTexts are looked up after the listeners are attached; this works because the
		// handlers only read them on a click, after onCreate has finished.
		textName = (EditText) findViewById(R.id.textname);
		textMobileNo = (EditText) findViewById(R.id.textmobile);
		textpass = (EditText) findViewById(R.id.textpwd);

		pDialog = new ProgressDialog(this);

	}

	class NewSignTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Built once, when the task object is created; the digits 91 are put before the mobile
		 * number, so 9876543210 is sent as MobileNo=919876543210.
		 */
		String url = UserInfo.COMMON_URL
				+ "GPRSActiveFreeUser.asmx/ActiveFreeUser?CCName=freeUser&UserName="
				+ encode(username) + "&Password=" + encode(pwd) + "&CCAddress=Pune"
				+ "&MobileNo=91" + encode(mobno) + "&EmailId=test@gmail.com";
		String result = null;

		// Escapes a user-entered value for use as a query parameter.
		private String encode(String value) {
			// Null passes through as null, and if UTF-8 were reported unsupported the raw value
			// would be used unescaped.
			if (value == null)
				return null;
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return value;
			}
		}

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			// Reads the body in 4096-byte chunks until read returns 0 or -1, decoding each chunk
			// with the platform default charset and appending it.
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
			// Replaces the dialog made in onCreate; it cannot be cancelled, so the user waits for
			// the reply.
			pDialog = new ProgressDialog(NewUserRegisterActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// URLEncoder already turns spaces in the user values into +, so this only affects
				// spaces elsewhere in the string, such as in UserInfo.COMMON_URL.
				url = url.replace(" ", "%20");
				HttpClient client = new DefaultHttpClient();
				HttpPost call = UserInfo.post(url);
				HttpResponse response = client.execute(call);
				HttpEntity httpentity = response.getEntity();
				result = getASCIIContentFromEntity(httpentity);

			} catch (Exception e) {

				// Any failure leaves result null, which onPostExecute reports with the
				// administrator toast.
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result1) {
			pDialog.dismiss();
			if (result != null) {
				try {

					JSONArray jsonarray = new JSONArray(result);

					// An empty array means no account was created and is reported as a wrong
					// number.
					if (jsonarray.length() == 0) {
						String msg = "Wrong  Number";
						Toast.makeText(localcontext, msg, Toast.LENGTH_LONG)
								.show();
					} else {

						// Rows are handled in turn; finish() does not stop the loop, so later rows
						// are still processed.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = jsonarray.getJSONObject(i);
							status = json.getString("Status");

							// getString throws JSONException if PinNo or Status is missing, which
							// is caught below and only logged.
							if (json.getString("PinNo").length() != 0) {

								userName = username;
								password = pwd;
								pin = json.getString("PinNo");
								Log.e("pin", username);
								Intent intent = new Intent(
										NewUserRegisterActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								String msg = status;
								Toast.makeText(localcontext, msg,
										Toast.LENGTH_LONG).show();
							}

						}

					}

				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}
			} else {
				Toast.makeText(localcontext, "Error contact Administrator", Toast.LENGTH_LONG).show();
			}

		}
	}
}
