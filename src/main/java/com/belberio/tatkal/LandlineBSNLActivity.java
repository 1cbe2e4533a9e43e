/*
 * Collects a landline STD code, number, account number and customer mobile number, asks the
 * biller-info service for that line's bill, and passes the result on to LandlineBSNLActivityFinal.
 * The launching intent supplies type, company and companycode. These choose which fields are
 * shown, go into the request, and are copied into every bundle this screen sends. The View button
 * checks three fields and then starts ViewTask: onPreExecute shows a progress dialog,
 * doInBackground runs the GET off the main thread, and onPostExecute parses the JSON array and
 * opens the next screen. Back reopens LandlineActivity with the same three extras.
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

public class LandlineBSNLActivity extends Activity {

    /**
     * Each ViewTask replaces this in onPreExecute, so the instance built in onCreate is never the
     * one shown.
     */
    ProgressDialog pDialog;

    EditText txtSTDCode, txtNumber, txtAccountNo, txtMobileNo, txtEmailID, txtlandlineamt;
    TextView operator, txtamountview, txtlandlinename, txtamount;
    private String landlineopcode = "0", landlinecircle = "0";

    Spinner spoperator;
    Button btnView, btnBack;
    String type, company, companycode;
    String url;
    /**
     * Filled by ViewTask.onPostExecute from the response and then copied into the bundle for the
     * final screen.
     */
    String accNo, status, telephoneNo, custName, circle, dueAmount, dueDate, msg, desc, serviceType, mobileno;
    private String msgstring;
    String service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline_bsnl);

        txtSTDCode = (EditText) findViewById(R.id.txtStdCode);
        txtNumber = (EditText) findViewById(R.id.txtlandlineno);
        txtAccountNo = (EditText) findViewById(R.id.txtlandlineacno);
        txtMobileNo = (EditText) findViewById(R.id.txtlandcustmno);
        txtEmailID = (EditText) findViewById(R.id.txtEmailID);
        operator = (TextView) findViewById(R.id.operator);
        txtamountview = (TextView) findViewById(R.id.txtamountview);
        txtlandlinename = (TextView) findViewById(R.id.txtlandlinename);
        txtamount = (TextView) findViewById(R.id.txtamount);
        txtlandlineamt = (EditText) findViewById(R.id.txtlandlineamt);


        btnView = (Button) findViewById(R.id.btnlandlineView);
        btnBack = (Button) findViewById(R.id.btnlandlineclear);

        pDialog = new ProgressDialog(LandlineBSNLActivity.this);

        // The intent must carry extras with non-null company and companycode, because both are
        // dereferenced below.
        Bundle b = getIntent().getExtras();
        type = b.getString("type");
        company = b.getString("company");
        companycode = b.getString("companycode");
        Log.e("company in view", company);
        operator.setText(company);

        // Both fields start hidden; only the Airtel branch shows the amount input again.
        txtEmailID.setVisibility(View.GONE);
        txtlandlineamt.setVisibility(View.GONE);
        // The code and the display name must both match, so code "42" arriving with any other name
        // keeps the default layout.
        if (companycode.equals("46") && company.equals("BSNL LandLine")) {
            txtEmailID.setVisibility(View.GONE);
            txtamount.setVisibility(View.GONE);
            txtamountview.setVisibility(View.GONE);
        } else if (companycode.equals("42") && company.equals("Airtel LandLine")) {
            txtEmailID.setVisibility(View.GONE);
            txtamount.setVisibility(View.GONE);
            txtamountview.setVisibility(View.GONE);
            // This comes after the GONE above, so it wins: in this branch txtamount and the amount
            // input show while txtamountview stays hidden.
            txtamount.setVisibility(View.VISIBLE);
            txtlandlineamt.setVisibility(View.VISIBLE);
        }

        // A leading zero is not accepted in the STD code field
        txtSTDCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs only when the trimmed text is one character. Typing "0" first clears it,
                // while pasting "08" keeps the zero. Clearing calls this method again with length
                // 0, so it does not loop.
                if (txtSTDCode.getText().toString().trim().length() == 1) {
                    if (txtSTDCode.getText().toString().equals("0")) {
                        txtSTDCode.setText("");
                    }

                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new LandlineActivity carrying the original extras and finishes this
                // screen, instead of relying on the back stack.
                Intent i = new Intent(LandlineBSNLActivity.this, LandlineActivity.class);
                Bundle b = new Bundle();
                b.putString("type", type);
                b.putString("company", company);
                b.putString("companycode", companycode);
                i.putExtras(b);
                startActivity(i);
                LandlineBSNLActivity.this.finish();

            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first empty field. The account number is not
                // required and may go out empty. Lengths are not trimmed, so a lone space passes.
                if (txtSTDCode.getText().toString().length() == 0) {
                    txtSTDCode.setError("Enter std code");
                    txtSTDCode.requestFocus();
                } else if (txtNumber.getText().toString().length() == 0) {
                    txtNumber.setError("Enter number");
                    txtNumber.requestFocus();
                } else if (txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Enter mobile no.");
                    txtMobileNo.requestFocus();
                } else {

                    new ViewTask().execute();
                }


            }
        });

    }

    public class ViewTask extends AsyncTask<Void, Void, String> {


        /**
         * Reads the body in 4096-byte chunks until read returns -1. Each chunk is decoded on its
         * own with the platform default charset.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0) {
                    out.append(new String(b, 0, n));
                }
            }
            return out.toString();
        }

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(LandlineBSNLActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The STD code and number are joined with no separator, so "80" and "12345678" become
            // telephoneNo=8012345678. emailId is always empty, and amount is empty unless the
            // Airtel branch showed its field. Only spaces are escaped.
            String url = (UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo?"
                    + "telephoneNo=" + txtSTDCode.getText().toString() + txtNumber.getText().toString()
                    + "&accountNo=" + txtAccountNo.getText().toString()
                    + "&ccid=" + UserInfo.CCId
                    + "&serviceCode=" + companycode
                    + "&emailId=" + "" + "&amount=" + txtlandlineamt.getText().toString()).
                    replaceAll(" ", "%20");

            String str = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                Log.e("URL ", url);
                getRequest.setURI(new URI(url));
                // Any failure, such as a malformed URI or a network error, leaves str null, and
                // onPostExecute then shows the error toast.
                HttpResponse getResponse = client.execute(getRequest);
                HttpEntity getResponseEntity = getResponse.getEntity();
                str = getASCIIContentFromEntity(getResponseEntity);
                Log.e("Result", str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            if (result != null) {
                try {
                    // The body must be a JSON array. A non-array body or a missing key throws
                    // JSONException, which is only logged, so no toast appears and no screen
                    // opens.
                    JSONArray resArray = new JSONArray(result);

                    if (resArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
                    } else {
                        // Each pass overwrites the fields, so only the last element's values are
                        // forwarded.
                        for (int i = 0; i < resArray.length(); i++) {
                            JSONObject jO = resArray.getJSONObject(i);

                            accNo = jO.getString("accNo");
                            status = jO.getString("status");
                            telephoneNo = jO.getString("telephoneNo");
                            custName = jO.getString("custName");
                            circle = jO.getString("circle");
                            dueAmount = jO.getString("dueAmount");
                            dueDate = jO.getString("dueDate");
                            desc = jO.getString("desc");
                            serviceType = jO.getString("serviceType");
                            mobileno = txtMobileNo.getText().toString();

                        }
                        try {

                            // The keys carry a "txt" prefix and must match what
                            // LandlineBSNLActivityFinal reads. serviceType is parsed but not put
                            // in the bundle. This activity is not finished, so it stays under the
                            // new screen.
                            Intent i = new Intent(LandlineBSNLActivity.this, LandlineBSNLActivityFinal.class);
                            Bundle b = new Bundle();
                            b.putString("type", type);
                            b.putString("company", company);
                            b.putString("companycode", companycode);

                            b.putString("txtaccNo", accNo);
                            b.putString("txtstatus", status);
                            b.putString("txttelephoneNo", telephoneNo);
                            b.putString("txtcustName", custName);
                            b.putString("txtmobileno", mobileno);
                            b.putString("txtcircle", circle);
                            b.putString("txtdueAmount", dueAmount);
                            b.putString("txtdueDate", dueDate);
                            b.putString("txtdesc", desc);
                            i.putExtras(b);
                            startActivity(i);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    Log.e("JSONError", e.getMessage());
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }
}
