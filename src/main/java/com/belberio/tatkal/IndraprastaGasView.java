/*
 * Collects a consumer number and a mobile number, fetches the gas bill from the server's
 * ViewGasBill endpoint and passes the parsed fields to MahaNagarGaspayFinal. onCreate reads type,
 * company and companyCode from the launching intent, and the View button starts
 * ViewTaskIndraprasta once both fields are non-empty. The three AsyncTask classes share one
 * request path: a blocking progress dialog, a URL built from the entered number and UserInfo's
 * static login values, and a response body read into a string. They differ only in which JSON keys
 * they read and which extras they send on, and each writes its results into the activity's shared
 * fields before starting the next screen.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndraprastaGasView extends Activity {

    Button btnView,btnBack;
    /**
     * Taken from the launching intent in onCreate and forwarded unchanged by the back button and
     * by every task; companyCode is also sent as the serviceCode query parameter.
     */
    String type,company,companyCode;
    EditText txtPolicyNo,txtMobileNo,txtdob,txtAmount;
    /**
     * Written by whichever task's onPostExecute runs and read back when that task builds the next
     * screen's bundle, so all three task classes share these fields.
     */
    String amount;
    String totalPremium,lateFee,policyNo,policyDate,premiumAmt,dueDate,nextDue;
    String status,desc;
    String custNumber,custName;
    Spinner Agencyspinner;
    DataForSpin service;
    String url;
    String session;
    String compName;
    TextView txtCompany;
    String PrePageOne;
    String EventValidationOne;
    String viewState;
    String lightservice="1";
    /**
     * In this file, only ViewTask's response parsing assigns extra and billRefNo.
     */
    String extra,billRefNo;
    StringBuilder date;
    static final int DATE_DIALOG_ID = 999;
    private int year;
    private int month;
    private int day;
    ProgressDialog pDialog;
    String mmmm;
    String dddd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahanagargasvew);

        txtPolicyNo = (EditText)findViewById(R.id.txtPolicyNo);
        txtMobileNo = (EditText)findViewById(R.id.txtMobileNo);

        final Calendar c = Calendar.getInstance();
        year = 1980;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        txtCompany = (TextView)findViewById(R.id.company);

        btnView =(Button)findViewById(R.id.btnView);
        btnBack =(Button)findViewById(R.id.btnBack);
        // Each task's onPreExecute swaps in a fresh dialog, so dismiss always targets the dialog
        // that the most recent task showed.
        pDialog=new ProgressDialog(this);

        // getExtras is null for an intent with no extras, so this activity expects to be launched
        // with the type, company and companyCode keys.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        company = extras.getString("company");
        companyCode = extras.getString("companyCode");
        txtCompany.setText(company);

        // Returns to GasActivity with the same three values and finishes this activity, so it does
        // not remain underneath.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndraprastaGasView.this, GasActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", company);
                bundle.putString("companyCode", companyCode);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation stops at the first empty field, which alone gets the error and the
                // focus. A new task object is made per click because an AsyncTask instance cannot
                // be executed twice.
                if(txtPolicyNo.getText().toString().length() == 0) {
                    txtPolicyNo.setError("Please enter policy no.");
                    txtPolicyNo.requestFocus();
                }
                else if(txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Please enter mobile no.");
                    txtMobileNo.requestFocus();
                }
                else{
                    new IndraprastaGasView.ViewTaskIndraprasta().execute();
                }

            }
        });

    }

    /**
     * Started by this screen's View button. It reads PaymentAmount, CustomerNumber and BillDueDate
     * into amount, custNumber and nextDue, along with the name, status and description.
     */
    public class ViewTaskIndraprasta extends AsyncTask<Void, Void, String> {

        /**
         * Collects the body by repeated 4096-byte reads until read returns -1, decoding each chunk
         * with the platform default charset. A 5000-byte response, for instance, is built from a
         * 4096-byte chunk followed by a 904-byte one.
         */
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

            pDialog = new ProgressDialog(IndraprastaGasView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            // Because the dialog cannot be cancelled, the user cannot act on the screen until
            // onPostExecute dismisses it, which it does before any other branch runs.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uri.encode already turns spaces in the encoded values into %20, so the trailing
            // replaceAll only changes spaces in COMMON_URL and companyCode, which are concatenated
            // raw.
            String ConnectUrl = (UserInfo.COMMON_URL + "GPRSgasbill.asmx/ViewGasBill?ConsumerNo=" + Uri.encode(txtPolicyNo.getText().toString()) + "&serviceCode=" + companyCode + "&UserName=" +Uri.encode(UserInfo.txtUname) + "&Password=" + Uri.encode(UserInfo.txtPass) + "&userpinid=" + Uri.encode(UserInfo.txtPin) + "&CCID="+ Uri.encode(UserInfo.CCId)).replaceAll(" ", "%20");
            // Left null when any step of the request throws; onPostExecute shows the administrator
            // toast in that case.
            String Result = null;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = UserInfo.post(ConnectUrl);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();

                Result = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", Result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // null means the request failed. A body that is not a JSON array, or an object missing
            // one of the keys read below, throws JSONException, which is only logged, so the user
            // sees the dialog close with no message.
            if (result != null) {
                try {

                    JSONArray root = new JSONArray(result);
                    // An empty array shows the failure toast and keeps the user on this screen.
                    if(root.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();

                    }else {

                        // Every iteration overwrites the same fields, so with more than one object
                        // the last object wins.
                        for (int x = 0; x < root.length(); x++) {

                            JSONObject c = root.getJSONObject(x);
                            amount = c.getString("PaymentAmount");
                            custNumber = c.getString("CustomerNumber");
                            custName = c.getString("CustomerName");
                            nextDue = c.getString("BillDueDate");
                            status = c.getString("status");
                            desc = c.getString("desc");
                        }
                        try {
                            // This activity is not finished, so pressing back on the payment
                            // screen returns here with the entered numbers still in place.
                            Intent i = new Intent(IndraprastaGasView.this, MahaNagarGaspayFinal.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companyCode", companyCode);
                            bundle.putString("mobile",txtMobileNo.getText().toString());
                            bundle.putString("amount", amount);
                            bundle.putString("custNumber",custNumber);
                            bundle.putString("custName",custName);
                            bundle.putString("billRefNo",billRefNo);
                            // BillDueDate is forwarded as nextDue, which this variant and ViewTask
                            // send but ViewTaskGujrat does not.
                            bundle.putString("nextDue",nextDue);
                            bundle.putString("status",status);
                            bundle.putString("desc",desc);
                            i.putExtras(bundle);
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

    /**
     * Same request flow as the other tasks, but it reads Amount and InvoiceNumber instead of
     * PaymentAmount and CustomerNumber. The invoice number goes out under the custNumber key, and
     * no nextDue or billRefNo extra is added.
     */
    public class ViewTaskGujrat extends AsyncTask<Void, Void, String> {

        /**
         * Same chunked read as the other tasks: 4096-byte reads appended until read returns -1,
         * each chunk decoded with the platform default charset.
         */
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

            pDialog = new ProgressDialog(IndraprastaGasView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            // Non-cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Identical to the other tasks' URL: encoded user and login values, companyCode as
            // serviceCode, and a replaceAll that only affects unencoded spaces.
            String ConnectUrl = (UserInfo.COMMON_URL + "GPRSgasbill.asmx/ViewGasBill?ConsumerNo=" + Uri.encode(txtPolicyNo.getText().toString()) + "&serviceCode=" + companyCode+ "&UserName=" +Uri.encode(UserInfo.txtUname) +"&Password=" + Uri.encode(UserInfo.txtPass) + "&userpinid=" + Uri.encode(UserInfo.txtPin) + "&CCID="+ Uri.encode(UserInfo.CCId)).replaceAll(" ", "%20");
            String Result = null;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = UserInfo.post(ConnectUrl);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();

                Result = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", Result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {
                try {

                    // A body that is not a JSON array lands in the JSONException handler below and
                    // is only logged.
                    JSONArray root = new JSONArray(result);
                    if(root.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();

                    }else {

                        // Later objects overwrite earlier ones, so only the last object's values
                        // reach the bundle.
                        for (int x = 0; x < root.length(); x++) {

                            JSONObject c = root.getJSONObject(x);
                            amount = c.getString("Amount");
                            // The InvoiceNumber key is stored in custNumber, so the payment screen
                            // receives the invoice number as the customer number.
                            custNumber = c.getString("InvoiceNumber");
                            custName = c.getString("CustomerName");
                            status = c.getString("status");
                            desc = c.getString("desc");
                        }
                        try {
                            // Builds the same extras as ViewTaskIndraprasta, minus nextDue and
                            // billRefNo, and leaves this activity on the back stack.
                            Intent i = new Intent(IndraprastaGasView.this, MahaNagarGaspayFinal.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companyCode", companyCode);
                            bundle.putString("mobile",txtMobileNo.getText().toString());
                            bundle.putString("amount", amount);
                            bundle.putString("custNumber",custNumber);
                            bundle.putString("custName",custName);
                            bundle.putString("status",status);
                            bundle.putString("desc",desc);
                            i.putExtras(bundle);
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

    /**
     * The fullest variant: besides amount, customer and status, it reads BillGroupMember into
     * extra and BillNumber into billRefNo, and forwards both along with nextDue.
     */
    public class ViewTask extends AsyncTask<Void, Void, String> {

        /**
         * Reads the body in 4096-byte chunks until read returns -1, decoding each chunk with the
         * platform default charset.
         */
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

            pDialog = new ProgressDialog(IndraprastaGasView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            // The blocking dialog stays up until onPostExecute dismisses it on every outcome.
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Built the same way as in the other tasks. Only COMMON_URL and companyCode go in
            // unencoded, so they are the only parts the replaceAll can change.
            String ConnectUrl = (UserInfo.COMMON_URL + "GPRSgasbill.asmx/ViewGasBill?ConsumerNo=" + Uri.encode(txtPolicyNo.getText().toString())  + "&serviceCode=" + companyCode+ "&UserName=" +Uri.encode(UserInfo.txtUname) +"&Password=" + Uri.encode(UserInfo.txtPass) + "&userpinid=" + Uri.encode(UserInfo.txtPin) + "&CCID="+ Uri.encode(UserInfo.CCId)).replaceAll(" ", "%20");
            String Result = null;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = UserInfo.post(ConnectUrl);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();

                Result = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", Result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {
                try {

                    // Any missing key among the eight read below throws JSONException, and the
                    // error is only logged, so the screen is not changed.
                    JSONArray root = new JSONArray(result);
                    if(root.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();

                    }else {

                        // Fields are reassigned on each iteration, so a multi-object array
                        // forwards only the last object's values.
                        for (int x = 0; x < root.length(); x++) {

                            JSONObject c = root.getJSONObject(x);
                            amount = c.getString("PaymentAmount");
                            extra = c.getString("BillGroupMember");
                            custNumber = c.getString("CustomerAccountNo");
                            custName = c.getString("CustomerName");
                            billRefNo = c.getString("BillNumber");
                            nextDue =c.getString("BillDueDate");
                            status = c.getString("status");
                            desc = c.getString("desc");
                        }
                        try {
                            // Adds extra and billRefNo to the bundle on top of the keys the other
                            // tasks send; the payment screen reads them by these key names.
                            Intent i = new Intent(IndraprastaGasView.this, MahaNagarGaspayFinal.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companyCode", companyCode);
                            bundle.putString("mobile",txtMobileNo.getText().toString());
                            bundle.putString("amount", amount);
                            bundle.putString("extra",extra);
                            bundle.putString("custNumber",custNumber);
                            bundle.putString("custName",custName);
                            bundle.putString("billRefNo",billRefNo);
                            bundle.putString("nextDue",nextDue);
                            bundle.putString("status",status);
                            bundle.putString("desc",desc);
                            i.putExtras(bundle);
                            startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    // getMessage supplies the log text, and no toast is shown for parse failures.
                    Log.e("JSONError", e.getMessage());
                }
            } else {
                // Reached only when doInBackground returned null because the request threw.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }

        }
    }
}
