/*
 * Runs a landline bill lookup screen. onCreate reads type, company and companycode from the
 * launching intent's extras and hides form fields to suit the company, and the View button checks
 * the form before starting ViewTaskmtnl. Each of the three AsyncTask classes builds a GET URL for
 * the telephone biller info service from the form, reads the reply body as text off the main
 * thread, and parses it as a JSON array on the UI thread. The reply values are copied into the
 * activity's shared fields, which are then bundled into an intent for LandlineBSNLActivityFinal.
 * The tasks also share pDialog, which each task replaces before its request and dismisses when the
 * reply arrives.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound once in onCreate. The three launch extras stay fixed for the activity's life and
 * are passed on to both the back screen and the result screen.
 */
public class LanlineMtnlView extends Activity {

    TextView txtamount,operator;
    TextView txtamountview;
    String msg, url;
    EditText txtSTDCode, txtNumber, txtAccountNo, txtMobileNo, txtEmailID;
    EditText txtlandlineamt;
    Spinner spoperator;
    TextView txtlandlinename;
    Button btnView, btnBack;
    String company, companycode;

    String type;
    String service;
    /**
     * Written only inside a task's onPostExecute loop and read right after it to fill the result
     * bundle, so they hold the values of the last reply received.
     */
    String accNo,custName,status,telephoneNo,circle,dueAmount,dueDate,mobileno,desc,serviceType;
    private String landlineopcode = "0";
    private String landlinecircle = "0";
    /**
     * Replaced in each task's onPreExecute, so onPostExecute dismisses the dialog of the request
     * that is ending, not the one built in onCreate.
     */
    ProgressDialog pDialog;
    private String msgstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout, because findViewById returns null
        // otherwise and the later setVisibility or setText calls would throw.
        setContentView(R.layout.activity_landline_bsnl);
        txtSTDCode = (EditText) findViewById(R.id.txtStdCode);
        txtNumber = (EditText) findViewById(R.id.txtlandlineno);
        txtAccountNo = (EditText) findViewById(R.id.txtlandlineacno);
        txtMobileNo = (EditText) findViewById(R.id.txtlandcustmno);
        txtEmailID = (EditText) findViewById(R.id.txtEmailID);
        operator = (TextView) findViewById(R.id.operator);
        txtamountview = (TextView) findViewById(R.id.txtamountview);
        txtlandlinename =(TextView) findViewById(R.id.txtlandlinename);
        txtamount =(TextView) findViewById(R.id.txtamount);
        txtlandlineamt = (EditText) findViewById(R.id.txtlandlineamt);
        btnView = (Button) findViewById(R.id.btnlandlineView);
        btnBack = (Button) findViewById(R.id.btnlandlineclear);
        pDialog = new ProgressDialog(LanlineMtnlView.this);


        // The caller must supply the extras: getExtras returns null when there are none, and
        // companycode must be non-null because equals is called on it below.
        Bundle bn = getIntent().getExtras();
        type = bn.getString("type");
        company = bn.getString("company");
        companycode = bn.getString("companycode");

        Log.e("company in view", company);
        operator.setText(company);

        // The email and amount inputs are hidden for every company, so the amount check in the
        // View listener is passed over and the MTNL request sends an empty email.
        txtEmailID.setVisibility(View.GONE);
        txtlandlineamt.setVisibility(View.GONE);
        // Both the code and the exact display name must match. For example, code "41" with the
        // name "MTNL Landline" in another case keeps the STD code and amount labels visible, and
        // the View button then sends no request.
        if (companycode.equals("41") && company.equals("MTNL LandLine")) {
            txtSTDCode.setVisibility(View.GONE);
            txtEmailID.setVisibility(View.GONE);
            txtamount.setVisibility(View.GONE);
            txtamountview.setVisibility(View.GONE);
        }


        // clears the STD code when a lone 0 is entered as its first digit

        txtSTDCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                // Only the raw text "0" is cleared. " 0" trims to length 1 but is not equal to
                // "0", so it stays. The setText call fires this watcher again, but the empty text
                // fails the test, so there is no loop.
                if ((txtSTDCode.getText().toString().trim().length() == 1) && (txtSTDCode.getText().toString().equals("0"))) {
                    txtSTDCode.setText("");
                }

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back rebuilds the same three extras so LandlineActivity opens for the same
                // company. finish then takes this form off the back stack.
                Intent intent = new Intent(LanlineMtnlView.this,
                        LandlineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", company);
                bundle.putString("companycode", companycode);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The else-if chain flags only the first empty field among number, account,
                // mobile and a shown amount, and then no lookup is made.
                if (txtNumber.getText().toString().length() == 0) {
                    txtNumber.setError("Enter number");
                    txtNumber.requestFocus();
                } else if (txtAccountNo.getText().toString().length() == 0) {
                    txtAccountNo.setError("Enter account no.");
                    txtAccountNo.requestFocus();
                } else if (txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Enter mobile no.");
                    txtMobileNo.requestFocus();
                } else if (txtlandlineamt.getVisibility() == View.VISIBLE && txtlandlineamt.getText().toString().length() == 0) {
                    txtlandlineamt.setError("Enter amount");
                    txtlandlineamt.requestFocus();
                }
                else if (companycode.equals("41") && company.equals("MTNL LandLine")) {
                    // A fresh task is built on each click, because an AsyncTask instance may be
                    // executed only once.
                    new ViewTaskmtnl().execute();
                }
            }
        });
    }

    /**
     * Sends the phone number, email and amount from the form with an empty accountNo. It handles
     * the reply the same way as ViewTaskmtnl, except that a null result shows nothing.
     */
    public class ViewTaskreliance extends AsyncTask<Void, Void, String> {
        /**
         * Reads the stream in chunks of up to 4096 bytes until read returns -1 at the end of the
         * stream. Each chunk is decoded on its own with the platform default charset and appended.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();

            StringBuffer out = new StringBuffer();

            // Starting at 1 makes the loop read at least once, and an empty body ends it on the
            // first read, returning "".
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
            // Not cancelable, so the user cannot close the dialog with back until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(LanlineMtnlView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Form values are joined without URL encoding. Only spaces are changed, on the next
            // line.
            String URL = UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo?" + "telephoneNo=" + txtNumber.getText().toString()
                    + "&ccid=" + UserInfo.CCId + "&serviceCode=" + companycode + "&emailId=" + txtEmailID.getText().toString() + "&amount=" + txtlandlineamt.getText().toString()+"&accountNo=";
            // replaceAll takes a regex, but a single space matches literally. For example, "Ram
            // Kumar" becomes "Ram%20Kumar", which lets new URI accept it.
            URL = URL.replaceAll(" ", "%20");
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                Log.e("URL ", URL);
                getRequest.setURI(new URI(URL));
                HttpResponse httpResponse = httpClient.execute(getRequest);
                result = getASCIIContentFromEntity(httpResponse.getEntity());
                Log.e("Result", result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the UI thread. The dialog is dismissed first so it closes on every outcome,
         * including a JSON error or a null result.
         */
        protected void onPostExecute(String results) {
            pDialog.dismiss();
            if (results != null) {
                try {

                    // Throws JSONException when the body is not a JSON array, such as a bare
                    // object. That is caught below and only logged, so the user sees no message.
                    JSONArray jsonArray = new JSONArray(results);

                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
                    } else {
                        // Each pass overwrites the shared fields. With two objects in the reply,
                        // only the second one's values reach the next screen. A missing key makes
                        // getString throw, which skips navigation entirely.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            accNo = jsonObject.getString("accNo");
                            status = jsonObject.getString("status");
                            telephoneNo = jsonObject.getString("telephoneNo");
                            custName = jsonObject.getString("custName");
                            circle = jsonObject.getString("circle");
                            dueAmount = jsonObject.getString("dueAmount");
                            dueDate = jsonObject.getString("dueDate");
                            desc = jsonObject.getString("desc");
                            serviceType = jsonObject.getString("serviceType");
                            // The mobile number comes from the form, not from the reply.
                            mobileno = txtMobileNo.getText().toString();
                        }
                        try{
                            // This activity is not finished here, so pressing back on the result
                            // screen returns to the filled form.
                            Intent intent = new Intent(LanlineMtnlView.this,
                                    LandlineBSNLActivityFinal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companycode", companycode);
                            bundle.putString("txtaccNo", accNo);
                            bundle.putString("txtstatus", status);
                            bundle.putString("txttelephoneNo", telephoneNo);
                            bundle.putString("txtcustName", custName);
                            bundle.putString("txtmobileno", mobileno);
                            bundle.putString("txtcircle", circle);
                            bundle.putString("txtdueAmount", dueAmount);
                            bundle.putString("txtdueDate", dueDate);
                            bundle.putString("txtdesc", desc);
                            bundle.putString("serviceType", serviceType);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                    }
                } catch (JSONException je) {
                    Log.e("JSONError", je.getMessage());
                }
            }
        }
    }



    /**
     * The task the View button runs. It sends the number without an STD code, the account number
     * from the form, and empty emailId and amount. Unlike the other two tasks, it shows a toast
     * when no reply text was received.
     */
    public class ViewTaskmtnl extends AsyncTask<Void, Void, String> {
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
            pDialog = new ProgressDialog(LanlineMtnlView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // For example, number 22345678 and account 123 give
            // "...telephoneNo=22345678&accountNo=123&ccid=<CCId>&serviceCode=41&emailId=&amount=".
            // The trailing empty string adds nothing.
            String URL = UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo?" + "telephoneNo" + "=" + txtNumber.getText().toString()+"&accountNo="+txtAccountNo.getText().toString()+"&ccid="+UserInfo.CCId
                    +"&serviceCode="+companycode+"&emailId="+"&amount="+"";
            URL = URL.replaceAll(" ", "%20");
            String result = null;
            try {
                // Any failure here, whether a malformed URI, a network error or an I/O error while
                // reading, leaves result null, so onPostExecute shows the failure toast.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                Log.e("URL ", URL);
                getRequest.setURI(new URI(URL));
                HttpResponse httpResponse = httpClient.execute(getRequest);
                result = getASCIIContentFromEntity(httpResponse.getEntity());
                Log.e("Result", result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String results) {
            // Dismissed before parsing so the dialog cannot stay open when a JSON error returns
            // early.
            pDialog.dismiss();
            if (results != null) {
                try {

                    JSONArray jsonArray = new JSONArray(results);

                    // Of the replies, an empty array is the only one that shows a message to the user.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when a key is absent, which skips the rest of the
                            // loop and the navigation below. The error is only logged.
                            accNo = jsonObject.getString("accNo");
                            status = jsonObject.getString("status");
                            telephoneNo = jsonObject.getString("telephoneNo");
                            custName = jsonObject.getString("custName");
                            circle = jsonObject.getString("circle");
                            dueAmount = jsonObject.getString("dueAmount");
                            dueDate = jsonObject.getString("dueDate");
                            desc = jsonObject.getString("desc");
                            serviceType = jsonObject.getString("serviceType");
                            mobileno = txtMobileNo.getText().toString();
                        }
                        // The bundle keys must match what LandlineBSNLActivityFinal reads. Most
                        // reply values are stored under a "txt" prefix, but serviceType keeps its
                        // plain name.
                        try{
                            Intent intent = new Intent(LanlineMtnlView.this,
                                    LandlineBSNLActivityFinal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companycode", companycode);
                            bundle.putString("txtaccNo", accNo);
                            bundle.putString("txtstatus", status);
                            bundle.putString("txttelephoneNo", telephoneNo);
                            bundle.putString("txtcustName", custName);
                            bundle.putString("txtmobileno", mobileno);
                            bundle.putString("txtcircle", circle);
                            bundle.putString("txtdueAmount", dueAmount);
                            bundle.putString("txtdueDate", dueDate);
                            bundle.putString("txtdesc", desc);
                            bundle.putString("serviceType", serviceType);
                            intent.putExtras(bundle);
                            // The form stays on the back stack under the result screen.
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException je) {
                    // A reply that is not a JSON array ends here without any message to the user,
                    // unlike the null case below.
                    Log.e("JSONError", je.getMessage());
                }
            } else {
                // Reached when doInBackground returned null, which covers a bad URI, a failed
                // request and a read error alike.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the phone number by putting the STD code in front, and sends a single space as the
     * amount. It handles the reply like ViewTaskmtnl but shows nothing on a null result, and its
     * bundle has no serviceType key.
     */
    public class ViewTask extends AsyncTask<Void, Void, String> {
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
            pDialog = new ProgressDialog(LanlineMtnlView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // For example, STD code "011" and number "23456789" are sent as
            // telephoneNo=01123456789. The trailing " " amount becomes "%20" after the replacement
            // below.
            String URL = UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo?" + "telephoneNo" + "=" + txtSTDCode.getText().toString()+txtNumber.getText().toString()+"&accountNo="+txtAccountNo.getText().toString()+"&ccid="+UserInfo.CCId
                    +"&serviceCode="+companycode+"&emailId="+"&amount="+" ";
            // Turns the space amount and any spaces typed into the form into %20, so the URI
            // parses.
            URL = URL.replaceAll(" ", "%20");
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                Log.e("URL ", URL);
                getRequest.setURI(new URI(URL));
                HttpResponse httpResponse = httpClient.execute(getRequest);
                result = getASCIIContentFromEntity(httpResponse.getEntity());
                Log.e("Result", result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String results) {
            // Dismissed on every path before the result is inspected.
            pDialog.dismiss();
            if (results != null) {
                try {

                    // A body that is not a JSON array throws here. The exception is logged in the
                    // catch at the end and the user gets no message.
                    JSONArray jsonArray = new JSONArray(results);

                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
                    } else {
                        // As in the other tasks, only the last object's values survive the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            accNo = jsonObject.getString("accNo");
                            status = jsonObject.getString("status");
                            telephoneNo = jsonObject.getString("telephoneNo");
                            custName = jsonObject.getString("custName");
                            circle = jsonObject.getString("circle");
                            dueAmount = jsonObject.getString("dueAmount");
                            dueDate = jsonObject.getString("dueDate");
                            desc = jsonObject.getString("desc");
                            serviceType = jsonObject.getString("serviceType");
                            mobileno = txtMobileNo.getText().toString();
                        }
                        try{
                            Intent intent = new Intent(LanlineMtnlView.this,
                                    LandlineBSNLActivityFinal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companycode", companycode);
                            bundle.putString("txtaccNo", accNo);
                            bundle.putString("txtstatus", status);
                            bundle.putString("txttelephoneNo", telephoneNo);
                            bundle.putString("txtcustName", custName);
                            bundle.putString("txtmobileno", mobileno);
                            bundle.putString("txtcircle", circle);
                            bundle.putString("txtdueAmount", dueAmount);
                            bundle.putString("txtdueDate", dueDate);
                            bundle.putString("txtdesc", desc);
                            // The bundle is the same as in the other two tasks but without
                            // serviceType, so a reader of that key on the result screen gets
                            // nothing.
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException je) {
                    // Logging is the only handling of a parse failure here.
                    Log.e("JSONError", je.getMessage());
                }
            }
        }
    }
}
