/*
 * Callback contract for receiving a list of DisputePojo results.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.DisputePojo;

import java.util.ArrayList;

public interface IDispute {
    void getDisputeResponse(ArrayList<DisputePojo> pojoArrayList);
}
