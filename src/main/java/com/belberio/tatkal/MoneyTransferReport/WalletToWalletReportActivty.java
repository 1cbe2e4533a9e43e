/*
 * Shows a wallet-to-wallet transfer report in a list, fetched in the background for the current
 * user and an optional date. Each trigger (resume, the search button once a date is picked, and
 * swipe-to-refresh) checks connectivity itself, then starts the fetch and shows the progress
 * dialog. The callbacks dismiss the dialog and either fill the list or show a toast. The type
 * extra received on launch is handed back to TransferReportActivity when leaving with back.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Adapter.WalletToWalletReportAdapter;
import com.belberio.tatkal.Async.WalletToWalletReportAsync;
import com.belberio.tatkal.Interface.IWalletToWalletReport;
import com.belberio.tatkal.Json.WalletToWalletReportPojo;
import com.belberio.tatkal.NetworkState;
import com.belberio.tatkal.R;
import com.belberio.tatkal.common.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WalletToWalletReportActivty extends Activity implements IWalletToWalletReport {

    NetworkState ns = new NetworkState();
    ListView listView;
    /**
     * Date sent with each request as dd/MM/yy. It stays empty until a date is picked, so the fetch
     * on resume sends an empty date.
     */
    String sendDate = "";
    Context context = this;
    ProgressDialog pDialog;
    String type;
    TextView edtDate;
    Button btnSearch;
    Calendar myCalendar;
    SwipeRefreshLayout swipeView;
    DatePickerDialog.OnDateSetListener date;

    /**
     * Reparses a date between two patterns using the default locale. On any parse failure it logs
     * and returns an empty string.
     */
    public static String getTime(String inputDate, String inputPattern, String outputPattern) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = "";
        try {
            Log.i("In time ", inputDate);
            Date date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            Log.i("ParseException Error ", e.toString());
        } catch (Exception e) {
            Log.i("Error in date", e.toString());
        }
        return str;
    }

    @Override
    protected void onResume() {
        // Fetches on every return to the foreground, including the first start right after
        // onCreate, by which point pDialog is already built.
        super.onResume();
        if (NetworkState.isInternetAvailable(context)) {
            runWalletToWalletReportAsyn();
            pDialog.show();
        } else {
            Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_wallet_trans_report_activty);

        // Extras must be present. type is only carried back in onBackPressed.
        Bundle b = getIntent().getExtras();
        type = b.getString("type");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");

        edtDate = (TextView) findViewById(R.id.edtDate);
        btnSearch = (Button) findViewById(R.id.btn_search);

        listView = (ListView) findViewById(R.id.messagelist);

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date.
                myCalendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(WalletToWalletReportActivty.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        // Assigned after the click listener above, which reads date only when tapped, so the
        // picker always gets this listener.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so +1 gives the calendar month. Day 5 of month index
                // 2 yields 0503 plus the four-digit year, which is reparsed to 05/03/yy for
                // sending and to day, month name and year for display.
                String d = String.format("%02d%02d%d", dayOfMonth, monthOfYear + 1, year);
                sendDate = getTime(d, "ddMMyyyy", "dd/MM/yy");
                d = getTime(d, "ddMMyyyy", "dd MMMM yyyy");
                edtDate.setText(d);
                Log.i("afterdate", sendDate);
            }
        };

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A swipe shows the indicator for 3000 ms, then fetches again.
                        swipeView.setRefreshing(false);
                        // When offline, the swipe ends without a toast.
                        if (NetworkState.isInternetAvailable(context)) {
                            runWalletToWalletReportAsyn();
                            pDialog.show();
                        }
                    }
                }, 3000);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; whitespace-only text passes and
                // triggers a fetch.
                if (edtDate.getText().toString().equals("")) {
                    edtDate.setError("Plese enter date");
                    edtDate.requestFocus();

                } else {
                    if(NetworkState.isInternetAvailable(context)) {
                        runWalletToWalletReportAsyn();
                        pDialog.show();
                    }else
                        Toast.makeText(WalletToWalletReportActivty.this, "Internet connection is not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Makes no connectivity check and does not show the dialog, so each caller does both first.
     * Results arrive through getWalletReportResponse or getErrorMsg.
     */
    private void runWalletToWalletReportAsyn() {
        WalletToWalletReportAsync async = new WalletToWalletReportAsync();
        async.delegate = this;
        async.execute(UserInfo.CCId, sendDate);
    }

    @Override
    public void getWalletReportResponse(ArrayList<WalletToWalletReportPojo> responseData) {
        pDialog.dismiss();
        try {
            // A new adapter is built for each response rather than updating the previous one.
            WalletToWalletReportAdapter adapter = new WalletToWalletReportAdapter(context, responseData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(context, "Data Not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getErrorMsg(String msg) {
        pDialog.dismiss();
        // msg is ignored, so every failure shows the same toast.
        Toast.makeText(context, "Data Not found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The explicit intent reopens
        // TransferReportActivity with the original type extra.
        super.onBackPressed();
        Intent i = new Intent(this, TransferReportActivity.class);
        Bundle b = new Bundle();
        b.putString("type", type);
        i.putExtras(b);
        startActivity(i);
        finish();
    }
}
