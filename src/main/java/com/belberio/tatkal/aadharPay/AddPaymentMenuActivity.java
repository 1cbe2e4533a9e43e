/*
 * Presents a payment-method menu: one button goes to the Aadhaar payment screen, another to
 * PaymentAddActivity, and back returns to TatkalDashboard. Each target receives the incoming
 * "type" extra in a fresh bundle, and this activity finishes right after launching it, so it is
 * never left on the back stack.
 */
package com.belberio.tatkal.aadharPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belberio.tatkal.PaymentAddActivity;
import com.belberio.tatkal.R;
import com.belberio.tatkal.TatkalDashboard;

public class AddPaymentMenuActivity extends Activity {
    Button btnAddharPay,btnPayGateway,btnRepo,btnBack;
    /**
     * Holds this activity. The anonymous listeners use it as the intent source, because inside
     * them "this" would mean the listener.
     */
    Context context=this;
    String url,status,type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paymnet_menu);

        // getExtras() must be non-null; a launch without extras throws here, before any listener
        // is set.
        type=getIntent().getExtras().getString("type");

        btnAddharPay= (Button) findViewById(R.id.btnAddharPay);
        btnPayGateway= (Button) findViewById(R.id.btnPayGateway);
        btnBack= (Button) findViewById(R.id.btn_back);
        btnAddharPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(context, AdharPayMentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after each launch means the Aadhaar screen's own back handling, not
                // this menu, decides where the user goes next.
                finish();
            }
        });
        btnPayGateway.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(context, PaymentAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(context, TatkalDashboard.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

    }
}
