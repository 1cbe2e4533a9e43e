package com.belberio.tatkal.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one status row, the reply of the transfer, bank transfer, activation and
 * balance-credit calls. The Status text is shown to the user as it is.
 */
public class WalletToWalletTransferPojo {


    @SerializedName("Status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
