/*
 * Registers a mobile number. The user picks a user type from a spinner and enters a name and a
 * number, typed or taken from a contact. After validation and a Yes in a confirm dialog, the
 * details go out as one SMS when the screen was opened with type "SMS". The spinner listener
 * stores the chosen value in userType, which the confirm handler reads later. A picked contact's
 * number is stripped of formatting and cut to its last ten digits, and Clear resets the form, then
 * reopens the dashboard with the same type and closes this screen.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class ActivationActivity extends Activity {
/**
 * Kept so the dialog builder inside the click listener gets the activity as its context; inside an
 * anonymous listener, this refers to the listener.
 */
final Context activationcontext = this;
/**
 * Value of the chosen spinner entry ("0", "FREE" or "PAID"); null until the spinner first reports
 * a selection.
 */
private String userType;
Button btnActivate,btnClear,btnacontact;
String type;
EditText textmobileno,textname;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_activation);
	// The launching intent must carry a "type" extra; it decides whether confirming sends an SMS,
	// and it is handed back to the dashboard on Clear.
	type=this.getIntent().getExtras().getString("type");
	btnActivate=(Button) findViewById(R.id.btnnewactivation);
	btnClear=(Button) findViewById(R.id.btnaclear);
	btnacontact=(Button) findViewById(R.id.btncontactactivation);
	textmobileno=(EditText) findViewById(R.id.txtmmobileno);
	textname=(EditText)findViewById(R.id.txtnameactivation);
	final Spinner spinner = (Spinner) findViewById(R.id.spinner1);
	// Labels shown in the spinner, each paired with the value that is sent; entry 0 is a prompt,
	// which the activate check rejects by its position.
	final DataForSpin[] dthitems = new DataForSpin[] {
			new DataForSpin("Select UserType", "0"),
			new DataForSpin("Free User", "FREE"),
			new DataForSpin("Paid User", "PAID")

			};

	ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(this,
			android.R.layout.simple_spinner_item, dthitems);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner.setAdapter(adapter);
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long id) {
			// The position indexes the same array the adapter was built from, so it maps straight
			// to the chosen entry.
			DataForSpin op = dthitems[position];
			userType=null;
			userType=op.getValue();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Toast.makeText(parent.getContext(), "Please Select User Type ",Toast.LENGTH_SHORT).show();
		}

	});
	btnacontact.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Opens the phone-number picker; its result arrives in onActivityResult under request
			// code 1.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			startActivityForResult(intent, 1);

		}});

	btnActivate.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure: user type, then name, then
			// number, with each text judged empty after trimming.
			if(spinner.getSelectedItemPosition()<1){
				Toast.makeText(getApplicationContext(),"Select usertype",Toast.LENGTH_LONG).show(); 
			}
			else if(textname.getText().toString().trim().length()==0){
				Toast.makeText(getApplicationContext(),"Enter the name",Toast.LENGTH_LONG).show(); 
				textname.requestFocus();
			}
			else if(textmobileno.getText().toString().trim().length()==0)
			{
				Toast.makeText(getApplicationContext(),"Enter the mobile no",Toast.LENGTH_LONG).show(); 	
				textmobileno.requestFocus();
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activationcontext);
				builder.setTitle("Confirm");
				builder.setMessage(" Do you want to Register this mobile no?");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
								// The SMS goes out only for type "SMS" in any letter case; for
								// other types the form is still reset and the toast still shown.
								if(type.equalsIgnoreCase("SMS")){
								// For name Test, number 9876543210 and FREE this builds "IRC  ACT
								// Test 919876543210 FREE": the 91 prefix is joined straight onto
								// the untrimmed number text.
								String message="IRC"+" "+" ACT"+"  "+ textname.getText().toString().trim() +" "+ 91+textmobileno.getText()+" "+ userType;
								// Sent to the number held in the sms_number string resource with
								// no sent or delivery intents, so the outcome is never reported
								// back to the screen.
								SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, message, null, null);
								}
							textmobileno.setText("");
							spinner.setSelection(0);
							textname.setText("");
							textname.requestFocus();
							// Only FREE is reported as registered; any other value, PAID included,
							// gets the coming-soon message.
							if(userType.equalsIgnoreCase("FREE"))
							{
								Toast.makeText(getApplicationContext(),"Registration successfully",Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Paid user Comming Soon",Toast.LENGTH_LONG).show();
							}
							}
						});
				builder.setNegativeButton("NO",
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}});
	btnClear.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			textmobileno.setText("");	
			textmobileno.setFocusable(true);
			spinner.setSelection(0);
			textmobileno.requestFocus();
			// After resetting the fields, Clear also returns to the dashboard, passing type along,
			// and finishes this screen.
			Intent ik = new Intent( ActivationActivity.this,TatkalDashboard.class);
			Bundle bundle = new Bundle();
			bundle.putString("type",type);
			ik.putExtras(bundle);
			startActivity(ik);
			finish();
		}
	});
}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only a successful pick fills the number field; a cancelled pick leaves it as it was.
	if (resultCode == Activity.RESULT_OK) {

		Uri contactData = data.getData();

		// Queries the picked contact's phone row; the returned cursor's lifecycle is managed by
		// the activity.
		Cursor cursor = managedQuery(contactData, null, null, null, null);

		if (cursor.moveToFirst()) {
			String num = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1));
			// For "+91 (987) 654-3210", stripping gives "919876543210" (12 characters), and
			// keeping the last ten leaves "9876543210"; numbers of ten or fewer characters are
			// kept whole.
			num = removeExtraCharacters(num);
			// keep only the last 10 digits
			num = num.substring(Math.max(0, num.length() - 10));
			textmobileno.setText(num);
		}
	}
}
/**
 * Removes parentheses, hyphens, spaces and plus signs one kind at a time; if a step throws, the
 * error is logged and the string cleaned so far is returned, so a null input comes back as null.
 */
private String removeExtraCharacters(String num){
	try{
		num = num.replace("(", "");
	}catch(Exception e){
		Log.e("Cal Reciever_R", e.toString());
		return num;
	}

	try{
		num = num.replace(")", "");
	}catch(Exception e){
		Log.e("Cal Reciever_R", e.toString());
		return num;
	}

	try{
		num = num.replace("-", "");
	}catch(Exception e){
		Log.e("Cal Reciever_R", e.toString());
		return num;
	}

	try{
		num = num.replace(" ", "");
	}catch(Exception e){
		Log.e("Cal Reciever_R", e.toString());
		return num;
	}

	try{
		num = num.replace("+", "");
	}catch(Exception e){
		Log.e("Cal Reciever_R", e.toString());
		return num;
	}

	return num;
}
}
