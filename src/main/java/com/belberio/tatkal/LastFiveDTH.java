/*
 * Shows the account's DTH recharge report in a list, reloads it on swipe, and searches it by a DTH
 * VC number typed into the search field. The full load and the search both run as background tasks
 * that call back into this activity. getReportAsync fills the list through DisputeRequestAdapter,
 * and getErrorMsg reports a missing record. The single progress dialog pDialog is shown before
 * each request, and each reply path dismisses it, including the offline branch. getDisputeResponse
 * shows the result of a dispute and reloads the report once the user confirms.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Adapter.DisputeRequestAdapter;
import com.belberio.tatkal.Async.DTHRechargeReportAsync;
import com.belberio.tatkal.Async.DTHSearchAsync;
import com.belberio.tatkal.Interface.IDispute;
import com.belberio.tatkal.Interface.IReportResponse;
import com.belberio.tatkal.Json.DisputePojo;
import com.belberio.tatkal.Json.ReportPojo;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

public class LastFiveDTH extends Activity implements IReportResponse, IDispute {
	// Declaration Section
	Context loaclcontext = this, context = this;
	String[] status, detail, mobno, date, operator, amount, transid, balance,
			statmentid, refundstat, smssent;
	String mobileNo;
	LinearLayout mainLayout;
	ProgressDialog pDialog;
	TextView textTiltle;
	EditText textMobile;
	Button btnSearch;
	SwipeRefreshLayout swipeView;
	ListView listview;
	Activity ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);
		// Stored globally because getDisputeResponse builds its alerts from UserInfo.context
		// rather than from this activity reference.
		UserInfo.context = this;
		ac = this;
		// Finding ID by ID name section
		btnSearch = (Button) findViewById(R.id.btn_search);
		textMobile = (EditText) findViewById(R.id.editmobile);
		textTiltle = (TextView) findViewById(R.id.texttiltle);
		mainLayout = (LinearLayout) findViewById(R.id.layout);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait..");
		pDialog.setIndeterminate(true);
		// The user cannot cancel this dialog, so each request path has to dismiss it itself.
		pDialog.setCancelable(false);
		listview = (ListView) findViewById(R.id.messagelist);
		textTiltle.setText("DTH VC Number");
		textMobile.setHint("DTH VC Number");
		// Loading the DTH recharge report
		pDialog.show();
		runDTHReportAsync();

		// Swipe refresh listener section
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
						swipeView.setRefreshing(false);
						pDialog.show();
						runDTHReportAsync();
					}
				}, 3000);
			}
		});
		// Result for mobile number search section
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Input that is only whitespace counts as empty and is rejected, but accepted
				// input is stored untrimmed.
				if (textMobile.getText().toString().trim().length() == 0) {
					textMobile.setError("Please Enter the DTH VC Number!");
					textMobile.setText("");
				} else {
					mobileNo = textMobile.getText().toString();
					pDialog.show();
					runDTHNumberSearch();
					// Clearing the field here does not change the search, because the number was
					// already copied into mobileNo, which the request reads.
					textMobile.setText("");
					

				}
			}
		});

	}

	private void runDTHReportAsync() {
		// With no connection no task starts, so the dialog the caller showed is dismissed here and
		// does not stay open.
		if (NetworkState.isInternetAvailable(context)) {
			DTHRechargeReportAsync last = new DTHRechargeReportAsync();
			last.delegate = this;
			// The report request is keyed only by UserInfo.CCId, and its results come back through
			// this activity's delegate callbacks.
			last.execute(UserInfo.CCId);
		} else {
			pDialog.dismiss();
			Toast.makeText(context, "Internet connection not available",
					Toast.LENGTH_SHORT).show();
		}
	}
	private void runDTHNumberSearch() {
		if (NetworkState.isInternetAvailable(context)) {
			DTHSearchAsync search = new DTHSearchAsync();
			search.delegate = this;
			search.execute(UserInfo.CCId,mobileNo);
		} else {
			pDialog.dismiss();
			Toast.makeText(context, "Internet connection not available",
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void getReportAsync(ArrayList<ReportPojo> values) {
		// A fresh adapter replaces whatever the list showed, so a search result takes the place of
		// the full report.
		pDialog.dismiss();
		DisputeRequestAdapter informedapter = new DisputeRequestAdapter(
				context, values);
		listview.setAdapter(informedapter);
		informedapter.notifyDataSetChanged();
	}

	@Override
	public void getErrorMsg(String msg) {
		pDialog.dismiss();
		Toast.makeText(context, "Record not found", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void getDisputeResponse(ArrayList<DisputePojo> dispute) {
		// Closes the dialog held in the adapter's static AdapterDialog field before the result
		// alerts open.
		DisputeRequestAdapter.AdapterDialog.dismiss();
		pDialog.dismiss();
		// One modal alert is stacked for each returned entry, and each Ok press starts its own
		// report reload.
		for (DisputePojo pojos : dispute) {
			String resultStr = String.format(
					"Status: %s\nTrans ID:%s\nOper. ref:%s\nDate%s",
					pojos.getStatus(), pojos.getTXID(),
					pojos.getOperatorRef(), pojos.getDate());
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					UserInfo.context);
			dialog.setTitle("Message");
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setMessage(resultStr)
					.setCancelable(false)
					.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									pDialog.show();
									runDTHReportAsync();
									// This runs after the reload has started but before its result
									// can arrive on this thread, so the list stays empty until
									// getReportAsync sets the new adapter.
									listview.setAdapter(null);

								}
							});
			AlertDialog alert = dialog.create();
			alert.show();
		}
	}
}
