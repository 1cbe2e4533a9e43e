/*
 * Binds a list of past transactions, held as parallel string arrays, to rows that can show a
 * dispute button or a recheck button, and sends a dispute or recheck request for a row. getView
 * fills each row and picks a button from the row's status and refund text. A tap stores the row's
 * position in the static field i and shows a confirmation dialog. On Yes, an AsyncTask builds a
 * GET query from that row's values, reads the reply as a JSON array and shows one dialog per
 * element. Both tasks create the shared pDialog before the request and dismiss it after the reply.
 */
package com.belberio.tatkal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapterList extends ArrayAdapter<String> {
	// Row whose dispute or recheck request is being sent
	public static int i;

	Activity ac;
	private final Context context;
	/**
	 * Parallel arrays, all indexed by list position; status also backs the adapter, so its length
	 * sets the row count and every other array must be at least that long.
	 */
	String[] status;
	String[] date;
	String[] operator;
	String[] amount;
	String[] transid;
	String[] balance;
	String[] detail;
	String[] refundstat;
	String[] statmentid;
	String[] smssent;
	String[] mobno;

	/**
	 * Like rowView, these fields are overwritten for every row getView builds; the recheck reply
	 * dialog reads btnRecheck later.
	 */
	Button btnDispute;
	Button btnRecheck;
	/**
	 * Shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses it.
	 */
	ProgressDialog pDialog;
	View rowView;
	/**
	 * Holds the raw reply body of the latest dispute request.
	 */
	String text = null;
	String url = UserInfo.COMMON_URL + "GPRSMobileLastTrans.asmx/MobileLastTrans?CCID="
			+ UserInfo.CCId;
	public MessageAdapterList(Activity activity, Context context, String[] StatusList,
			String[] RequestDateList, String[] OperatornameList,
			String[] AmountList, String[] Trans_idList, String[] BalanceList,
			String[] DetailList, String[] RefundList,String[] smsList,String[] statment,String[] mobnolist) {

		// Passing StatusList makes getCount return its length.
		super(context, R.layout.message_list_choice, StatusList);
		ac=activity;
		this.context = context;
		this.status = StatusList;
		this.date = RequestDateList;
		this.operator = OperatornameList;
		this.amount = AmountList;
		this.transid = Trans_idList;
		this.balance = BalanceList;
		this.detail = DetailList;
		this.refundstat = RefundList;
		this.smssent = smsList;
		this.statmentid=statment;
		this.mobno=mobnolist;

	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is not reused, so every call inflates a fresh row and overwrites rowView.
		rowView = inflater.inflate(R.layout.message_list_choice,
				parent, false);
		// Even positions (0, 2, ...) get the first background and odd positions the second, giving
		// alternating stripes.
		if (position % 2 == 0) {
			rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));
		} else {
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
		}

		TextView txtStatus = (TextView) rowView.findViewById(R.id.txtstatus);
		TextView txtRequestDate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txtOperatorname = (TextView) rowView
				.findViewById(R.id.txtoperator);
		TextView txtAmount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txtTrans_id = (TextView) rowView.findViewById(R.id.txttransid);
		TextView txtBalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView txtDetail = (TextView) rowView.findViewById(R.id.txtdetail);
		TextView txtRefund = (TextView) rowView.findViewById(R.id.txtrefund);
		TextView txtmobno=(TextView)rowView.findViewById(R.id.txtmobno);
		btnDispute = (Button) rowView.findViewById(R.id.btn_dispute);
		btnRecheck =(Button) rowView.findViewById(R.id.btn_recheck);
		btnDispute.setTag(position);
		// Both buttons start hidden; the else-if chain below reveals at most one of them.
		btnDispute.setVisibility(View.INVISIBLE);
		btnRecheck.setVisibility(View.INVISIBLE);
		

		// A row with a null status keeps the layout's default text, keeps both buttons hidden and
		// gets no click handlers.
		if (status[position] != null) {
			txtStatus.setText(status[position]);
			txtOperatorname.setText(operator[position]);
			txtAmount.setText(amount[position]);
			txtTrans_id.setText(transid[position]);
			txtBalance.setText(balance[position]);
			txtDetail.setText(detail[position]);
			txtRefund.setText(refundstat[position]);
			txtmobno.setText(mobno[position]);
			String oldstr = date[position];
			// Only the part before the first space is parsed, so any time part is dropped; text in
			// dd/MM/yyyy becomes dd-MMM-yyyy with a short month name. If parsing fails, the stack
			// trace is printed and the date view keeps its layout text.
			String[] datee = oldstr.split(" ");		
			SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
			String inputText = datee[0].toString().trim();
			Date date1 = null;
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

			try {

				date1 = inputFormat.parse(inputText);
				txtRequestDate.setText(outputFormat.format(date1));
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		
			
			
			// Success with an empty refund status offers a new dispute, labelled DISPUTE.
			if (status[position].equalsIgnoreCase("Success")
					&& this.refundstat[position].equals("")) {
				

				txtStatus.setTextColor(Color.parseColor("#006400"));

				btnDispute.setVisibility(View.VISIBLE);
				btnDispute.setText("DISPUTE");
				

			}



			else if (status[position].equalsIgnoreCase("Success")
					&& this.refundstat[position]!= "") {
				// Any other Success row shows its refund status on the button instead, and
				// REFUNDED and SUCCESS each give the refund text a different colour.
				btnDispute.setText(refundstat[position].toString());
				txtStatus.setTextColor(Color.parseColor("#006400"));
				if (status[position].equalsIgnoreCase("Success") && refundstat[position].equals("REFUNDED")) {
					txtRefund.setTextColor(Color.parseColor("#FF8C00"));
				} else if (status[position].equalsIgnoreCase("Success")
						&& refundstat[position].equals("SUCCESS")) {

					txtRefund.setTextColor(Color.parseColor("#006400"));
				}
				
				btnDispute.setVisibility(View.VISIBLE);
			}
			else if (status[position].equalsIgnoreCase("DISPUTED")) {
				// A DISPUTED status shows the recheck button; the refund text takes one colour, or
				// another when the refund status is also DISPUTED.
				btnDispute.setText(refundstat[position].toString());
				txtRefund.setTextColor(Color.parseColor("#FF0000"));
				if (status[position].equalsIgnoreCase("Disputed")
						&& refundstat[position].equals("DISPUTED")) {
					txtRefund.setTextColor(Color.parseColor("#006400"));
				}
				btnRecheck.setVisibility(View.VISIBLE);
				
			}
			// Runs after the chain above: any status other than Success hides the dispute button
			// again and takes the failure colour, so only Success rows can show it.
			if(!status[position].equalsIgnoreCase("Success")){
				txtStatus.setTextColor(Color.parseColor("#FF0000"));
				btnDispute.setVisibility(View.INVISIBLE);
			}

			btnDispute.setOnClickListener(new View.OnClickListener() {

				

				// position is the final parameter captured when the row was built, so each
				// listener acts on its own row. An empty or SUCCESS refund status leads to a
				// dispute confirmation; any other, such as REFUNDED, only puts that text on the
				// button.
				public void onClick(View v) {
					
						if (status[position]
								.equalsIgnoreCase("Success") && refundstat[position].equals("")) {
							// i is set before the dialog so the task, when it runs, reads this
							// row.
							i= position;
							disputereq();

					}
						else if (status[position]
								.equalsIgnoreCase("Success") && refundstat[position].equals("SUCCESS")) {
							i= position;
							disputereq();

					}  
						
						else{
							((Button) v).setText(refundstat[position].toString());
						} 
				}
			});
			
			btnRecheck.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// Either a Disputed status or a DISPUTED refund status allows a recheck.
					if (status[position]
							.equalsIgnoreCase("Disputed")||refundstat[position].equals("DISPUTED")) {
						
						i= position;
						recheckreq();

						// This check runs as soon as the dialog is shown, before any reply
						// arrives, and reads only the adapter's own status array.
						if(status[position].equalsIgnoreCase("recharge successful"))
						{
							btnRecheck.setVisibility(View.INVISIBLE);
						}
						
					} 
				}
			});
		}
		
		return rowView;
	}


	private void disputereq()

	{
		// Dialogs are built on UserInfo.context rather than the adapter's context.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				UserInfo.context);

		// set title
		alertDialogBuilder.setTitle("Please Confirm");
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		// set dialog message
		alertDialogBuilder
				.setMessage("Are you sure to Dispute?")
				.setCancelable(false)
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new dispute().execute();

							}
						})
				.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}

				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();


	}
	
	private void recheckreq()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(UserInfo.context);
		builder.setTitle("Confirm Message");
		builder.setMessage("Are you sure you want Recheck?");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);

		// Here Yes is the positive button; it starts the recheck task, then dismisses the dialog.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
	    {
	       @Override
	       public void onClick(DialogInterface dialog, int which)
	       {
	    	   new recheckreq().execute();
	    	   dialog.dismiss();
	       }
	    });
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.show();
		
	}

	class dispute extends
			AsyncTask<Void, Void, String> {

		/**
		 * Reads the body in 4096-byte chunks until read returns 0 or -1, decoding each chunk on
		 * its own with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {

			InputStream in = entity.getContent();

			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));

			}

			return out.toString();

		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(UserInfo.context);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			// Values come from row i as it stands when the task runs and are inserted into the
			// query without URL encoding.
			String url2 = UserInfo.COMMON_URL + "DisputeRaiseTicket.asmx/RaiseTicket?TX_ID="
		            + transid[i] + "&MOBILE_NO="
					+ mobno[i] + "&STATUS="
					+ status[i] + "&CCID="
					+ UserInfo.CCId + "&REQUEST_DATE="
					+ date[i] + "&Statement_ID="
					+ statmentid[i];
    
			
			
	// Only spaces are escaped, so a space between date and time becomes %20; other characters are
	// sent as they are.
	url2 = url2.replaceAll(" ", "%20");
					
			
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();

			HttpGet httpGet = new HttpGet(url2);

			try {
				// On any failure, the exception message is returned in place of the body. A
				// message that is not JSON then ends in the Record Not Found toast, and a null
				// message gives the administrator toast.
				HttpEntity entity = httpClient.execute(httpGet, localContext).getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				return e.getLocalizedMessage();
			}
			return text;

		}

		/**
		 * Expects a JSON array of objects, each with Status, TX_ID, Operator_ref and Date. An
		 * empty array shows Wrong Response; a reply that is not an array, or a missing key, throws
		 * and is reported as Record Not Found.
		 */
		protected void onPostExecute(String result) {

			if (result != null) {
				JSONArray jArray;
				try {
					
					jArray = new JSONArray(result);
					if (jArray.length() == 0) {

						Toast.makeText(UserInfo.context,
								"Wrong Response",
								Toast.LENGTH_LONG).show();
					} else {
						// One dialog opens per element, so a two-element reply stacks two dialogs;
						// this loop's i hides the static row index.
						for (int i = 0; i < jArray.length(); i++) {

				            JSONObject obj = jArray.getJSONObject(i);
				            
				            String msg = String.format("Status: %s\nTrans ID:%s\nOper. ref:%s\nDate%s", 

				      		obj.getString("Status"),

				      		obj.getString("TX_ID"),

				      		obj.getString("Operator_ref"),

				      		obj.getString("Date"));

			        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserInfo.context);
			     Log.e("Message", msg);
			     // set title
			     alertDialogBuilder.setTitle("Please Confirm");
			     alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			     // set dialog message
			     alertDialogBuilder
			         .setMessage(msg)
			         .setCancelable(false)
			         .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog,int id) {
			           
			          }
			         })
			         .setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog,int id) {
			           
			          }
			         });

			     // create alert dialog
			     AlertDialog alertDialog = alertDialogBuilder.create();

			        // show alert
			        alertDialog.show();
			        
						}
					}
				} catch (Exception e) {
					
					Toast.makeText(
							UserInfo.context,
							"Record Not Found" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(UserInfo.context,
						"Error contact Administrator",
						Toast.LENGTH_LONG).show();
			}
			// Reached on every path, because the parse errors above are caught.
			pDialog.dismiss();
		}

	}
	
	
	/**
	 * Follows the same flow as dispute, but calls CheckDisputeStatus, returns the body directly
	 * instead of storing it in text, and its dialog's Ok button hides btnRecheck.
	 */
	class recheckreq extends AsyncTask<Void, Void, String>{
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {

			InputStream in = entity.getContent();

			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));

			}return out.toString();
			
		}
		
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(UserInfo.context);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Built the same way as the dispute query, from row i as it stands when the task runs,
			// with only spaces escaped below.
			String url1 = UserInfo.COMMON_URL
					+ "DisputeRaiseTicket.asmx/CheckDisputeStatus?TX_ID="
					+ transid[i] + "&MOBILE_NO="
					+ mobno[i] + "&STATUS="
					+ status[i] + "&CCID="
					+ UserInfo.CCId + "&REQUEST_DATE="
					+ date[i] + "&Statement_ID="
					+ statmentid[i];

			url1 = url1.replaceAll(" ", "%20");

			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();

			HttpGet httpGet = new HttpGet(url1);


			try {
				HttpEntity entity = httpClient.execute(httpGet, localContext).getEntity();
				
				return getASCIIContentFromEntity(entity);			
			} catch (Exception e) {
				return e.getLocalizedMessage();
			}
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				JSONArray jArray;
				try {
					// The same reply shape and error toasts as dispute apply here.
					jArray = new JSONArray(result);
					if (jArray.length() == 0) {
						Toast.makeText(UserInfo.context, "Wrong Reponse",
								Toast.LENGTH_LONG).show();
					} else {
						for (int i = 0; i < jArray.length(); i++) {

				            JSONObject obj = jArray.getJSONObject(i);
				            		String msgrecheck = String.format("Status: %s\nTrans ID:%s\nOper. ref:%s\nDate%s", 
                                                   obj.getString("Status"),
                                                   obj.getString("TX_ID"),
                                                   obj.getString("Operator_ref"),
                                                   obj.getString("Date"));
				            		obj.getString("Status");
					     
				                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserInfo.context);
					                
					               	alertDialogBuilder.setTitle("Message");
					               	alertDialogBuilder.setIcon(R.drawable.ic_launcher);
					               	  
					                alertDialogBuilder
					                .setMessage(msgrecheck)
					                .setCancelable(false)
					                .setNegativeButton("Ok",
					                                new DialogInterface.OnClickListener() {
					                                    public void onClick(
					                                                        DialogInterface dialog,
					                                                        int id) {
					                                        
					                                       // Hides whichever button btnRecheck holds when Ok is
					                                       // tapped, which is the recheck button of the row
					                                       // getView built most recently.
					                                       btnRecheck.setVisibility(View.GONE);
					                                    }

					                                });

					                AlertDialog alertDialog = alertDialogBuilder
					                                .create();

					                // show alert
					                alertDialog.show();
					               
		                }
						}
				} catch (Exception e) {
					Toast.makeText(UserInfo.context, "Record Not Found" +e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(UserInfo.context,
						"Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			// Reached on every path, as in dispute.
			pDialog.dismiss();
		}		 	
	}
}
