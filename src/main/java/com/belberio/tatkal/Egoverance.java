/*
 * Shows a screen with a back button. Both that button and the system back key go to
 * TatkalDashboard when the "type" extra is "GPRS" in any case, and to SMSActivity otherwise. Each
 * forwards type and finishes this activity.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Egoverance extends Activity {
	Button btnBack;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_egov);
		btnBack = (Button) findViewById(R.id.btn_back);
		
		// The intent must carry a "type" extra. Without the bundle this line throws, and without
		// the value the back handlers throw on equalsIgnoreCase.
		Bundle paramBundle = Egoverance.this.getIntent().getExtras();
		type = paramBundle.getString("type");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type.equalsIgnoreCase("GPRS")){
					Intent i = new Intent(Egoverance.this,TatkalDashboard.class);
					Bundle bk = new Bundle();
					bk.putString("type", type);
					i.putExtras(bk);
					startActivity(i);
					Egoverance.this.finish();
				}else{
					Intent i = new Intent(Egoverance.this,SMSActivity.class);
					Bundle bk = new Bundle();
					bk.putString("type", type);
					i.putExtras(bk);
					startActivity(i);
					Egoverance.this.finish();
				}
				
			}
		});
	}

	/**
	 * Replaces the default back behavior with the same routing as btnBack, so this screen is
	 * finished rather than simply popped.
	 */
	@Override
	public void onBackPressed() {
		if(type.equalsIgnoreCase("GPRS")){
			Intent i = new Intent(this,TatkalDashboard.class);
			Bundle bk = new Bundle();
			bk.putString("type", type);
			i.putExtras(bk);
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent(this,SMSActivity.class);
		
			Bundle bk = new Bundle();
			bk.putString("type", type);
			i.putExtras(bk);
			startActivity(i);
			finish();
		}
	}
}
