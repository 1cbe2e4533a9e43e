/*
 * Walks a user through sending wallet balance to another mobile number. On start and on resume it
 * fetches the sender's own details; a search then fetches the receiver by mobile number; and the
 * send step confirms the amount, checks the PIN in a dialog and posts the transfer. Each remote
 * call runs through an async task whose delegate is this activity, and results come back through
 * the getSenderInfo, getMobileDetails and getStatus callbacks. The sender, receiver and amount
 * fields are shared state, filled by those callbacks and by the button handlers and read by later
 * steps. The visibility of the search button and the receiver layouts also records which step the
 * screen is in.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Async.WalletToWalletBindMobileDetailsAsync;
import com.belberio.tatkal.Async.WalletToWalletSenderInfoAsync;
import com.belberio.tatkal.Async.WalletToWalletTransferAsync;
import com.belberio.tatkal.Interface.IWalletToWalletMobileDetails;
import com.belberio.tatkal.Interface.IWalletToWalletSenderInfo;
import com.belberio.tatkal.Interface.IWalletToWalletTransfer;
import com.belberio.tatkal.Json.WalletToWalletMobileDetailsPojo;
import com.belberio.tatkal.Json.WalletToWalletSenderInfoPojo;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.Main.FreeUserActivation;
import com.belberio.tatkal.common.UserInfo;

import java.util.ArrayList;

public class WalletToWalletActivity  extends Activity  implements IWalletToWalletSenderInfo,IWalletToWalletMobileDetails,IWalletToWalletTransfer{

	/**
	 * Screen mode read from the launching intent's extras and passed unchanged to every screen
	 * this activity starts.
	 */
	String type;
	/**
	 * Receiver name, amount, remark and button rows stay hidden until a receiver lookup returns,
	 * and getError reads their visibility to tell which request failed.
	 */
	LinearLayout NameLay, AmtLay, RemarkLay, BtnLay, CentreCodeLay;

	EditText edtMobNo, edtAmount, edtRemark;
	EditText edtPin;
	Button btnSearch, btnSend, btnClear, btnValidate, BtnBack;

	TextView txtSender, txtMobNo, txtCurrentbal, txtName,txtAmount,txtRemark,txtCeneterCode,
				txtrecivercentercode,txtSenderCenterCode;

	Context context = this;
	String[] mobNumber;
	/**
	 * getSenderInfo fills the sender values and getMobileDetails fills the receiver values, while
	 * the send button sets Amount and Desc; runWalletToWalletTransferAsync reads all of them.
	 */
	String SenderCenterCode,ReciverCenetrCode,SenderMobileNo,ReciverName,SenderName,
				Amount,Desc,MobNo,CurrentBalance;
	Dialog dialog;
	ProgressDialog pDialog;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Connectivity is checked again each time the screen returns to the foreground, and the
		// sender's balance is refreshed only when Wi-Fi or mobile data is connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifinetwork = NetworkState.state(cm, ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = NetworkState.state(cm, ConnectivityManager.TYPE_MOBILE);
		if (wifinetwork == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTED) {
			runSenderInfoAsync();
			} else {

			Toast.makeText(WalletToWalletActivity.this,
					"Internet connection is not available", Toast.LENGTH_LONG)
					.show();

		}
}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_to_wallet);
		
		// Created before any request so the callbacks can dismiss it; it is shown only around the
		// receiver lookup and the transfer.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait..");
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "type" entry, because getExtras is used
		// without a check.
		type = bundle.getString("type");

		NameLay = (LinearLayout) findViewById(R.id.nameLay);
		AmtLay = (LinearLayout) findViewById(R.id.amtLay);
		RemarkLay = (LinearLayout) findViewById(R.id.remarkLay);
		BtnLay = (LinearLayout) findViewById(R.id.btnLay);
		BtnBack = (Button) findViewById(R.id.btnBack);
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifinetwork = NetworkState.state(cm, ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = NetworkState.state(cm, ConnectivityManager.TYPE_MOBILE);
		if (wifinetwork == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTED) {
			runSenderInfoAsync();

		} else {

			Toast.makeText(WalletToWalletActivity.this,
					"Internet connection is not available", Toast.LENGTH_LONG)
					.show();

		}
		
		txtSender = (TextView) findViewById(R.id.txtsender);
		txtMobNo = (TextView) findViewById(R.id.txtmobno);
		txtCurrentbal = (TextView) findViewById(R.id.txtcurrentbal);
		txtName = (TextView) findViewById(R.id.txtname);
		
		edtMobNo = (EditText) findViewById(R.id.edtmobileno);
		edtAmount = (EditText) findViewById(R.id.edtamt);
		edtRemark = (EditText) findViewById(R.id.edtremark);
		btnSearch = (Button) findViewById(R.id.btnsearch);
		btnSend = (Button) findViewById(R.id.btnsend);
		
		btnClear = (Button) findViewById(R.id.btncancel);

		// The screen starts in the search step, where only the number field, the search button and
		// back are visible.
		NameLay.setVisibility(View.GONE);
		AmtLay.setVisibility(View.GONE);
		RemarkLay.setVisibility(View.GONE);
		BtnLay.setVisibility(View.GONE);

		btnSearch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						boolean val = Validation();
						if (val == true) {
							MobNo = edtMobNo.getText().toString();
							// Blocks sending to the sender's own number. SenderMobileNo keeps only
							// the last 10 digits of a 12-digit stored number, so "919876543210"
							// compares equal to a typed "9876543210".
							if (MobNo.equals(SenderMobileNo)) {
								edtMobNo.setError("Sender and receiver should not be same");
								edtMobNo.requestFocus();
							} else {
								// Hiding search marks the receiver-lookup step, which getError
								// checks before it shows the registration prompt.
								btnSearch.setVisibility(View.GONE);
								runBindMobileDetailsAsync();// call get mobile no
								// details service
								pDialog.show();
							}

						}
					}
				});

		// Clears the fields, then starts a fresh copy of this screen with the same type; the
		// current instance is not finished here.
		btnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clear();
				Intent i = new Intent(context, WalletToWalletActivity.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);

			}
		});

		BtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, TatkalDashboard.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean val = SenderValidation();
				if (val == true) {
					Amount = edtAmount.getText().toString().trim();
					Desc = edtRemark.getText().toString().trim();
					btnSend.setVisibility(View.GONE);
					// A second same-person check compares the receiver name, ignoring case, and
					// the centre code against the sender's. If they match, Ok restarts the screen
					// from the beginning.
					if (ReciverName.equalsIgnoreCase(SenderName)&& ReciverCenetrCode.equals(SenderCenterCode)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
						WalletToWalletActivity.this.context);
						builder.setTitle("Message");
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage("Sender and receiver should not be same");
						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent i = new Intent(context,
												WalletToWalletActivity.class);
										Bundle b = new Bundle();
										b.putString("type", type);
										i.putExtras(b);
										startActivity(i);
										finish();
									}
								});
						builder.create().show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("Confirm");
						builder.setIcon(R.drawable.ic_launcher);
						builder.setCancelable(false);
						// Shows the trimmed amount, the receiver name with centre code in
						// brackets, and the number on separate lines. Dismissal needs a Yes or NO
						// choice because the dialog cannot be cancelled.
						builder.setMessage(String.format("Are you sure to transfer amount\nRs:	%s\nto	Name:	%s(%s)\nMobile No:	%s", Amount,ReciverName,ReciverCenetrCode,MobNo));
						builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									gotoValidation();
									}
								});
						builder.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// Declining brings back the send button hidden above, so
										// the user can edit and try again.
										btnSend.setVisibility(View.VISIBLE);
									}
								});
						
						builder.create().show();
					}

				}
			}
		});

	}

	/**
	 * Opens a PIN dialog that cannot be cancelled. A PIN matching UserInfo.txtPin, with a live
	 * connection, closes it and starts the transfer with the progress dialog. A wrong PIN shows a
	 * toast and leaves the dialog open, and cancel closes it and restores the send button.
	 */
	private void gotoValidation() {
		dialog = new Dialog(WalletToWalletActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle("Validation");
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		dialog.setContentView(R.layout.dialog_validation);
		dialog.setCancelable(false);
		dialog.show();

		// These views live in the dialog's own layout, so they can be looked up only after
		// setContentView above.
		edtPin = (EditText) dialog.findViewById(R.id.edtPin);
		btnValidate = (Button) dialog.findViewById(R.id.btnValidate);
		btnClear = (Button) dialog.findViewById(R.id.btncancel);

		btnValidate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The PIN is compared locally before any request is made, and the same stored
					// PIN is then passed to the transfer call.
					if (edtPin.getText().toString().equals(UserInfo.txtPin)) {
						ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo.State wifinetwork = NetworkState.state(cm, ConnectivityManager.TYPE_WIFI);
						NetworkInfo.State mobile = NetworkState.state(cm, ConnectivityManager.TYPE_MOBILE);
						if (wifinetwork == NetworkInfo.State.CONNECTED
								|| mobile == NetworkInfo.State.CONNECTED) {
							dialog.dismiss();
							runWalletToWalletTransferAsync();
							pDialog.show();
						} else {

							Toast.makeText(WalletToWalletActivity.this,
									"Internet connection is not available",
									Toast.LENGTH_LONG).show();

						}
						
					} else {
						Toast.makeText(WalletToWalletActivity.this,
								"Please enter correct pin", Toast.LENGTH_LONG)
								.show();
					}
			}
			});

		btnClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				btnSend.setVisibility(View.VISIBLE);
			}
		});
		
		
	}

	

	/**
	 * Passes when the number field holds at least 10 characters; otherwise it marks the field with
	 * an error, focuses it and returns false.
	 */
	public boolean Validation() {
		if (edtMobNo.getText().toString().length() < 10) {
			edtMobNo.setError("Enter valid mobile no");
			edtMobNo.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Fails only when the amount field is empty, marking and focusing it.
	 */
	public boolean SenderValidation() {
		if (edtAmount.getText().toString().equalsIgnoreCase("")) {
			edtAmount.setError("Enter amount");
			edtAmount.requestFocus();
			return false;
		}
		return true;
	}

	public void clear() {
		edtMobNo.setText("");
		edtAmount.setText("");
		edtRemark.setText("");
		edtMobNo.requestFocus();
	}
	
	

	/**
	 * Requests the logged-in user's own details by UserInfo.CCId, and the result arrives in
	 * getSenderInfo.
	 */
	public void runSenderInfoAsync() {
		WalletToWalletSenderInfoAsync async = new WalletToWalletSenderInfoAsync();
		async.delegate = WalletToWalletActivity.this;
		async.execute(UserInfo.CCId);
	}

	@Override
	public void getSenderInfo(ArrayList<WalletToWalletSenderInfoPojo> response) {
		if (response != null) {
			// Each entry overwrites the sender fields and labels, so when the list holds several
			// entries the last one shows; a null list changes nothing.
			for (WalletToWalletSenderInfoPojo data : response) {
				pDialog.dismiss();
				SenderName = data.getUserName();
				SenderCenterCode = data.getCCId();
				// Numbers stored with 12 digits lose their first two characters, so a 12-digit
				// value keeps its last 10 digits; numbers of any other length are kept as they
				// are.
				if (data.getMobileNo().length() == 12) {
					SenderMobileNo = data.getMobileNo()
							.substring(2);
				} else {
					SenderMobileNo = data.getMobileNo();
				}

				txtMobNo.setText(":	" + SenderMobileNo);
				CurrentBalance = data.getCurrentBalance();
				Log.i("Current Balance", CurrentBalance);
				// The label reads as a colon and tab, then the name followed by the centre code in
				// brackets.
				txtSender.setText(String.format(":	"+ SenderName + "(%s)", SenderCenterCode));
				
				
				
				
				txtCurrentbal.setText(":	" + CurrentBalance);
				
		}

	}

	}

	@Override
	public void getError(String message) {
		pDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Message");
		builder.setIcon(R.drawable.ic_launcher);
		// Only the receiver lookup (search hidden, receiver not shown yet) means an unregistered
		// number; a failed sender lookup or transfer shows its own message.
		if (btnSearch.getVisibility() == View.VISIBLE || NameLay.getVisibility() == View.VISIBLE) {
			builder.setMessage(message);
			builder.setPositiveButton("Ok", null);
			builder.create().show();
			return;
		}
		// Reached only in the receiver-lookup step. It offers to open FreeUserActivation with the
		// typed number passed as "buttonPress".
		builder.setMessage(MobNo
				+ " is not register, please register this no. Are you sure to register this no?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = new Intent(context, FreeUserActivation.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				b.putString("buttonPress", MobNo);
				i.putExtras(b);
				startActivity(i);

			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining shows search again so another number can be tried; the number field is
				// still editable because getMobileDetails has not run.
				btnSearch.setVisibility(View.VISIBLE);

			}
		});
		builder.create().show();
	}

	/**
	 * Looks up the receiver for MobNo, which the search handler sets just before this call; the
	 * result arrives in getMobileDetails.
	 */
	public void runBindMobileDetailsAsync() {
		WalletToWalletBindMobileDetailsAsync async = new WalletToWalletBindMobileDetailsAsync();
		async.delegate = WalletToWalletActivity.this;
		async.execute(MobNo);
	}

	@Override
	public void getMobileDetails(
			ArrayList<WalletToWalletMobileDetailsPojo> mobileDetails) {
		// Switches to the send step by revealing the amount and buttons and hiding search and
		// back, so cancel is the way to start over.
		NameLay.setVisibility(View.VISIBLE);
		AmtLay.setVisibility(View.VISIBLE);
		RemarkLay.setVisibility(View.VISIBLE);
		BtnLay.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.GONE);
		BtnBack.setVisibility(View.GONE);
		if(mobileDetails!=null){
			for(WalletToWalletMobileDetailsPojo data: mobileDetails){
			pDialog.dismiss();
			
			// Each entry overwrites the receiver fields, so the last entry decides who the
			// transfer goes to.
			ReciverCenetrCode = data.getCCId();
			ReciverName = data.getUserName();
			txtName.setText(String.format(ReciverName+"(%s)",ReciverCenetrCode ));
			
			edtMobNo.setText(MobNo);
			// Locks the number so the transfer goes to the receiver that was looked up, since
			// runWalletToWalletTransferAsync reads it back from this field.
			edtMobNo.setEnabled(false);
			edtAmount.requestFocus();
			
			
}}
		}
	
	public void runWalletToWalletTransferAsync(){
		WalletToWalletTransferAsync async = new WalletToWalletTransferAsync();
		async.delegate = WalletToWalletActivity.this;
		// Arguments are positional, in this order: remark, amount, receiver number, receiver code,
		// sender code, sender number, receiver name, PIN and sender name.
		async.execute(Desc,Amount,edtMobNo.getText().toString().trim(),ReciverCenetrCode,SenderCenterCode,
				SenderMobileNo,ReciverName,UserInfo.txtPin,SenderName);
	}
	
	@Override
	public void getStatus(ArrayList<WalletToWalletTransferPojo> transferresponse) {
		
		// Shows one dialog for each status entry. Ok on any of them opens the dashboard with the
		// same type, clears the fields and finishes this screen.
		for(WalletToWalletTransferPojo data:transferresponse){
			String Status = data.getStatus();
			pDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Message");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(Status);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent i = new Intent(context, TatkalDashboard.class);
							Bundle b = new Bundle();
							b.putString("type", type);
							i.putExtras(b);
							startActivity(i);
							clear();
							finish();
						}
					});
			builder.create().show();
		}
	}

}
