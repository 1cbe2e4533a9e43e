/*
 * Shows the gas bill details passed in by BharatGasBillView, asks the user to confirm, then starts
 * BharatGasPayAsync with the bill fields and the UserInfo login values. The activity sets itself
 * as the task's delegate. getResponse, its IBharatGasPay callback, shows each returned status in a
 * dialog and then moves to TatkalDashboard. Back rebuilds BharatGasBillView from only the type,
 * company and company code extras, so that screen opens with an empty mobile number field.
 */
package com.belberio.tatkal.GasBill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Async.BharatGasPayAsync;
import com.belberio.tatkal.Interface.IBharatGasPay;
import com.belberio.tatkal.Json.StatusPojo;
import com.belberio.tatkal.NetworkState;
import com.belberio.tatkal.R;
import com.belberio.tatkal.TatkalDashboard;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

public class BharatGasBillPay extends Activity implements IBharatGasPay {

    /**
     * Set at construction to the activity itself, and used for the network check, the toasts and
     * the result dialogs.
     */
    Context context = this;
    ProgressDialog pDialog;
    NetworkState Ns = new NetworkState();

    Button btnPay, btnBack;

    /**
     * Copied from the launching intent's extras in onCreate; any of them is null when its extra is
     * absent.
     */
    String amount, Company, companycode, ConsNo, custMobNo, custname, dueDate,
            OrderNo, RefillId, Add, distributorName, type;

    TextView txtConsNo, txtamount, txtcustMobNo, txtcustName, txtdueDate, txtOrderNo, txtRefillId,
            txtAdd, txtAgency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bharat_gas_bill_pay);

        btnPay = (Button) findViewById(R.id.btnPay);
        btnBack = (Button) findViewById(R.id.btnBack);

        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with a bundle, as BharatGasBillView does.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");

        Company = extras.getString("company");
        companycode = extras.getString("companyCode");
        // Keys must match those BharatGasBillView puts, spelling included, or the value comes back
        // null.
        distributorName = extras.getString("distriButerName");
        amount = extras.getString("amount");
        ConsNo = extras.getString("custNumber");
        custMobNo = extras.getString("mobile");
        custname = extras.getString("custName");
        dueDate = extras.getString("dueDate");
        OrderNo = extras.getString("OrderNo");
        RefillId = extras.getString("RefillId");
        Add = extras.getString("desc");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");

        txtConsNo = (TextView) findViewById(R.id.txtConsNo);
        txtamount = (TextView) findViewById(R.id.txtamount);
        txtcustMobNo = (TextView) findViewById(R.id.txtcustMobNo);
        txtcustName = (TextView) findViewById(R.id.txtcustName);
        txtdueDate = (TextView) findViewById(R.id.txtdueDate);
        txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
        txtRefillId = (TextView) findViewById(R.id.txtRefillId);
        txtAdd = (TextView) findViewById(R.id.txtAdd);
        txtAgency = (TextView) findViewById(R.id.txtAgency);

        // String concatenation turns a null extra into the text ":null" rather than throwing.
        txtConsNo.setText(":" + ConsNo);
        txtamount.setText(":" + amount);
        txtcustMobNo.setText(":" + custMobNo);
        txtcustName.setText(":" + custname);
        txtdueDate.setText(":" + dueDate);
        txtOrderNo.setText(":" + OrderNo);
        txtRefillId.setText(":" + RefillId);
        txtAdd.setText(":" + Add);
        txtAgency.setText(":" + distributorName);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three extras BharatGasBillView reads in its onCreate are passed back.
                Intent intent = new Intent(BharatGasBillPay.this, BharatGasBillView.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", Company);
                bundle.putString("companyCode", companycode);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });


        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden while the confirmation is open so the same bill is not submitted twice;
                // only the NO button makes it visible again.
                btnPay.setVisibility(View.GONE);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BharatGasBillPay.this);
                alertDialog.setTitle("Message");
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.setMessage("Are you to pay this gas bill with Consumer No:" + ConsNo + "\nAmount:" + amount);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request starts only after the user confirms; dismissing first keeps
                        // the confirmation off screen behind the progress dialog.
                        runGasBillPayAsync();
                    }
                });

                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        btnPay.setVisibility(View.VISIBLE);
                    }
                });

                Dialog dialog = alertDialog.create();
                dialog.show();
            }
        });
    }

    private void runGasBillPayAsync() {
        // With no connection, only a toast is shown and nothing is sent.
        if (Ns.isInternetAvailable(context)) {
            BharatGasPayAsync bharatGasPayAsync = new BharatGasPayAsync();
            bharatGasPayAsync.delegate = this;
            // execute takes the eleven strings as one positional array, so their order is part of
            // the contract with the task: CCId, amount, company, name, consumer number, mobile,
            // the three UserInfo login values, a fixed provider label, then company code.
            bharatGasPayAsync.execute(UserInfo.CCId, amount, Company, custname, ConsNo, custMobNo,
                    UserInfo.txtUname, UserInfo.txtPass, UserInfo.txtPin, "Bharat Gas",
                    companycode);
            // Shown after the task starts and dismissed in getResponse.
            pDialog.show();
        } else {
            Toast.makeText(context, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getResponse(ArrayList<StatusPojo> statusPojos) {
        // One dialog is built for each status entry, so a list of two entries stacks two dialogs;
        // dismissing pDialog again on later passes does nothing once it is hidden.
        for (StatusPojo pojo : statusPojos) {
            String status = pojo.getStatus();
            pDialog.dismiss();
            AlertDialog.Builder abuilder = new AlertDialog.Builder(context);
            abuilder.setTitle("Message");
            abuilder.setIcon(R.drawable.ic_launcher);
            abuilder.setMessage(status);

            abuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ok goes to TatkalDashboard carrying only the type and finishes this screen,
                    // so it leaves the back stack.
                    dialog.dismiss();
                    Intent intent = new Intent(context, TatkalDashboard.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });

            Dialog dialog = abuilder.create();
            dialog.show();
        }
    }
}
