/*
 * Callback contract for money transfer report rows, with a separate path for error messages.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.MoneyTransReportPojo;

import java.util.ArrayList;

public interface IMoneyTransReport {
    void getMoneyTransReport(ArrayList<MoneyTransReportPojo> moneyTransReportPojos);
    void getErrorMsg(String msg);
}
