/*
 * Callback contract for receiving a list of StatusPojo results from a payment.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.StatusPojo;

import java.util.ArrayList;

public interface IBharatGasPay {
    void getResponse(ArrayList<StatusPojo> statusPojos);
}
