package com.belberio.tatkal.custom;

/**
 * Fixed spinner lists of the bank transfer screens.
 */
public class SpinnerData {

    // Transfer modes shown to the user, and at the same index the code sent as PaymentType:
    // IMPS goes out at once to a bank picked from the list, NEFT to a typed IFSC.
    public static String[] PaymentType = { "IMPS", "NEFT" };
    public static String[] PaymentTypeCode = { "Instant", "Normal" };

    // Filter of the wallet-to-bank report. The entries after the placeholder are matched
    // against each row's PaymentType, which holds the code sent with the transfer.
    public static String[] PType = { "Select Type", "Instant", "Normal" };
}
