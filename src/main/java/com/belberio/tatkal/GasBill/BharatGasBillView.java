/*
 * First step of the Bharat Gas bill flow: it takes a mobile number, starts BharatGasViewAsync with
 * it and the company code, and gets results through its IBharatGasView callbacks. A result with
 * consumer name, distributor name and amount present opens BharatGasBillPay with every bill field
 * in the extras; an incomplete one only shows a toast. Back returns to GasActivity with the type
 * extra and finishes this screen.
 */
package com.belberio.tatkal.GasBill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Async.BharatGasViewAsync;
import com.belberio.tatkal.GasActivity;
import com.belberio.tatkal.Interface.IBharatGasView;
import com.belberio.tatkal.Json.BharatGasViewPojo;
import com.belberio.tatkal.NetworkState;
import com.belberio.tatkal.R;

import java.util.ArrayList;

public class BharatGasBillView extends Activity implements IBharatGasView {

    Context context = this;
    ProgressDialog pDialog;
    NetworkState Ns = new NetworkState();

    Button btnBack, btnView;

    TextView txtcompany;

    EditText edtMobileNo;

    String type, MobileNo, url, company,companyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bharat_gas_bill_view);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        // Not cancelable, so the user cannot close the wait dialog; only getBharatGasView or
        // getErrorMsg hides it.
        pDialog.setCancelable(false);

        // Requires a bundle from the caller; type, company and companyCode are read here and
        // forwarded to BharatGasBillPay later.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        company = extras.getString("company");
        companyCode = extras.getString("companyCode");

        txtcompany = (TextView) findViewById(R.id.txtcompany);
        txtcompany.setText(company);

        edtMobileNo = (EditText) findViewById(R.id.edtMobileNo);

        btnView = (Button) findViewById(R.id.btnView);
        btnBack = (Button) findViewById(R.id.btnBack);

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input gets an error shown on the field and sends no request.
                if (edtMobileNo.getText().toString().equals("")) {
                    edtMobileNo.setError("Please enter mobile number");
                    edtMobileNo.requestFocus();
                } else {
                    MobileNo = edtMobileNo.getText().toString().trim();
                    runGasViewAsync();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BharatGasBillView.this, GasActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    private void runGasViewAsync() {
        if (Ns.isInternetAvailable(context)) {
            BharatGasViewAsync bharatGasViewAsync = new BharatGasViewAsync();
            bharatGasViewAsync.delegate = this;
            // MobileNo is passed as both the first and the second argument, followed by the
            // company code.
            bharatGasViewAsync.execute(MobileNo, MobileNo,companyCode);
            pDialog.show();
        } else {
            Toast.makeText(context, "Internet connection not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getBharatGasView(ArrayList<BharatGasViewPojo> bharatGasViewPojos) {
        // Dismissed before the loop, so the wait dialog also closes when the list is empty.
        pDialog.dismiss();
        for (BharatGasViewPojo pojo : bharatGasViewPojos) {
            // Each entry is checked on its own; missing any of these three fields counts as a
            // wrong number, while the other fields are forwarded even when null.
            if (pojo.getConsumerName() == null || pojo.getDistributorName() == null || pojo.getAmount() == null) {
                Toast.makeText(context, "Please check the number", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(BharatGasBillView.this, BharatGasBillPay.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("company", company);
                bundle.putString("companyCode",companyCode);
                bundle.putString("custNumber", pojo.getConsumerNumber());
                bundle.putString("mobile", MobileNo);
                bundle.putString("distriButerName", pojo.getDistributorName());
                bundle.putString("amount", pojo.getAmount());
                bundle.putString("custName", pojo.getConsumerName());
                bundle.putString("dueDate", pojo.getBookDate());
                bundle.putString("OrderNo", pojo.getOrderNo());
                bundle.putString("RefillId", pojo.getRefillID());
                bundle.putString("desc", pojo.getAddress());

                intent.putExtras(bundle);
                // finish is not called, so this screen stays below BharatGasBillPay on the back
                // stack.
                startActivity(intent);
            }
        }
    }

    @Override
    public void getErrorMsg(String msg) {
        // Hides the wait dialog and shows a generic toast.
        pDialog.dismiss();
        Toast.makeText(BharatGasBillView.this, "Something wrong", Toast.LENGTH_SHORT).show();
    }
}
