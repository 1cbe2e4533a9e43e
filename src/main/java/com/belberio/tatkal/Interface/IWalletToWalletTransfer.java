/*
 * Callback contract for wallet to wallet transfer status results, plus an error message path.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.WalletToWalletTransferPojo;

import java.util.ArrayList;

public interface IWalletToWalletTransfer {
    void getStatus(ArrayList<WalletToWalletTransferPojo> pojoArrayList);
    void getError(String msg);
}
