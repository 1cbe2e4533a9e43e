// Stand-in for the payment activity of the LannoNex Aadhaar Pay merchant SDK, which cannot be had
// here: the screen that LannoNexSdk.makePayment opens. It shows the SDK's AadhaarProcessing
// fragment, given makePayment's renamed parameters as its arguments, in the container R.id.fragId
// of layout lannonex_sdk_host (where AadhaarProcessing later puts the capture step). Mode
// "DIALOG" shows it as a dialog window. Closing it before the payment was answered reports a
// cancelled payment.
package com.lannonex.merchantsdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class PaymentHostActivity extends FragmentActivity {

    static final String EXTRA_ARGS = "com.lannonex.merchantsdk.ARGS";
    static final String EXTRA_MODE = "com.lannonex.merchantsdk.MODE";
    static final String EXTRA_SERIAL = "com.lannonex.merchantsdk.SERIAL";

    private int serial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ("DIALOG".equalsIgnoreCase(getIntent().getStringExtra(EXTRA_MODE))) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannonex_sdk_host);
        setFinishOnTouchOutside(false);
        serial = getIntent().getIntExtra(EXTRA_SERIAL, -1);

        String merchantName = LannoNexSdk.prefs(this).getString("merchantName", null);
        String title = merchantName == null || merchantName.isEmpty()
                ? "Aadhaar Pay" : merchantName + " - Aadhaar Pay";
        setTitle(title);

        if (savedInstanceState == null) {
            Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
            AadhaarProcessing processing = new AadhaarProcessing();
            processing.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragId, processing, "aadhaarTag")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            LannoNexSdk.hostClosed(serial);
        }
    }
}
