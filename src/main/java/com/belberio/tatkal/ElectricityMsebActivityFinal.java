/*
 * Shows an electricity bill received from a lookup screen and pays it after the user confirms.
 * onCreate copies the extras into fields and fills the labels. Each confirmed tap starts a
 * PayBillTask, which builds its request from those fields and the stored credentials, posts it off
 * the UI thread and shows the Status from the reply. The fields must be set before a task is
 * created, because the task builds its URL when it is constructed. The progress dialog is opened
 * in onPreExecute and closed in onPostExecute through the shared pDialog field.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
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
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a fetched electricity bill and pays it through GPRSElectricityBill.asmx/ElectricityBill.
 * Started (without finishing the caller) by ElectricityMsebActivity and NewElectricityActivity
 * with "type", "company", "companyCode", "txtCunsumerNo", "txtBillingUnit", "txtMobileNumber",
 * "txtPcycle", "txtCustomerName", "txtdueAmount", "txtdueDate" and "txtdesc". Back returns to
 * the lookup screen; after a payment OK leads to NewElectricityActivity.
 */
public class ElectricityMsebActivityFinal extends Activity {

    TextView txtCompany, txtConsumerNo, txtBillingUnit, txtPcycle, txtCustName, txtMobileNo,
            txtDueAmount, txtDueDate, txtDesc;
    Button btnPay, btnBack;
    ProgressDialog pDialog;
    String type, company;
    /**
     * Raw extra values, any of which may be null; every use goes through show() so a missing extra
     * becomes an empty string rather than "null".
     */
    String consumerNo, billingUnit, mobileNo, pcycle, custName, dueAmount, dueDate, desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_final);

        txtCompany = (TextView) findViewById(R.id.companyName);
        txtConsumerNo = (TextView) findViewById(R.id.consumerNo);
        txtBillingUnit = (TextView) findViewById(R.id.billingUnit);
        txtPcycle = (TextView) findViewById(R.id.pcycle);
        txtCustName = (TextView) findViewById(R.id.custName);
        txtMobileNo = (TextView) findViewById(R.id.mobileNo);
        txtDueAmount = (TextView) findViewById(R.id.dueAmount);
        txtDueDate = (TextView) findViewById(R.id.dueDate);
        txtDesc = (TextView) findViewById(R.id.desc);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnBack = (Button) findViewById(R.id.btnBack);

        // Both callers pass extras. If this screen were started without any, b would be null and
        // the next line would throw.
        Bundle b = getIntent().getExtras();
        type = b.getString("type");
        company = b.getString("company");
        consumerNo = b.getString("txtCunsumerNo");
        billingUnit = b.getString("txtBillingUnit");
        mobileNo = b.getString("txtMobileNumber");
        pcycle = b.getString("txtPcycle");
        custName = b.getString("txtCustomerName");
        dueAmount = b.getString("txtdueAmount");
        dueDate = b.getString("txtdueDate");
        desc = b.getString("txtdesc");

        txtCompany.setText(company);
        // For example, a missing consumer number shows "Consumer No: " instead of "Consumer No:
        // null".
        txtConsumerNo.setText("Consumer No: " + show(consumerNo));
        // The label comes from an overridable method, so a subclass can rename it while keeping
        // the same extra.
        txtBillingUnit.setText(billingUnitLabel() + ": " + show(billingUnit));
        txtPcycle.setText("Cycle: " + show(pcycle));
        txtCustName.setText("Name: " + show(custName));
        txtMobileNo.setText("Mobile No: " + show(mobileNo));
        txtDueAmount.setText("Amount: " + show(dueAmount));
        txtDueDate.setText("Due Date: " + show(dueDate));
        txtDesc.setText(show(desc));
        // Tata Power, Reliance and BEST send no billing cycle.
        if (pcycle == null || pcycle.trim().length() == 0) {
            txtPcycle.setVisibility(View.GONE);
        }
        // A blank amount such as "  " trims to length 0. Pay then stays disabled, so no request
        // with an empty Amount is sent.
        if (dueAmount == null || dueAmount.trim().length() == 0) {
            btnPay.setEnabled(false);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ElectricityMsebActivityFinal.this);
                builder.setTitle("Confirm");
                // Both values go through show(), so a null prints as empty text in the question.
                builder.setMessage(String.format("Are you sure To Pay bill for Consumer No.: %s with Amount: %s?",
                        show(consumerNo), show(dueAmount)));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each Yes creates a new task, so the URL reflects the fields at that
                        // moment.
                        new PayBillTask().execute();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /** Label of the txtBillingUnit value (MSEB's billing unit, BU). */
    protected String billingUnitLabel() {
        return "Billing Unit";
    }

    /**
     * Maps null to "" for display and for URL building; any non-null value is returned unchanged.
     */
    private static String show(String value) {
        return value == null ? "" : value;
    }

    public class PayBillTask extends AsyncTask<Void, Void, String> {

        /**
         * A field initializer, evaluated when the task is constructed. Every value is
         * Uri.encode'd, so a name like "A & B" cannot split the query. The amount is trimmed, so "
         * 450 " is sent as "450". The parameters travel in the query string even though the
         * request is a POST.
         */
        String url = UserInfo.COMMON_URL + "GPRSElectricityBill.asmx/ElectricityBill?"
                + "CCID=" + Uri.encode(UserInfo.CCId)
                + "&Amount=" + Uri.encode(show(dueAmount).trim())
                + "&ServiceType=" + Uri.encode(show(company))
                + "&PCycle=" + Uri.encode(show(pcycle))
                + "&ConsumerName=" + Uri.encode(show(custName))
                + "&ConsumerNo=" + Uri.encode(show(consumerNo))
                + "&Units=" + Uri.encode(show(billingUnit))
                + "&MobileNo=" + Uri.encode(show(mobileNo))
                + "&ttkPassword=" + Uri.encode(UserInfo.txtPass)
                + "&ttkPin=" + Uri.encode(UserInfo.txtPin);

        /**
         * Reads the body in 4096-byte chunks until read returns -1. n starts at 1 only so the loop
         * is entered, and the n > 0 check skips the final -1 read.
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
            // Disabled while the request runs so a second tap cannot pay twice.
            btnPay.setEnabled(false);
            pDialog = new ProgressDialog(ElectricityMsebActivityFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null on any exception, which onPostExecute treats as a failed request.
            String str = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost postRequest = UserInfo.post(url);
                HttpResponse getResponse = client.execute(postRequest);
                str = getASCIIContentFromEntity(getResponse.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result == null) {
                // Pay is re-enabled only on the failure paths, so the user can retry. After a
                // reply with a Status it stays disabled until the screen is left.
                btnPay.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Error contact Administrator",
                        Toast.LENGTH_LONG).show();
                return;
            }

            String msgstring = null;
            try {
                // The reply is expected to be a JSON array of objects that each have a Status. A
                // non-array body or an empty "[]" leaves msgstring null. A row without Status
                // throws and ends the loop, keeping any Status already read.
                JSONArray array = new JSONArray(result);
                // Each row overwrites the text, so the Status of the last row is shown.
                for (int i = 0; i < array.length(); i++) {
                    msgstring = array.getJSONObject(i).getString("Status");
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
            // Null here covers malformed JSON, an empty array and a first row without Status.
            if (msgstring == null) {
                btnPay.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Payment Fail Try after some time",
                        Toast.LENGTH_LONG).show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ElectricityMsebActivityFinal.this);
            builder.setTitle("Message");
            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(msgstring);
            // Not cancelable, so the only way out is OK, which always navigates away.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // This screen finishes after starting NewElectricityActivity, so Back from
                    // there does not return to the paid bill.
                    Intent i = new Intent(ElectricityMsebActivityFinal.this, NewElectricityActivity.class);
                    Bundle b = new Bundle();
                    // Only "type": NewElectricityActivity would send a passed "companycode" as the
                    // serviceCode of its own MSEB-style lookup. "companyCode" is not needed here.
                    b.putString("type", type);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                }
            });
            builder.create().show();
        }
    }
}
