/*
 * Collects a prepaid mobile recharge request (operator, circle, ten-digit number and amount) and
 * shows a confirm dialog. On Yes it either sends the request as an SMS or posts it to a web
 * service, depending on the "type" extra from the launching screen. The two spinners write their
 * chosen codes into opcode and circle, which the recharge button reads and the Yes handler resets
 * to null. For the web path the click handler builds msgstring first; RechargeTask captures it
 * when constructed, posts it on a background thread behind a progress dialog, and reports the
 * returned Status. A contact picker can fill the number field, cut to its last ten digits.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.RechargeStatus;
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

public class MobileRecharge extends Activity {

    /**
     * Kept so the anonymous listeners can pass the activity as the Context for toasts and dialogs.
     */
    final Context localcont=this;
    private EditText txtamt, txtmno;
    /**
     * opcode and circle hold the codes of the current spinner choices, and null means nothing
     * chosen or a choice cleared after a confirmed recharge; msgstring holds either the request
     * path for RechargeTask or the SMS text.
     */
    private String msgstring,opcode,circle,opname;
    private Button btnmrech, btnmclear, btncontactlist;
    ProgressDialog pDialog;
    TextView reponseText;
    int pos;
    String type;

    RechargeStatus r = new RechargeStatus();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_recharge);
        // getExtras() must be non-null and carry a "type" string here, since type is later
        // compared with "SMS" to pick between SMS and HTTP submission.
        Bundle bundle = getIntent().getExtras();		//get value from previous activity
        type = bundle.getString("type");
        reponseText = (TextView) findViewById(R.id.textResp);
        btnmrech = (Button) findViewById(R.id.btnmrecharge);
        btnmclear = (Button) findViewById(R.id.btnmclear);
        txtmno = (EditText) findViewById(R.id.txtmmobileno);
        txtamt = (EditText) findViewById(R.id.txtmamt);
        btncontactlist = (Button) findViewById(R.id.btncontact);

        final Spinner s = (Spinner) findViewById(R.id.ddlmobileoperator);
        // Each entry pairs the shown label with the operator code sent as Operator in the request
        // or as the fourth word of the SMS; index 0 is a placeholder with code "0" that the
        // recharge button rejects by position.
        final DataForSpin[] mobileitems = new DataForSpin[]{
                new DataForSpin("Select Operator", "0"),
                new DataForSpin("Aircel", "6"),
                new DataForSpin("Airtel", "1"),
                new DataForSpin("BSNL 3G", "302"),
                new DataForSpin("BSNL Special", "303"),
                new DataForSpin("BSNL TopUP", "3"),
                new DataForSpin("BSNL Validity(RCV)", "301"),
                new DataForSpin("Idea", "8"),
                new DataForSpin("Loop Mobile", "10"),
                new DataForSpin("MTNL Special/Validity", "2501"),
                new DataForSpin("MTNL TopUp", "25"),
                new DataForSpin("MTS", "13"),
                new DataForSpin("Reliance CDMA", "4"),
                new DataForSpin("Reliance GSM", "5"),
                new DataForSpin("S Tel", "15"),
                new DataForSpin("Tata Docomo", "11"),
                new DataForSpin("Tata Docomo Special", "1101"),
                new DataForSpin("Tata Indicom", "9"),
                new DataForSpin("Telenor", "16"),
                new DataForSpin("Telenor Special", "1601"),
                new DataForSpin("Videocon", "17"),
                new DataForSpin("Videocon Special", "1701"),
                new DataForSpin("Virgin CDMA", "12"),
                new DataForSpin("Virgin GSM", "14"),
                new DataForSpin("Vodafone", "2"),
                new DataForSpin("JIO", "5555")
        };
        ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(this, android.R.layout.simple_spinner_item, mobileitems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The adapter was built from mobileitems in the same order, so the selected
                // position indexes the array directly.
                DataForSpin spinnermobileopt = mobileitems[arg2];
                pos = arg2;
                opcode=null;

                opcode = spinnermobileopt.getValue();
                opname = spinnermobileopt.getSpinnerText();
                Log.e("opname",opname);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(arg0.getContext(), "Please Select Service Provider ", Toast.LENGTH_SHORT).show();
                s.setFocusable(true);
            }
        });

        final Spinner mobilecircle = (Spinner) findViewById(R.id.mobilecircle);
        // Circle labels paired with codes, not in code order: "Andhra Pradesh" with code 1 sits at
        // index 13, so the code must be read from the entry and never derived from the position.
        final DataForSpin[] circleitems = new DataForSpin[]{
                new DataForSpin("Select Circle","0"),
                new DataForSpin("Maharashtra & Goa (except Mumbai)","13"),
                new DataForSpin("Assam ","2"),
                new DataForSpin("Bihar & Jharkhand ","3"),
                new DataForSpin("Chennai","4"),
                new DataForSpin("Delhi & NCR","5"),
                new DataForSpin("Gujarat","6"),
                new DataForSpin("Haryana","7"),
                new DataForSpin("Himachal Pradesh","8"),
                new DataForSpin("Jammu & Kashmir","9"),
                new DataForSpin("Karnataka","10"),
                new DataForSpin("Kerala","11"),
                new DataForSpin("Kolkata","12"),
                new DataForSpin("Andhra Pradesh","1"),
                new DataForSpin("MP & Chattisgarh","14"),
                new DataForSpin("Mumbai","15"),
                new DataForSpin("North East ","16"),
                new DataForSpin("Orissa","17"),
                new DataForSpin("Punjab","18"),
                new DataForSpin("Rajasthan","19"),
                new DataForSpin("Tamilnadu","20"),
                new DataForSpin("UP(EAST)","21"),
                new DataForSpin("UP(WEST) & Uttarakhand","22"),
                new DataForSpin("West Bengal","23")
        };
        ArrayAdapter<DataForSpin> adapter1 = new ArrayAdapter<DataForSpin>(this, android.R.layout.simple_spinner_item, circleitems);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mobilecircle.setAdapter(adapter1);
        mobilecircle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                DataForSpin spinnerDatam = circleitems[position];
                circle=null;
                circle = spinnerDatam.getValue();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(arg0.getContext(), "Please Select Service Provider ", Toast.LENGTH_SHORT).show();
                mobilecircle.setFocusable(true);
            }
        });


        btnmrech.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: operator chosen, then a
                // trimmed number of exactly 10 characters, then a non-empty amount.
                if(s.getSelectedItemPosition()==0||opcode==null)
                {
                    s.requestFocus();
                    Toast.makeText(localcont, "Please Select Service Provider ", Toast.LENGTH_SHORT).show();
                }
                else if (txtmno.getText().toString().trim().length() != 10) {
                    txtmno.requestFocus();
                    txtmno.setError("Please Enter Valid Mobile No!");
                }  else if (txtamt.getText().toString().length() == 0) {
                    txtamt.setError("Please Enter Amount");
                    txtamt.requestFocus();
                }  else {
                    // Circle is optional: with the placeholder or no choice, code "13" is sent,
                    // which circleitems pairs with "Maharashtra & Goa (except Mumbai)".
                    if(mobilecircle.getSelectedItemPosition()==0||circle==null)
                        circle="13";

                    msgstring = null;
                    String txtmno1 = txtmno.getText().toString().trim();
                    String txtamt1 = txtamt.getText().toString().trim();

                    // Built before confirmation for the HTTP path; the typed values and the stored
                    // UserInfo credentials are URL-encoded, while opcode and circle come from the
                    // fixed lists; RechargeTask appends it to UserInfo.COMMON_URL.
                    msgstring = "GPRSMobileRecharge.asmx/MobileRecharge?CCID=" + Uri.encode(UserInfo.CCId) + "&MobileNo=" + Uri.encode(txtmno1) + "&Operator=" + opcode + "&circle=" + circle + "&Amount=" + Uri.encode(txtamt1) + "&ttkPassword=" + Uri.encode(UserInfo.txtPass) + "&ttkPin=" + Uri.encode(UserInfo.txtPin);
                    // Only an amount text of exactly "0" is stopped here, with a dialog rather
                    // than a field error.
                    if (txtamt.getText().toString().equals("0")) {
                        AlertDialog.Builder b = new AlertDialog.Builder(localcont);
                        b.setTitle("Message");
                        b.setIcon(R.drawable.ic_launcher);
                        b.setMessage("Enter Amount Greater Than 0");
                        b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        b.create().show();
                    } else {


                        AlertDialog.Builder builder = new AlertDialog.Builder(localcont);
                        builder.setTitle("Confirm");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage("Are you sure To Recharge Mobile No:" + txtmno1 + " with Amount: " + txtamt1 + " ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The SMS path replaces msgstring with a space-separated command,
                                // e.g. amount 100, number 9876543210, Airtel and Mumbai give "IRC
                                // 100 9876543210 1 15".
                                if (type.equalsIgnoreCase("SMS")) {
                                    String mno = txtmno.getText().toString().trim();
                                    String amt = txtamt.getText().toString().trim();
                                    msgstring = "IRC " + amt + " " + mno + " " + opcode + " " + circle;
                                    SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);
                                } else {
                                    // The task's url field reads msgstring when the task is
                                    // constructed, so it takes the query built above before the
                                    // reset below nulls opcode and circle.
                                    new RechargeTask().execute();
                                }

                                // The form is reset right after submission on both paths, without
                                // waiting for the HTTP result; nulling opcode and circle forces a
                                // fresh choice for the next recharge.
                                txtmno.setText("");
                                txtamt.setText("");
                                s.setSelection(0);
                                s.requestFocus();
                                opcode=null;
                                mobilecircle.setSelection(0);
                                circle=null;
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
                }
            }
        });

        // Leaves for TatkalDashboard, passing the same type on, and finishes this activity.
        btnmclear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent htintent = new Intent(MobileRecharge.this, TatkalDashboard.class);
                Bundle bun = new Bundle();		//to pass value of next activity
                bun.putString("type", type);
                htintent.putExtras(bun);
                startActivity(htintent);
                MobileRecharge.this.finish();
            }
        });


        //Contact list Button click!!!
        btncontactlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // onActivityResult does not look at the request code, so any OK result is treated
                // as a picked phone row.
                startActivityForResult(intent, 1);
            }
        });
    }


    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The picked URI points at one phone row, so the first row's NUMBER column is the
            // chosen number.
            Cursor c = managedQuery(data.getData(), null, null, null, null);
            if (c.moveToFirst()) {
                String no = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // E.g. "+91 98765-43210" becomes "919876543210" (12 characters), and its last 10
                // give "9876543210"; results of 10 or fewer characters are kept whole.
                String test=removeExtraCharacters(no);
                // keep only the last 10 digits of the picked number
                if (test.length() > 10) {
                    test=test.substring(test.length()-10);
                }
                txtmno.setText(test);
            }
        }
    }

    /**
     * Strips parentheses, hyphens, spaces and plus signs and leaves every other character; if mno
     * is null, the exception is logged and null is returned.
     */
    private String removeExtraCharacters(String mno) {
        String str = null;
        try {
            str = mno.replace("(", "");
            str = str.replace(")", "");
            str = str.replace("-", "");
            str = str.replace(" ", "");
            str = str.replace("+", "");
        } catch (Exception ex) {
            Log.e("Cal Reciever_R", ex.toString());
        }
        return str;
    }

    /**
     * Label/value pair whose toString returns the label, which is the text an ArrayAdapter
     * displays for an item.
     */
    class MyData {
        String spinnerText;
        String value;
        public MyData(String spinnerText, String value) {
            this.spinnerText = spinnerText;
            this.value = value;
        }
        public String getSpinnerText() {
            return spinnerText;
        }
        public String getValue() {
            return value;
        }
        public String toString() {
            return spinnerText;
        }
    }


    /**
     * Back presses are ignored, so leaving for the dashboard goes through btnmclear.
     */
    public void onBackPressed() {
        return;
    }


    /**
     * Runs one recharge request: onPreExecute shows a blocking progress dialog, doInBackground
     * posts off the main thread, and onPostExecute dismisses the dialog and shows the outcome.
     */
    public class RechargeTask extends AsyncTask<Void, Void, String> {
        /**
         * Evaluated when the task object is created, so msgstring must already hold the query at
         * that moment.
         */
        String url = UserInfo.COMMON_URL + msgstring;

        /**
         * Reads the body in 4096-byte chunks until read returns no bytes, decoding each chunk with
         * the platform default charset and appending it.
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
            pDialog = new ProgressDialog(MobileRecharge.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params1) {

            String text = null;
            String strURL = url.replaceAll(" ", "%20");
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = UserInfo.post(strURL);
            HttpResponse response;
            try {
                response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                text = getASCIIContentFromEntity(entity);

            } catch (Exception e) {
                // Any failure in the request or read leaves text null, which onPostExecute reports
                // with an error toast instead of a status dialog.
                e.printStackTrace();
            }

            return text;
        }

        @Override
        protected void onPostExecute(String JSONData) {

            pDialog.dismiss();
            JSONArray arr = null;
            String status = "";
            // The body is expected to be a JSON array of objects that each carry a "Status"
            // string.
            if (JSONData != null) {
                try {
                    arr = new JSONArray(JSONData);
                    // An empty array shows a failure toast and then still falls through to the
                    // status dialog with an empty status.
                    if (arr.length() == 0){
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after some time", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // When several objects come back, status ends up holding the last one's
                        // value.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject actor = arr.getJSONObject(i);
                            status = actor.getString("Status");
                        }
                    }
                } catch (JSONException e1) {
                    // A body that is not a JSON array, or an entry without Status, is only logged;
                    // the dialog below still appears with whatever status was read so far,
                    // possibly empty.
                    Log.e("JSONError", e1.getMessage());
                }
                AlertDialog.Builder b = new AlertDialog.Builder(localcont);
                b.setTitle("Message");
                b.setIcon(R.drawable.ic_launcher);
                b.setMessage("Recharge Status !" + "\n" + status);
                b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.create().show();
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }

        }

    }
}
