/*
 * Looks up an outstanding gas bill for the biller chosen on the previous screen and passes the
 * result on to the payment screen. onCreate reads type, company and companyCode from the launching
 * intent and sets up two buttons. The view button checks that both input fields are filled before
 * starting ViewTask. ViewTask shows a blocking progress dialog and builds a query URL from the
 * consumer number, companyCode and the credentials held in UserInfo. It sends the request through
 * UserInfo.post, parses the JSON array it gets back into activity fields and forwards them as
 * extras to MahaNagarGaspayFinal.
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
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MahaNagarGasView extends Activity {

    String lightservice = "1";
    Button btnView,btnBack;
    EditText txtPolicyNo, txtdob ,txtMobileNo ,txtAmount;
    String url;


    ProgressDialog pDialog;
    Spinner Agencyspinner;
    DataForSpin service;
    TextView txtCompany;
    /**
     * Set from the launching intent in onCreate. companyCode becomes the serviceCode query
     * parameter, and all three values are passed on along both navigation paths.
     */
    String type,company,companyCode;

    String EventValidationOne;
    String PrePageOne;

    String viewState;
    String premiumAmt, dueDate, policyNo, lateFee, policyDate, totalPremium,custName,custNumber,nextDue;



    private int year;
    private int month;
    private int day;

    static final int DATE_DIALOG_ID = 999;
    StringBuilder date;
    String mmmm;
    String dddd;
    /**
     * Filled in onPostExecute from the JSON response and forwarded unchanged as extras to
     * MahaNagarGaspayFinal.
     */
    String amount,extra,billRefNo,desc,status;

    String session,compName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahanagargasvew);
        txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
        txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);

        final Calendar c = Calendar.getInstance();
        year = 1980;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        txtCompany = (TextView) findViewById(R.id.company);
        btnView = (Button) findViewById(R.id.btnView);
        btnBack = (Button) findViewById(R.id.btnBack);
        pDialog = new ProgressDialog(this);




        // The launching intent must carry extras; without them bg is null and the next line
        // throws.
        Bundle bg = getIntent().getExtras();
        type = bg.getString("type");
        company = bg.getString("company");
        companyCode=bg.getString("companyCode");

        txtCompany.setText(company);


        // Hands the same three extras back to GasActivity, then finishes this activity so it does
        // not stay on the back stack.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(MahaNagarGasView.this,GasActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type",type);
                bundle.putString("company",company);
                bundle.putString("companyCode",companyCode);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });




        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, including a lone space, goes
                // into the request.
                if (txtPolicyNo.getText().toString().length() == 0) {
                    txtPolicyNo.setError("Please enter policy no.");
                    txtPolicyNo.requestFocus();

                } else if (txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Please enter mobile no.");
                    txtMobileNo.requestFocus();

                } else  {
                    // A new task is created on each click because an AsyncTask instance can
                    // execute only once.
                    new ViewTask().execute();
                }
            }
        });


    }

    public class ViewTask extends AsyncTask<Void, Void, String> {

        /**
         * Reads the body in 4096-byte chunks until read returns a non-positive count, decoding
         * each chunk with the platform default charset. An empty body yields an empty string
         * rather than null.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0) out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPreExecute() {

            // Replaces the dialog made in onCreate. It is not cancelable, so the user cannot
            // interact until onPostExecute dismisses it.
            pDialog = new ProgressDialog(MahaNagarGasView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // The consumer number and credentials are percent-encoded by Uri.encode, but
            // companyCode is appended raw. The trailing replaceAll turns any remaining spaces, for
            // example one inside companyCode, into %20.
            String url=(com.belberio.tatkal.common.UserInfo.COMMON_URL+"GPRSgasbill.asmx/ViewGasBill?" +
                    "ConsumerNo="+Uri.encode(txtPolicyNo.getText().toString())+"&serviceCode="+companyCode+"&UserName=" +
                    Uri.encode(UserInfo.txtUname)+"&Password="+Uri.encode(UserInfo.txtPass)+"&userpinid="+Uri.encode(UserInfo.txtPin)+"&CCID="+Uri.encode(UserInfo.CCId))
                    .replaceAll(" ", "%20");

            HttpClient httpClient;
            String result = null;
            httpClient = new DefaultHttpClient();

            try {
                // credentials are masked before logging
                Log.e("URL ", url.replaceAll("(Password|userpinid)=[^&]*", "$1=***"));
                // Any exception from sending the request or reading the body is caught below and
                // leaves result null, which onPostExecute reports with the administrator-error
                // toast.
                HttpResponse httpResponse = httpClient.execute(UserInfo.post(url));
                result = getASCIIContentFromEntity(httpResponse.getEntity());
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result!=null) {

            try{
                // The body must be a JSON array. A plain-text or object response throws
                // JSONException, which is only logged, so neither a toast nor the next screen
                // appears.
                JSONArray arr1 = new JSONArray(result);

                if (arr1.length()==0) {
                    Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();

                } else {
                    // Each iteration overwrites the same fields, so with two objects the second
                    // object's PaymentAmount, BillNumber and other values are the ones forwarded.
                    // Every key must be present, or getString throws and skips navigation
                    // entirely.
                    for (int i = 0; i < arr1.length(); i++) {
                        JSONObject json = arr1.getJSONObject(i);
                        amount = json.getString("PaymentAmount");
                        extra = json.getString("BillGroupMember");
                        custNumber = json.getString("CustomerAccountNo");
                        custName = json.getString("CustomerName");
                        billRefNo = json.getString("BillNumber");
                        nextDue = json.getString("BillDueDate");
                        status = json.getString("status");
                        desc = json.getString("desc");
                    }

                    try {

                        // This activity is not finished, so leaving the payment screen returns
                        // here with the entered values intact.
                        Intent intent = new Intent(MahaNagarGasView.this, MahaNagarGaspayFinal.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        bundle.putString("company", company);
                        bundle.putString("companyCode", companyCode);
                        // The mobile number is not part of the lookup request; it is only read
                        // here and forwarded for the payment call.
                        bundle.putString("mobile", txtMobileNo.getText().toString());
                        bundle.putString("amount", amount);
                        bundle.putString("extra", extra);
                        bundle.putString("custNumber", custNumber);
                        bundle.putString("custName", custName);
                        bundle.putString("billRefNo", billRefNo);
                        bundle.putString("nextDue", nextDue);
                        bundle.putString("status", status);
                        bundle.putString("desc", desc);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }catch (JSONException e) {
                Log.e("JSONError",e.getMessage());
            }


        } else {
            Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
        }
        }

    }

}
