/*
 * Looks up an electricity bill from a remote web service using a consumer number, then passes the
 * returned bill details on to Electricitytatpowerfinal. onCreate reads type, company and
 * companycode from the launching intent's extras. The confirm button validates the input, stores
 * the trimmed values in fields and starts ElectricityBillTask. That task builds a URL from the
 * UserInfo credentials plus those fields, posts it on a background thread, and parses the reply as
 * a JSON array on the UI thread. The fields must be assigned before execute() because the task
 * reads them from the activity rather than taking parameters.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityTatapower extends Activity
{
    EditText txtCunsumerNo, txtBillingUnit, txtCustomerName, txtMobileNumber;
    TextView txtCompany;
    Spinner cycle, spConsumerType;
    Button btnlightclear;
    String status, company, type, billunit, Pcycle, consumerno, userpin, pwd, custname, mobileno, Uname, lightservice = "1", lightcycle = "1", apiName, companycode;
    Button confirm;
    /**
     * Filled from the bill lookup response in onPostExecute and copied into the extras for the
     * next screen.
     */
    String consNumber, consName,  billUnit, dueAmount, dueDate, desc;
    DataForSpin service, serviceitem;
    ProgressDialog pDialog;
    Context lightcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mseb_electricity);

        txtCunsumerNo = (EditText) findViewById(R.id.txtlightcno);
        txtCompany = (TextView) findViewById(R.id.company);
        txtMobileNumber = (EditText) findViewById(R.id.txtetccustmno);
        confirm = (Button) findViewById(R.id.btnlightrecharge);
        spConsumerType = (Spinner) findViewById(R.id.electricityop);
        btnlightclear = (Button) findViewById(R.id.btnlightclear);
        lightcontext = this;

        // Any failure while reading the extras, such as a launch with no extras bundle, is only
        // printed, so type, company and companycode can stay null.
        try
        {
            Bundle extras = getIntent().getExtras();
            type = extras.getString("type");
            company = extras.getString("company");
            companycode = extras.getString("companycode");
            Log.e("companycode", companycode);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        txtCompany.setText(company);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isValid())
                {
                    // The task reads consumerno and mobileno from these fields, so they are
                    // captured here, just before execute().
                    consumerno = txtCunsumerNo.getText().toString ().trim ();
                    mobileno = txtMobileNumber.getText ().toString ().trim ();
                    new ElectricityBillTask().execute();
                }
            }
        });
        btnlightclear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clear button acts only in GPRS mode. It reopens NewElectricityActivity with
                // the same type, company and code, then finishes this screen so it is not left
                // behind the new one.
                if (type.equalsIgnoreCase("GPRS"))
                {
                    Intent i = new Intent(ElectricityTatapower.this, NewElectricityActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("type", type);
                    bundle.putString("company", company);
                    bundle.putString("companycode", companycode);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * Checks lengths only, on the untrimmed text: the consumer number must be non-empty and the
     * mobile number at least 10 characters. For example, "98765 4321" passes because its space
     * counts, giving 10 characters.
     */
    private boolean isValid()
    {
        if (txtCunsumerNo.getText().toString().length() < 1)
        {
            txtCunsumerNo.setError("Please enter consumer No");
            return false;
        }

        else if (txtMobileNumber.getText().toString().length() < 10)
        {
            txtMobileNumber.setError("Please enter valid mobile number");
            return false;
        } else
        {
            return true;
        }

    }
    public class ElectricityBillTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Reads the stream in 4096-byte chunks and decodes each one with the platform default
         * charset. The loop stops once read returns a non-positive count, which marks the end of
         * the stream.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
        {
            InputStream in = entity.getContent();

            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0)
            {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPreExecute()
        {
            // Because the dialog is not cancelable, it blocks the screen until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(ElectricityTatapower.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(Void... urls)
        {
            // Each user value goes through Uri.encode, companycode is appended as it is, and
            // PCycle is left empty. replaceAll then turns any remaining spaces, such as those in
            // COMMON_URL or companycode, into %20; for example, a code of "AB 1" becomes "AB%201".
            String url = (UserInfo.COMMON_URL + "GPRSElectricityBill.asmx/ElectricityBillShow?UserName=" + Uri.encode(UserInfo.txtUname) + "&Password=" + Uri.encode(UserInfo.txtPass) + "&userpinid=" +
                    Uri.encode(UserInfo.txtPin) + "&ConsumerNo=" + Uri.encode(consumerno) + "&serviceCode=" + companycode + "&PCycle=&CCID=" + Uri.encode(UserInfo.CCId)).replaceAll(" ", "%20");

            // Stays null if any step throws, since the exception is only printed; onPostExecute
            // turns null into the "contact Administrator" toast.
            String output = null;
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost post = UserInfo.post(url);
                HttpResponse httpResponse = httpclient.execute(post);
                HttpEntity gpsResEntity = httpResponse.getEntity();
                output = getASCIIContentFromEntity(gpsResEntity);

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return output;
        }

        protected void onPostExecute(String output) {
            pDialog.dismiss();
            if (output != null) {
                try {
                    // The reply must be a JSON array. Other text throws JSONException, which the
                    // outer catch only logs, with no toast shown.
                    JSONArray result = new JSONArray(output);
                    Log.e("Result of", output);
                    if (result.length() == 0)
                    {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after same time", Toast.LENGTH_LONG).show();
                    } else
                    {
                        // Each element overwrites the same fields, so the last entry's values are
                        // the ones sent on. For example, with two bills in the array the second
                        // one's amount and due date are used.
                        for (int i = 0; i < result.length(); i++)
                        {
                            JSONObject json = result.getJSONObject(i);
                            consNumber = json.getString("ConsumerNo");
                            consName = json.getString("customerName");
                            billUnit = json.getString("BillRefNo");
                            dueAmount = json.getString("Amount");
                            dueDate = json.getString("dueDate");
                            desc = json.getString("desc");
                        }
                        try
                        {
                            // The next screen receives the company code under the key companyCode,
                            // not the companycode key this activity reads. The billing cycle is
                            // always sent as an empty string.
                            Intent i = new Intent(ElectricityTatapower.this, Electricitytatpowerfinal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companyCode", companycode);
                            bundle.putString("txtCunsumerNo", consNumber);
                            bundle.putString("txtBillingUnit", billUnit);
                            bundle.putString("txtMobileNumber", mobileno);
                            bundle.putString("txtPcycle", "");
                            bundle.putString("txtCustomerName", consName);
                            bundle.putString("txtdueAmount", dueAmount);
                            bundle.putString("txtdueDate", dueDate);
                            bundle.putString("txtdesc", desc);

                            i.putExtras(bundle);
                            startActivity(i);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e)
                {
                    Log.e("JSONError", e.getMessage());
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

}
