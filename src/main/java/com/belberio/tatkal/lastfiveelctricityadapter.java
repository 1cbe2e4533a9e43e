/*
 * Renders one electricity transaction row for each entry of parallel string arrays: status, date,
 * company, amount, transaction id, customer name, unit, consumer number and mobile number. The
 * superclass receives the status array, which fixes the row count, and getView reads every other
 * array at the same position. Each of those arrays must be at least that long. Rows alternate in
 * shade, the date is reprinted with a short month name, and the status colour depends on a
 * case-insensitive Success check.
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

import com.belberio.tatkal.common.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lastfiveelctricityadapter extends ArrayAdapter<String> {

    String[] amount;
    String[] company;
    String[] status;
    String[] unit;
    String[] cname;
    String[] mobno,cnumber,trnxid;
    String[] date;
    /**
     * Only used in getView to get the layout inflater service.
     */
    private final Context context;
    Button btnDispute;
    ProgressDialog pDialog;
    Activity ac;

    public static int i = 0;
    /**
     * Built once, when this field is initialised during construction. It captures UserInfo.CCId at
     * that moment, and later changes to CCId do not alter it.
     */
    String url = UserInfo.COMMON_URL
            + "GPRSMobileLastTrans.asmx/MobileLastTrans?"
            + "CCID=" + UserInfo.CCId;

    public lastfiveelctricityadapter(Activity ac, Context context, String[] status,
                                     String[] date, String[] company, String[] amount, String[] unit,
                                     String[] cname,
                                     String[] mobno, String[] cnumber,String[] trnxid) {
        super(context, R.layout.lastfiveelctricitylistitem,
                status);
        this.ac = ac;
        this.context = context;
        this.status = status;
        this.date = date;
        this.company = company;
        this.amount = amount;
        this.unit = unit;
        this.cname = cname;
        this.mobno = mobno;
        this.cnumber=cnumber;
        this.trnxid=trnxid;

    }

    /**
     * Inflates a new row view every time instead of reusing convertView, hence the suppressed
     * ViewHolder lint warning. Each row is built only from the arrays at this position.
     */
    @SuppressLint("ViewHolder") @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView =
                inflater.inflate(R.layout.lastfiveelctricitylistitem,
                        parent, false);


        // alternate row background colours
        if (position % 2 == 0) {
            // Position 0 gives 0 % 2 = 0 and the lighter #FDFDFE; position 1 gives the darker
            // #E7E7E8, and the pattern repeats down the list.
            rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));

        } else {
            rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));

        }

        TextView txtstatus = (TextView) rowView.findViewById(R.id.txtstatus);
        TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
        TextView txtoperator = (TextView) rowView.findViewById(R.id.txtoperator);
        TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
        TextView txttransid = (TextView) rowView.findViewById(R.id.txttransid);
        // In this layout, txtbalance shows the cname array and txtdetail shows the unit array.
        TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
        TextView txtdetail = (TextView) rowView.findViewById(R.id.txtdetail);
        TextView txtcnumber = (TextView) rowView.findViewById(R.id.txtcnumber);
        TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);

        // When status is null at this position, all text views keep their layout defaults, but the
        // background shade is still applied.
        if (status[position] != null) {
            txtstatus.setText(status[position]);
            txtoperator.setText(company[position]);
            txtamount.setText(amount[position]);
            txttransid.setText(trnxid[position]);
            txtbalance.setText(cname[position]);
            txtdetail.setText(unit[position]);
            txtcnumber.setText(cnumber[position]);
            txtmobno.setText(mobno[position]);

            // Splits on a single space and keeps the first piece, so any time after the date is
            // dropped. Text without a space is kept whole.
            String[] d = date[position].split(" ");

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy");

            String tem1 =d[0].toString().trim();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MMM-yyyy");

            // The kept text must match dd/MM/yyyy; for example, day 12 of month 03 is reprinted as
            // 12-Mar and then the year, with the month name from the default locale. On a parse
            // failure the stack trace is printed and txtdate keeps its layout text.
            try {
                Date date = dateFormat.parse(tem1);
                txtdate.setText( formatter.format(date));

            } catch (Exception e) {

                e.printStackTrace();
            }
            // Success in any letter case gives green #006400. Every other status, empty included,
            // gives red #FF0000.
            if (status[position].equalsIgnoreCase("Success")) {
                txtstatus.setTextColor(Color.parseColor("#006400"));
            } else {
                txtstatus.setTextColor(Color.parseColor("#FF0000"));
            }


        }


        return rowView;

    }
}
