/*
 * Runs a wallet top-up screen. onCreate asks a background task for the sender's details, and
 * getSenderInfo stores CCId, Name and MobNo from that answer. The user picks net banking or card,
 * enters an amount from 50 to 2000 and fills in a billing dialog. payment() then makes a
 * transaction id, and gotoPayment opens the payment SDK's PayActivity with request code 1.
 * onActivityResult reads the gateway's key/value reply; on f_code SUCCESS_00 it starts a
 * balance-update task, and that task's outcome returns through getStatus or getError. Every way
 * back leads to TatkalDashboard with the "type" extra received at start.
 */
package com.belberio.tatkal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;
import com.belberio.tatkal.Async.BalUpdateforAddedPaymentAsync;
import com.belberio.tatkal.Async.WalletToWalletSenderInfoAsync;
import com.belberio.tatkal.Interface.IWalletToWalletSenderInfo;
import com.belberio.tatkal.Interface.IWalletToWalletTransfer;
import com.belberio.tatkal.Json.WalletToWalletSenderInfoPojo;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.common.UserInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PaymentAddActivity extends Activity implements
		IWalletToWalletSenderInfo, IWalletToWalletTransfer {

	EditText edtAmount;
	Context context;
	Button btnProceed,btnBack;

	Spinner spCardMode, spCardType;

	/**
	 * Amount holds the raw amount text; CCId, Name and MobNo come from getSenderInfo; EmailId and
	 * MobileNo come from the billing dialog; txId is regenerated on each payment() call.
	 */
	String Amount, Name, EmailId, MobileNo, MobNo,CCId, amt, CardMode, CardAssociate,
	encodeValue,txId;
           String type;
	
	int x;
	String formattedDate;

	float amount, totalAmount;

	/**
	 * Percentage rate, so 2.53 means 2.53% of the entered amount.
	 */
	float commission = (float) 2.53;
	float commissionAmount;

	Dialog dialog;

	/**
	 * check1 and check2 record whether net banking or card was chosen last; validate is true only
	 * while card is selected.
	 */
	boolean check1, check2, validate;
	ProgressDialog pDialog;

	RadioButton btnRadioNet, btnRadioCard;
	/**
	 * card_mode and card_modeCode are parallel arrays, so a spinner position picks the code at the
	 * same index; index 0 of each is the prompt row.
	 */
	String[] card_type = { "Select Payment Type", "VISA", "MASTER", "MAESTRO" };
	String[] card_mode = { "Select Payment Mode", "Debit Card", "Credit Card" };
	String[] card_modeCode = { "-1", "DC", "CC" };

	/**
	 * 
	 * Atom Parameters
	 */
Map<String, String> mapPayment;

	/**
	 * Filled from the gateway reply in onActivityResult and left unchanged when the reply carries
	 * no key/value arrays.
	 */
	String RespoDiscrimi, RespoAdd, RespoMobileNo, RespoEmail, RespoName,
			RespoTxId, Respoprod, RespoDate, RespoBankName, RespoAmt,
			RespoClient, RespoCode;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atom_add_payment);
		check1 = check2 = validate = false;
		mapPayment = new HashMap<String, String>();
		context = this;
		btnRadioNet = (RadioButton) findViewById(R.id.RadiobtnNet);
		btnRadioCard = (RadioButton) findViewById(R.id.RadiobtnCard);

		spCardMode = (Spinner) findViewById(R.id.sp_cardMode);
		spCardType = (Spinner) findViewById(R.id.sp_cardType);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait..");
		// Card spinners stay hidden until the card option is checked.
		spCardMode.setVisibility(View.GONE);
		spCardType.setVisibility(View.GONE);

        Bundle bnddata=getIntent().getExtras();
        // Kept so every return to TatkalDashboard can pass the same "type" back.
        type=bnddata.getString("type");

		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.RadiobtnCard:
					check1 = false;
					check2 = true;
					validate = true;
					// check2 was set true just above, so choosing card always shows the Proceed
					// button.
					if(check2)
					{
						btnProceed.setVisibility(View.VISIBLE);
					}
					spCardMode.setVisibility(View.VISIBLE);
					spCardType.setVisibility(View.VISIBLE);

					break;
				case R.id.RadiobtnNet:
                     check1=true;
					check2 = false;
					validate = false;
					spCardMode.setVisibility(View.GONE);
					if(check1)
					{
						btnProceed.setVisibility(View.VISIBLE);
					}
					spCardType.setVisibility(View.GONE);
					break;
				// Choosing this third option hides Proceed, so no payment can start from it.
				case R.id.radioAdhar:
					btnProceed.setVisibility(View.GONE);
					break;
				}
			}
		});

		edtAmount = (EditText) findViewById(R.id.edtAmount);
		btnProceed = (Button) findViewById(R.id.btn_add);
		btnBack=(Button)findViewById(R.id.btn_back);

		// call async
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		State m4g = NetworkState.state(cm, ConnectivityManager.TYPE_MOBILE);
		State mWifi = NetworkState.state(cm, ConnectivityManager.TYPE_WIFI);

		// Sender info is requested only when mobile data or Wi-Fi reports CONNECTED; otherwise
		// CCId stays null and gotoPayment later refuses to open the gateway.
		if (m4g == State.CONNECTED || mWifi == State.CONNECTED) {
			runSenderInfoAsync();
		} else {
			Toast.makeText(PaymentAddActivity.this,
					"Internet connection is not available",
					Toast.LENGTH_LONG).show();

		}

		/**
		 * For paymnet Date
		 */
		Calendar c = Calendar.getInstance();
		// Pattern is day/month/year with a 24-hour clock; the value is taken once, when the screen
		// is created, and sent to the gateway as "date".
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		formattedDate = df.format(c.getTime());
		Log.i("date", formattedDate);

		ArrayAdapter adapter_cardType = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, card_type);
		adapter_cardType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCardType.setAdapter(adapter_cardType);
		spCardType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 stores the prompt text "Select Payment Type", because no check
				// rejects it.
				CardAssociate = card_type[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter adapter_cardMode = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, card_mode);
		adapter_cardMode
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCardMode.setAdapter(adapter_cardMode);
		spCardMode.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the chosen row to its code; for example, "Credit Card" at position 2 gives
				// "CC", and the prompt row gives "-1".
				CardMode = card_modeCode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty field is rejected before parsing, and text that is not a number is
				// caught by the parse below.
				if (edtAmount.getText().toString().length() == 0) {
					edtAmount.setError("Enter Amount");
					edtAmount.requestFocus();
				} else {
					Amount = edtAmount.getText().toString().trim();
					try {
						amount = Float.parseFloat(Amount);
					} catch (NumberFormatException e) {
						edtAmount.setError("Enter Amount");
						edtAmount.requestFocus();
						return;
					}
					// Both bounds are inclusive, so 50 and 2000 pass, while 49.99 or 2000.5 show
					// the alert.
					if (!(amount >= 50 && amount <= 2000)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PaymentAddActivity.this);
						builder.setTitle("Message");
						builder.setMessage("Please enter amount between 50 to 2000");
						builder.setNegativeButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
													int which) {
										dialog.dismiss();
									}
								});

						AlertDialog alertDialog = builder.create();
						alertDialog.show();

					} else {
						OpenBillingDialog();
					}
				}

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent inback=new Intent(PaymentAddActivity.this,TatkalDashboard.class);
                Bundle bnd=new Bundle();
                bnd.putString("type",type);
                inback.putExtras(bnd);
                startActivity(inback);
                finish();
			}
		});
	}


	/**
	 * Builds a new billing dialog on each call and stores it in the dialog field, which the OK and
	 * Cancel listeners then dismiss.
	 */
	private void OpenBillingDialog() {
		dialog = new Dialog(PaymentAddActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle("Billing Details");
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		dialog.setContentView(R.layout.billing_details);
		dialog.show();
		final EditText edtEmail, edtMobNo;
		Button btnOk, btnCancel;

		edtEmail = (EditText) dialog.findViewById(R.id.edtEmail);
		edtMobNo = (EditText) dialog.findViewById(R.id.edtMobNo);

		btnOk = (Button) dialog.findViewById(R.id.btnValidate);
		btnCancel = (Button) dialog.findViewById(R.id.btncancel);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Emptiness is checked before trimming, so input made only of spaces passes this
				// check and is stored as an empty string.
				if (edtEmail.getText().toString().equals("")) {
					edtEmail.setError("Please enter email for Billing details");
					edtEmail.requestFocus();
				} else if (edtMobNo.getText().toString().equals("")) {
					edtMobNo.setError("Please enter mobile no for Billing details");
					edtMobNo.requestFocus();
				} else {
					EmailId = edtEmail.getText().toString().trim();
					MobileNo = edtMobNo.getText().toString().trim();
				
					// payment() reads the amount field again and decides whether to launch the
					// gateway; the dialog is closed afterwards either way.
					payment();
					dialog.dismiss();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Validates the amount again, creates a new transaction id, works out the commission total and
	 * hands off to gotoPayment.
	 */
	private void payment() {

		Amount = edtAmount.getText().toString().trim();

		Random rno = new Random();
		// nextInt(5555555) returns 0 to 5555554, so x is an eight-digit number from 10000000 to
		// 15555554.
		x = rno.nextInt(5555555) + 10000000;
		txId = Integer.toString(x);

		// Only reached after the click handler has already parsed the same field, so this parse
		// sees text that is known to be numeric.
		amount = Float.parseFloat(Amount);
		if (!(amount >= 50 && amount <= 2000)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PaymentAddActivity.this);
			builder.setTitle("Message");
			builder.setMessage("Amount Should be between 50 to 2000");
			builder.setNegativeButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {

			// For an amount of 100: commissionAmount = 0.0253 × 100 = 2.53 and totalAmount =
			// 102.53, which "%3f" formats as "102.530000" (width 3, six decimals).
			commissionAmount = (commission / 100) * amount;
			totalAmount = commissionAmount + amount;
			amt = String.format("%3f", totalAmount);
			Log.i("amt after", amt);
			gotoPayment();

		}

	}
@Override
public void onBackPressed()
{
	// super.onBackPressed finishes this activity, and the dashboard is then started with the saved
	// "type".
	super.onBackPressed();
	Intent inback=new Intent(PaymentAddActivity.this,TatkalDashboard.class);
	Bundle bnd=new Bundle();
	bnd.putString("type",type);
	inback.putExtras(bnd);
	startActivity(inback);
	finish();
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 matches the startActivityForResult call in gotoPayment.
		if (requestCode == 1) {
			// gotoPayment hid Proceed while the gateway was open; this shows it again for any
			// result.
			btnProceed.setVisibility(View.VISIBLE);
			if (data != null) {

				data.getStringExtra("status");

				// The gateway sends keys and values as two parallel arrays, and index i of one
				// pairs with index i of the other.
				String[] payKey = data.getStringArrayExtra("responseKeyArray");
				String[] payValue = data.getStringArrayExtra("responseValueArray");

				Map<String, String> hashMap = new HashMap<String, String>();

				if (payKey != null && payValue != null) {
					for (int i = 0; i < payKey.length; i++) {
						// Keys are lower-cased, so each lookup below uses lower-case names.
						hashMap.put(payKey[i].toLowerCase(),
								payValue[i].toString());
						Log.i("Key : Value ", payKey[i].toLowerCase() + ":"
								+ payValue[i].toString());
					}

					RespoDiscrimi = hashMap.get("discriminator");
					RespoAdd = hashMap.get("");
					RespoMobileNo = hashMap.get("udf3");
					RespoEmail = hashMap.get("udf2");
					RespoName = hashMap.get("udf1");
					RespoTxId = hashMap.get("mer_txn");
					Respoprod = hashMap.get("prod");
					RespoDate = hashMap.get("date");
					RespoBankName = hashMap.get("bank_name");
					RespoAmt = hashMap.get("amt");
					RespoClient = hashMap.get("clientcode");
					RespoCode = hashMap.get("f_code");

				}

				// The case-insensitive match against "SUCCESS_00" is the only success test; a null
				// code, for example when the arrays were missing on the first result, leads to the
				// failure dialog.
				if (RespoCode != null && RespoCode.toLowerCase().equals(
						"SUCCESS_00".toLowerCase())) {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

					State m4g = NetworkState.state(cm, ConnectivityManager.TYPE_MOBILE);
					State mWifi = NetworkState.state(cm, ConnectivityManager.TYPE_WIFI);

					if (m4g == State.CONNECTED || mWifi == State.CONNECTED) {

						runUpdateBalanceAsync();
						// Stays visible until getStatus or getError dismisses it.
						pDialog.show();
					} else {
						Toast.makeText(PaymentAddActivity.this,
								"Internet connection is not available",
								Toast.LENGTH_LONG).show();

					}

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PaymentAddActivity.this);
					builder.setTitle("Message");
					builder.setIcon(R.drawable.ic_launcher);
					builder.setMessage("Transaction fail");
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Clears the amount so the next attempt starts empty.
									edtAmount.setText("");

								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		}
	}

	/**
	 * Sends the stored UserInfo credentials, the sender's CCId, and the amount, mobile and
	 * discriminator taken from the gateway reply. Transaction id, bank name and response code go
	 * joined into one string, and the task reports back through this activity as delegate.
	 */
	private void runUpdateBalanceAsync() {
		BalUpdateforAddedPaymentAsync async = new BalUpdateforAddedPaymentAsync();
		async.delegate = PaymentAddActivity.this;
		async.execute(UserInfo.txtUname, UserInfo.txtPass, UserInfo.txtPin,
				CCId, RespoAmt, RespoMobileNo, RespoTxId + RespoBankName
						+ RespoCode, RespoDiscrimi);
	}


	private void gotoPayment() {
		// CCId is set only by getSenderInfo, so null here means the sender lookup never finished
		// or never ran.
		if (CCId == null) {
			Toast.makeText(PaymentAddActivity.this,
					"Internet connection is not available",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Hidden so the gateway cannot be opened twice; onActivityResult shows it again.
		btnProceed.setVisibility(View.GONE);
		Intent newPay = new Intent(PaymentAddActivity.this, PayActivity.class);
		newPay.putExtra("merchantId", "YOUR_MERCHANT_ID");
		newPay.putExtra("txnscamt", "0");
		newPay.putExtra("loginid", "YOUR_LOGIN_ID");
		newPay.putExtra("password", "YOUR_PASSWORD");
		newPay.putExtra("prodid", "IDEAL");
		newPay.putExtra("txncurr", "INR");
		newPay.putExtra("clientcode", encodeBase64("007"));
		// encodeValue is set in getSenderInfo, next to CCId.
		Log.i("ccid", encodeValue);
		Log.i("ccid Plain", CCId);
		newPay.putExtra("custacc", "1235463210");
		// The gateway gets the amount as typed in the field, not the commission total.
		newPay.putExtra("amt", edtAmount.getText().toString());
		newPay.putExtra("txnid", txId);
		Log.i("txnid", txId);
		newPay.putExtra("date", formattedDate);
		newPay.putExtra("discriminator", "All");
		newPay.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
		newPay.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
		// The return URL is built from the shared UserInfo.COMMON_URL base.
		newPay.putExtra("ru", UserInfo.COMMON_URL + "mobilesdk/param");
		// Name and CCId are joined with no separator.
		newPay.putExtra("customerName", Name + CCId);
		newPay.putExtra("customerEmailID", EmailId);
		newPay.putExtra("customerMobileNo", MobileNo);
		newPay.putExtra("billingAddress", "Mumbai");
		newPay.putExtra("optionalUdf9", "OPTIONAL DATA 1");
		startActivityForResult(newPay, 1);

	}

	// call async task to get Sender information
	public void runSenderInfoAsync() {
		// The lookup key is the shared UserInfo.CCId; the answer arrives in getSenderInfo.
		WalletToWalletSenderInfoAsync async = new WalletToWalletSenderInfoAsync();
		async.delegate = PaymentAddActivity.this;
		async.execute(UserInfo.CCId);

	}

	/**
	 * NO_WRAP keeps the output on one line with no trailing newline, and the bytes come from the
	 * platform's default charset. If encoding throws, the method returns null.
	 */
	public String encodeBase64(String data) {
		String encodedString = null;
		System.out.println("[encodeBase64] Base64 encode : " + data);
		try {
			encodedString = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			System.out.println("Unable to decode : " + e);
		}
		return encodedString;
	}

	@Override
	public void getSenderInfo(ArrayList<WalletToWalletSenderInfoPojo> arrlst) {
		// A null list leaves the fields unchanged, and with several entries each pass overwrites
		// them, so the last entry wins.
		if (arrlst != null) {
			for (WalletToWalletSenderInfoPojo info : arrlst) {
				Name = info.getUserName();
				CCId = info.getCCId();
				Log.i("Rec CCID", CCId);
				MobNo = info.getMobileNo();
				// Builds "CCId_Name_MobNo", for example "A1_Ravi_98" for CCId "A1", Name "Ravi"
				// and MobNo "98".
				String text = String.format("%s_%s_%s", CCId, Name, MobNo);
				// Starts empty so a failed UTF-8 lookup still leaves a value to encode.
				byte[] data = new byte[0];
				try {
					data = text.getBytes("UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The DEFAULT flag wraps long output and ends it with a newline, unlike the
				// NO_WRAP encoding in encodeBase64.
				encodeValue = android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
			}
		}
	}

	@Override
	public void getStatus(ArrayList<WalletToWalletTransferPojo> arrlst) {
		// Closes the wait dialog shown in onActivityResult before the result dialogs appear.
		pDialog.dismiss();
		// Shows one dialog for each status entry; pressing OK on any of them returns to the
		// dashboard and finishes this activity.
		for (WalletToWalletTransferPojo result : arrlst) {
			String status = result.getStatus();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PaymentAddActivity.this);
			builder.setTitle("Message");

			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(status);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
                            Intent inback=new Intent(PaymentAddActivity.this,TatkalDashboard.class);
                            Bundle bnd=new Bundle();
                            bnd.putString("type",type);
                            inback.putExtras(bnd);
                            startActivity(inback);
                            finish();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	public void getError(String msg) {
		// Closes the wait dialog shown before the balance update started.
		pDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PaymentAddActivity.this);
		builder.setTitle("Message");

		builder.setIcon(R.drawable.ic_launcher);
		// The msg argument is not shown; the user always sees the same fixed text.
		builder.setMessage("Something Wrong");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK clears the amount and starts a new copy of this screen with the same
						// "type"; this instance is not finished.
						dialog.dismiss();
						edtAmount.setText("");
						Intent go_to = new Intent(PaymentAddActivity.this,
								PaymentAddActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", type);
						go_to.putExtras(bundle);
						startActivity(go_to);
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
