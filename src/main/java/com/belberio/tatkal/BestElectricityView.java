/*
 * Shows a bill lookup form for the electricity company passed in by the previous screen. The user
 * enters a consumer number and a mobile number, and isValid checks them. ElectricityBillTask then
 * posts the lookup with the stored login credentials. If the JSON array it gets back is not empty,
 * it opens Electricitytatpowerfinal with the consumer, amount, due date and description from the
 * response. The Clear button returns to ElectricityActivity, but only when the type extra is GPRS.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestElectricityView extends Activity {

	EditText txtCunsumerNo, txtMobileNumber, txtBillingUnit, txtCustomerName;
	Spinner cycle, spConsumerType;
	String mobileNO, consumerno, mobileno, consName,
			consNumber, dueAmount, dueDate, desc, custname, billunit, Uname,
			pwd, userpin, apiName, billUnit, type, Pcycle,
			company, companycode, status;
	TextView txtCompany;
	Button confirm, btnlightclear;
	Context lightcontext;
	ProgressDialog pDialog;
	DataForSpin service, serviceitem;
	String lightcycle = "1";
	String lightservice = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mseb_electricity);

		txtCunsumerNo = (EditText) findViewById(R.id.txtlightcno);
		txtCompany = (TextView) findViewById(R.id.company);
		txtMobileNumber = (EditText) findViewById(R.id.txtetccustmno);
		confirm = (Button) findViewById(R.id.btnlightrecharge);

		spConsumerType = (Spinner) findViewById(R.id.electricityop);

		btnlightclear = (Button) findViewById(R.id.btnlightclear);

		lightcontext = this;

		// The extras are read inside try so that a missing bundle only prints a stack trace and
		// leaves these fields null.
		try {
			Bundle pdatas = getIntent().getExtras();
			type = pdatas.getString("type");
			company = pdatas.getString("company");
			// This value is read under the key companycode, while the outgoing bundles below pass
			// it as companyCode.
			companycode = pdatas.getString("companycode");
			Log.e("companycode", companycode);
		} catch (Exception e) {
			e.printStackTrace();

		}

		txtCompany.setText(company);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The inputs are copied into fields only after validation, because the task reads
				// consumerno and mobileno from these fields.
				if (isValid() == true) {
					consumerno = txtCunsumerNo.getText().toString().trim();
					mobileno = txtMobileNumber.getText().toString().trim();

					new ElectricityBillTask().execute();
				}
				

			}
		});
		btnlightclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For any other type, the button does nothing.
				if (type.equalsIgnoreCase("GPRS")) {
					Intent in = new Intent(BestElectricityView.this,
							ElectricityActivity.class);

					Bundle data = new Bundle();
					data.putString("type", type);
					data.putString("company", company);
					data.putString("companyCode", companycode);
					in.putExtras(data);
					startActivity(in);
					finish();
				}

			}

		});

		
	}

	/**
	 * Stops at the first bad field and flags only that one: first an empty consumer number, then a
	 * mobile number shorter than 10 characters. Length is taken untrimmed, so 9 digits fail while
	 * 10 characters that include spaces pass.
	 */
	private boolean isValid() {

		if (txtCunsumerNo.getText().toString().length() < 1) {
			txtCunsumerNo.setError("Please enter consumer No");
			return false;
		}
		
		else if (txtMobileNumber.getText().toString().length() < 10) {
			txtMobileNumber.setError("Please enter valid mobile number");
			return false;
		}

		return true;
	}

	

	/**
	 * Fetches the bill for consumerno from ElectricityBillShow and hands the result to the payment
	 * screen.
	 */
	public class ElectricityBillTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String ret = null;
			HttpEntity httpEntity = null;
			try {
				// User values and credentials go through Uri.encode, while companycode is appended
				// as it is and PCycle is sent empty.
				String url = UserInfo.COMMON_URL
						+ "GPRSElectricityBill.asmx/ElectricityBillShow?"
						+ "UserName=" + Uri.encode(UserInfo.txtUname) + "&Password="
						+ Uri.encode(UserInfo.txtPass) + "&userpinid=" + Uri.encode(UserInfo.txtPin)
						+ "&ConsumerNo=" + Uri.encode(consumerno) + "&serviceCode="
						+ companycode + "&PCycle=&CCID=" + Uri.encode(UserInfo.CCId) + "";

				// Uri.encode already turns spaces into %20, so this line only changes spaces in
				// the parts left unencoded, such as companycode.
				url = url.replaceAll(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = UserInfo.post(url);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				ret = getASCIIContentFromEntity(httpEntity);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			// Collects the response body chunk by chunk until the stream is used up.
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
			pDialog = new ProgressDialog(BestElectricityView.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			pDialog.dismiss();
			if (jsonResult != null) {
				try {
					// A response that is not a JSON array is only logged, and nothing else
					// happens.
					JSONArray jarr = new JSONArray(jsonResult);
					Log.e("Result of", jsonResult);
					if (jarr.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Recharge Fail Try after same time",
								Toast.LENGTH_LONG).show();
					} else {
						// When the array holds several bills, the values from the last one are
						// passed on.
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jObj = jarr.getJSONObject(i);
							consNumber = jObj.getString("consumerNumber");
							consName = jObj.getString("ConsumerName");
							dueAmount = jObj.getString("billAmounts");
							dueDate = jObj.getString("billDueDate");
							desc = jObj.getString("desc");

						}

						try {

							Intent in = new Intent(BestElectricityView.this,
									Electricitytatpowerfinal.class);
							Bundle data1 = new Bundle();

							data1.putString("type", type);
							data1.putString("company", company);
							data1.putString("companyCode", companycode);
							data1.putString("txtCunsumerNo", consNumber);
							// From this screen the billing unit is always sent as 0 and PCycle as
							// empty.
							data1.putString("txtBillingUnit", "0");
							data1.putString("txtMobileNumber", mobileno);
							data1.putString("txtPcycle", "");
							data1.putString("txtCustomerName", consName);
							data1.putString("txtdueAmount", dueAmount);
							data1.putString("txtdueDate", dueDate);
							data1.putString("txtdesc", desc);
							in.putExtras(data1);
							// This activity is not finished, so going back from the next screen
							// returns to this form.
							startActivity(in);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (final JSONException e) {
					Log.e("JSONError", e.getMessage());
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error contact Administrator", Toast.LENGTH_LONG).show();
			}

		}
	}

	
}
