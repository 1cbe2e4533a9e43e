/*
 * Shows recent mobile recharge reports for the account in UserInfo.CCId and lets the user search
 * them by number. onCreate wires the search and refresh buttons and a swipe gesture, then starts
 * the report fetch at once behind a non-cancelable progress dialog. Each fetch checks connectivity
 * first, and without a network it closes the dialog and shows a toast instead. Results come back
 * through the IReportResponse callbacks, which fill the list with a DisputeRequestAdapter. Dispute
 * replies come back through getDisputeResponse, which shows one alert per entry and reloads the
 * report when an alert is acknowledged.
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
import com.belberio.tatkal.Async.MobileRechargeReportAsync;
import com.belberio.tatkal.Async.SearchMobileReportAsync;
import com.belberio.tatkal.Interface.IDispute;
import com.belberio.tatkal.Interface.IReportResponse;
import com.belberio.tatkal.Json.DisputePojo;
import com.belberio.tatkal.Json.ReportPojo;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

public class LastFiveMobile extends Activity implements IReportResponse,IDispute{

	SwipeRefreshLayout swipeView;
	Context loaclcontext = this;
	EditText textMobile;
	TextView textTiltle;
	LinearLayout mainLayout;
	Button btnSearch;
	ListView listview;
	Activity ac;
	String[] cnumber,balance,date,amount,detail,operator;
	String[] statmentid,mobno,transid,status,smssent,refundstat;
	String mobileNo;
	NetworkState Ns= new NetworkState();
	Context context = this;
	Button btnRefresh;
	ProgressDialog pDialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_five_list);
		
		// Stored as a shared static context so other code, including the alert builders in
		// getDisputeResponse, reaches this activity; it has to be set before any request starts.
		UserInfo.context = LastFiveMobile.this;
		ac = LastFiveMobile.this;
	   
	    btnSearch = (Button) findViewById(R.id.btn_search);
	    textMobile =(EditText) findViewById(R.id.editmobile);
	    textTiltle = (TextView)findViewById(R.id.texttiltle);
	    mainLayout=(LinearLayout)findViewById(R.id.layout);
	    listview = (ListView) findViewById(R.id.messagelist);
	    textMobile.setHint("Mobile Number");
	    btnRefresh =(Button) findViewById(R.id.btnRefresh);
	    // One progress dialog serves every request, so each path that shows it must end in a
	    // dismiss, either in a callback or in a no-network branch.
	    pDialog = new ProgressDialog(this);
	    pDialog.setMessage("Please wait..");
	    pDialog.setIndeterminate(true);
	    pDialog.setCancelable(false);
	    btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pDialog.show();
				runMobileReportAsync();
				
			}
		});
	    btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only an all-whitespace entry is rejected; any other entry is sent untrimmed, so
				// " 98 " goes out with its spaces.
				if(textMobile.getText().toString().trim().length()==0)
				{
					textMobile.setError("Please Enter the Mobile Number!");
					textMobile.setText("");
				}
				else
				{
					mobileNo = textMobile.getText().toString();
					pDialog.show();
					runSearchMobileAsync();
					// Clearing the field is safe here because mobileNo already holds the value
					// being searched.
					textMobile.setText("");
				}
				
				
			}

		});
	    
	    pDialog.show();
	    runMobileReportAsync();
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
	                	
	                    // After the 3000 ms delay the swipe spinner stops and the modal progress
	                    // dialog takes over for the real request.
	                    swipeView.setRefreshing(false);
	                    pDialog.show();
	                    runMobileReportAsync();
	                }
	            }, 3000);
	        }
	    });

	}

	private void runMobileReportAsync()
	{
		// On a failed connectivity check the dialog the caller opened is closed here, so the
		// screen is not left blocked.
		if(Ns.isInternetAvailable(context))
		{
	   
		    	 MobileRechargeReportAsync reportasync=new MobileRechargeReportAsync();
				 // The activity is the task's delegate so that the outcome can come back through
				 // getReportAsync or getErrorMsg.
				 reportasync.delegate=LastFiveMobile.this;
				 reportasync.execute(UserInfo.CCId);
		}
		else
		{
			pDialog.dismiss();
			Toast.makeText(context,"Internet connection not available", Toast.LENGTH_SHORT).show();	
		}
		
	}

   private void runSearchMobileAsync()
    {
    	if(Ns.isInternetAvailable(context))
		{
    		 SearchMobileReportAsync searchAsync=new SearchMobileReportAsync();
    		 searchAsync.delegate =LastFiveMobile.this;
    		 // Passes the account id and the searched number as a two-element array, in that
    		 // order.
    		 searchAsync.execute(new String[]{UserInfo.CCId,mobileNo});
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
		// Each result gets a new adapter, so the list shows only the latest response and nothing
		// from earlier loads.
		DisputeRequestAdapter Adapter = new DisputeRequestAdapter(context,array);
      	listview.setAdapter(Adapter);
      	Adapter.notifyDataSetChanged();
	}

@Override
public void getErrorMsg(String errorMessage) 
{
	pDialog.dismiss();
	// The errorMessage argument is not shown; the user always sees the same fixed text.
	Toast.makeText(context,"Record not found", Toast.LENGTH_SHORT).show();
	
	
}

@Override
public void getDisputeResponse(ArrayList<DisputePojo> array) 
{
	// The dialog held statically by DisputeRequestAdapter is closed first, then the progress
	// dialog, before any result alert appears.
	DisputeRequestAdapter.AdapterDialog.dismiss();
	pDialog.dismiss();
	AlertDialog.Builder alertDialogBuilder;
	// Builds one alert per entry, so three entries stack three dialogs; an empty list shows
	// nothing and leaves the report as it is.
	for (DisputePojo dispute : array) 
	{
			alertDialogBuilder = new AlertDialog.Builder(UserInfo.context);
				
			alertDialogBuilder.setTitle("Message");
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			// Status, transaction id, operator reference and date each go on their own line of the
			// message.
			String dialogMsg = String.format("Status: %s\nTrans ID:%s\nOper. ref:%s\nDate%s",dispute.getStatus(),dispute.getTXID(),dispute.getOperatorRef(),dispute.getDate());
			alertDialogBuilder
				.setMessage(dialogMsg)
				.setCancelable(false)
				.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
						// Ok on any alert reloads the report and empties the list until the new
						// result arrives; with several alerts, each Ok starts its own reload.
						pDialog.show();
						runMobileReportAsync();
						listview.setAdapter(null);
					}
				  });
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

	}
	
}

}
