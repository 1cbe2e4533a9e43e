/*
 * Signs the user in and offers recovery of forgotten login details. Login validates the three
 * fields and either saves them to the loginPrefs preferences or clears those preferences. It
 * copies the fields into static UserInfo fields and, if a connection is available, runs LoginTask.
 * LoginTask posts the credentials; parseJSON copies the returned account fields into UserInfo, and
 * the task opens TatkalDashboard only when UserInfo.Status reads as true. The forgot dialog takes
 * a 10-digit mobile number and runs ForgotLogin, whose returned Status text is shown with
 * displayDialog. A separate button opens the store page.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	Button btnLogin, btnClear, btnForgot, btnUpdate;

	EditText textUser, textPass, textPin;

	private CheckBox saveLoginCheckBox;

	String userName, password, pin, MobileNo, emailId, address, username,
			pwd, status, ccname, mobno;
	ProgressDialog pDialog;
	private static final int DIALOG_FORGOT = 1;
	static boolean internet_status;
	private Boolean saveLogin;
	/**
	 * These static fields are assigned in onCreate and used by the login handler to save or clear
	 * credentials.
	 */
	public static SharedPreferences loginPreference;
	public static SharedPreferences.Editor loginEditor;

	Context localcontext = this;
	NetworkState ns = new NetworkState();

	/**
	 * This shows an OK-only alert with the message on a new line. ForgotLogin uses it to display
	 * the server's Status text.
	 */
	static void displayDialog(String msg, Context context) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		dlgAlert.setTitle("Message");
		dlgAlert.setIcon(R.drawable.ic_launcher);
		dlgAlert.setMessage("\n" + msg);
		dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

		dlgAlert.create().show();

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		UserInfo.checkInternetConenction(getApplicationContext());
		btnLogin = (Button) findViewById(R.id.btnlogin);
		btnClear = (Button) findViewById(R.id.btnloginclear);
		btnUpdate = (Button) findViewById(R.id.update);
		textUser = (EditText) findViewById(R.id.txtuname);
		textPass = (EditText) findViewById(R.id.txtpass);
		textPin = (EditText) findViewById(R.id.txtpin);
		btnForgot = (Button) findViewById(R.id.forgot);
		
		saveLoginCheckBox = (CheckBox) findViewById(R.id.chklogin);
		loginPreference = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		loginEditor = loginPreference.edit();

		// Saved values are restored only when an earlier login was made with the checkbox ticked.
		saveLogin = loginPreference.getBoolean("saveLogin", false);
		if (saveLogin == true) {
			textUser.setText(loginPreference.getString("username", ""));
			textPass.setText(loginPreference.getString("password", ""));
			textPin.setText(loginPreference.getString("pin", ""));
			saveLoginCheckBox.setChecked(true);
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				userName = textUser.getText().toString().trim();
				password = textPass.getText().toString().trim();
				pin = textPin.getText().toString().trim();
				// UserInfo is filled before validation, so even empty input overwrites it. Status
				// is reset to "" so that a previous login's status cannot pass the check in
				// LoginTask.onPostExecute.
				UserInfo.userName = userName;
				UserInfo.txtUname = userName;
				UserInfo.txtPass = password;
				UserInfo.txtPin = pin;
				UserInfo.Status = "";
				if (userName.length() == 0 || password.length() == 0 || pin.length()==0) {
					Toast.makeText(localcontext, "Please Fill All The Fields", Toast.LENGTH_LONG).show();
					textUser.requestFocus();

				} else {
					// A ticked box saves all three values. An unticked box clears every key in
					// loginPrefs, including saveLogin, so nothing is restored next time.
					if (saveLoginCheckBox.isChecked()) {
						loginEditor.putBoolean("saveLogin", true);
						loginEditor
								.putString("username", textUser.getText().toString()
										.trim());
						loginEditor.putString("password", textPass.getText()
								.toString().trim());
						loginEditor.putString("pin", textPin
								.getText().toString().trim());
						loginEditor.commit();
					} else {
						loginEditor.clear();
						loginEditor.commit();
					}
					// LoginTask reads userName, password and pin while it is constructed, so these
					// fields must already be set, as they are above.
					if (NetworkState.isInternetAvailable(localcontext)) {
						new LoginTask().execute();
					}

					else
						Toast.makeText(LoginActivity.this,
								"Internet connection is not available",
								Toast.LENGTH_LONG).show();

				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				textUser.setText("");
				textPass.setText("");
				textPin.setText("");

			}
		});

		btnForgot.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				// The deprecated showDialog builds the dialog once through onCreateDialog and
				// calls onPrepareDialog before every showing.
				showDialog(DIALOG_FORGOT);
			}

		});

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.belberio.tatkal"));
				startActivity(intent);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		LayoutInflater li = LayoutInflater.from(this);
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_FORGOT:
			// Submit, cancel and the mobile field live in this inflated layout rather than as
			// AlertDialog buttons, so they are wired in onPrepareDialog.
			View view = li.inflate(R.layout.activity_forgot, null);
			dialog.setTitle("Forgot Login Details");
			dialog.setView(view);
			dlg = dialog.create();
			break;

		}

		return dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		final Dialog d = dialog;
		switch (id) {
		case DIALOG_FORGOT:
			AlertDialog alert = (AlertDialog) d;
			Button btnSubmit = (Button) alert.findViewById(R.id.btnsubmit);
			Button btnCancel = (Button) alert.findViewById(R.id.btncancel);
			final EditText textMobile = (EditText) alert
					.findViewById(R.id.textmobile);

			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the trimmed length is checked, not whether the characters are digits.
					// "98765 43210" is 11 characters and is rejected, while any 10 characters
					// pass.
					if (textMobile.getText().toString().trim().length() == 0) {
						textMobile.setError("Enter Mobile Number ");
						textMobile.requestFocus();
					} else if (textMobile.getText().toString().trim().length() != 10) {
						textMobile.setError("Enter valid Mobile Number ");
						textMobile.requestFocus();
					} else {
						// MobileNo must be set before new ForgotLogin() because that task builds
						// its URL from MobileNo when it is constructed. The toast appears at once,
						// before any reply arrives.
						MobileNo = textMobile.getText().toString().trim();
						textMobile.setText("");
						new ForgotLogin().execute();
						Toast.makeText(localcontext, "Check Your Inbox for Details ", Toast.LENGTH_LONG).show();
					}

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
		}

	}

	/**
	 * A null reply is ignored and an empty array shows "Wrong User". In both cases UserInfo.Status
	 * stays "", so the login is refused. Each element overwrites UserInfo, so the last one wins. A
	 * parse error is only logged.
	 */
	void parseJSON(String res) {
		if (res != null) {
			try {

				JSONArray jArray = new JSONArray(res);
				if(jArray.length()==0){
					Toast.makeText(localcontext, "Wrong User", Toast.LENGTH_LONG).show();
				}else{
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					UserInfo.Status = jObj.getString("Status");
					UserInfo.CCId = jObj.getString("CCId");
					UserInfo.UserId = jObj.getString("UserId");
					UserInfo.IsSuperAdmin = jObj.getString("IsSuperAdmin");
					UserInfo.IsAdmin = jObj.getString("IsAdmin");
					UserInfo.Is_Distributor = jObj
							.getString("Is_Distributor");
					UserInfo.Is_Agent = jObj.getString("Is_Agent");
					UserInfo.Is_Franchacis = jObj.getString("Is_Franchacis");
					UserInfo.CCName = jObj.getString("CCName");
					UserInfo.txtMobileNo = jObj.getString("MobileNo");
				}
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	public class LoginTask extends AsyncTask<Void, Void, String> {

		/**
		 * The URL is built when the task is constructed, from the activity fields set in the login
		 * click handler.
		 */
		String url =UserInfo.COMMON_URL + "frmCheckUser.asmx/ValidateUser?UserName=" + Uri.encode(userName)
				+ "&Password=" + Uri.encode(password)+""+ "&userpinid=" +Uri.encode(pin) ;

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
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			// Unlike the other dialogs, this one can be dismissed with back. The task still runs,
			// and its result is still handled.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			url = url.replaceAll(" ", "%20");
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = UserInfo.post(url);
				HttpResponse response = httpClient.execute(request);
				text = getASCIIContentFromEntity(response.getEntity());
				Log.e("Result", text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		protected void onPostExecute(String res) {
			pDialog.dismiss();
			parseJSON(res);
			try {
				// contains("true") is case-sensitive, so equalsIgnoreCase adds exact matches such
				// as "TRUE" or "True". The dashboard gets type "GPRS", and finish keeps login out
				// of the back stack.
				if(UserInfo.Status.contains("true") || UserInfo.Status.equalsIgnoreCase("true")){
				Intent in = new Intent(LoginActivity.this,TatkalDashboard.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "GPRS");
				
				in.putExtras(bundle);
				startActivity(in);
				finish();
				}
				else{
					Toast.makeText(localcontext, "Wrong UserName & Password", Toast.LENGTH_LONG).show();
				
					textUser.setText("");
					textPass.setText("");
					textPin.setText("");
					textUser.requestFocus();
					
				}
				
			} catch (Exception e) {
				Toast.makeText(localcontext, "Please try again", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}

		}
	}
	class ForgotLogin extends AsyncTask<Void, Void, String> {
		/**
		 * The country code 91 is prefixed to the number, so 9876543210 is sent as
		 * MobileNumber=919876543210. The number is not encoded.
		 */
		String url = UserInfo.COMMON_URL + "GPRSForgotLoginDetails.asmx"
				+ "/LoginDetails?" + "MobileNumber" + "=" + "91" + MobileNo;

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
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet();
				// If new URI rejects the string or the request fails, text stays null, and
				// onPostExecute shows nothing.
				request.setURI(new URI(url));
				HttpResponse response = httpClient.execute(request);
				text = getASCIIContentFromEntity(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String res) {
			pDialog.dismiss();

			if (res != null) {
				try {

					JSONArray jArray = new JSONArray(res);
					if(jArray.length()==0){
						Toast.makeText(localcontext, "Wrong User", Toast.LENGTH_LONG).show();
					}else{
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						// Only the last element's Status is kept, and that text is shown in the
						// alert.
						status = jObj.getString("Status");
					}
					displayDialog(status, localcontext);
					}
				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}

			}
		}
	}

}
