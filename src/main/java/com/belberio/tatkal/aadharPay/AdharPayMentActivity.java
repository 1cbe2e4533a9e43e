/*
 * Runs one Aadhaar payment through the LannoNex SDK and then asks for a balance update. On start
 * the SDK is set to production and initialised while a progress dialog covers the screen; a
 * failure hides Proceed and shows an error message. Proceed validates and formats the amount,
 * draws a new transaction number and starts GenerateKeyAsync. The IGenerateKey callback
 * sendReposne receives the secure token and starts payMentCall. A payment answered with response
 * code 0000 or 000 runs UpdateBalanceAdharAsync, and the balance reply is shown before the screen
 * returns to the dashboard.
 */
package com.belberio.tatkal.aadharPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannonex.merchantsdk.LannoNexSdk;
import com.belberio.tatkal.Async.GenerateKeyAsync;
import com.belberio.tatkal.Async.UpdateBalanceAdharAsync;
import com.belberio.tatkal.Interface.IGenerateKey;
import com.belberio.tatkal.Json.GetSecureTokenPojo;
import com.belberio.tatkal.R;
import com.belberio.tatkal.TatkalDashboard;
import com.belberio.tatkal.aadharPay.logProcessing.LogWriter;
import com.belberio.tatkal.common.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AdharPayMentActivity extends Activity implements IGenerateKey {

    Button btnProceed,btnBack;
    EditText editAmount;
    Context context=this;
    /**
     * Static, so the value is shared by all instances and outlives the activity; each Proceed tap
     * sets it, and generatekey and payMentCall both read it.
     */
    public static int txID;
    String amount,type;
    private static String uuidInString;
    /**
     * Static token from the key reply; payMentCall sends it unchanged as the SecureToken
     * parameter.
     */
    private static String SecureToken;
    /**
     * Both are filled from a successful payment result; only TransactionId, the SDK's txnID, is
     * later sent to the balance update.
     */
    String mTxId,TransactionId;
    ProgressDialog pDialog;
    LogWriter log=new LogWriter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhar_pay_ment);
        type=getIntent().getExtras().getString("type");
        pDialog=new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        editAmount=(EditText)findViewById(R.id.editAmount);
        btnProceed=(Button)findViewById(R.id.btnProceed);
        btnBack=(Button)findViewById(R.id.btnBack);

        LannoNexSdk.setEnv("PROD");
        // The dialog stays up until the initialisation listener reports success or failure, and
        // each branch dismisses it.
        pDialog.show();
        LannoNexSdk.setAppInfo(UserCredentialsAadhar.MID, UserCredentialsAadhar.appID, getApplicationContext(),
                new LannoNexSdk.IAppInitializationListener(){
                    @Override
                    public void onSuccess(String msg){
                        log.i("status",msg);
                        pDialog.dismiss();
                    }
                    @Override
                    public void onFailure(String msg){
                        log.i("errorCode",msg);
                        pDialog.dismiss();
                        // Hiding Proceed leaves only Back, so no payment can start after a failed
                        // initialisation.
                        btnProceed.setVisibility(View.GONE);
                        String errorCode="";
                        // Maps the SDK's failure codes to text; any other code leaves errorCode
                        // empty, so the alert then shows no message.
                        if(msg.equals("101"))
                            errorCode="Internal error";
                        else if(msg.equals("201"))
                            errorCode="Invalid app credentials";
                        else if(msg.equals("504"))
                            errorCode="Connection error";
                        else if(msg.equals("205"))
                            errorCode="Payments not enabled";
                        showAlertDialog(errorCode);
                    }
                });

        btnProceed.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty field is caught here; text that does not parse as a number is caught by
                // the NumberFormatException handler below.
                if (editAmount.getText().toString().equals("")){
                    editAmount.setError("Enter Amount");
                    editAmount.requestFocus();
                }else {

                    try {
                        // Forces two decimals with a dot, whatever the device locale, so input
                        // 12.5 becomes "12.50".
                        amount=String.format(Locale.US,"%.02f",Float.parseFloat(editAmount.getText().toString()));
                    } catch (NumberFormatException e) {
                        editAmount.setError("Enter Amount");
                        editAmount.requestFocus();
                        return;
                    }
                    log.i("amount",amount);
                    // nextInt(5555555) yields 0 to 5555554, so txID falls in 10000000 to 15555554
                    // and always has eight digits.
                    txID=new Random().nextInt(5555555)+10000000;
                    generatekey();
                    // Proceed is hidden so that a second tap cannot start another key request;
                    // nothing in this activity shows it again.
                    btnProceed.setVisibility(View.GONE);
                    pDialog.show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDashBoard();
            }
        });

    }

    private void showAlertDialog(String msg){
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends amount, currency code, merchant ID and txID to the key task, with this activity as the
     * delegate. payMentCall later sends these same four values together with the returned token.
     */
    private void generatekey(){
        GenerateKeyAsync generateKeyAsync=new GenerateKeyAsync();
        generateKeyAsync.delegate=this;
        generateKeyAsync.execute(amount,UserCredentialsAadhar.CurrencyCode,
                UserCredentialsAadhar.MerchantId,String.valueOf(txID));
    }

    /**
     * Builds the SDK payment parameters from the formatted amount, txID, the stored token and the
     * UserCredentialsAadhar values, then hands them to makePayment. The listener reacts to the
     * result.
     */
    private void payMentCall(){
        LannoNexSdk.setMerchantName(getApplicationContext(), "Tatkal");
        Map<String, String> paymentParams = new HashMap<>();
        paymentParams.put("Amount", amount);
        paymentParams.put("MerchantTxnNo", String.valueOf(txID));
        paymentParams.put("CurrencyCode", UserCredentialsAadhar.CurrencyCode);
        paymentParams.put("MerchantID", UserCredentialsAadhar.MerchantId);
        paymentParams.put("SecureToken", SecureToken);
        paymentParams.put("CustomerEmailID", UserCredentialsAadhar.CustomerEmailID);
        paymentParams.put("InvoiceNo", "32132165465");
        paymentParams.put("MobileNo", "9000000000");
        paymentParams.put("PaymentType", "aadhaar");

        paymentParams.put("DeviceID", "132135465465454564");
        paymentParams.put("addlParam1", UserInfo.CCId);

        // Unlike Amount, this is the text as typed: input 12.5 sends "12.5" here but "12.50" as
        // Amount.
        paymentParams.put("addlParam2", editAmount.getText().toString().trim());  //transaction amount

        LannoNexSdk.makePayment(getApplicationContext(), paymentParams, "DIALOG", new LannoNexSdk.IAppPaymentResponseListener() {

            @Override
            public void onPaymentResponse(int resultCode, Map<String, String> resultMap) {
                // Only a RESULT_OK result is handled below; any other result code is just logged.
                log.i("resultCode",resultCode+"");
                // RESULT_OK means the transaction completed
                if(resultCode == RESULT_OK){
                    mTxId = resultMap.get("merchantTxnNo");
                    TransactionId=resultMap.get("txnID");

                    log.i("responseCode",resultMap.get("responseCode"));
                    log.i("merchantId",resultMap.get("merchantId"));
                    log.i("merchantTxnNo",resultMap.get("merchantTxnNo"));
                    log.i("txnID",resultMap.get("txnID"));
                    log.i("paymentID",resultMap.get("paymentID"));
                    log.i("secureHash",resultMap.get("secureHash"));
                    log.i("respDescription",resultMap.get("respDescription"));
                    log.i("txnStatus",resultMap.get("txnStatus"));

                    AlertDialog.Builder builder = new AlertDialog.Builder(AdharPayMentActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(String.format("%s\n%s", resultMap.get("respDescription"), resultMap.get("merchantTxnNo")));
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The balance update runs only for response code 0000 or 000; any
                            // other code returns straight to the dashboard.
                            if(resultMap.get("responseCode").equals("0000") || resultMap.get("responseCode").equals("000"))
                            runUpdateBalanceAsync();
                            else {
                                gotoDashBoard();
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        });
    }

    /**
     * Forwards the received type to the dashboard and finishes this activity, so it leaves the
     * back stack.
     */
    private void gotoDashBoard(){
        Intent intent=new Intent(this, TatkalDashboard.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the customer id and the SDK's txnID, not the locally generated txID. The reply appears
     * through getUpdatedBalanceResp.
     */
    private void runUpdateBalanceAsync(){
        UpdateBalanceAdharAsync updateBalanceAdharAsync=new UpdateBalanceAdharAsync();
        updateBalanceAdharAsync.delegate=this;
        updateBalanceAdharAsync.execute(UserInfo.CCId,TransactionId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoDashBoard();
    }

    @Override
    public void sendReposne(GetSecureTokenPojo getSecureTokenPojo) {
        pDialog.dismiss();
        // getData() carries the token. It must be stored before payMentCall runs, because
        // payMentCall reads the static field.
        SecureToken=getSecureTokenPojo.getData();
        payMentCall();
    }

    @Override
    public void getErrorMsg(String msg) {
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setIcon(R.drawable.ic_launcher);
        // The incoming msg is not displayed; this alert always shows the same fixed text.
        builder.setMessage("Something Wrong");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void getUpdatedBalanceResp(GetSecureTokenPojo model) {
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setIcon(R.drawable.ic_launcher);
        // Shows the server's data text. Tapping Ok opens the dashboard with type and finishes this
        // activity.
        builder.setMessage(model.getData());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent=new Intent(AdharPayMentActivity.this, TatkalDashboard.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
