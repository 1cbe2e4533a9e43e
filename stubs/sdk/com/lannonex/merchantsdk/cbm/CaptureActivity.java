// Stand-in for com.lannonex.merchantsdk.cbm.CaptureActivity of the LannoNex Aadhaar Pay merchant
// SDK, which cannot be had here: despite its name a support Fragment, the fingerprint capture step
// that AadhaarProcessing puts in R.id.fragId. The fingerprint scanner is a device and Aadhaar Pay
// is billing: neither is rebuilt. As soon as it is shown it answers, through
// LannoNexSdk.onPaymentResponse(-1, 0, intent), a completed transaction that was declined
// (responseCode "1001", txnStatus "DECLINED"), then closes the SDK's screen; the app shows the
// answer. Only a test may set the static switch `paid`, which makes it answer success
// (responseCode "0000", txnStatus "SUCCESS").
package com.lannonex.merchantsdk.cbm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.merchantsdk.LannoNexSdk;
import com.lannonex.merchantsdk.Utility;

import java.io.Serializable;
import java.util.Locale;
import java.util.TreeMap;

public class CaptureActivity extends Fragment {

    /** Declined unless a test sets this; app code never does. */
    public static boolean paid = false;

    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_DECLINED = "1001";

    private boolean answered = false;

    public CaptureActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.WHITE);
        line(layout, "Fingerprint capture", 20);
        line(layout, "Aadhaar No.: " + masked(arg("Uid")), 16);
        line(layout, "Bank IIN: " + arg("bankId"), 16);
        line(layout, "Amount: " + arg("Amount"), 16);
        if (!arg("serviceChargeAmt").isEmpty()) {
            line(layout, "Service charge: " + arg("serviceChargeAmt"), 16);
        }
        line(layout, "Place the customer's finger on the scanner", 16);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!answered) {
            answered = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer();
                }
            });
        }
    }

    /** The scanner's answer: declined, as no fingerprint device can be had here. */
    private void answer() {
        String uid = arg("Uid");
        boolean success = paid && uid.length() == 12 && !arg("bankId").isEmpty()
                && !arg("Amount").isEmpty();

        String merchantTxnNo = arg("merchatTxnNo");
        String txnId = "LNX" + System.currentTimeMillis();

        TreeMap<String, String> result = new TreeMap<String, String>();
        result.put("responseCode", success ? CODE_SUCCESS : CODE_DECLINED);
        result.put("merchantId", arg("merchantId"));
        result.put("merchantTxnNo", merchantTxnNo);
        result.put("txnID", txnId);
        result.put("paymentID", success ? "AEPS" + txnId.substring(3) : "");
        result.put("respDescription", success ? "Transaction successful"
                : "Transaction declined: fingerprint not captured, no biometric device is connected");
        result.put("txnStatus", success ? "SUCCESS" : "DECLINED");
        result.put("amount", arg("Amount"));
        result.put("serviceCharge", arg("serviceChargeAmt"));
        result.put("bankIIN", arg("bankId"));
        result.put("addlParam1", arg("addlParam1"));
        result.put("addlParam2", arg("addlParam2"));
        String secureHash = Utility.prepareSecureHash(arg("secureToken"), result);

        Intent data = new Intent();
        for (String key : result.keySet()) {
            data.putExtra(key, result.get(key));
        }
        data.putExtra("secureHash", secureHash);

        FragmentActivity host = getActivity();
        LannoNexSdk.onPaymentResponse(-1, LannoNexSdk.ERROR_NONE, data);
        if (host != null) {
            host.finish();
        }
    }

    private String arg(String key) {
        Bundle args = getArguments();
        Serializable value = args == null ? null : args.getSerializable(key);
        return value == null ? "" : value.toString();
    }

    private static String masked(String uid) {
        if (uid.length() < 4) return uid;
        return String.format(Locale.ROOT, "XXXX-XXXX-%s", uid.substring(uid.length() - 4));
    }

    private void line(LinearLayout layout, String text, int sizeSp) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.START);
        view.setPadding(0, 8, 0, 8);
        layout.addView(view);
    }
}
