/*
 * Collects a policy number, a mobile number and, for some companies, a date of birth, fetches the
 * matching bill details over HTTP and opens InsurenceLICRelienceFinal with them. onCreate reads
 * type, company and companycode from the launching intent and uses company plus companycode to
 * decide which inputs are shown. The View button checks only the visible inputs before starting
 * ViewTaskTata. That task builds a GET URL in the background, reads the reply as text, then on the
 * UI thread parses a JSON array and copies its fields into this activity's fields, which become
 * extras. The date field opens a DatePickerDialog through showDialog and onCreateDialog, and the
 * picker's listener writes the chosen date back as dd/MM/yyyy.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceTataView extends Activity {

    Button btnView, btnBack;
    EditText txtPolicyNo, txtMobileNo, txtPolicychar, txtdob, txtAmount;
    String company, companycode, type;
    TextView txtCompany, txtviewdobname;
    ProgressDialog pDialog;
    /**
     * Filled from the reply array in onPostExecute and forwarded unchanged as extras to the final
     * screen.
     */
    String custMobNumber, compName, custName, dueDate, billRefNo, nextDue, totalPremium, lateFee, premiumAmt, status, desc, amount, policyDate, policyNo;
    String PrePageOne, EventValidationOne, AspxAuth, viewState, session, url;
    /**
     * Seed values for the date picker; onDateSet overwrites all three with the chosen date.
     */
    private int year, month, day;
    Spinner sp_insppiner;
    /**
     * Zero-padded month and day strings built in onDateSet.
     */
    String mmmm;
    String dddd;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_lic_relience);

        txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo);
        txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
        txtPolicychar = (EditText) findViewById(R.id.txtPolicychar);
        txtviewdobname = (TextView) findViewById(R.id.txtviewdobname);
        txtdob = (EditText) findViewById(R.id.txtdobno1);
        sp_insppiner = (Spinner) findViewById(R.id.sp_insppiner);

        // The spinner from the shared layout is hidden for this screen.
        sp_insppiner.setVisibility(View.GONE);


        final Calendar c = Calendar.getInstance();
        // The picker opens on today's month and day but in 1980.
        year = 1980;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        txtCompany = (TextView) findViewById(R.id.company);
        btnView = (Button) findViewById(R.id.btnView);
        btnBack = (Button) findViewById(R.id.btnBack);
        pDialog = new ProgressDialog(this);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry type, company and companycode; Back and a successful
        // lookup both send them on.
        type = extras.getString("type");
        company = extras.getString("company");
        companycode = extras.getString("companycode");
        txtCompany.setText(company);


        // By default only the policy-number and mobile fields are shown; the other policy field
        // and the date of birth stay hidden.
        txtPolicychar.setVisibility(View.GONE);
        txtdob.setVisibility(View.GONE);
        txtviewdobname.setVisibility(View.GONE);
        // Both the display name and the code must match exactly. For Tata AIA (code 67)
        // txtPolicychar replaces txtPolicyNo, and a date of birth is asked for.
        if (company.equals("Tata AIA Life Insurance") && companycode.equals("67")) {
            txtPolicychar.setVisibility(View.VISIBLE);
            txtPolicyNo.setVisibility(View.GONE);
            txtdob.setVisibility(View.VISIBLE);
            txtviewdobname.setVisibility(View.VISIBLE);
        }
        // For SBI Life (code 125) the normal policy field stays and a date of birth is added.
        if (company.equals("SBI Life Insurance") && companycode.equals("125")) {
            txtdob.setVisibility(View.VISIBLE);
            txtviewdobname.setVisibility(View.VISIBLE);
        }
        txtdob.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Editing the date field in any way, including by pressing a key, opens the
                // picker.
                showDialog(DATE_DIALOG_ID);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back starts the company selection screen again with the same three extras and
                // finishes this activity.
                Intent i = new Intent(InsuranceTataView.this, NewInsuranceActivity.class);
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
                // The first empty field shown for this company gets an error mark and takes focus,
                // and stops the request.
                if (txtPolicyNo.getVisibility() == View.VISIBLE && txtPolicyNo.getText().toString().length() == 0) {
                    txtPolicyNo.setError("Please enter policy no.");
                    txtPolicyNo.requestFocus();
                } else if (txtMobileNo.getText().toString().length() == 0) {
                    txtMobileNo.setError("Please enter mobile no.");
                    txtMobileNo.requestFocus();
                } else if (txtPolicychar.getVisibility() == View.VISIBLE && txtPolicychar.getText().toString().length() == 0) {
                    txtPolicychar.setError("Please enter policy no.");
                    txtPolicychar.requestFocus();
                } else if (txtdob.getVisibility() == View.VISIBLE && txtdob.getText().toString().length() == 0) {
                    txtdob.setError("Please Enter Date of Birth");
                    txtdob.requestFocus();
                } else {
                    // A new task runs per click; the non-cancelable progress dialog shown in
                    // onPreExecute covers the screen while it runs.
                    new ViewTaskTata().execute();
                }
            }
        });

    }


    public class ViewTaskTata extends AsyncTask<Void, Void, String> {


        /**
         * Reads the whole body into one string in 4096-byte chunks until read returns -1. Each
         * chunk is decoded on its own with the platform default charset.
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

            // A fresh dialog replaces the one made in onCreate, so pDialog points at the dialog
            // that onPostExecute dismisses.
            pDialog = new ProgressDialog(InsuranceTataView.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HttpClient httpClient;
            HttpGet httpGet;
            String result = null;

            // The policy number comes from whichever policy field is visible, so Tata AIA sends
            // txtPolicychar. DOB is always txtdob's text, which is empty when hidden. Values are
            // joined without URL encoding.
            String url = UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/GPRS_InsuranceInfo?PolicyNo=" + (txtPolicyNo.getVisibility() == View.VISIBLE ? txtPolicyNo : txtPolicychar).getText().toString() + "&MobileNo=" + txtMobileNo.getText().toString() + "&Company=" + companycode + "&DOB=" + txtdob.getText().toString();
            // Only spaces are escaped. A picked date such as "05/03/1980 " ends up as
            // "05/03/1980%20" because of the trailing space onDateSet adds.
            url = url.replaceAll(" ", "%20");

            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();


                Log.e("URL ", url);

                httpGet.setURI(new URI(url));
                HttpResponse response = httpClient.execute(httpGet);
                result = getASCIIContentFromEntity(response.getEntity());
                Log.e("Result", result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes on every path below.
            pDialog.dismiss();

            if (result != null) {


                try {
                    // The reply must be a JSON array. Any other text throws JSONException, which
                    // is only logged, so the user sees no message and stays here.
                    JSONArray jsonarray = new JSONArray(result);

                    // An empty array shows a toast and keeps the user on this screen.
                    if (jsonarray.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();

                    } else {

                        // Every element overwrites the same fields, so with several elements only
                        // the last one reaches the next screen. getString throws if a key is
                        // missing, and that skips the navigation.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            amount = jsonobject.getString("Amount");
                            policyDate = jsonobject.getString("Date");
                            policyNo = jsonobject.getString("PolicyNo");
                            custMobNumber = jsonobject.getString("CustomerMobileNumber");
                            compName = jsonobject.getString("BillerName");
                            custName = jsonobject.getString("CustomerName");
                            dueDate = jsonobject.getString("DueTo");
                            billRefNo = jsonobject.getString("BillRefNo");
                            nextDue = jsonobject.getString("NextDue");
                            totalPremium = jsonobject.getString("TotalPremium");
                            lateFee = jsonobject.getString("LateFee");
                            premiumAmt = jsonobject.getString("PremiumAmount");
                            status = jsonobject.getString("Ins_status");
                            desc = jsonobject.getString("desc");
                        }


                        try {
                            // "mobile" is the number the user typed, while custMobNumber comes
                            // from the reply. This activity is not finished, so Back on the final
                            // screen returns here.
                            Intent i = new Intent(InsuranceTataView.this, InsurenceLICRelienceFinal.class);
                            Bundle extra = new Bundle();
                            extra.putString("type", type);
                            extra.putString("company", company);
                            extra.putString("companycode", companycode);
                            extra.putString("mobile", txtMobileNo.getText().toString());
                            extra.putString("amount", amount);
                            extra.putString("policyDate", policyDate);
                            extra.putString("PrePageOne", PrePageOne);
                            extra.putString("EventValidationOne", EventValidationOne);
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
     * Formats the chosen date as dd/MM/yyyy followed by a space. For example, year 1985, month 2,
     * day 7 gives "07/03/1985 ".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;


            // DatePicker months run from 0 to 11, so adding one gives the calendar month; 2
            // becomes 3, which is then padded to "03".
            month = month + 1;
            mmmm = "" + month;
            dddd = "" + day;

            if (month < 10) {
                mmmm = "0" + month;

            }

            if (day < 10) {
                dddd = "0" + day;

            }


            txtdob.setText(dddd + "/" + mmmm + "/" + year + " ");
        }
    };

    /**
     * showDialog calls this only the first time an id is used and then reuses the same dialog, so
     * year, month and day seed only the first opening.
     */
    @Override
    protected Dialog onCreateDialog(int id) {


        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
            default:
                // Any id other than DATE_DIALOG_ID yields no dialog.
                return null;
        }
    }

    /**
     * Links showDialog in the text watcher to the case in onCreateDialog; only the match between
     * the two matters.
     */
    static final int DATE_DIALOG_ID = 999;
}
