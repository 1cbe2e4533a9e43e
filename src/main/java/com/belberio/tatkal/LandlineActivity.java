/*
 * Collects a landline bill payment (operator, circle, phone number, amount, mobile number and
 * customer number) and submits it either as an SMS or as an HTTP POST, depending on the "type"
 * extra the launching screen passes in. Two spinners write the chosen operator and circle codes
 * into fields that the recharge button later reads. After validation and a confirmation dialog,
 * the "Yes" handler builds msgstring and then either sends it by SMS or creates a RechargeTask,
 * which reads msgstring in its constructor. The task posts the request off the main thread and
 * shows the last "Status" value from the JSON array reply in a dialog.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandlineActivity extends Activity {

	private Button btnlandlinerecharge,btnlandlineclear;  
	private EditText txtlandlineno,txtlandlineamt,txtlandlineacno,txtlandcustmno; 
	TextView reponseText;
	ProgressDialog pDialog;
	/**
	 * Operator and circle codes start at "0", the placeholder value. The spinner listeners
	 * overwrite them, and the confirm handler nulls them after each submission. msgstring carries
	 * the finished SMS text or URL suffix from the confirm handler to RechargeTask.
	 */
	private String landlineopcode = "0" , landlinecircle = "0" , eleccode,msgstring ;
	final Context landlinecontext = this;
	String amt = "0",mno = "0",mobileNumber,acno = "0";
	String type,service;
	int pos; 
	LinearLayout mainlayout;
	String lightopcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landline);
		// Read outside the try block. Any value other than "SMS" (case-insensitive) sends the
		// payment over HTTP, and "GPRS" additionally redirects operators 2 to 5 to their own
		// screens.
		type = getIntent().getExtras().getString("type");
		try
		{
		btnlandlinerecharge = (Button)findViewById(R.id.btnlandlinerecharge);
		btnlandlineclear = (Button)findViewById(R.id.btnlandlineclear);
		txtlandlineno = (EditText)findViewById(R.id.txtlandlineno);
		txtlandlineamt = (EditText)findViewById(R.id.txtlandlineamt);
		txtlandlineacno = (EditText)findViewById(R.id.txtlandlineacno);
		txtlandcustmno = (EditText)findViewById(R.id.txtlandcustmno);
		reponseText =(TextView)findViewById(R.id.textResp);
		final Spinner s = (Spinner)findViewById(R.id.landlineop);
		mainlayout=(LinearLayout)findViewById(R.id.layoutAcc);
		// The account layout starts hidden, and nothing else in this class shows it.
		mainlayout.setVisibility(View.GONE);
		
		// Index 0 is the "Select Operator" placeholder with value "0". The recharge button rejects
		// position 0, so only entries 1 to 5 can reach a submission.
		final DataForSpin[] landlineitems = {
				
        new DataForSpin("Select Operator", "0"),
        new DataForSpin("Airtel LandLine", "42"),
        new DataForSpin("BSNL LandLine", "46"),
        new DataForSpin("MTNL LandLine", "41"),
        new DataForSpin("Tata LandLine", "43"),
        new DataForSpin("Reliance LandLine", "47")
        
        
		};
		
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,landlineitems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		// GPRS users are forwarded to the operator-specific screen
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener stores the operator code and position before the switch. Position 0
				// therefore also resets landlineopcode to "0".
				DataForSpin dataforspin = landlineitems[position];
				landlineopcode = null;
				landlineopcode = dataforspin.getValue();
				pos=position;
				
				eleccode= dataforspin.getValue();
				
				switch (position) {
				
				// Index 1 has no dedicated screen, so it always stays on this form.
				case 1:
					
					break;
					
				case 2:
					
					// In SMS mode no case redirects, so every operator is paid from this form.
					// Each redirect finishes this activity, so returning from the target screen
					// does not land back here.
					if(type.equalsIgnoreCase("GPRS"))
					{
					Intent in = new Intent(LandlineActivity.this, LandlineBSNLActivity.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					b.putString("company", landlineitems[2].getSpinnerText());
					b.putString("companycode", landlineitems[2].getValue());
					Log.e("companycodein main",landlineitems[2].getValue());
					Log.e("company main",landlineitems[2].getSpinnerText());
					in.putExtras(b);
					startActivity(in);
					finish();
					}
					break;
					
				case 3:
					
					if(type.equalsIgnoreCase("GPRS"))
					{
					Intent in = new Intent(LandlineActivity.this, LanlineMtnlView.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					b.putString("company", landlineitems[3].getSpinnerText());
					b.putString("companycode", landlineitems[3].getValue());
					in.putExtras(b);
					startActivity(in);
					finish();
					}
					break;
					
				case 4:
					
					if(type.equalsIgnoreCase("GPRS"))
					{
					Intent in = new Intent(LandlineActivity.this, LandlineTataview.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					b.putString("company", landlineitems[4].getSpinnerText());
					b.putString("companycode", landlineitems[4].getValue());
					Log.e("companycodein main",landlineitems[4].getValue());
					Log.e("company main",landlineitems[4].getSpinnerText());
					in.putExtras(b);
					startActivity(in);
					finish();
					}
					break;

				case 5:
					
					if(type.equalsIgnoreCase("GPRS"))
					{
					Intent in = new Intent(LandlineActivity.this, LandlineRelianceView.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					b.putString("company", landlineitems[5].getSpinnerText());
					b.putString("companycode", landlineitems[5].getValue());
					Log.e("companycodein main",landlineitems[5].getValue());
					Log.e("company main",landlineitems[5].getSpinnerText());
					in.putExtras(b);
					startActivity(in);
					finish();
					}
					break;
					
				
				}
			}

			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(parent.getContext(), "Please Select Service Provider ", Toast.LENGTH_SHORT).show();				
				
				
			}
		
		});
		
		final Spinner circle = (Spinner)findViewById(R.id.landlinecircle);
		
		// The list position and the code differ: position 1 carries "13" and position 13 carries
		// "1", so only the value, never the index, is sent.
		final DataForSpin[] circleitems = {
				new DataForSpin("Select Circle", "0"),
				new DataForSpin("Maharashtra & Goa (except Mumbai)", "13"),
				new DataForSpin("Assam ", "2"),
				new DataForSpin("Bihar & Jharkhand ", "3"),
				new DataForSpin("Chennai", "4"),
				new DataForSpin("Delhi & NCR", "5"),
				new DataForSpin("Gujarat", "6"),
				new DataForSpin("Haryana", "7"),
				new DataForSpin("Himachal Pradesh", "8"),
				new DataForSpin("Jammu & Kashmir", "9"),
				new DataForSpin("Karnataka", "10"),
				new DataForSpin("Kerala", "11"),				
				new DataForSpin("Kolkata", "12"),
				new DataForSpin("Andhra Pradesh", "1"),
				new DataForSpin("MP & Chattisgarh", "14"),
				new DataForSpin("Mumbai", "15"),
				new DataForSpin("North East ", "16"), 
				new DataForSpin("Orissa", "17"),
				new DataForSpin("Punjab", "18"),
				new DataForSpin("Rajasthan", "19"),
				new DataForSpin("Tamilnadu", "20"),
				new DataForSpin("UP(EAST)", "21"),
				new DataForSpin("UP(WEST) & Uttarakhand", "22"),
				new DataForSpin("West Bengal", "23")};
	    
		ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item,circleitems);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		circle.setAdapter(adapter1);
		
        circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				DataForSpin dataforspin = circleitems[position];
				landlinecircle = null;
				// Only the code is kept. Position 0 stores "0", which the recharge button rejects
				// through circle.getSelectedItemPosition().
				landlinecircle = dataforspin.getValue();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(parent.getContext(), "Please Select Service Provider ", Toast.LENGTH_SHORT).show();				
			}
		
		}); 
		
		
		btnlandlinerecharge.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Checks run in order and stop at the first failure, focusing that field. The
				// phone number must be at least 6 characters after trimming. The amount must be
				// non-empty before trimming. The mobile number must be at least 10 characters
				// before trimming. Last, a circle must be chosen. The customer number is not
				// checked.
				if(s.getSelectedItemPosition() != 0 && landlineopcode != null)
				{
				 if(txtlandlineno.getText().toString().trim().length() < 6) 
				  	{
				  		txtlandlineno.setError("Please Enter Valid Telephone No!");
				  		txtlandlineno.requestFocus();
				  	}
				 else if(txtlandlineamt.getText().toString().length() == 0) 
				  	{
				  		txtlandlineamt.setError("Please Enter Amount!");
				  		txtlandlineamt.requestFocus();
				  	}
				    else if(txtlandlineacno.getText().toString().length() == 0 || txtlandlineacno.getText().toString().length() < 10)
				  	{
				    	txtlandlineacno.setError("Please Enter Correct Mobile No!");
				    	txtlandlineacno.requestFocus();
				  	}
				  
					else if(circle.getSelectedItemPosition() != 0 && landlineopcode != null)
				  	{
						msgstring = null;
				  		mno = txtlandlineno.getText().toString().trim();
				  		amt = txtlandlineamt.getText().toString().trim();
				  		// acno comes from the customer-number field, not txtlandlineacno.
				  		// txtlandlineacno supplies mobileNumber instead.
				  		acno = txtlandcustmno.getText().toString().trim();
						
							mobileNumber = txtlandlineacno.getText().toString().trim();
							if(mobileNumber == null)
							mobileNumber="1234567890";	
						
				  		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(landlinecontext);
				  		alertDialogBuilder.setTitle("Confirm");
				  		alertDialogBuilder.setMessage("Are you sure To Pay LandLine Bill Of No:"+ mno+" with Amount: " + amt +" ?");
				  			 
				  		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				  		{
				  			@Override
				          	public void onClick(DialogInterface dialog,int id) 
				  			{
				  				if(type.equalsIgnoreCase("SMS"))
				            	{
				            		// For example, amount 500, phone 2212345, customer C1,
				            		// operator 46 and circle 13 give "IRC TL 500 2212345 C1 46 13
				            		// C1". The customer number appears twice because acno and the
				            		// final field read the same EditText.
				            		msgstring = "IRC TL "+amt+" "+mno+" "+acno+" "+landlineopcode+" "+landlinecircle+" "+txtlandcustmno.getText().toString().trim();
				            		SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);
				            	}
				            	else
				            	{
				            		// Only the user-entered values and the credentials are passed
				            		// through Uri.encode. The operator and circle codes are
				            		// appended raw, and EmailId is always empty.
				            		msgstring = "GPRSTelephoneBill.asmx/TelephoneBill?CCID="+Uri.encode(UserInfo.CCId)+"&Amount="+Uri.encode(amt)+"&Operator="+landlineopcode+"&Circle="+landlinecircle+"&PhoneNo="+Uri.encode(mno)+"&MobileNo="+Uri.encode(mobileNumber)+"&AccountNo="+Uri.encode(acno)+"&EmailId="+"&ttkPassword="+Uri.encode(UserInfo.txtPass)+"&ttkPin="+Uri.encode(UserInfo.txtPin);		
				                	// msgstring must be assigned before this constructor runs,
				                	// because RechargeTask copies it into its URL at construction.
				                	// Clearing the fields and codes below therefore does not
				                	// affect the queued request.
				                	RechargeTask rechargeTask=new RechargeTask();
				              	    rechargeTask.execute();	
				            	}
				  				// The form resets right after submitting, before any server reply
				  				// arrives. The customer-number field is not cleared.
				  				txtlandlineno.setText("");
				  				txtlandlineamt.setText("") ;
				  				txtlandlineacno.setText("");
				  				s.setSelection(0);
				  				s.requestFocus();
				  				landlineopcode = null;
				  				landlinecircle = null;
				  				
				  				circle.setSelection(0);
				  				dialog.dismiss();
				  				txtlandlineno.requestFocus();
				  					

				  			}
				  		});
				  			 
				  		alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() 
				  		{
				  			@Override
				  			public void onClick(DialogInterface dialog,int id) 
				  			{
				  				dialog.dismiss();
				  			}
				  		});
				  			  
				  		AlertDialog alertDialog = alertDialogBuilder.create();
				  		alertDialog.show();
				  		
				  	}
					else
				  	{
				  		Toast.makeText(landlinecontext, "Please Select Service Provider ", Toast.LENGTH_SHORT).show();
				  		circle.requestFocus();
				  	}
				}
				else
				{
					Toast.makeText(landlinecontext, "Please Select Service Provider ", Toast.LENGTH_SHORT).show();
					s.requestFocus();
				}
			}
		});
		
		
		
		btnlandlineclear.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// This button does not clear the form. It returns to the dashboard, passing the
				// same "type", and finishes this activity.
				Intent i = new Intent(LandlineActivity.this, TatkalDashboard.class);
				Bundle bb = new Bundle();
				bb.putString("type", type);
				i.putExtras(bb);
				startActivity(i);
				finish();
			
			}
		});
		}
		catch (Exception e) 
		{
			// Any exception from view lookup or listener setup is only printed, leaving the screen
			// partly wired.
			e.printStackTrace();
		}
	}
	
	/**
	 * One instance serves one request: it is built with the current msgstring and then executed
	 * once.
	 */
	public class RechargeTask extends AsyncTask<Void, Void, String>
	{	
		String url;
		
	
		public RechargeTask() 
		{
			// The URL is fixed here, on the main thread, when the object is created, not when
			// doInBackground runs.
			url = UserInfo.COMMON_URL+msgstring;
		  			
		}
		
		/**
		 * Reads the body in 4096-byte chunks until read returns 0 or -1. Each chunk is decoded on
		 * its own with the platform default charset and appended in order.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException 
		{
			InputStream in = entity.getContent();
		    StringBuffer out = new StringBuffer();
		    int n = 1;
		    while (n>0)
		    {
		    	byte[] b = new byte[4096];
		        n =  in.read(b);
		
		        if (n>0) out.append(new String(b, 0, n));
		    }
		    return out.toString();
		}

	    @Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(LandlineActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}
	    
		@Override		
		protected String doInBackground(Void... params) {
			String text = null;
			try 
			{
				// Spaces can remain only in text that Uri.encode did not process, such as the base
				// URL or the raw codes, so this replacement touches only those parts.
				url = url.replaceAll(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();
		        // The POST request comes from UserInfo.post rather than a plain HttpPost
		        // constructor.
		        HttpPost request = UserInfo.post(url);
		        HttpResponse responseView = httpClient.execute(request);
			    text = getASCIIContentFromEntity(responseView.getEntity());
				Log.e("Result",text);
				
			} catch (Exception e)
			{
				// On any failure text stays null, and onPostExecute reports that as an error toast
				// instead of a status dialog.
				e.printStackTrace();
			}
	            return text;
		}
		
		@Override
		protected void onPostExecute(String result) {
				pDialog.dismiss();
			
				JSONArray jsonArray;
				// The status dialog still appears with this default if the array is empty or
				// parsing throws. An empty array also shows the failure toast first.
				String status="Wrong Response";
			if(result!=null)
			{
				try {
						jsonArray = new JSONArray(result);
						if(jsonArray.length()==0)
						{
							Toast.makeText(getApplicationContext(),"Recharge Fail Try after same time",Toast.LENGTH_LONG).show();
						}
						else
						{
							// Each pass overwrites status, so with several objects only the last
							// "Status" is shown. For example, two objects with "Pending" and
							// "Success" display "Success".
							for(int i=0;i<jsonArray.length();i++)
							 {
								JSONObject jsonObject = jsonArray.getJSONObject(i);							
			            		status=jsonObject.getString("Status");
							 }
						}
					} catch (JSONException e) {
						Log.e("JSONError",e.getMessage());
					}
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(landlinecontext);
		  		alertDialogBuilder.setTitle("Message");
		  		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		  		alertDialogBuilder.setMessage("Recharge Status !"+"\n "+status);
		  								  			 
		  		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		  	    @Override
		  		public void onClick(DialogInterface dialog,int id) 
		  		{
		  			dialog.dismiss();
		  		}
		  		});
		  			  
		  		AlertDialog alertDialog = alertDialogBuilder.create();
		  		alertDialog.show();  
				
				
			}
			else
			{
				// Reached only when doInBackground returned null, meaning the request or body read
				// threw an exception.
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			
	
			
		}
	
	}

		@Override
	    public void onBackPressed() {
	     // Back navigation is disabled on this screen
	    }
}
