/*
 * Renders one list row per entry of several parallel string arrays, with status as the backing
 * list, so the row count equals status.length. Each row is inflated fresh, gets an alternating
 * background, and shows its status text in green when it equals "Success", ignoring case, and in
 * red otherwise.
 */
package com.belberio.tatkal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class LastFivegasAdapterListitem extends ArrayAdapter<String>{
	private final Context context;
	String[] number,status;
	public static int i;
	String[] trxid,amount,agency,mobno,reason;
	Activity ac;
	ProgressDialog pDialog ;
	public LastFivegasAdapterListitem(Activity ac,Context context, String[] status,
                                      String[] numbr, String[] operator, String[] amount, String[] details, String[] mobno) {
		// Passing status to super sets getCount to status.length, so every other array must be at
		// least that long.
		super(context, R.layout.activity_last_fivegas_adapter_listitem, status);

		this.ac=ac;
		this.context = context;
		this.status = status;
		this.number = numbr;this.agency = operator;
		this.trxid = details;
		this.amount = amount;
		this.mobno=mobno;
	}
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.activity_last_fivegas_adapter_listitem, parent, false);
		// Even positions get the lighter shade and odd positions the darker one, e.g. row 0
		// #FDFDFE and row 1 #E7E7E8.
		if(position % 2 == 0){
			rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));
		}else{
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
		}
		TextView txtstatus = (TextView) rowView.findViewById(R.id.txtstatus);
		TextView txtoperator = (TextView) rowView.findViewById(R.id.txtoperator);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView txtdetail = (TextView) rowView.findViewById(R.id.txtdetail);
		TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);

		// A null status leaves the row's text views with whatever text the layout gives them.
		if (status[position] != null) {

			txtmobno.setText(mobno[position]);
			// The mapping is crossed: number goes into txtstatus, status into txtbalance, and
			// agency into txtoperator.
			txtstatus.setText(number[position]);
			txtamount.setText(amount[position]);
			txtdetail.setText(trxid[position]);
			txtbalance.setText(status[position]);
			txtoperator.setText(agency[position]);
			// Only the exact word "Success", in any case, is shown green; any other status,
			// including an empty one, is shown red.
			if(status[position].equalsIgnoreCase("Success")){
				txtbalance.setTextColor(Color.parseColor("#006400"));
			}else{
				txtbalance.setTextColor(Color.parseColor("#FF0000"));
			}
		}
		return rowView;
	}

}
