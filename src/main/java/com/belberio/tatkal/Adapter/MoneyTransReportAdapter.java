/*
 * Draws each row of a money transfer report by inflating a new row view and copying the entry's
 * text fields into it. Four money values are parsed as floats and shown with two decimals. Even
 * rows get a white background.
 */
package com.belberio.tatkal.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belberio.tatkal.Json.MoneyTransReportPojo;
import com.belberio.tatkal.R;

import java.util.List;

public class MoneyTransReportAdapter extends ArrayAdapter<MoneyTransReportPojo>
{
	private final Context context;
	/**
	 * The same list given to ArrayAdapter; getView reads it by position.
	 */
	List<MoneyTransReportPojo> list;

	public MoneyTransReportAdapter(Context context,List<MoneyTransReportPojo> list)
	{
		super(context, R.layout.adapter_money_trans_report ,list);
        this.context = context;
		this.list = list;


	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//LAYOUT WE INFLATE FROM.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//GETTING LOADED ROWVIEW XML USING INFLATER OBJECT.
		View rowView = inflater.inflate(R.layout.adapter_money_trans_report, parent, false);


		final TextView txtOwnerName = (TextView) rowView.findViewById(R.id.txtOwnerName);
		final TextView txtStatus = (TextView) rowView.findViewById(R.id.txtStatus);
		final TextView txtAddl = (TextView) rowView.findViewById(R.id.txtAddl);
		final TextView txtOpBal = (TextView) rowView.findViewById(R.id.txtOpBal);
		final TextView txtClosBal = (TextView) rowView.findViewById(R.id.taxtClosBal);
		final TextView txtAmt = (TextView) rowView.findViewById(R.id.txtAmt);
		final TextView txtDisAmt = (TextView) rowView.findViewById(R.id.txtDisAmt);
		final TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		final TextView txtTransId = (TextView) rowView.findViewById(R.id.txttransid);
		final TextView txtReason = (TextView) rowView.findViewById(R.id.txtReson);
		final TextView txtId = (TextView) rowView.findViewById(R.id.txtId);
		

		MoneyTransReportPojo	dwonlist=new MoneyTransReportPojo();

		dwonlist=list.get(position);
		txtOwnerName.setText(dwonlist.getCcname());
		txtStatus.setText(dwonlist.getSTATUS());
		txtAddl.setText(dwonlist.getADDLESS());
		// String.valueOf turns the transaction ID into text before it is set.
		txtTransId.setText(String.valueOf(dwonlist.getTRANSACTIONID()));
		txtReason.setText(dwonlist.getTransDesc());
		txtId.setText(dwonlist.getCHANNELPARTNERREFID());
		txtdate.setText(dwonlist.getDOC());

		// Each value is parsed as a float and shown with two decimals, so "1500.5" shows as
		// "1500.50". Fields are filled in order, so one bad or null value leaves it and every
		// field after it blank.
		try {
			txtOpBal.setText(String.format("%.02f", Float.parseFloat(dwonlist.getOpBal())));
			txtClosBal.setText(String.format("%.02f", Float.parseFloat(dwonlist.getCLBAL())));
			txtAmt.setText(String.format("%.02f", Float.parseFloat(dwonlist.getAMOUNT())));
			txtDisAmt.setText(String.format("%.02f", Float.parseFloat(dwonlist.getDISCOUNTAMT())));
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only even rows are painted white; odd rows keep the layout's own background.
		if (position % 2 == 0)
		{
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}

		return rowView;
	}

}
