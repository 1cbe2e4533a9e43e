/*
 * Callback contract: one method receives gas bill lookup results, the other an error message.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.BharatGasViewPojo;

import java.util.ArrayList;

public interface IBharatGasView {
    void getBharatGasView(ArrayList<BharatGasViewPojo> bharatGasViewPojos);
    void getErrorMsg(String msg);
}
