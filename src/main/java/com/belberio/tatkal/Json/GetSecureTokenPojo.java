package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Aadhaar Pay backend replies, a single JSON object: data is the secure token
 * for GenerateKey and the message to show for UpdateBalanceAdhar.
 */
public class GetSecureTokenPojo {


    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}
