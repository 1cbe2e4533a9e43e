/*
 * Callback contract for receiving activation results as WalletToWalletTransferPojo entries.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.WalletToWalletTransferPojo;

import java.util.ArrayList;

public interface IFreeUserActivation {
    void getActivationResponse(ArrayList<WalletToWalletTransferPojo> pojoArrayList);
}
