package com.belberio.tatkal;

/**
 * One spinner entry: the label shown to the user and the operator or biller code sent to the
 * server. toString() gives the label, which is what ArrayAdapter shows.
 */
public class DataForSpin {
    String spinnerText;
    String value;
    public DataForSpin(String spinnerText, String value) {
        this.spinnerText = spinnerText;
        this.value = value;
    }
    public String getSpinnerText() {
        return spinnerText;
    }
    public String getValue() {
        return value;
    }
    public String toString() {
        return spinnerText;
    }
}
