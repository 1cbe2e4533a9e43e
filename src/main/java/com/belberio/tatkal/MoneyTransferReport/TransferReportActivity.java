/*
 * Presents a menu of three report screens plus a way back to TatkalDashboard. Each button starts
 * its target with a bundle carrying the same "type" extra read at start, then finishes this
 * activity, so it is not left on the back stack; MoneyTransferReportActivity's back handler
 * reopens it explicitly.
 */
package com.belberio.tatkal.MoneyTransferReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belberio.tatkal.R;
import com.belberio.tatkal.TatkalDashboard;

public class TransferReportActivity extends Activity {
    /**
     * Holds this activity so the anonymous listeners can build intents from it.
     */
    Context context = this;
    Button btnWalletToWalletrepo, btnWalletToBankRepo, btnMoneyTransRepo, btnBack;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_report);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras, as getExtras is used without a null check; type
        // is only passed along, never read here.
        type = bundle.getString("type");
        btnWalletToWalletrepo = (Button)findViewById(R.id.btn_wallettowallet);
        btnWalletToBankRepo = (Button)findViewById(R.id.btn_wallettobank);
        btnMoneyTransRepo = (Button)findViewById(R.id.btn_money);
        btnBack = (Button)findViewById(R.id.btn_back);
        btnWalletToWalletrepo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WalletToWalletReportActivty.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish follows startActivity in every handler, so pressing Back from a report
                // does not fall back to this menu unless that report reopens it.
                finish();
            }
        });
        btnWalletToBankRepo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,WalletToBankReportActivty.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        btnMoneyTransRepo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MoneyTransferReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        // Back goes forward to a fresh TatkalDashboard with the type, rather than popping the
        // stack.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransferReportActivity.this,TatkalDashboard.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

}
