/*
 * Collects an insurance premium payment form and sends it either as a text message or as an HTTP
 * GET, depending on the "type" extra (SMS or GPRS) from the launching intent. Choosing a company
 * in the spinner may hand off to a separate payment screen, passing type, display text and code as
 * extras and finishing this one. The birth date and due date fields open date pickers that write
 * the chosen date back as text. The pay button validates the form, asks for confirmation, sends
 * the request and clears the form. In GPRS mode the request string goes into msgstring, which
 * GasBillTask reads when it is constructed, fetches in the background and reports as a status
 * dialog.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInsuranceActivity extends Activity {

	private Button btninspay;
	TextView reponseText;
	private Button btninsclear;
	private EditText txtinspno;
	private EditText txtinscmobile;
	private EditText txtinsamt;
	ProgressDialog pDialog;
	/**
	 * Request text built on confirmation: the SMS body, or in GPRS mode the path and query that
	 * GasBillTask's constructor appends to UserInfo.COMMON_URL.
	 */
	private String msgstring;
	private EditText txtemailID;
	private EditText txtname;
	EditText txtdob;
	private EditText txtClientID;
	/**
	 * Shared by both date pickers as the seed and the last chosen date; each onDateSet overwrites
	 * all three.
	 */
	private int year;
	private int month;
	private int day;
	EditText txtdobmno;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; the due-date picker uses 998 below.
	 */
	static final int DATE_DIALOG_ID = 999;
	EditText txtduedate;
	LinearLayout dueLayout;
	LinearLayout clientlayout;
	EditText txtPolicyNo;
	EditText txtdate;
	EditText txtAmount;
	EditText txtMobileNo;
	EditText txtPolicychar;
	StringBuilder date, duedate;
	String policyNo, amt, mobileNo;
	LinearLayout cidLayout;
	/**
	 * Delivery mode from the intent extras; payment compares it with "SMS" and navigation with
	 * "GPRS", both ignoring case.
	 */
	String type;
	String mmmm;
	String dddd;
	/**
	 * Code of the chosen spinner entry; null means no company is chosen, which blocks payment, and
	 * it is reset to null after each payment.
	 */
	private String inscompany;
	String company, companycode;
	/**
	 * Spinner position of the chosen entry, used to pick the entry for the GPRS CompanyName
	 * parameter.
	 */
	int pos;
	final Context inscontext = this;

	static final int DUE_DATE_DIALOG_ID = 998;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_insurance);
		// The launching intent must carry extras, or getExtras() returns null and this line throws
		// before any view is set up.
		type = getIntent().getExtras().getString("type");

		try {

			btninspay = (Button) findViewById(R.id.btnView);
			btninsclear = (Button) findViewById(R.id.btnBack);
			txtinspno = (EditText) findViewById(R.id.txtPolicyNo);
			txtinscmobile = (EditText) findViewById(R.id.txtMobileNo);
			final Spinner s = (Spinner) findViewById(R.id.sp_insppiner);

			reponseText = (TextView) findViewById(R.id.gasresp);

			// Array index equals spinner position; entry 0 is a prompt with code "0", which the
			// pay button rejects by position.
			final DataForSpin[] insitems = new DataForSpin[] {
					new DataForSpin("Select company Name", "0"),
					new DataForSpin("ICICI Prudential Life Insurance", "66"),
					new DataForSpin("Tata AIA Life Insurance", "67"),
					new DataForSpin("Bharti Axa", "68"),
					new DataForSpin("LIC ( Life Insurance Corporation )", "69"),
					new DataForSpin("Birla Sun Life Insurance", "109"),
					new DataForSpin("Exide/ ING Vyasas Life Insurance Company Limited "
							+ "(All India)", "114"),
					new DataForSpin(
							"Bajaj Allianz Life Insurance (All India)", "115"),
					new DataForSpin("Reliance Life Insurance (All India)",
							"116"),
					new DataForSpin("DLF Pramerica Life Insurance Company Ltd "
							+ "All India (All India)", "117"),
					new DataForSpin("Birla Sun Life Insurance", "118"),
					new DataForSpin("India First Life Insurance", "119"),
					new DataForSpin("HDFC Insurance", "120"),
					new DataForSpin("Met Life Insurance", "121"),
					new DataForSpin("Aviva Life Insurance", "122"),
					new DataForSpin("Kotak Life Insurance", "123"),
					new DataForSpin("Max New York Life Insurance", "124"),
					new DataForSpin("SBI Life Insurance", "125") };

			txtduedate = (EditText) findViewById(R.id.txtdobno1);
			txtdobmno = (EditText) findViewById(R.id.txtdobno);
			txtname = (EditText) findViewById(R.id.txtinsurancename);
			txtinsamt = (EditText) findViewById(R.id.txtinsamt);
			txtemailID = (EditText) findViewById(R.id.txtinsuranceemail);

			// current date
			final Calendar c = Calendar.getInstance();
			// The birth date picker first opens in 1980 on today's month and day;
			// Activity.showDialog creates each dialog once per id, so these seed only its first
			// opening.
			year = 1980;
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			ArrayAdapter<DataForSpin> adapter = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, insitems);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			s.setAdapter(adapter);

			s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
					DataForSpin spin = insitems[position];

					inscompany = null;
					pos = position;

					inscompany = spin.getValue();

					// some companies have their own payment screens
					switch (pos) {

					// Positions 1, 4 and 8 open the same screen, each passing its own display text
					// and code; this form then finishes.
					case 1:
						Intent icici = new Intent(inscontext,
								InsurenceLICRelience.class);
						Bundle ra = new Bundle();
						ra.putString("type", type);
						ra.putString("company", insitems[1].getSpinnerText()
								.toString());
						ra.putString("companycode", insitems[1].getValue());
						icici.putExtras(ra);

						startActivity(icici);
						finish();

						break;

					case 2:

						Intent tata = new Intent(inscontext,
								InsuranceTataView.class);
						Bundle tata12 = new Bundle();

						tata12.putString("type", type);
						tata12.putString("company", insitems[2]
								.getSpinnerText().toString());
						tata12.putString("companycode", insitems[2].getValue());

						tata.putExtras(tata12);

						startActivity(tata);
						finish();

						break;

					// These positions leave only in GPRS mode, and then without company extras; in
					// SMS mode the user stays and pays from this form. Position 0 matches no case
					// at all.
					case 3:
					case 5:
					case 6:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:

						Intent bar = null;

						if (type.equalsIgnoreCase("GPRS")) {
							bar = new Intent(NewInsuranceActivity.this,
									InsuranceActivity.class);

							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bar.putExtras(bundle);

							startActivity(bar);
							finish();
						}

						break;

					case 4:

						Intent lic = new Intent(inscontext,
								InsurenceLICRelience.class);
						Bundle lid = new Bundle();
						lid.putString("type", type);
						lid.putString("company", insitems[4].getSpinnerText()
								.toString());
						lid.putString("companycode", insitems[4].getValue());

						lic.putExtras(lid);

						startActivity(lic);
						finish();

						break;

					case 7:
						Intent bajaj = new Intent(inscontext,
								InsurenceBajaj.class);
						Bundle baj = new Bundle();

						baj.putString("type", type);
						baj.putString("company", insitems[7].getSpinnerText()
								.toString());
						baj.putString("companycode", insitems[7].getValue());

						bajaj.putExtras(baj);
						startActivity(bajaj);
						finish();

						break;

					case 8:
						Intent relience = new Intent(inscontext,
								InsurenceLICRelience.class);
						Bundle rel = new Bundle();
						rel.putString("type", type);
						rel.putString("company", insitems[8].getSpinnerText()
								.toString());
						rel.putString("companycode", insitems[8].getValue());

						relience.putExtras(rel);

						startActivity(relience);
						finish();

						break;

					case 17:
						Intent sbi = new Intent(inscontext,SbiInsuranceView.class);
						Bundle sb = new Bundle();

						sb.putString("type", type);
						sb.putString("company", insitems[17].getSpinnerText()
								.toString());
						sb.putString("companycode", insitems[17].getValue());

						sbi.putExtras(sb);

						startActivity(sbi);
						finish();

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

			txtdobmno.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

					// Runs whenever the field's text is about to change, including changes made by
					// setText, and opens the birth date picker each time.
					showDialog(DATE_DIALOG_ID);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			txtduedate.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

					// Same pattern as the birth date field, opening the due-date picker instead.
					showDialog(DUE_DATE_DIALOG_ID);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			btninspay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks stop at the first failure, which gets an error and focus, in this
					// order: company, policy no, name, birth date, amount, mobile, email. Only
					// policy no and name are trimmed before the empty check; the due date is never
					// checked.
					if (s.getSelectedItemPosition() == 0 || inscompany == null) {
						Toast.makeText(inscontext,
								"Please Select Service Provider ",
								Toast.LENGTH_SHORT).show();
						s.requestFocus();
					} else if (txtinspno.getText().toString().trim().length() == 0) {
						txtinspno.setError("Please Enter Valid Policy No!");
						txtinspno.requestFocus();
					}

					else if (txtname.getText().toString().trim().length() == 0) {
						txtname.setError("Please Enter Name!");
						txtname.requestFocus();
					}

					else if (txtdobmno.getText().toString().length() == 0) {
						txtdobmno
								.setError("Please Enter Date Of Birth !");
						txtdobmno.requestFocus();
					}

					else if (txtinsamt.getText().toString().length() == 0) {
						txtinsamt.setError("Please Enter Amount!");
						txtinsamt.requestFocus();
					} else if (txtinscmobile.getText().toString().length() != 10) {
						txtinscmobile
								.setError("Please Enter Valid Consumer Mobile No!");
						txtinscmobile.requestFocus();
					} else if (txtemailID.getText().toString().length() == 0) {
						txtemailID.setError("Please Enter Email ID!");
						txtemailID.requestFocus();
					} else {

						msgstring = null;

						// Snapshot the trimmed values so the confirmation message and the request
						// use the same text.
						policyNo = txtinspno.getText().toString().trim();
						amt = txtinsamt.getText().toString().trim();
						mobileNo = txtinscmobile.getText().toString().trim();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								inscontext);
						builder.setTitle("Confirm");
						builder.setMessage("Are you sure To Pay Insurance Bill Of No:"
								+ policyNo + " with Amount: " + amt + " ?");
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										if (type.equalsIgnoreCase("SMS")) {

											// Space-separated body, e.g. amount 500, policy 12345,
											// birth date "1985-03-07 " trimmed, then company code
											// and mobile: "IRC INS 500 12345 1985-03-07 <code>
											// <mobile>".
											msgstring = "IRC INS"
													+ " "
													+ amt
													+ " "
													+ policyNo
													+ " "
													+ txtdobmno
															.getText().toString().trim()
													+ " "
													+ inscompany
													+ " "
													+ mobileNo;
											// No sent or delivery intents are passed, so the form
											// gets no result for the SMS.
											SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);
										} else {

											// ClientID and DueDate are sent with empty values; the
											// due-date field is not read here.
											msgstring = "GPRSInssurance.asmx/Insurance?"
													+ "CCID="
													+ UserInfo.CCId
													+ "&Amount="
													+ amt
													+ "&CompanyName="
													+ insitems[pos]
													+ "&PolicyNo="
													+ policyNo
													+ "&DOB="
													+ txtdobmno
															.getText().toString().trim()
													+ "&&Mobno=" + mobileNo
													+ "&EmaiId="
													+ txtemailID
															.getText().toString().trim()
													+ "&PolicyHolderName="
													+ txtname
															.getText().toString().trim()
													+ "&ClientID="
													+ "&DueDate=";

											// java.net.URI, used by the task, rejects raw spaces,
											// so a name like "A B" must become "A%20B" before the
											// task is built.
											msgstring = msgstring.replace(" ", "%20");

											// The constructor copies msgstring into its URL at
											// once, so the string has to be complete before this
											// call.
											new GasBillTask().execute();
										}

										// The request values were already copied into policyNo, amt,
										// mobileNo and msgstring, so clearing the form cannot change
										// the request in flight.
										txtinspno.setText("");
										txtinsamt.setText("");

										// Position 0 matches no case in the spinner listener, so
										// resetting the selection keeps the user on this form.
										s.setSelection(0);
									
										s.requestFocus();
										inscompany = null;

										txtinscmobile.setText("");

										txtemailID.setText("");
										txtname.setText("");
										txtduedate.setText("");
										txtdobmno.setText("");

										dialog.dismiss();
										txtinspno.requestFocus();
									}
								});
						builder.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Leaves for the dashboard only in GPRS mode; in any other mode the button does nothing.
		btninsclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mainMenu = null;

				if (type.equalsIgnoreCase("GPRS")) {
					mainMenu = new Intent(NewInsuranceActivity.this,
							TatkalDashboard.class);

					Bundle bundle = new Bundle();
					bundle.putString("type", type);

					mainMenu.putExtras(bundle);
					startActivity(mainMenu);
					finish();
				}

			}
		});
	}

	/**
	 * Both pickers open on the shared year, month and day fields; an unknown id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:

			return new DatePickerDialog(this, datePickerListener, year, month,
					day);

		case DUE_DATE_DIALOG_ID:

			return new DatePickerDialog(this, duedatePickerListener, year,
					month, day);

		}
		return null;
	}

	/**
	 * Writes yyyy-MM-dd plus a trailing space into the birth date field; e.g. 1985, month index 2,
	 * day 7 gives month 3, padded to "03", and "1985-03-07 ". The shared fields keep the chosen
	 * date with the 1-based month.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Month is 0 based, just add 1
			month = month + 1;

			mmmm = "" + month;
			dddd = "" + day;

			if (month < 10) {
				mmmm = "0" + month;
			}
			if (day < 10) {
				dddd = "0" + day;
			}

			// set selected date into textview
			txtdobmno.setText(new StringBuilder()

			.append(year).append("-").append(mmmm)
					.append("-").append(dddd).append(" "));

		}
	};

	/**
	 * Same formatting as the birth date listener, written into the due-date field, and it
	 * overwrites the same shared year, month and day.
	 */
	private DatePickerDialog.OnDateSetListener duedatePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Month is 0 based, just add 1
			month = month + 1;

			mmmm = "" + month;
			dddd = "" + day;

			if (month < 10) {
				mmmm = "0" + month;
			}
			if (day < 10) {
				dddd = "0" + day;
			}

			// set selected date into textview
			txtduedate.setText(new StringBuilder()

			.append(year).append("-").append(mmmm)
					.append("-").append(dddd).append(" "));

		}
	};

	/**
	 * The back key is ignored, so this screen is left only through a company hand-off or, in GPRS
	 * mode, the back button.
	 */
	@Override
    public void onBackPressed() {
    }

	/**
	 * One GET per instance: shows a blocking progress dialog, fetches the URL off the UI thread,
	 * then parses the reply and reports the status.
	 */
	public class GasBillTask extends AsyncTask<Void, Void, String> {

		String url;
		

		public GasBillTask() {

			this.url = UserInfo.COMMON_URL + msgstring;
			

		}

		/**
		 * Reads the body in 4096-byte chunks until read returns 0 or -1, decoding each chunk with
		 * the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			// Starts above zero so the loop runs at least once.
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

			// Not cancelable, so the form stays blocked until onPostExecute dismisses this shared
			// dialog.
			pDialog = new ProgressDialog(inscontext);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			

		}

		@Override
		protected String doInBackground(Void... parms) {

			// Any failure, network or parsing, yields null, and onPostExecute then shows an error.
			String text = null;
			try {

				url.replace(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				Log.e("URL ", url);
				httpGet.setURI(new URI(url));
				HttpResponse gasresponse = httpClient.execute(httpGet);
				HttpEntity gaseResponseEntity = gasresponse.getEntity();

				text = getASCIIContentFromEntity(gaseResponseEntity);

			} catch (Exception e) {
				e.printStackTrace();
				text = null;
			}
			return text;
		}

		protected void onPostExecute(String result) {

			pDialog.dismiss();

			// Shown unchanged if the array is empty or parsing fails before any Status is read.
			String status = "Do it";

			if (result != null) {
				try {

					JSONArray obj = new JSONArray(result);
					// An empty array shows a toast, and the status dialog below still appears with
					// the default text.
					if (obj.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after same time",
								Toast.LENGTH_LONG).show();
					} else {
						// Each element overwrites status, so the last one wins:
						// [{"Status":"OK"},{"Status":"Pending"}] shows "Pending".
						for (int i = 0; i < obj.length(); i++) {
							JSONObject c = obj.getJSONObject(i);
							status = c.getString("Status");
						}

					}

				} catch (JSONException e) {
					// A non-array reply or a missing "Status" key lands here; the dialog still
					// shows whatever status was set so far.
					Log.e("JSONError", e.getMessage());
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						inscontext);

				builder.setTitle("Message");
				builder.setIcon(R.drawable.ic_launcher);

				builder.setMessage("Recharge Status !" + "\n " + status);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();

			} else {
				// Reached for any failure in doInBackground, since it returns null then.
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}

		}
	}
}
