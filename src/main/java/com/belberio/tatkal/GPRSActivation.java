/*
 * Registers a new user under the logged-in CCID, either free or paid with an amount above zero.
 * onCreate sets up a three-entry user-type spinner whose selection sets userType and shows or
 * hides the amount field. Activate runs Validation, copies the fields into UserName, MobileNo and
 * Amount, and asks for confirmation; only then does runActivationAsync send them. The reply comes
 * back through getActivationResponse, the IFreeUserActivation callback, or, when the request
 * fails, through the task's own onPostExecute, and both paths enable Activate again. The on-screen
 * Back and the hardware Back both go through goBack.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belberio.tatkal.Async.UserActivationAsync;
import com.belberio.tatkal.Interface.IFreeUserActivation;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

/**
 * GPRS counterpart of ActivationActivity: an admin, distributor or franchise user registers a new
 * user (free, or paid with an activation amount) under its own CCID through
 * GPRSRegistrationGetFee.asmx/ActivationUser. Started from TatkalDashboard with "type" and
 * "buttonPress" = "FromDash".
 */
public class GPRSActivation extends Activity implements IFreeUserActivation {
    ProgressDialog pDialog;
    EditText txtName, txtMobileNo, txtAmount;
    Spinner spUserType;
    Button btnActivate, btnBack;
    /**
     * userType holds the value of the selected spinner entry ("0", "FREE" or "PAID") and stays
     * null until the spinner reports its first selection, which is why Validation checks both the
     * position and null.
     */
    String type, PressBtn, userType, UserName, MobileNo, Amount;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gprs_activation);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        // "FromDash" when opened from the dashboard; decides where Back leads.
        PressBtn = bundle.getString("buttonPress");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);

        spUserType = (Spinner) findViewById(R.id.spusertype);
        txtName = (EditText) findViewById(R.id.txtactname);
        txtMobileNo = (EditText) findViewById(R.id.txtactmobileno);
        txtAmount = (EditText) findViewById(R.id.txtactamount);
        btnActivate = (Button) findViewById(R.id.btnactivate);
        btnBack = (Button) findViewById(R.id.btnactback);

        // Position 0 is a prompt whose value "0" Validation rejects. The array is final so the
        // listener and the confirmation message can index it by spinner position.
        final DataForSpin[] userTypes = new DataForSpin[] {
                new DataForSpin("Select UserType", "0"),
                new DataForSpin("Free User", "FREE"),
                new DataForSpin("Paid User", "PAID")
        };
        ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(this,
                android.R.layout.simple_spinner_item, userTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUserType.setAdapter(adapter);
        // Hidden at the start because the spinner begins on the prompt, not on "PAID".
        txtAmount.setVisibility(View.GONE);
        spUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                userType = userTypes[position].getValue();
                // Only a paid user has an activation amount to enter.
                if (userType.equals("PAID")) {
                    txtAmount.setVisibility(View.VISIBLE);
                } else {
                    // Clearing before hiding means switching from Paid back to Free leaves no
                    // stale amount in the field.
                    txtAmount.setText("");
                    txtAmount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                userType = null;
            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation()) {
                    UserName = txtName.getText().toString().trim();
                    MobileNo = txtMobileNo.getText().toString().trim();
                    // A free user sends the fixed amount "00"; a paid user's text has already
                    // passed isAmount.
                    Amount = userType.equals("PAID") ? txtAmount.getText().toString().trim() : "00";
                    AlertDialog.Builder builder = new AlertDialog.Builder(GPRSActivation.this);
                    builder.setTitle("Confirm");
                    String message = "Do you want to activate " + userTypes[spUserType.getSelectedItemPosition()]
                            + " " + UserName + "\nMobile No: " + MobileNo;
                    if (userType.equals("PAID")) {
                        message += "\nAmount: " + Amount;
                    }
                    builder.setMessage(message + "?");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is sent until the user confirms; No only closes the dialog
                            // and leaves the form as it was filled.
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

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Sends CCID (the logged-in user), UserType, AccountType (same as UserType), Amount ("00" for
     * a free user), MobileNo and UserName. UserActivationAsync calls getActivationResponse only
     * for a parsed reply, so a failed request is caught after its onPostExecute.
     */
    private void runActivationAsync() {
        if (NetworkState.isInternetAvailable(context)) {
            UserActivationAsync userActivationAsync = new UserActivationAsync() {
                @Override
                protected void onPostExecute(String result) {
                    // super.onPostExecute runs first, so when the reply parses,
                    // getActivationResponse has already dismissed pDialog. A dialog that is still
                    // showing therefore marks a failed request, and only then does this show the
                    // failure toast and enable Activate again.
                    super.onPostExecute(result);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        btnActivate.setEnabled(true);
                        Toast.makeText(context, "Activation failed. Try after some time", Toast.LENGTH_LONG).show();
                    }
                }
            };
            // Here this is the activity, not the anonymous task, so replies reach
            // getActivationResponse below.
            userActivationAsync.delegate = this;
            pDialog.show();
            // Activate stays disabled for the life of the request so a second tap cannot send a
            // duplicate activation; both completion paths enable it again.
            btnActivate.setEnabled(false);
            userActivationAsync.execute(UserInfo.CCId, userType, userType, Amount, MobileNo, UserName);
        } else {
            Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean Validation() {
        // Position 0 is the prompt; the null check covers a tap made before the spinner has
        // reported any selection.
        if (spUserType.getSelectedItemPosition() < 1 || userType == null) {
            Toast.makeText(context, "Select usertype", Toast.LENGTH_LONG).show();
            return false;
        } else if (txtName.getText().toString().trim().length() == 0) {
            txtName.setError("Please enter user name");
            txtName.requestFocus();
            return false;
        } else if (txtMobileNo.getText().toString().trim().length() < 10) {
            txtMobileNo.setError("Please enter correct mobile number");
            txtMobileNo.requestFocus();
            return false;
        } else if (userType.equals("PAID") && !isAmount(txtAmount.getText().toString().trim())) {
            txtAmount.setError("Please enter amount");
            txtAmount.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * True only for a number above zero: "250" and "0.5" pass, while "0" and "-10" fail, and ""
     * and "abc" fail through NumberFormatException.
     */
    private boolean isAmount(String text) {
        try {
            return Double.parseDouble(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void getActivationResponse(ArrayList<WalletToWalletTransferPojo> pojoArrayList) {
        // Dismissing here is what tells the task's onPostExecute that a reply arrived, so that it
        // shows no failure toast.
        pDialog.dismiss();
        btnActivate.setEnabled(true);
        // An empty list counts as a failure and gets the same message as a failed request.
        if (pojoArrayList.isEmpty()) {
            Toast.makeText(context, "Activation failed. Try after some time", Toast.LENGTH_LONG).show();
            return;
        }
        StringBuilder status = new StringBuilder();
        // Every row's Status is joined in reply order with newlines, so two rows show as two
        // lines. The text is not inspected, so a rejection message also ends in the return to the
        // dashboard.
        for (WalletToWalletTransferPojo pojo : pojoArrayList) {
            if (status.length() > 0) {
                status.append("\n");
            }
            status.append(pojo.getStatus());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(status.toString());
        // Back and outside taps cannot close the dialog, so OK is the only way out, and it always
        // starts a fresh dashboard with the same type and closes this screen.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, TatkalDashboard.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * From the dashboard (which finished itself) Back starts it again with the type; from any
     * other caller it simply closes this screen.
     */
    private void goBack() {
        if ("FromDash".equals(PressBtn)) {
            Intent intent = new Intent(context, TatkalDashboard.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sending the hardware Back through goBack makes it behave exactly like the on-screen Back
        // button.
        goBack();
    }
}
