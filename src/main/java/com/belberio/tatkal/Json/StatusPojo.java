package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of a payment reply, [{"Status": "..."}]. The Status text is shown to the
 * user as it is. BharatGasPayAsync also builds one to report a failed request.
 */
public class StatusPojo {


    @SerializedName("Status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
