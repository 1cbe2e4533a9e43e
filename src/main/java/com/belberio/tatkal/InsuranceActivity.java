/*
 * Collects an insurance premium payment form and submits it either as an SMS or as an HTTP GET,
 * chosen by the "type" extra from the launching intent. Picking certain entries in the company
 * spinner hands off to another screen, passing the type, company text and code, and closes this
 * one. The pay button validates the fields in a fixed order and asks for confirmation. It then
 * builds msgstring, which is either sent as SMS text or read by GasBillTask when that task is
 * constructed. The task fetches the reply on a background thread and shows the last "Status" from
 * the JSON array. Both date fields open pickers through showDialog, and the two pickers share the
 * year, month and day fields.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class InsuranceActivity extends Activity {

    private EditText txtinspno;
    private EditText txtinsamt;
    private EditText txtinscmobile, txtemailID, txtname,txtClientID;
    EditText txtdobmno, txtduedate;
    private Button btninspay, btninsclear;
    /**
     * msgstring holds either the SMS text or the relative request path; the Yes handler writes it
     * and GasBillTask reads it. inscompany is the value string of the selected spinner entry, and
     * the Yes handler sets it to null after a submission.
     */
    String msgstring, inscompany;
    /**
     * The activity itself, captured so anonymous listeners, where this means the listener, can
     * build dialogs and toasts.
     */
    final Context inscontext = this;
    /**
     * Shared by both date pickers: each picker is seeded from these fields, and each onDateSet
     * overwrites them.
     */
    private int day, month, year;
    /**
     * Ids passed to showDialog and matched in onCreateDialog; they only need to differ from each
     * other.
     */
    static final int DATE_DIALOG_ID = 999;
    static final int DUE_DATE_DIALOG_ID = 998;
    /**
     * policyNo, amt and mobileNo are trimmed copies taken once validation passes; mmmm and dddd
     * are the zero-padded month and day text built by the picker listeners.
     */
    String policyNo, amt, mobileNo, type, mmmm, dddd;
    /**
     * Index of the last spinner selection, used by the HTTP path to pick the company entry from
     * insitems.
     */
    int pos;
    TextView reponseText;
    LinearLayout clientlayout,cidLayout,dueLayout;
    StringBuilder date,duedate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        Bundle bundle = getIntent().getExtras();
        // "SMS" in any letter case selects the SMS path, and any other value selects HTTP; every
        // activity started from here receives this value unchanged.
        type = bundle.getString("type");


        try {

            cidLayout = (LinearLayout)findViewById(R.id.clientlayout);
            dueLayout = (LinearLayout)findViewById(R.id.duelayout);
            btninspay = (Button) findViewById(R.id.btninspay);
            btninsclear = (Button) findViewById(R.id.btninsclear);
            txtinspno = (EditText) findViewById(R.id.txtpolicyno);
            txtinsamt = (EditText) findViewById(R.id.txtinsamt);
            txtinscmobile = (EditText) findViewById(R.id.txtinsurancemno);
            txtemailID = (EditText) findViewById(R.id.txtinsuranceemail);
            txtname = (EditText) findViewById(R.id.txtinsurancename);
            txtClientID = (EditText)findViewById(R.id.txtcid);
            final Spinner spinner = (Spinner) findViewById(R.id.insuranceop);
            reponseText = (TextView) findViewById(R.id.gasresp);

            // Each entry pairs display text with a value string used as the company code; index 0
            // is a placeholder the pay handler rejects. The switch in onItemSelected matches on
            // array indexes, so reordering or inserting entries means renumbering its cases.
            final DataForSpin[] insitems = new DataForSpin[]{new DataForSpin("Select company Name","0"),
                    new DataForSpin("ICICI Prudential Life Insurance","66"),
                    new DataForSpin("Tata AIA Life Insurance","67"),
                    new DataForSpin("Bharti Axa","68"),
                    new DataForSpin("LIC ( Life Insurance Corporation )","69"),
                    new DataForSpin("Birla Sun Life Insurance","109"),
                    new DataForSpin("Exide/ ING Vyasas Life Insurance Company Limited (All India)","114"),
                    new DataForSpin("Bajaj Allianz Life Insurance (All India)","115"),
                    new DataForSpin("Reliance Life Insurance (All India)","116"),
                    new DataForSpin("DLF Pramerica Life Insurance Company Ltd All India (All India)","117"),
                    new DataForSpin("Birla Sun Life Insurance","118"),
                    new DataForSpin("India First Life Insurance","119"),
                    new DataForSpin("HDFC Insurance","120"),
                    new DataForSpin("Met Life Insurance","121"),
                    new DataForSpin("Aviva Life Insurance","122"),
                    new DataForSpin("Kotak Life Insurance","123"),
                    new DataForSpin("Max New York Life Insurance","124"),
                    new DataForSpin("SBI Life Insurance","125")};

            txtdobmno = (EditText) findViewById(R.id.txtdobno);
            txtduedate = (EditText)findViewById(R.id.txtddate);
            // default date picker values: fixed year, current month and day
            final Calendar cal = Calendar.getInstance();
            year = 1980;
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            // ArrayAdapter renders each DataForSpin through its toString().
            ArrayAdapter<DataForSpin> arrayAdapter = new ArrayAdapter<DataForSpin>(this, android.R.layout.simple_spinner_item, insitems);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter was built from this same array, so the spinner index maps
                    // straight into insitems.
                    DataForSpin item = insitems[i];
                    inscompany = null;
                    pos = i;
                    inscompany = item.getValue();
                    // Indexes 1, 2, 4, 7, 8 and 17 start a dedicated activity with type, company
                    // text and companycode, then finish this one; every other index stays on this
                    // form. For example, choosing index 4 sends companycode "69" along with that
                    // entry's text.
                    switch (pos){
                        case 1: //ICICI Prudential Life Insurance
                            Intent intent = new Intent(InsuranceActivity.this,InsurenceLICRelience.class);
                            Bundle b = new Bundle();
                            b.putString("type",type);
                            b.putString("company",insitems[1].getSpinnerText().toString());
                            b.putString("companycode",insitems[1].getValue());
                            intent.putExtras(b);
                            startActivity(intent);
                            finish();
                            break;

                        case 2://Tata AIA Life Insurance
                            Intent intent2 = new Intent(InsuranceActivity.this,InsuranceTataView.class);
                            Bundle b2 = new Bundle();
                            b2.putString("type",type);
                            b2.putString("company",insitems[2].getSpinnerText().toString());
                            b2.putString("companycode",insitems[2].getValue());
                            intent2.putExtras(b2);
                            startActivity(intent2);
                            finish();
                            break;


                        case 4: //LIC ( Life Insurance Corporation )
                            Intent intent4 = new Intent(InsuranceActivity.this,InsurenceLICRelience.class);
                            Bundle b4 = new Bundle();
                            b4.putString("type",type);
                            b4.putString("company",insitems[4].getSpinnerText().toString());
                            b4.putString("companycode",insitems[4].getValue());
                            intent4.putExtras(b4);
                            startActivity(intent4);
                            finish();
                            break;

                        case 7: //Bajaj Allianz Life Insurance (All India)
                            Intent intent7 = new Intent(InsuranceActivity.this,InsurenceBajaj.class);
                            Bundle b7 = new Bundle();
                            b7.putString("type",type);
                            b7.putString("company",insitems[7].getSpinnerText().toString());
                            b7.putString("companycode",insitems[7].getValue());
                            intent7.putExtras(b7);
                            startActivity(intent7);
                            finish();
                            break;

                        case 8://Reliance Life Insurance (All India) >>LICRelience
                            Intent intent8 = new Intent(InsuranceActivity.this,InsurenceLICRelience.class);
                            Bundle b8 = new Bundle();
                            b8.putString("type",type);
                            b8.putString("company",insitems[8].getSpinnerText().toString());
                            b8.putString("companycode",insitems[8].getValue());
                            intent8.putExtras(b8);
                            startActivity(intent8);
                            finish();
                            break;

                        case 17://SBI Life Insurance
                            cidLayout.setVisibility(View.GONE);
                            dueLayout.setVisibility(View.GONE);
                            Intent intent17 = new Intent(InsuranceActivity.this, SbiInsuranceView.class);
                            Bundle b17 = new Bundle();
                            b17.putString("type",type);
                            b17.putString("company",insitems[17].getSpinnerText().toString());
                            b17.putString("companycode",insitems[17].getValue());
                            intent17.putExtras(b17);
                            startActivity(intent17);
                            finish();
                            break;
                        case 5: //Birla Sun Life Insurance
                        case 6: //Exide/ ING Vyasas Life Insurance Company Limited (All India)
                        case 9: //DLF Pramerica Life Insurance Company Ltd All India (All India)
                        case 10: //Birla Sun Life Insurance
                        case 11: //India First Life Insurance
                        case 12://HDFC Insurance
                        case 13: //Met Life Insurance
                        case 14://Aviva Life Insurance
                        case 15://Kotak Life Insurance
                        case 16: //Max New York Life Insurance
                            // These entries keep the user on this form with the client ID and
                            // due-date rows hidden; the pay request sends those two parameters
                            // empty.
                            dueLayout.setVisibility(View.GONE);
                            cidLayout.setVisibility(View.GONE);
                            break;
                        case 3: //Bharti Axa
                        default:
                            // Also reached for the placeholder at index 0, which sets inscompany
                            // to the placeholder's value "0"; the pay button still rejects it by
                            // position.
                            dueLayout.setVisibility(View.GONE);
                            cidLayout.setVisibility(View.GONE);
                            break;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Only a toast: inscompany and pos keep their previous values.
                    Toast.makeText(adapterView.getContext(),"Please Select Service Provider ",
                            Toast.LENGTH_SHORT).show();
                }
            });
            // beforeTextChanged runs whenever the text is about to change, so the date-of-birth
            // picker opens as the field is edited.
            txtdobmno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    showDialog(DATE_DIALOG_ID);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // Same picker trigger for the due date, though the pay handler neither validates nor
            // sends txtduedate.
            txtduedate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    showDialog(DUE_DATE_DIALOG_ID);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            btninspay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks run top to bottom and stop at the first failure, which gets the error
                    // and the focus; later fields are not checked until that one passes.
                    if (spinner.getSelectedItemPosition() == 0||inscompany == null) {
                        Toast.makeText(inscontext, "Please Select Service Provider ",
                                Toast.LENGTH_SHORT).show();
                        spinner.requestFocus();
                    } else if (txtinspno.getText().toString().trim().length() == 0) {
                        txtinspno.setError("Please Enter Valid Policy No!");
                        txtinspno.requestFocus();
                    } else if (txtname.getText().toString().trim().length() == 0) {
                        txtname.setError("Please Enter Name!");
                        txtname.requestFocus();

                    } else if (txtdobmno.getText().toString().length() == 0) {
                        txtdobmno.setError("Please Enter Date Of Birth !");
                        txtdobmno.requestFocus();
                    } else if(txtinsamt.getText().toString().length() == 0){
                        txtinsamt.setError("Please Enter Amount!");
                        txtinsamt.requestFocus();
                    } else if (txtinscmobile.getText().toString().length() != 10) {
                        txtinscmobile.setError("Please Enter Valid Consumer Mobile No!");
                        txtinscmobile.requestFocus();

                    } else if (txtemailID.getText().toString().length() == 0) {
                        txtemailID.setError("Please Enter Email ID!");
                        txtemailID.requestFocus();
                    } else {
                        // These three values are fixed now and shown in the confirm text; date of
                        // birth, email and name are read from the fields again when Yes is
                        // pressed.
                        msgstring = null;
                        policyNo = txtinspno.getText().toString().trim();
                        amt = txtinsamt.getText().toString().trim();
                        mobileNo = txtinscmobile.getText().toString().trim();
                        AlertDialog.Builder builder = new AlertDialog.Builder(inscontext);
                        builder.setTitle("Confirm");
                        builder.setMessage("Are you sure To Pay Insurance Bill Of No:" + policyNo + " with Amount: " + amt + " ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // In SMS mode the fields are joined by spaces in this order:
                                // amount, policy no, date of birth, company code, mobile. This
                                // branch sends that text as an SMS and starts no task.
                                if (type.equalsIgnoreCase("SMS")) {
                                    msgstring = "IRC INS " + amt + " " + policyNo + " " + txtdobmno.getText().toString().trim() + " " + inscompany + " " + mobileNo;
                                    SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);

                                } else
                                {

                                    // Relative path that GasBillTask appends to
                                    // UserInfo.COMMON_URL; it carries UserInfo.CCId plus the form
                                    // values, with ClientID and DueDate left empty.
                                    msgstring = "GPRSInssurance.asmx/Insurance?CCID=" + UserInfo.CCId + "&Amount=" + amt + "&CompanyName="
                                            + insitems[pos] + "&PolicyNo=" + policyNo + "&DOB=" + txtdobmno.getText().toString().trim()
                                            + "&&Mobno=" + mobileNo + "&EmaiId=" + txtemailID.getText().toString().trim() + "&PolicyHolderName=" +
                                            txtname.getText().toString().trim() + "&ClientID=&DueDate=";
                                    // Spaces must become %20 here, before the task is built,
                                    // because GasBillTask copies msgstring into its url field when
                                    // constructed; e.g. a name "A B" is sent as "A%20B".
                                    msgstring = msgstring.replace(" ", "%20");
                                    // The request runs asynchronously, so the resets below happen
                                    // right away, before any reply arrives.
                                    new GasBillTask().execute();

                                }
                                // Both paths reset the form and return the spinner to the
                                // placeholder, ready for the next payment.
                                txtinspno.setText("");
                                txtinsamt.setText("");
                                spinner.setSelection(0);
                                spinner.requestFocus();
                                inscompany = null;
                                txtinscmobile.setText("");
                                txtemailID.setText("");
                                txtname.setText("");
                                txtduedate.setText("");
                                txtdobmno.setText("");
                                dialog.dismiss();
                                txtinspno.requestFocus();

                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

// Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
            // Clear does not empty the fields here; it opens NewInsuranceActivity with the same
            // type and finishes this screen.
            btninsclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    intent = new Intent(InsuranceActivity.this, NewInsuranceActivity.class);
                    Bundle b = new Bundle();
                    b.putString("type", type);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                }
            });

        } catch (Exception e) {


        }
    }

    /**
     * Called through showDialog; both pickers start from the shared year, month and day, and any
     * other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month, day);

            case DUE_DATE_DIALOG_ID:
                return new DatePickerDialog(this, duedatePickerListener, year, month, day);

        }

        return null;
    }

    /**
     * DatePicker months are zero-based, so one is added before padding. For example, picking 5
     * March 1990 gives selectedMonth 2, month 3, and the text "1990-03-05 " with a trailing space;
     * the submit paths trim that space.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            month = month+1;
            mmmm=""+month;
            dddd=""+day;
            if(month < 10)
            { mmmm= "0"+month;}
            if(day < 10)
            { dddd= "0"+day;}

            txtdobmno.setText(new StringBuilder().append(year).append("-")
                    .append(mmmm ).append("-").append(dddd).append(" "));
        }
    };


    /**
     * Same formatting as the birth-date listener, written to the due-date field; it also
     * overwrites the shared year, month and day.
     */
    private DatePickerDialog.OnDateSetListener duedatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            month = month+1;
            mmmm=""+month;
            dddd=""+day;
            if(month < 10)
            { mmmm= "0"+month;}
            if(day < 10)
            { dddd= "0"+day;}

            txtduedate.setText(new StringBuilder().append(year).append("-")
                    .append(mmmm ).append("-").append(dddd).append(" "));
        }
    };


    /**
     * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so the user
     * waits for the request to end.
     */
    ProgressDialog pDialog;
    /**
     * Sends the payment request in doInBackground and shows the outcome in onPostExecute, with the
     * progress dialog shown around the call.
     */
    public class GasBillTask extends AsyncTask<Void, Void, String> {
        /**
         * Built once when the task object is created, from whatever msgstring holds at that
         * moment.
         */
        String url = UserInfo.COMMON_URL + msgstring;

        /**
         * Reads the body in 4096-byte chunks until read returns zero or less, turning each chunk
         * into text with the platform default charset and appending it.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException,
                IOException {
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

            pDialog = new ProgressDialog(InsuranceActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(Void... params) {

            String text = null;
            try {
                url.replace(" ", "%20");

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                Log.e("URL ",url);
                httpGet.setURI(new URI(url));

                HttpEntity entity = httpClient.execute(httpGet).getEntity();
                text = getASCIIContentFromEntity(entity);

            } catch (Exception e) {
                e.printStackTrace();
                text = null;
            }

            return text;
        }

        @Override
        protected void onPostExecute(String results) {
            pDialog.dismiss();
            if (results != null) {
                JSONArray array = null;
                // This default is what the dialog shows when the array is empty or parsing fails
                // before any Status is read.
                String Val = "Do it";

                try {
                    array = new JSONArray(results);
                    if(array.length()==0)
                    {
                        // An empty array gives this toast, and the status dialog below is still
                        // shown with the default text.
                        Toast.makeText(getApplicationContext(),"Recharge Fail Try after same time",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Each pass overwrites Val, so only the last element's Status is shown;
                        // for [{"Status":"A"},{"Status":"B"}] the dialog reads "B".
                        for (int i = 0; i < array.length(); i++) {
                            Val = array.getJSONObject(i).getString("Status");


                        }

                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the dialog still appears with Val as the loop
                    // left it.
                    Log.e("JSONError", e.getMessage());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(inscontext);
                builder.setTitle("Message");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Recharge Status !"+"\n " +Val);


                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });

// Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                // A null result means doInBackground caught an exception.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }

        }
    }




    /**
     * The back key does nothing, so this screen is left only through the spinner hand-offs or the
     * clear button, which call finish().
     */
    @Override
    public void onBackPressed() {
    }
}
