// Stand-in for com.lannonex.merchantsdk.APISettings of the LannoNex Aadhaar Pay merchant SDK,
// which cannot be had here. It gives the SDK's server addresses; the real SDK server cannot be
// had, so they point at the app's backend stand-in through UserInfo.COMMON_URL (read at each
// call, so a changed setting holds at once):
//   service charge (AadhaarProcessing.fetchServiceCharge): COMMON_URL + "LannoNexSdk.asmx/GetServiceCharges"
//   app login with the bank list (LannoNexSdk.setAppInfo): COMMON_URL + "LannoNexSdk.asmx/AppLogin"
//   the transaction of the fingerprint step (cbm.CaptureActivity): COMMON_URL + "LannoNexSdk.asmx/AadhaarPay"
package com.lannonex.merchantsdk;

import com.belberio.tatkal.common.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class APISettings {

    public static final String SERVICE_CHARGE_PATH = "LannoNexSdk.asmx/GetServiceCharges";
    public static final String APP_LOGIN_PATH = "LannoNexSdk.asmx/AppLogin";
    public static final String TRANSACTION_PATH = "LannoNexSdk.asmx/AadhaarPay";

    private static APISettings apiSettings;

    private APISettings() {
    }

    public static synchronized APISettings getApiSettings() {
        if (apiSettings == null) {
            apiSettings = new APISettings();
        }
        return apiSettings;
    }

    public String getGetSerCharges() {
        return url(SERVICE_CHARGE_PATH);
    }

    public String getAppLogin() {
        return url(APP_LOGIN_PATH);
    }

    public String getTransaction() {
        return url(TRANSACTION_PATH);
    }

    /** POSTs the form to the SDK server and answers its reply body (on the calling thread). */
    public static String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    private static String url(String path) {
        String base = UserInfo.COMMON_URL == null ? "" : UserInfo.COMMON_URL;
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        return base + path;
    }
}
