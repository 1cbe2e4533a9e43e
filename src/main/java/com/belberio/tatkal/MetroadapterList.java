/*
 * Binds a list of records, held as parallel string arrays, to rows. Each row shows status,
 * company, amount, policy number, mobile number and a reformatted date, on alternating
 * backgrounds, with a status colour that sets Success apart from other values. Every getView call
 * inflates a new row, and rows with a null status keep the layout's default text.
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
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MetroadapterList extends  ArrayAdapter<String> {

public static int i;
Activity ac;
private final Context context;
String[] status;
String[] date;
String[] company;
String[] policyno;
String[] amount;
String[] statmentid;
String[] mobno;
String[] transid;

Button btnDispute;
ProgressDialog pDialog;

public MetroadapterList(Activity activity, Context context,
									String[] StatusList, String[] RequestDateList,
									String[] CompanyList, String[] AmountList, String[] PolicyList,String[] statment,String[] mobnolist,String[] transIDList) {

// StatusList backs the adapter, so its length sets the row count; the other arrays are read at the
// same positions and must be at least that long.
super(context, R.layout.activity_metroadapter_list, StatusList);
ac=activity;
this.context = context;
this.status = StatusList;
this.date = RequestDateList;
this.company = CompanyList;
this.amount = AmountList;
this.policyno=PolicyList;
this.statmentid=statment;
this.mobno=mobnolist;
this.transid=transIDList;

}

@SuppressLint("ViewHolder")
public View getView(final int position, View convertView, ViewGroup parent) {
LayoutInflater inflater = (LayoutInflater) context
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is not reused; each call inflates a new row.
		View rowView = inflater.inflate(R.layout.activity_metroadapter_list,
											parent, false);
		// Even positions get the first background and odd positions the second.
		if (position % 2 == 0) {
			rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));
		} else {
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
		}

		TextView txtStatus = (TextView) rowView.findViewById(R.id.txtstatus);
		TextView txtRequestDate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txtcompanyname = (TextView) rowView
												.findViewById(R.id.txtoperator);
		TextView txtAmount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txtPolicyNo = (TextView) rowView
												.findViewById(R.id.txtdetail);
		TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);
		
		if (status[position] != null) {
		txtStatus.setText(status[position]);
		txtcompanyname.setText(company[position]);
		txtAmount.setText(amount[position]);
		txtPolicyNo.setText(policyno[position]);
		txtmobno.setText(mobno[position]);
		
		// Only the text before the first space is parsed as dd/MM/yyyy and shown as dd-MMM-yyyy;
		// on a parse error the date view keeps its layout text.
		String oldstr = date[position];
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
		
		// The comparison ignores case, so SUCCESS or success also take the success colour; every
		// other status takes the other colour.
		if (status[position].equalsIgnoreCase("Success")) {
			txtStatus.setTextColor(Color.parseColor("#006400"));  
		}else{
			txtStatus.setTextColor(Color.parseColor("#FF0000"));
		}
					
		}
							
return rowView;
}
}
