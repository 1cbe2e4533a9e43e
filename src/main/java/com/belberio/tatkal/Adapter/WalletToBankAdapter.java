/*
 * Draws each row of a wallet-to-bank transfer report, putting a colon before each shown value. The
 * amount and commission are shown with two decimals. The status is coloured green when it contains
 * SUCCESS and red otherwise. Each row's print button opens ViewReportForPrint with that row's
 * details as intent extras.
 */
package com.belberio.tatkal.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belberio.tatkal.Json.WalletToBankReportPojo;
import com.belberio.tatkal.MoneyTransferReport.ViewReportForPrint;
import com.belberio.tatkal.R;

import java.util.List;

public class WalletToBankAdapter extends ArrayAdapter<WalletToBankReportPojo> {
	private final Context context;
	List<WalletToBankReportPojo> list;
	/**
	 * Replaced on each getView call. The click handler works from the row it captured, not from
	 * this field.
	 */
	Button btnPrint;
	/**
	 * Holds the status of the row drawn last; it is only read within the same getView call.
	 */
	String status;

	public WalletToBankAdapter(Context context, List<WalletToBankReportPojo> list) {
		super(context, R.layout.adapter_wallet_to_bank_report2, list);
		this.context = context;
		this.list = list;

	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//LAYOUT WE INFLATE FROM.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//GETTING LOADED ROWVIEW XML USING INFLATER OBJECT.
		View rowView = inflater.inflate(R.layout.adapter_wallet_to_bank_report2, parent, false);

		final TextView txtSenderName = (TextView) rowView.findViewById(R.id.txtSenderName);
		final TextView txtReceiverName = (TextView) rowView.findViewById(R.id.txtReceiverName);
		final TextView txtDate = (TextView) rowView.findViewById(R.id.txtDate);
		final TextView txtAccNo = (TextView) rowView.findViewById(R.id.txtAccNo);
		final TextView txtAmt = (TextView) rowView.findViewById(R.id.txtAmt);
		final TextView txtComm = (TextView) rowView.findViewById(R.id.txtComm);
		final TextView txtStatus = (TextView) rowView.findViewById(R.id.txtStatus);
		final TextView txtTransId = (TextView) rowView.findViewById(R.id.txtTransId);
		final TextView txtRemark = (TextView) rowView.findViewById(R.id.txtRemark);
		final TextView txtIfscCode = (TextView) rowView.findViewById(R.id.txtIFSCcode);
		final TextView txtType = (TextView) rowView.findViewById(R.id.txtType);
		btnPrint = (Button) rowView.findViewById(R.id.btnPrint);
		WalletToBankReportPojo dwonlist = new WalletToBankReportPojo();
		dwonlist = list.get(position);

		txtType.setText(dwonlist.getPaymentType());
		// The ":%s" format puts a colon before each value, so status SUCCESS shows as ":SUCCESS",
		// and a null value shows as ":null".
		txtStatus.setText(String.format(":%s", dwonlist.getSTATUS()));
		txtTransId.setText(String.format(":%s", dwonlist.getTRANSACTIONID()));
		txtSenderName.setText(String.format(":%s", dwonlist.getSenderName()));
		txtReceiverName.setText(String.format(":%s", dwonlist.getReceiverName()));
		txtAccNo.setText(String.format(":%s", dwonlist.getAccNo()));
		txtRemark.setText(String.format(":%s", dwonlist.getTransDesc()));
		txtIfscCode.setText(String.format(":%s", dwonlist.getIFSCCode()));
		txtDate.setText(String.format("%s", dwonlist.getDoc()));

		// The tag holds the row object, though the click handler below reads the captured
		// finalDwonlist instead.
		btnPrint.setTag(list.get(position));


		// If AMOUNT fails to parse, the commission is not set either, because both sit in the same
		// try block.
		try {
			txtAmt.setText(String.format(":%.02f", Float.parseFloat(dwonlist.getAMOUNT())));
			txtComm.setText(String.format(":%.02f", Float.parseFloat(dwonlist.getDISCOUNTAMT())));

		} catch (Exception e) {
			e.printStackTrace();
		}

		status = dwonlist.getSTATUS();

		// Case-sensitive substring test: any status containing SUCCESS is green, but "Success" is
		// red. A null status throws here, outside any try block.
		if (status.contains("SUCCESS")) {
			txtStatus.setTextColor(getContext().getResources().getColor(R.color.green));

		} else {

			txtStatus.setTextColor(getContext().getResources().getColor(R.color.red));
		}


		if (position % 2 == 0) {
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}

		final WalletToBankReportPojo finalDwonlist = dwonlist;
		btnPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The print screen gets the raw, unformatted amount. Each value goes under its own
				// key, so renaming a key here changes what ViewReportForPrint receives. Commission
				// and payment type are not passed.
				Intent intent = new Intent(getContext(), ViewReportForPrint.class);
				Bundle extras = new Bundle();


				extras.putString("Date", finalDwonlist.getDoc());
				extras.putString("SendName", finalDwonlist.getSenderName());
				extras.putString("Recei", finalDwonlist.getReceiverName());
				extras.putString("Acc", finalDwonlist.getAccNo());
				extras.putString("IFSC", finalDwonlist.getIFSCCode());
				extras.putString("Amt", finalDwonlist.getAMOUNT());
				extras.putString("Tras", finalDwonlist.getTRANSACTIONID());
				extras.putString("State",finalDwonlist.getSTATUS());
				extras.putString("remark",finalDwonlist.getTransDesc());


				intent.putExtras(extras);
				context.startActivity(intent);


			}
		});

		return rowView;


	}

}
