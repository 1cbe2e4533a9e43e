/*
 * Shows the payment layout and stores the "type" extra from the launching intent; it does nothing
 * more.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.os.Bundle;

public class AtomPaymentActivity extends Activity{
	String type;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atom_payment);
		type=this.getIntent().getExtras().getString("type");
	}

}
