/*
 * Draws each row of a recharge transaction report with striped backgrounds, formatted date, status
 * and refund text, colours, and two buttons. The dispute button is shown for successful rows and
 * sends a dispute through DisputeAsync. The recheck button is shown for disputed rows; after a
 * confirm dialog it sends a status recheck through RecheckComplaintStatusAsync. Both tasks report
 * back to the adapter's context cast to IDispute. The static progress dialog is shown once a
 * request starts. The row data and button fields are overwritten each time getView runs, so click
 * handlers work from final copies made for their own row.
 */
package com.belberio.tatkal.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belberio.tatkal.Async.DisputeAsync;
import com.belberio.tatkal.Async.RecheckComplaintStatusAsync;
import com.belberio.tatkal.Interface.IDispute;
import com.belberio.tatkal.Json.ReportPojo;
import com.belberio.tatkal.R;
import com.belberio.tatkal.common.UserInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class DisputeRequestAdapter extends ArrayAdapter<ReportPojo>
{
	Context context;
	List<ReportPojo> list;
	public static int i;
	private DisputeRequestAdapter adapter;
	/**
	 * Both fields are replaced on each getView call, so they hold the buttons of the row built
	 * most recently, not always those of the tapped row.
	 */
	Button btnDispute,btnRecheck;
	/**
	 * Static, so code outside the adapter can reach the dialog. Building a new adapter replaces
	 * the dialog held here.
	 */
	public static ProgressDialog AdapterDialog;
	
	String text=null;
	/**
	 * Reassigned to the current row in getView. The listeners capture their own final copy because
	 * this field changes as other rows are drawn.
	 */
	ReportPojo dwonlist=new ReportPojo();
	public DisputeRequestAdapter(Context context,List<ReportPojo> list)
	{
		super(context, R.layout.message_list_choice,list);
        this.context = context;
		this.list = list;
		
		adapter = this;
		// Made once per adapter, not per row drawn, so the dialog a tap shows is the one the
		// activity's getDisputeResponse dismisses.
		AdapterDialog = new ProgressDialog(getContext());
		AdapterDialog.setMessage("Please wait..");
		AdapterDialog.setIndeterminate(true);
		AdapterDialog.setCancelable(false);
	}
	
	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		//LAYOUT WE INFLATE FROM.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//GETTING LOADED ROWVIEW XML USING INFLATER OBJECT.
		View rowView = inflater.inflate(R.layout.message_list_choice, parent, false);
		
		dwonlist=list.get(position);
		
		// Even positions get the light shade and odd positions the darker one, which gives striped
		// rows.
		if (position % 2 == 0)
		{

			rowView.setBackgroundColor(Color.parseColor( "#FDFDFE"));
		}
		else
		{
			rowView.setBackgroundColor(Color.parseColor( "#E7E7E8"));
		}
		
		final TextView txtStatus = (TextView) rowView.findViewById(R.id.txtstatus);
		final TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		final TextView txtoperator = (TextView) rowView.findViewById(R.id.txtoperator);
		final TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		final TextView txtTransId = (TextView) rowView.findViewById(R.id.txttransid);
		final TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		final TextView txtDeatail = (TextView) rowView.findViewById(R.id.txtdetail);
		final TextView txtRefund = (TextView) rowView.findViewById(R.id.txtrefund);
		final TextView txtMobNo = (TextView) rowView.findViewById(R.id.txtmobno);
		btnDispute = (Button) rowView.findViewById(R.id.btn_dispute);
        btnRecheck = (Button) rowView.findViewById(R.id.btn_recheck);

		btnDispute.setTag(position);

		// Both buttons start hidden; only the status checks below make one visible.
		btnDispute.setVisibility(View.INVISIBLE);
		btnRecheck.setVisibility(View.INVISIBLE);

		// A row with a null status keeps its empty layout text and gets no button listeners.
		if(dwonlist.getStatus()!=null)
		{
			try {

				// A refunded row shows REFUNDED as its status. A null refund status throws here;
				// the catch leaves both the status and refund texts unset.
				if (dwonlist.getRefundStat().equals("REFUNDED")) {

					txtStatus.setText(dwonlist.getRefundStat());

				} else {
					txtStatus.setText(dwonlist.getStatus());
				}

				// An empty refund status falls back to showing the transaction status in the
				// refund column.
				if(dwonlist.getRefundStat().equals("")){
					txtRefund.setText(dwonlist.getStatus());
				}else {
					txtRefund.setText(dwonlist.getRefundStat());
				}

			}catch (Exception e){}
			txtoperator.setText(dwonlist.getOPEARTOR());
			txtamount.setText(dwonlist.getTRANSAMOUNT());
			txtTransId.setText(dwonlist.getTxId());
			txtbalance.setText(dwonlist.getAmountAfterTrans());
			txtDeatail.setText(dwonlist.getStatusDetail());
			txtMobNo.setText(dwonlist.getMobileNo());

			// Doc is split on spaces and only the first part is parsed, as dd/MM/yyyy. That part
			// is shown as dd-MMM-yyyy, with the month as a short name. If parsing fails, the date
			// field is left blank.
			String arraySpilt[] =dwonlist.getDoc().split(" ");
			SimpleDateFormat spf=new SimpleDateFormat("dd/MM/yyyy");
            String date11=arraySpilt[0].toString().trim();
            SimpleDateFormat spf_fin=new SimpleDateFormat("dd-MMM-yyyy");

			try {
				txtdate.setText(spf_fin.format(spf.parse(date11)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Success with no refund status: green status text and a visible DISPUTE button.
			if((dwonlist.getStatus().equalsIgnoreCase("Success")) && (dwonlist.getRefundStat().equals(""))){
				txtStatus.setTextColor(Color.parseColor("#006400"));
				btnDispute.setVisibility(View.VISIBLE);
				btnDispute.setText("DISPUTE");
			}else if ((dwonlist.getStatus().equalsIgnoreCase("Success")) && !(dwonlist.getRefundStat()=="")){

				// Success with some refund status: the button is labelled with that refund status,
				// and the refund text is coloured orange or green for REFUNDED or SUCCESS.
				btnDispute.setText(dwonlist.getRefundStat().toString());
				txtStatus.setTextColor(Color.parseColor("#006400"));

				if((dwonlist.getStatus().equalsIgnoreCase("Success")) && (dwonlist.getRefundStat().equals("REFUNDED")))
				{
					txtRefund.setTextColor(Color.parseColor("#FF8C00"));
					btnDispute.setVisibility(View.GONE);

				}else if((dwonlist.getStatus().equalsIgnoreCase("Success")) && (dwonlist.getRefundStat().equals("SUCCESS"))){

					txtRefund.setTextColor(Color.parseColor("#006400"));
				}

				// Runs after the inner checks, so the button ends up visible for every refund
				// status in this branch.
				btnDispute.setVisibility(View.VISIBLE);

			}else if (dwonlist.getStatus().equalsIgnoreCase("DISPUTED")){

				// Disputed rows: the button takes the refund status as its label, the refund text
				// is red (or green when the refund status is also DISPUTED), and the recheck
				// button appears.
				btnDispute.setText(dwonlist.getRefundStat().toString());
				txtRefund.setTextColor(Color.parseColor("#FF0000"));

				if((dwonlist.getStatus().equalsIgnoreCase("Disputed")) && (dwonlist.getRefundStat().equals("DISPUTED"))){

					txtRefund.setTextColor(Color.parseColor("#006400"));
				}

				btnRecheck.setVisibility(View.VISIBLE);
			}

			// Any status other than success ends up in red with the dispute button hidden. This
			// overrides the branches above, so disputed rows keep only the recheck button.
			if (!dwonlist.getStatus().equalsIgnoreCase("Success")) {
				txtStatus.setTextColor(Color.parseColor("#FF0000"));
                btnDispute.setVisibility(View.INVISIBLE);
			}

			final ReportPojo finalDwonlist = dwonlist;
			btnDispute.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

					   // The conditions are checked again on click. Only unrefunded rows, or rows
					   // with refund status SUCCESS, send a dispute; others just relabel the
					   // button. The tapped button is hidden first so a second tap doesn't send again.
					   if((finalDwonlist.getStatus().equalsIgnoreCase("Success")) && (finalDwonlist.getRefundStat().equals("") || (finalDwonlist.getRefundStat().equals("SUCCESS")))){
						   v.setVisibility(View.GONE);
						   DisputeRequest(finalDwonlist.getTxId(),finalDwonlist.getMobileNo(), finalDwonlist.getStatus() ,finalDwonlist.getREQUESTDATE(), finalDwonlist.getStatementId());
						   AdapterDialog.show();
					   }else {
						   ((Button) v).setText(finalDwonlist.getRefundStat().toString());
					   }

                   }
               }
			);


			final ReportPojo finalDwonlist1 = dwonlist;
			btnRecheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Recheck is offered when either the status or the refund status is disputed,
					// and asks for a yes/no confirmation first.
					if (finalDwonlist1.getStatus().equalsIgnoreCase("Disputed") || (finalDwonlist1.getRefundStat().equals("DISPUTED"))) {

						// The dialog is built on UserInfo.context rather than on the adapter's own
						// context.
						AlertDialog.Builder dialog = new AlertDialog.Builder(UserInfo.context);
						dialog.setTitle("Confirm Message");
						dialog.setMessage("Are you sure you want Recheck?");
						dialog.setIcon(R.drawable.ic_launcher);
						dialog.setCancelable(false);
						dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								RecheckRequest(finalDwonlist1.getTxId(), finalDwonlist1.getMobileNo(), finalDwonlist1.getStatus(), finalDwonlist1.getREQUESTDATE(), finalDwonlist1.getStatementId());
								AdapterDialog.show();
							}
						});
						dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						dialog.show();
						// Checked straight after the dialog is shown, before the user answers. It
						// acts on whichever button the btnRecheck field holds at that moment.
						if (finalDwonlist1.getStatus().equalsIgnoreCase("recharge successful")) {
							btnRecheck.setVisibility(View.INVISIBLE);
						}
					}

				}
			});


		}

		return rowView;
	}

	/**
	 * Sends the row's transaction details plus UserInfo.CCId to DisputeAsync. The adapter's
	 * context must implement IDispute, or the cast throws ClassCastException before the task
	 * starts.
	 */
	private void DisputeRequest(String TxId, String mobileNo, String status, String REQUESTDATE, String statementId)
	{
		DisputeAsync disputeAsync = new DisputeAsync();
		disputeAsync.delegate = (IDispute) context;

            disputeAsync.execute(TxId, mobileNo, status, UserInfo.CCId,REQUESTDATE,statementId);


		// Hides the recheck button held in the field, which belongs to the last row built.
		btnRecheck.setVisibility(View.GONE);
	}


	/**
	 * Same arguments and delegate as DisputeRequest, but it starts the recheck task and leaves
	 * both buttons as they are.
	 */
	private void RecheckRequest(String TxId, String mobileNo, String status, String REQUESTDATE, String statementId)
	{
		RecheckComplaintStatusAsync recheckComplaintStatusAsync = new RecheckComplaintStatusAsync();
		recheckComplaintStatusAsync.delegate = (IDispute) context;

		recheckComplaintStatusAsync.execute(TxId, mobileNo, status, UserInfo.CCId,REQUESTDATE,statementId);

	}

}
