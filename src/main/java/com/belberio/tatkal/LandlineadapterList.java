/*
 * Shows landline bill transactions as list rows built from parallel string arrays indexed by row
 * position, colouring each row and its status and showing a dispute button on successful rows.
 * Tapping that button stores the row position in the static MessageAdapterList.i and opens a
 * confirmation dialog. The inner AsyncTask reads that same shared index to build a ticket-raising
 * GET request, parses the JSON array reply and shows one dialog per entry, whose Ok recreates the
 * host activity. Dialogs and toasts are built on UserInfo.context, not on the adapter's own
 * context.
 */
package com.belberio.tatkal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandlineadapterList extends ArrayAdapter<String> {
    private final Context context;
    /**
     * Parallel arrays: entry n of every array describes the same transaction, so each must be at
     * least as long as status.
     */
    String[] status;
    String[] date;
    String[] operator;
    String[] amount;
    String[] transid;
    String[] balance;
    String[] detail;
    String[] refundstat;
    String[] smssent;
    String[] statmentid;
    String[] mobno;
    /**
     * Holds the button of the row built most recently, because each getView call overwrites it;
     * the click handler's setText also goes through this field rather than through the clicked
     * view.
     */
    Button btnDispute;
    /**
     * Integer.parseInt runs when the adapter is constructed, so a UserInfo.CCId that is not a
     * plain integer throws NumberFormatException there.
     */
    String url = UserInfo.COMMON_URL+"GPRSTelephoneBillLastTrans.asmx/TelephoneBillLastTrans?CCID=" +Integer.parseInt(UserInfo.CCId);
    Activity ac;
    ProgressDialog pDialog;

    public LandlineadapterList(Activity ac,Context context, String[] status, String[] date, String[] operator,String[] amount, String[] transid, String[] balance,String[] detail,String[] refundstat,String[] smssent,String[] statmentid,String[] mobno) {
        // status is the backing array, so the list shows status.length rows.
        super(context, R.layout.landline_list,status);
        this.ac=ac;
        this.context = context;
        this.status = status;
        this.date = date;
        this.operator = operator;
        this.amount = amount;
        this.transid = transid;
        this.balance = balance;
        this.detail = detail;
        this.refundstat = refundstat;
        this.smssent = smssent;
        this.statmentid = statmentid;
        this.mobno = mobno;
    }

    public static int i;
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not reused.
        View rowView = inflater.inflate(R.layout.message_list_choice, parent, false);

        // Even positions get the lighter shade and odd ones the grey, so position 3 comes out
        // grey.
        if(position %2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));
        } else {
            rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
        }


        TextView txtStatus = (TextView) rowView.findViewById(R.id.txtstatus);
        TextView txtDate = (TextView) rowView.findViewById(R.id.txtdate);
        TextView txtOperator = (TextView) rowView.findViewById(R.id.txtoperator);
        TextView txtAmount= (TextView) rowView.findViewById(R.id.txtamount);
        TextView txtTransid= (TextView) rowView.findViewById(R.id.txttransid);
        TextView txtBalance= (TextView) rowView.findViewById(R.id.txtbalance);
        TextView txtDetail= (TextView) rowView.findViewById(R.id.txtdetail);
        TextView txtRefund= (TextView) rowView.findViewById(R.id.txtrefund);
        TextView txtMobno= (TextView) rowView.findViewById(R.id.txtmobno);
        btnDispute = (Button) rowView.findViewById(R.id.btn_dispute);

        btnDispute.setTag(position);
        btnDispute.setVisibility(View.INVISIBLE);

        // A row whose status is null keeps the blank layout, with no text and no click listener.
        if(status[position] != null){


            txtStatus.setText(status[position]);
            txtDate.setText(date[position]);
            txtOperator.setText(operator[position]);
            txtAmount.setText(amount[position]);
            txtTransid.setText(transid[position]);
            txtBalance.setText(balance[position]);
            txtDetail.setText(detail[position]);
            txtRefund.setText(refundstat[position]);
            txtMobno.setText(mobno[position]);

            // A case-insensitive "Success" with an empty refund status offers a new dispute, for
            // example status "SUCCESS" with refund "".
            if (status[position].equalsIgnoreCase("Success")&& (refundstat[position].equals(""))) {
                txtStatus .setTextColor(Color.parseColor("#006400"));
                btnDispute.setVisibility(View.VISIBLE);
                btnDispute.setText("DISPUTE");
            }else if (status[position].equalsIgnoreCase("Success")&& refundstat[position] !="") {
                btnDispute.setText(refundstat[position].toString());
                txtStatus .setTextColor(Color.parseColor("#006400"));
                if (status[position].equalsIgnoreCase("Success")&&refundstat[position].equals("REFUNDED")) {
                    txtRefund .setTextColor(Color.parseColor("#FF8C00"));
                }else if (status[position].equalsIgnoreCase("Success")&&refundstat[position].equals("SUCCESS")) {
                    txtRefund .setTextColor(Color.parseColor("#006400"));
                }
                btnDispute.setVisibility(View.VISIBLE);
            }else if(status[position].equalsIgnoreCase("DISPUTED")){
                btnDispute.setFocusable(false);
                txtRefund .setTextColor(Color.parseColor("#FF0000"));

            }

            // Runs after the branches above, so any status other than Success ends red with its
            // button hidden.
            if (!status[position].equalsIgnoreCase("Success")) {
                txtStatus .setTextColor(Color.parseColor("#FF0000"));
                btnDispute.setVisibility(View.INVISIBLE);
            }

            btnDispute.setOnClickListener(new View.OnClickListener() {




                @Override
                public void onClick(View v) {
                    // Only an empty refund status or SUCCESS starts a dispute; for any other value
                    // the tap just copies the refund text onto the button.
                    if (status[position].equalsIgnoreCase("Success") && refundstat[position].equals("")) {
                        // Saves the row in the shared static index that doInBackground reads to
                        // build its request.
                        MessageAdapterList.i = position;
                        disputereq();
                    }
                    else if (status[position].equalsIgnoreCase("Success") && refundstat[position].equals("SUCCESS")) {
                        MessageAdapterList.i = position;
                        disputereq();
                    }
                    else {

                        btnDispute.setText(refundstat[position].toString());
                    }
                }
            });
        }

        return rowView;
    }

    private void disputereq(){

        AlertDialog.Builder alert = new AlertDialog.Builder(UserInfo.context);

        alert.setTitle("Please Confirm");
        alert.setIcon(R.drawable.ic_launcher);
        alert.setMessage("Are you sure to Dispute?")
                .setCancelable(false)

                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });

        AlertDialog alert11 = alert.create();
        alert11.show();

    }

    /**
     * Runs in the usual AsyncTask order: onPreExecute shows a progress dialog, doInBackground
     * fetches the reply off the UI thread, and onPostExecute parses it and closes the dialog.
     */
    class dispute extends AsyncTask<Void,Void,String> {

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();

            StringBuffer out = new StringBuffer();
            int n = 1;
            // Reads 4096-byte chunks until read returns -1, and each chunk is decoded with the
            // platform default charset.
            while (n>0) {

                byte[] b = new byte[4096];

                n =  in.read(b);



                if (n>0) out.append(new String(b, 0, n));

            }



            return out.toString();

        }
        @Override
        protected void onPreExecute() {
            // Kept in the outer field so onPostExecute can dismiss it.
            pDialog = new ProgressDialog(UserInfo.context);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Only spaces are escaped, so a value such as "A B" is sent as "A%20B"; every value
            // comes from the row at MessageAdapterList.i.
            String urlText = (UserInfo.COMMON_URL + "DisputeRaiseTicket.asmx/RaiseTicket?TX_ID="+transid[MessageAdapterList.i]+"&MOBILE_NO="+mobno[MessageAdapterList.i]+"&STATUS="+status[MessageAdapterList.i]+"&CCID="+UserInfo.CCId+"&REQUEST_DATE="+date[MessageAdapterList.i]+"&Statement_ID="+statmentid[MessageAdapterList.i]).replaceAll(" ", "%20");

            HttpClient httpclient = new DefaultHttpClient();

            BasicHttpContext localContext = new BasicHttpContext();

            HttpGet httpget = new HttpGet(urlText);

            // Pass local context as a parameter

            try {

                HttpEntity entity = httpclient.execute(httpget, localContext).getEntity();




                return getASCIIContentFromEntity(entity);

            } catch (Exception e) {

                // The error text becomes the result. onPostExecute then fails to parse it as JSON
                // and shows "Record Not Found" followed by the message, or shows the administrator
                // toast if the message is null.
                return e.getLocalizedMessage();

            }
        }

        protected void onPostExecute(String results) {

            if (results!= null) {
                JSONArray jArray;
                try {
                    jArray = new JSONArray(results);
                    // An empty array counts as a bad reply.
                    if (jArray.length()==0)
                    {
                        Toast.makeText(UserInfo.context,"Wrong Reponse", Toast.LENGTH_LONG).show();
                    }
                    else {

                        // Shows one dialog per element, so a reply with two objects stacks two
                        // dialogs.
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);
                            // Each object needs Status, TX_ID, Operator_ref and Date. A missing
                            // key throws a JSONException, which the catch below turns into a
                            // toast.
                            String msg= String.format("Status: %s\nTrans ID:%s\nOper. ref:%s\nDate%s",json_data.getString("Status"),json_data.getString("TX_ID"),json_data.getString("Operator_ref"),json_data.getString("Date"));
                            AlertDialog.Builder alert = new AlertDialog.Builder(UserInfo.context);

                            alert.setTitle("Please Confirm");
                            alert.setIcon(R.drawable.ic_launcher);
                            alert.setMessage(msg)
                                    .setCancelable(false)

                                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Recreating the activity rebuilds the list, so the
                                            // updated dispute state is shown.
                                            ac.recreate();
                                        }
                                    })
                                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    });

                            AlertDialog alert11 = alert.create();
                            alert11.show();

                        }}
                } catch (Exception e) {
                    Toast.makeText(UserInfo.context,"Record Not Found"+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            else{
                Toast.makeText(UserInfo.context,"Error contact Administrator", Toast.LENGTH_LONG).show();
            }
            // Runs on every path, including parse failures that the catch above handled.
            pDialog.dismiss();
        }
    }
}
