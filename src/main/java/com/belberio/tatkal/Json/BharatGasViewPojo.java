/*
 * Holds one Bharat Gas refill booking as Gson reads it from the JSON reply. Each private field is
 * filled from the key named in its @SerializedName, and the getters only return that value; the
 * class has no setters.
 */
package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one Bharat Gas refill booking found for a mobile number.
 */
public class BharatGasViewPojo {


    /**
     * Every field is a String, so Amount and BookDate keep the server's text unparsed, and a key
     * missing from the reply leaves its field null.
     */
    @SerializedName("ConsumerName")
    @Expose
    private String consumerName;
    @SerializedName("DistributorName")
    @Expose
    private String distributorName;
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("ConsumerNumber")
    @Expose
    private String consumerNumber;
    @SerializedName("OrderNo")
    @Expose
    private String orderNo;
    @SerializedName("BookDate")
    @Expose
    private String bookDate;
    @SerializedName("RefillID")
    @Expose
    private String refillID;
    @SerializedName("Address")
    @Expose
    private String address;

    public String getConsumerName() {
        return consumerName;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public String getAmount() {
        return amount;
    }

    public String getConsumerNumber() {
        return consumerNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getRefillID() {
        return refillID;
    }

    public String getAddress() {
        return address;
    }
}
