/*
 * Callback contract for wallet to wallet sender info results, plus an error message path.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.WalletToWalletSenderInfoPojo;

import java.util.ArrayList;

public interface IWalletToWalletSenderInfo {
    void getSenderInfo(ArrayList<WalletToWalletSenderInfoPojo> pojoArrayList);
    void getError(String msg);
}
