/*
 * Runs the same report flow for postpaid numbers: it lists recent postpaid recharge reports for
 * UserInfo.CCId, searches them by a postpaid number and reloads on a delayed swipe. onCreate
 * relabels the shared layout for postpaid, wires search and swipe, and starts the first load
 * behind a non-cancelable progress dialog. Both requests check connectivity and fall back to a
 * toast. Results reach the list through getReportAsync, and dispute replies through
 * getDisputeResponse, whose alerts trigger a reload when acknowledged.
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
import com.belberio.tatkal.Async.PostpaidRechargeReportAsync;
import com.belberio.tatkal.Async.PostpaidSearchAsync;
import com.belberio.tatkal.Interface.IDispute;
import com.belberio.tatkal.Interface.IReportResponse;
import com.belberio.tatkal.Json.DisputePojo;
import com.belberio.tatkal.Json.ReportPojo;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

public class LastFivePostpaid extends Activity implements IReportResponse,IDispute {


	SwipeRefreshLayout swipeView;
	Context loaclcontext = this;
	EditText  textMobile;
	TextView textTiltle;
	LinearLayout mainLayout;
	Button btnSearch;
	ListView listview;
	Activity ac;
	String[] balance,date,amount,detail,operator;
	String[] statmentid,mobno,transid,status,smssent,refundstat;
	String mobileNo;
	Context context = this;
	NetworkState Ns = new NetworkState();
	ProgressDialog pDialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);
		
		// Published through UserInfo so the alerts built in getDisputeResponse attach to this
		// screen; it must be set before the first request.
		UserInfo.context = LastFivePostpaid.this;
		ac = LastFivePostpaid.this;
	   
	    btnSearch = (Button) findViewById(R.id.btn_search);
	    textMobile =(EditText) findViewById(R.id.editmobile);
	    
	    textTiltle = (TextView)findViewById(R.id.texttiltle);
	    mainLayout=(LinearLayout)findViewById(R.id.layout);
	    listview = (ListView) findViewById(R.id.messagelist);
	    // The layout is shared with the mobile report screen, so the title and hint are
	    // overwritten here to name postpaid numbers.
	    textTiltle.setText("Postpaid Mobile Number");
	    textMobile.setHint("Postpaid Mobile Number");
	    // A single progress dialog covers every request; every path that shows it needs a matching
	    // dismiss.
	    pDialog = new ProgressDialog(this);
	    pDialog.setMessage("Please wait..");
	    pDialog.setIndeterminate(true);
	    pDialog.setCancelable(false);
	  
	    btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// Whitespace-only input is refused with an inline error; any other input is kept
				// as typed, surrounding spaces included.
				if(textMobile.getText().toString().trim().length()==0)
				{
					textMobile.setError("Please Enter the Postpaid Mobile Number!");
					textMobile.setText("");
				}
				else
				{
					mobileNo = textMobile.getText().toString();
					pDialog.show();
					PostpaidSearch();
					// mobileNo already holds the number, so clearing the field does not affect the
					// search just started.
					textMobile.setText("");
					
				}
				
				
			}

		});

		// The first load begins before the swipe layout is looked up and configured.
		pDialog.show();
		runPostPaidReportAsync();
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.green,R.color.red,R.color.blue);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	            swipeView.setRefreshing(true);
	            Log.d("Swipe", "Refreshing Number");
	            // reload the report after a short delay
	            ( new Handler()).postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	
	                    // After the 3000 ms delay the swipe spinner stops and the progress dialog
	                    // shows while the report reloads.
	                    swipeView.setRefreshing(false);
	                    pDialog.show();
	                    runPostPaidReportAsync();
	                }
	            }, 3000);
	        }
	    });
		
		
		
	}
	
	private void PostpaidSearch()
	{
		if(Ns.isInternetAvailable(context))
		{
			PostpaidSearchAsync postSearch = new PostpaidSearchAsync();
			postSearch.delegate = LastFivePostpaid.this;
			// The account id comes first and the postpaid number second in the argument array.
			postSearch.execute(new String[]{UserInfo.CCId,mobileNo});
		}
		else
		{
			// Without a network the dialog the click handler opened is dismissed here so the
			// screen is not left blocked.
			pDialog.dismiss();
			Toast.makeText(context,"Internet connection not available", Toast.LENGTH_SHORT).show();
		}
	}

	private void  runPostPaidReportAsync()
	{
		if(Ns.isInternetAvailable(context))
		{
	   
			PostpaidRechargeReportAsync reportasync=new PostpaidRechargeReportAsync();
		 	// Making this activity the delegate lets the task report back through getReportAsync
		 	// or getErrorMsg.
		 	reportasync.delegate=LastFivePostpaid.this;
		 	reportasync.execute(UserInfo.CCId);

		}
		else
		{
			pDialog.dismiss();
			Toast.makeText(context,"Internet connection not available", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	
	@Override
    public void getReportAsync(ArrayList<ReportPojo> array) {
		pDialog.dismiss();
		// A fresh adapter replaces any earlier one, so the list holds only this response.
		DisputeRequestAdapter Adapter = new DisputeRequestAdapter(context,array);
      	listview.setAdapter(Adapter);
      	Adapter.notifyDataSetChanged();
	}

@Override
public void getErrorMsg(String errorMessage) 
{
	pDialog.dismiss();
	// The supplied errorMessage is ignored in favour of a fixed message.
	Toast.makeText(context,"Record not found", Toast.LENGTH_SHORT).show();
	
	
}

@Override
public void getDisputeResponse(ArrayList<DisputePojo> array) 
{
	// Both the adapter's static dialog and the progress dialog close before the alerts open.
	DisputeRequestAdapter.AdapterDialog.dismiss();
	pDialog.dismiss();
	AlertDialog.Builder alertDialogBuilder;
	// One alert per entry: two entries open two stacked dialogs, and an empty list opens none and
	// triggers no reload.
	for (DisputePojo dispute : array) 
	{
			alertDialogBuilder = new AlertDialog.Builder(UserInfo.context);
				
			alertDialogBuilder.setTitle("Message");
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			String dialogMsg = String.format("Status: %s\nTrans ID:%s\nOper. ref:%s\nDate%s",dispute.getStatus(),dispute.getTXID(),dispute.getOperatorRef(),dispute.getDate());
			alertDialogBuilder
				.setMessage(dialogMsg)
				.setCancelable(false)
				.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
						// Each Ok starts a new report load and clears the list until the response
						// arrives.
						pDialog.show();
						runPostPaidReportAsync();
						listview.setAdapter(null);
					}
				  });
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

	}
	
}


}
