/*
 * Shows the policy details passed in by the lookup screen and submits the payment for them.
 * onCreate copies each Bundle extra into a String field and a TextView, and disables Pay when
 * there is no amount or the status reads failure. Pay runs PayBillTask, which builds its request
 * URL from those fields when the task is created and posts it off the main thread. The raw server
 * reply appears in a dialog whose OK button clears the screen and returns to InsuranceActivity.
 * The activity's String fields are the state shared by the UI code and the nested tasks.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Screen for the last step of an insurance payment: the user only reads the values and chooses Pay
 * or Back.
 */
public class InsurenceLICRelienceFinal extends Activity {
    Button btnPay, btnBack;
    Calendar myCalendar;
    ProgressDialog pDialog;
    TextView txtPolicyNo, txtAmount, txtPolicyDate, txtCustMobNo, txtCompName,
            txtDueDate, txtBillerRefNo, txtNextDue, txtTotalPremium, txtLateFee, txtPremiumAmt, txtstatus, txtDesc, txtCustName;
    /**
     * Each field is set in onCreate from the extra with the same name, except custMobNumber, which
     * comes from the "mobile" extra; the tasks read these fields later.
     */
    String type, company, companycode, amount, policyDate, viewState, AspxAuth, EventValidationOne, PrePageOne, session, policyNo, custMobNumber, compName, custName,
            dueDate, billRefNo, nextDue, totalPremium, lateFee, premiumAmt, status, desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_final);
        txtPolicyNo = (TextView) findViewById(R.id.policyNo);
        txtAmount = (TextView) findViewById(R.id.amount);
        txtPolicyDate = (TextView) findViewById(R.id.date);
        txtCustMobNo = (TextView) findViewById(R.id.custMobNo);
        txtCompName = (TextView) findViewById(R.id.companyName);
        txtCustName = (TextView) findViewById(R.id.custName);
        txtDueDate = (TextView) findViewById(R.id.dueDate);
        txtBillerRefNo = (TextView) findViewById(R.id.billRefNo);
        txtNextDue = (TextView) findViewById(R.id.nextDue);
        txtTotalPremium = (TextView) findViewById(R.id.totalPremium);
        txtLateFee = (TextView) findViewById(R.id.lateFee);
        txtPremiumAmt = (TextView) findViewById(R.id.premiumAmount);
        txtstatus = (TextView) findViewById(R.id.status);
        txtDesc = (TextView) findViewById(R.id.desc);

        btnPay = (Button) findViewById(R.id.btnPay);
        btnBack = (Button) findViewById(R.id.btnBack);
        pDialog = new ProgressDialog(this);

        // getExtras returns null when the Intent carries no extras, so this screen has to be
        // started with a Bundle. A missing key gives a null String, and TextView.setText(null)
        // shows an empty view.
        Bundle mybundle = getIntent().getExtras();
        type = mybundle.getString("type");
        company = mybundle.getString("company");
        companycode = mybundle.getString("companycode");
        amount = mybundle.getString("amount");
        policyDate = mybundle.getString("policyDate");
        viewState = mybundle.getString("viewState");
        PrePageOne = mybundle.getString("PrePageOne");
        EventValidationOne = mybundle.getString("EventValidationOne");
        session = mybundle.getString("session");
        AspxAuth = mybundle.getString("AspxAuth");
        policyNo = mybundle.getString("policyNo");
        custMobNumber = mybundle.getString("mobile");
        compName = mybundle.getString("compName");
        custName = mybundle.getString("custName");
        dueDate = mybundle.getString("dueDate");
        billRefNo = mybundle.getString("billRefNo");
        nextDue = mybundle.getString("nextDue");
        totalPremium = mybundle.getString("totalPremium");
        lateFee = mybundle.getString("lateFee");
        premiumAmt = mybundle.getString("premiumAmt");
        status = mybundle.getString("status");
        desc = mybundle.getString("desc");

        txtCustMobNo.setText(custMobNumber);
        txtPolicyNo.setText(policyNo);
        txtAmount.setText(amount);
        txtPolicyDate.setText(policyDate);
        // The company view shows the "company" extra; compName is stored but is not what this view
        // displays.
        txtCompName.setText(company);
        txtCustName.setText(custName);
        txtDueDate.setText(dueDate);
        txtBillerRefNo.setText(billRefNo);
        txtNextDue.setText(nextDue);
        txtTotalPremium.setText(totalPremium);
        txtLateFee.setText(lateFee);
        txtPremiumAmt.setText(premiumAmt);
        txtstatus.setText(status);
        txtDesc.setText(desc);

        // Nothing to pay when no amount was returned or the lookup failed
        if (txtAmount.getText().toString().length() == 0 || status.equalsIgnoreCase("FAILURE") ||
                status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("failure")) {
            // Worked case: a missing "amount" extra gives null, setText(null) leaves the view
            // empty, the length is 0, and Pay is disabled. Back stays enabled, so the user can
            // return and repeat the lookup.
            btnPay.setEnabled(false);


        }
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back goes to NewInsuranceActivity with type, company and companycode, and
                // finish() removes this screen from the back stack.
                Intent intentLoadNewActivity = new Intent(InsurenceLICRelienceFinal.this, NewInsuranceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", company);
                bundle.putString("companycode", companycode);

                intentLoadNewActivity.putExtras(bundle);
                startActivity(intentLoadNewActivity);

                finish();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A new task is built on every click because an AsyncTask instance can run only
                // once. While it runs, the non-cancelable progress dialog blocks further clicks.
                new PayBillTask().execute();
            }
        });

    }

    /**
     * String.valueOf turns a null value into the text "null", so a missing field is sent as that
     * word, and URLEncoder writes spaces as "+". Every Java platform must support UTF-8, so the
     * catch only wraps the checked exception.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public class PayBillTask extends AsyncTask<Void, Void, String> {
        /**
         * This initializer runs when the task is constructed on the Pay click, so Policy_Amount
         * reads the total premium view at that moment rather than the "amount" extra. EmailId and
         * DOB go out empty, the query begins with "?&", and the UserInfo password and PIN are
         * appended last.
         */
        String url = UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/PayBill?" +
                "&CCId="
                + encodeParam(UserInfo.CCId)
                + "&Policy_Amount="
                + encodeParam(txtTotalPremium.getText().toString())
                + "&CompanyCode="
                + encodeParam(company)
                + "&EmailId="
                + "&PolicyNumber="
                + encodeParam(policyNo)
                + "&DOB="
                + ""
                + "&MobileNumber="
                + encodeParam(custMobNumber)
                + "&CompanyName="
                + encodeParam(company)
                + "&CustomerName="
                + encodeParam(custName)
                + "&DueTo="
                + encodeParam(dueDate)
                + "&ttkPassword=" + encodeParam(UserInfo.txtPass)
                + "&ttkPin=" + encodeParam(UserInfo.txtPin);

        /**
         * Reads the body in 4096-byte chunks until read returns -1, decoding each chunk with the
         * platform default charset. Worked example: a 5000-byte reply arrives as 4096 and 904
         * bytes, then -1 ends the loop.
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
            // Replaces the dialog made in onCreate; onPostExecute dismisses this instance.
            pDialog = new ProgressDialog(InsurenceLICRelienceFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Each parameter value is already encoded, so this only affects spaces in the parts
            // that are not encoded, such as UserInfo.COMMON_URL.
            url = url.replaceAll(" ", "%20");
            String text = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();

                // The request object comes from UserInfo.post with the full URL. Any exception
                // here leaves text null, and onPostExecute turns that into the error toast.
                HttpPost httpRequest = UserInfo.post(url);
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                HttpEntity httpEntity = httpResponse.getEntity();
                text = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", text);
            } catch (Exception e) {
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // Any non-null body is shown as it is, including an error message from the server,
            // because the reply is not parsed.
            if (result != null) {

                AlertDialog.Builder alert = new AlertDialog.Builder(InsurenceLICRelienceFinal.this);
                alert.setTitle("Message");
                alert.setIcon(R.drawable.ic_launcher);
                alert.setMessage("" + result);

                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Clears the shown values before leaving, so nothing stale remains
                                // visible if this instance is seen again.
                                txtPolicyNo.setText("");
                                txtAmount.setText("");
                                txtPolicyDate.setText("");
                                txtCompName.setText("");
                                txtCustName.setText("");
                                txtDueDate.setText("");
                                txtBillerRefNo.setText("");
                                txtNextDue.setText("");
                                txtTotalPremium.setText("");
                                txtLateFee.setText("");
                                txtPremiumAmt.setText("");
                                txtCustMobNo.setText("");
                                // Goes back to InsuranceActivity with only the type extra, and
                                // finish() removes this screen so Back cannot return to a paid
                                // bill.
                                Intent intent = new Intent(
                                        InsurenceLICRelienceFinal.this, InsuranceActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", type);

                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        });

                alert.create().show();
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Follows the same flow as PayBillTask, but sends a GET, takes Policy_Amount from the "amount"
     * extra and adds no password or PIN.
     */
    public class PayBillBajajTask extends AsyncTask<Void, Void, String> {
        String url = UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/PayBill?" +
                "&CCId="
                + encodeParam(UserInfo.CCId)
                + "&Policy_Amount="
                + encodeParam(amount)
                + "&CompanyCode="
                + encodeParam(company)
                + "&EmailId="
                + "&PolicyNumber="
                + encodeParam(policyNo)
                + "&DOB="
                + ""
                + "&MobileNumber="
                + encodeParam(custMobNumber)
                + "&CompanyName="
                + encodeParam(company)
                + "&CustomerName="
                + encodeParam(custName)
                + "&DueTo="
                + encodeParam(dueDate);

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
            pDialog = new ProgressDialog(InsurenceLICRelienceFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Like PayBillTask, this only turns spaces in the parts that are not encoded into %20.
            url = url.replaceAll(" ", "%20");
            String text = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpRequest = new HttpGet();
                Log.e("PayBill URL ", url);
                // new URI throws URISyntaxException on illegal characters. The catch below then
                // leaves text null, so the user sees the error toast.
                httpRequest.setURI(new URI(url));
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                HttpEntity httpEntity = httpResponse.getEntity();

                text = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", text);
            } catch (Exception e) {
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply handling here is the same as in PayBillTask: a dialog with the raw reply,
            // or a toast when the request failed.
            pDialog.dismiss();
            if (result != null) {

                AlertDialog.Builder alert = new AlertDialog.Builder(InsurenceLICRelienceFinal.this);
                alert.setTitle("Message");
                alert.setIcon(R.drawable.ic_launcher);
                alert.setMessage("" + result);

                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                txtPolicyNo.setText("");
                                txtAmount.setText("");
                                txtPolicyDate.setText("");
                                txtCompName.setText("");
                                txtCustName.setText("");
                                txtDueDate.setText("");
                                txtBillerRefNo.setText("");
                                txtNextDue.setText("");
                                txtTotalPremium.setText("");
                                txtLateFee.setText("");
                                txtPremiumAmt.setText("");
                                txtCustMobNo.setText("");
                                Intent intent = new Intent(
                                        InsurenceLICRelienceFinal.this, InsuranceActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", type);

                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        });

                alert.create().show();
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

    DatePickerDialog.OnDateSetListener date;

}
