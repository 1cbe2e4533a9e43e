// Stand-in for com.lannonex.merchantsdk.APISettings of the LannoNex Aadhaar Pay merchant SDK,
// which cannot be had here. It gives the SDK's server addresses; the real SDK server cannot be
// had, so they point at the app's backend stand-in through UserInfo.COMMON_URL (read at each
// call, so a changed setting holds at once):
//   service charge (AadhaarProcessing.fetchServiceCharge): COMMON_URL + "LannoNexSdk.asmx/GetServiceCharges"
package com.lannonex.merchantsdk;

import com.belberio.tatkal.common.UserInfo;

public class APISettings {

    public static final String SERVICE_CHARGE_PATH = "LannoNexSdk.asmx/GetServiceCharges";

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

    private static String url(String path) {
        String base = UserInfo.COMMON_URL == null ? "" : UserInfo.COMMON_URL;
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        return base + path;
    }
}
