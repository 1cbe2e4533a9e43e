/*
 * Collects the lookup form for one insurance company and fetches that policy's bill details from
 * the server. The View button checks that every field is filled, then ViewTask sends the policy
 * number, mobile number, company and date of birth as a GET query off the main thread. The reply
 * is read as a JSON array, copied into this activity's String fields and then into a Bundle that
 * starts InsurenceLICRelienceFinal, where the payment is made. Back returns to InsuranceActivity
 * with type and company.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsurenceSBI extends Activity {
    TextView txtCompany;
    /**
     * Assigned in doInBackground on each lookup, so it always holds the most recent request URL.
     */
    String url;
    ProgressDialog pDialog;
    EditText txtPolicyNo, txtMobileNo, txtdob, txtemailid, txtAmount;
    Button btnView, btnBack;
    private int year, month, day;
    /**
     * These fields are filled from the JSON reply in onPostExecute and then copied into the Bundle
     * for the next screen.
     */
    String type, company, amount, policyDate, viewState, AspxAuth, EventValidationOne, PrePageOne, session, policyNo, custMobNumber, compName, custName,
            dueDate, billRefNo, nextDue, totalPremium, lateFee, premiumAmt, status, desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurence_sbi);
        txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
        txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
        txtdob = (EditText) findViewById(R.id.txtdobno1);
        txtemailid = (EditText) findViewById(R.id.txtemilid);
        final Calendar c = Calendar.getInstance();
        // The year is fixed at 1980, while the month and day come from today's date.
        year = 1980;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        txtCompany = (TextView) findViewById(R.id.company);
        btnView = (Button) findViewById(R.id.btnView);
        btnBack = (Button) findViewById(R.id.btnBack);
        pDialog = new ProgressDialog(this);

        // The "company" extra is shown in txtCompany, and ViewTask later reads that view back for
        // the Company parameter.
        Bundle mybundle = getIntent().getExtras();
        type = mybundle.getString("type");
        company = mybundle.getString("company");
        txtCompany.setText(company);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentLoadNewActivity = new Intent(InsurenceSBI.this, InsuranceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", company);

                intentLoadNewActivity.putExtras(bundle);
                startActivity(intentLoadNewActivity);

                // finish() removes the form from the back stack, so the typed values are
                // discarded.
                finish();
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first empty one gets an error and
                // focus. Example: policy filled and mobile empty puts the error on mobile, skips
                // the date of birth and email checks, and sends no request.
                if(txtPolicyNo.getText().toString().length()==0){
                    txtPolicyNo.setError("Please enter policy no.");
                    txtPolicyNo.requestFocus();
                }else if(txtMobileNo.getText().toString().length()==0){
                    txtMobileNo.setError("Please enter mobile no.");
                    txtMobileNo.requestFocus();
                }else if(txtdob.getText().toString().length()==0){
                    txtdob.setError("Please Enter Date of Birth");
                    txtdob.requestFocus();


                }else if(txtemailid.getText().toString().length()==0){
                    txtemailid.setError("Please enter valid email");
                    txtemailid.requestFocus();
                }else{
                    // A fresh task is needed for each lookup because an AsyncTask instance can
                    // execute only once.
                    new ViewTask().execute();
                }
            }
        });

    }

    /**
     * A null value becomes the text "null" and spaces become "+". The catch only wraps the checked
     * exception, since UTF-8 is always available.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public class ViewTask extends AsyncTask<Void, Void, String> {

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
            pDialog = new ProgressDialog(InsurenceSBI.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The URL is built when the task runs, from the current text of the fields. The typed
            // email is required by the form but is not part of this query.
            url = UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/GPRS_InsuranceInfo?PolicyNo=" + encodeParam(txtPolicyNo.getText().toString())
                    + "&MobileNo=" + encodeParam(txtMobileNo.getText().toString())
                    + "&Company=" + encodeParam(txtCompany.getText().toString())
                    + "&DOB=" + encodeParam(txtdob.getText().toString());
            // Only spaces outside the encoded values, such as in UserInfo.COMMON_URL, are
            // affected.
            url = url.replaceAll(" ", "%20");
            String text = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpRequest = new HttpGet();
                Log.e("URL ", url);
                httpRequest.setURI(new URI(url));
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                HttpEntity httpEntity = httpResponse.getEntity();

                text = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", text);

            } catch (Exception e) {
                // On any failure text stays null, so onPostExecute shows the error toast instead
                // of parsing.
                e.printStackTrace();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {

                try {

                    // The reply must be a JSON array. An object or an HTML page throws
                    // JSONException, which is only logged, and the user stays on this form without
                    // a message.
                    JSONArray jarray = new JSONArray(result);

                    // An empty array means no bill was found; the form stays filled so the user
                    // can retry.
                    if (jarray.length() == 0) {
                        Toast.makeText(getApplicationContext(),
                                "Recharge Fail Try after some time",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Each element overwrites the same fields, so the last one wins. Example:
                        // with two objects, the second one's values are sent on.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject pdetail1 = jarray.getJSONObject(i);

                            // getString throws JSONException when a key is missing, which jumps to
                            // the outer catch and skips opening the next screen.
                            amount = pdetail1.getString("Amount");
                            policyDate = pdetail1.getString("Date");
                            viewState = pdetail1.getString("strVIEWSTATE");
                            PrePageOne = pdetail1.getString("strPREVIOUSPAGE1");
                            EventValidationOne = pdetail1.getString("str_EVENTVALIDATION1");
                            session = pdetail1.getString("Ins_session");
                            AspxAuth = pdetail1.getString("str_ASPXAUTH");
                            policyNo = pdetail1.getString("PolicyNo");
                            custMobNumber = pdetail1.getString("CustomerMobileNumber");
                            compName = pdetail1.getString("BillerName");
                            custName = pdetail1.getString("CustomerName");
                            dueDate = pdetail1.getString("DueTo");
                            billRefNo = pdetail1.getString("BillRefNo");
                            nextDue = pdetail1.getString("NextDue");
                            totalPremium = pdetail1.getString("TotalPremium");
                            lateFee = pdetail1.getString("LateFee");
                            premiumAmt = pdetail1.getString("PremiumAmount");
                            status = pdetail1.getString("Ins_status");
                            desc = pdetail1.getString("desc");
                        }
                        try {
                            // This activity is not finished, so Back from the next screen's system
                            // button returns here with the form still filled.
                            Intent intentLoadNewActivity = new Intent(InsurenceSBI.this, InsurenceLICRelienceFinal.class);

                            Bundle bundle = new Bundle();

                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            // The "mobile" key carries the number typed here, which is what the
                            // next screen displays. The reply's number goes under "custMobNumber",
                            // and no "companycode" is put, so the next screen reads null for it.
                            bundle.putString("mobile", txtMobileNo.getText().toString());
                            bundle.putString("amount", amount);
                            bundle.putString("policyDate", policyDate);
                            bundle.putString("viewState", viewState);
                            bundle.putString("PrePageOne", PrePageOne);
                            bundle.putString("EventValidationOne", EventValidationOne);
                            bundle.putString("session", session);
                            bundle.putString("AspxAuth", AspxAuth);
                            bundle.putString("policyNo", policyNo);
                            bundle.putString("custMobNumber", custMobNumber);
                            bundle.putString("compName", compName);
                            bundle.putString("custName", custName);
                            bundle.putString("dueDate", dueDate);
                            bundle.putString("billRefNo", billRefNo);
                            bundle.putString("nextDue", nextDue);
                            bundle.putString("totalPremium", totalPremium);
                            bundle.putString("lateFee", lateFee);
                            bundle.putString("premiumAmt", premiumAmt);
                            bundle.putString("status", status);
                            bundle.putString("desc", desc);


                            intentLoadNewActivity.putExtras(bundle);

                            startActivity(intentLoadNewActivity);

                        } catch (Exception e) {
                            // A failure to start the next screen is only logged, and the user
                            // stays on this form.
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    // Logged only; no toast is shown for a reply that cannot be parsed.
                    Log.e("JSONError", e.getMessage());
                }

            } else {
                // Reached when the request failed and doInBackground returned null.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

}
