/*
 * Runs a gas-bill payment screen: the launching intent's "type" extra chooses between paying by
 * SMS and paying over HTTP. Picking any real agency in the spinner opens that agency's own screen
 * and closes this one. The pay button checks the form, asks for confirmation, then either texts a
 * command to a fixed number or starts CheckValidityTask. That task asks the server how long ago
 * this customer last paid, and only when the gap is large enough starts GasBillTask, which sends
 * the request path held in msgstring. Both tasks share pDialog and read fields of the enclosing
 * activity.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.tatkal.GasBill.BharatGasBillView;
import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasActivity extends Activity {
	/**
	 * The consumer field feeds the request and the dialog text; the mobile field is read both by
	 * the validity check and by the payment itself.
	 */
	private Button btngasrecharge, btngasclear;
	private EditText txtgasno, txtgasamt, txtgascustmno, txtConsumername;
	TextView reponseText, textCusno;
	/**
	 * gasopcode holds the code of the chosen agency and is null until a selection, and again after
	 * a confirmed payment; mno and amt are the trimmed consumer number and amount captured at
	 * confirmation.
	 */
	private String mno, amt, gasopcode;
	/**
	 * Holds either the SMS text or the server-relative request path; GasBillTask reads it when it
	 * is constructed, not when the payment was confirmed.
	 */
	private String msgstring;
	/**
	 * Shared by both tasks: each creates a new non-cancelable dialog in onPreExecute and dismisses
	 * it in onPostExecute.
	 */
	ProgressDialog pDialog;
	private String type;
	/**
	 * Index of the last spinner selection; it picks the agency entry put into the HTTP request.
	 */
	int pos;

	/**
	 * Listeners and inner tasks use this instead of this, because inside an anonymous class this
	 * is the listener, not the activity.
	 */
	final Context gasbillcontext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas);
		// Requires the intent to carry extras with "type"; "SMS" in any letter case chooses SMS,
		// any other value chooses HTTP.
		Bundle b = this.getIntent().getExtras();
		type = b.getString("type");
		try {
			btngasrecharge = (Button) findViewById(R.id.btngasrecharge);
			btngasclear = (Button) findViewById(R.id.btngasclear);
			txtgasno = (EditText) findViewById(R.id.txtgascno);
			txtgasamt = (EditText) findViewById(R.id.txtgasamt);
			txtgascustmno = (EditText) findViewById(R.id.txtgascustmno);
			reponseText = (TextView) findViewById(R.id.gasresp);
			txtConsumername = (EditText) findViewById(R.id.txtgascustname);
			textCusno = (TextView) findViewById(R.id.con_no);
			// Spinner element
			final Spinner s = (Spinner) findViewById(R.id.gasprovider);
			// Entry 0 is a placeholder whose code is "0"; each entry's array index is the case
			// number handled in onItemSelected, so reordering this list changes which screen
			// opens.
			final DataForSpin[] gasitems = new DataForSpin[] {
					new DataForSpin("Select Gas Agency", "0"),
					new DataForSpin("Mahanagar Gas Limited", "65"),
					new DataForSpin("GSPC Gas Company", "70"),
					new DataForSpin("Indraprastha Gas Limited", "71"),
					new DataForSpin("Gujarat Gas Company Limited", "72"),
					new DataForSpin("Adani Gas", "60"),
					new DataForSpin("Bharat Gas", "61") };
			// Spinner adapter
			ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, gasitems);
			// Drop down layout style - list view with radio button
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// attaching data adapter to spinner
			s.setAdapter(adapter);
			// A spinner reports its initial selection once it is laid out, so position 0 arrives
			// at startup and case 0 must do nothing to keep this screen open.
			s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					DataForSpin items = gasitems[position];
					gasopcode = null;
					pos = position;
					gasopcode = items.getValue();
					// Cases 1 and 2 open the same screen class, as do cases 4 and 5; the company
					// name and code extras are what differ between them.
					switch (pos) {
					case 0:

						break;
					case 1:
						textCusno.setText("Customer Account No ");
						Intent intent1 = new Intent(GasActivity.this,
								MahaNagarGasView.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("type", type);
						bundle1.putString("company", gasitems[pos]
								.getSpinnerText());
						bundle1.putString("companyCode", gasitems[pos]
								.getValue());
						intent1.putExtras(bundle1);
						startActivity(intent1);
						GasActivity.this.finish();
						break;
					case 2:
						textCusno.setText("Customer No ");
						Intent intent2 = new Intent(GasActivity.this,
								MahaNagarGasView.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", type);
						bundle2.putString("company", gasitems[pos]
								.getSpinnerText());
						bundle2.putString("companyCode", gasitems[pos]
								.getValue());
						intent2.putExtras(bundle2);
						startActivity(intent2);
						GasActivity.this.finish();
						break;
					case 3:
						textCusno.setText("Customer Account No ");
						Intent intent3 = new Intent(GasActivity.this,
								IndraprastaGasView.class);
						Bundle bundle3 = new Bundle();
						bundle3.putString("type", type);
						bundle3.putString("company", gasitems[pos]
								.getSpinnerText());
						bundle3.putString("companyCode", gasitems[pos]
								.getValue());
						intent3.putExtras(bundle3);
						startActivity(intent3);
						GasActivity.this.finish();

						break;
					case 4:
						textCusno.setText("Customer Number");
						Intent intent4 = new Intent(GasActivity.this,
								GujratGasView.class);
						Bundle bundle4 = new Bundle();
						bundle4.putString("type", type);
						bundle4.putString("company", gasitems[pos]
								.getSpinnerText());
						bundle4.putString("companyCode", gasitems[pos]
								.getValue());
						intent4.putExtras(bundle4);
						startActivity(intent4);
						GasActivity.this.finish();

						break;
					case 5:
						textCusno.setText("Customer Number");
						Intent intent5 = new Intent(GasActivity.this,
								GujratGasView.class);
						Bundle bundle5 = new Bundle();
						bundle5.putString("type", type);
						bundle5.putString("company", gasitems[pos]
								.getSpinnerText());
						bundle5.putString("companyCode", gasitems[pos]
								.getValue());
						intent5.putExtras(bundle5);
						startActivity(intent5);
						GasActivity.this.finish();

						break;
					case 6:
						textCusno.setText("Customer Number");
						Intent intent6 = new Intent(GasActivity.this,
								BharatGasBillView.class);
						Bundle bundle6 = new Bundle();
						bundle6.putString("type", type);
						bundle6.putString("company", gasitems[pos]
								.getSpinnerText());
						bundle6.putString("companyCode", gasitems[pos]
								.getValue());
						intent6.putExtras(bundle6);
						startActivity(intent6);
						GasActivity.this.finish();

						break;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Toast.makeText(parent.getContext(),
							"Please Select Service Provider ",
							Toast.LENGTH_SHORT).show();
				}
			});
			btngasrecharge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Checks run in order: provider, consumer number, amount, mobile number; only
					// the consumer number is trimmed before its emptiness check, so a field
					// holding only spaces passes the amount and mobile checks.
					if (s.getSelectedItemPosition() == 0 || gasopcode == null) {
						Toast.makeText(gasbillcontext,
								"Please Select Service Provider ",
								Toast.LENGTH_SHORT).show();
						s.requestFocus();
					} else if (txtgasno.getText().toString().trim().length() == 0) {
						txtgasno.setError("Please Enter Valid Consumer No!");
						txtgasno.requestFocus();
					} else if (txtgasamt.getText().toString().length() == 0) {
						txtgasamt.setError("Please Enter Amount!");
						txtgasamt.requestFocus();
					} else if (txtgascustmno.getText().toString().length() == 0) {
						txtgascustmno
								.setError("Please Enter Customer Mobile No!");
						txtgascustmno.requestFocus();
					} else {
						mno = txtgasno.getText().toString().trim();
						amt = txtgasamt.getText().toString().trim();
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								gasbillcontext);
						// set title
						alertDialogBuilder.setTitle("Confirm");
						// set dialog message
						alertDialogBuilder
								.setMessage(
										"Are you sure To Pay Gas Bill Of Consumer No:"
												+ mno + " with Amount: " + amt
												+ " ?")
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (type
														.equalsIgnoreCase("SMS")) {
													// For example, amount 500, consumer 12345 and mobile
													// 9876 give "IRC GS 500 12345  9876", with two
													// spaces before the mobile number.
													msgstring = "IRC GS "
															+ amt
															+ " "
															+ mno
															+ "  "
															+ txtgascustmno
																	.getText()
																	.toString()
																	.trim();
													// The destination comes from a string resource, and
													// no sent or delivery intents are passed, so the app
													// gets no report of whether the text arrived.
													SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);
												} else {
													// Amount, consumer name, consumer number and mobile
													// are URL-encoded; the CCId and the agency entry are
													// appended as they are.
													msgstring = "GPRSGasBill.asmx/GasBill?CCID="
															+ UserInfo.CCId
															+ "&Amount="
															+ Uri.encode(amt)
															+ "&AgencyName="
															+ gasitems[pos]
															+ "&ConsumerName="
															+ Uri.encode(txtConsumername
																	.getText()
																	.toString()
																	.trim())
															+ "&ConsumerNo="
															+ Uri.encode(mno)
															+ "&&MobileNo="
															+ Uri.encode(txtgascustmno
																	.getText()
																	.toString()
																	.trim());

													msgstring.replace(" ",
															"%20");
													// The task builds its URL as soon as it is constructed, so it
													// reads the mobile-number field now, before the form is cleared;
													// it starts GasBillTask with this msgstring.
													new CheckValidityTask().execute();
												}
												// The form is reset in both modes right after
												// sending; resetting the spinner to the placeholder
												// lands on case 0, which opens no other screen.
												txtgasno.setText("");
												txtgasamt.setText("");
												s.setSelection(0);
												s.requestFocus();
												gasopcode = null;
												dialog.dismiss();
												txtgascustmno.setText("");
												txtgasno.requestFocus();
											}
										})
								.setNegativeButton("NO",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// just close the dialog box
												// and do nothing
												dialog.dismiss();
											}
										});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
				}
			});

			btngasclear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Despite its name, this button leaves for the dashboard, passing the same
					// "type" so the mode is kept.
					Intent i = new Intent(GasActivity.this,
							TatkalDashboard.class);
					Bundle b = new Bundle();
					b.putString("type", type);
					i.putExtras(b);
					startActivity(i);
					GasActivity.this.finish();
				}

			});
		} catch (Exception e) {
		}
	}

	public class GasBillTask extends AsyncTask<Void, Void, String> {
		/**
		 * Built when the task is constructed, so it must be created only after msgstring holds the
		 * payment path, as CheckValidityTask does.
		 */
		String url = UserInfo.COMMON_URL + msgstring;

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			// Reads 4096-byte chunks until read returns zero or less (-1 at end of stream),
			// decoding each chunk on its own with the platform default charset.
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
			pDialog = new ProgressDialog(GasActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		};

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			try {
				// Spaces in the consumer name or elsewhere become %20 here so that URI parsing
				// does not reject the URL.
				url = url.replace(" ", "%20");

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(url));
				// Any network, URI or read failure is printed and leaves text null, which
				// onPostExecute reports as an error.
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		/**
		 * Runs on the UI thread; it expects a JSON array, and a non-array reply ends in the
		 * JSONException toast.
		 */
		protected void onPostExecute(String result) {
			String message;

			try {
				pDialog.dismiss();
				JSONArray response = null;
				message = "Do it";
				if (result != null) {
					response = new JSONArray(result);
					// An empty array shows this toast and then still falls through to the status
					// dialog with the default "Do it" text.
					if (response.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after same time",
								Toast.LENGTH_LONG).show();

					} else {
						// Only the last element's Status is kept; for
						// [{"Status":"A"},{"Status":"B"}] the dialog shows B.
						for (int i = 0; i < response.length(); i++) {
							JSONObject jo = response.getJSONObject(i);

							message = jo.getString("Status");

						}
					}

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							gasbillcontext);

					alertDialogBuilder.setTitle("Message");
					alertDialogBuilder.setIcon(R.drawable.ic_launcher);
					alertDialogBuilder.setMessage("Recharge Status !\n "
							+ message + "");
					alertDialogBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();

								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				} else {
					Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}
	}

	public class CheckValidityTask extends AsyncTask<Void, Void, String> {
		String url = UserInfo.COMMON_URL
				+ "UtilityData.asmx/GetLastGasBillPaidData?CustomerNumber="
				+ Uri.encode(txtgascustmno.getText().toString().trim());

		/**
		 * Minimum number of days since the last payment; for example, DayDiff 3 gives 3 < 5 and
		 * shows the server message, while DayDiff 7 starts the payment.
		 */
		int validity = 5;
		/**
		 * Stays 0 if the reply cannot be parsed, which counts as inside the window, so no payment
		 * is sent.
		 */
		int dayDifference;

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
			pDialog = new ProgressDialog(GasActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		};

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			// replaceAll takes a regular expression, but a single space matches only itself, so
			// this acts the same as replace.
			url = url.replaceAll(" ", "%20");
			Log.e("Url: ", url.toString());
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				Log.e("URL ", url);
				httpGet.setURI(new URI(url));
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return text;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// A null result (request failed) ends with the failure toast and no payment.
			if (result != null) {
				String message = null;
				// Parse JSON Object
				try {
					JSONArray jsonarray = new JSONArray(result);
					// Only the first record is read; an empty array throws here, and the catch
					// leaves dayDifference at 0.
					JSONObject jsonobj = jsonarray.getJSONObject(0);
					message = jsonobj.getString("Message");
					// DayDiff
					dayDifference = jsonobj.getInt("DayDiff");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					if (dayDifference < validity) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								GasActivity.this);
						alertDialogBuilder.setTitle("Message");
						alertDialogBuilder.setIcon(R.drawable.ic_launcher);
						alertDialogBuilder.setMessage(message + "");
						alertDialogBuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} else {
						// The only place a payment request is started, so every HTTP payment first
						// passes this check.
						new GasBillTask().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The back key is ignored; the clear button is the only way this screen leaves without
	 * choosing an agency.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
}
