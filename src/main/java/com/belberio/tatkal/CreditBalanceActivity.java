/*
 * Shows the credit layout and nothing more; it reads no extras and handles no input.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.os.Bundle;

public class CreditBalanceActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);

	}

}
