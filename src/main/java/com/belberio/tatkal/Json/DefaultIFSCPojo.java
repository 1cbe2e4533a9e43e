package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one bank in the transfer screens' bank list. IFSC "00000000000" means the bank has
 * no default branch and the user must type an IFSC.
 */
public class DefaultIFSCPojo {


    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("IFSC")
    @Expose
    private String iFSC;

    public String getBankName() {
        return bankName;
    }

    public String getIFSC() {
        return iFSC;
    }
}
