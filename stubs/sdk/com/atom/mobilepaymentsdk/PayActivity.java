// Stand-in for com.atom.mobilepaymentsdk.PayActivity of the Atom mobile payment SDK (the payment
// gateway), which cannot be had here. Billing is not rebuilt: started by PaymentAddActivity with
// startActivityForResult, it answers at once, without a screen, in the result extras that
// PaymentAddActivity reads ("status", and the pair "responseKeyArray"/"responseValueArray"), and
// finishes. It answers unpaid (f_code "F") unless a test has set the static switch `paid`. As
// Atom's gateway does, it also posts its answer to the merchant's return URL (extra "ru"), where
// the merchant's server learns which transactions were paid.
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity {

    /** Unpaid unless a test sets this; app code never does. */
    public static boolean paid = false;

    public static final String CODE_SUCCESS = "SUCCESS_00";
    public static final String CODE_FAILED = "F";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();

        String amount = extra(request, "amt");
        boolean success = paid && isAmount(amount);

        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        put(keys, values, "mmp_txn", success ? String.valueOf(System.currentTimeMillis()) : "");
        put(keys, values, "mer_txn", extra(request, "txnid"));
        put(keys, values, "amt", amount);
        put(keys, values, "prod", extra(request, "prodid"));
        put(keys, values, "date", extra(request, "date"));
        put(keys, values, "bank_txn", success ? "BT" + extra(request, "txnid") : "");
        put(keys, values, "f_code", success ? CODE_SUCCESS : CODE_FAILED);
        put(keys, values, "clientcode", extra(request, "clientcode"));
        put(keys, values, "bank_name", success ? bankName(extra(request, "discriminator")) : "");
        put(keys, values, "discriminator", extra(request, "discriminator"));
        put(keys, values, "udf1", extra(request, "customerName"));
        put(keys, values, "udf2", extra(request, "customerEmailID"));
        put(keys, values, "udf3", extra(request, "customerMobileNo"));
        put(keys, values, "udf4", extra(request, "billingAddress"));
        put(keys, values, "udf9", extra(request, "optionalUdf9"));
        put(keys, values, "desc", success ? "Transaction successful"
                : "Transaction failed: the payment gateway is not available");

        report(extra(request, "ru"), keys, values);

        Intent result = new Intent();
        result.putExtra("status", success ? "Transaction Successful!" : "Transaction Failed!");
        result.putExtra("responseKeyArray", keys.toArray(new String[0]));
        result.putExtra("responseValueArray", values.toArray(new String[0]));
        setResult(success ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    /** POSTs the answer as a form to the return URL, off the main thread, waiting for it. */
    private static void report(final String ru, final List<String> keys, final List<String> values) {
        if (ru.isEmpty()) {
            return;
        }
        Thread post = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i < keys.size(); i++) {
                        form.append(i == 0 ? "" : "&").append(keys.get(i)).append('=')
                                .append(URLEncoder.encode(values.get(i), "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(ru).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = c.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        post.start();
        try {
            post.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void put(List<String> keys, List<String> values, String key, String value) {
        keys.add(key);
        values.add(value == null ? "" : value);
    }

    private static String extra(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    private static boolean isAmount(String amount) {
        try {
            return Float.parseFloat(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String bankName(String discriminator) {
        if ("CC".equalsIgnoreCase(discriminator) || "DC".equalsIgnoreCase(discriminator)) {
            return "CARD";
        }
        return "NETBANKING";
    }
}
