/*
 * Collects a policy number, a mobile number and a date of birth, all required, POSTs them as a
 * form body to the insurance-info endpoint and opens InsurenceLICRelienceFinal with the reply's
 * fields. onCreate reads type, company and companycode from the launching intent and sets up one
 * progress dialog that every request reuses. The View button validates the fields, starts
 * ViewTask, shows the dialog and hides itself. ViewTask's parse step dismisses the dialog and
 * restores the button. The reply is read with Gson as a list of InsuranceResponsePojo, and the
 * last element's values are copied into this activity's fields before being sent as extras. The
 * date picker writes the date as yyyy-MM-dd.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToWalletTransfer;
import com.belberio.tatkal.Json.InsuranceResponsePojo;
import com.belberio.tatkal.common.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

public class InsurenceBajaj extends Activity {

    Button btnView, btnBack;
    EditText txtPolicyNo, txtMobileNo, txtdob, txtAmount;
    String company, companycode, type;
    TextView txtCompany;
    ProgressDialog pDialog;
    /**
     * Filled from the last element of the reply list in parse and forwarded as extras.
     */
    String custMobNumber, compName, custName, dueDate, billRefNo, nextDue, totalPremium, lateFee, premiumAmt, status, desc, amount, policyDate, policyNo;
    String PrePageOne, EventValidationOne, AspxAuth, viewState, session, url;
    private int year, month, day;
    StringBuilder   date;
    String mmmm,dddd;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_bajaj);

        txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
        txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
        txtdob = (EditText) findViewById(R.id.txtdobno1);

        final Calendar c = Calendar.getInstance();
        // The picker opens on today's month and day in 1980; onDateSet overwrites all three.
        year = 1980;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        txtCompany = (TextView) findViewById(R.id.company);
        btnView = (Button) findViewById(R.id.btnView);
        btnBack = (Button) findViewById(R.id.btnBack);
        // One dialog is configured here and reused for every request; show happens on click and
        // dismiss happens in parse.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        company = extras.getString("company");
        companycode = extras.getString("companycode");
        txtCompany.setText(company);

        txtdob.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the date field opens the picker.
                showDialog(DATE_DIALOG_ID);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(InsurenceBajaj.this, NewInsuranceActivity.class);
                Bundle extra = new Bundle();
                extra.putString("type", type);
                extra.putString("company", company);
                extra.putString("companycode", companycode);
                i.putExtras(extra);
                startActivity(i);
                finish();
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three fields are required and checked in order; the first empty one gets an
                // error mark and focus, and no request starts.
                if (txtPolicyNo.getText().toString().length() == 0) {
                    txtPolicyNo.setError("Please enter policy no.");
                    txtPolicyNo.requestFocus();
                } else if (txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Please enter mobile no.");
                    txtMobileNo.requestFocus();
                } else if (txtdob.getText().toString().length() == 0) {
                    txtdob.setError("Please Enter Date of Birth");
                    txtdob.requestFocus();
                } else {
                    // Both this handler and onPostExecute run on the UI thread, so the dialog is
                    // always shown before parse can dismiss it. Hiding the button stops a second
                    // request until parse shows it again.
                    new ViewTask().execute();
                    pDialog.show();
                    btnView.setVisibility(View.GONE);

                }

            }
        });

    }


    public class ViewTask extends AsyncTask<String, Void, String> {
        public IWalletToWalletTransfer delegate = null;
        /**
         * Kept as a field so the finally block can disconnect it.
         */
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/GPRS_InsuranceInfo");

                // Uri.Builder percent-encodes each trimmed value. The picker's trailing space is
                // therefore dropped; "1985-03-07 " is sent as DOB=1985-03-07.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("PolicyNo", txtPolicyNo.getText().toString().trim())
                        .appendQueryParameter("MobileNo", txtMobileNo.getText().toString().trim())
                        .appendQueryParameter("Company", companycode.trim())
                        .appendQueryParameter("DOB", txtdob.getText().toString().trim());
                String query = builder.build().getEncodedQuery();
                Log.e("query", query);

                urlConnection = (HttpURLConnection) url.openConnection();
                Log.e("url", url.toString());
                // The parameters travel as an x-www-form-urlencoded POST body, not in the URL;
                // setDoOutput must be set before getOutputStream.
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                // the encoded query is sent as the form body
                DataOutputStream wr = new DataOutputStream(
                        urlConnection.getOutputStream());
                // writeBytes writes the low byte of each char; the encoded query is plain ASCII,
                // so each char becomes one byte.
                wr.writeBytes(query);
                wr.flush();
                wr.close();

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                // Lines are joined without their line breaks, which leaves JSON content unchanged.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                urlConnection.disconnect();
            }
            // A failure returns null from the catch above, never a part of the reply.
            return result.toString();


        }


        @Override
        protected void onPostExecute(String result) {

            // Appending "" logs "null" instead of throwing when the request failed.
            Log.i("Result", result + "");
            parse(result);
        }

        void parse(String res) {
            // The dialog is dismissed and the button restored before the null check, so both
            // happen on every path.
            pDialog.dismiss();
            btnView.setVisibility(View.VISIBLE);
            if (res != null) {

                ArrayList<InsuranceResponsePojo> List = new ArrayList<InsuranceResponsePojo>();
                Gson gson = new Gson();
                Type collectionType = new TypeToken<ArrayList<InsuranceResponsePojo>>() {
                }.getType();
                // An empty body makes fromJson return null and the loop below throw; a reply that is
                // not JSON makes fromJson throw. Either way the catch takes it and no screen opens.
                try {
                    List = gson.fromJson(res, collectionType);

                    // Every element overwrites the same fields, so only the last one's values are
                    // sent. Unlike the other screen, policyDate is neither read nor sent.
                    for (InsuranceResponsePojo item : List) {
                        amount = item.getAmount();
                        policyNo = item.getPolicyNo();
                        custMobNumber = item.getCustomerMobileNumber();
                        compName = item.getBillerName();
                        custName = item.getCustomerName();
                        dueDate = item.getDueTo();
                        billRefNo = item.getBillRefNo();
                        nextDue = item.getNextDue();
                        totalPremium = item.getTotalPremium();
                        lateFee = item.getLateFee();
                        premiumAmt = item.getPremiumAmount();
                        status = item.getIns_status();
                        desc = item.getDesc();
                    }


                    // With an empty array the loop does nothing and this screen still opens,
                    // carrying whatever the fields held before, which is null if no earlier reply
                    // filled them.
                    Intent i = new Intent(InsurenceBajaj.this, InsurenceLICRelienceFinal.class);
                    Bundle extra = new Bundle();
                    extra.putString("type", type);
                    extra.putString("company", company);
                    extra.putString("companycode", companycode);
                    extra.putString("mobile", txtMobileNo.getText().toString());
                    extra.putString("amount", amount);
                    extra.putString("policyNo", policyNo);
                    extra.putString("custMobNumber", custMobNumber);
                    extra.putString("compName", compName);
                    extra.putString("custName", custName);
                    extra.putString("dueDate", dueDate);
                    extra.putString("billRefNo", billRefNo);
                    extra.putString("nextDue", nextDue);
                    extra.putString("totalPremium", totalPremium);
                    extra.putString("lateFee", lateFee);
                    extra.putString("premiumAmt", premiumAmt);
                    extra.putString("status", status);
                    extra.putString("desc", desc);
                    i.putExtras(extra);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only a failed request (null from doInBackground) reaches this toast; a reply
                // that fails to parse is only logged.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Formats the chosen date as yyyy-MM-dd followed by a space, with month and day zero-padded.
     * For example, year 1985, month 2, day 7 gives "1985-03-07 ".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            month = month + 1;
            mmmm = "" + month;
            dddd = "" + day;

            if (month < 10){
                mmmm = "0" + month;

            }

            if (day < 10){
                dddd = "0" + day;

            }


            txtdob.setText(year+"-"+mmmm+"-"+dddd+" ");
        }
    };

    /**
     * showDialog calls this only on first use of an id and reuses that dialog afterwards; any
     * other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {


        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Shared by showDialog in the text watcher and the case in onCreateDialog; only the match
     * between the two matters.
     */
    static final int DATE_DIALOG_ID = 999;
}
