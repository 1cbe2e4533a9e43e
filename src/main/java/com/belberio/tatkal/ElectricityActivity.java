/*
 * Collects an electricity provider, consumer number, amount and customer mobile number, then pays
 * the bill either as a one-part SMS command or as an HTTP GET to UserInfo.COMMON_URL. The provider
 * spinner's selection listener reshapes the form (labels, hints and which optional rows show). In
 * GPRS mode it also hands four entries off to their own activities and finishes this one. Leaving
 * the bill-unit field starts a Volley POST that fills the amount from the server's reply. The pay
 * button validates the fields and asks for confirmation, then sends the SMS or builds the query
 * into msgstring and starts ElectricityBillTask, which copies msgstring when constructed and shows
 * the returned status in a dialog.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for paying an electricity bill. type selects the channel: "SMS" sends an SMS command,
 * and anything else sends an HTTP request. Some providers in GPRS mode are sent on to their own
 * screens.
 */
public class ElectricityActivity extends Activity {

    private Button btnlightpay, btnlightclear;
    EditText txtlightno, txtlightamt, txtbillunit;
    /**
     * Value code of the selected provider. It is null until the first selection and again after a
     * payment is confirmed, and the pay guard rejects null as well as spinner position 0.
     */
    private String lightopcode;
    /**
     * Billing cycle code sent by both channels. It is "1" until the cycle spinner reports a
     * selection, then the chosen item's value, such as "07", or "0" for the prompt entry.
     */
    private String lightcycle = "1";
    /**
     * Payment command or query built in the confirm handler; ElectricityBillTask copies it into
     * its url at construction, so it must be set before the task is created.
     */
    private String msgstring;

    /**
     * Optional rows toggled by the provider listener: secondLayout and cycleLayout are both
     * visible only for position 1 and the prompt at position 0, cycleLayout alone also for
     * position 6, and subDIVLayout for positions 14 to 18, 32 and 42.
     */
    LinearLayout secondLayout, cycleLayout, subDIVLayout, mainLayout;
    EditText subDivText;
    TextView subDIVText;

    // progress dialog
    ProgressDialog pDialog;
    /**
     * Customer mobile number, required by the pay button and sent as the last SMS word or as
     * MobileNo.
     */
    EditText txtetccustmno;
    TextView reponseText, accountText;
    int pos;

    /**
     * Channel extra from the launching intent; compared case-insensitively with "SMS" and "GPRS"
     * and passed on to every activity this screen starts.
     */
    String type;
    String eleccode;

    String company, companycode;

    /**
     * The activity itself, used for dialogs and toasts built inside anonymous listeners, where
     * this would refer to the listener instead.
     */
    final Context lightcontext = this;
    /**
     * Consumer number, amount and bill unit captured when pay passes validation; the confirm
     * handler sends these captured values, matching the text of the dialog.
     */
    String mno = "0", amt = "0", bunit = "0";
    EditText txtCustName;

    /**
     * Amount from the last successful bill lookup in MSEB, also written into the amount field.
     */
    String billamount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electricity);
        // Created up front so MSEB can show it even before any payment task has replaced it.
        pDialog = new ProgressDialog(lightcontext);

        try {
            // getExtras() returns null when the intent carries no extras; the resulting exception
            // is caught and type stays null.
            Bundle bundle = getIntent().getExtras();
            type = bundle.getString("type");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            btnlightpay = (Button) findViewById(R.id.btnlightrecharge);
            btnlightclear = (Button) findViewById(R.id.btnlightclear);

            // Relabelled per provider by the listener below, but always sent as the consumer
            // number by both channels.
            txtlightno = (EditText) findViewById(R.id.txtlightcno);
            txtlightamt = (EditText) findViewById(R.id.txtlightamt);
            // Bill unit: losing focus here starts the lookup, and its text is sent as Units or as
            // the third SMS argument.
            txtbillunit = (EditText) findViewById(R.id.txtlightunit);
            txtetccustmno = (EditText) findViewById(R.id.txtetccustmno);
            // Customer name, sent only on the HTTP channel as ConsumerName and not checked by the
            // pay button.
            txtCustName = (EditText) findViewById(R.id.txtccustname);

            reponseText = (TextView) findViewById(R.id.elecresp);

            mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
            secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
            cycleLayout = (LinearLayout) findViewById(R.id.cycleLayout);
            subDIVLayout = (LinearLayout) findViewById(R.id.subDivLayout);
            subDivText = (EditText) findViewById(R.id.txtsubdiv);
            accountText = (TextView) findViewById(R.id.textcono);
            subDIVText = (TextView) findViewById(R.id.textsubdiv);
            
            final Spinner sp = (Spinner) findViewById(R.id.electricityop);
            // Display text paired with a provider code. The switch below and the GPRS hand-offs
            // work on positions in this array, so inserting or reordering entries shifts every
            // case and every hard-coded index such as lightitems[25].
            final DataForSpin lightitems[] = new DataForSpin[]{

                    new DataForSpin("Select Provider", "0"),
                    new DataForSpin("Maharashtra State Electricity Distribution Co. Ltd", "80"),
                    new DataForSpin("Tata Power Limited (Mumbai)", "77"),
                    new DataForSpin("BSES Rajdhani", "61"),
                    new DataForSpin("BSES Yamuna", "62"),
                    new DataForSpin("NDPL", "63"),
                    new DataForSpin("Reliance Energy (Mumbai)", "64"),
                    new DataForSpin("Punjab State Power Corporation Limited - PSPCLl", "73"),
                    new DataForSpin("Paschim Gujarat Vij Company Limited", "74"),
                    new DataForSpin("Dakshin Gujarat Vij Company Limited", "75"),
                    new DataForSpin("Madhya Gujarat Vij Company Limited", "76"),
                    new DataForSpin("Uttar Gujrat Vij Company Limited", "78"),
                    new DataForSpin("TORRENT POWER Agra", "79"),
                    new DataForSpin("Dakshin Haryana Bijli Vitaran Nigam Ltd.", "81"),
                    new DataForSpin("Uttar Haryana Bijli Vitaran Nigam Ltd", "82"),
                    new DataForSpin("Bihar State Electricity Board (North Bihar)", "83"),
                    new DataForSpin("Madhya Pradesh Pashchim Kshetra Vidyut Vitaran Company Ltd.", "84"),
                    new DataForSpin("Madhya Pradesh Madhya Kshetra Vidyut Vitaran Company Ltd.", "85"),
                    new DataForSpin("Madhya Pradesh Poorv Kshetra Vidyut Vitaran Company Ltd.", "86"),
                    new DataForSpin("Purvanchal Vidyut Vitaran Nigam Ltd.", "87"),
                    new DataForSpin("Madhyanchal Vidyut Vitaran Nigam Ltd.", "88"),
                    new DataForSpin("Paschimanchal Vidyut Vitaran Nigam Ltd.", "89"),
                    new DataForSpin("Dakshinanchal Vidyut Vitaran Nigam Ltd.", "90"),
                    new DataForSpin("Uttarakhand Power Corporation Ltd.", "92"),
                    new DataForSpin("Andhra Pradesh Central Power Distribution Company", "93"),
                    new DataForSpin("BEST Mumbai", "94"),
                    new DataForSpin("CESC LTD Calcutta", "95"),
                    new DataForSpin("Chhatisgarth State Power Distribution Company Limited", "96"),
                    new DataForSpin("Jaipur Vidyut Vitaran Limited", "97"),
                    new DataForSpin("Jodhpur Vidyut Vitaran Nigam Limited", "98"),
                    new DataForSpin("Southern Power Distribution Company Ltd", "99"),
                    new DataForSpin("West Bengal State Electricity Distribution Company Limited (WBSEDCL)", "100"),
                    new DataForSpin("Noida Power Company Limited", "101"),
                    new DataForSpin("BESCOM Bengalore", "102"),
                    new DataForSpin("CESCOM Mysore", "103"),
                    new DataForSpin("Assam Power Distribution Company Ltd", "104"),
                    new DataForSpin("Orissa NESCO (Orissa)", "105"),
                    new DataForSpin("Orissa SOUTHCO (Orissa)", "106"),
                    new DataForSpin("Orissa WESCO (Orissa)", "107"),
                    new DataForSpin("TORRENT POWER Ahmadabad", "110"),
                    new DataForSpin("TORRENT POWER Bhiwandi", "111"),
                    new DataForSpin("TORRENT POWER Surat", "112"),
                    new DataForSpin("Bihar State Electricity Board (South Bihar)", "113"),

            };

            // ArrayAdapter displays each entry through its toString(), the same text later sent as
            // the service name.
            ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(this, android.R.layout.simple_spinner_item, lightitems);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            sp.setAdapter(adapter);

            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {

                    // Entry looked up by position in the array that built the adapter, so position
                    // and entry stay in step.
                    final DataForSpin st = lightitems[position];

                    lightopcode = null;
                    lightopcode = st.getValue();

                    pos = position;
                    eleccode = st.getValue();

                    // Positions 1 to 42 each have a case, so default is reached only by the prompt
                    // at position 0. For example position 14 (code "82") hides the second and
                    // cycle rows, shows the sub-division row and asks for an account number and a
                    // sub-division code.
                    switch (position) {

                        case 14:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Account Number");
                            txtlightno.setHint("Account Number");

                            subDIVText.setText("Sub Division Code");
                            subDivText.setHint("Sub Division Code");

                            break;

                        // Positions 19 to 22 (codes "87" to "90") share one layout with only an
                        // account number.
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Account Number");
                            txtlightno.setHint("Account Number");

                            break;

                        // Position 1 (code "80") is the only provider case that shows both the
                        // second row and the cycle row.
                        case 1:

                            secondLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(view.VISIBLE);
                            subDIVLayout.setVisibility(view.GONE);
                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");

                            // In GPRS mode this provider is paid on its own screen: entry 1's name
                            // and code go along with type, and finish() keeps this screen from
                            // staying behind it.
                            if (type.equalsIgnoreCase("GPRS")) {

                                Intent i = new Intent(ElectricityActivity.this, ElectricityMsebActivity.class);
                                Bundle b = new Bundle();
                                b.putString("type", type);
                                b.putString("company", lightitems[1].getSpinnerText());
                                b.putString("companycode", lightitems[1].getValue());

                                Log.e("companycodein main", lightitems[1].getValue());

                                i.putExtras(b);
                                startActivity(i);
                                finish();
                            }
                            break;

                        case 6:

                            secondLayout.setVisibility(View.GONE);
                            subDIVLayout.setVisibility(View.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(view.VISIBLE);
                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");

                            // Same hand-off pattern as position 1, with entry 6's name and code,
                            // to the activity that position 2 also uses.
                            if (type.equalsIgnoreCase("GPRS")) {

                                Intent intent = new Intent(ElectricityActivity.this, ElectricityTatapower.class);
                                Bundle b = new Bundle();
                                b.putString("type", type);
                                b.putString("company", lightitems[6].getSpinnerText());
                                b.putString("companycode", lightitems[6].getValue());

                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                            }

                            break;

                        // Positions 16, 17 and 18 (codes "84" to "86") ask for an account ID plus
                        // a service number in the sub-division row.
                        case 17:

                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(View.GONE);

                            subDIVText.setText("Service No");
                            accountText.setText("Account ID");

                            subDivText.setHint("Service No");
                            txtlightno.setHint("Account ID");

                            break;

                        case 16:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(View.GONE);

                            subDIVText.setText("Service No");
                            accountText.setText("Account ID");

                            subDivText.setHint("Service No");
                            txtlightno.setHint("Account ID");
                            break;

                        case 18:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(View.GONE);

                            subDIVText.setText("Service No");
                            accountText.setText("Account ID");

                            subDivText.setHint("Service No");
                            txtlightno.setHint("Account ID");
                            break;

                        case 9:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");
                            break;

                        // Position 15 (code "83") and the last entry, 42 (code "113"), ask for a
                        // CA number plus a sub-division code.
                        case 15:
                        case 42:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(View.GONE);

                            subDIVText.setText("Sub Division Code");
                            accountText.setText("CA  Number");

                            subDivText.setHint("Sub Division Code");
                            txtlightno.setHint("CA  Number");
                            break;

                        case 5:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("CA Number ");
                            txtlightno.setHint("CA Number");
                            break;

                        case 4:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("CA Number ");
                            txtlightno.setHint("CA Number");
                            break;

                        case 8:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");
                            break;

                        case 7:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Account Number");
                            txtlightno.setHint("Account Number");
                            break;

                        case 10:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");
                            break;

                        case 24:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Unique Service Number");
                            txtlightno.setHint("Unique Service Number");
                            break;

                        // Positions 12, 39, 40 and 41 (codes "79", "110", "111", "112") share the
                        // service number label.
                        case 40:
                        case 39:
                        case 41:
                        case 12:

                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Service Number");
                            txtlightno.setHint("Service Number");
                            break;

                        // Case 28 has no statements and falls through to 29, so codes "97" and
                        // "98" both get the K number layout.
                        case 28:

                        case 29:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("K Number");
                            txtlightno.setHint("K Number");
                            break;

                        case 30:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Service Number");
                            txtlightno.setHint("Service Number");
                            break;

                        case 13:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("K Number");
                            txtlightno.setHint("K Number");
                            break;

                        case 25:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Account Number");
                            txtlightno.setHint("Account Number");

                            // Position 25 (code "94") also hands off in GPRS mode, to its own
                            // view, carrying entry 25's name and code.
                            if (type.equalsIgnoreCase("GPRS")) {

                                Intent intent = new Intent(ElectricityActivity.this, BestElectricityView.class);
                                Bundle b = new Bundle();
                                b.putString("type", type);
                                b.putString("company", lightitems[25].getSpinnerText());
                                b.putString("companycode", lightitems[25].getValue());

                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                            }
                            break;

                        case 37:
                        case 38:
                        case 36:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");
                            break;

                        case 23:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Service Connection Number / KNO");
                            txtlightno.setHint("Service Connection Number / KNO");
                            break;

                        case 34:
                        case 33:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Customer Account no");
                            txtlightno.setHint("Customer Account no");
                            break;

                        case 27:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Business Partner Number");
                            txtlightno.setHint("Business Partner Number");
                            break;

                        case 26:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Consumer ID");
                            txtlightno.setHint("Consumer ID");
                            break;

                        case 35:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Consume account number");
                            txtlightno.setHint("Consume account number");
                            break;

                        case 31:
                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(View.GONE);
                            accountText.setText("Consumer Id");
                            txtlightno.setHint("Consumer Id");
                            break;

                        case 3:

                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(View.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("CA Number");
                            txtlightno.setHint("CA Number");
                            break;

                        case 32:

                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(View.GONE);

                            subDIVText.setText("Contract Account No");
                            subDivText.setHint("Contract Account No");

                            accountText.setText("Consumer No");
                            txtlightno.setHint("Consumer No");
                            break;

                        case 2:

                            secondLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(View.GONE);
                            cycleLayout.setVisibility(View.GONE);

                            accountText.setText("Consumer No.");
                            txtlightno.setHint("Consumer No.");

                            // Position 2 (code "77") uses the same hand-off activity as position
                            // 6; only the bundled name and code differ.
                            if (type.equalsIgnoreCase("GPRS")) {

                                Intent intent = new Intent(ElectricityActivity.this, ElectricityTatapower.class);
                                Bundle b = new Bundle();
                                b.putString("type", type);
                                b.putString("company", lightitems[2].getSpinnerText());
                                b.putString("companycode", lightitems[2].getValue());

                                Log.e("companycodein main", lightitems[2].getValue());

                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                            }
                            break;

                        case 11:
                            secondLayout.setVisibility(view.GONE);
                            cycleLayout.setVisibility(view.GONE);
                            subDIVLayout.setVisibility(View.GONE);
                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");
                            break;
                        

                        // Reached only by position 0, the prompt, which shows both the second and
                        // cycle rows with the default label.
                        default:
                            secondLayout.setVisibility(view.VISIBLE);
                            cycleLayout.setVisibility(view.VISIBLE);
                            subDIVLayout.setVisibility(view.GONE);
                            accountText.setText("Consumer Number");
                            txtlightno.setHint("Consumer Number");
                            break;

                    }
                }

                // Only tells the user; lightopcode keeps whatever value it last had.
                public void onNothingSelected(AdapterView<?> arg0) {
                    Toast.makeText(arg0.getContext(), "Please Select Service Provider ",
                            Toast.LENGTH_SHORT).show();
                }
            });

            final Spinner spCycle = (Spinner) findViewById(R.id.electricitycycle);
            // Cycle values "00" to "33" after a prompt whose value is "0". The pay button does not
            // check this spinner, so choosing the prompt sends cycle "0".
            final DataForSpin relianceitem[] = new DataForSpin[]{new DataForSpin("Select Cycle", "0"),
                    new DataForSpin("00", "00"), new DataForSpin("01", "01"),
                    new DataForSpin("02", "02"), new DataForSpin("03", "03"),
                    new DataForSpin("04", "04"), new DataForSpin("05", "05"),
                    new DataForSpin("06", "06"), new DataForSpin("07", "07"),
                    new DataForSpin("08", "08"), new DataForSpin("09", "09"),
                    new DataForSpin("10", "10"), new DataForSpin("11", "11"),
                    new DataForSpin("12", "12"), new DataForSpin("13", "13"),
                    new DataForSpin("14", "14"), new DataForSpin("15", "15"),
                    new DataForSpin("16", "16"), new DataForSpin("17", "17"),
                    new DataForSpin("18", "18"), new DataForSpin("19", "19"),
                    new DataForSpin("20", "20"), new DataForSpin("21", "21"),
                    new DataForSpin("22", "22"), new DataForSpin("23", "23"),
                    new DataForSpin("24", "24"), new DataForSpin("25", "25"),
                    new DataForSpin("26", "26"), new DataForSpin("27", "27"),
                    new DataForSpin("28", "28"), new DataForSpin("29", "29"),
                    new DataForSpin("30", "30"), new DataForSpin("31", "31"), new DataForSpin("32", "32"),
                    new DataForSpin("33", "33"),};

            ArrayAdapter<DataForSpin> adapter1 = new ArrayAdapter<DataForSpin>(this,
                    android.R.layout.simple_spinner_item, relianceitem);

            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spCycle.setAdapter(adapter1);

            spCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                    // pos here is the listener parameter and shadows the activity field of the
                    // same name, which stays untouched.
                    final DataForSpin st = relianceitem[pos];

                    lightcycle = null;
                    lightcycle = st.getValue();
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                    Toast.makeText(arg0.getContext(), "Please Select Cycle", Toast.LENGTH_SHORT).show();
                }
            });

            // Starts the bill lookup when the field loses focus, so the amount can be filled in
            // before paying; gaining focus does nothing.
            txtbillunit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {

                        MSEB();
                    }
                }
            });

            btnlightpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks run in order and stop at the first failure, which gets a toast or
                    // error marker and focus: provider, consumer number, amount, customer mobile.
                    // Consumer number and mobile are trimmed before the emptiness check; the
                    // amount is checked as typed.
                    if (sp.getSelectedItemPosition() == 0 || lightopcode == null) {
                        Toast.makeText(lightcontext, "Please Select Service Provider ",
                                Toast.LENGTH_SHORT).show();
                        sp.requestFocus();
                    } else if (txtlightno.getText().toString().trim().length() == 0) {

                        txtlightno.setError("Please Enter Valid Consumer No!");
                        txtlightno.requestFocus();

                    } else if (txtlightamt.getText().toString().length() == 0) {

                        txtlightamt.setError("Please Enter Amount!");
                        txtlightamt.requestFocus();
                    } else if (txtetccustmno.getText().toString().trim().length() == 0) {
                        txtetccustmno.setError("Please Enter Customer Mobile No!");
                        txtetccustmno.requestFocus();
                    } else {

                        msgstring = null;
                        // Number and amount are captured here for the dialog text, while the
                        // mobile number, customer name and provider text are read again when Yes
                        // is pressed.
                        mno = txtlightno.getText().toString().trim();
                        amt = txtlightamt.getText().toString().trim();

                        // Takes the bill unit from its field; an empty field yields an empty
                        // string, not "0".
                        if (bunit != null) {
                            bunit = txtbillunit.getText().toString().trim();
                        } else if (bunit == null) {

                            bunit = "0";
                        }

                        // Nothing is sent until Yes is pressed; the dialog shows the captured
                        // number and amount.
                        AlertDialog.Builder builder = new AlertDialog.Builder(lightcontext);
                        builder.setTitle("Confirm");
                        builder.setMessage(
                                "Are you sure To Pay Electricity Bill Of Consumer No:" + mno
                                        + " with Amount: " + amt + " ?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // equalsIgnoreCase, so "sms" or "Sms" also selects the SMS
                                // channel.
                                if (type.equalsIgnoreCase("SMS")) {

                                    // Space-separated command of amount, consumer number, bill
                                    // unit, cycle, spinner text and mobile. For example amount
                                    // 500, number 123, unit 4 and cycle 07 give "IRC LB 500 123 4
                                    // 07 " followed by the provider text and mobile; provider
                                    // texts contain spaces, so the word count after the cycle
                                    // varies.
                                    msgstring = "IRC LB " + amt + " " + mno + " " + bunit + " "
                                            + lightcycle + " " + sp.getSelectedItem().toString() + " "
                                            + txtetccustmno.getText().toString().trim();
                                    // Sent as one part to the number in the sms_number string
                                    // resource with null sent and delivery intents, so no result
                                    // comes back to this screen.
                                    SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);


                                } else {

                                    // Any type other than "SMS" (case-insensitive) takes this
                                    // branch. Typed values are percent-encoded; the spaces of the
                                    // service name are escaped afterwards. For example, a service
                                    // name "A B" becomes "A%20B" in the query.
                                    msgstring = "GPRSElectricityBill.asmx/ElectricityBill?" +
                                            "CCID=" + UserInfo.CCId +
                                            "&Amount=" + Uri.encode(amt) + "&ServiceType=" + sp.getSelectedItem().toString() +
                                            "&PCycle=" + lightcycle + "&ConsumerName=" + Uri.encode(txtCustName.getText().toString().trim()) + "&ConsumerNo=" + Uri.encode(mno) +
                                            "&Units=" + Uri.encode(bunit) + "&MobileNo=" + Uri.encode(txtetccustmno.getText().toString().trim());

                                    msgstring = msgstring.replace(" ", "%20");
                                    // The task copies msgstring into its url while being
                                    // constructed, before the form reset below, so the reset
                                    // cannot change the request.
                                    new ElectricityBillTask().execute();
                                }

                                // Reset runs for both channels right after sending, before any
                                // HTTP reply arrives and whatever that reply says.
                                txtlightno.setText("");
                                txtlightamt.setText("");
                                txtbillunit.setText("");
                                sp.setSelection(0);
                                sp.requestFocus();
                                lightopcode = null;
                                lightcycle = null;
                                spCycle.setSelection(0);
                                dialog.dismiss();

                                txtlightno.requestFocus();
                            }
                        });

                        // No only closes the dialog; the captured values stay until the next pay
                        // press overwrites them.
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });

            // Clears by replacing the screen: starts NewElectricityActivity with the same type and
            // finishes this one, dropping all fields and selections.
            btnlightclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ElectricityActivity.this, NewElectricityActivity.class);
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

    // Looks up the MSEDCL bill amount for the entered consumer number and fills the amount field
    private void MSEB() {
        // Shows the shared dialog before queueing; the success and error listeners both hide it.
        pDialog.setMessage("Authenticating...");
        pDialog.show();
        // Posts the consumer number and bill unit with consumerType 1 to the pay-bill action under
        // UserInfo.COMMON_URL; Volley delivers both listeners on the main thread, so they may
        // touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, UserInfo.COMMON_URL + "wss/wss?uiActionName=postViewPayBill&IsAjax=true", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                
                Log.e("Response", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws when billAmount is missing or the body is not JSON; the
                    // catch logs it, the amount field keeps its text, and the dialog is still
                    // hidden below.
                    billamount = obj.getString("billAmount");

                    txtlightamt.setText(billamount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                pDialog.hide();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only hides the dialog, leaving the amount for the user
                // to type.
                pDialog.hide();

            }
        }) {
            // Volley calls getParams when it builds the request body, so the field values are read
            // at send time rather than when MSEB was called.
            protected Map<String, String> getParams() {
                // Posting parameters of the bill lookup
                Map<String, String> params = new HashMap<String, String>();
                params.put("ConsumerNo", txtlightno.getText().toString());
                params.put("BuNumber", txtbillunit.getText().toString());
                params.put("consumerType", "1");

                return params;
            }

        };
        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq);
    }

    
    /**
     * Runs the GET built from msgstring off the main thread and reports the server's status. As an
     * inner class it shares pDialog, lightcontext and msgstring with the activity.
     */
    public class ElectricityBillTask extends AsyncTask<Void, Void, String> {

        /**
         * Field initializer, run when the task object is created; later changes to msgstring do
         * not reach this request.
         */
        String url = UserInfo.COMMON_URL + msgstring;

        /**
         * Reads the body in 4096-byte chunks until read returns -1, decoding each chunk with the
         * platform default charset; n starts at 1 only so the loop is entered.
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
            // Replaces the activity's shared dialog with a non-cancelable indeterminate one, so
            // the user cannot dismiss it while the request runs; onPostExecute dismisses it.
            pDialog = new ProgressDialog(ElectricityActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String text = null;
            // Spaces were already escaped before the task was built, so this pass leaves such a
            // url unchanged.
            url = url.replaceAll(" ", "%20");

            // Any failure, such as a malformed URI or a network error, is logged and leaves text
            // null.
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                Log.e("URL ", url);
                httpGet.setURI(new URI(url));
                // The body is read whatever the HTTP status, so an error page is passed on like a
                // normal reply.
                HttpResponse response = httpClient.execute(httpGet);
                text = getASCIIContentFromEntity(response.getEntity());


            } catch (Exception e) {
                e.printStackTrace();
            }

            return text;
        }

        /**
         * A null result means the request or the read failed in doInBackground. In that case the
         * progress dialog is dismissed and the failure toast is shown.
         */
        protected void onPostExecute(String results) {

            pDialog.dismiss();
            // Shown when parsing fails or the array is empty, because the status dialog below
            // opens for every non-null reply.
            String resu = "Do it";

            if (results != null) {
                try {
                    JSONArray array = new JSONArray(results);
                    // An empty array toasts a failure, and the status dialog after the try still
                    // opens with the default text.
                    if (array.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Recharge Fail Try after same time",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Each row overwrites resu, so only the last Status is shown:
                        // [{"Status":"A"},{"Status":"B"}] displays B.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject row = array.getJSONObject(i);
                            resu = row.getString("Status");
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON array, or a row without Status, ends up here;
                    // resu keeps the last value set before the failure.
                    Log.e("JSONError", e.getMessage());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(lightcontext);
                builder.setTitle("Message");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Recharge Status!\n " + resu);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Empty override, so the back key does not close this screen; within this class only the GPRS
     * hand-offs and the clear button call finish().
     */
    @Override
    public void onBackPressed() {

    }
}
