/*
 * Collects a DTH recharge (operator, circle, VC number, amount) and sends it either as an SMS or
 * over HTTP, depending on the type extra. The spinner listeners store the chosen operator and
 * circle codes in fields. The Recharge click validates the form, builds the query into msgstring
 * and asks for confirmation. On Yes, SMS mode replaces msgstring with a space-separated text,
 * while other modes start RechargeTask, which reads msgstring when constructed and shows the
 * server's Status; either way the form is then reset.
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

public class DTHActivity extends Activity {
	private Button btndthrecharge;
	private Button btndthclear;
	ProgressDialog pDialog;

	private EditText txtdthno;
	private EditText txtdthamt;

	/**
	 * Codes taken from the selected spinner entries. They are null until a selection is made and
	 * are set back to null after each confirmed recharge.
	 */
	private String dthopcode, dtcircle;
	/**
	 * The activity itself, used for toasts and dialogs inside listeners, where this refers to the
	 * listener.
	 */
	final Context localdthcont = this;
	int pos;
	String type;
	RechargeStatus r=new RechargeStatus();
	/**
	 * Holds the endpoint path and query for RechargeTask, or the SMS body in SMS mode, and is
	 * rebuilt on every Recharge click.
	 */
	private String msgstring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dth);
		// Requires extras with a type key, as getExtras() returns null without them. The value
		// picks SMS or HTTP and is passed on to the dashboard.
		type = getIntent().getExtras().getString("type");

		// Any exception during setup lands in the empty catch below. Views and listeners after the
		// failing line are then left unset, with no message shown.
		try {
			btndthrecharge = (Button) findViewById(R.id.btndthrecharge);
			btndthclear = (Button) findViewById(R.id.btndthclear);
			txtdthno = (EditText) findViewById(R.id.txtdthno);
			txtdthamt = (EditText) findViewById(R.id.txtdthamt);
			final Spinner sp = (Spinner) findViewById(R.id.ddldthoperator);

			// Index 0 is a placeholder, and each other entry pairs a label with the operator code
			// sent to the server. The Recharge check rejects position 0, so the placeholder code 0
			// is never sent.
			final DataForSpin dthitems[] = {

					new DataForSpin("Select Operator", "0"),
					new DataForSpin("Dish TV DTH ", "21"),
					new DataForSpin("Tata Sky DTH ", "22"),
					new DataForSpin("Big TV DTH ", "23"),
					new DataForSpin("Videocon DTH ", "24"),
					new DataForSpin("Sun DTH  ", "27"),
					new DataForSpin("Airtel DTH", "26")

			};

			final ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, dthitems);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(adapter);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the same array the adapter was built from, so the lookup
					// matches the entry shown.
					DataForSpin item = dthitems[position];
					dthopcode = null;
					dthopcode = item.getValue();
					pos = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Toast.makeText(parent.getContext(),
							"Please Select Service Provider ", Toast.LENGTH_SHORT).show();
				}
			});

			final Spinner circlesp = (Spinner) findViewById(R.id.dthcircle);

			// The list is not ordered by code. Code 13 sits at index 1 and is also the fallback
			// used when no circle is chosen, while code 1 appears in the middle.
			final DataForSpin circleitems[] = {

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

			final ArrayAdapter<DataForSpin> adapter1 = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, circleitems);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			circlesp.setAdapter(adapter1);
			circlesp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					DataForSpin item = circleitems[position];
					dtcircle = null;
					dtcircle = item.getValue();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Toast.makeText(parent.getContext(),
							"Please Select Service Provider ", Toast.LENGTH_SHORT).show();
				}

			});

			btndthrecharge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks run in order and stop at the first failure: operator, then trimmed VC
					// number, then amount. The position test blocks even after reselecting the
					// placeholder stores its code 0.
					if (sp.getSelectedItemPosition() == 0 || dthopcode == null) {
						Toast.makeText(localdthcont, "Please Select Operator ",
								Toast.LENGTH_SHORT).show();
						sp.requestFocus();
					} else if (txtdthno.getText().toString().trim().length() == 0) {
						txtdthno.setError("Please Enter Valid VC No!");
						txtdthno.requestFocus();
					} else if (txtdthamt.getText().toString().length() == 0) {
						txtdthamt.setError("Please Enter Amount!");
						txtdthamt.requestFocus();
					} else {

						// no circle chosen: fall back to the default circle
						if (circlesp.getSelectedItemPosition() == 0
								|| dtcircle == null) {
							dtcircle = "13";

						}

						msgstring = null;
						String dthno = txtdthno.getText().toString().trim();
						String amt = txtdthamt.getText().toString().trim();

						// Operator and circle go in unencoded because they are fixed digit strings
						// from the arrays; the other values pass through Uri.encode. For example,
						// VC 123, Tata Sky, no circle and amount 150 give
						// VCNumber=123&Operator=22&circle=13&Amount=150 followed by the password
						// and PIN.
						msgstring = "GPRSDTHRecharge.asmx/DTHRecharge?"
								+ "CCID=" + Uri.encode(UserInfo.CCId) + "&" + "VCNumber="
								+ Uri.encode(dthno) + "&" + "Operator=" + dthopcode + "&"
								+ "circle=" + dtcircle + "&" + "Amount=" + Uri.encode(amt)
								+ "&" + "ttkPassword=" + Uri.encode(UserInfo.txtPass) + "&"
								+ "ttkPin=" + Uri.encode(UserInfo.txtPin);

						// Compares the raw field text with "0", so only the exact text 0 gets this
						// message instead of the confirmation.
						if (txtdthamt.getText().toString().equals("0")) {
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									localdthcont);
							localBuilder.setTitle("Message");
							localBuilder.setIcon(R.drawable.ic_launcher);
							localBuilder.setMessage("Enter Amount Greater Than 0");
							localBuilder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog
													.dismiss();
										}
									});
							localBuilder.create().show();

						} else {
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									localdthcont);
							localBuilder.setTitle("Confirm");
							localBuilder
									.setMessage("Are you sure To Recharge VC No:"
											+ dthno
											+ " with Amount: "
											+ amt
											+ " ?");
							localBuilder.setIcon(R.drawable.ic_launcher);
							localBuilder.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The type extra picks the channel, and the comparison
											// ignores case. Every value other than sms goes over
											// HTTP.
											if (type.equalsIgnoreCase("SMS")) {
												String dthno = txtdthno.getText()
														.toString().trim();
												String amt = txtdthamt
														.getText().toString()
														.trim();
												// For example, amount 150, VC 123, operator 22 and
												// circle 13 give the text IRC 150 123 22 13. It goes
												// to the number in the sms_number string resource
												// with null sent and delivery intents, so no result
												// is reported back.
												msgstring = ("IRC " + amt + " "
														+ dthno + " " + dthopcode + " " + dtcircle);
												SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);

											} else {
												// RechargeTask copies msgstring into its url when
												// constructed, so it must be created before anything
												// later changes msgstring.
												new RechargeTask().execute();
											}

											// The reset runs on both paths right after sending or
											// starting the task, so the form clears before any
											// reply. The codes are nulled and the spinners return
											// to position 0, so the next Recharge needs fresh
											// selections.
											txtdthno.setText("");
											txtdthamt.setText("");
											sp.setSelection(0);
											sp.requestFocus();
											dthopcode = null;
											circlesp.setSelection(0);
											dtcircle=null;
											txtdthno.requestFocus();

										}
									});
							localBuilder.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog
													.dismiss();

										}
									});
							localBuilder.create().show();
						}

					}

				}
			});
			// Although named clear, this button leaves the screen: it opens TatkalDashboard with
			// the same type extra and finishes this activity.
			btndthclear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(DTHActivity.this,
							TatkalDashboard.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();

				}
			});

		} catch (Exception e) {

		}
	}

	/**
	 * Left empty so the back key does nothing; the clear button is the way back to the dashboard.
	 */
	@Override
	public void onBackPressed() {

	}

	public class RechargeTask extends AsyncTask<Void, Void, String> {
		/**
		 * Initialised at construction, on the UI thread, from whatever msgstring holds at that
		 * moment.
		 */
		String url = UserInfo.COMMON_URL+msgstring;

		/**
		 * Reads the body in 4096-byte chunks until read returns -1, decoding each chunk with the
		 * default charset. n starts at 1 only so the loop is entered.
		 */
		protected String getASCIIContentFromEntity(HttpEntity paramHttpEntity)
				throws IllegalStateException, IOException {
			InputStream in = paramHttpEntity.getContent();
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

			pDialog = new ProgressDialog(DTHActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Null when the request or the read throws, and onPostExecute then shows an error
			// toast instead of a status dialog.
			String jsonResult = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = UserInfo.post(url);

				HttpResponse responce = httpclient.execute(httppost);
				jsonResult = getASCIIContentFromEntity(responce.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// This default is what the dialog shows when the array is empty or fails to parse,
			// because the dialog below is built for every non-null result.
			String message="Do it";
			if (result != null) {
				try {
					JSONArray jArray = new JSONArray(result);
					if (jArray.length()==0) {
						// After this toast, the dialog still appears with the default text.
						Toast.makeText(getApplicationContext(), "Recharge Fail Try after same time", Toast.LENGTH_LONG).show();
					} else {
						// Each element overwrites message, so only the last Status is shown; with
						// two records, the second one's text wins. A record without Status throws,
						// leaving the value read before it.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);
							message=json_data.getString("Status");
							
						}
					}

					
				} catch (JSONException ex) {
					// Parse failures are only logged, and execution continues to the dialog.
					Log.e("JSONError",ex.getMessage());
				}
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(localdthcont);
				localBuilder.setTitle("Message");
				localBuilder.setIcon(R.drawable.ic_launcher);
				localBuilder.setMessage("Recharge Status !\n "+message);
				localBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				localBuilder.create().show();

			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
		}

	}
}
