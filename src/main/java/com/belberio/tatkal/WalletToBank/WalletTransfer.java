/*
 * Shows a choice screen for moving wallet money. The IMPS button opens WalletToBankActivity, the
 * back button returns to PayTmIntegration, and quick transfer opens the portal login page in
 * whatever app handles web links. The "type" extra received at start is copied into a fresh bundle
 * for each in-app screen, so the next screen gets the same value.
 */
package com.belberio.tatkal.WalletToBank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belberio.tatkal.PayTmIntegration;
import com.belberio.tatkal.R;
import com.belberio.tatkal.WalletToBankActivity;
import com.belberio.tatkal.common.UserInfo;

public class WalletTransfer extends Activity {
    Button btnIMPS,btnBack,btnQuickTransfer;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer);

        // The launching intent must carry extras: getExtras() returns null otherwise, and the call
        // throws before any button is wired.
        type=getIntent().getExtras().getString("type");

        btnQuickTransfer=(Button) findViewById(R.id.btn_quickTrans);
        btnIMPS= (Button) findViewById(R.id.btn_imps);
        btnBack= (Button) findViewById(R.id.btn_back);


        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(WalletTransfer.this, PayTmIntegration.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish() drops this screen from the back stack, so pressing back on
                // PayTmIntegration does not return here.
                finish();
            }
        });

        btnQuickTransfer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse(UserInfo.COMMON_URL + "PortalLogin.aspx");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("Error inurl","");
                    }
            }
        });

        btnIMPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(WalletTransfer.this, WalletToBankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here too means WalletToBankActivity's back key skips this menu.
                finish();
            }
        });
    }
}
