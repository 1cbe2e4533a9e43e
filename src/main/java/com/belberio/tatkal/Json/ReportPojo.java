/*
 * Represents one entry of a transaction report that Gson deserializes, where every key named in
 * @SerializedName fills a matching String field and the getters and setters pass values through
 * unchanged. Keys mix lower case (statement_id, tx_id, status) with upper case (REQUEST_DATE,
 * TRANS_AMOUNT). Gson matches them exactly, so the annotations must stay in step with the JSON.
 * Because all fields are strings, the caller must parse amounts, dates and flags before use.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportPojo {

    @SerializedName("statement_id")
    @Expose
    private String statementId;
    @SerializedName("tx_id")
    @Expose
    private String txId;
    /**
     * The date is kept as the text received; no format is enforced here.
     */
    @SerializedName("REQUEST_DATE")
    @Expose
    private String rEQUESTDATE;
    /**
     * available_amount, sp_discount and amount_after_trans arrive as separate strings; nothing
     * here recomputes one from the others.
     */
    @SerializedName("available_amount")
    @Expose
    private String availableAmount;
    @SerializedName("sp_discount")
    @Expose
    private String spDiscount;
    @SerializedName("amount_after_trans")
    @Expose
    private String amountAfterTrans;
    @SerializedName("doc")
    @Expose
    private String doc;
    @SerializedName("RECEIVED_THU")
    @Expose
    private String rECEIVEDTHU;
    @SerializedName("mobile_no")
    @Expose
    private String mobileNo;
    /**
     * The key OPEARTOR must keep this exact spelling for Gson to bind it; renaming the Java field
     * has no effect, since only the annotation decides the key.
     */
    @SerializedName("OPEARTOR")
    @Expose
    private String oPEARTOR;
    @SerializedName("TRANS_AMOUNT")
    @Expose
    private String tRANSAMOUNT;
    @SerializedName("status_detail")
    @Expose
    private String statusDetail;
    @SerializedName("RefundStat")
    @Expose
    private String refundStat;
    /**
     * SMS_Sent is stored as text, not a boolean, so the caller decides which values count as sent.
     */
    @SerializedName("SMS_Sent")
    @Expose
    private String sMSSent;
    /**
     * This lower-case status is separate from keys such as RefundStat and status_detail; neither
     * is derived from the other.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getStatementId() {
        return statementId;
    }

    public void setStatementId(String statementId) {
        this.statementId = statementId;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getREQUESTDATE() {
        return rEQUESTDATE;
    }

    public void setREQUESTDATE(String rEQUESTDATE) {
        this.rEQUESTDATE = rEQUESTDATE;
    }



    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getSpDiscount() {
        return spDiscount;
    }

    public void setSpDiscount(String spDiscount) {
        this.spDiscount = spDiscount;
    }

    public String getAmountAfterTrans() {
        return amountAfterTrans;
    }

    public void setAmountAfterTrans(String amountAfterTrans) {
        this.amountAfterTrans = amountAfterTrans;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getRECEIVEDTHU() {
        return rECEIVEDTHU;
    }

    public void setRECEIVEDTHU(String rECEIVEDTHU) {
        this.rECEIVEDTHU = rECEIVEDTHU;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * Accessor names follow the field, so callers use getOPEARTOR and setOPEARTOR.
     */
    public String getOPEARTOR() {
        return oPEARTOR;
    }

    public void setOPEARTOR(String oPEARTOR) {
        this.oPEARTOR = oPEARTOR;
    }

    public String getTRANSAMOUNT() {
        return tRANSAMOUNT;
    }

    public void setTRANSAMOUNT(String tRANSAMOUNT) {
        this.tRANSAMOUNT = tRANSAMOUNT;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public String getRefundStat() {
        return refundStat;
    }

    public void setRefundStat(String refundStat) {
        this.refundStat = refundStat;
    }

    public String getSMSSent() {
        return sMSSent;
    }

    public void setSMSSent(String sMSSent) {
        this.sMSSent = sMSSent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
