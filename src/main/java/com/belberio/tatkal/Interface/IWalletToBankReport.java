/*
 * Callback contract for wallet to bank report rows, with a separate path for error messages.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.WalletToBankReportPojo;

import java.util.ArrayList;

public interface IWalletToBankReport {
    void getWalletReportResponse(ArrayList<WalletToBankReportPojo> pojoArrayList);
    void getErrorMsg(String msg);

}
