/*
 * Lets the user pick a service from a spinner and, in SMS mode, text a report request for it to
 * the number in the sms_number string resource. The spinner's selection listener stores the chosen
 * entry's value in serv, and the send handler appends that value to the message. The clear button
 * resets the spinner and returns to SMSActivity with the same type extra.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class ReportActivity extends Activity{

	final Context statuscontext=this;
	/**
	 * Value of the current spinner entry. Only the selection listener writes it, and only the send
	 * handler reads it.
	 */
	String serv;
	String type;
	
	
	Button btnstatussend,btnstatusclear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);
		
		Bundle bn=getIntent().getExtras();
		// The launching intent must carry extras with a type string. Without extras, getExtras
		// returns null and this line throws; a missing type makes the later equalsIgnoreCase call
		// throw on click.
		type=bn.getString("type");
		
		btnstatussend=(Button)findViewById(R.id.btnstatussend);
		btnstatusclear=(Button)findViewById(R.id.btnstatusclear);
		
		final Spinner rss=(Spinner)findViewById(R.id.statusservice);
		// Index 0 is a placeholder, and the send handler refuses to send while the spinner sits on
		// it.
		final DataForSpin[] postitems = new DataForSpin[] {
				new DataForSpin("Select Service","0"),
				new DataForSpin("Mobile Recharge", "M"),
				new DataForSpin("DTH Recharge", "S"),
				new DataForSpin("Datacard Recharge", "D"),
				new DataForSpin("PostPaid Recharge", "P"),
				new DataForSpin("LandLine Bill", "L"),
				new DataForSpin("Electricity Bill", "E"),
				new DataForSpin("Insurance Bill", "I"),
				new DataForSpin("Gas Bill", "G"),
				new DataForSpin("Money Transfer", "T"),
				};
		
		ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(this,
				android.R.layout.simple_spinner_item, postitems);
				adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rss.setAdapter(adapter);
	
		
		rss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from this same array, so the spinner position indexes it
				// directly.
				DataForSpin spin = postitems[position];   
				serv=null;
		    	serv=spin.getValue();
		    }
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(parent.getContext(), "Please Select Service Provider", Toast.LENGTH_SHORT).show();
			} 			
});
		
		btnstatussend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (rss.getSelectedItemPosition() == 0) {
					Toast.makeText(statuscontext, "Please Select Service Provider ", Toast.LENGTH_SHORT).show();
					rss.requestFocus();
				}else{
				// Outside SMS mode nothing is sent, though the spinner is still reset below.
				if(type.equalsIgnoreCase("SMS")){
					String sf="IRC REPORT "+serv;
					// Null sent and delivery intents mean no callback reports whether the text
					// went out. The message is IRC REPORT, a space, then the chosen entry's value.
					SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, sf, null, null);
				}
				rss.setSelection(0);
				}
				
			}
		});
		
		
		btnstatusclear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rss.setSelection(0);
				Intent i=new Intent(ReportActivity.this,SMSActivity.class);
				// SMSActivity reads the "type" extra on start
				Bundle bn_ = new Bundle();
				bn_.putString("type", type);
				i.putExtras(bn_);
				startActivity(i);
				// Finishing drops this screen, so back from SMSActivity does not return here.
				finish();
			}
		});
			
	}
	
}
