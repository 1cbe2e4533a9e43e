/*
 * Static merchant, app, currency and email settings that AdharPayMentActivity reads for SDK setup
 * and payment parameters.
 */
package com.belberio.tatkal.aadharPay;

public class UserCredentialsAadhar {
    public static String MerchantId ="YOUR_MERCHANT_ID";
    public static String MID ="YOUR_MERCHANT_ID";
    public static String appID ="YOUR_APP_ID";
    public static String CurrencyCode ="356";
    public static String CustomerEmailID ="customer@mail.example";

}
