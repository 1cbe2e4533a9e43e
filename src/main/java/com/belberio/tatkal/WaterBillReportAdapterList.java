/*
 * Renders one water-bill report row for each entry of a set of parallel string arrays: status,
 * date, company, amount, statement id, policy number and mobile number. The superclass is given
 * the status array, so that array sets the row count, and getView reads every other array at the
 * same position. Each of those arrays must therefore be at least as long as status. Rows alternate
 * between two background shades. The date is shown in a short-month form, and the status text is
 * coloured by whether it reads Success.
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

public class WaterBillReportAdapterList extends ArrayAdapter<String> {

    String[] amount;
    String[] company;
    String[] status;
    String[] policyno;
    String[] statmentid;
    String[] mobno;
    String[] date;
    /**
     * Used in getView to get the layout inflater service.
     */
    private final Context context;
    Button btnDispute;
    ProgressDialog pDialog;
    Activity ac;

    public static int i = 0;


    public WaterBillReportAdapterList(Activity ac, Context context, String[] status,
                                      String[] date, String[] company, String[] amount, String[] policyno,
                                      String[] statmentid,
                                      String[] mobno) {
        super(context, R.layout.activity_water_bill_report_adapter_list,
                status);
        this.ac = ac;
        this.context = context;
        this.status = status;
        this.date = date;
        this.company = company;
        this.policyno = policyno;
        this.amount = amount;
        this.statmentid = statmentid;
        this.mobno = mobno;

    }

    /**
     * Inflates a fresh row on every call instead of reusing convertView, which is why the
     * ViewHolder lint check is suppressed. Because no row is reused, nothing set for an earlier
     * position can carry over into this one.
     */
    @SuppressLint("ViewHolder") @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView =
                inflater.inflate(R.layout.activity_water_bill_report_adapter_list,
                        parent, false);


        // alternate row background colours
        if (position % 2 == 0) {
            // Even positions get the lighter shade and odd ones the darker; for example, position
            // 3 gives 3 % 2 = 1 and so #E7E7E8.
            rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));

        } else {
            rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));

        }

        TextView txtStatus = (TextView) rowView.findViewById(R.id.txtstatus);
        TextView txtDate = (TextView) rowView.findViewById(R.id.txtdate);
        TextView txtOperator = (TextView) rowView.findViewById(R.id.txtoperator);
        TextView txtAmount = (TextView) rowView.findViewById(R.id.txtamount);
        TextView txtBalance = (TextView) rowView.findViewById(R.id.txtbalance);
        TextView txtDetail = (TextView) rowView.findViewById(R.id.txtdetail);
        TextView txtMobNo = (TextView) rowView.findViewById(R.id.txtmobno);

        // A null status leaves every text view with its layout default text, though the row still
        // gets its background shade.
        if (status[position] != null) {
            txtStatus.setText(status[position]);
            txtAmount.setText(amount[position]);
            txtOperator.setText(company[position]);
            // In this layout the txtbalance view shows the statement id and txtdetail shows the
            // policy number.
            txtBalance.setText(statmentid[position]);
            txtDetail.setText(policyno[position]);
            txtMobNo.setText(mobno[position]);

            // Only the text before the first space is kept, so a date followed by a time keeps
            // just the date. A value with no space is used whole.
            String[] d = date[position].split(" ");

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy");

            String inputText =d[0].toString().trim();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MMM-yyyy");

            // The kept text must match dd/MM/yyyy and is reprinted with a short month name from
            // the default locale, so day 05 of month 11 becomes 05-Nov and then the year. If
            // parsing fails, the stack trace is printed and the date view keeps its layout text.
            try {
                Date date = dateFormat.parse(inputText);
                txtDate.setText( formatter.format(date));

            } catch (Exception e) {

                e.printStackTrace();
            }
            // The comparison ignores case, so any casing of Success turns the status green. Every
            // other value, including an empty string, turns it red.
            if (status[position].equalsIgnoreCase("Success")
                    || status[position].equalsIgnoreCase("SUCCESS")) {
                txtStatus.setTextColor(Color.parseColor("#006400"));
            } else {
                txtStatus.setTextColor(Color.parseColor("#FF0000"));
            }


        }


        return rowView;

    }
}
