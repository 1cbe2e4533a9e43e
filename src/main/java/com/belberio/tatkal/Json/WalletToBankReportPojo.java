/*
 * Describes one wallet-to-bank transfer report row that Gson parses, with each @SerializedName key
 * binding a private field that plain getters and setters expose. Unlike MoneyTransReportPojo in
 * this package, TRANSACTION_ID is a String here and DmrId is the one Integer field, so the two
 * classes are not interchangeable for the same JSON. Balances, amounts and account details stay
 * text, and keys absent from the payload leave their fields null.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletToBankReportPojo {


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
    /**
     * Held as a String, so a JSON number or text value binds without a parse error; a caller that
     * needs a number must convert it.
     */
    @SerializedName("TRANSACTION_ID")
    @Expose
    private String tRANSACTIONID;
    @SerializedName("ADDLESS")
    @Expose
    private String aDDLESS;
    @SerializedName("ccname")
    @Expose
    private String ccname;
    @SerializedName("Trans_Desc")
    @Expose
    private String transDesc;
    /**
     * The key is lower-case doc here, while MoneyTransReportPojo binds DOC; the key must match
     * this payload's case.
     */
    @SerializedName("doc")
    @Expose
    private String doc;
    /**
     * The only Integer field: a value that isn't an int fails the parse, and a missing key leaves
     * null, so unboxing needs a null check.
     */
    @SerializedName("DmrId")
    @Expose
    private Integer dmrId;
    /**
     * Kept as text, so alphanumeric bank codes are held exactly as sent.
     */
    @SerializedName("IFSCCode")
    @Expose
    private String iFSCCode;
    @SerializedName("SenderName")
    @Expose
    private String senderName;
    @SerializedName("ReceiverName")
    @Expose
    private String receiverName;
    /**
     * Account numbers stay String so leading zeros survive.
     */
    @SerializedName("AccNo")
    @Expose
    private String accNo;
    @SerializedName("PaymentType")
    @Expose
    private String paymentType;

    /**
     * The PaymentType and DmrId accessors come first, ahead of the field declaration order; the
     * order has no effect on Gson, which reads fields directly.
     */
    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns the boxed value, which is null when DmrId was absent.
     */
    public Integer getDmrId() {
        return dmrId;
    }

    public void setDmrId(Integer dmrId) {
        this.dmrId = dmrId;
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

    public String getTRANSACTIONID() {
        return tRANSACTIONID;
    }

    public void setTRANSACTIONID(String tRANSACTIONID) {
        this.tRANSACTIONID = tRANSACTIONID;
    }

    public String getADDLESS() {
        return aDDLESS;
    }

    public void setADDLESS(String aDDLESS) {
        this.aDDLESS = aDDLESS;
    }

    public String getCcname() {
        return ccname;
    }

    public void setCcname(String ccname) {
        this.ccname = ccname;
    }

    public String getIFSCCode() {
        return iFSCCode;
    }

    public void setIFSCCode(String iFSCCode) {
        this.iFSCCode = iFSCCode;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }


}
