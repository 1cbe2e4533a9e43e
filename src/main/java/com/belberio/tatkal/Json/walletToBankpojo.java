/*
 * Holds the response to a wallet-to-bank transfer as Gson parses it, binding Ref_No, ResponseCode,
 * ResponseMessage, RRN and DateTime to String fields exposed by plain accessors.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class walletToBankpojo {

    @SerializedName("Ref_No")
    @Expose
    private String refNo;
    /**
     * The code is text, so callers compare it as a string; "00" and "0" are different values.
     */
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("ResponseMessage")
    @Expose
    private String responseMessage;
    @SerializedName("RRN")
    @Expose
    private String rRN;
    @SerializedName("DateTime")
    @Expose
    private String dateTime;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getRRN() {
        return rRN;
    }

    public void setRRN(String rRN) {
        this.rRN = rRN;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * The Ref_No accessors come last even though the field is declared first; the order has no
     * effect on binding.
     */
    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }


}
