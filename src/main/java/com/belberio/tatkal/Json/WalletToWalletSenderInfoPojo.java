/*
 * Holds the sender details that Gson parses from the JSON keys CCId, UserName, MobileNo and
 * CURRENT_BALANCE into four String fields.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletToWalletSenderInfoPojo  {


    @SerializedName("CCId")
    @Expose
    private String cCId;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    /**
     * The balance is kept as text; callers parse it before arithmetic.
     */
    @SerializedName("CURRENT_BALANCE")
    @Expose
    private String cURRENTBALANCE;

    public String getCCId() {
        return cCId;
    }

    public void setCCId(String cCId) {
        this.cCId = cCId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * The getter is getCurrentBalance while the setter is setCURRENTBALANCE; Gson sets the field
     * directly, so neither name affects parsing.
     */
    public String getCurrentBalance() {
        return cURRENTBALANCE;
    }

    public void setCURRENTBALANCE(String cURRENTBALANCE) {
        this.cURRENTBALANCE = cURRENTBALANCE;
    }


}
