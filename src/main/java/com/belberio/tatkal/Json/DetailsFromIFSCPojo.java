package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the branch found for an IFSC, a single JSON object. Only status "success" (lower
 * case) carries branch details.
 */
public class DetailsFromIFSCPojo {


    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("BranchName")
    @Expose
    private String branchName;
    @SerializedName("BranchAddress")
    @Expose
    private String branchAddress;
    @SerializedName("District")
    @Expose
    private String district;
    @SerializedName("State")
    @Expose
    private String state;

    public String getStatus() {
        return status;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }
}
