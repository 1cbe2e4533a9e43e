/*
 * Callback contract for mobile detail results of a wallet to wallet transfer, plus an error
 * message.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.WalletToWalletMobileDetailsPojo;

import java.util.ArrayList;

public interface IWalletToWalletMobileDetails {
    void getMobileDetails(ArrayList<WalletToWalletMobileDetailsPojo> pojoArrayList);
    void getError(String msg);
}
