/*
 * Shows the metro card details found on the previous screen and sends the recharge payment.
 * onCreate copies the card number, mobile, email, service name and code, amount, current balance,
 * expiry date and message from the launching Intent's extras into fields and views. The Pay button
 * starts PayBillTask, which posts those values, the amount typed into the final-amount box and the
 * credentials held in UserInfo. The server's reply is shown in a dialog whose OK button clears the
 * screen and returns to UtilityActivity.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Calendar;

public class MumbaiMetroCardFinal extends Activity {

	TextView txtCcnNo, txtAmount, txtCustMobNo, txtCompName, txtCurrentBalance,txtExpiryDate,txtLateFee,txtPremiumAmt,txtPolicyNo,txtPolicyDate,
	txtNextDue,txtBillerRefNo,txtDesc,txtTotalPremium,txtEmail;
	EditText txtfinalamount;
	Button btnPay, btnBack;
	ProgressDialog pDialog;
	/**
	 * Filled from the Intent extras in onCreate; PayBillTask reads companycode, custEmail,
	 * metrocardno, custMobNumber and company when it builds its request URL.
	 */
	String type, compName, company, custMobNumber, currentBalance, amount, billRefNo,
			policyNo, dueDate;
	String companycode,expiryDate,lateFee,premiumAmt,desc,session,AspxAuth,viewState,PrePageOne,totalPremium,EventValidationOne,custEmail,metrocardno;
	
	DatePickerDialog.OnDateSetListener date;
	Calendar myCalendar;
	String nextDue,policyDate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metro_card_final);

		// View ids don't follow the field names: the card number is shown in R.id.policyNo, the
		// balance in R.id.custName and the expiry date in R.id.status.
		txtCcnNo = (TextView) findViewById(R.id.policyNo);
		txtAmount = (TextView) findViewById(R.id.amount);
		txtCustMobNo = (TextView) findViewById(R.id.custMobNo);
		txtCompName = (TextView) findViewById(R.id.companyName);
		txtCurrentBalance = (TextView) findViewById(R.id.custName);
		txtfinalamount = (EditText) findViewById(R.id.edtfinalamount);
		txtExpiryDate = (TextView) findViewById(R.id.status);
		
		txtDesc = (TextView) findViewById(R.id.desc);
		txtEmail = (TextView) findViewById(R.id.custEmail);
		
		btnPay = (Button) findViewById(R.id.btnPay);
		btnBack = (Button) findViewById(R.id.btnBack);

		pDialog = new ProgressDialog(this);

		// getExtras() is used without a null check, so the activity must be started with these
		// extras, as MumbaiMetroView does; a key that is absent gives a null string.
		Bundle extras = getIntent().getExtras();
		type = extras.getString("type");
		company = extras.getString("company");
		companycode = extras.getString("companycode");
		amount = extras.getString("amount");
		custMobNumber = extras.getString("mobile");
		currentBalance = extras.getString("currecntbal");
		custEmail = extras.getString("custEmail");
		metrocardno = extras.getString("metroCardNo");
		expiryDate = extras.getString("doc");
		desc = extras.getString("desc");

		txtCustMobNo.setText(custMobNumber);
		txtCcnNo.setText(metrocardno);
		txtAmount.setText(amount);
		txtCurrentBalance.setText(currentBalance);
		txtCompName.setText(company);
		txtEmail.setText(custEmail);
		txtExpiryDate.setText(expiryDate);
		txtDesc.setText(desc);

		// Payment is blocked when no amount came in or the lookup put a failure marker in the
		// expiry field; equalsIgnoreCase already matches every casing, so "Failure" or "FAILURE"
		// each disable the button.
		if (txtAmount.getText().toString().length() == 0
				|| expiryDate.equalsIgnoreCase("FAILURE")
				|| expiryDate.equalsIgnoreCase("Failure")
				|| expiryDate.equalsIgnoreCase("failure")) {
			btnPay.setEnabled(false);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A new task is made on each click because an AsyncTask instance can run only
				// once.
				new PayBillTask().execute();
			}
		});
	}

	/**
	 * Sends the payment request off the UI thread and reports the reply; the non-cancelable
	 * progress dialog blocks the screen until onPostExecute.
	 */
	public class PayBillTask extends AsyncTask<Void, Void, String> {
		/**
		 * Built when the task object is created, which is on the Pay click, so it captures the
		 * final amount as typed at that moment; each value is URL-encoded on its own and
		 * consumerName is sent empty.
		 */
		String url = UserInfo.COMMON_URL + "MetroCardRecharge.asmx/metroCardPayment?&ccid="
				+ Uri.encode(UserInfo.CCId) + "&amount="
				+ Uri.encode(txtfinalamount.getText().toString()) + "&serviceCode="
				+ Uri.encode(companycode) + "&emailId="
				+ Uri.encode(custEmail) + "&metroCardNo="
				+ Uri.encode(metrocardno) + "&mobileNo="
				+ Uri.encode(custMobNumber) + "&serviceName="
				+ Uri.encode(company) + "&consumerName"
				+"="+"&ttkLoginId="
				+Uri.encode(UserInfo.txtUname)+"&ttkPassword="
				+Uri.encode(UserInfo.txtPass)+"&ttkPin="
				+Uri.encode(UserInfo.txtPin);
		
		@Override
		protected String doInBackground(Void... params) {
			// Encodes any spaces left in the parts that were not passed through Uri.encode, such
			// as COMMON_URL.
			url = url.replaceAll(" ", "%20");
            String output = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = UserInfo.post(url);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                output = getASCIIContentFromEntity(httpEntity);
                Log.e("Result", output);

            } catch (Exception e) {
                return null;
            }
            return output;

		}

		/**
		 * Reads the whole body in 4096-byte chunks until read returns -1 at end of stream,
		 * decoding each chunk with the platform default charset; a 5000-byte body, for example, is
		 * read as 4096 and then 904 bytes.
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
			// A fresh dialog is made for each run, replacing the one created in onCreate.
			pDialog = new ProgressDialog(MumbaiMetroCardFinal.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Any non-null body is shown as it came, since its content is not checked for success.
			if (result != null) {
				
				final AlertDialog.Builder alert = new AlertDialog.Builder(
						MumbaiMetroCardFinal.this);
				alert.setTitle("Message");
				alert.setIcon(R.drawable.ic_launcher);
				alert.setMessage(result + "");
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							// Clear the form and return to the utility screen
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Clears the shown details, then opens UtilityActivity with type,
								// company and companycode so it can show this service again;
								// finish() takes this screen off the back stack.
								txtCcnNo.setText("");
								txtAmount.setText("");
								txtCompName.setText("");
								txtCurrentBalance.setText("");
								txtCustMobNo.setText("");
								Intent i = new Intent(MumbaiMetroCardFinal.this,
										UtilityActivity.class);
								Bundle b = new Bundle();
								b.putString("type", type);
								b.putString("company", company);
								
								b.putString("companycode", companycode);
								
								i.putExtras(b);
								startActivity(i);
								finish();
							}
						});

				alert.create().show();
				
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}
	}
}
