/*
 * Shows a money transfer report for one day in a list, fetched by MoneyTransReportAsync with this
 * activity as delegate. The requested day lives in sendDate as dd/MM/yy: onResume sets it to today
 * while the date field is empty, and the date picker overwrites it with the chosen day while
 * showing a longer form in edtDate. A reload runs on each resume, on Search once a date is shown,
 * and after a swipe. Results come back through getMoneyTransReport, or getErrorMsg on failure, and
 * each dismisses the progress dialog.
 */
package com.belberio.tatkal.MoneyTransferReport;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belberio.tatkal.Adapter.MoneyTransReportAdapter;
import com.belberio.tatkal.Async.MoneyTransReportAsync;
import com.belberio.tatkal.Interface.IMoneyTransReport;
import com.belberio.tatkal.Json.MoneyTransReportPojo;
import com.belberio.tatkal.NetworkState;
import com.belberio.tatkal.R;
import com.belberio.tatkal.common.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MoneyTransferReportActivity extends Activity implements IMoneyTransReport {
   ProgressDialog pDialog;
    NetworkState ns = new NetworkState();
    Context context = this;
    ListView listView;
    EditText edtDate;
    Button btnSearch;
    /**
     * sendDate is the dd/MM/yy string passed to the async task; edtDate holds a readable "dd MMMM
     * yyyy" form of the same day.
     */
    String type, sendDate;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    SwipeRefreshLayout swipeView;


    /**
     * Runs after onCreate and again every time the screen returns to the foreground. Each time it
     * reloads, for today while no date has been picked, else for the date shown in edtDate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
        // The test reads the text field, not sendDate, so a day picked earlier is kept when the
        // screen resumes.
        if (edtDate.getText().toString().equals(""))
            sendDate = sdf2.format(cal.getTime());
        Log.i("date", sendDate);
        runMoneyTransReportAsync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_wallet_trans_report_activty);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getString("type");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        listView = (ListView) findViewById(R.id.messagelist);
        edtDate = (EditText)findViewById(R.id.edtDate);
        btnSearch = (Button)findViewById(R.id.btn_search);

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current day each time, not on the day already chosen.
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(MoneyTransferReportActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The click handler reads the date field only when tapped, so assigning the listener after
        // it was attached is enough, as no tap can arrive before onCreate ends.
        date = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds a ddMMyyyy string, adding one because monthOfYear counts from zero: day 5
                // with monthOfYear 0 begins "0501", and the year follows.
                String input = String.format("%02d%02d%d",dayOfMonth,monthOfYear+1,year);
                // If parsing fails getTime returns an empty string, which then becomes both
                // sendDate and the field text.
                sendDate = getTime(input, "ddMMyyyy", "dd/MM/yy");
                String getDate = getTime(input, "ddMMyyyy", "dd MMMM yyyy");
                edtDate.setText(getDate);
                Log.i("after", sendDate);
            }
        };
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search only checks the field; the day it sends is the sendDate last set by the
                // picker.
                if (edtDate.getText().toString().equals("")) {
                    edtDate.setError("Please enter date");
                    edtDate.requestFocus();
                } else {
                    runMoneyTransReportAsync();
                }
            }
        });
        // A swipe shows the refresh indicator for 3000 ms, then reloads the report.
        swipeView = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        runMoneyTransReportAsync();
                    }
                }, 3000);
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, TransferReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    /**
     * Starts the task and shows the progress dialog only when the connectivity check passes;
     * otherwise just a toast appears.
     */
    private void runMoneyTransReportAsync() {
        if (ns.isInternetAvailable(context)) {
            MoneyTransReportAsync async = new MoneyTransReportAsync();
            async.delegate = this;
            // UserInfo.CCId and sendDate are passed in that order.
            async.execute(UserInfo.CCId, sendDate);
            pDialog.show();
        } else {
            Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reparses a date string from one SimpleDateFormat pattern into another using the default
     * locale; on any exception it logs and returns an empty string.
     */
    public static String getTime(String date, String inputPattern, String outputPattern) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = "";
        try {
            Log.i("In time ", date);
            Date date1 = inputFormat.parse(date);
            str = outputFormat.format(date1);
        } catch (ParseException e) {
            Log.i("ParseException Error ", e.toString());
        } catch (Exception ex) {
            Log.i("Error in date", ex.toString());
        }
        return str;
    }
    @Override
    public void getMoneyTransReport(ArrayList<MoneyTransReportPojo> report) {
      pDialog.dismiss();
        MoneyTransReportAdapter moneyTransReportAdapter = new MoneyTransReportAdapter(context, report);
        listView.setAdapter(moneyTransReportAdapter);
    }

    @Override
    public void getErrorMsg(String msg) {
        pDialog.dismiss();
        Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
    }
}
