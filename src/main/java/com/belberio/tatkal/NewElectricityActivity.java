/*
 * Lets the user pick an electricity board from a fixed spinner list and then either hands off to a
 * board-specific screen or fetches a bill for the typed consumer number. The launch extra "type"
 * gates every hand-off: only when it equals "GPRS" (ignoring case) does a spinner pick start
 * another activity and finish this one. When no hand-off happens, the confirm button validates the
 * two inputs, copies them into fields and runs ElectricityBillTask. That task sends the UserInfo
 * credentials, the consumer number and the board code to the bill service on a worker thread,
 * unpacks the JSON reply into the bill fields and forwards them to ElectricityMsebActivityFinal.
 * company and companycode are written by the launch extras, the spinner listener and read by the
 * task and the clear button, so whichever wrote them last decides which board is queried.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class NewElectricityActivity extends Activity {
    TextView  accountText, subDIVText;
    Button confirm,btnlightclear;
    /**
     * Bill values are filled from the service reply in onPostExecute and forwarded to the next
     * screen; consumerno and mobileno hold the trimmed form input captured when confirm is tapped.
     */
    String   status, billUnit, dueAmount, dueDate,
            desc, consNumber, consName,billunit,mobileno,consumerno,Pcycle;
    /**
     * Only txtCunsumerNo and txtMobileNumber are looked up in onCreate; they are the two inputs
     * isValid and the confirm handler read.
     */
    EditText txtCunsumerNo, txtBillingUnit, txtMobileNumber;

    EditText  txtCustomerName, txtlightno, txtbillunit, txtetccustmno,txtlightamt;
    EditText subDivText,  txtCustName;
    Spinner spConsumerType,cycle;
    TextView txtCompany, txtType, reponseText;
    /**
     * type comes from the launch extras and is read with equalsIgnoreCase in every spinner branch
     * and in the clear button, so it has to be set before any pick or tap; company and companycode
     * name the board that the bill lookup and the hand-offs use.
     */
    String company, type, pwd, eleccode, companycode,Uname,custname;
    /**
     * Index of the most recent spinner pick; the switch in the listener branches on it.
     */
    int pos;
    Context lightcontext;
    String lightopcode,userpin;
    private Button btnlightpay;
    DataForSpin service, serviceitem;
    String lightservice = "1";
    String lightcycle = "1";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; kept as a field so both task
     * callbacks reach the same dialog.
     */
    ProgressDialog pDialog;
    String apiName;


    /**
     * Binds the views, builds the board list, and wires the spinner and both buttons; the launch
     * extras are read twice, once before the spinner is set up for type alone and again afterwards
     * for type, company and companycode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_electricity);


        txtType = (TextView) findViewById(R.id.textView1);

        txtCunsumerNo = (EditText) findViewById(R.id.txtlightcno);
        txtMobileNumber = (EditText) findViewById(R.id.txtetccustmno);

        confirm = (Button) findViewById(R.id.btnlightrecharge);
        spConsumerType = (Spinner) findViewById(R.id.electricityop);
        btnlightclear = (Button) findViewById(R.id.btnlightclear);


        lightcontext = this;
        // A launch without extras makes getExtras() return null, and the resulting exception is
        // printed rather than crashing, leaving type null.
        try {
            Bundle extras = getIntent().getExtras();

            type = extras.getString("type");

        } catch (Exception e) {
            e.printStackTrace();
        }

        accountText = (TextView) findViewById(R.id.textcono);

        subDIVText = (TextView) findViewById(R.id.textsubdiv);

        // sp1 looks up the same view as spConsumerType; the adapter and listener are attached
        // through sp1.
        final Spinner sp1 = (Spinner) findViewById(R.id.electricityop);

        // Index 0 is the prompt entry with value "0"; the other 42 entries pair a board name with
        // the code later sent as serviceCode. The switch below refers to entries by index, so
        // inserting or reordering entries changes which screen each board opens.
        final DataForSpin[] items = new DataForSpin[]{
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


        // ArrayAdapter renders each entry with its toString(), while the listener reads
        // getSpinnerText() and getValue() separately.
        ArrayAdapter<DataForSpin> adapter1 = new ArrayAdapter<DataForSpin>(this,
                android.R.layout.simple_spinner_item, items);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setAdapter(adapter1);
        // Android reports the initial selection, position 0, once the spinner is laid out; that
        // call only resets lightopcode, pos and eleccode and leaves company and companycode as the
        // extras set them.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int selectedOption, long id) {

                // items is indexed directly by the reported position, so the array given to the
                // adapter and this lookup must stay the same list.
                DataForSpin dealType = items[selectedOption];
                lightopcode = null;
                lightopcode = dealType.getValue();
                pos = selectedOption;
                // eleccode and lightopcode both end up holding the same code string.
                eleccode = dealType.getValue();
                // A board picked here is the one the form below looks up and pays.
                if (selectedOption != 0) {
                    company = dealType.getSpinnerText();
                    companycode = eleccode;
                }


                // Each case, when type is "GPRS", starts a board-specific activity with type in
                // the bundle and finishes this one. Positions 1, 2 and 6 also pass their entry's
                // name and code, positions 25, 39 and 40 pass the selected entry's name and code,
                // and the rest pass only type. Position 0 and position 41 reach default, as does
                // any position when type is not "GPRS", and this screen's own form stays in use.
                switch (pos) {
                    // Position 1 has its own screen, receiving the board name and code under
                    // "company" and "companycode".
                    case 1:

                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityMsebActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", items[1].getSpinnerText());
                            bundle.putString("companycode", items[1].getValue());
                            Log.e("companycodein main", items[1].getValue());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // finish() drops this chooser from the back stack, so returning from
                            // the next screen does not land here.
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    // Position 2 opens ElectricityTatapower with entry 2's name and code; position
                    // 6 reuses the same screen further down.
                    case 2:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityTatapower.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", items[2].getSpinnerText());
                            bundle.putString("companycode", items[2].getValue());
                            Log.e("companycodein main", items[2].getValue());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    // Positions 3 to 5 and most later ones share ElectricityActivity and receive
                    // only type; the board chosen here is not forwarded to it.
                    case 3:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    case 4:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    case 5:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    // Same screen as position 2, but carrying entry 6's name and code.
                    case 6:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityTatapower.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", items[6].getSpinnerText());
                            bundle.putString("companycode", items[6].getValue());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 7:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    case 8:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 9:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 10:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 11:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    // Stacked labels share one branch, so positions 12 and 13 behave identically.
                    case 12:
                    case 13:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 14:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    // Position 42, the last entry in items, shares this branch with position 15.
                    case 15:
                    case 42:

                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 16:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 17:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 18:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 19:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 20:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;

                    case 21:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    case 22:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;
                    case 23:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;
                    case 24:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    // One branch serves positions 25, 39 and 40 because name and code are taken
                    // from items[selectedOption] rather than a fixed index.
                    case 25:
                    case 39:
                    case 40:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, BestElectricityView.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", items[selectedOption].getSpinnerText());
                            bundle.putString("companycode", items[selectedOption].getValue());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }

                        break;
                    case 26:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    case 27:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 28:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 29:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 30:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 31:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 32:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 33:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 34:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 35:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 36:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;
                    case 37:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    case 38:
                        if (type.equalsIgnoreCase("GPRS")) {
                            Intent intent = new Intent(NewElectricityActivity.this, ElectricityActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            NewElectricityActivity.this.finish();
                        }
                        break;

                    // Reached for the prompt at position 0 and for position 41, which has no case;
                    // nothing is launched and the code stored above is what the form's lookup
                    // would use.
                    default:
                        break;
                }

            }

            // Runs when the spinner loses its selection entirely; choosing the prompt entry goes
            // through onItemSelected instead and shows no toast.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                Toast.makeText(arg0.getContext(),
                        "Please Select Service Provider ", Toast.LENGTH_SHORT)
                        .show();

            }
        });


        // This second read also takes company and companycode, so a caller can preset the board
        // for the lookup. It runs before the spinner's first callback, and because that callback
        // is for position 0, the preset survives until the user picks a real entry.
        try {
            Bundle extras = getIntent().getExtras();

            type = extras.getString("type");
            company = extras.getString("company");
            companycode = extras.getString("companycode");


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The inputs are copied into fields before the task starts because doInBackground, on a
        // worker thread, reads consumerno from the field rather than from the view.
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isValid()) {
                    consumerno = txtCunsumerNo.getText().toString().trim();
                    mobileno = txtMobileNumber.getText().toString().trim();
                    // A fresh task is created per tap, since an AsyncTask instance can be executed
                    // only once.
                    new ElectricityBillTask().execute();

                }

            }
        });


        // This button leaves for TatkalDashboard with type, company and companycode (under
        // "companyCode") and finishes this screen; when type is not "GPRS" a tap does nothing.
        btnlightclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (type.equalsIgnoreCase("GPRS")) {

                    Intent intent = new Intent(NewElectricityActivity.this,
                            TatkalDashboard.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("company", company);
                    bundle.putString("companyCode", companycode);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }


            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, attaching the message to that field. The
     * consumer number needs at least one character and the mobile number at least 10, e.g. "98765"
     * (5) fails while any 10 or more characters pass; no digit check is made. Lengths are measured
     * before trimming, whereas the confirm handler stores trimmed values.
     */
    private boolean isValid() {
        if (txtCunsumerNo.getText().toString().length() < 1) {
            txtCunsumerNo.setError("Please enter consumer No");
            return false;
        }

        if (txtMobileNumber.getText().toString().length() < 10) {
            txtMobileNumber.setError("Please enter valid mobile number");
            return false;
        }

        return true;
    }


    /**
     * Performs the bill lookup in three steps: onPreExecute shows a blocking dialog on the UI
     * thread, doInBackground makes the HTTP call on a worker thread and returns the raw body or
     * null, and onPostExecute dismisses the dialog and either forwards the parsed bill or shows a
     * toast. It reads consumerno and companycode from the activity and writes the bill fields back
     * into it.
     */
    public class ElectricityBillTask extends AsyncTask<Void, Void, String> {


        /**
         * Reads the whole body in 4096-byte chunks until read() returns -1, decoding each chunk
         * with the platform default charset; a 5000-byte body is read as 4096 then 904 bytes, and
         * the next read's -1 ends the loop.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            InputStream in = entity.getContent();

            StringBuffer out = new StringBuffer();
            // Starts positive only so the loop body runs at least once.
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);

                // Keeps the final -1 from being used as a length.
                if (n > 0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        /**
         * The dialog cannot be cancelled, so the form stays covered while the request is in
         * flight; onPostExecute is the only place it is dismissed.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(NewElectricityActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Builds a query-string URL from the UserInfo credentials and pin, the consumer number,
         * the board code and CCID, then posts it through UserInfo.post. Any exception is printed
         * and null is returned, which onPostExecute reports as an error.
         */
        @Override
        protected String doInBackground(Void... arg0) {

            // Values other than companycode go through Uri.encode; companycode is concatenated as
            // is, so a null code would appear as the text "null".
            String url = UserInfo.COMMON_URL
                    + "GPRSElectricityBill.asmx/ElectricityBillShow?UserName="
                    + Uri.encode(UserInfo.txtUname)
                    + "&Password=" + Uri.encode(UserInfo.txtPass)
                    + "&userpinid=" + Uri.encode(UserInfo.txtPin)
                    + "&ConsumerNo=" + Uri.encode(consumerno)
                    + "&serviceCode=" + companycode + "&CCID=" + Uri.encode(UserInfo.CCId);

            // Uri.encode has already escaped spaces in the encoded values, so this only affects
            // spaces in UserInfo.COMMON_URL or companycode.
            url = url.replaceAll(" ", "%20");
            String responseBody = null;
            HttpClient client = null;
            HttpPost request = null;
            try {
                client = new DefaultHttpClient();
                request = UserInfo.post(url);
                HttpResponse response = client.execute(request);

                HttpEntity entity = response.getEntity();
                // The status code is not examined; whatever body arrives is returned and left to
                // the JSON parse in onPostExecute.
                responseBody = getASCIIContentFromEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();

            }

            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any branching so the dialog closes on every path.
            pDialog.dismiss();
            if (result != null) {
                try {
                    // The reply must be a JSON array; an object or non-JSON text throws
                    // JSONException, which is only logged, so the user sees no message in that
                    // case.
                    JSONArray jsonArray = new JSONArray(result);
                    Log.e("Result of",result);
                    // An empty array is treated as a failed lookup.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getApplicationContext(),
                                "Recharge Fail Try after some time",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Every object overwrites the same fields, so with two entries only the
                        // second one's values are forwarded. Each key must be present, otherwise
                        // getString throws and the hand-off below is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            consNumber = jsonObject
                                    .getString("consumerNumber");
                            consName = jsonObject
                                    .getString("ConsumerName");
                            billUnit = jsonObject
                                    .getString("bu");
                            Pcycle = jsonObject
                                    .getString("processiongCycle");
                            dueAmount = jsonObject
                                    .getString("billAmounts");
                            dueDate = jsonObject
                                    .getString("billDueDate");
                            desc = jsonObject
                                    .getString("buDesc");
                        }
                        // The bill screen is started without finishing this one, so back returns
                        // to the filled form.
                        try {

                            Intent intent = new Intent(NewElectricityActivity.this,
                                    ElectricityMsebActivityFinal.class);


                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("company", company);
                            // The board code goes under "companyCode" here, while the spinner
                            // hand-offs above use "companycode".
                            bundle.putString("companyCode", companycode);
                            bundle.putString("txtCunsumerNo", consNumber);
                            bundle.putString("txtBillingUnit", billUnit);
                            // mobileno comes from the form input, not from the reply.
                            bundle.putString("txtMobileNumber", mobileno);

                            bundle.putString("txtPcycle", Pcycle);
                            bundle.putString("txtCustomerName", consName);
                            bundle.putString("txtdueAmount", dueAmount);
                            bundle.putString("txtdueDate", dueDate);
                            bundle.putString("txtdesc", desc);

                            intent.putExtras(bundle);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    Log.e("JSONError",e.getMessage());
                }
            } else {
                // result is null only when doInBackground caught an exception.
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }


        }

    }


}
