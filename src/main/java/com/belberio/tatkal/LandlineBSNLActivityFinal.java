/*
 * Shows the bill details received from LandlineBSNLActivity and, after the user confirms, pays the
 * bill in two network steps. Pay opens a Yes/NO dialog. Yes starts CheckValidityTask, which
 * fetches the last payment record for the displayed telephone number and either shows that
 * record's message or starts PayBillTask. PayBillTask posts the payment built from the displayed
 * values and the UserInfo credentials, then shows the returned Status. On OK it clears the screen
 * and opens LandlineActivity with type, company and companycode. All three tasks share pDialog,
 * and each replaces it in onPreExecute.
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
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandlineBSNLActivityFinal extends Activity {

    TextView txtaccountNo, txttelephoneNo, txtmobileNo, txtcosumerName, txtcircle, txtdueAmount, txtdueDate, txtstatus, txtdiscription;
    Button btnPay, btnBack;
    ProgressDialog pDialog;
    String type, company, companycode;
    String accNo, status, telephoneNo, custName, circle, dueAmount, dueDate, msg, desc, serviceType, mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline_bsnl_final);

        txtaccountNo = (TextView) findViewById(R.id.accountNo);
        txttelephoneNo = (TextView) findViewById(R.id.telephoneNo);
        txtmobileNo = (TextView) findViewById(R.id.mobileNo);
        txtcosumerName = (TextView) findViewById(R.id.cosumerName);
        txtcircle = (TextView) findViewById(R.id.circle);
        txtdueAmount = (TextView) findViewById(R.id.dueAmount);
        txtdueDate = (TextView) findViewById(R.id.dueDate);
        txtstatus = (TextView) findViewById(R.id.status);
        txtdiscription = (TextView) findViewById(R.id.discription);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnBack = (Button) findViewById(R.id.btnBack);
        pDialog = new ProgressDialog(LandlineBSNLActivityFinal.this);

        // Any key missing from the bundle gives null. status must be non-null because it is
        // dereferenced below.
        Bundle b = getIntent().getExtras();
        type = b.getString("type");
        company = b.getString("company");
        companycode = b.getString("companycode");
        accNo = b.getString("txtaccNo");
        status = b.getString("txtstatus");
        telephoneNo = b.getString("txttelephoneNo");
        custName = b.getString("txtcustName");
        circle = b.getString("txtcircle");
        dueAmount = b.getString("txtdueAmount");
        dueDate = b.getString("txtdueDate");
        desc = b.getString("txtdesc");
        mobileno = b.getString("txtmobileno");
        serviceType = b.getString("serviceType");

        txtaccountNo.setText(accNo);
        txtstatus.setText(status);
        txttelephoneNo.setText(telephoneNo);
        txtcosumerName.setText(custName);
        txtcircle.setText(circle);
        txtdueAmount.setText(dueAmount);
        txtdueDate.setText(dueDate);
        txtdiscription.setText(desc);
        txtmobileNo.setText(mobileno);
        // Pay is disabled when status is "FAILURE" in any letter case or is empty. Any other value
        // leaves Pay enabled.
        if (status.equalsIgnoreCase("FAILURE") || status.equalsIgnoreCase("")) {
            btnPay.setEnabled(false);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, returning to whatever activity is below it.
                finish();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LandlineBSNLActivityFinal.this);
                builder.setTitle("Confirm");
                // The message uses the trimmed text shown in the views, which is the same text the
                // payment request reads later.
                builder.setMessage(String.format("Are you sure To Pay bill for A/c No.: %s with Amount: %s?",
                        txtaccountNo.getText().toString().trim(), txtdueAmount.getText().toString().trim()));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new CheckValidityTask().execute();


                    }
                });
                // NO only closes the dialog, so no task starts.
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                AlertDialog ald = builder.create();
                ald.show();

            }
        });

    }

    // Shows the server message instead of paying when the last payment is fewer than validity days old
    public class CheckValidityTask extends AsyncTask<Void, Void, String> {
        /**
         * Defaults to 0, so if DayDiff cannot be read, 0 < validity holds and the message dialog
         * appears instead of a payment.
         */
        int dayDifference;
        /**
         * Minimum number of days since the last payment before a new one is allowed.
         */
        int validity = 5;
        /**
         * The initializer runs when the task is constructed on the UI thread, so it reads the
         * TextView then. Uri.encode already turns spaces into %20.
         */
        String url = UserInfo.COMMON_URL + "UtilityData.asmx/GetLastTelePhoneData?"
                + "TelephoneNo=" + Uri.encode(txttelephoneNo.getText().toString());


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
            pDialog = new ProgressDialog(LandlineBSNLActivityFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            url = url.replaceAll(" ", "%20");

            Log.e("Url: ", url);

            String str = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                Log.e("URL ", url);
                getRequest.setURI(new URI(url));
                HttpResponse getResponse = client.execute(getRequest);
                HttpEntity getResponseEntity = getResponse.getEntity();
                str = getASCIIContentFromEntity(getResponseEntity);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            if (result != null) {

                String message = null;

                try {
                    // Only the first array element is read. Message is read before DayDiff, so if
                    // Message is missing, DayDiff keeps its default 0.
                    JSONObject jsonObj = new JSONArray(result).getJSONObject(0);
                    message = jsonObj.getString("Message");
                    dayDifference = jsonObj.getInt("DayDiff");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Log.e("validity", "" + validity);
                    // For example, DayDiff 3 gives 3 < 5, so the server message is shown and
                    // nothing is paid. DayDiff 5 or more starts PayBillTask. A negative value also
                    // blocks payment.
                    if (dayDifference < validity) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LandlineBSNLActivityFinal.this);
                        builder.setTitle("Message");
                        builder.setIcon(R.drawable.ic_launcher);
                        // The "" + prefix turns a null message into the text "null" rather than
                        // passing null.
                        builder.setMessage("" + message);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        new PayBillTask().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class PayBillTask extends AsyncTask<Void, Void, String> {

        /**
         * Built when CheckValidityTask constructs this task. A non-numeric CCId makes parseInt
         * throw at that point, and the try in CheckValidityTask.onPostExecute catches it, so no
         * payment starts. Circle is always sent as 0, and EmailId carries the circle string
         * received from the bundle.
         */
        String url = UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/TelephoneBill?"
                + "CCID=" + Integer.parseInt(UserInfo.CCId)
                + "&Amount=" + Uri.encode(txtdueAmount.getText().toString())
                + "&Operator=" + companycode
                + "&Circle=" + 0
                + "&PhoneNo=" + Uri.encode(txttelephoneNo.getText().toString())
                + "&AccountNo=" + Uri.encode(txtaccountNo.getText().toString())
                + "&MobileNo=" + Uri.encode(txtmobileNo.getText().toString())
                + "&EmailId=" + Uri.encode(circle)
                + "&ttkPassword=" + Uri.encode(UserInfo.txtPass)
                + "&ttkPin=" + Uri.encode(UserInfo.txtPin);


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
            pDialog = new ProgressDialog(LandlineBSNLActivityFinal.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Only the parts not passed through Uri.encode, such as COMMON_URL and companycode,
            // can still contain spaces here.
            url = url.replaceAll(" ", "%20");

            String str = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost postRequest = UserInfo.post(url);
                HttpResponse postResponse = client.execute(postRequest);
                HttpEntity postResponseEntity = postResponse.getEntity();
                // A failure while building, executing or reading the request leaves str null,
                // which shows the error toast.
                str = getASCIIContentFromEntity(postResponseEntity);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            if (result != null) {

                String msgstring;

                try {
                    // Reads Status from the first array element. If parsing fails, msgstring
                    // becomes null and the dialog shows "null".
                    msgstring = new JSONArray(result).getJSONObject(0).getString("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    msgstring = null;
                }

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LandlineBSNLActivityFinal.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage("" + msgstring);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clears every detail view before leaving, so the paid bill is no
                            // longer on screen while the activity finishes.
                            txtaccountNo.setText("");
                            txttelephoneNo.setText("");
                            txtmobileNo.setText("");
                            txtcosumerName.setText("");
                            txtcircle.setText("");
                            txtdueAmount.setText("");
                            txtdueDate.setText("");
                            txtstatus.setText("");
                            txtdiscription.setText("");

                            // Opens a new LandlineActivity with the original three extras and
                            // finishes this screen. This is the only path out after a payment
                            // reply.
                            Intent i = new Intent(LandlineBSNLActivityFinal.this, LandlineActivity.class);
                            Bundle b = new Bundle();
                            b.putString("type", type);
                            b.putString("company", company);
                            b.putString("companycode", companycode);
                            i.putExtras(b);
                            startActivity(i);
                            LandlineBSNLActivityFinal.this.finish();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }
}
