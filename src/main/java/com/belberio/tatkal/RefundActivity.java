/*
 * Refund request form: the user picks a service and enters a transaction id. In SMS mode the
 * refund button texts "IRC RF <id> <code>" to the configured number. In any other mode it only
 * validates and resets the form. Either way the fields are cleared after a valid submit. The clear
 * button returns to the SMS menu and always passes "SMS" as the type, whatever this screen was
 * started with.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class RefundActivity extends Activity {
	private EditText txtrefundtransid;
	private Button btnrefund1, btnrefundclear;
	/**
	 * refser holds the selected service's code, updated by the spinner listener.
	 */
	String refser, type;
    final Context refundcontext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
        // Requires a "type" extra on the launching intent; it only decides whether a message is
        // sent.
        type=getIntent().getExtras().getString("type");
		btnrefund1 = (Button) findViewById(R.id.btnrefundamt);
		btnrefundclear = (Button) findViewById(R.id.btnrefundclear);
		txtrefundtransid = (EditText) findViewById(R.id.txtrefundtrnsid);
		final Spinner refundservices = (Spinner) findViewById(R.id.refundservices);
		// Index 0 is the "0" placeholder; the other values are two-letter codes placed last in the
		// refund message.
		final DataForSpin[] postitems = new DataForSpin[] { new DataForSpin(
				"Select Service", "0"), new DataForSpin("Mobile Recharge", "MR"), new DataForSpin(
				"DTH Recharge", "DR"), new DataForSpin("Datacard Recharge", "DC"), 
				new DataForSpin("PostPaid Recharge", "PR"),
				new DataForSpin("LandLine Bill", "LB"),
				new DataForSpin("Electricity Bill", "EB"), new DataForSpin("Gas Bill", "GB"),
				new DataForSpin("Insurance Bill", "IB"),
				new DataForSpin("Pancard Bill", "PB"), new DataForSpin("Money Transfer", "MT"), new DataForSpin("Credit Balance", "CB"), new DataForSpin("Debit Balance", "DB") };

		ArrayAdapter<DataForSpin> pspinnerArrayAdapter = new ArrayAdapter<DataForSpin>(
				this, android.R.layout.simple_spinner_item, postitems);
		pspinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		refundservices.setAdapter(pspinnerArrayAdapter);
		refundservices
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Looks up by position in the same array the adapter shows, so label and
						// code match.
						DataForSpin selectedItem = postitems[position];
						refser = null;
						refser = selectedItem.getValue();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						Toast.makeText(parent.getContext(),
								"Please Select Service Provider " , Toast.LENGTH_SHORT).show();
					}
				});
		
		
		
		btnrefund1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks the position rather than refser, because the placeholder stores "0", not
				// null.
				if (refundservices.getSelectedItemPosition() == 0) {
					Toast.makeText(refundcontext,
							"Please Select Service Provider ", Toast.LENGTH_SHORT).show();
					refundservices.requestFocus();
				}
				else if(txtrefundtransid.getText().toString().trim().length()==0)
				{
					txtrefundtransid.setError("Please Enter Valid Transction ID!");
					txtrefundtransid.requestFocus();
				}
				else{
					// Example: transaction id "TX100" with "Mobile Recharge" gives "IRC RF TX100
					// MR".
					String rfsms ="";
                    if(type.equalsIgnoreCase("SMS"))
                    {
                        rfsms= "IRC RF" + " " + txtrefundtransid.getText().toString().trim()+
						" " + refser;
                        SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, rfsms, null, null);
                    }

					
					// The reset runs in both modes, so in non-SMS mode a valid submit just empties
					// the form.
					txtrefundtransid.setText("");
					refundservices.setSelection(0);
				}
			}
		});
		btnrefundclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refundservices.setSelection(0);
				txtrefundtransid.setText("");
                Intent intent=new Intent(RefundActivity.this,SMSActivity.class);
                Bundle bundle=new Bundle();
                // Always passes "SMS", regardless of this activity's own type.
                bundle.putString("type","SMS");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();


			}
		});
	}
}
