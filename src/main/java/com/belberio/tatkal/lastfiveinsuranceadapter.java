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

public class lastfiveinsuranceadapter extends ArrayAdapter<String> {

    String[] amount;
    String[] company;
    String[] status;
    String[] policyno;
    String[] statmentid;
    String[] mobno;
    String[] date;
    private final Context context;
    Button btnDispute;
    ProgressDialog pDialog;
    Activity ac;

    public static int i = 0;


    public lastfiveinsuranceadapter(Activity ac, Context context, String[] Month,
                                    String[] sdate, String[] com, String[] amt, String[] reffNo,
                                    String[] actbal,
                                    String[] mcon) {
        super(context, R.layout.lastfiveinsurancelistitem,
                Month);
        this.ac = ac;
        this.context = context;
        this.status = Month;
        this.date = sdate;
        this.company = com;
        this.policyno = reffNo;
        this.amount = amt;
        this.statmentid = actbal;
        this.mobno = mcon;

    }

    @SuppressLint("ViewHolder") @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView =
                inflater.inflate(R.layout.lastfiveinsurancelistitem,
                        parent, false);


        // alternate row background colours
        if (position % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));

        } else {
            rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));

        }

        TextView t1 = (TextView) rowView.findViewById(R.id.txtstatus);
        TextView t2 = (TextView) rowView.findViewById(R.id.txtdate);
        TextView t3 = (TextView) rowView.findViewById(R.id.txtoperator);
        TextView t4 = (TextView) rowView.findViewById(R.id.txtamount);
        TextView t5 = (TextView) rowView.findViewById(R.id.txtbalance);
        TextView t6 = (TextView) rowView.findViewById(R.id.txtdetail);
        TextView t7 = (TextView) rowView.findViewById(R.id.txtmobno);

        if (status[position] != null) {
            t1.setText(status[position]);
            t4.setText(amount[position]);
            t3.setText(company[position]);
            t5.setText(statmentid[position]);
            t6.setText(policyno[position]);
            t7.setText(mobno[position]);

            String[] d = date[position].split(" ");

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy");

            String tem1 =d[0].toString().trim();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MMM-yyyy");

            try {
                Date date = dateFormat.parse(tem1);
                t2.setText( formatter.format(date));

            } catch (Exception e) {

                e.printStackTrace();
            }
            if (status[position].equalsIgnoreCase("Success")) {
                t1.setTextColor(Color.parseColor("#006400"));
            } else {
                t1.setTextColor(Color.parseColor("#FF0000"));
            }


        }


        return rowView;

    }
}
