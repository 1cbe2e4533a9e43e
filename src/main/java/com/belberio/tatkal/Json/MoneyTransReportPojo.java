/*
 * Maps one row of a money-transfer report from JSON through Gson, binding each @SerializedName key
 * to a private field that plain getters and setters reach. Every field is a String except
 * TRANSACTION_ID, which Gson reads as an Integer. Balances, amounts and discounts stay text, so a
 * caller that compares or sums them must parse them first.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyTransReportPojo {


    /**
     * Row position as sent, held as text; sorting it as a string would put "10" before "2".
     */
    @SerializedName("RowNumber")
    @Expose
    private String rowNumber;
    /**
     * The key op_bal is lower case while CL_BAL below is upper case; Gson matches each exactly.
     */
    @SerializedName("op_bal")
    @Expose
    private String opBal;
    @SerializedName("CL_BAL")
    @Expose
    private String cLBAL;
    @SerializedName("DISCOUNT_AMT")
    @Expose
    private String dISCOUNTAMT;
    @SerializedName("Reason")
    @Expose
    private String reason;
    @SerializedName("STATUS")
    @Expose
    private String sTATUS;
    @SerializedName("AMOUNT")
    @Expose
    private String aMOUNT;
    @SerializedName("GIREFID")
    @Expose
    private String gIREFID;
    /**
     * ADDLESS is kept as raw text; nothing here interprets it.
     */
    @SerializedName("ADDLESS")
    @Expose
    private String aDDLESS;
    /**
     * Typed Integer, unlike the String fields: a JSON number or numeric string within int range
     * binds, while a value that isn't an int makes Gson fail the whole parse. An absent key leaves
     * null, so unboxing to int without a check can throw.
     */
    @SerializedName("TRANSACTION_ID")
    @Expose
    private Integer tRANSACTIONID;
    @SerializedName("ccname")
    @Expose
    private String ccname;
    @SerializedName("CHANNELPARTNERREFID")
    @Expose
    private String cHANNELPARTNERREFID;
    @SerializedName("DOC")
    @Expose
    private String dOC;
    @SerializedName("Trans_Desc")
    @Expose
    private String transDesc;

    public String getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    public String getOpBal() {
        return opBal;
    }

    public void setOpBal(String opBal) {
        this.opBal = opBal;
    }

    public String getCLBAL() {
        return cLBAL;
    }

    public void setCLBAL(String cLBAL) {
        this.cLBAL = cLBAL;
    }

    public String getDISCOUNTAMT() {
        return dISCOUNTAMT;
    }

    public void setDISCOUNTAMT(String dISCOUNTAMT) {
        this.dISCOUNTAMT = dISCOUNTAMT;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSTATUS() {
        return sTATUS;
    }

    public void setSTATUS(String sTATUS) {
        this.sTATUS = sTATUS;
    }

    public String getAMOUNT() {
        return aMOUNT;
    }

    public void setAMOUNT(String aMOUNT) {
        this.aMOUNT = aMOUNT;
    }

    public String getGIREFID() {
        return gIREFID;
    }

    public void setGIREFID(String gIREFID) {
        this.gIREFID = gIREFID;
    }

    public String getADDLESS() {
        return aDDLESS;
    }

    public void setADDLESS(String aDDLESS) {
        this.aDDLESS = aDDLESS;
    }

    /**
     * Returns the boxed value, which is null when the key was missing.
     */
    public Integer getTRANSACTIONID() {
        return tRANSACTIONID;
    }

    public void setTRANSACTIONID(Integer tRANSACTIONID) {
        this.tRANSACTIONID = tRANSACTIONID;
    }

    public String getCcname() {
        return ccname;
    }

    public void setCcname(String ccname) {
        this.ccname = ccname;
    }

    public String getCHANNELPARTNERREFID() {
        return cHANNELPARTNERREFID;
    }

    public void setCHANNELPARTNERREFID(String cHANNELPARTNERREFID) {
        this.cHANNELPARTNERREFID = cHANNELPARTNERREFID;
    }

    public String getDOC() {
        return dOC;
    }

    public void setDOC(String dOC) {
        this.dOC = dOC;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }


}
