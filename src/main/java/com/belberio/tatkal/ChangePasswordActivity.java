/*
 * Lets the signed-in user change their password. The username is shown read-only from UserInfo,
 * the three password fields are checked in the click handler, and a ChangePassTask posts the
 * username and old and new passwords to the ChangePassword endpoint under UserInfo.COMMON_URL. The
 * reply is parsed as a JSON array, and the first object's "Status" is shown in a dialog. The back
 * key does nothing; the Back button returns to the settings activity with the incoming "type"
 * extra.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {

    EditText txtuname,txtoldpass,txtnewpass,txtconfirmpass;
    Button btnBack,btnChange;
    final Context context = this;
    ProgressDialog pDialog;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        txtuname = (EditText)findViewById(R.id.txtuame);
        txtoldpass = (EditText)findViewById(R.id.txtoldpass);
        txtnewpass = (EditText)findViewById(R.id.txtnewpass);
        txtconfirmpass = (EditText)findViewById(R.id.txtconfirmpass);
        btnBack = (Button)findViewById(R.id.btnback);
        btnChange = (Button)findViewById(R.id.btnchange);
        txtuname.setEnabled(false);
        txtuname.setText(UserInfo.userName);

        Intent iintent = getIntent();
        Bundle b = iintent.getExtras();
        // Requires extras on the launching intent; without them getExtras() is null and this line
        // throws.
        type = b.getString("type");

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old, new and confirm must each be non-empty, and new must equal confirm. Only
                // the first failing check gets an error and focus; no length or content rules
                // apply.
                if (txtoldpass.getText().toString().length() == 0) {
                    txtoldpass.setError("Enter old password");
                    txtoldpass.requestFocus();
                }
                else if (txtnewpass.getText().toString().length() == 0) {
                    txtnewpass.setError("Enter new password");
                    txtnewpass.requestFocus();
                }
                else if (txtconfirmpass.getText().toString().length() == 0) {
                    txtconfirmpass.setError("Enter confirm password");
                    txtconfirmpass.requestFocus();
                }
                else if(!txtnewpass.getText().toString().equals(txtconfirmpass.getText().toString())){
                    txtconfirmpass.setError("Password not match");
                    txtconfirmpass.requestFocus();
                }
                else {
                    // Clearing right after execute is possible because the task's URL field is
                    // built when the task object is constructed, on this thread, before the fields
                    // are emptied.
                    new ChangePassTask().execute();
                    txtoldpass.setText("");
                    txtnewpass.setText("");
                    txtconfirmpass.setText("");
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChangePasswordActivity.this,SettingActivity.class);
                Bundle b = new Bundle();
                b.putString("type",type);
                i.putExtras(b);
                startActivity(i);
                ChangePasswordActivity.this.finish();
            }
        });
    }

    public class ChangePassTask extends AsyncTask<Void, Void, String> {

        /**
         * Built from each field's text when the task is created, so later edits to the fields do
         * not affect the request.
         */
        String url = UserInfo.COMMON_URL+"UpdateSetting.asmx/ChangePassword?uname=" + encode(txtuname.getText().toString()) + "&password=" + encode(txtoldpass.getText().toString()) + "&newpassword=" + encode(txtnewpass.getText().toString());

        // Escapes a query parameter value so special characters cannot break the request
        private String encode(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        /**
         * Reads 4096-byte chunks until read returns zero or less (-1 at end of stream), turning
         * each chunk into a String with the platform default charset.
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
            // Created on the UI thread before the request. Being indeterminate and not
            // cancellable, it stays until onPostExecute dismisses it.
            pDialog = new ProgressDialog(ChangePasswordActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String text = null;
            try {
                url.replace(" ", "%20");
                HttpClient httpClient = new DefaultHttpClient();
                // The request comes from UserInfo.post. Any exception while sending or reading
                // leaves text null, which onPostExecute reports as an error.
                HttpPost request = UserInfo.post(url);
                HttpResponse response = httpClient.execute(request);
                text = getASCIIContentFromEntity(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return text;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // There are three outcomes. A null result (request failed) shows the administrator
            // toast, an empty array shows the retry toast, and otherwise the first element's
            // "Status" string is shown.
            if (result != null) {
                try {
                    final JSONArray topLevel = new JSONArray(result);
                    if(topLevel.length()==0){
                        Toast.makeText(getApplicationContext(),"Failed! Try after some time",Toast.LENGTH_LONG).show();
                    }
                    else {
                        JSONObject jsonObj = topLevel.getJSONObject(0);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle("New Password");
                        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                        alertDialogBuilder.setMessage(jsonObj.getString("Status"));
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }catch (JSONException e) {
                    // A reply that is not a JSON array, or lacks "Status", only prints a stack
                    // trace. The progress dialog is already gone and no message is shown.
                    e.printStackTrace();
                }

            }
            else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Overridden empty, so the back key is ignored; the Back button is the way out to the settings
     * activity.
     */
    @Override
    public void onBackPressed() {

    }
}
