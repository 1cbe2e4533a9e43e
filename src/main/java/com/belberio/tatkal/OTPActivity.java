/*
 * Confirms a wallet-to-bank transfer with a one-time password: it shows the recipient, account,
 * IFSC and amount passed in as intent extras, and on Transfer sends the entered OTP with those
 * extras to WalletToBankConfirmTransferAsync. The activity is the task's delegate, so the result
 * comes back in getConfirmTransfer, which shows the returned status and then opens
 * TatkalDashboard, or in getError, which shows a generic toast. The type extra is carried on every
 * navigation so later screens keep it. Cancel returns to WalletToBankActivity.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Async.WalletToBankConfirmTransferAsync;
import com.belberio.tatkal.Interface.IWalletToBankConfirm;
import com.belberio.tatkal.Json.DefaultIFSCPojo;
import com.belberio.tatkal.Json.DetailsFromIFSCPojo;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

public class OTPActivity extends Activity implements IWalletToBankConfirm{

	Context context=this;
	String OTP,TransId,SenderMobNo,AccNo,IFSC,Amt,SenderName,Name,MobileNo,type;
	Button btnTransfer,btnCancel;
	EditText edtOTP;
	ProgressDialog pDialog;
	TextView txtName,txtAccNo,txtIFSC,txtAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait..");
		// Precondition: the starting intent must carry extras; these keys supply both the display
		// and the confirm request.
		Bundle bundle = getIntent().getExtras();
		
		type = bundle.getString("type");
		
		Name = bundle.getString("Name");
		AccNo = bundle.getString("AccNo");
		IFSC = bundle.getString("IFSC");
		Amt = bundle.getString("Amt");
		TransId = bundle.getString("TransId");
		SenderMobNo = bundle.getString("SenderMob");
		SenderName = bundle.getString("SenderName");
		MobileNo = bundle.getString("MobNo");
		
		edtOTP=(EditText)findViewById(R.id.edtOTP);
		txtName=(TextView)findViewById(R.id.txtsender);
		txtAccNo=(TextView)findViewById(R.id.txtAccNo);
		txtIFSC=(TextView)findViewById(R.id.txtIFSC);
		txtAmount=(TextView)findViewById(R.id.txtAmt);
		
		btnTransfer=(Button)findViewById(R.id.btnsend);
		btnCancel=(Button)findViewById(R.id.btncancel);
		
		txtName.setText(":\t"+Name);
		txtAccNo.setText(":\t"+AccNo);
		txtIFSC.setText(":\t"+IFSC);
		txtAmount.setText(":\t"+Amt);
		
		btnTransfer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Whitespace-only input counts as empty and sends nothing.
				if(edtOTP.getText().toString().trim().equals("")){
					edtOTP.setError("Please enter OTP");
					edtOTP.requestFocus();
				}
				else{
					OTP = edtOTP.getText().toString().trim();
					
					// The request is sent only if wifi or mobile data reports CONNECTED; otherwise
					// a toast is shown and the button stays visible.
					ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					State wifi = NetworkState.state(connec, ConnectivityManager.TYPE_WIFI);
					State mobile = NetworkState.state(connec, ConnectivityManager.TYPE_MOBILE);

					if (wifi == NetworkInfo.State.CONNECTED
							|| mobile == NetworkInfo.State.CONNECTED) {
						// Hiding the button prevents a second submission while the request runs;
						// nothing on this screen shows it again, including getError.
						btnTransfer.setVisibility(View.GONE);
						runConfirmWalletToBankAsyn();
						pDialog.show();
					} else {
						Toast.makeText(context,
								"Internet connection is not available",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(context , WalletToBankActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		});
	}
	
	private void runConfirmWalletToBankAsyn() {
		WalletToBankConfirmTransferAsync asyn = new WalletToBankConfirmTransferAsync();
		// The delegate is set before execute so the task's callbacks reach this activity.
		asyn.delegate = this;
		// Arguments are passed positionally: OTP, transaction id, UserInfo.CCId, sender mobile,
		// account, IFSC, amount, sender name, recipient name, mobile number.
		asyn.execute(OTP, TransId, UserInfo.CCId, SenderMobNo, AccNo,IFSC,Amt,SenderName,Name,MobileNo);
	
	}
	
	public void getConfirmTransfer(ArrayList<WalletToWalletTransferPojo> data1) {
		// Each returned pojo gets its own alert; with an empty list no alert appears and the
		// progress dialog stays on screen.
		for (WalletToWalletTransferPojo pojo : data1) {
			
			pDialog.dismiss();
			
			String Status = pojo.getStatus();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Message");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(String.format(Status));
			// Ok leads to the dashboard with the type extra and closes this screen.
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent i = new Intent(OTPActivity.this , TatkalDashboard.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();

				}
		
		
	}

	/**
	 * Not acted on by this screen; only the confirm and error callbacks do anything.
	 */
	@Override
	public void getDefaultIfs(ArrayList<DefaultIFSCPojo> data) {
		
	}

	@Override
	public void getBankDetailsFromIFSC(DetailsFromIFSCPojo detailsFromIFSCPojo) {
		
	}

	@Override
	public void getError(String error) {
		// The error text is not shown; the user only sees a generic message.
		pDialog.dismiss();
		Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
	}
}
