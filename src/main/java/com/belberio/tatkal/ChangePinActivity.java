/*
 * Lets the signed-in user request a new PIN by confirming their password. The user name comes from
 * the shared UserInfo state and is shown read-only. On Change, a background task posts the name
 * and password to the ChangePin endpoint under UserInfo.COMMON_URL and shows the first JSON
 * record's Status in a dialog. The hardware back key is ignored, so the Back button is the only
 * way out; it reopens SettingActivity with the same type extra.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePinActivity extends Activity {

	EditText txtuname, txtoldpass;
	Button btnBack, btnChange;
	/**
	 * The result dialog in the task is built on this activity context, while the toasts use the
	 * application context.
	 */
	final Context context = this;
	/**
	 * Shared with ChangePassTask, which creates it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	ProgressDialog pDialog;
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pin);

		txtuname = (EditText) findViewById(R.id.txtuame);
		txtoldpass = (EditText) findViewById(R.id.txtoldpass);
		btnBack = (Button) findViewById(R.id.btnback);
		btnChange = (Button) findViewById(R.id.btnchange);
		txtuname.setEnabled(false);
		
		txtuname.setText(UserInfo.userName);
		// The starting intent must carry extras with a type key, because getExtras() returns null
		// when there are none and onCreate then fails here. The value is only handed back to
		// SettingActivity.
		type = getIntent().getExtras().getString("type");
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (txtoldpass.getText().toString().length() == 0) {
					txtoldpass.setError("Enter old password");
					txtoldpass.requestFocus();
				} else {

					// The task's url field is built when the task object is constructed, so the
					// password is read here before the next line clears the field. Swapping the
					// two lines would send an empty password.
					new ChangePassTask().execute();
					txtoldpass.setText("");
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(ChangePinActivity.this, SettingActivity.class);
				Bundle localBundle = new Bundle();
				localBundle.putString("type", type);
				localIntent.putExtras(localBundle);
				startActivity(localIntent);
				finish();
			}
		});
	}

	/**
	 * Left empty so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {

	}

	public class ChangePassTask extends AsyncTask<Void, Void, String> {

		/**
		 * Reads the whole body in 4096-byte chunks and decodes each one with the platform default
		 * charset. n starts at 1 only so the loop is entered, and the loop ends when read returns
		 * -1 at end of stream.
		 */
		protected String getASCIIContentFromEntity(HttpEntity paramHttpEntity)
				throws IllegalStateException, IOException {
			InputStream in = paramHttpEntity.getContent();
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

		/**
		 * Evaluated on the UI thread when the task is constructed, with both values passed through
		 * Uri.encode; for example, a space becomes %20.
		 */
		String url = UserInfo.COMMON_URL+"UpdateSetting.asmx/ChangePin?uname="
				+ Uri.encode(txtuname.getText().toString()) + "&password="
				+ Uri.encode(txtoldpass.getText().toString());

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(ChangePinActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null when building, sending or reading the request throws, and onPostExecute
			// treats null as a connection error.
			String jsonResult = null;
			try {
				url.replace(" ", "%20");
				HttpClient httpclient = new DefaultHttpClient();
				// UserInfo.post builds the request from the full URL, so the parameters travel in
				// the query string.
				HttpPost httppost = UserInfo.post(url);
				HttpResponse responce = httpclient.execute(httppost);
				jsonResult = getASCIIContentFromEntity(responce.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				try {
					// A body that is not a JSON array throws JSONException, which is only printed,
					// so the user sees no message at all.
					JSONArray jArray = new JSONArray(result);
					if (jArray.length() == 0) {

						Toast.makeText(getApplicationContext(),
								"Failed! Try after some time", Toast.LENGTH_LONG).show();
					} else {
						// Only the first element is read, and it must hold a Status string;
						// otherwise getString throws and no dialog appears.
						JSONObject json_data = jArray.getJSONObject(0);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("New Pin");
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage(json_data.getString("Status"));
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}

				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}

	}
}
