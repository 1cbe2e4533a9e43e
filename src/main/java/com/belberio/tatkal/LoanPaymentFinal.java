/*
 * Confirmation screen for a loan payment. It shows the loan details passed in the starting intent
 * and lets the user enter the final amount. On Pay it runs PayBillTask, which posts a LoanPay
 * request built from those details and the login values stored in UserInfo. The server's reply
 * text appears in a dialog whose OK blanks the fields, opens UtilityActivity with the type,
 * company and company code, and finishes this screen. A null reply produces an error toast
 * instead.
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

public class LoanPaymentFinal extends Activity
{
	TextView txtCustMobNo,txtDueDate,txtPolicyDate,txtNextDue,txtLateFee,txtAmount,txtPremiumAmt,txtTotalPremium,txtDesc,txtBillerRefNo,txtCompName,txtPolicyNo,txtCustName,txtstatus;
	String type,company,companycode,amount,policyNo,custMobNumber,compName,custName,status,desc,nextDue,lateFee,dueDate,policyDate,premiumAmt,totalPremium,billRefNo;
	String AspxAuth,EventValidationOne,PrePageOne,viewState;
	Button btnPay,btnBack;
	Calendar myCalendar;
	DatePickerDialog.OnDateSetListener date;
	ProgressDialog pDialog;
	EditText edtfinalamount;
	String session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_payment_final);
		
		txtPolicyNo=(TextView)findViewById(R.id.policyNo);
		
		txtAmount=(TextView)findViewById(R.id.amount);
		txtCustMobNo=(TextView)findViewById(R.id.custMobNo);
	
		txtCompName=(TextView)findViewById(R.id.companyName);
		txtCustName=(TextView)findViewById(R.id.custName);
		txtstatus=(TextView)findViewById(R.id.status);
		txtDesc=(TextView)findViewById(R.id.desc);
		
		
		edtfinalamount=(EditText)findViewById(R.id.edtfinalamount);	
		
		btnPay=(Button)findViewById(R.id.btnPay);	
		btnBack=(Button)findViewById(R.id.btnBack);	
		
		// Replaced by a new dialog in every PayBillTask.onPreExecute before it is shown.
		pDialog = new ProgressDialog(LoanPaymentFinal.this);
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a bundle. It must include status, which is dereferenced below.
		Bundle extras=getIntent().getExtras();
		type=extras.getString("type");
		company=extras.getString("company");
		companycode=extras.getString("companycode");
		amount=extras.getString("amount");
		policyNo=extras.getString("policyNo");
		custMobNumber=extras.getString("mobile");
		compName=extras.getString("compName");
	
		custName=extras.getString("custName");	
		status=extras.getString("status");		
		desc=extras.getString("desc");
		
		txtCustMobNo.setText(custMobNumber);
		txtPolicyNo.setText(policyNo);
		
		txtAmount.setText(amount);
	
		txtCompName.setText(company);
		txtCustName.setText(custName);
		txtstatus.setText(status);
		txtDesc.setText(desc);
		
		// Pay stays disabled when no amount was passed or when status equals FAILURE ignoring
		// case.
		if(txtAmount.getText().toString().length()==0 || status.equalsIgnoreCase("FAILURE") || status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("failure"))
		{
			btnPay.setEnabled(false);
		}
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		btnPay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// Each tap creates a new task, which builds its URL at that moment; the
				// non-cancelable dialog blocks further taps while the request runs.
				new PayBillTask().execute();			
			}
		});	
	}
	
	public class PayBillTask extends AsyncTask<Void, Void, String>
	{	
		/**
		 * Built in the field initializer, on the UI thread when the task is created, so the amount
		 * is read from edtfinalamount at the moment Pay is tapped. Each value is URI-encoded;
		 * EmailId and DueTo are sent empty and IsResend as 0.
		 */
		String url=UserInfo.COMMON_URL+"GPRSLoanPayment.asmx/LoanPay?&CCId="+Uri.encode(UserInfo.CCId)+"&Amount="+Uri.encode(edtfinalamount.getText().toString())+"&CompanyCode="+Uri.encode(companycode)
				+ "&EmailId=&LoanAccountNo="+Uri.encode(policyNo)+ "&IsResend=0&MobileNumber="+Uri.encode(custMobNumber)+ "&CompanyName="+Uri.encode(company)+"&CustomerName="+Uri.encode(custName)+
				"&DueTo=&ttkLoginId="+Uri.encode(UserInfo.txtUname)+"&ttkPassword="+Uri.encode(UserInfo.txtPass)+"&ttkPin="+Uri.encode(UserInfo.txtPin);

		
		/**
		 * Reads the body in 4096-byte chunks until read returns -1 or 0, decoding each chunk
		 * separately with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)throws IllegalStateException, IOException
		{
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0)
			{
				byte[] b = new byte[4096];
				n = in.read(b);
				
				if (n > 0) out.append(new String(b, 0, n));
			}
			return out.toString();
		}	
		
		protected void onPreExecute() 
		{	
			pDialog = new ProgressDialog(LoanPaymentFinal.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();				
		}
		
		@Override
		protected String doInBackground(Void... params)
		{	
			// Uri.encode already turns spaces into %20, so this only changes literal spaces in
			// COMMON_URL or the fixed parts of the URL.
			url=url.replaceAll(" ", "%20");
			String result= null;
			try
			{
				HttpClient client = new DefaultHttpClient();
				// The POST object comes from UserInfo.post rather than from a new HttpPost built
				// here.
				HttpPost post = UserInfo.post(url);
				// password and PIN are masked before logging
				Log.e("PayBill URL ",url.replaceAll("(ttkPassword|ttkPin)=[^&]*", "$1=***"));
				HttpResponse responseGet = client.execute(post);
				HttpEntity resEntityGet = responseGet.getEntity();
				result=getASCIIContentFromEntity(resEntityGet);		
				
				Log.e("Result", result);
			}
			 catch (Exception e)
			{
			}			
			// The empty catch leaves result null when any step throws, and onPostExecute treats
			// null as failure.
			return result;
		}
			
		@Override
		protected void onPostExecute(String result)
		{
			// Dismissed first so the progress dialog is gone before either the alert or the toast
			// appears.
			pDialog.dismiss();
			if(result!= null)
			{     						
				AlertDialog.Builder ad=new AlertDialog.Builder(LoanPaymentFinal.this);
				ad.setTitle("Message");
				ad.setIcon(R.drawable.ic_launcher);
				// The server's response text is shown exactly as received.
				ad.setMessage(""+result);
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int which)
					{
						dialog.dismiss();
						// The displayed fields are blanked before UtilityActivity is started with
						// the same type, company and company code.
						txtPolicyNo.setText("");
						txtAmount.setText("");
						txtCompName.setText("");
						txtCustName.setText("");
						txtCustMobNo.setText("");
						
						Intent i = new Intent(LoanPaymentFinal.this,UtilityActivity.class);
						Bundle b = new Bundle();
						b.putString("type", type);
						b.putString("company", company);
						b.putString("companycode", companycode);
						i.putExtras(b);
						startActivity(i);
						finish();							
					}
				});
				ad.create().show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}	
	}
}
