/*
 * Collects a user name and mobile number, checks that neither is empty, asks for confirmation, and
 * then starts a UserActivationAsync with this activity as its delegate. The result comes back
 * through getActivationResponse, which shows each returned status and then moves on to
 * TatkalDashboard. The "type" extra read at start is carried forward on every screen change, and
 * the mobile field is prefilled from the "buttonPress" extra. The progress dialog and the hidden
 * submit button mark a request in flight until the response arrives.
 */
package com.belberio.tatkal.Main;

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
import android.widget.Toast;

import com.belberio.tatkal.Async.UserActivationAsync;
import com.belberio.tatkal.Interface.IFreeUserActivation;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.NetworkState;
import com.belberio.tatkal.R;
import com.belberio.tatkal.TatkalDashboard;
import com.belberio.tatkal.WalletToWalletActivity;

import java.util.ArrayList;

public class FreeUserActivation extends Activity implements IFreeUserActivation {
    ProgressDialog pDialog;
    EditText edtUserName, edtMobileNo;
    /**
     * type and PressBtn come from the launching intent; UserName and MobileNo are filled on submit
     * and read later by runActivationAsync.
     */
    String type, PressBtn, UserName, MobileNo;
    Button btnsubmit, btnclear;
    Context context = this;
    NetworkState Ns = new NetworkState();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_user_activation);
        // getExtras is dereferenced directly, so this screen must be started with a bundle
        // carrying "type" and "buttonPress".
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        PressBtn = bundle.getString("buttonPress");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");

        edtUserName = (EditText)findViewById(R.id.edtUserName);
        edtMobileNo = (EditText)findViewById(R.id.edtMobileNo);
        btnsubmit = (Button)findViewById(R.id.btnsubmit);
        btnclear = (Button)findViewById(R.id.btnclear);

        edtMobileNo.setText(PressBtn);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation()) {
                    // Values are trimmed and kept in fields because the Yes handler calls
                    // runActivationAsync later, after this method has returned; Validation tested
                    // the untrimmed text, so input of only spaces passes it.
                    MobileNo = edtMobileNo.getText().toString().trim();
                    UserName = edtUserName.getText().toString().trim();
                    AlertDialog.Builder builder = new AlertDialog.Builder(FreeUserActivation.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Do you want to activate the account of " + UserName + "\nMobileNo" + MobileNo + "?");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runActivationAsync();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Clear empties both fields and then leaves for WalletToWalletActivity with the same type,
        // finishing this screen.
        btnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtMobileNo.setText("");
                edtUserName.setText("");
                edtUserName.requestFocus();
                Intent intent = new Intent(FreeUserActivation.this, WalletToWalletActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }
    private void runActivationAsync() {
        if (Ns.isInternetAvailable(context)) {
            UserActivationAsync userActivationAsync = new UserActivationAsync();
            // The delegate is set before execute so the async task can hand its list back to
            // getActivationResponse.
            userActivationAsync.delegate = this;
            // Six string arguments go in this fixed order, with the trimmed mobile number and user
            // name last.
            userActivationAsync.execute("5", "FREE", "FREE", "00", MobileNo, UserName);
            pDialog.show();
            // Submit stays hidden while the request runs; only the OK button of a response dialog
            // shows it again.
            btnsubmit.setVisibility(View.GONE);
        } else {
            Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Checks the name first, so when both fields are empty only the name field gets an error and
     * focus.
     */
    private boolean Validation() {
        if (edtUserName.getText().toString().equals("")) {
            edtUserName.setError("Please enter user name");
            edtUserName.requestFocus();
            return false;
        }else if (edtMobileNo.getText().toString().equals("")) {
            edtMobileNo.setError("Please enter mobile number");
            edtMobileNo.requestFocus();
            return false;
        }
        return true;
    }
    @Override
    public void getActivationResponse(ArrayList<WalletToWalletTransferPojo> walletToWalletTransferPojoArrayList) {
        pDialog.dismiss();
        for (WalletToWalletTransferPojo walletToWalletTransferPojo : walletToWalletTransferPojoArrayList) {
            String status = walletToWalletTransferPojo.getStatus();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Message");
            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(status);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    btnsubmit.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, TatkalDashboard.class);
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
}
