/*
 * Collects sender, beneficiary, bank and amount details for a wallet-to-bank transfer, validates
 * them, asks for confirmation and hands them to a background transfer task. Results come back
 * through the IWalletToBankConfirm callbacks implemented here. On start, the bank list with
 * default IFSC codes is fetched and attached to the bank-name autocomplete. The payment-type
 * spinner's label decides which bank fields are visible, while its stored code decides validation
 * and which IFSC is sent. pDialog is shown when a request starts and dismissed in the callbacks;
 * every final dialog returns to the dashboard, forwarding the "type" extra.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.Adapter.AutoCompleteTextAdapter;
import com.belberio.tatkal.Async.GeDetailsFromIFSCAsync;
import com.belberio.tatkal.Async.GetDefaulIFSCAsync;
import com.belberio.tatkal.Async.WalletToBankTransferAsync;
import com.belberio.tatkal.Interface.IWalletToBankConfirm;
import com.belberio.tatkal.Json.DefaultIFSCPojo;
import com.belberio.tatkal.Json.DetailsFromIFSCPojo;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.common.UserInfo;
import com.belberio.tatkal.custom.SpinnerData;

import java.security.SecureRandom;
import java.util.ArrayList;

public class WalletToBankActivity extends Activity implements IWalletToBankConfirm {

	EditText edtSenderName, edtSenderMobNo, edtName, edtAccoNumber,
			edtConformAccNo, edtMobileNo, edtAmount, edtRemark,edtIFSCCode;
	Spinner spPayType;
	Button btnSubmit, btnCanncel,btnShowDetail;
	/**
	 * These values are captured from the fields only at submit time and read by
	 * runWalletToBankAsync; TxId is replaced with a fresh random number on each confirmation, and
	 * IFSCCode starts empty.
	 */
	String Name, SenderName, SenderMobNo, AccNo, ConfrmAccNo, MobNo, Amount,
			Remark, IFSCCode = "", TxId = "1234567";

	/**
	 * Holds the code from SpinnerData.PaymentTypeCode, not the displayed label, and keeps "Normal"
	 * until the spinner reports a selection.
	 */
	String PaymentType = "Normal";
	/**
	 * A single progress dialog shared by the bank-list, IFSC-lookup and transfer requests; each
	 * callback dismisses it.
	 */
	ProgressDialog pDialog;
	ArrayAdapter<String> payTypeAdapter;
	AutoCompleteTextView editBankName;
	String type;
	LinearLayout LayBankName,LayIfscCode,LaybtnShow;
	Dialog dialog;
	/**
	 * IFSC of the bank picked in the autocomplete; it stays empty until a pick is made, and
	 * Validation rejects that for "Instant" transfers.
	 */
	String DefaultIFSC="";
	
	Context context = this;
	
	// Placeholder IFSC meaning the bank has no default code and one must be entered
	String defIFSC="00000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_money);
		
		    // Must exist before getDefaultIFSC below, which shows it.
		    pDialog=new ProgressDialog(this);
			pDialog.setMessage("Please wait..");
			
			// Requires the launching intent to carry extras; otherwise getExtras() returns null
			// and this throws.
			type = getIntent().getExtras().getString("type");

			edtName = (EditText) findViewById(R.id.edtName);
			edtAccoNumber = (EditText) findViewById(R.id.edtAccNo);
			edtConformAccNo = (EditText) findViewById(R.id.edtConfrAccNo);
			edtIFSCCode = (EditText) findViewById(R.id.edtifscCode);
			edtMobileNo = (EditText) findViewById(R.id.edtMobileNo);
			edtAmount = (EditText) findViewById(R.id.edtamt);
			edtRemark = (EditText) findViewById(R.id.edtremark);

			spPayType = (Spinner) findViewById(R.id.spPayType);

			edtSenderName = (EditText) findViewById(R.id.edtSenderName);
			edtSenderMobNo = (EditText) findViewById(R.id.edtSenderMobNo);

			btnShowDetail=(Button) findViewById(R.id.btnShowDetail);
			btnSubmit = (Button) findViewById(R.id.btnsend);
			btnCanncel = (Button) findViewById(R.id.btncancel);
			
			editBankName=(AutoCompleteTextView) findViewById(R.id.editBankName);
			LayBankName=(LinearLayout)findViewById(R.id.LayBankName);
			LayIfscCode=(LinearLayout)findViewById(R.id.LayIfscCode);
			LaybtnShow=(LinearLayout)findViewById(R.id.LaybtnShow);
			
			
			// The bank picker and show-details row start hidden; the spinner listener later
			// toggles the bank and IFSC rows.
			LayBankName.setVisibility(View.GONE);
			LaybtnShow.setVisibility(View.GONE);
			
			// The response arrives in getDefaultIfs, which dismisses the progress dialog and fills
			// the bank autocomplete.
			getDefaultIFSC();
			

			// PaymentType and PaymentTypeCode are used as parallel arrays: the spinner position
			// indexes both, so they must have the same length and order.
			payTypeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					SpinnerData.PaymentType);

			payTypeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spPayType.setAdapter(payTypeAdapter);

			editBankName.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Adapter items are DefaultIFSCPojo objects. A bank whose code equals the
					// placeholder reveals the IFSC box so a code can be typed; any other code
					// hides it, because that code is sent directly.
					DefaultIFSCPojo item=(DefaultIFSCPojo) parent.getItemAtPosition(position);
					Log.i("DefaultIFSC", item.getIFSC());
					DefaultIFSC=item.getIFSC();
					if (DefaultIFSC.equals(defIFSC)) {
						
						LayIfscCode.setVisibility(View.VISIBLE);
						
					}else{
						LayIfscCode.setVisibility(View.GONE);
					}
								
				}
			});

			spPayType.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// For example, selecting position 1 stores PaymentTypeCode[1], while the
					// visibility check below compares PaymentType[1].
					PaymentType = SpinnerData.PaymentTypeCode[position];
					
					// Only the label "IMPS" switches to the bank picker. Picking a placeholder
					// bank afterwards re-shows the IFSC box through the autocomplete listener
					// above.
					if (SpinnerData.PaymentType[position].equals("IMPS")) {
						
						LayIfscCode.setVisibility(View.GONE);
						LayBankName.setVisibility(View.VISIBLE);
						
					}else{
						LayIfscCode.setVisibility(View.VISIBLE);
						LayBankName.setVisibility(View.GONE);
						
						
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			
			edtIFSCCode.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// IFSCCode is cached only once the text exceeds 10 characters, i.e. at 11 or
					// more. Submit recomputes IFSCCode anyway, so this value is overwritten before
					// anything is sent.
					if (s.length()>10) {
						
						IFSCCode=edtIFSCCode.getText().toString().trim();
						
					}
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			btnShowDetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String code = edtIFSCCode.getText().toString().trim();
					 if (code.length()>10) {
						if (!code.isEmpty()) {
						}
					}
					
				}
			});

			btnSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Validation stops at the first bad field, setting its error and focus, so
					// nothing below runs until every check passes.
					if (Validation()) {

						SenderName = edtSenderName.getText().toString()
								.trim();
						SenderMobNo = edtSenderMobNo.getText().toString()
								.trim();
						Name = edtName.getText().toString().trim();
						AccNo = edtAccoNumber.getText().toString().trim();
						ConfrmAccNo = edtConformAccNo.getText().toString()
								.trim();

						MobNo = edtMobileNo.getText().toString().trim();
						Amount = edtAmount.getText().toString().trim();
						Remark = edtRemark.getText().toString().trim();
						
						// Example: for code "Instant" with a picked bank whose IFSC is not the
						// placeholder, that bank's IFSC is sent and the typed box is ignored; for
						// the placeholder, or for any other payment type, the typed text is sent.
						try {
							if (PaymentType.equals("Instant")) {
								if (!DefaultIFSC.equals(defIFSC)) {
									
								
									IFSCCode=DefaultIFSC;
									
								}else{
									IFSCCode = edtIFSCCode.getText().toString()
											.trim();
								}
								
								
								
							}else{
								IFSCCode = edtIFSCCode.getText().toString()
										.trim();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						

						// A mismatch only shows a toast; the submit button stays visible and no
						// request is made.
						if (AccNo.equals(ConfrmAccNo)) {

							// The submit button stays hidden while the confirm dialog is up; "NO"
							// restores it, and after "Yes" only getError brings it back.
							btnSubmit.setVisibility(View.GONE);
							
							AlertDialog.Builder builder=new AlertDialog.Builder(context);
							builder.setTitle("Confirm");
							builder.setIcon(R.drawable.ic_launcher);
							builder.setCancelable(false);
							builder.setMessage(String.format("Are you sure to transfer amount\nRs:\t%s\nto\tAcc No:\t%s\nName:\t%s",Amount,AccNo,Name));
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									dialog.dismiss();
									
									// nextInt(55555) yields 0 to 55554, so TxId is between 100000
									// and 155554, a new six-digit value on each confirmation.
									SecureRandom r=new SecureRandom();
									int randomNo=r.nextInt(55555)+100000;
									TxId=Integer.toString(randomNo);
									
									// The transfer task reads the fields captured above; its
									// result dismisses the progress dialog shown next, in
									// getConfirmTransfer or getError.
									runWalletToBankAsync();
									pDialog.show();
								}
							});
							
							builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									btnSubmit.setVisibility(View.VISIBLE);
									
								}
							});
							AlertDialog alert=builder.create();
							alert.show();
							
						} else {
							Toast.makeText(context,
									"AccNo and Conform AccNo should be same", Toast.LENGTH_LONG).show();
						}
					}

				}
			});

			btnCanncel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(WalletToBankActivity.this,
							TatkalDashboard.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					i.putExtras(b);
					startActivity(i);
					finish();
				}
			});

		

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes this activity by default; the dashboard is then
		// started with type as usual.
		super.onBackPressed();
		
		Intent i = new Intent(WalletToBankActivity.this,
				TatkalDashboard.class);
		Bundle b = new Bundle();
		b.putString("type", type);
		i.putExtras(b);
		startActivity(i);
		finish();
	}
	
	/**
	 * Starts an IFSC lookup whose result is delivered to the public
	 * getBankDetailsFromIFSC(DetailsFromIFSCPojo) callback below.
	 */
	private void getBankDetailsFromIFSC(String ifscCode) {
		GeDetailsFromIFSCAsync detailsFromIFSCAsync=new GeDetailsFromIFSCAsync();
		detailsFromIFSCAsync.delegate=this;
		detailsFromIFSCAsync.execute(new String[]{ifscCode});
		
		pDialog.show();
	}

	
	private void runWalletToBankAsync() {
		
		// Arguments are positional, so their order must match what the transfer task expects. The
		// first entry is a fixed string, and UserInfo.CCId comes from shared static state.
		WalletToBankTransferAsync transferAsync = new WalletToBankTransferAsync();
		transferAsync.delegate=this;
		transferAsync.execute(new String[] { "123777", TxId, UserInfo.CCId,
				SenderMobNo, AccNo, IFSCCode, Amount, SenderName, Name,
				MobNo, Remark, PaymentType });
		
	}

	/**
	 * Checks run in this order: sender name, sender mobile, beneficiary name, beneficiary mobile,
	 * account, confirm account, IFSC, amount. The mobile checks count characters only, so at least
	 * 10 are required.
	 */
	private boolean Validation() {

		if (edtSenderName.getText().toString().equals("")) {

			edtSenderName.setError("Please enter sender name");
			edtSenderName.requestFocus();
			return false;
		}

		if (edtSenderMobNo.getText().toString().length() < 10) {
			edtSenderMobNo.setError("Please enter valid sender mob no");
			edtSenderMobNo.requestFocus();
			return false;
		}

		if (edtName.getText().toString().equals("")) {
			edtName.setError("Please enter name");
			edtName.requestFocus();
			return false;
		}

		if (edtMobileNo.getText().toString().length() < 10) {
			edtMobileNo.setError("Please enter valid mobile no");
			edtMobileNo.requestFocus();
			return false;
		}

		if (edtAccoNumber.getText().toString().equals("")) {
			edtAccoNumber.setError("Please enter valid account No");
			edtAccoNumber.requestFocus();
			return false;
		}

		if (edtConformAccNo.getText().toString().equals("")) {
			edtConformAccNo.setError("Please enter confirm acc no");
			edtConformAccNo.requestFocus();
			return false;
		}
		
		// For "Instant", a bank must be picked, and a placeholder bank also needs 11 or more typed
		// IFSC characters. Every other type needs 11 or more typed characters, so an 8-character
		// entry such as "ABCD0123" fails.
		if (PaymentType.equals("Instant")) {
			if (DefaultIFSC.equals("")) {
				editBankName.setError("Please Select Bank");
				editBankName.requestFocus();
				return false;
			} else {
				if (DefaultIFSC.equals(defIFSC) && edtIFSCCode.getText().toString().length()<11) {
					edtIFSCCode.setError("Please enter IFSC code");
					edtIFSCCode.requestFocus();
					return false;
				}		
			}
		}else{
			if (edtIFSCCode.getText().toString().length()<11) {
				edtIFSCCode.setError("Please enter IFSC code");
				edtIFSCCode.requestFocus();
				return false;
			}
		}

		if (edtAmount.getText().toString().equals("")) {
			edtAmount.setError("Please enter amount");
			edtAmount.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Empties every input field and returns focus to the sender name; the spinner and the picked
	 * bank are left unchanged.
	 */
	private void clear() {

		edtSenderName.setText("");
		edtSenderMobNo.setText("");
		edtName.setText("");
		edtAccoNumber.setText("");
		edtConformAccNo.setText("");
		edtIFSCCode.setText("");
		edtMobileNo.setText("");
		edtAmount.setText("");
		edtRemark.setText("");

		edtSenderName.requestFocus();
	}




	/**
	 * Called with the transfer task's results. Each entry dismisses the progress dialog and shows
	 * its status, whose OK button returns to the dashboard. An empty list shows nothing and leaves
	 * the progress dialog open.
	 */
	@Override
	public void getConfirmTransfer(ArrayList<WalletToWalletTransferPojo> result) {
		
		
		for (WalletToWalletTransferPojo transferPojo : result) {
			
			pDialog.dismiss();
			
			String msg = transferPojo.getStatus();
			
			 AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("Message");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(String.format(msg));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					
					Intent i = new Intent(WalletToBankActivity.this,
							TatkalDashboard.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					i.putExtras(b);
					startActivity(i);
					finish();
				}
			});
			
			builder.create().show();
			
		}
		
	}

	/**
	 * This failure dialog cannot be cancelled, so its button is the only way out, and that button
	 * returns to the dashboard; the submit button is also made visible again.
	 */
	@Override
	public void getError(String msg) {
		
		pDialog.dismiss();
		
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog);
		
		TextView txtDialog=(TextView)dialog.findViewById(R.id.text_dialog);
		txtDialog.setText(msg);
		Button btnDialog=(Button)dialog.findViewById(R.id.btn_dialog);
		btnDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
				Intent i = new Intent(WalletToBankActivity.this,
						TatkalDashboard.class);
				Bundle b = new Bundle();
				b.putString("type", type);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});
		
		dialog.show();
		
		btnSubmit.setVisibility(View.VISIBLE);
	}

	/**
	 * A threshold of 1 means bank suggestions appear after a single typed character.
	 */
	@Override
	public void getDefaultIfs(ArrayList<DefaultIFSCPojo> returnedResult) {
		
		pDialog.dismiss();
		
		AutoCompleteTextAdapter completeTextAdapter=new AutoCompleteTextAdapter(context, R.layout.autocomplete_adapter, returnedResult);
		editBankName.setThreshold(1);
		editBankName.setAdapter(completeTextAdapter);
		
	}

	/**
	 * Only the status "success" shows the details dialog and reveals the show-details row; any
	 * other status shows a prompt to check the IFSC. The details dialog is kept in the dialog
	 * field, which its OK button dismisses.
	 */
	@Override
	public void getBankDetailsFromIFSC(DetailsFromIFSCPojo detailsFromIFSCPojo) {
		
		pDialog.dismiss();
		
		if (detailsFromIFSCPojo.getStatus().equals("success")) {

			LaybtnShow.setVisibility(View.VISIBLE);
			
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

			dialog.setContentView(R.layout.dialog_bank_name);
			dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.mipmap.ic_launcher);
			dialog.setTitle("Bank Details");
			TextView txtBankName = (TextView) dialog.findViewById(R.id.txtBankName);
			TextView txtBranchName = (TextView) dialog.findViewById(R.id.txtBranchName);
			TextView txtDistrict = (TextView) dialog.findViewById(R.id.txtDistrict);
			TextView txtState = (TextView) dialog.findViewById(R.id.txtState);
			TextView txtAdd = (TextView) dialog.findViewById(R.id.txtAdd);

			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			txtAdd.setText(detailsFromIFSCPojo.getBranchAddress());
			txtBankName.setText(detailsFromIFSCPojo.getBankName());
			txtBranchName.setText(detailsFromIFSCPojo.getBranchName());
			txtDistrict.setText(detailsFromIFSCPojo.getDistrict());
			txtState.setText(detailsFromIFSCPojo.getState());
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					
				}
			});
			dialog.show();
		}else {
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("Message");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(String.format("Please check IFSC"));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * The request takes no arguments; the progress dialog shown here is dismissed in
	 * getDefaultIfs.
	 */
	public void getDefaultIFSC(){
		
		
		GetDefaulIFSCAsync defaulIFSCAsync=new GetDefaulIFSCAsync();
		defaulIFSCAsync.delegate=this;
		defaulIFSCAsync.execute(new String[]{});
		pDialog.show();
	}

}
