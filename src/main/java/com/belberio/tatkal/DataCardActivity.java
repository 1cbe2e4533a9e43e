/*
 * Collects a data-card recharge request (operator, circle, card number and amount) and sends it
 * either as a text message or as an HTTP request, depending on the "type" extra from the launching
 * intent. The two spinner listeners keep the chosen codes in datacardopcode and datacardcircle.
 * The recharge button validates the form, builds the request into msgstring and asks for
 * confirmation. It then either sends an SMS or starts DataCardRecharge. That task reads msgstring
 * when it is constructed, posts it in the background behind a blocking progress dialog, and shows
 * the server's Status value in an alert.
 */
package com.belberio.tatkal;

import android.app.Activity;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.common.RechargeStatus;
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

public class DataCardActivity extends Activity {

	/**
	 * Held so the dialog builders and toasts inside the anonymous listeners can reach the activity
	 * context directly.
	 */
	final Context localdatacard = this;
	private EditText txtdatacardno;
	private EditText txtdatacardamt;
	private Button btndatacrecharge, btndatacclear;
	/**
	 * Operator code of the selected spinner entry, set by the operator listener and set to null
	 * after each request so an old choice is not reused.
	 */
	private String datacardopcode;
	/**
	 * Circle code of the selected entry; the click handler replaces a missing choice with "13"
	 * before building the request.
	 */
	private String datacardcircle;
	/**
	 * Request text shared between the click handler and DataCardRecharge: the HTTP query path in
	 * network mode, overwritten with the SMS body in SMS mode.
	 */
	private String msgstring;
	ProgressDialog pDialog;
	RechargeStatus r = new RechargeStatus();
	TextView reponseText;
	/**
	 * Delivery mode from the intent: "SMS" in any case sends by text message, and any other value
	 * uses HTTP. The clear button passes it back to the dashboard.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_card);
		// The intent must carry extras holding "type". These lines sit outside the try below, so a
		// missing bundle throws here and onCreate fails.
		Bundle bl = getIntent().getExtras();
		type = bl.getString("type");
		
		// Any exception while wiring the views falls into the empty catch at the end, and every
		// listener after the failing line stays unset.
		try {
			btndatacrecharge = (Button) findViewById(R.id.btndatacardrecharge);
			btndatacclear = (Button) findViewById(R.id.btndatacardclear);
			txtdatacardno = (EditText) findViewById(R.id.txtdatacardno);
			txtdatacardamt = (EditText) findViewById(R.id.txtdatacardamt);
			final Spinner datacardoperator = (Spinner) findViewById(R.id.datacardoperator);
			reponseText = (TextView) findViewById(R.id.dataresp);

			// Position 0 is a prompt entry with value "0"; the click handler treats that position
			// as no operator chosen.
			final DataForSpin[] datacarditems = new DataForSpin[] {
					new DataForSpin("Select Operator", "0"),
					new DataForSpin("MTS MBlaze", "58"),
					new DataForSpin("MTS MBrowse", "59"),
					new DataForSpin("Reliance NetConnect 1X", "53"),
					new DataForSpin("Reliance NetConnect 3G", "54"),
					new DataForSpin("Reliance NetConnect+", "55"),
					new DataForSpin("Tata Photon Whiz", "56"),
					new DataForSpin("Tata Photon+", "57"), };

			ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, datacarditems);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			datacardoperator.setAdapter(adapter);

			datacardoperator
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								final View view, int position, long id) {
							// Fires for every selection, including the prompt, so datacardopcode
							// becomes "0" at position 0. That is why the click handler also checks
							// the selected position.
							DataForSpin country = datacarditems[position];
							datacardopcode = null;
							datacardopcode = country.getValue();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							Context context = parent.getContext();
							Toast.makeText(context,
									"Please Select Service Provider ",
									Toast.LENGTH_SHORT).show();
						}
					});

			final Spinner datccircle = (Spinner) findViewById(R.id.datacardcircle);

			// Codes don't follow list order (the first real entry carries "13", a later one "1"),
			// so the code must be read from the entry and not derived from the position.
			final DataForSpin[] circleitems = new DataForSpin[] {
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
					new DataForSpin("West Bengal", "23") };

			ArrayAdapter<DataForSpin> adapter1 = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, circleitems);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			datccircle.setAdapter(adapter1);

			datccircle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						final View view, int position, long id) {

					// Looks the entry up by the listener's position in the same array the adapter
					// shows, so the two arrays must stay identical in order.
					DataForSpin country = circleitems[position];
					datacardcircle = null;
					datacardcircle = country.getValue();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Context context = parent.getContext();
					Toast.makeText(context, "Please Select Service Provider",
							Toast.LENGTH_SHORT).show();

				}
			});

			btndatacrecharge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in the order operator, card number, amount, and stop at the first
					// failure with a toast or a field error and focus on that field.
					if (datacardoperator.getSelectedItemPosition() == 0
							|| datacardopcode == null) {
						Toast.makeText(localdatacard,
								"Please Select operator", Toast.LENGTH_SHORT)
								.show();
						datacardoperator.requestFocus();

					} else {

						// The card number is trimmed before the length check, so a field holding
						// only spaces is rejected.
						if (txtdatacardno.getText().toString().trim().length() == 0) {
							txtdatacardno
									.setError("Please Enter Valid Datacard No!");
							txtdatacardno.requestFocus();

						} else {
							// The amount is not trimmed here, so a field holding only spaces
							// passes this check and amt below becomes an empty string.
							if (txtdatacardamt.getText().toString().length() == 0) {
								txtdatacardamt
										.setError("Please Enter Amount!");
								txtdatacardamt.requestFocus();

							} else {
								// no circle chosen: default to Maharashtra & Goa
								if (datccircle.getSelectedItemPosition() == 0
										|| datacardcircle == null) {
									datacardcircle = "13";
								}

								msgstring = null;

								// Read again after validation. The SMS path re-reads both fields
								// itself, because this local copy is only captured by the confirm
								// message.
								final String datacardno = txtdatacardno
										.getText().toString().trim();
								final String amt = txtdatacardamt.getText()
										.toString().trim();

								// Built before the confirm dialog for the HTTP path. User values
								// and stored credentials go through Uri.encode, while the operator
								// and circle codes are appended as they are. Example: card 12345,
								// operator 58, default circle 13 and amount 100 give
								// ...?CCID=...&MobileNo=12345&Operator=58&circle=13&Amount=100&ttkPassword=...&ttkPin=....
								msgstring = "GPRSDataCardRecharge.asmx/DataCardRecharge?CCID="
										+ Uri.encode(UserInfo.CCId)
										+ "&MobileNo="
										+ Uri.encode(datacardno)
										+ "&Operator="
										+ datacardopcode
										+ "&circle="
										+ datacardcircle
										+ "&Amount="
										+ Uri.encode(amt)
										+ "&ttkPassword="
										+ Uri.encode(UserInfo.txtPass)
										+ "&ttkPin=" + Uri.encode(UserInfo.txtPin);

								// Only the exact untrimmed text "0" is stopped with an information
								// dialog; other amounts, such as "00", go on to the confirm
								// dialog.
								if (txtdatacardamt.getText().toString().equals("0")) {

									android.app.AlertDialog.Builder alertDialogBuilder1 = new android.app.AlertDialog.Builder(
											localdatacard);
									alertDialogBuilder1.setTitle("Message");

									alertDialogBuilder1
											.setIcon(R.drawable.ic_launcher);
									alertDialogBuilder1
											.setMessage("Enter Amount Greater Than 0");

									alertDialogBuilder1.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									android.app.AlertDialog alertDialog1 = alertDialogBuilder1
											.create();
									alertDialog1.show();
								} else {

									android.app.AlertDialog.Builder alertDialogBuilder2 = new android.app.AlertDialog.Builder(
											localdatacard);
									alertDialogBuilder2.setTitle("Confirm");

									alertDialogBuilder2
											.setIcon(R.drawable.ic_launcher);
									alertDialogBuilder2
											.setMessage("Are you sure To Recharge DataCard No:"
													+ datacardno
													+ " with Amount: " + amt + " ?");

									alertDialogBuilder2.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													 // SMS mode rebuilds msgstring as a space-separated
													 // body: amount 100, card 12345, operator 58 and
													 // circle 13 give "IRC 100 12345 58 13". It is sent
													 // to R.string.sms_number with no sent or delivery
													 // callbacks.
													 if(type.equalsIgnoreCase("SMS")){
											        		String datacardno = txtdatacardno
																.getText().toString().trim();
														final String amt = txtdatacardamt.getText()
																.toString().trim();
														msgstring = "IRC "+amt+" "+datacardno+" "+datacardopcode+" "+datacardcircle;
														SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);
					                                       // Clears the form and codes so the next recharge
					                                       // needs a fresh operator and circle choice.
					                                       txtdatacardno.setText("");
															txtdatacardamt.setText("");
															datacardoperator.setSelection(0);
															datacardoperator.requestFocus();
															datacardopcode = null;
															datccircle.setSelection(0);
															datacardcircle = null;
					                                       dialog.dismiss();
					                                       txtdatacardno.requestFocus();
											        	 }else{
													// The task copies msgstring into its url when it is
													// constructed, so the task must be created after
													// msgstring is built. The reset below leaves
													// msgstring alone, so it does not affect the running
													// request.
													new DataCardRecharge()
															.execute();

													txtdatacardno.setText("");
													txtdatacardamt.setText("");
													datacardoperator
															.setSelection(0);
													datacardoperator
															.requestFocus();
													datacardopcode = null;
													datccircle.setSelection(0);
													datacardcircle = null;
													dialog.dismiss();
													txtdatacardno
															.requestFocus();
											        	 }

												}
											});

									alertDialogBuilder2.setNegativeButton("NO",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									android.app.AlertDialog alertDialog2 = alertDialogBuilder2
											.create();
									alertDialog2.show();

								}

							}
						}

					}

				}
			});
			// Returns to TatkalDashboard, forwarding type, and finishes this activity so it is not
			// left on the back stack.
			btndatacclear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(DataCardActivity.this, TatkalDashboard.class);
 					Bundle bk = new Bundle();
 					bk.putString("type", type);
					i.putExtras(bk);
 					startActivity(i);
 					DataCardActivity.this.finish();
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * Empty override: the system back key does nothing on this screen, so the clear button is the
	 * way out.
	 */
	@Override
	public void onBackPressed() {

	}

	public class DataCardRecharge extends AsyncTask<Void, Void, String> {
		/**
		 * Fixed once, at construction, from the msgstring value at that moment; later changes to
		 * msgstring do not reach this task.
		 */
		String url = UserInfo.COMMON_URL + msgstring;

		/**
		 * Reads the entity stream in 4096-byte chunks until read returns no bytes. Each chunk is
		 * decoded with the platform default charset and appended.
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
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			pDialog = new ProgressDialog(DataCardActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			try {
				// Only spaces are escaped here; the query values were already encoded when
				// msgstring was built.
				url = url.replaceAll(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = UserInfo.post(url);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				text = getASCIIContentFromEntity(httpEntity);

			} catch (Exception e) {
				// Any network or I/O failure leaves text null, which onPostExecute reports with an
				// error toast.
				e.printStackTrace();
				return text;
			}
			return text;
		}

		@Override
		protected void onPostExecute(String result) {

			pDialog.dismiss();

			if (result != null) {
				// Default message shown when no Status value is read.
				String msg = "Do it";
				JSONArray jsonArray = null;
				try {
					// Expects a JSON array of objects with a Status field, and msg keeps the last
					// element's Status. An empty array shows a toast and the alert still follows
					// with "Do it", as it does when parsing fails.
					jsonArray = new JSONArray(result);
					if (jsonArray.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after same time",
								Toast.LENGTH_LONG).show();
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_data = jsonArray.getJSONObject(i);

							msg = json_data.getString("Status");

						}
					}
				} catch (JSONException e) {
					Log.e("JSONError", e.getMessage());
				}

				android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
						localdatacard);
				alertDialogBuilder.setTitle("Message");

				alertDialogBuilder.setIcon(R.drawable.ic_launcher);
				alertDialogBuilder.setMessage("Recharge Status !\n " + msg);

				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});
				android.app.AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}
	}

}
