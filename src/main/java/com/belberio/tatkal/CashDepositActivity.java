/*
 * Collects a beneficiary's bank details and an amount, asks for confirmation, and submits a
 * wallet-to-bank transfer through background tasks that report back through the
 * IWalletToBankConfirm callbacks. On start getDefaultIFSC requests the bank list, and
 * getDefaultIfs loads it into the bank autocomplete. Picking a bank sets DefaultIFSC, BankName and
 * PaymentType. The pay-type spinner also sets PaymentType and switches between bank-name entry and
 * typed-IFSC entry. Submit validates, snapshots the fields, resolves the IFSC, confirms with the
 * user, then runWalletToBankAsync sends everything, and getConfirmTransfer or getError closes the
 * flow. Cancel, back, and the OK buttons of the result and error dialogs each start the dashboard
 * with the incoming "type" extra and finish this activity.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belberio.tatkal.Adapter.AutoCompleteTextAdapter;
import com.belberio.tatkal.Async.GeDetailsFromIFSCAsync;
import com.belberio.tatkal.Async.GetDefaulIFSCAsync;
import com.belberio.tatkal.Async.WalletToBankTransferAsync;
import com.belberio.tatkal.Interface.IWalletToBankConfirm;
import com.belberio.tatkal.Json.DefaultIFSCPojo;
import com.belberio.tatkal.Json.DetailsFromIFSCPojo;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.common.UserInfo;
import com.belberio.tatkal.custom.SpinnerData;

import java.util.ArrayList;
import java.security.SecureRandom;

public class CashDepositActivity extends Activity implements IWalletToBankConfirm{

    LinearLayout LayBankName,LaybtnShow,LayIfscCode;
    Spinner spPayType;
    Button btnShowDetail,btnSubmit,btnCanncel;
    EditText edtMobileNo,edtName,edtRemark, edtIFSCCode,edtAccoNumber,edtAmount, edtSenderName, edtSenderMobNo,edtConformAccNo;
    /**
     * TxId is replaced with a fresh random value on every confirmed transfer. IFSCCode is written
     * by the IFSC watcher and again by the submit handler, so the value sent is whatever submit
     * last resolved.
     */
    String MobNo, Amount, AccNo,ConfrmAccNo, Name, Remark, TxId="1234567",IFSCCode="",BankName;
    AutoCompleteTextView editBankName;
    ArrayAdapter<String> payTypeAdapter;
    Context context = this;
    ProgressDialog pDialog;
    /**
     * PaymentType is written both by the spinner and by a bank pick, so whichever of the two
     * happened last decides the type sent. DefaultIFSC holds the picked bank's IFSC. A pick equal
     * to defIFSC marks a bank whose IFSC must be typed by hand.
     */
    String PaymentType="",DefaultIFSC="Instant",defIFSC="00000000000";
    String type;
    /**
     * Kept as a field so the bank-details OK listener created in getBankDetailsFromIFSC can
     * dismiss the same dialog it belongs to.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_deposit);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");

        // Requires the launching intent to carry extras; without them getExtras() is null and this
        // line throws. The value is only carried back to the dashboard.
        type = getIntent().getExtras().getString("type");

        edtName = (EditText)findViewById(R.id.edtName);
        edtAccoNumber = (EditText)findViewById(R.id.edtAccNo);
        edtConformAccNo = (EditText)findViewById(R.id.edtConfrAccNo);
        edtIFSCCode = (EditText)findViewById(R.id.edtifscCode);
        edtMobileNo = (EditText)findViewById(R.id.edtMobileNo);
        edtAmount = (EditText)findViewById(R.id.edtamt);
        edtRemark = (EditText)findViewById(R.id.edtremark);
        spPayType = (Spinner)findViewById(R.id.spPayType);
        edtSenderName = (EditText)findViewById(R.id.edtSenderName);
        edtSenderMobNo = (EditText)findViewById(R.id.edtSenderMobNo);
        btnShowDetail = (Button)findViewById(R.id.btnShowDetail);
        btnSubmit = (Button)findViewById(R.id.btnsend);
        btnCanncel = (Button)findViewById(R.id.btncancel);
        editBankName = (AutoCompleteTextView)findViewById(R.id.editBankName);
        LayBankName = (LinearLayout)findViewById(R.id.LayBankName);
        LayIfscCode = (LinearLayout)findViewById(R.id.LayIfscCode);
        LaybtnShow = (LinearLayout)findViewById(R.id.LaybtnShow);
        // Both rows start hidden. LaybtnShow appears only after a successful IFSC lookup, and the
        // IFSC row is shown later by the spinner or by a bank pick.
        LaybtnShow.setVisibility(View.GONE);
        LayIfscCode.setVisibility(View.GONE);

        // The progress dialog shown here stays up until a callback such as getDefaultIfs dismisses
        // it.
        getDefaultIFSC();

        payTypeAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, SpinnerData.PaymentType);
            payTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPayType.setAdapter(payTypeAdapter);

        editBankName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter installed in getDefaultIfs holding
                // DefaultIFSCPojo items.
                DefaultIFSCPojo ifsc = (DefaultIFSCPojo) parent.getItemAtPosition(position);
                Log.i("DefaultIFSC",ifsc.getIFSC());
                DefaultIFSC = ifsc.getIFSC();
                BankName = ifsc.getBankName();

                // A bank whose IFSC equals defIFSC needs the code typed, so the row is shown and
                // emptied. For any other bank the row is hidden but filled with the bank's code,
                // so Validation's 11-character check and the submit handler still find it in the
                // field.
                if(DefaultIFSC.equals(defIFSC))
                {
                    LayIfscCode.setVisibility(View.VISIBLE);
                    edtIFSCCode.setText("");
                }
                else
                {
                    LayIfscCode.setVisibility(View.GONE);
                    edtIFSCCode.setText(DefaultIFSC);
                }

                // The comparison ignores case. Only the "Other Bank" entry gives a Normal
                // transfer; every other pick forces Instant, overriding the spinner's code.
                if(BankName.equalsIgnoreCase("Other Bank"))
                {
                    PaymentType="Normal";
                }
                else {
                    PaymentType = "Instant";
                }
            }
        });

        spPayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // PaymentType (the labels) and PaymentTypeCode (the codes sent) are parallel
                // arrays read at the same position.
                PaymentType = SpinnerData.PaymentTypeCode[position];

                // The IMPS label switches to choosing a bank from the autocomplete; any other
                // label asks for a typed IFSC. A Spinner normally reports its first selection once
                // laid out, so this also sets the starting layout.
                if (SpinnerData.PaymentType[position].equals("IMPS")){
                    LayIfscCode.setVisibility(View.GONE);
                    LayBankName.setVisibility(View.VISIBLE);
                } else {
                    LayIfscCode.setVisibility(View.VISIBLE);
                    LayBankName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtIFSCCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher tracks typed text only while manual IFSC entry is visible and the
                // text is longer than 10 characters. Submit re-reads the field regardless.
                if(LayIfscCode.getVisibility()!=View.VISIBLE)
                    return;
                if(s.length()<=10)
                    return;

                IFSCCode = edtIFSCCode.getText().toString().trim();

                if(IFSCCode.length()<=10)
                    return;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ifsc = edtIFSCCode.getText().toString().trim();

                if(ifsc.isEmpty())
                    return;;
                if(ifsc.length()<=10)
                    return;;
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On failure Validation has already set an error and focus, and nothing is read or
                // hidden.
                if(!Validation())
                    return;

                Name = edtName.getText().toString().trim();
                AccNo = edtAccoNumber.getText().toString().trim();
                ConfrmAccNo = edtConformAccNo.getText().toString().trim();
                MobNo = edtMobileNo.getText().toString().trim();
                Amount = edtAmount.getText().toString().trim();
                Remark = edtRemark.getText().toString().trim();

                try{
                    // When PaymentType is Instant and the picked bank has its own code, that code
                    // replaces the field text. For example, a bank with code X picked under IMPS
                    // sends X. A bank matching defIFSC sends the typed field.
                    IFSCCode = edtIFSCCode.getText().toString().trim();

                    if(PaymentType.equals("Instant"))
                        if(!DefaultIFSC.equals(defIFSC))
                            IFSCCode = DefaultIFSC;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Hidden until the user answers, so a second tap cannot open another confirmation.
                // NO and getError make it visible again.
                btnSubmit.setVisibility(View.GONE);

                AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
                aBuilder.setTitle("Confirm");
                aBuilder.setIcon(R.drawable.ic_launcher);
                aBuilder.setCancelable(false);
                aBuilder.setMessage(String.format("Are you sure to transfer amount\nRs:\t%s\nto\tAcc No:\t%s\nName:\t%s",Amount,AccNo,Name));
                aBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SecureRandom r = new SecureRandom();
                        // nextInt(55555) yields 0 to 55554, so ids range from 100000 to 155554.
                        // For example, a draw of 4321 gives TxId "104321".
                        int tempId = r.nextInt(55555) + 100000;

                        TxId = Integer.toString(tempId);

                        // The task is started before the progress dialog is shown.
                        // getConfirmTransfer or getError dismisses it.
                        runWalletToBankAsync();

                        pDialog.show();
                    }
                });

                aBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                });

                AlertDialog aAlertDialog = aBuilder.create();

                aAlertDialog.show();
            }
        });

        btnCanncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CashDepositActivity.this, TatkalDashboard.class);
                Bundle b = new Bundle();
                b.putString("type", type);
                i.putExtras(b);
                startActivity(i);
                CashDepositActivity.this.finish();
            }
        });
    }

    private void getBankDetailsFromIFSC(String IFSCCode){
        GeDetailsFromIFSCAsync iasync = new GeDetailsFromIFSCAsync();
        iasync.delegate = this;
        iasync.execute(IFSCCode);
        pDialog.show();
    }

    private void runWalletToBankAsync(){
        WalletToBankTransferAsync sync = new WalletToBankTransferAsync();
        sync.delegate = CashDepositActivity.this;
        // The twelve arguments are positional and must stay in the order the task reads them.
        // Sender name and mobile are read from their fields at this moment; the rest come from the
        // snapshot taken in the submit handler.
        sync.execute("123777",TxId,UserInfo.CCId,edtSenderMobNo.getText().toString().trim(),AccNo,IFSCCode,Amount,edtSenderName.getText().toString().trim(),Name,MobNo,Remark,PaymentType);
    }

    /**
     * Fields are checked in screen order and only the first failure is flagged. The checks read
     * untrimmed text, while the submit handler trims afterwards.
     */
    private boolean Validation()
    {
        if(edtName.getText().toString().equals("")){
            edtName.setError("Please enter name");
            edtName.requestFocus();
            return false;
        }
        // Only a minimum length of 10 is enforced here; the content of the text is not checked.
        if(edtMobileNo.getText().toString().length()<10){
            edtMobileNo.setError("Please enter valid mobile no");
            edtMobileNo.requestFocus();
            return false;
        }
        if(edtAccoNumber.getText().toString().equals("")){
            edtAccoNumber.setError("Please enter valid account No");
            edtAccoNumber.requestFocus();
            return false;
        }
        if(edtConformAccNo.getText().toString().equals("")){
            edtConformAccNo.setError("Please enter confirm acc no");
            edtConformAccNo.requestFocus();
            return false;
        }
        else if(!edtConformAccNo.getText().toString().equals(edtAccoNumber.getText().toString())){
            // A mismatch is reported on the account-number field, not on the confirmation field.
            edtAccoNumber.setError("AccNo and Conform AccNo should be same");
            edtAccoNumber.requestFocus();
            return false;
        }

        // Under 11 characters counts as missing. The error goes on the bank autocomplete because
        // in IMPS mode the IFSC field is hidden and filled by a bank pick.
        if(edtIFSCCode.getText().toString().length()<11){
            editBankName.setError("Please enter correct bank");
            editBankName.requestFocus();
            return false;
        }
        if(edtAmount.getText().toString().equals("")){
            edtAmount.setError("Please enter amount");
            edtAmount.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Resets the nine entry fields and focuses the sender name. The bank autocomplete, DefaultIFSC
     * and PaymentType keep their values.
     */
    private void clear(){
        edtSenderName.setText("");
        edtSenderMobNo.setText("");
        edtName.setText("");
        edtAccoNumber.setText("");
        edtConformAccNo.setText("");
        edtIFSCCode.setText("");
        edtMobileNo.setText("");
        edtAmount.setText("");
        edtRemark.setText("");
        edtSenderName.requestFocus();
    }

    @Override
    public void getConfirmTransfer(ArrayList<WalletToWalletTransferPojo> inquery) {

        // Each returned entry dismisses the progress dialog and shows its own status dialog. An
        // empty list dismisses and shows nothing.
        for (WalletToWalletTransferPojo iInquery : inquery) {
            pDialog.dismiss();
            String status = iInquery.getStatus();

            AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
            aBuilder.setTitle("Message");
            aBuilder.setIcon(R.drawable.ic_launcher);
            aBuilder.setMessage(String.format(status));
            aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent i = new Intent(CashDepositActivity.this, TatkalDashboard.class);
                    Bundle b = new Bundle();
                    b.putString("type", type);
                    i.putExtras(b);
                    startActivity(i);
                    CashDepositActivity.this.finish();
                }
            });
            AlertDialog aAlertDialog = aBuilder.create();

            aAlertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(CashDepositActivity.this, TatkalDashboard.class);
        Bundle b = new Bundle();
        b.putString("type",type);
        i.putExtras(b);
        startActivity(i);
        this.finish();
    }

    @Override
    public void getError(String Error) {
        pDialog.dismiss();
        // The dialog is not cancellable, so leaving it requires OK, which returns to the
        // dashboard.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        TextView txtMsg = (TextView)dialog.findViewById(R.id.text_dialog);
        txtMsg.setText(Error);

        Button OK = (Button)dialog.findViewById(R.id.btn_dialog);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(CashDepositActivity.this, TatkalDashboard.class);
                Bundle b = new Bundle();
                b.putString("type",type);
                i.putExtras(b);
                startActivity(i);
                CashDepositActivity.this.finish();
            }
        });
        dialog.show();
        // Restores the submit button that the submit handler hid.
        btnSubmit.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDefaultIfs(ArrayList<DefaultIFSCPojo> inquery) {
        pDialog.dismiss();
        AutoCompleteTextAdapter badapter = new AutoCompleteTextAdapter(context,R.layout.autocomplete_adapter,inquery);
        // A threshold of 1 shows suggestions from the first typed character.
        editBankName.setThreshold(1);
        editBankName.setAdapter(badapter);
    }

    @Override
    public void getBankDetailsFromIFSC(DetailsFromIFSCPojo ifscPojo) {
        pDialog.dismiss();
        // Only the exact, case-sensitive status "success" counts. Any other status shows a prompt
        // to check the IFSC.
        if(ifscPojo.getStatus().equals("success")){
            LaybtnShow.setVisibility(View.VISIBLE);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            dialog.setContentView(R.layout.dialog_bank_name);
            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
            dialog.setTitle("Bank Details");

            TextView txtBankName = (TextView)dialog.findViewById(R.id.txtBankName);
            TextView txtBranchName = (TextView)dialog.findViewById(R.id.txtBranchName);
            TextView txtDistrict = (TextView)dialog.findViewById(R.id.txtDistrict);
            TextView txtState = (TextView)dialog.findViewById(R.id.txtState);
            TextView txtAddress = (TextView)dialog.findViewById(R.id.txtAdd);
            Button btnOk = (Button)dialog.findViewById(R.id.btnOk);

            txtAddress.setText(ifscPojo.getBranchAddress());
            txtBankName.setText(ifscPojo.getBankName());
            txtBranchName.setText(ifscPojo.getBranchName());
            txtDistrict.setText(ifscPojo.getDistrict());
            txtState.setText(ifscPojo.getState());

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        else
        {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
            aBuilder.setTitle("Message");
            aBuilder.setIcon(R.drawable.ic_launcher);
            aBuilder.setMessage(String.format("Please check IFSC"));
            aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog aAlertDialog = aBuilder.create();

            aAlertDialog.show();
        }

    }

    /**
     * Called from onCreate. The progress dialog is shown after the task starts and is dismissed by
     * getDefaultIfs.
     */
    public void getDefaultIFSC(){
        GetDefaulIFSCAsync asy = new GetDefaulIFSCAsync();
        asy.delegate = this;
        asy.execute();
        pDialog.show();
    }
}
