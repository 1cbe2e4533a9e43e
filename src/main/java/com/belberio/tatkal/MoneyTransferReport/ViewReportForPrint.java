/*
 * Displays one transfer record whose nine fields arrive as string extras, copying each straight
 * into its TextView without formatting or checks.
 */
package com.belberio.tatkal.MoneyTransferReport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belberio.tatkal.R;

public class ViewReportForPrint extends Activity {
    /**
     * One TextView per field of the record; the strings below hold the matching extras.
     */
    TextView txtSenderName, txtReceive, txtAccNo, txtIFSC, txtAmt, txtStatus, txtTransId, txtRemark, txtDate;
    String SenderName, Receive, date, AccNo, IFSC, Amt, TransId, Status, Remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_view_for_print);
        txtSenderName = (TextView)findViewById(R.id.txtSenderName);
        txtReceive = (TextView)findViewById(R.id.txtReceive);
        txtAccNo = (TextView)findViewById(R.id.txtAccNo);
        txtIFSC = (TextView)findViewById(R.id.txtIFSC);
        txtAmt = (TextView)findViewById(R.id.txtAmt);
        txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtTransId = (TextView)findViewById(R.id.txtTransId);
        txtRemark = (TextView)findViewById(R.id.txtRemark);
        txtDate = (TextView)findViewById(R.id.txtDate);

        // Keys must match those the launching intent used, including the short forms "Recei",
        // "Tras" and "State"; getString returns null for any key that is absent.
        Bundle bundle = getIntent().getExtras();
        SenderName = bundle.getString("SendName");
        Receive = bundle.getString("Recei");
        date = bundle.getString("Date");
        AccNo = bundle.getString("Acc");
        IFSC = bundle.getString("IFSC");
        Amt = bundle.getString("Amt");
        TransId = bundle.getString("Tras");
        Status = bundle.getString("State");
        Remark = bundle.getString("remark");

        // Date is filled first but the order has no effect, since each view is set independently.
        txtDate.setText(date);
        txtSenderName.setText(SenderName);
        txtReceive.setText(Receive);
        txtAccNo.setText(AccNo);
        txtIFSC.setText(IFSC);
        txtAmt.setText(Amt);
        txtStatus.setText(Status);
        txtTransId.setText(TransId);
        txtRemark.setText(Remark);
    }
}
