/*
 * Binds one last_landline_list row for each entry of parallel string arrays that describe landline
 * bill transactions, and the status array sets the row count. Each row gets an alternating
 * background, a reformatted date, the part of the mobile field before its hyphen, and a status
 * coloured green or red.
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

import com.belberio.tatkal.common.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * @category LastFiveLandlineAdapter
 *           extends ArrayAdapter<String>
 * 
 */
public class LastFiveLandlineAdapter extends ArrayAdapter<String> {

	// Declaration Section
	private final Context context;
	public static int i = 0;
	String[] status, date, transid, operator, amount, balance, detail, mobno,
			statmentid, smssent, refundstat;
	ProgressDialog pDialog;
	/**
	 * Built when the adapter is created. Integer.parseInt needs UserInfo.CCId to hold a decimal
	 * integer, otherwise construction throws NumberFormatException.
	 */
	String url = UserInfo.COMMON_URL
			+ "GPRSTelephoneBillLastTrans.asmx/TelephoneBillLastTrans?CCID="
			+ Integer.parseInt(UserInfo.CCId);
	Activity ac;

	public LastFiveLandlineAdapter(Activity ac, Context context, String[] status,
			String[] date, String[] operator, String[] amount,
			String[] transid, String[] balance, String[] detail,
			String[] refundstat, String[] mobno) {
		// Passing status makes the row count equal status.length. Every other array that is read
		// must be at least as long, or getView indexes past its end.
		super(context, R.layout.landline_list, status);
		this.ac = ac;
		this.context = context;
		this.status = status;
		this.date = date;
		this.operator = operator;
		this.amount = amount;
		this.transid = transid;
		this.balance = balance;
		this.detail = detail;
		this.refundstat = refundstat;
		this.mobno = mobno;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is ignored, so no recycled view can
		// carry text or colour over from another position.
		View rowView = inflater.inflate(R.layout.last_landline_list, parent,
				false);

		// Alternating row background
		if (position % 2 == 0)
			rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));

		else
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));

		TextView textstatus = (TextView) rowView.findViewById(R.id.txtstatus);
		TextView textdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView textoperator = (TextView) rowView
				.findViewById(R.id.txtoperator);
		TextView textamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView texttransid = (TextView) rowView.findViewById(R.id.txttransid);
		TextView textbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView textrefund = (TextView) rowView.findViewById(R.id.txtrefund);
		TextView textmob = (TextView) rowView.findViewById(R.id.txtmobno);

		// Only the part before the first space is parsed. For example, "05/03/2016 10:22:11"
		// becomes "05/03/2016" and is then shown as "05-Mar-2016" in an English locale.
		final String[] formated_Date = date[position].split(" ");

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		// Date From String
		String mydate = formated_Date[0].toString().trim();

		SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			Date mydateused = formatter.parse(mydate);
			String finaldate = newFormat.format(mydateused);
			textdate.setText(finaldate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null status leaves every field unset except the date and the background.
		if (status[position] != null) {

			textstatus.setText(status[position]);
			textoperator.setText(operator[position]);
			textamount.setText(amount[position]);
			texttransid.setText(transid[position]);
			textbalance.setText(balance[position]);
			textrefund.setText(refundstat[position]);
			// Keeps only the text before the first hyphen, so "9876543210-Airtel" is shown as
			// "9876543210".
			final String[] formated_mob = mobno[position].split("-");
			final String mob = formated_mob[0].toString().trim();
			textmob.setText(formated_mob[0]);

			// Result Status Section
			if (status[position].equalsIgnoreCase("Success")
					|| status[position].equalsIgnoreCase("SUCCESS")) {
				textstatus.setTextColor(Color.parseColor("#006400"));
			} else {
				textstatus.setTextColor(Color.parseColor("#FF0000"));
			}

		}
		return rowView;
	}
}
