/*
 * Draws each row of a wallet-to-wallet transfer report by inflating a new row view per entry and
 * copying the text fields into it. Opening balance, closing balance and amount are shown with two
 * decimals. Even rows get a white background.
 */
package com.belberio.tatkal.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belberio.tatkal.Json.WalletToWalletReportPojo;
import com.belberio.tatkal.R;

import java.util.List;

public class WalletToWalletReportAdapter extends ArrayAdapter<WalletToWalletReportPojo> {
	private final Context context;
	/**
	 * Shared with ArrayAdapter through the constructor; getView reads it by position.
	 */
	List<WalletToWalletReportPojo> list;

	public WalletToWalletReportAdapter(Context context, List<WalletToWalletReportPojo> list) {
		super(context, R.layout.adapter_wallet_wallet_report, list);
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
		View rowView = inflater.inflate(R.layout.adapter_wallet_wallet_report, parent, false);

		final TextView txtOwnerName = (TextView) rowView.findViewById(R.id.txtOwnerName);
        final TextView txtTrans = (TextView) rowView.findViewById(R.id.txtTrans);
		final TextView txtDate = (TextView) rowView.findViewById(R.id.txtdate);
		final TextView txtOpBal = (TextView) rowView.findViewById(R.id.txtOpBal);
		final TextView txtClosBal = (TextView) rowView.findViewById(R.id.taxtClosBal);
		final TextView txtAmt = (TextView) rowView.findViewById(R.id.txtamount);
		final TextView txtTransId = (TextView) rowView.findViewById(R.id.txttransid);
		final TextView txtReason = (TextView) rowView.findViewById(R.id.txtReson);

		// The new object is replaced at once by the list entry at this position.
		WalletToWalletReportPojo dwonlist = new WalletToWalletReportPojo();
		dwonlist = list.get(position);
		txtOwnerName.setText(dwonlist.getCCOWNERNAME());
		txtDate.setText(dwonlist.getDATE());
        txtTrans.setText(dwonlist.getTRANSFERTO());
		txtTransId.setText(dwonlist.getTRANSID());
		txtReason.setText(dwonlist.getREASON());

		// Parsed in order: if the opening balance fails, the closing balance and amount stay blank
		// too. A value of "250" shows as "250.00".
		try {
			txtOpBal.setText(String.format("%.02f",Float.parseFloat(dwonlist.getOPENINGBAL())));
			txtClosBal.setText(String.format("%.02f",Float.parseFloat(dwonlist.getCLOSINGBAL())));
			txtAmt.setText(String.format("%.02f", Float.parseFloat( dwonlist.getAMOUNT())));

		} catch (Exception e) {
			e.printStackTrace();
		}

        // Only even rows are painted white; odd rows keep the layout's own background.
        if (position % 2 == 0) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        return rowView;
    }

}
