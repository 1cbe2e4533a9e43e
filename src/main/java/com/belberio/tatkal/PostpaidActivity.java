/*
 * Collects a postpaid bill payment (operator, circle, number, amount and, in SMS mode, a customer
 * mobile) and submits it as a text message or as an HTTP request, depending on the "type" extra it
 * is started with. The two spinner listeners store the chosen codes in fields. The pay button
 * validates the form, builds a request path into msgstring and asks for confirmation. On "Yes",
 * SMS mode overwrites msgstring with a space-separated message and sends it; otherwise
 * RechargeTask posts to UserInfo.COMMON_URL plus msgstring, shows a progress dialog and reports
 * the returned status. A contact picker fills the customer mobile field.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PostpaidActivity extends Activity {
	/**
	 * Position last chosen in the operator spinner; the listener compares it with 3 to decide on a
	 * redirect.
	 */
	int pos;
	private EditText txtpostpaidno, txtpostpaidamt, txtpostpaidcutmno,
			textaccno;
	private Button btnpostpaidrecharge, btncontactlist, btnpostpaidclear;
    TextView custmno;
    /**
     * Set only by the operator listener, always to the same value as postpaidopcode.
     */
    private String eleccode;	
	/**
	 * msgstring is shared between the pay handler and RechargeTask, so it must hold the request
	 * path before a task is constructed.
	 */
	private String postpaidopcode, postpaidcircle, msgstring, accno;
    private LinearLayout layoutAccount, custLayout;
	final Context postpaidcontext = this;
    ProgressDialog pDialog;
    /**
     * type is read from the launch intent; only "SMS" (ignoring case) sends a text message, and
     * any other value uses the HTTP task.
     */
    String type, mno, amt;	
    static final int PICK_CONTACT = 1;

	RechargeStatus rechargeStatus = new RechargeStatus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postpaid);
		// The launching intent must carry extras with "type"; with no extras getExtras() returns
		// null and this line throws before the layout is wired.
		type = getIntent().getExtras().getString("type");
		try {
			btnpostpaidrecharge = (Button) findViewById(R.id.btnpostpaidrecharge);
			btnpostpaidclear = (Button) findViewById(R.id.btnpostpaidclear);
			txtpostpaidno = (EditText) findViewById(R.id.txtpostpaidno);
			txtpostpaidamt = (EditText) findViewById(R.id.txtpostpaidamt);
			txtpostpaidcutmno = (EditText) findViewById(R.id.txtpostcustmno);
            btncontactlist = (Button) findViewById(R.id.btncontact);
            textaccno = (EditText)findViewById(R.id.txtpostpaidaccno);
            layoutAccount = (LinearLayout) findViewById(R.id.layoutAcc);
            custLayout = (LinearLayout) findViewById(R.id.custnolayout);
            custmno = (TextView) findViewById(R.id.textcustmno);
            // In GPRS mode the customer mobile row is hidden, since only the SMS message includes
            // that number.
            if(type.equalsIgnoreCase("GPRS"))
            {
            custLayout.setVisibility(View.GONE);
            custmno.setVisibility(View.GONE);
            }
            // The account row is hidden in both modes, yet textaccno's text is still sent as
            // AcountNo in the HTTP request.
            layoutAccount.setVisibility(View.GONE);
			final Spinner postpcircle = (Spinner) findViewById(R.id.postpaidcircle);
			// Index 0 is a placeholder whose value is "0"; the other values are the circle codes
			// sent to the server. The codes are not in array order, so the listener looks up by
			// position instead.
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

			ArrayAdapter<DataForSpin> cspinnerArrayAdapter = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, circleitems);
			cspinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			postpcircle.setAdapter(cspinnerArrayAdapter);
			postpcircle
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes the same array handed to the adapter, so label and
							// code stay aligned. Choosing the placeholder stores "0", not null,
							// which is why the pay handler also checks the position.
							DataForSpin selectedItem = circleitems[position];
							postpaidcircle = null;
							postpaidcircle = selectedItem.getValue();
							Log.e("postpaidcircle", postpaidcircle);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							Toast.makeText(parent.getContext(),
									"Please Select circle  " , Toast.LENGTH_SHORT).show();
						}
					});

			final Spinner postpaidspin = (Spinner) findViewById(R.id.postpaidop);
			// Values are operator codes sent as the Operator parameter or in the SMS text; index 0
			// is the "0" placeholder.
			final DataForSpin[] postitems = new DataForSpin[] {
					new DataForSpin("Select Operator", "0"),
					new DataForSpin("Aircel Postpaid", "65"),
					new DataForSpin("Airtel Postpaid", "31"),
					new DataForSpin("BSNL Mobile", "36"),
					new DataForSpin("Idea - Postpaid", "32"),
					new DataForSpin("LOOP Mobile", "40"),
					new DataForSpin("Reliance CDMA Postpaid", "35"),
					new DataForSpin("Reliance GSM Postpaid", "34"),
					new DataForSpin("Tata Docomo GSM", "38"),
					new DataForSpin("Tata Indicom", "39"),
					new DataForSpin("Tikona Postpaid", "66"),
					new DataForSpin("Vodafone Postpaid", "33") };

			ArrayAdapter<DataForSpin> pspinnerArrayAdapter = new ArrayAdapter<DataForSpin>(
					this, android.R.layout.simple_spinner_item, postitems);
			pspinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			postpaidspin.setAdapter(pspinnerArrayAdapter);
			postpaidspin
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							DataForSpin selectedItem = postitems[position];
							postpaidopcode = null;
							postpaidopcode = selectedItem.getValue();
                            pos=position;
                            eleccode = selectedItem.getValue();
                            // Choosing the entry at index 3 hands off to a separate activity,
                            // passing type plus that entry's label and code. It then finishes, so
                            // this form is not returned to.
                            if(pos==3)
                            {
                                Intent intent=new Intent(PostpaidActivity.this,BSNLPostpaidView.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("type",type);
                                bundle.putString("company",postitems[3].getSpinnerText().toString()); //bsnl
                                bundle.putString("companycode",postitems[3].getValue());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							Toast.makeText(parent.getContext(),
									"Please Select Service Provider " , Toast.LENGTH_SHORT).show();
						}
					});




			btnpostpaidrecharge.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both checks are needed: the placeholder sets postpaidopcode to "0", which is
					// non-null, while null means no selection has fired yet.
					if ((postpaidspin.getSelectedItemPosition() == 0 || postpaidopcode == null)) {
						Toast.makeText(postpaidcontext,
								"Please Select Operator ", Toast.LENGTH_SHORT).show();
						postpaidspin.requestFocus();
					} else {

						if (txtpostpaidno.getText().toString().trim().length() == 0) {
							txtpostpaidno
									.setError("Please Enter Valid PostPaid No!");
							txtpostpaidno.requestFocus();

						} else if (txtpostpaidamt.getText().toString()
								.length() == 0) {
							txtpostpaidamt.setError("Please Enter Amount!");
							txtpostpaidamt.requestFocus();
						} 
						else if(type.equals("SMS")& txtpostpaidcutmno.getText().toString().length()<6)
                            {
                                txtpostpaidcutmno.setError("Please Enter Customer Mobile No!");
                                txtpostpaidcutmno.requestFocus();

                            }
        				else {
        					int cSelect = postpcircle.getSelectedItemPosition();
        					// With the placeholder or no selection, the circle falls back to "13",
        					// the value of the first real entry in circleitems.
        					if (cSelect == 0 || postpaidcircle == null) {
							 // no circle chosen: fall back to the default circle
							 postpaidcircle="13";
							}
							msgstring = null;
							mno = txtpostpaidno.getText().toString().trim();
							amt = txtpostpaidamt.getText().toString().trim();
							
							// Relative path later appended to UserInfo.COMMON_URL. User-typed
							// values and stored credentials go through Uri.encode; operator and
							// circle codes come from the fixed tables and are appended as is.
							msgstring = "GPRSPostpaidRecharge.asmx/PostpaidRecharge?" + "CCID=" + Uri.encode(UserInfo.CCId) + "&"
							+ "MobileNo=" + Uri.encode(mno) + "&" + "Operator="
							+ postpaidopcode + "&" + "circle=" + postpaidcircle
							+ "&" + "Amount=" + Uri.encode(amt) + "&" + "AcountNo="+Uri.encode(textaccno.getText().toString())+"&" +
							"ttkPassword=" + Uri.encode(UserInfo.txtPass) + "&" + "ttkPin=" +Uri.encode(UserInfo.txtPin);

                                final AlertDialog.Builder builder = new AlertDialog.Builder(
                                        postpaidcontext);
                                builder.setTitle("Confirm");
                                builder.setMessage("Are you sure To Pay PostPaid Bill Of No:" + mno
                                        + " with Amount: " + amt + " ?");
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // SMS mode replaces msgstring with a message. Example:
                                        // amount 500, number 1234567890, operator 31, circle 13
                                        // and customer 2222222222 give "IRC PM 500 1234567890 31
                                        // 13 2222222222".
                                        if(type.equalsIgnoreCase("SMS"))
                                        {
                                                msgstring = "IRC PM" + " " + amt + " " + mno + " " +
                                                        postpaidopcode + " " + postpaidcircle + " " + txtpostpaidcutmno.getText().toString().trim();
                                                SmsManager.getDefault().sendTextMessage(getString(R.string.sms_number), null, msgstring, null, null);
                                        }
                                        else
                                        {
                                            // The task reads msgstring in its field initializer
                                            // when it is constructed, so the field resets below do
                                            // not change the request being sent.
                                            new RechargeTask().execute();
                                        }

										// The form is reset after sending in both modes; the
										// customer mobile field is left as entered.
										txtpostpaidno.setText("");
										txtpostpaidamt.setText("");
										postpaidspin.setSelection(0);
										postpaidspin.requestFocus();
										postpaidopcode = null;
										postpcircle.setSelection(0);
										postpaidcircle = null;
                                        dialog.dismiss();
                                    }
                                });


                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
							
						}
						
						
						
					}
					
				}
			});

			// This button does not clear the form. It returns to the dashboard with the same type
			// and finishes this activity.
			btnpostpaidclear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PostpaidActivity.this,TatkalDashboard.class);
					Bundle bundle = new Bundle();
					bundle.putString("type",type);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();


				}
			});

		} catch (Exception e) {
		}
        // Opens the phone-number picker; the chosen number arrives in onActivityResult.
        btncontactlist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ini = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(ini, PICK_CONTACT);
            }
        });

    }
    /**
     * Runs the HTTP recharge off the UI thread and shares pDialog with the activity; onPreExecute
     * shows the dialog and onPostExecute dismisses it.
     */
    public class RechargeTask extends AsyncTask<Void, Void, String> {

        /**
         * Evaluated when the task object is created, so it captures msgstring as it is at that
         * moment.
         */
        String url = UserInfo.COMMON_URL + msgstring;

        /**
         * Reads the body in 4096-byte chunks until read returns -1, decoding each chunk with the
         * platform default charset. A 5000-byte body takes two reads, 4096 then 904 bytes.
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
            pDialog = new ProgressDialog(PostpaidActivity.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = UserInfo.post(url);
                HttpResponse response = httpClient.execute(httpPost);
                // Any exception in the request or read leaves result null, which onPostExecute
                // reports with an error toast.
                result = getASCIIContentFromEntity(response.getEntity());
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // This default is shown if the array is empty or parsing fails before any Status is
            // read.
            String reStatus = "Do it";
            if (result != null) {
                JSONArray jArray;
                try {
                    jArray = new JSONArray(result);
                    if (jArray.length() == 0) {
                        Toast.makeText(
                                PostpaidActivity.this
                                        .getApplicationContext(),
                                "Recharge Fail Try after same time",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Each element overwrites reStatus, so only the last element's Status is
                        // shown. A missing "Status" key throws JSONException, which keeps the
                        // previous value.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject oj = jArray.getJSONObject(i);
                            reStatus = oj.getString("Status");
                            Log.e("Status", reStatus);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("JSONError", e.getMessage());
                }

                // The status dialog appears for every non-null result, including after the
                // empty-array toast or a JSON error.
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        postpaidcontext);
                builder.setTitle("Message");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Recharge Status !\n " + reStatus);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        });
                builder.create().show();

            } else {
                Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the contact picker is the only activity started for a result
        // here.
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
            Cursor c = managedQuery(contactData, null, null, null,
                    null);
            if (c.moveToFirst()) {
                String phoneNumber = c
                        .getString(c
                                .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Example: "+1 (555) 123-4567" becomes "15551234567" (11 digits), and the last-10
                // cut gives "5551234567".
                phoneNumber=removeExtraCharacters(phoneNumber);
                // keep only the last 10 digits
                if (phoneNumber.length() > 10)
                    phoneNumber=phoneNumber.substring(phoneNumber.length()-10);
                txtpostpaidcutmno.setText(phoneNumber);
            }
        }
    }
    /**
     * Removes only parentheses, hyphens, spaces and plus signs; other characters such as dots
     * remain. A null input throws inside the try, which is logged, and null is returned.
     */
    private String removeExtraCharacters(String phoneNumber) {
        try {
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("+", "");
        } catch (Exception ex) {
            Log.e("Cal Reciever_R", ex.toString());
        }
        return phoneNumber;

    }

	/**
	 * The empty body makes the back key do nothing. The user leaves through the dashboard button
	 * or the operator redirect.
	 */
	@Override
	public void onBackPressed() {
	}
}
