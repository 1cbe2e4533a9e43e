/*
 * Displays a looked-up gas bill received as intent extras and submits its payment over HTTP.
 * onCreate copies the extras into fields and text views, and disables Pay when the amount is empty
 * or the status is FAILURE. Pay picks between two AsyncTask subclasses by company name and code.
 * Both build the same PayGasBill query from the stored fields, send it through UserInfo.post and
 * show the raw response text in an alert. Confirming that alert returns to GasActivity with only
 * the type extra and finishes this screen.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class MahaNagarGaspayFinal extends Activity {
    TextView txtPolicyNo, txtAmount,txtPolicyDate,txtDueDate,txtCustMobNo,txtBillerRefNo,txtCompName,
            txtCustName,txtNextDue,txtStatus,txtdesc,txtLateFee,txtPremiumAmt,txtTotalPremium;
    /**
     * policyNo holds the custNumber extra and is sent as ConsumerNo; dueDate holds the nextDue
     * extra.
     */
    String policyNo ,policyDate,dueDate;
    Button btnPay,btnBack;
    String type,company,companycode;
    ProgressDialog pDialog;

    String extrano,status,desc;
    /**
     * Set once in onCreate; the pay tasks read amount, policyNo, custMobNumber, custName and
     * company when they are constructed.
     */
    String amount,custName,custMobNumber,billRefNo,nextDue;
    Calendar myCalendar;

    String AspxAuth;
    String EventValidationOne;
    String PrePageOne;
    String premiumAmt,  lateFee,  totalPremium;
    String viewState;
    String session,compName;
    DatePickerDialog.OnDateSetListener date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahanagargaspayfinal);

        txtPolicyNo = (TextView) findViewById(R.id.policyNo);
        txtAmount = (TextView) findViewById(R.id.amount);
        txtPolicyDate = (TextView) findViewById(R.id.date);
        txtCustMobNo = (TextView) findViewById(R.id.custMobNo);
        txtCompName = (TextView) findViewById(R.id.companyName);
        txtCustName = (TextView) findViewById(R.id.custName);
        txtDueDate = (TextView) findViewById(R.id.dueDate);
        txtBillerRefNo = (TextView) findViewById(R.id.billRefNo);
        txtStatus = (TextView) findViewById(R.id.status);
        txtdesc = (TextView) findViewById(R.id.desc);

        btnPay = (Button) findViewById(R.id.btnPay);
        btnBack =(Button) findViewById(R.id.btnBack);
        pDialog = new ProgressDialog(this);





        // The intent must carry extras; otherwise bundle is null and the following reads throw.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        company = bundle.getString("company");
        companycode =bundle.getString("companyCode");


        // Values missing from the bundle come back null. The text views below show null as empty
        // text, which the amount check relies on.
        amount = bundle.getString("amount");
        policyNo = bundle.getString("custNumber");
        custMobNumber = bundle.getString("mobile");
        custName=bundle.getString("custName");
        dueDate= bundle.getString("nextDue");
        billRefNo= bundle.getString("billRefNo");
        status=bundle.getString("status");
        desc=bundle.getString("desc");
        extrano=bundle.getString("extra");



        txtCustMobNo.setText(custMobNumber);

        txtPolicyNo.setText(policyNo);
        txtAmount.setText(amount);

        txtCompName.setText(company);
        txtCustName.setText(custName);
        txtDueDate.setText(dueDate);
        txtBillerRefNo.setText(billRefNo);
        txtStatus.setText(status);
        txtdesc.setText(desc);

        // Amount is tested through the view's text, so a missing amount extra also disables Pay.
        // The status comparison ignores case, so "failure" disables it too, but a null status
        // makes equalsIgnoreCase throw.
        if ((txtAmount.getText().toString().length()) == 0 || status.equalsIgnoreCase("FAILURE")) {
            btnPay.setEnabled(false);

        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes, returning to whatever activity sits below on the back stack.
                finish();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches send an identical request, so this check only selects which task
                // class runs. It needs both the exact company name and the code 71 to match.
                if (company.equals("Indraprastha Gas Limited")&& companycode.equals("71")){
                    new IndraprastaPayBillTask().execute();
                }else {
                    // Pay stays enabled while a task runs, so each further click starts another
                    // payment request.
                    new PayBillTask().execute();
                }
            }
        });

    }

    public class PayBillTask extends AsyncTask<Void, Void, String> {
        /**
         * Built when the task object is created, that is on the click, so it captures the field
         * values at that moment. The extra parameter is always sent empty and companycode is
         * appended without encoding.
         */
        String url =com.belberio.tatkal.common.UserInfo.COMMON_URL+"GPRSgasbill.asmx/PayGasBill?" +
                "&Amount="+Uri.encode(amount)+"&AgencyName="+Uri.encode(company)+"&ConsumerNo="+Uri.encode(policyNo)+"&MobileNo="+Uri.encode(custMobNumber)+"&serviceCode="+companycode+"&ConsumerName="+Uri.encode(custName)+"&extra=&CCID="+Uri.encode(UserInfo.CCId)+"&UserName="+ Uri.encode(UserInfo.txtUname)+"&Password="+Uri.encode(UserInfo.txtPass)+"&userpinid="+Uri.encode(UserInfo.txtPin);



        /**
         * Same chunked reader as the lookup screen: reads until read returns a non-positive count
         * and decodes each 4096-byte chunk with the default charset.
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

            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            pDialog = new ProgressDialog(MahaNagarGaspayFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {


            HttpClient httpClient;
            String result = null;
            httpClient = new DefaultHttpClient();

            try {
                // Rewrites the field in place before sending; any spaces still in the URL, for
                // example from companycode, become %20.
                url=url.replaceAll(" ","%20");

                // credentials are masked before logging
                Log.e("PayBill URL ", url.replaceAll("(Password|userpinid)=[^&]*", "$1=***"));
                // If the request or read throws, result stays null and onPostExecute shows the
                // error toast instead of the alert.
                HttpResponse httpResponse = httpClient.execute(UserInfo.post(url));
                result = getASCIIContentFromEntity(httpResponse.getEntity());
                Log.e("Result", result);
            } catch (Exception e) {
                // a failed request leaves the result null
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MahaNagarGaspayFinal.this);
                builder.setTitle("Message");
                builder.setIcon(R.drawable.ic_launcher);
                // The response body is shown verbatim; the client does not parse it, so success
                // and failure messages are displayed alike.
                builder.setMessage("" + result);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The views are cleared just before the activity finishes. GasActivity
                        // receives only type, not company or companyCode.
                        dialog.dismiss();
                        txtPolicyNo.setText("");
                        txtAmount.setText("");
                        txtCompName.setText("");
                        txtCustName.setText("");
                        txtBillerRefNo.setText("");
                        txtCustMobNo.setText("");
                        Intent intent = new Intent(MahaNagarGaspayFinal.this, GasActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });
                // The alert is cancelable by default, so dismissing it without pressing OK leaves
                // the user on this screen with the bill still shown.
                builder.create().show();
            } else {
                // Reached when the request or body read threw.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Sends the same query and handles the response exactly like PayBillTask. It is a separate
     * class only so the Pay handler can choose it for the matched company name and code.
     */
    public class IndraprastaPayBillTask extends AsyncTask<Void, Void, String> {
        /**
         * Identical to PayBillTask's URL, including the empty extra parameter and the unencoded
         * companycode.
         */
        String url =com.belberio.tatkal.common.UserInfo.COMMON_URL+"GPRSgasbill.asmx/PayGasBill?" +
                "&Amount="+Uri.encode(amount)+"&AgencyName="+Uri.encode(company)+"&ConsumerNo="+Uri.encode(policyNo)+"&MobileNo="+Uri.encode(custMobNumber)+"&serviceCode="+companycode+"&ConsumerName="+Uri.encode(custName)+"&extra="+"&CCID="+Uri.encode(UserInfo.CCId)+"&UserName="+ Uri.encode(UserInfo.txtUname)+"&Password="+Uri.encode(UserInfo.txtPass)+"&userpinid="+Uri.encode(UserInfo.txtPin);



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

            pDialog = new ProgressDialog(MahaNagarGaspayFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {


            HttpClient httpClient;
            String result = null;
            httpClient = new DefaultHttpClient();

            try {
                // Spaces left in the URL become %20 before the request is sent.
                url=url.replaceAll(" ","%20");

                // credentials are masked before logging
                Log.e("PayBill URL ", url.replaceAll("(Password|userpinid)=[^&]*", "$1=***"));
                HttpResponse httpResponse = httpClient.execute(UserInfo.post(url));
                result = getASCIIContentFromEntity(httpResponse.getEntity());
                Log.e("Result", result);
            } catch (Exception e) {
                // a failed request leaves the result null
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // A null result means the request or read failed; any returned text, even an error
            // message from the server, opens the alert.
            if (result != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MahaNagarGaspayFinal.this);
                builder.setTitle("Message");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("" + result);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        txtPolicyNo.setText("");
                        txtAmount.setText("");
                        txtCompName.setText("");
                        txtCustName.setText("");
                        txtBillerRefNo.setText("");
                        txtCustMobNo.setText("");
                        Intent intent = new Intent(MahaNagarGaspayFinal.this, GasActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.create().show();
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }

        }

    }
}
