// Stand-in for com.lannonex.merchantsdk.LannoNexSdk of the LannoNex Aadhaar Pay merchant SDK,
// which cannot be had here. Only the members that AdharPayMentActivity and AadhaarProcessing call.
// - setAppInfo logs the app in at the SDK's server (APISettings.getAppLogin, on a worker thread),
//   which checks the credentials and answers the bank list; it stores, in SharedPreferences
//   "AppSdk", the merchant id ("mid") and that bank list ("bankJsonStringArray", a JSON array of
//   {"bankName","bankIIN"}); it then answers the listener on the main thread (failure codes "101"
//   internal error, "201" invalid app credentials, "504" connection error).
// - makePayment keeps the listener, renames the app's parameters to the argument keys that
//   AadhaarProcessing reads, and opens PaymentHostActivity, which shows AadhaarProcessing.
// - onPaymentResponse turns the result Intent's extras into the map the listener gets, once.
// Aadhaar Pay is billing and is not rebuilt: the fingerprint step (cbm.CaptureActivity) declines.
package com.lannonex.merchantsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LannoNexSdk {

    public interface IAppInitializationListener {
        void onSuccess(String msg);

        void onFailure(String code);
    }

    public interface IAppPaymentResponseListener {
        void onPaymentResponse(int resultCode, Map<String, String> resultMap);
    }

    static final String PREFS = "AppSdk";

    // error codes given to onPaymentResponse (2, 3 and 4 are AadhaarProcessing's own)
    public static final int ERROR_NONE = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_BAD_RESPONSE = 2;
    public static final int ERROR_COMMUNICATION = 3;
    public static final int ERROR_REJECTED = 4;
    public static final int ERROR_PAYMENT_TYPE = 5;
    public static final int ERROR_NOT_INITIALISED = 6;

    private static String env = "PROD";
    private static IAppPaymentResponseListener paymentListener;
    private static int paymentSerial = 0;

    public static void setEnv(String environment) {
        env = environment == null ? "PROD" : environment.trim().toUpperCase(Locale.ROOT);
    }

    public static void setAppInfo(String mid, String appId, Context context, final IAppInitializationListener listener) {
        if (context == null) {
            if (listener != null) listener.onFailure("101");
            return;
        }
        if (isBlank(mid) || isBlank(appId)) {
            if (listener != null) listener.onFailure("201");
            return;
        }
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        final Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("mid", mid.trim());
        form.put("appId", appId.trim());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                try {
                    JSONObject reply = new JSONObject(APISettings.post(APISettings.getApiSettings().getAppLogin(), form));
                    int responseCode = reply.getJSONObject("respHeader").getInt("responseCode");
                    if (responseCode == 200) {
                        JSONArray banks = reply.getJSONObject("respBody").getJSONArray("banks");
                        prefs(app).edit()
                                .putString("mid", form.get("mid"))
                                .putString("appId", form.get("appId"))
                                .putString("env", env)
                                .putString("bankJsonStringArray", banks.toString())
                                .commit();
                        code = null;
                    } else {
                        code = responseCode == 201 ? "201" : "101";
                    }
                } catch (IOException e) {
                    code = "504";
                } catch (Exception e) {
                    code = "101";
                }
                final String failure = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (failure == null) listener.onSuccess("App initialised");
                        else listener.onFailure(failure);
                    }
                });
            }
        }).start();
    }

    public static void setMerchantName(Context context, String merchantName) {
        if (context != null) {
            prefs(context).edit().putString("merchantName", merchantName).apply();
        }
    }

    public static void makePayment(Context context, Map<String, String> params, String mode,
                                   IAppPaymentResponseListener listener) {
        paymentListener = listener;
        paymentSerial++;

        Map<String, String> given = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) given.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
        }
        String type = given.get("paymenttype");
        if (type != null && !type.trim().equalsIgnoreCase("aadhaar")) {
            onPaymentResponse(Activity.RESULT_CANCELED, ERROR_PAYMENT_TYPE, new Intent());
            return;
        }
        if (context == null || prefs(context).getString("mid", null) == null) {
            onPaymentResponse(Activity.RESULT_CANCELED, ERROR_NOT_INITIALISED, new Intent());
            return;
        }

        Bundle args = new Bundle();
        copy(given, args, "Amount", "amount");
        copy(given, args, "merchantId", "merchantid");
        copy(given, args, "secureToken", "securetoken");
        copy(given, args, "merchatTxnNo", "merchanttxnno", "merchattxnno");
        copy(given, args, "currencyCode", "currencycode");
        copy(given, args, "customerEmailID", "customeremailid");
        copy(given, args, "invoiceNo", "invoiceno");
        copy(given, args, "custmerMobileNo", "mobileno", "customermobileno", "custmermobileno");
        copy(given, args, "deviceID", "deviceid");
        copy(given, args, "addlParam1", "addlparam1");
        copy(given, args, "addlParam2", "addlparam2");
        copy(given, args, "name", "customername", "name");
        copy(given, args, "paymentInstID", "paymentinstid");

        Intent intent = new Intent(context, PaymentHostActivity.class);
        intent.putExtra(PaymentHostActivity.EXTRA_ARGS, args);
        intent.putExtra(PaymentHostActivity.EXTRA_MODE, mode);
        intent.putExtra(PaymentHostActivity.EXTRA_SERIAL, paymentSerial);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands a payment's outcome to the listener given to makePayment: resultCode RESULT_OK when
     * the transaction completed (its answer is in data's extras), RESULT_CANCELED when it did not
     * (errorCode says why). Each payment is answered once.
     */
    public static void onPaymentResponse(int resultCode, int errorCode, Intent data) {
        Map<String, String> result = new HashMap<String, String>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                result.put(key, value == null ? null : String.valueOf(value));
            }
        }
        if (errorCode != ERROR_NONE) {
            result.put("errorCode", String.valueOf(errorCode));
            if (!result.containsKey("responseCode")) {
                result.put("responseCode", String.valueOf(errorCode));
            }
            if (!result.containsKey("respDescription")) {
                result.put("respDescription", describe(errorCode));
            }
        }
        IAppPaymentResponseListener listener = paymentListener;
        paymentListener = null;
        if (listener != null) {
            listener.onPaymentResponse(resultCode, result);
        }
    }

    /** Called by the host when it closes: a payment still unanswered was cancelled. */
    static void hostClosed(int serial) {
        if (serial == paymentSerial && paymentListener != null) {
            onPaymentResponse(Activity.RESULT_CANCELED, ERROR_CANCELLED, new Intent());
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case ERROR_CANCELLED: return "Transaction cancelled";
            case ERROR_BAD_RESPONSE: return "Invalid response from server";
            case ERROR_COMMUNICATION: return "Server communication error";
            case ERROR_REJECTED: return "Request rejected by server";
            case ERROR_PAYMENT_TYPE: return "Payment type not supported";
            case ERROR_NOT_INITIALISED: return "SDK not initialised";
            default: return "Transaction failed";
        }
    }

    private static void copy(Map<String, String> given, Bundle args, String argKey, String... keys) {
        for (String key : keys) {
            String value = given.get(key);
            if (value != null) {
                args.putString(argKey, value);
                return;
            }
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
