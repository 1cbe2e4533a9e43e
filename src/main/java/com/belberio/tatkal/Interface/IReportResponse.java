/*
 * Callback contract for ReportPojo report rows, plus an error message path.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.ReportPojo;

import java.util.ArrayList;

public interface IReportResponse {
    void getReportAsync(ArrayList<ReportPojo> pojoArrayList);
    void getErrorMsg(String msg);
}
