/*
 * Carries an insurance bill lookup result that Gson deserializes, with each @SerializedName key
 * filling one String field and the accessors simply exposing it. All thirteen fields are strings,
 * so amounts, premiums and dates arrive as text, and any arithmetic or formatting is left to the
 * caller. A key missing from the JSON leaves its field null, and @Expose only matters when the
 * Gson instance is built to skip unannotated fields.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsuranceResponsePojo {


    /**
     * Stored as text, so a value like 1500.00 stays the string "1500.00" until the caller parses
     * it.
     */
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;
    @SerializedName("BillerName")
    @Expose
    private String billerName;
    @SerializedName("DueTo")
    @Expose
    private String dueTo;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    /**
     * Kept as a String, which keeps leading zeros or a plus sign that a numeric type would drop.
     */
    @SerializedName("CustomerMobileNumber")
    @Expose
    private String customerMobileNumber;
    @SerializedName("BillRefNo")
    @Expose
    private String billRefNo;
    @SerializedName("NextDue")
    @Expose
    private String nextDue;
    /**
     * TotalPremium, LateFee and PremiumAmount are separate text fields; nothing here checks that
     * they add up.
     */
    @SerializedName("TotalPremium")
    @Expose
    private String totalPremium;
    @SerializedName("LateFee")
    @Expose
    private String lateFee;
    @SerializedName("PremiumAmount")
    @Expose
    private String premiumAmount;
    /**
     * The field name copies the JSON key Ins_status, and its accessors keep the underscore as
     * getIns_status and setIns_status.
     */
    @SerializedName("Ins_status")
    @Expose
    private String ins_status;
    /**
     * The key desc is lower case, unlike the capitalised keys above; Gson matches keys exactly.
     */
    @SerializedName("desc")
    @Expose
    private String desc;


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }


    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public String getBillerName() {
        return billerName;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDueTo() {
        return dueTo;
    }

    public void setDueTo(String dueTo) {
        this.dueTo = dueTo;
    }

    public String getBillRefNo() {
        return billRefNo;
    }

    public void setBillRefNo(String billRefNo) {
        this.billRefNo = billRefNo;
    }

    public String getNextDue() {
        return nextDue;
    }

    public void setNextDue(String nextDue) {
        this.nextDue = nextDue;
    }

    public String getTotalPremium() {
        return totalPremium;
    }

    public void setTotalPremium(String totalPremium) {
        this.totalPremium = totalPremium;
    }

    public String getLateFee() {
        return lateFee;
    }

    public void setLateFee(String lateFee) {
        this.lateFee = lateFee;
    }

    public String getPremiumAmount() {
        return premiumAmount;
    }

    public void setPremiumAmount(String premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public String getIns_status() {
        return ins_status;
    }

    public void setIns_status(String ins_status) {
        this.ins_status = ins_status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
