/*
 * Collects a bank transfer request (payee name, account number, IFSC code, bank name, customer and
 * sender mobile numbers, amount and a transfer mode from a radio group) and validates it. After
 * confirmation it sends the request as one SMS. The launching screen's "type" extra must be "SMS"
 * for anything to be sent; with any other type the confirm step only clears the form. A second
 * button returns to SMSActivity with the same type.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MoneyTransferActivity extends Activity {

    private EditText txtmnfpname, txtmnfbacno, txtmnfifsccode, txtmnfcustmno, txtmnfamt,textbankname,txtsenderno;
    private Button btnmnf, btnmnfclear;
    private String msgstring;
    /**
     * Trimmed copies of the fields, taken on a valid submit and read later by the confirm dialog's
     * Yes handler.
     */
    String type,pname,bacno,ifsccode,custmno,mnyamt,sendmno,bankName;
    private RadioGroup radiogrp;



    final Context mnfcontext=this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movey_transfer);
        Bundle bundle=getIntent().getExtras();
        type=bundle.getString("type");

        // Any exception while finding views or attaching listeners is swallowed here, so the
        // screen can still appear with some buttons not wired.
        try {

            btnmnf = (Button) findViewById(R.id.btnmnytransfer);
            btnmnfclear = (Button) findViewById(R.id.btnmnyclear);
            txtmnfpname = (EditText) findViewById(R.id.txtpersonname);
            txtmnfbacno = (EditText) findViewById(R.id.txtmnyacno);
            txtmnfifsccode = (EditText) findViewById(R.id.txtmnyifsccode);
            txtmnfcustmno = (EditText) findViewById(R.id.txtmnycmno);
            txtmnfamt = (EditText) findViewById(R.id.txtmnyamount);
            txtsenderno=(EditText)findViewById(R.id.txtsendermobileno);
            radiogrp=(RadioGroup)findViewById(R.id.radioGroup1);
            textbankname=(EditText)findViewById(R.id.txtbankName);


            btnmnf.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The checked button's label is the transfer mode, and the NEFT and IMPS
                    // checks below compare against it exactly.
                    int selectedId = radiogrp.getCheckedRadioButtonId();
                    RadioButton  selectedText = (RadioButton) findViewById(selectedId);
                    String radiovalue=selectedText.getText().toString();

                    // amt stays 0 when the field is empty or not an integer, e.g. "12.5" or "abc",
                    // so such input then fails the NEFT or IMPS minimum.
                    int amt=0;
                    try {
                        if(txtmnfamt.getText().toString().trim().length()!=0) {
                            amt = Integer.valueOf(txtmnfamt.getText().toString().trim());
                        }
                    }
                    catch (Exception ex){}


                    // Checks stop at the first failure, in this order: name, amount, mode minimum,
                    // account, IFSC, then both mobile numbers, which only need 6 or more
                    // characters.
                    if (txtmnfpname.getText().toString().trim().length() == 0) {
                        txtmnfpname.setError("Please Enter Person Name!");
                        txtmnfpname.requestFocus();
                    }
                    else if (txtmnfamt.getText().toString().length() == 0) {
                        txtmnfamt.setError("Please Enter Amount!");
                        txtmnfamt.requestFocus();
                    }

                    else if(radiovalue.equals("NEFT") && amt<100)
                    {
                        txtmnfamt.setError("Amount Must Be Greater Than 100 For NEFT !");
                        txtmnfamt.requestFocus();
                    }
                    else if(radiovalue.equals("IMPS") && amt<1000)
                    {
                        txtmnfamt.setError("Amount Must Be Greater Than 1000 For IMPS !");
                        txtmnfamt.requestFocus();
                    }

                    else if (txtmnfbacno.getText().toString().length() == 0) {
                        txtmnfbacno.setError("Please Enter Account No!");
                        txtmnfbacno.requestFocus();
                    }

                    else if (txtmnfifsccode.getText().toString().length() == 0) {
                        txtmnfifsccode.setError("Please Enter IFSC Code!");
                        txtmnfifsccode.requestFocus();
                    }
                    else if (txtmnfcustmno.getText().toString().length() < 6) {
                        txtmnfcustmno.setError("Please Enter Customer Mobile No!");
                        txtmnfcustmno.requestFocus();
                    }

                    else if (txtsenderno.getText().toString().length() < 6) {
                        txtsenderno.setError("Please Enter Sender Mobile No!");
                        txtsenderno.requestFocus();
                    }

                    else {
                        msgstring = null;
                        pname=txtmnfpname.getText().toString().trim();
                        // Spaces are removed so the name stays one word in the space-separated
                        // SMS, e.g. "A B" becomes "AB".
                        pname = pname.replace(" ", "");
                        bacno=txtmnfbacno.getText().toString().trim();
                        ifsccode=txtmnfifsccode.getText().toString().trim();
                        custmno=txtmnfcustmno.getText().toString().trim();
                        mnyamt=txtmnfamt.getText().toString().trim();
                        sendmno=txtsenderno.getText().toString().trim();
                        bankName=textbankname.getText().toString().trim();


                        AlertDialog.Builder builder = new AlertDialog.Builder(mnfcontext);
                        builder.setTitle("Confirm");
                        builder.setMessage("Are you sure To Transfer Money :" + mnyamt + " with Account No: " + bacno + " ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (type.equalsIgnoreCase("SMS")) {
                                   // After the "IRC MT" prefix the words are amount, name,
                                   // account, IFSC, customer number, sender number, mode and bank
                                   // name, in that order.
                                   msgstring="IRC MT "+mnyamt+" "+pname+" "+bacno+" "+ifsccode+" "+custmno+" "+sendmno+" "+radiovalue+" "+bankName;
                                   SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);

                                }
                                // Runs for every type, so a non-SMS confirm clears the form
                                // without sending anything; the sender number, bank name and mode
                                // keep their values.
                                txtmnfpname.setText("");
                                txtmnfbacno.setText("");
                                txtmnfifsccode.setText("");
                                txtmnfcustmno.setText("");
                                txtmnfamt.setText("");
                                dialog.dismiss();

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
            });


            btnmnfclear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Leaves for SMSActivity, passing type on, and finishes this activity.
                    Intent htintent = new Intent(MoneyTransferActivity.this, SMSActivity.class);
                    Bundle bun = new Bundle();		//to pass value of next activity
                    bun.putString("type", type);
                    htintent.putExtras(bun);
                    startActivity(htintent);
                    MoneyTransferActivity.this.finish();
                }
            });

        }catch (Exception ex){}
    }

}
