/*
 * Holds one record that Gson parses from JSON, binding the keys Status, TX_ID, Operator_ref,
 * StatusCheck and Date to five String fields that the getters and setters only read and write.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisputePojo {


    /**
     * Gson matches keys case-sensitively, so a payload that sends status in lower case leaves this
     * field null.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("TX_ID")
    @Expose
    private String tXID;
    @SerializedName("Operator_ref")
    @Expose
    private String operatorRef;
    @SerializedName("StatusCheck")
    @Expose
    private String statusCheck;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("Date")
    @Expose
    private String date;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTXID() {
        return tXID;
    }

    public void setTXID(String tXID) {
        this.tXID = tXID;
    }

    public String getOperatorRef() {
        return operatorRef;
    }

    public void setOperatorRef(String operatorRef) {
        this.operatorRef = operatorRef;
    }

    public String getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(String statusCheck) {
        this.statusCheck = statusCheck;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
