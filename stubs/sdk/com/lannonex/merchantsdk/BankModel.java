// Stand-in for com.lannonex.merchantsdk.BankModel of the LannoNex Aadhaar Pay merchant SDK, which
// cannot be had here: one bank of the SDK's bank list (its IIN and its name), as AadhaarProcessing
// uses it.
package com.lannonex.merchantsdk;

import java.util.Comparator;

public class BankModel {

    private final String bankIIN;
    private final String bankName;

    public BankModel(String bankIIN, String bankName) {
        this.bankIIN = bankIIN;
        this.bankName = bankName;
    }

    public String getBankIINId() {
        return bankIIN;
    }

    public String getBankName() {
        return bankName;
    }

    @Override
    public String toString() {
        return bankName;
    }

    /** Orders banks by name, ignoring case. */
    public static Comparator<BankModel> bankNameComparator = new Comparator<BankModel>() {
        @Override
        public int compare(BankModel a, BankModel b) {
            String x = a.getBankName() == null ? "" : a.getBankName();
            String y = b.getBankName() == null ? "" : b.getBankName();
            return x.compareToIgnoreCase(y);
        }
    };
}
