/*
 * Binds one wallet-to-wallet transfer report row from JSON through Gson, with each @SerializedName
 * key filling a String field that plain accessors read and write. Several keys contain spaces or a
 * slash, which Java field names cannot hold, so the annotations alone carry the mapping and must
 * match the JSON text exactly, spaces included.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletToWalletReportPojo {


    /**
     * The key SR NO, with one space, is distinct from SR_NO or SRNO; any other form leaves this
     * field null.
     */
    @SerializedName("SR NO")
    @Expose
    private String sRNO;
    @SerializedName("CCOWNERNAME")
    @Expose
    private String cCOWNERNAME;
    @SerializedName("TRANSFER TO")
    @Expose
    private String tRANSFERTO;
    @SerializedName("OPENING BAL")
    @Expose
    private String oPENINGBAL;
    /**
     * Amounts and balances are strings, so a numeric comparison needs parsing first.
     */
    @SerializedName("AMOUNT")
    @Expose
    private String aMOUNT;
    @SerializedName("CLOSING BAL")
    @Expose
    private String cLOSINGBAL;
    /**
     * CREDIT/DEBIT arrives as one text value; nothing here maps it to a sign on AMOUNT.
     */
    @SerializedName("CREDIT/DEBIT")
    @Expose
    private String cREDITDEBIT;
    @SerializedName("REASON")
    @Expose
    private String rEASON;
    @SerializedName("TRANS ID")
    @Expose
    private String tRANSID;
    /**
     * The date is kept as received text.
     */
    @SerializedName("DATE")
    @Expose
    private String dATE;

    public String getSRNO() {
        return sRNO;
    }

    public void setSRNO(String sRNO) {
        this.sRNO = sRNO;
    }

    public String getCCOWNERNAME() {
        return cCOWNERNAME;
    }

    public void setCCOWNERNAME(String cCOWNERNAME) {
        this.cCOWNERNAME = cCOWNERNAME;
    }

    public String getTRANSFERTO() {
        return tRANSFERTO;
    }

    public void setTRANSFERTO(String tRANSFERTO) {
        this.tRANSFERTO = tRANSFERTO;
    }

    public String getOPENINGBAL() {
        return oPENINGBAL;
    }

    public void setOPENINGBAL(String oPENINGBAL) {
        this.oPENINGBAL = oPENINGBAL;
    }

    public String getAMOUNT() {
        return aMOUNT;
    }

    public void setAMOUNT(String aMOUNT) {
        this.aMOUNT = aMOUNT;
    }

    public String getCLOSINGBAL() {
        return cLOSINGBAL;
    }

    public void setCLOSINGBAL(String cLOSINGBAL) {
        this.cLOSINGBAL = cLOSINGBAL;
    }

    public String getCREDITDEBIT() {
        return cREDITDEBIT;
    }

    public void setCREDITDEBIT(String cREDITDEBIT) {
        this.cREDITDEBIT = cREDITDEBIT;
    }

    public String getREASON() {
        return rEASON;
    }

    public void setREASON(String rEASON) {
        this.rEASON = rEASON;
    }

    public String getTRANSID() {
        return tRANSID;
    }

    public void setTRANSID(String tRANSID) {
        this.tRANSID = tRANSID;
    }

    public String getDATE() {
        return dATE;
    }

    public void setDATE(String dATE) {
        this.dATE = dATE;
    }


}
