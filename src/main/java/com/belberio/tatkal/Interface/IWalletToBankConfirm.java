/*
 * Callback contract for a wallet to bank transfer screen with four methods: one takes transfer
 * results, one takes bank details looked up by IFSC, one takes a list of default IFSC entries, and
 * one takes an error message.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.DefaultIFSCPojo;
import com.belberio.tatkal.Json.DetailsFromIFSCPojo;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;

import java.util.ArrayList;

public interface IWalletToBankConfirm {
    void getConfirmTransfer(ArrayList<WalletToWalletTransferPojo> pojoArrayList);
    void getBankDetailsFromIFSC(DetailsFromIFSCPojo detailsFromIFSCPojo);
    void getDefaultIfs(ArrayList<DefaultIFSCPojo> pojoArrayList);
    void getError(String msg);
}
