/*
 * Callback contract for walletToBankpojo results, plus an error message path.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.walletToBankpojo;

import java.util.ArrayList;

public interface IWalleteTobank {
    void getWalletToBankResponse(ArrayList<walletToBankpojo> pojoArrayList);
    void getErrorMsg(String msg);
}
