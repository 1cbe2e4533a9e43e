/*
 * Lets the logged-in counter move part of its balance to a downline counter through three
 * background tasks that run one after another. ReadDownline fills the autocomplete with downline
 * names when the screen opens. GetValues fetches the picked downline's ID, mobile number and
 * balance. MoneyTransferTask sends the transfer once the user confirms. The tasks share state
 * through the activity fields: the picked CCID feeds GetValues, and the recCCId, MobileNo and
 * UserName it stores go into the transfer request. recCCId stays null until a lookup succeeds, and
 * the submit button checks it.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTransfer extends Activity {
	EditText textmobile,textmobileBal,textaamount;
	  /**
	   * All three tasks share this dialog; each task's onPreExecute replaces it with a new one and
	   * its onPostExecute dismisses it.
	   */
	  ProgressDialog pDialog;
	  final Context localcont=this;
	  /**
	   * Both are parsed at submit time: CurAmt from TatkalDashboard.balance and transferAmt from
	   * the amount field.
	   */
	  double CurAmt,transferAmt;
    String CCID,type,status,opcode;
    int count,pos;
    String[] ccidItem;
    
    /**
     * GetValues writes recCCId, UserName, MobileNo and CURRENT_BALANCE. recCCId is null until then
     * and is set back to null after a transfer. transferamount holds the trimmed amount text that
     * MoneyTransferTask sends.
     */
    String recCCId,UserName,MobileNo,CURRENT_BALANCE,transferamount;
	AutoCompleteTextView spinnerDownline;
	 Button btnSubmit,btnClear;
	ArrayAdapter<String> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_transfer);
		btnSubmit=(Button)findViewById(R.id.btnsub);
		btnClear=(Button)findViewById(R.id.btninsclear);
		textmobile=(EditText)findViewById(R.id.txtmcno);
		textmobileBal=(EditText)findViewById(R.id.txtmcbal);
		textaamount=(EditText)findViewById(R.id.txtamtrec);
		
		// GetValues fills in the mobile number and balance, so these two fields are made
		// non-focusable and cannot be typed into.
		textmobile.setFocusable(false);
		textmobileBal.setFocusable(false);
		
		spinnerDownline=(AutoCompleteTextView)findViewById(R.id.spdown);
		// The type extra is used only by the Clear button, which passes it back to the dashboard.
		Bundle pdatas  = getIntent().getExtras();
		type= pdatas.getString("type");
		// Downline
		new ReadDownline().execute();
		
		spinnerDownline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The CCID is the text inside the last [...] of the selection
				String selection =  spinnerDownline.getText().toString();	
				// Matches an opening bracket followed by one or more non-']' characters. The loop
				// keeps the last capture, so a selection such as "Shop [A1] [B22]" sets CCID to
				// "B22".
				String pattern="\\[([^\\]]+)";
			    Pattern pp = Pattern.compile(pattern);
			    Matcher mm = pp.matcher(selection);
			    // If the text has no bracket, CCID keeps whatever value it held before.
			    while(mm.find()) 
			    {
			    	CCID=mm.group(1);
			    }
			    
			    // CCID must be assigned first, because GetValues builds its request URL from CCID
			    // when the task object is created.
			    new GetValues().execute();
				}
			});
		
		
		
	
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order and stop at the first failure: empty amount, no
				// downline looked up, amount under 500, then amount above the dashboard balance.
				if(textaamount.getText().toString().trim().length()==0)
				{
					textaamount.setError("Please enter the amount");
					textaamount.requestFocus();
				}
				else if(recCCId==null)
				{
					spinnerDownline.setError("Please select the downline");
					spinnerDownline.requestFocus();
				}
				else
				{
					transferamount = textaamount.getText().toString().trim();
					CurAmt=Double.parseDouble(TatkalDashboard.balance);
					transferAmt=Double.parseDouble(transferamount);
				
				// For example, 499 is rejected here. 500 against a balance of 400 passes this
				// check but then gets the insufficient-balance toast below.
				if(transferAmt<500)
				{
					textaamount.setError("Amount require more than 500 Rs.");
					textaamount.requestFocus();
				}
				else
				{
					if(CurAmt<transferAmt)
					{
						Toast.makeText(localcont, "Insufficient Balance", Toast.LENGTH_LONG).show();
					}
					else
					{
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(BalanceTransfer.this);
				
						// Setting Dialog Title
						alertDialog.setTitle("COnfirm");
				
						// Setting Dialog Message
						alertDialog.setMessage("Are you sure to Transfer Rs. "+textaamount.getText().toString()+ " amount to "+ spinnerDownline.getText().toString()+"?");
				
						// Setting Positive "Yes" Button
						alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
						
							// The transfer task is created only when Yes is pressed, so its URL
							// captures recCCId, transferamount, MobileNo and UserName as they are
							// at that moment.
							new MoneyTransferTask().execute(); 
					}
				});
				
				// Setting Negative "NO" Button
				alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				// Showing Alert Message
				alertDialog.show();
				
			
						}
					
						 
						
					
					}
				if(pDialog.isShowing())
					pDialog.dismiss();
				}
			}
		});
	btnClear.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Clear leaves the screen rather than resetting it: it reopens the dashboard with the same
		// type extra and finishes this activity. Since back does nothing here, this button is the
		// way out.
		Intent inDash = new Intent(BalanceTransfer.this,TatkalDashboard.class);
		Bundle datasindash = new Bundle();
		datasindash.putString("type", type);
		inDash.putExtras(datasindash);
		startActivity(inDash);
		finish();
	}
});	
	
}
	/**
	 * Binds the downline names loaded by ReadDownline to the autocomplete. With a threshold of 1,
	 * suggestions appear after the first typed character.
	 */
	void setSpinner()
	{
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,ccidItem);
		spinnerDownline.setAdapter(adapter);
	spinnerDownline.setThreshold(1);
	
	
	}
	@Override
	public void onBackPressed()
	{
		// Back navigation is disabled on this screen
	}
/**
 * Loads the logged-in user's downline list from BindCounter, keyed by UserInfo.CCId, for the
 * autocomplete.
 */
class ReadDownline extends AsyncTask<Void, Void, String> {

		String url = UserInfo.COMMON_URL + "GPRSMobileCounter.asmx/BindCounter?CCId="+UserInfo.CCId+"";
		@Override
		protected String doInBackground(Void... params) {
			// Any exception during the request leaves ret null, and onPostExecute reports that
			// with the administrator-error toast.
			String ret = null;
			HttpEntity httpEntity = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				
				httpGet.setURI(new URI(url));
				HttpResponse httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				
				ret = getASCIIContentFromEntity(httpEntity);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		/**
		 * Reads the body in chunks of up to 4096 bytes until read reports no more data. Each chunk
		 * is decoded with the platform default charset and appended.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0)
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(BalanceTransfer.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			pDialog.dismiss();
			if (jsonResult != null) {
				try {
					// The response must be a JSON array; a parse error is only logged, and the
					// autocomplete stays unfilled.
					JSONArray jarr =  new JSONArray(jsonResult);
					if (jarr.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Parsing Fail ", Toast.LENGTH_LONG).show();
					} else {
						
						count =jarr.length();
						ccidItem =new String[count];
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject object =jarr.getJSONObject(i);
								// Only each object's UserName is kept; the click handler later
								// takes the CCID from bracketed text in the chosen entry.
								ccidItem[i]= object.getString("UserName");
							
						}
							setSpinner();
					}
				} catch (final JSONException e) {
					Log.e("JSONError", e.getMessage());
				}
			}
			else
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
		}
		
	}
/**
 * Looks up the selected downline by CCID and shows its mobile number and current balance.
 */
class GetValues extends AsyncTask<Void, Void, String> {

    /**
     * Set when the task object is constructed, so it uses the CCID assigned just before in the
     * click handler.
     */
    String url = UserInfo.COMMON_URL + "GPRSMobileCounter.asmx/BindInfo?CCId="+CCID+"";
	@Override
	protected String doInBackground(Void... params) {
		String ret = null;
		HttpEntity httpEntity = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			
			httpGet.setURI(new URI(url));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			httpEntity = httpResponse.getEntity();
			
			ret = getASCIIContentFromEntity(httpEntity);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	protected String getASCIIContentFromEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		StringBuffer out = new StringBuffer();
		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);
			if (n > 0)
				out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(BalanceTransfer.this);
		pDialog.setMessage("Please wait..");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected void onPostExecute(String jsonResult) {
		pDialog.dismiss();
		if (jsonResult != null) {
			try {
				JSONArray jarr =  new JSONArray(jsonResult);
				if (jarr.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Parsing Fail ", Toast.LENGTH_LONG).show();
				} else {
					// If several objects come back, the values from the last one win.
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jObj = jarr.getJSONObject(i);
						// Setting recCCId here is what lets the submit button move past its
						// downline check.
						recCCId=	jObj.getString("CCId");
						UserName=jObj.getString("UserName");
						MobileNo=jObj.getString("MobileNo");
						CURRENT_BALANCE=jObj.getString("CURRENT_BALANCE");
					}
					
					textmobile.setText(MobileNo);
					textmobileBal.setText(CURRENT_BALANCE);
				}
			} catch (final JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
		else
			Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
	
	}
	
}
/**
 * Sends the transfer from UserInfo.CCId to the looked-up receiver and shows the Status text the
 * server returns.
 */
class MoneyTransferTask extends AsyncTask<Void, Void, String> {

    String url = UserInfo.COMMON_URL + "GPRSMobileCounter.asmx/BalaceTransfer?SENDERCCID="+UserInfo.CCId+"&RECEIVERCCID="+recCCId+"&AMOUNT="+transferamount+"&RECEIVERMOBILENUMBER="+MobileNo+"&Name="+UserName+"";
	@Override
	protected String doInBackground(Void... params) {
		String ret = null;
		HttpEntity httpEntity = null;
		try {
			// java.net.URI rejects raw spaces, so spaces (for example in UserName) become %20; no
			// other character is escaped.
			url=url.replace(" ", "%20");
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			
			httpGet.setURI(new URI(url));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			httpEntity = httpResponse.getEntity();
			
			ret = getASCIIContentFromEntity(httpEntity);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	protected String getASCIIContentFromEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		StringBuffer out = new StringBuffer();
		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);
			if (n > 0)
				out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(BalanceTransfer.this);
		pDialog.setMessage("Please wait..");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected void onPostExecute(String jsonResult) {
		pDialog.dismiss();
		if (jsonResult != null) {
			try {
				JSONArray jarr =  new JSONArray(jsonResult);
				if (jarr.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Parsing Fail ", Toast.LENGTH_LONG).show();
				} else {
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jObj = jarr.getJSONObject(i);
						// With several objects, only the last Status is shown.
						status=jObj.getString("Status");
						
					}
					 AlertDialog.Builder alert = new AlertDialog.Builder(localcont);
				        alert.setTitle("Message");
				        alert.setIcon(R.drawable.ic_launcher);
				        alert.setMessage(status);
				        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                dialog.dismiss();
				                
				                // Clearing the form and setting recCCId to null means a new
				                // downline must be picked before another transfer can be
				                // submitted.
				                textmobile.setText("");
				        		spinnerDownline.setText("");
				        	
				        		textmobileBal.setText("");
				        		textaamount.setText("");
				        		recCCId=null;
				        		spinnerDownline.requestFocus();
				        		
				            }
				        });

				         alert.create().show();
					
				}
			} catch (final JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
		else
			Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
	
	}

}


}
