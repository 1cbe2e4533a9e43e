/*
 * Looks up a Tata landline bill. onCreate takes type, company and companycode from the launching
 * intent and shows the email field for the matching company. The view button checks the shown
 * inputs and runs ViewTaskTata. That task sends a GET request built from the inputs and UserInfo
 * off the UI thread, then parses the reply as a JSON array. The last object's bill fields and the
 * typed mobile number are passed to LandlineBSNLActivityFinal; the back button reopens
 * LandlineActivity with the three extras it received.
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

public class LandlineTataview extends Activity {

    EditText txtSTDCode,txtNumber,txtAccountNo,txtMobileNo,txtEmailID;

    private String landlineopcode="0";
    private String landlinecircle="0";
    Button btnView,btnBack;

    String type;

    String company;
    String companycode;

    String url;

    /**
     * Set only in onPostExecute from the parsed response, then forwarded in the bundle; before a
     * non-empty reply arrives they are unset.
     */
    String status,telephoneNo,custName,circle,dueAmount,dueDate,desc,serviceType,accNo,mobileno;

    /**
     * Each task's onPreExecute replaces this dialog, and onPostExecute dismisses the one it holds
     * then.
     */
    ProgressDialog pDialog;
    String service;
    String msg;
    private String msgstring;


    TextView operator,txtamount,txtamountview,txtlandlinename;
    Spinner spoperator;
    EditText txtlandlineamt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline_bsnl);

        txtSTDCode=(EditText)findViewById(R.id.txtStdCode);
        txtNumber=(EditText)findViewById(R.id.txtlandlineno);
        txtAccountNo=(EditText)findViewById(R.id.txtlandlineacno);
        txtMobileNo=(EditText)findViewById(R.id.txtlandcustmno);
        txtEmailID=(EditText)findViewById(R.id.txtEmailID);

        operator=(TextView)findViewById(R.id.operator);
        txtamountview=(TextView)findViewById(R.id.txtamountview);
        txtlandlinename=(TextView)findViewById(R.id.txtlandlinename);
        txtamount=(TextView)findViewById(R.id.txtamount);

        txtlandlineamt=(EditText)findViewById(R.id.txtlandlineamt);

        btnView=(Button)findViewById(R.id.btnlandlineView);
        btnBack=(Button)findViewById(R.id.btnlandlineclear);

        pDialog=new ProgressDialog(LandlineTataview.this);

        // Extras must be present and companycode non-null, since equals is called on it below.
        Bundle extra = getIntent().getExtras();
        this.type = extra.getString("type");

        this.company = extra.getString("company");
        this.companycode = extra.getString("companycode");

        Log.e("company in view", company);
        operator.setText(company);

        // Amount, email and STD code start hidden, and nothing here makes the amount view visible
        // again. The amount check in the view button therefore never applies on this screen.
        txtEmailID.setVisibility(View.GONE);
        txtlandlineamt.setVisibility(View.GONE);
        txtSTDCode.setVisibility(View.GONE);

        // The code 43 and the exact name must both match. Otherwise the account number and name
        // views stay shown and email stays hidden, so email is neither required nor filled.
        if(companycode.equals("43") && company.equals("Tata LandLine"))
        {
            txtAccountNo.setVisibility(View.GONE);
            txtlandlinename.setVisibility(View.GONE);
            txtEmailID.setVisibility(View.VISIBLE);
            txtamount.setVisibility(View.GONE);
        }
        txtSTDCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clears a single typed 0 so the code never begins with 0. The resulting empty
                // text re-enters this watcher but fails the length test, so there is no loop.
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

                // Reopens the selection screen with the three extras it was given; finish removes
                // this screen from the back stack.
                Intent intent = new Intent(LandlineTataview.this, LandlineActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("type",type);

                bundle.putString("company",company);
                bundle.putString("companycode",companycode);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown fields are checked in this order. Only the first empty one gets the error
                // and the focus, and then no lookup is made.
                if(txtlandlineamt.getVisibility()==View.VISIBLE && txtlandlineamt.getText().toString().length()==0)
                {
                    txtlandlineamt.setError("Enter amount");
                    txtlandlineamt.requestFocus();
                }
                else if(txtNumber.getText().toString().length()==0)
                {
                    txtNumber.setError("Enter number");
                    txtNumber.requestFocus();
                }
                else if(txtMobileNo.getText().toString().length()==0)
                {
                    txtMobileNo.setError("Enter mobile no.");
                    txtMobileNo.requestFocus();
                }
                else if(txtEmailID.getVisibility()==View.VISIBLE && txtEmailID.getText().toString().length()==0)
                {
                    txtEmailID.setError("Enter email id");
                    txtEmailID.requestFocus();
                }
                else
                {
                    // A fresh task per tap is needed because an AsyncTask runs only once.
                    ViewTaskTata viewTask = new ViewTaskTata();
                    viewTask.execute();
                }
            }
        });

    }



    public class ViewTaskTata extends AsyncTask<Void, Void, String> {
        /**
         * Reads the stream 4096 bytes at a time until read returns -1 (or 0), decoding each chunk
         * on its own with the default charset; IO errors reach the catch in doInBackground.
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
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(LandlineTataview.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Unlike the amount field, which is never read here, amount and accountNo are always
            // sent as empty values; number and email come from the views, read on the background
            // thread.
            String url_details = UserInfo.COMMON_URL + "GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo?" +
                    "telephoneNo=" + txtNumber.getText().toString() +
                    "&ccid=" + UserInfo.CCId +
                    "&serviceCode=" + companycode +
                    "&emailId=" + txtEmailID.getText().toString() +
                    "&amount=" +
                    "&accountNo=";

            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet();
                // Only spaces are encoded. Other URI-illegal characters make new URI throw, and
                // that, like any request failure, leaves result null.
                String strURL = url_details.replaceAll(" ", "%20");
                Log.e("URL ", strURL);
                get.setURI(new URI(strURL));
                HttpResponse getResponse = client.execute(get);
                HttpEntity responseEntity = getResponse.getEntity();
                result = getASCIIContentFromEntity(responseEntity);
                Log.e("Result", result);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            // A null result, a failed request, shows the failure toast.
            if (result != null) {
                try {
                    // Non-array text or a missing key throws JSONException, which is only logged:
                    // the screen stays as it is, with no message shown.
                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array shows the failure toast and keeps the user on this screen.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();


                    } else {
                        // looping through All msg
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // The fields are reassigned on every pass, so only the final object
                            // survives; for an array of three, index 2's values are forwarded.
                            JSONObject object = jsonArray.getJSONObject(i);
                            accNo = object.getString("accNo");
                            status = object.getString("status");
                            telephoneNo = object.getString("telephoneNo");
                            custName = object.getString("custName");
                            circle = object.getString("circle");
                            dueAmount = object.getString("dueAmount");
                            dueDate = object.getString("dueDate");
                            desc=object.getString("desc");
                            serviceType=object.getString("serviceType");
                            // The mobile number is the one typed in, not one from the reply.
                            mobileno=txtMobileNo.getText().toString();

                        }
                        // This screen stays on the back stack, so back from the result screen
                        // returns here.
                        try {

                            Intent intent = new Intent(LandlineTataview.this, LandlineBSNLActivityFinal.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type",type);

                            bundle.putString("company",company);
                            bundle.putString("companycode",companycode);
                            bundle.putString("txtaccNo",accNo);
                            bundle.putString("txtstatus",status);
                            bundle.putString("txttelephoneNo",telephoneNo);
                            bundle.putString("txtcustName",custName);
                            bundle.putString("txtmobileno",mobileno);
                            bundle.putString("txtcircle",circle);
                            bundle.putString("txtdueAmount",dueAmount);
                            bundle.putString("txtdueDate",dueDate);
                            bundle.putString("txtdesc",desc);
                            bundle.putString("serviceType",serviceType);
                            intent.putExtras(bundle);
                            startActivity(intent);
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
