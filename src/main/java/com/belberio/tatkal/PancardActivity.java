/*
 * Shows the layout and a toast naming the mode given by the type extra.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class PancardActivity extends Activity{

	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pancard);

			type = getIntent().getExtras().getString("type");
			
			// Any value other than SMS, in any letter case, is shown as GPRS.
			if(type.equalsIgnoreCase("SMS"))
			{
				Toast.makeText(getApplicationContext(), "SMS", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "GPRS", Toast.LENGTH_LONG).show();
			}
	}
}
