/*
 * Looks up an insurance policy bill for the insurer named in the launching intent, then hands the
 * details to the next screen. onCreate shows or hides the policy, date-of-birth and label fields
 * for the given company name and code. The View button checks the visible fields, then starts
 * ViewTask, which sends an HTTP GET off the UI thread. ViewTask parses the reply as a JSON array
 * into the activity's fields and starts InsurenceLICRelienceFinal with them. The year, month and
 * day fields are shared by onCreate, the date dialog and its listener.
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

public class InsurenceLICRelience extends Activity {
    //~ Instance fields --------------------------------------------------------
    String compName;
    String custMobNumber;
    String custName;
    /**
     * dddd and mmmm hold the chosen day and month as two-digit strings. Only the date listener
     * writes them.
     */
    String dddd;
    double decimalamt;
    String desc;
    String dueDate;
    String lateFee;
    String mmmm;
    String nextDue;
    ProgressDialog pDialog;
    String policyDate;
    String policyNo;
    String premiumAmt;
    String totalPremium;
    String status;
    EditText txtMobileNo;
    EditText txtPolicyNo;
    Button btnBack;
    Button btnView;
    EditText txtAmount;
    Calendar cal;
    String url;
    String viewState;
    String AspxAuth;
    /**
     * year, month and day are the date the picker dialog opens on. onCreate seeds them and
     * onDateSet overwrites them.
     */
    private int year;
    private int month;
    private int day;
    String EventValidationOne;
    String PrePageOne;
    String billRefNo;
    String session;
    String type;
    String company;
    String companycode;
    TextView txtCompany;
    EditText txtPolicychar;
    TextView txtviewdobname;
    EditText txtdob;
    Spinner sp_insppiner;

    /**
     * Filled from the "Amount" key of the last object in the service reply.
     */
    String amount;

    /**
     * Passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 999;

    //~ Methods ----------------------------------------------------------------

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lic_relience);
        txtPolicyNo = (EditText) findViewById(R.id.txtPolicyNo); // reference to the text field
        txtMobileNo = (EditText) findViewById(R.id.txtMobileNo); // reference to the text field

        txtPolicychar=(EditText)findViewById(R.id.txtPolicychar);
        txtviewdobname=(TextView)findViewById(R.id.txtviewdobname);
        txtdob=(EditText)findViewById(R.id.txtdobno1);

        sp_insppiner=(Spinner)findViewById(R.id.sp_insppiner);
        // The spinner is hidden here and is never made visible anywhere in this class.
        sp_insppiner.setVisibility(View.GONE);

        final Calendar c = Calendar.getInstance();

        // Year starts at 1980 while month and day come from today. For example, on 14 July the
        // picker first opens on 14 July 1980.
        year = 1980;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        txtCompany = (TextView) findViewById(R.id.company);
        btnView = (Button) findViewById(R.id.btnView); // reference to the view button
        btnBack = (Button) findViewById(R.id.btnBack); // reference to the back button
        pDialog = new ProgressDialog(this);
        //Get The Bundle

        Bundle bundle = getIntent().getExtras();
        // type, company and companycode are all passed on by both buttons. A null company or
        // companycode throws NullPointerException at the comparisons below.
        type = bundle.getString("type");
        company = bundle.getString("company");
        companycode = bundle.getString("companycode");
        txtCompany.setText(company);

        // By default only the numeric policy field is shown. The two checks below swap in the
        // other policy field for particular company name and code pairs.
        txtPolicychar.setVisibility(View.GONE);
        txtdob.setVisibility(View.GONE);
        txtviewdobname.setVisibility(View.GONE);

        // The name match is exact and case-sensitive and needs code "67". It also shows the
        // date-of-birth field and its label, so the View button will require a date.
        if(company.equals("Tata AIA Life Insurance")  && companycode.equals("67"))
        {
            txtPolicychar.setVisibility(View.VISIBLE);
            txtPolicyNo.setVisibility(View.GONE);
            txtdob.setVisibility(View.VISIBLE) ;
            txtviewdobname.setVisibility(View.VISIBLE);

        }
        // Both the name and the code "126" match ignoring case. Only the policy field is swapped
        // here, so no date of birth is asked for.
        if(company.equalsIgnoreCase("Bajaj Alianz General Insurance (All India)") && companycode.equalsIgnoreCase("126"))
        {
            txtPolicychar.setVisibility(View.VISIBLE);
            txtPolicyNo.setVisibility(View.GONE);
        }
        // The picker opens from beforeTextChanged. Any change to the DOB field, whether typed or
        // set by onDateSet, calls showDialog first.
        txtdob.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Managed dialogs are created once per id through onCreateDialog and then reused.
                // The picker's starting date is fixed when it is first shown.
                showDialog(DATE_DIALOG_ID);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // Set on click listener for the button.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same three extras are rebuilt so NewInsuranceActivity gets back the insurer
                // context. finish removes this screen so Back does not return to it.
                Intent intent = new Intent(InsurenceLICRelience.this, NewInsuranceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", company);
                bundle.putString("companycode", companycode);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        // Set on click listener for the button.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Only the fields shown for this company are checked, and any error stops the request.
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
                    // A new task is created per click because an AsyncTask instance can be
                    // executed only once.
                    new ViewTask().execute();
                }

            }
        });

    }

    /**
     * DatePicker reports months from 0, so one is added before display. For example, picking 5
     * March 1990 gives selectedMonth 2, so month becomes 3 and the text becomes "05/03/1990 ".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            month = month+1;
            mmmm= month + "";
            dddd= day + "";
            if(month < 10){
                mmmm="0"+month;
            }
            if (day < 10){
                dddd="0"+day;
            }
            // The trailing space stays in the text. doInBackground then turns it into %20 at the
            // end of the DOB parameter.
            txtdob.setText(dddd
                    + "/" + mmmm + "/" + year +" "
            );
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID is handled, and any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month,day);
        }
        return null;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the network
     * call between them. The progress dialog is not cancelable, so the user waits for the reply.
     */
    public class ViewTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // This replaces the dialog built in onCreate. onPostExecute dismisses this instance
            // through the shared pDialog field.
            pDialog = new ProgressDialog(InsurenceLICRelience.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Chunks of up to 4096 bytes are read until read returns -1 at end of stream, or 0. n
         * starts at 1 so the loop body runs at least once. Each chunk is decoded with the platform
         * default charset.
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
        protected String doInBackground(Void... params) {
            // Only spaces are escaped, as %20. For example, a policy number "12 34" is sent as
            // "12%2034", and other characters go into the query as typed. The policy number comes
            // from whichever policy field is shown; DOB is empty unless its field is shown.
            String url = (UserInfo.COMMON_URL + "InsuranceBillInfo.asmx/GPRS_InsuranceInfo?" + "PolicyNo=" + (txtPolicyNo.getVisibility() == View.VISIBLE ? txtPolicyNo : txtPolicychar).getText().toString() + "&MobileNo=" + txtMobileNo.getText().toString() + "&Company=" + companycode +"&DOB=" + txtdob.getText().toString()).replaceAll(" ","%20");

            // result stays null if any step throws, such as a URI syntax error from unescaped
            // characters or a network failure. onPostExecute reports that as an error toast.
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                Log.e("URL ",url);
                httpGet.setURI(new URI(url));

                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();

                result = getASCIIContentFromEntity(entity);
                Log.e("Result",result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissing before any branch closes the dialog in every outcome.
            pDialog.dismiss();
            if(result != null)
            {

                JSONArray jsonArr = null;

                try {
                    // The reply must be a JSON array. Any other text throws JSONException, which
                    // is only logged, so the user sees no message.
                    jsonArr = new JSONArray(result);
                    if(jsonArr.length() == 0)
                    {
                        // An empty array is treated as a failed lookup.
                        Toast.makeText(getApplicationContext(),"Recharge Fail Try after some time",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Each object overwrites the same fields, so with several entries only the
                        // last one's values reach the next screen. A missing key throws
                        // JSONException and skips navigation.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject obj = jsonArr.getJSONObject(i);

                            amount = obj.getString("Amount");
                            policyDate = obj.getString("Date");
                            policyNo = obj.getString("PolicyNo");
                            custMobNumber = obj.getString("CustomerMobileNumber");
                            compName = obj.getString("BillerName");
                            custName = obj.getString("CustomerName");
                            dueDate = obj.getString("DueTo");
                            billRefNo = obj.getString("BillRefNo");
                            nextDue = obj.getString("NextDue");
                            totalPremium = obj.getString("TotalPremium");
                            lateFee = obj.getString("LateFee");
                            premiumAmt = obj.getString("PremiumAmount");
                            status = obj.getString("Ins_status");
                            desc = obj.getString("desc");

                        }

                        try {
                            // The mobile extra comes from the input field, while custMobNumber
                            // comes from the reply. The insurer extras are passed on unchanged.
                            Intent intent = new Intent(InsurenceLICRelience.this, InsurenceLICRelienceFinal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            bundle.putString("companycode", companycode);
                            bundle.putString("mobile", txtMobileNo.getText().toString());
                            bundle.putString("amount", amount);
                            bundle.putString("policyDate", policyDate);
                            bundle.putString("PrePageOne", PrePageOne);
                            bundle.putString("EventValidationOne", EventValidationOne);
                            bundle.putString("policyNo", policyNo);
                            bundle.putString("custMobNumber", custMobNumber);
                            bundle.putString("compName",compName);
                            bundle.putString("custName",custName);
                            bundle.putString("dueDate",dueDate);
                            bundle.putString("billRefNo",billRefNo);
                            bundle.putString("nextDue",nextDue);
                            bundle.putString("totalPremium",totalPremium);
                            bundle.putString("lateFee",lateFee);
                            bundle.putString("premiumAmt",premiumAmt);
                            bundle.putString("status",status);
                            bundle.putString("desc",desc);
                            intent.putExtras(bundle);
                            // This activity is not finished here, so Back from the next screen
                            // returns to this form.
                            startActivity(intent);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                }
                catch (JSONException e) {
                    Log.e("JSONError",e.getMessage());
                }
            }
            else
            {
                // A null result means doInBackground caught an exception while building the
                // request or reading the reply.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }

        }

    }



}
