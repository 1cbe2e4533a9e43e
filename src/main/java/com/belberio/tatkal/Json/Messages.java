/*
 * Holds user-facing message texts as instance fields, so callers need an instance.
 */
package com.belberio.tatkal.Json;

public class Messages {
    public String dataNotFound = "Data not found";
    public String internetNotAvailable="Internet Not Available";
    public String TxSucess="Transaction Successfully Completed";
}
