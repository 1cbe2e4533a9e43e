/*
 * Collects a landline number, account number, mobile number and amount, fetches the bill for that
 * connection over HTTP, and passes the returned details to LandlineBSNLActivityFinal. onCreate
 * reads type, company and companycode from the launching intent and wires the two buttons. A View
 * click that passes validation starts ViewTaskmtnl, but only when the code is "41" and the company
 * is "MTNL LandLine". Each task builds a GET URL from the form fields and reads the response body
 * off the UI thread in doInBackground. In onPostExecute it parses that body as a JSON array into
 * the activity's bill fields and puts them into the next screen's extras, so the tasks share
 * pDialog and those fields with the activity.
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

public class BsnlPostpaidViewActivity extends Activity
{
    /**
     * Each task's onPreExecute replaces this with a new dialog, so the one dismissed in
     * onPostExecute is always the one that task showed.
     */
    ProgressDialog pDialog;


    EditText txtMobileNo,txtSTDCode,txtNumber,txtAccountNo,txtlandlineamt,txtEmailID;
    String url,type,company,companycode;
    private String landlineopcode = "0",landlinecircle = "0";
    Spinner spoperator;
    TextView txtlandlinename,txtamount,operator,txtamountview;
    Button btnView,btnBack;
    /**
     * Bill details written by a task's onPostExecute from the server response and then copied into
     * the extras bundle; mobileno alone comes from the form, not the response.
     */
    String status,service,dueAmount,dueDate,accNo,mobileno,telephoneNo,custName,circle,desc,serviceType,msg;
    private String msgstring;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsnl_postpaid_view);
        txtSTDCode= (EditText) findViewById(R.id.txtStdCode);
        txtNumber= (EditText) findViewById(R.id.txtlandlineno);
        txtAccountNo = (EditText) findViewById(R.id.txtlandlineacno);
        txtMobileNo = (EditText)findViewById(R.id.txtlandcustmno);
        txtEmailID = (EditText) findViewById(R.id.txtEmailID);
        operator = (TextView) findViewById(R.id.operator);
        txtamountview = (TextView) findViewById(R.id.txtamountview);
        txtlandlinename = (TextView) findViewById(R.id.txtlandlinename);
        txtamount = (TextView) findViewById(R.id.txtamount);
        txtlandlineamt = (EditText)findViewById(R.id.txtlandlineamt);
        btnView = (Button) findViewById(R.id.btnlandlineView);
        btnBack = (Button) findViewById(R.id.btnlandlineclear);
        pDialog = new ProgressDialog(this);

        // type, company and companycode are kept in fields because both the back button and the
        // tasks pass them on unchanged to the next activity.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        company = bundle.getString("company");
        companycode = bundle.getString("companycode");
        Log.e("company in view",company);
        operator.setText(company);
        txtEmailID.setVisibility(View.GONE);
        // Back reopens BSNLPostpaidView with the same three extras, and finish() takes this screen
        // off the stack so pressing Back there does not return here.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bsnlpost = new Intent(BsnlPostpaidViewActivity.this,BSNLPostpaidView.class);
                Bundle b=new Bundle();
                b.putString("type", type);
                b.putString("company", company);
                b.putString("companycode", companycode);
                bsnlpost.putExtras(b);
                startActivity(bsnlpost);
                finish();
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field among number, account, mobile and amount gets an error
                // at a time, and then no lookup is made.
                if (txtNumber.getText().toString().length() == 0) {
                    txtNumber.setError("Enter number");
                    txtNumber.requestFocus();
                } else if (txtAccountNo.getText().toString().length() == 0) {
                    txtAccountNo.setError("Enter account no.");
                    txtAccountNo.requestFocus();
                } else if (txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Enter mobile no.");
                    txtMobileNo.requestFocus();
                } else if (txtlandlineamt.getText().toString().length() == 0) {
                    txtlandlineamt.setError("Enter amount");
                    txtlandlineamt.requestFocus();
                }

                else if(companycode.equals("41") && company.equals("MTNL LandLine"))
                {
                    new ViewTaskmtnl().execute();
                }

            }
        });


    }
    public class ViewTaskmtnl extends AsyncTask<Void,Void,String>
    {

        /**
         * Reads the whole body in 4096-byte chunks, decoding each chunk with the platform default
         * charset, until read returns -1; n starts at 1 so the loop runs at least once, e.g. a
         * 5000-byte body is read as 4096, then 904, then -1 ends the loop.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
        {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n =  in.read(b);
                if (n>0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPreExecute()
        {
            // Non-cancelable, so the user cannot go back to the form while the request runs;
            // onPostExecute dismisses it before handling the result.
            pDialog = new ProgressDialog(BsnlPostpaidViewActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null if building the URI or the request fails, and onPostExecute then shows
            // the failure toast.
            String result = null;
            // The number is sent without the STD code, and the field values are joined in as typed
            // with no URL encoding.
            String url = UserInfo.COMMON_URL + "TelephoneBillerDetails.asmx/GPRSPostpaidView?telephoneNo="+txtNumber.getText().toString()+"&accountNo="+txtAccountNo.getText().toString()+"&ccid="+UserInfo.CCId;
            // java.net.URI rejects a raw space, so spaces become %20 before the URI is built, e.g.
            // account "12 34" is sent as "12%2034"; any other exception in the try block is caught
            // and leaves result null.
            url = url.replaceAll(" ", "%20");

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                Log.e("URL ", url);
                httpGet.setURI(new URI(url));
                // The body is read whatever the HTTP status is, so a non-JSON error page reaches
                // onPostExecute and fails at the JSONArray parse.
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                result = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // Three outcomes follow: a null result shows the administrator toast, an empty array
            // shows the failure toast, and anything else opens the final screen.
            if(s != null){
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    if(jsonArray.length() == 0)
                    {
                        Toast.makeText(getApplicationContext(),"Recharge Fail Try after some time",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Each pass overwrites the same fields, so with several elements only the
                        // last one's values are sent on, e.g. for two objects the second one's
                        // custName is used. A missing key throws JSONException out of the loop
                        // into the catch below, which only logs, so then neither a toast nor the
                        // next screen appears.
                        for (int i=0; i < jsonArray.length();i++){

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
                        try
                        {
                            // This activity is not finished, so pressing Back on the final screen
                            // returns to the filled-in form.
                            Intent i = new Intent(BsnlPostpaidViewActivity.this, LandlineBSNLActivityFinal.class);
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
                            b.putString("serviceType", serviceType);

                            i.putExtras(b);
                            startActivity(i);
                        }
                        catch (Exception e)
                        {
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
     * Follows the same flow as ViewTaskmtnl but calls a different endpoint, includes the STD code
     * and service code, and handles a null result differently.
     */
    public class ViewTask extends AsyncTask<Void,Void,String>
    {

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
        {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n =  in.read(b);
                if (n>0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPreExecute()
        {
            pDialog = new ProgressDialog(BsnlPostpaidViewActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            // The STD code is joined to the number, e.g. "011" and "23456789" give
            // telephoneNo=01123456789; serviceCode is companycode, emailId is empty, and amount is
            // a single space that the next line turns into amount=%20.
            String url = UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo?telephoneNo="+txtSTDCode.getText().toString()+txtNumber.getText().toString()+"&accountNo="+txtAccountNo.getText().toString()+"&ccid="+UserInfo.CCId+"&serviceCode="+companycode+"&emailId=&amount= ";
            url = url.replaceAll(" ", "%20");

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                Log.e("URL ", url);
                httpGet.setURI(new URI(url));
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                result = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // As in ViewTaskmtnl, result stays null when building the URI, the request or the read
            // throws.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // Unlike ViewTaskmtnl, a null result only dismisses the dialog; no toast is shown.
            if(s != null){
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    if(jsonArray.length() == 0)
                    {
                        Toast.makeText(getApplicationContext(),"Recharge Fail Try after some time",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Each element overwrites the same fields, so the last element's values
                        // are the ones passed on.
                        for (int i=0; i < jsonArray.length();i++){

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
                        try
                        {
                            Intent i = new Intent(BsnlPostpaidViewActivity.this, LandlineBSNLActivityFinal.class);
                            Bundle b = new Bundle();
                            // The bundle carries the same keys as in ViewTaskmtnl except
                            // serviceType, which is parsed above but not put into these extras.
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
                            // This activity also stays on the back stack here.
                            startActivity(i);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    // A parse failure, or a missing key in any element, only logs the message; no
                    // toast or navigation follows.
                    Log.e("JSONError", e.getMessage());
                }
            }
        }
    }
}
