package com.belberio.tatkal.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * The logged-in user's session, held in static fields that LoginActivity fills from the login
 * form and the ValidateUser reply, plus the backend address and the fixed service lists of the
 * bill screens. Nothing here survives the process: a screen re-created after the process was
 * killed finds these fields null.
 */
public class UserInfo {

    // Backend base URL (ends in "/"); override with -Dtatkal.url=http://host:port/
    public static String COMMON_URL = System.getProperty("tatkal.url", "http://127.0.0.1:8085/");

    // Typed on the login screen. txtUname and userName hold the same value.
    public static String userName;
    public static String txtUname;
    public static String txtPass;
    public static String txtPin;

    // From the ValidateUser reply. CCId is the numeric account id sent with nearly every call;
    // the role flags are "true" or "false".
    public static String Status;
    public static String CCId;
    public static String UserId;
    public static String IsSuperAdmin;
    public static String IsAdmin;
    public static String Is_Distributor;
    public static String Is_Agent;
    public static String Is_Franchacis;
    public static String CCName;
    public static String txtMobileNo;

    /**
     * The report screen on top. Its adapters build their dialogs on it, so it must be an Activity
     * while they run.
     */
    public static Context context;

    // Each *_sectionname array fills a spinner and the *_sectioncode entry at the same index is
    // sent as the biller code. Index 0 is a real biller: the screens take the spinner's first
    // entry as chosen.
    public static String[] metro_sectionname = { "Mumbai Metro One",
            "Delhi Metro Rail Corporation" };
    public static String[] metro_sectioncode = { "137", "138" };

    public static String[] insurance_sectionname = { "Bajaj Allianz General Insurance",
            "ICICI Lombard General Insurance", "HDFC ERGO General Insurance",
            "Tata AIG General Insurance" };
    public static String[] insurance_sectioncode = { "126", "128", "129", "130" };

    public static String[] waterbill_sectionname = { "Delhi Jal Board",
            "Pune Municipal Corporation - Water", "Municipal Corporation of Greater Mumbai - Water",
            "Bangalore Water Supply and Sewerage Board" };
    public static String[] waterbill_sectioncode = { "133", "134", "135", "136" };

    public static String[] loan_sectionname = { "Bajaj Finance Ltd",
            "Tata Capital Financial Services", "Hero FinCorp Ltd" };
    public static String[] loan_sectioncode = { "127", "131", "132" };

    /**
     * Tells whether a network is connected, and shows a toast when none is. An application
     * context is enough.
     */
    public static boolean checkInternetConenction(Context ctx) {
        ConnectivityManager connec = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec == null ? null : connec.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(ctx, "Internet connection not available", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * A backend call written as a GET URL, sent as a POST whose form body is the URL's query, so
     * that the password and PIN stay out of the URL (and so out of server and proxy logs). The
     * query's values must be encoded already.
     */
    public static HttpPost post(String url) {
        int q = url.indexOf('?');
        HttpPost post = new HttpPost(url.substring(0, q));
        post.setEntity(new StringEntity(url.substring(q + 1), ContentType.APPLICATION_FORM_URLENCODED));
        return post;
    }
}
