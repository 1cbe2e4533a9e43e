/*
 * Callback contract for wallet to wallet report rows, with a separate path for error messages.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.WalletToWalletReportPojo;

import java.util.ArrayList;

public interface IWalletToWalletReport {
    void getWalletReportResponse(ArrayList<WalletToWalletReportPojo> pojoArrayList);
    void getErrorMsg(String msg);
}
