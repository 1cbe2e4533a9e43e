/*
 * Runs the Aadhaar payment entry screen as a support-library Fragment. onCreateView copies the
 * payment details from its arguments Bundle into fields, then posts a signed request for the
 * service charge and shows the charge and total when the server returns a nonzero one. The user
 * picks a bank from a searchable dialog built from a JSON list cached in the "AppSdk" preferences,
 * and either types the Aadhaar number, which is dashed automatically, or scans it through a camera
 * activity after a permission check. Proceed checks the bank and a 12-digit number, then replaces
 * this fragment with CaptureActivity and hands it every collected value. Server or parsing
 * failures report a cancelled result through the SDK callback and finish the host activity.
 */
package com.lannonex.merchantsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lannonex.merchantsdk.cbm.CaptureActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the bank list, so onItemClick relies on listMode to know
 * which list the tapped position belongs to.
 */
public class AadhaarProcessing extends Fragment implements AdapterView.OnItemClickListener {
    private TextView placeholderText = null;
    /**
     * allBanks holds every bank read from preferences, sorted by name. filteredBanks holds the
     * matches for the current search text and is rebuilt on each keystroke in the bank dialog.
     * Both start with the same objects when loadBankList fills them.
     */
    private ArrayList<BankModel> allBanks, filteredBanks;
    private TextView selectedBankText;
    /**
     * Kept so onItemClick can dismiss the picker after a choice; it stays null until bankClick has
     * shown the dialog once.
     */
    private AlertDialog bankDialog = null;
    CustomAlertAdapter bankAdapter;
    /**
     * Static so that the static aadharCardResponse can write a scanned number into it; it refers
     * to the field of the most recently created view.
     */
    static EditText uidField;
    // 1 = full bank list shown, 2 = filtered search list shown
    int searchLength = 0, flag = 0, listMode = 0, state = 0;
    /**
     * IIN of the chosen bank. An empty string means no bank has been picked yet, and openBioScan
     * refuses to continue in that case.
     */
    String bankIin = "";
    JSONArray bankJsonArray;
    TableRow serviceChargeRow;
    TableRow totalAmountRow;

    /**
     * The "mid" entry stored here decides whether an aggregatorID is added to the service-charge
     * request.
     */
    SharedPreferences preferences;
    String extraValue = "", uid;
    /**
     * Two-decimal string built from the "Amount" argument and sent unchanged in the request and
     * the forwarded bundle; it stays null when that argument is absent.
     */
    String amount;
    /**
     * serviceChargeAmount stays empty unless the server returns a nonzero charge, and it is
     * forwarded to the capture screen either way.
     */
    String bankName, merchantId = "", secureToken = "", merchantTxnNo = "", invoiceNo = "", currencyCode = "", deviceId = "",
            additionalParam1, additionalParam2, customerMobile = "", customerEmail = "", paymentInstId = "", serviceChargeAmount = "";
    /**
     * Static and reset to "--" on each onCreateView; later replaced by the "name" argument or by a
     * scan result.
     */
    static String customerName = "--";
    /**
     * Single spinner shared by the whole screen and shown while the service charge is fetched;
     * cancelling it finishes the host activity.
     */
    public static ProgressDialog paydialog;
    JSONObject responseBody;
    TextView serviceChargeText, totalAmountText, amountText;
    LinearLayout parameterLayout;

    /**
     * Builds the view, loads the arguments into fields and starts the service-charge request. That
     * request reads amount, merchantId, currencyCode, merchantTxnNo and secureToken, so the Bundle
     * must be read before fetchServiceCharge runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.aadharprocessing, container, false);

        preferences =getActivity().getSharedPreferences("AppSdk", Context.MODE_PRIVATE);

        TextView selectBankTV = (TextView) rootView.findViewById(R.id.listOfBanks);
        Button proceed = (Button)rootView.findViewById(R.id.buttonProceed);
        ImageView openScanner=(ImageView)rootView.findViewById(R.id.openscannerId);
        allBanks = new ArrayList<BankModel>();
        filteredBanks = new ArrayList<BankModel>();
        selectedBankText = (TextView) rootView.findViewById(R.id.listOfBanks);
        uidField = (EditText) rootView.findViewById(R.id.uidId);

        serviceChargeText = (TextView)rootView.findViewById(R.id.servicechargeamt);
        totalAmountText = (TextView)rootView.findViewById(R.id.aadhaartotalamt);
        parameterLayout = (LinearLayout)rootView.findViewById(R.id.paraLayout);
        uidField.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.editicons32,0);

        serviceChargeRow = (TableRow)rootView.findViewById(R.id.serviceRowId);
        totalAmountRow = (TableRow)rootView.findViewById(R.id.totamountrowId);

        // The dialog is built before fetchServiceCharge so that call can show it straight away. It
        // can be cancelled with the back key but not by touching outside.
        paydialog = new ProgressDialog(getActivity());
        paydialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        paydialog.setMessage("Please wait..");
        paydialog.setIndeterminate(true);
        paydialog.setCancelable(true);
        paydialog.setCanceledOnTouchOutside(false);

        // INVISIBLE rather than GONE keeps the layout space reserved until a nonzero service
        // charge makes the rows visible.
        serviceChargeRow.setVisibility(View.INVISIBLE);
        totalAmountRow.setVisibility(View.INVISIBLE);

        Bundle bundle = getArguments();
        customerName = "--";

        if (bundle != null) {

            // For example, "100" parses to 100.0 and becomes "100.00". Locale.US forces a dot as
            // the decimal separator whatever the device language.
            if(bundle.getString("Amount")!= null) {
                amountText = (TextView) rootView.findViewById(R.id.aadharamt);
                DecimalFormat formatter = new DecimalFormat();
                formatter.setMinimumFractionDigits(2);
                Float f_value = Float.parseFloat(bundle.getString("Amount"));
                String formattedAmount = formatter.format(f_value);

                String approxmValue = String.format(Locale.US, "%.2f", f_value);
                amount = approxmValue;
                amountText.setText(amount);
            }

            if (bundle.getString("name") != null) {
                customerName = bundle.getString("name");
            }

            if (bundle.getString("merchantId") != null) {
                merchantId = bundle.getString("merchantId");
            }

            if (bundle.getString("secureToken") != null) {
                secureToken = bundle.getString("secureToken");
            }

            if (bundle.getString("customerEmailID") != null) {
                customerEmail = bundle.getString("customerEmailID");
            }

            if (bundle.getString("merchatTxnNo") != null) {
                merchantTxnNo = bundle.getString("merchatTxnNo");
            }

            if (bundle.getString("invoiceNo") != null) {
                invoiceNo = bundle.getString("invoiceNo");
            }

            if (bundle.getString("currencyCode") != null) {
                currencyCode = bundle.getString("currencyCode");
            }

            if (bundle.getString("deviceID") != null) {
                deviceId = bundle.getString("deviceID");
            }
            if (bundle.getString("addlParam1") != null) {
                additionalParam1 = bundle.getString("addlParam1");
            }
            if (bundle.getString("addlParam2") != null) {
                additionalParam2 = bundle.getString("addlParam2");
            }
            // The regex appends a dash after every group of four characters, so "123456789012"
            // becomes "1234-5678-9012-". openBioScan strips all dashes before it validates the
            // number.
            if (bundle.getString("paymentInstID") != null) {
                paymentInstId = bundle.getString("paymentInstID");
                paymentInstId = paymentInstId.replaceAll("....", "$0-");
                uidField.setText(paymentInstId);
            }
            if (bundle.getString("custmerMobileNo") != null) {
                customerMobile = bundle.getString("custmerMobileNo");
            }
        }


        //---------------------------get service charge---------------------------//
        fetchServiceCharge();



        // Cancelling the spinner leaves the whole payment flow by finishing the host activity, not
        // just this fragment.
        paydialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                getActivity().finish();
            }
        });


        selectBankTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankClick(v);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBioScan(v);
            }
        });


        // Inserts a dash after every fourth digit of the Aadhaar number while typing
        uidField.addTextChangedListener(new TextWatcher() {
            // Field length captured before each edit. Comparing it with the new length tells an
            // insertion from a deletion.
            int preLen = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("lenght  on text chaged count ===" + count);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                preLen = uidField.getText().toString().length();
                System.out.println("lenght  before text chaged count ===" + count);
            }

            public void afterTextChanged(Editable arg0) {
                int len = arg0.toString().length();

                // Typing a fifth digit after "1234" gives "12345", which is rewritten to "1234-5".
                // At ten characters, "1234-56789" becomes "1234-5678-9". The cursor is then moved
                // to the end. setText fires this watcher again, but preLen then equals the new
                // length, so no branch matches and it does not loop.
                if (preLen <= len && len == 5) {
                    String s = uidField.getText().toString();
                    String i = s.substring(0, 4);
                    String j = Character.toString(s.charAt(4));
                    uidField.setText(i + "-" + j);
                    int edilen = uidField.getText().length();
                    uidField.setSelection(edilen);
                } else if (preLen <= len && len == 10) {
                    String s = uidField.getText().toString();
                    String i = s.substring(0, 9);
                    String j = Character.toString(s.charAt(9));
                    uidField.setText(i + "-" + j);
                    int edilen = uidField.getText().length();
                    uidField.setSelection(edilen);
                } else if (preLen >= len && len == 5) {

                    uidField.setText(uidField.getText().toString().substring(0, uidField.getText().toString().length() - 1));
                    int edilen = uidField.getText().length();
                    uidField.setSelection(edilen);
                } else if (preLen >= len && len == 10) {
                    uidField.setText(uidField.getText().toString().substring(0, uidField.getText().toString().length() - 1));
                    int edilen = uidField.getText().length();
                    uidField.setSelection(edilen);
                }


            }
        });

        openScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraScan(v);
            }
        });

        return rootView;
    }
    /**
     * Entry point for a scan result from outside this fragment. It dashes the number the same way
     * as the paymentInstID argument and overwrites customerName. It writes to the static field, so
     * a view must already have been created.
     */
    public static void aadharCardResponse(String adharString, String name){

        System.out.println("UID=="+adharString);
        System.out.println("name=="+customerName);

        String uiddd = adharString.replaceAll("....", "$0-");
        uidField.setText(uiddd);
        customerName = name;

    }


    /**
     * Posts the amount and transaction details and, on success, shows the service charge and
     * total. The TreeMap gives a key-ordered map to Utility.prepareSecureHash, and the request
     * below sends the same keys and values plus the resulting secureHash. Keep the two sets in
     * step when adding or changing a field.
     */
    private void fetchServiceCharge(){
        TreeMap<String, String> data = new TreeMap<String, String>();

        data.put("merchantID", merchantId);
        data.put("amount", amount);
        data.put("currencyCode", currencyCode);
        data.put("merchantTxnNo", merchantTxnNo);
        data.put("paymentMode", "AADHAAR");
        data.put("paymentOptionCodes", "");
        data.put("secureTokenHash", "Y");
        // aggregatorID is added only when the stored "mid" differs from the merchantId passed in.
        // The same test is repeated for the request parameters below.
        if(!merchantId.equals(preferences.getString("mid", null).toString())){
            data.put("aggregatorID", preferences.getString("mid", null));
        }
        String secureHash = Utility.prepareSecureHash(secureToken, data);




        try {
            final Context context = getActivity().getApplicationContext();
            // 30-second connect and response timeouts with one retry. Worst case, the spinner
            // stays up across two attempts before onFailure runs.
            final AsyncHttpClient chargeCl = new AsyncHttpClient();
            chargeCl.setConnectTimeout(30000);
            chargeCl.setMaxRetriesAndTimeout(1,30000);
            chargeCl .setTimeout(30000);
            RequestParams reqParams = new RequestParams();
            reqParams.put("merchantID",merchantId);
            reqParams.put("amount", amount);
            reqParams.put("merchantTxnNo", merchantTxnNo);
            reqParams.put("paymentMode", "AADHAAR");
            reqParams.put("paymentOptionCodes", "");
            reqParams.put("secureTokenHash", "Y");
            reqParams.put("currencyCode", currencyCode);
            reqParams.put("secureHash", secureHash);
            if(!merchantId.equals(preferences.getString("mid",null).toString())){
                reqParams.put("aggregatorID", preferences.getString("mid", null));
            }
            // RequestParams.toString yields the URL-encoded form string, which is posted as a raw
            // entity with the form content type.
            StringEntity entity = new StringEntity(reqParams.toString(), "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));

            paydialog.show();
            chargeCl.post(context, APISettings.getApiSettings().getGetSerCharges(), entity, "application/x-www-form-urlencoded",  new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    // Response callbacks can arrive after the user has left. Returning early keeps
                    // a detached fragment from touching views or finishing a null activity.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    paydialog.dismiss();
                    try {
                        JSONObject respHeader = jsonObject.getJSONObject("respHeader");
                        // Only a responseCode of 200 in respHeader counts as success. Any other
                        // value reports RESULT_CANCELED with code 4 and closes the activity.
                        if(respHeader.getInt("responseCode") == 200)
                        {
                            responseBody = jsonObject.getJSONObject("respBody");

                            // A missing or zero serviceCharge leaves both rows hidden and
                            // serviceChargeAmount empty. For example, amount "100.00" and charge
                            // "10" give a total of 110.0, shown as "110.00".
                            if(responseBody.has("serviceCharge") && Float.parseFloat(responseBody.getString("serviceCharge")) != 0) {
                                serviceChargeAmount = responseBody.getString("serviceCharge");
                                Float totalAmnt = (Float.parseFloat(amount) + Float.parseFloat(serviceChargeAmount));
                                serviceChargeText.setText(serviceChargeAmount);

                                DecimalFormat formatter = new DecimalFormat();
                                formatter.setMinimumFractionDigits(2);
                                String formattedTotal = formatter.format(totalAmnt);

                                String approVal = String.format("%.2f", totalAmnt);
                                System.out.println("amnt" + "" + amount);
                                System.out.println("serviceChargeAmt" + "" + serviceChargeAmount);
                                System.out.println("Totoal" + "" + totalAmnt);
                                totalAmountText.setText(approVal);

                                serviceChargeRow.setVisibility(View.VISIBLE);
                                totalAmountRow.setVisibility(View.VISIBLE);

                            }


                        }else{
                            paydialog.dismiss();
                            Intent intent = new Intent();
                            LannoNexSdk.onPaymentResponse(Activity.RESULT_CANCELED, 4, intent);
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        // A missing respHeader, respBody or responseCode lands here and is
                        // reported with code 2, the same code used when building the request
                        // throws.
                        paydialog.dismiss();
                        e.printStackTrace();
                        Intent intent = new Intent();
                        LannoNexSdk.onPaymentResponse(Activity.RESULT_CANCELED, 2, intent);
                        getActivity().finish();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Both onFailure overloads handle HTTP or network failure the same way: they
                    // report code 3 and finish the activity. The JSON overload covers a JSON error
                    // body and the String overload a non-JSON one.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    paydialog.dismiss();
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Intent intent = new Intent();
                    LannoNexSdk.onPaymentResponse(Activity.RESULT_CANCELED, 3, intent);
                    reportServerError(statusCode);
                    getActivity().finish();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    paydialog.dismiss();
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Intent intent = new Intent();
                    LannoNexSdk.onPaymentResponse(Activity.RESULT_CANCELED, 3, intent);
                    reportServerError(statusCode);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            // Catches failures while building or sending the request, for example from
            // RequestParams or StringEntity construction.
            e.printStackTrace();
            Intent intent = new Intent();
            LannoNexSdk.onPaymentResponse(Activity.RESULT_CANCELED, 2, intent);
            getActivity().finish();
        }

    }

    private void reportServerError(int errorCode){
        String failureMsg = "Server communication error -^^&&&*** #"+errorCode;
    }

    /**
     * Builds the bank picker on demand: a search EditText over a ListView inside an AlertDialog. A
     * new dialog is created on each tap, and the bank data is loaded only the first time, while
     * allBanks is still empty.
     */
    public void bankClick(View view) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 10, 0, 0);
        // Reset to the full list on every open, because the adapter below starts on allBanks until
        // the user types.
        listMode = 1;
        AlertDialog.Builder bankDialogBuilder = new AlertDialog.Builder(getActivity());

        final EditText editText = new EditText(getActivity());

        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchicon,0);
        editText.setPadding(50, 50, 50, 50);
        editText.setHint("Search by Bank name");

        LinearLayout layout1 = new LinearLayout(getActivity());
        layout1.setOrientation(LinearLayout.VERTICAL);

        final ListView lv = new ListView(getActivity());

        layout1.addView(editText);
        layout1.addView(lv);
        bankDialogBuilder.setView(layout1);
        layout1.setBackgroundColor(Color.parseColor("#ffffff"));

        if (allBanks.size() == 0) {
            loadBankList();
        }
        bankAdapter = new CustomAlertAdapter(getActivity(), allBanks);

        lv.setAdapter(bankAdapter);

        lv.setOnItemClickListener(AadhaarProcessing.this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change rebuilds filteredBanks with a case-insensitive substring test on the
                // trimmed text. For example, "sbi" matches "SBI Bank". The length check skips
                // names shorter than the raw search text. Setting listMode to 2 makes onItemClick
                // index into filteredBanks from then on.
                searchLength = editText.getText().length();
                filteredBanks.clear();
                listMode = 2;
                for (int index = 0; index < allBanks.size(); index++) {

                    if (searchLength <= allBanks.get(index).getBankName().length()) {
                        if (allBanks.get(index).getBankName().toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
                            filteredBanks.add(allBanks.get(index));
                        }
                    }
                }
                // A fresh adapter is set on each keystroke, so list positions always match indexes
                // in filteredBanks.
                lv.setAdapter(new CustomAlertAdapter(getActivity(),
                        filteredBanks));
            }

        });

        bankDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Kept in bankDialog so onItemClick can close this exact instance.
        bankDialog = bankDialogBuilder.show();
    }

    /**
     * Maps the tapped position to a BankModel through listMode, then stores its IIN and shows its
     * name. Any exception inside, such as a position outside the list or a null model, is
     * swallowed, so bankIin keeps its previous value.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {


        BankModel intendDatatmodel = null;

        try {
            bankDialog.dismiss();
            // With listMode 1 the position indexes allBanks; with 2 it indexes the filtered list
            // currently shown.
            if (listMode == 1) {
                intendDatatmodel = allBanks.get(position);
            } else if (listMode == 2) {
                intendDatatmodel = filteredBanks.get(position);
            }

            bankIin = intendDatatmodel.getBankIINId();
            selectedBankText.setText(intendDatatmodel.getBankName());
        } catch (Exception e) {
        }

    }

    public void openCameraScan(View view) {
        checkCameraPermission();
    }

    /**
     * Starts the scanner at once if CAMERA is already granted. Otherwise it requests the
     * permission with request code 100, showing an explanation dialog first when Android reports
     * that a rationale should be shown.
     */
    private void checkCameraPermission(){
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {

                // The user has denied the permission before, so explain why it is needed
                final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                        getActivity());

                alert.setTitle("Need Camera Access Permission");
                alert.setMessage("This app needs camera access permission");
                alert.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Prompt the user once explanation has been shown
                        dialog.cancel();
                        // The request goes through the host activity, so the result is delivered
                        // to that activity's permission callback.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                100);

                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                });
               alert.show();
            } else {


                // Permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                        100);
            }
        }else{
            startCardScanner();
        }
    }

    /**
     * Opens the card scanner with the amount as "amnt" and request code 1 for
     * startActivityForResult on this fragment.
     */
    private void startCardScanner(){
        Intent intent = new Intent(getActivity(), AadharCardScanner.class);
        intent.putExtra("amnt",amount);
        startActivityForResult(intent,1);
    }

    /**
     * Validates in this order: a bank must be chosen, the number must be non-empty, then it must
     * have exactly 12 characters once dashes are removed. Only one message is shown per tap. On
     * success it hands everything to the capture screen.
     */
    public void openBioScan(View view) {
        bankName = selectedBankText.getText().toString();
        uid = uidField.getText().toString();

        // Dashes come from the formatting watcher and from the regex used for arguments and scans.
        // For example, "1234-5678-9012-" reduces to "123456789012", which passes the 12-character
        // check.
        uid = uid.replaceAll("-","");

        if ("".equals(bankIin)) {
            Toast.makeText(getActivity(),"Select Your Bank ", Toast.LENGTH_SHORT).show();
        }
        else if ("".equals(uid)) {

            Toast.makeText(getActivity(),"Enter or Scan Aadhaar Number ", Toast.LENGTH_SHORT).show();

        } else {
            if (uid.length() != 12) {

                Toast.makeText(getActivity(),"Enter valid Aadhaar No.", Toast.LENGTH_SHORT).show();

            } else {

                    // The receiver reads these values by the exact key strings used here. Some
                    // differ from the incoming keys; for example, the incoming "custmerMobileNo"
                    // is forwarded as "customerMobileNo".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Amount", amount);
                    bundle.putSerializable("Name", customerName);
                    bundle.putSerializable("Uid", uidField.getText().toString().replaceAll("-",""));
                    bundle.putSerializable("merchantId", merchantId);
                    bundle.putSerializable("secureToken", secureToken);
                    bundle.putSerializable("bankId", bankIin);
                    bundle.putSerializable("merchatTxnNo", merchantTxnNo);
                    bundle.putSerializable("customerEmailID", customerEmail);
                    bundle.putSerializable("invoiceNo", invoiceNo);
                    bundle.putSerializable("currencyCode", currencyCode);
                    bundle.putSerializable("deviceID", deviceId);
                    bundle.putSerializable("customerMobileNo", customerMobile);
                    bundle.putSerializable("addlParam1", additionalParam1);
                    bundle.putSerializable("addlParam2", additionalParam2);
                    bundle.putSerializable("serviceChargeAmt", serviceChargeAmount);

                    Fragment fragobj = new CaptureActivity();
                    fragobj.setArguments(bundle);
                    // Replaces whatever is in R.id.fragId with the capture fragment under the tag
                    // "captureTag". No back-stack entry is added, so back does not return to this
                    // screen through the fragment manager.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragId, fragobj, "captureTag");
                    transaction.commit();


            }
        }

    }
    /**
     * Parses the bank list cached in preferences under "bankJsonStringArray". It expects an array
     * of objects with "bankName" and "bankIIN", adds each entry to both lists and keeps them
     * sorted by BankModel.bankNameComparator. A missing or malformed value is only printed, and
     * the lists keep whatever was added before the failure.
     */
    private void loadBankList() {
        try {
            SharedPreferences preferences = getActivity().getSharedPreferences("AppSdk", Context.MODE_PRIVATE);
            String bankList = preferences.getString("bankJsonStringArray", null);
            System.out.println("BankArrayString Taken From Login to AadharPocessing ::\n" + bankList);
            bankJsonArray = new JSONArray(bankList);
            for (int i = 0; i < bankJsonArray.length(); i++) {
                JSONObject bankJsonObj = bankJsonArray.getJSONObject(i);
                String biilerDescripton = bankJsonObj.getString("bankName");
                String iinCode = bankJsonObj.getString("bankIIN");
                // BankModel takes the IIN first and the name second; onItemClick later reads them
                // back through getBankIINId and getBankName.
                BankModel bankModel = new BankModel(iinCode, biilerDescripton);
                allBanks.add(bankModel);
                filteredBanks.add(bankModel);
                // Both lists are re-sorted after each addition, so they are in name order once the
                // loop ends and match the order the adapter displays.
                Collections.sort(allBanks, BankModel.bankNameComparator);
                Collections.sort(filteredBanks, BankModel.bankNameComparator);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
