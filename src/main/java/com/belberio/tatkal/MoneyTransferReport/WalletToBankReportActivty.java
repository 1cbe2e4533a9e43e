/*
 * Shows a wallet-to-bank transfer report in a list and lets the user narrow it by payment type.
 * The data is fetched in the background for the current user and an optional date.
 * runwalletToBankReportAsync starts the fetch and shows a progress dialog; the delegate callbacks
 * dismiss it and either fill the list, keeping the full result in allList, or show a toast. The
 * spinner filters allList locally without fetching again, while onResume, the search button, and
 * swipe-to-refresh all fetch again. The type extra received on launch is passed back to
 * TransferReportActivity on back press.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Adapter.WalletToBankAdapter;
import com.belberio.tatkal.Async.WalleteToBankReportAsync;
import com.belberio.tatkal.Interface.IWalletToBankReport;
import com.belberio.tatkal.Json.WalletToBankReportPojo;
import com.belberio.tatkal.NetworkState;
import com.belberio.tatkal.R;
import com.belberio.tatkal.common.UserInfo;
import com.belberio.tatkal.custom.SpinnerData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WalletToBankReportActivty extends Activity implements IWalletToBankReport {

    ListView listView;
    /**
     * Date sent with each request as dd/MM/yy. It stays empty until a date is picked, so fetches
     * made before that send an empty date.
     */
    String sendDate = "";
    NetworkState ns = new NetworkState();
    Context context = this;
    ArrayAdapter<String> adapt;
    ProgressDialog pDialog;
    String type;
    TextView edtDate;
    Button btnSearch;
    Spinner spType;
    String PaymentType;
    WalletToBankAdapter adapter;
    /**
     * Full result of the latest fetch. The spinner filter reads from it, and each successful
     * response replaces it.
     */
    ArrayList<WalletToBankReportPojo> allList = new ArrayList<WalletToBankReportPojo>();

    SwipeRefreshLayout swipeView;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;

    /**
     * Reparses a date string from one pattern into another, returning an empty string when parsing
     * fails instead of throwing. Both formats use the device's default locale, so month names from
     * MMMM come out localized.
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
        // Fetches on every resume, which includes the first start right after onCreate.
        super.onResume();
        runwalletToBankReportAsync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_bank_report_activty);

        // pDialog must exist before the first fetch below, because runwalletToBankReportAsync
        // calls show on it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        runwalletToBankReportAsync();

        // The launcher must supply extras. type is used only to be handed back in onBackPressed.
        Bundle b = getIntent().getExtras();
        type = b.getString("type");

        listView = (ListView) findViewById(R.id.messagelist);
        edtDate = (TextView) findViewById(R.id.edtDate);
        btnSearch = (Button) findViewById(R.id.btn_search);
        spType = (Spinner) findViewById(R.id.spType);

        adapt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SpinnerData.PType);

        adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapt);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PaymentType = SpinnerData.PType[position];
                // The placeholder entry leaves the current list as it is.
                if (!SpinnerData.PType[position].equals("Select Type"))
                    try {
                        ArrayList<WalletToBankReportPojo> filtered = new ArrayList<>();
                        for (int i = 0; i < allList.size(); i++) {
                            // An item matches when its payment type equals or contains the
                            // selected label, so a longer type that includes the label also shows.
                            // Before any response arrives, allList is empty and the list is
                            // cleared.
                            if (allList.get(i).getPaymentType().equals(PaymentType) || allList.get(i).getPaymentType().contains(PaymentType)) {
                                filtered.add(allList.get(i));
                            }
                        }
                        if (!filtered.equals(null)) {
                            adapter = new WalletToBankAdapter(context, filtered);
                            listView.setAdapter(adapter);
                        } else {
                            Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while filtering ends in the same toast.
                        Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date chosen before.
                myCalendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(WalletToBankReportActivty.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching needs a picked date. Blank or whitespace-only text shows an inline
                // error instead of fetching.
                if (edtDate.getText().toString().trim().equals("")) {
                    edtDate.setError("Please enter date");
                    edtDate.requestFocus();
                } else {
                    runwalletToBankReportAsync();
                }
            }
        });

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds ddMMyyyy digits from the picker; monthOfYear is zero-based, hence the +1.
                // For dayOfMonth 5 and monthOfYear 2 this gives 0503 followed by the year, so
                // sendDate becomes 05/03/ plus the year's last two digits, and the field shows 05,
                // the month name and the full year.
                String d = String.format("%02d%02d%d", dayOfMonth, monthOfYear + 1, year);
                sendDate = getTime(d, "ddMMyyyy", "dd/MM/yy");
                d = getTime(d, "ddMMyyyy", "dd MMMM yyyy");
                edtDate.setText(d);
            }
        };

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorScheme(R.color.green, R.color.red, R.color.blue);
        // Pull-to-refresh keeps the indicator visible for 3000 ms, then hides it and fetches again
        // with the current sendDate.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        runwalletToBankReportAsync();
                    }
                }, 3000);
            }
        });
    }


    private void runwalletToBankReportAsync() {
        // When offline, only a toast is shown and no dialog appears. When online, the task gets
        // the user id and sendDate and reports back through this activity's interface callbacks.
        if (NetworkState.isInternetAvailable(context)) {
            WalleteToBankReportAsync async = new WalleteToBankReportAsync();
            async.delegate = this;
            async.execute(UserInfo.CCId, sendDate);
            pDialog.show();
        } else {
            Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getWalletReportResponse(ArrayList<WalletToBankReportPojo> data) {
        pDialog.dismiss();
        // The unfiltered result is kept so later spinner changes filter the new data. The
        // displayed list ignores any current spinner choice.
        allList = data;
        try {
            adapter = new WalletToBankAdapter(context, data);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getErrorMsg(String msg) {
        // The message passed in is not shown; every error gives the same toast.
        pDialog.dismiss();
        Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The explicit start of
        // TransferReportActivity carries the type extra back to it.
        super.onBackPressed();
        Intent i = new Intent(this, TransferReportActivity.class);
        Bundle b = new Bundle();
        b.putString("type", type);
        i.putExtras(b);
        startActivity(i);
        finish();
    }
}
