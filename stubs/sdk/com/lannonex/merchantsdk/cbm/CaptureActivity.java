// Stand-in for com.lannonex.merchantsdk.cbm.CaptureActivity of the LannoNex Aadhaar Pay merchant
// SDK, which cannot be had here: despite its name a support Fragment, the fingerprint capture step
// that AadhaarProcessing puts in R.id.fragId. The fingerprint scanner is a device and Aadhaar Pay
// is billing: neither is rebuilt. As soon as it is shown it answers, through
// LannoNexSdk.onPaymentResponse(RESULT_OK, 0, intent), a completed transaction that was declined
// (responseCode "1001", txnStatus "DECLINED"), then closes the SDK's screen; the app shows the
// answer. Only a test may set the static switch `paid`, which stands for a captured fingerprint:
// the transaction then goes to the SDK's server (APISettings.getTransaction, signed like the
// service-charge request), and the server's answer is the result (responseCode "0000", txnStatus
// "SUCCESS", and its txnID, when it takes the transaction).
package com.lannonex.merchantsdk.cbm;

import android.app.Activity;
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

import com.lannonex.merchantsdk.APISettings;
import com.lannonex.merchantsdk.LannoNexSdk;
import com.lannonex.merchantsdk.Utility;

import org.json.JSONObject;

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
        final TreeMap<String, String> result = new TreeMap<String, String>();
        result.put("merchantId", arg("merchantId"));
        result.put("merchantTxnNo", arg("merchatTxnNo"));
        result.put("amount", arg("Amount"));
        result.put("serviceCharge", arg("serviceChargeAmt"));
        result.put("bankIIN", arg("bankId"));
        result.put("addlParam1", arg("addlParam1"));
        result.put("addlParam2", arg("addlParam2"));
        boolean captured = paid && arg("Uid").length() == 12 && !arg("bankId").isEmpty()
                && !arg("Amount").isEmpty();
        if (!captured) {
            result.put("responseCode", CODE_DECLINED);
            result.put("txnID", "");
            result.put("paymentID", "");
            result.put("respDescription",
                    "Transaction declined: fingerprint not captured, no biometric device is connected");
            result.put("txnStatus", "DECLINED");
            deliver(result);
            return;
        }

        final TreeMap<String, String> request = new TreeMap<String, String>();
        request.put("merchantID", arg("merchantId"));
        request.put("merchantTxnNo", arg("merchatTxnNo"));
        request.put("amount", arg("Amount"));
        request.put("serviceCharge", arg("serviceChargeAmt"));
        request.put("currencyCode", arg("currencyCode"));
        request.put("bankIIN", arg("bankId"));
        request.put("uid", arg("Uid"));
        request.put("addlParam1", arg("addlParam1"));
        request.put("addlParam2", arg("addlParam2"));
        request.put("secureHash", Utility.prepareSecureHash(arg("secureToken"), request));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject(APISettings.post(
                            APISettings.getApiSettings().getTransaction(), request)).getJSONObject("respBody");
                    for (String key : new String[] {"responseCode", "txnID", "paymentID", "respDescription", "txnStatus"}) {
                        result.put(key, body.optString(key, ""));
                    }
                } catch (Exception e) {
                    result.put("responseCode", "1003");
                    result.put("txnID", "");
                    result.put("paymentID", "");
                    result.put("respDescription", "Server communication error");
                    result.put("txnStatus", "FAILED");
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    /** Hands the result to the app and closes the SDK's screen. */
    private void deliver(TreeMap<String, String> result) {
        String secureHash = Utility.prepareSecureHash(arg("secureToken"), result);
        Intent data = new Intent();
        for (String key : result.keySet()) {
            data.putExtra(key, result.get(key));
        }
        data.putExtra("secureHash", secureHash);

        FragmentActivity host = getActivity();
        LannoNexSdk.onPaymentResponse(Activity.RESULT_OK, LannoNexSdk.ERROR_NONE, data);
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
