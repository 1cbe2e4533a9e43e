package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a BindMobileDetails row: the wallet registered to a mobile number.
 */
public class WalletToWalletMobileDetailsPojo {


    @SerializedName("CCId")
    @Expose
    private String cCId;
    @SerializedName("UserName")
    @Expose
    private String userName;

    public String getCCId() {
        return cCId;
    }

    public String getUserName() {
        return userName;
    }
}
