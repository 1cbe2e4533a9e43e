package com.belberio.tatkal.aadharPay.logProcessing;

import android.util.Log;

/**
 * Writes the Aadhaar Pay trace to the Android log. A null message, as from a result key the SDK
 * did not send, is logged as "null" instead of throwing.
 */
public class LogWriter {

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
