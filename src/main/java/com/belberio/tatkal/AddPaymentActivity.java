/*
 * Collects a top-up amount, adds a 2.53% charge, and starts a fund transfer whose payment page is
 * then shown by AddBalanceActivity. onCreate launches ResponceUrl, which fetches a JSON array of
 * merchant details into the LoginId, PassWord, ProductId and ResponseUrl fields. RechargeTask
 * later builds its request from those fields, so it depends on that fetch having finished;
 * meanwhile a non-cancelable progress dialog covers the screen. After the user confirms the total,
 * RechargeTask posts the request, parses the XML reply from the shared response field, and passes
 * the token and temporary transaction id on.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belberio.tatkal.common.UserInfo;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AddPaymentActivity extends Activity{
	EditText txtName, txtAmount;
	Button btnAdd, btnBack;
	/**
	 * Set in RechargeTask.doInBackground and read again in onPostExecute, where the reply body is
	 * parsed.
	 */
	HttpResponse response;
	String name, clientDetails, amounttext;
	int randomNum;
	float amount;
	String type,ttype;
	String LoginId;
	String PassWord;
	String ProductId;
	String ChargeAmt;
	String ClientCode;
	String ResponseUrl;
	/**
	 * Charge as a percentage of the entered amount; it is added on top of that amount.
	 */
	float commission=(float) 2.53;
	float commissionAmount;
	float totalAmount;
	/**
	 * Shared by both tasks; each creates it in onPreExecute and dismisses it in onPostExecute.
	 */
	ProgressDialog pDialog;
	URL url = null;
	URLConnection con;
	String baseName,res_url;
	String mydate = java.text.DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
	String currentDateTimeString,token,txnStage,tempTxnId,txtamount,randomnumber;
	/**
	 * Inclusive bounds for the transaction id drawn in onCreate.
	 */
	int min = 0;
	int max = 999999999;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_balance);
		txtAmount=(EditText) findViewById(R.id.txt_amount);
		// Name and mobile number joined with an underscore; shown in the confirm message and,
		// Base64 encoded, sent as the client code.
		clientDetails=UserInfo.CCName+"_"+UserInfo.txtMobileNo;
		btnAdd=(Button) findViewById(R.id.btn_add);
		btnBack=(Button) findViewById(R.id.btn_back);
		// Requires a "type" extra from the launching intent; this screen only passes it back to
		// the dashboard.
		type=this.getIntent().getExtras().getString("type");
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent ik = new Intent(AddPaymentActivity.this, TatkalDashboard.class);
				Bundle bundle = new Bundle();
				bundle.putString("type",type);
				ik.putExtras(bundle);
				startActivity(ik);
				finish();
			}

		});

		Random r = new Random();
		// nextInt(999999999 - 0 + 1) + 0 yields 0 to 999999999; it is drawn once per onCreate, so
		// every recharge started from this screen instance reuses it as txnid.
		randomNum = r.nextInt((max - min) + 1) + min;
		currentDateTimeString = java.text.DateFormat.getDateTimeInstance().format(new Date());
		// The locale-formatted date goes into the URL with only its spaces escaped as %20.
		currentDateTimeString=currentDateTimeString.replaceAll(" ", "%20");
		new ResponceUrl().execute();
		btnAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				baseName=clientDetails;
				try {
					byte[] data = baseName.getBytes("UTF-8");
					// Base64.DEFAULT wraps lines and ends with a newline; URLEncoder later escapes
					// that newline along with the +, / and = characters.
					name = Base64.encodeToString(data, Base64.DEFAULT);
					Log.e("encoded ", name);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Empty text sets a field error, and only the exact text "0" gets the dialog, so
				// "0.0" or "00" pass on to parsing.
				if(txtAmount.getText().toString().length() == 0){
					txtAmount.setError("Enter Amount");
					txtAmount.requestFocus();

				}else if(txtAmount.getText().toString().equals("0")){
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AddPaymentActivity.this);
					builder.setTitle("Message");
					builder.setMessage("Enter Amount Greater Than 0");
					builder.setNegativeButton("Yes",
							new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}else{
					amounttext=txtAmount.getText().toString().trim();
					try {
						// Text that is not a number sets the field error and returns without
						// opening a dialog.
						amount=Float.parseFloat(amounttext);
					} catch (NumberFormatException e) {
						txtAmount.setError("Enter Amount");
						txtAmount.requestFocus();
						return;
					}
					// For 100 the charge is 2.53/100 × 100 = 2.53 and the total is about 102.53,
					// which is the value sent as amt.
					commissionAmount= (commission/100)*amount;
					totalAmount=commissionAmount+amount;
					
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddPaymentActivity.this);
				builder.setTitle("Confirm");
				builder.setMessage(clientDetails+" "+"The Amount: "+totalAmount+" (Service Tax 2.53%) will be deducted from your account. \nDo you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						// The request starts only after Yes; because the dialog is not cancelable,
						// Yes or No is the only way to close it.
						new RechargeTask().execute();
							dialog.cancel();
					}
				}).setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();


			}
			}

		});

	}

	public class RechargeTask extends AsyncTask<Void, Void, String> {

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n>0) {
				byte[] b = new byte[4096];
				n =  in.read(b);
				if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(AddPaymentActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String text = null;
			try {


				// The user's password and pin are URI-encoded and the Base64 name is URL-encoded;
				// the merchant values, the total and the date go in as they are.
				String finalurl=UserInfo.COMMON_URL+"paynetz/epi/fts?login="+LoginId+"&pass="+PassWord+"&ttype=NBFundTransfer&prodid="+ProductId+"&amt="+totalAmount+"&txncurr=INR&txnscamt=0&clientcode="+URLEncoder.encode(name,"UTF-8")+"&txnid="+randomNum+"&date="+currentDateTimeString+"&custacc=123456789&mdd=channelid=mob&ru="+ResponseUrl+"&ttkPassword="+Uri.encode(UserInfo.txtPass)+"&ttkPin="+Uri.encode(UserInfo.txtPin);
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = UserInfo.post(finalurl);
				response = httpClient.execute(httpPost);
				// This string only marks success by being non-null; the body itself is read later
				// from the response field.
				text =response.toString();
			} catch (Exception e) {
				e.printStackTrace();
				text = null;
			}
			return text;
		}

		protected void onPostExecute(String results) {
			pDialog.dismiss();
			if (results != null) {

				/*
				 * The response is XML with a <url> element and <param> elements
				 * in the order ttype, tempTxnId, token, txnStage.
				 */

				try {
					// Any exception while parsing or forwarding, such as a reply with fewer than
					// four param elements, ends in the catch and shows the retry toast.
					InputStream inStream = response.getEntity().getContent();
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					// Entity references are left unexpanded while the reply is parsed.
					dbFactory.setExpandEntityReferences(false);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(inStream);
					if(doc != null){

						NodeList nList = doc.getElementsByTagName("url");

						if(nList.getLength() > 0){

							Node nNode = nList.item(0);
							res_url = nNode.getTextContent();
						}

						nList = doc.getElementsByTagName("param");
						if(nList.getLength() > 0){

							// Param positions follow the order given in the comment above, so
							// index 2 holds the token.
							Node nNode = nList.item(2);
							token = nNode.getTextContent();

							nNode = nList.item(0);
							ttype = nNode.getTextContent();
							ttype.toString();

							nNode = nList.item(1);
							tempTxnId = nNode.getTextContent();
							tempTxnId.toString();

							nNode = nList.item(3);
							txnStage = nNode.getTextContent();
							txnStage.toString();
						}
					}

					//*****************Redirection Start Here**********************************//
					Intent i = new Intent(AddPaymentActivity.this, AddBalanceActivity.class);
					//using bundle concept for passing multiple values as arguments
					Bundle bundle = new Bundle();
					// Only token and tempTxnId are passed on; res_url, ttype and txnStage are
					// parsed but stay in this activity's fields.
					bundle.putString("token", token.toString());
					bundle.putString("txid", tempTxnId.toString());
					i.putExtra("bundle", bundle);
					startActivity(i);
				} catch (Exception ge) {
					Toast.makeText(getBaseContext(), "Please try after 10 mins!", Toast.LENGTH_LONG).show();
				}

			}
		}

	}
	public class ResponceUrl extends AsyncTask<Void, Void, String> {
		/**
		 * Endpoint that returns the merchant details as a JSON array.
		 */
		String url=UserInfo.COMMON_URL+"WebServices/PaymentIntegrationAtom.asmx/AndroidAtomDetails";

		protected String doInBackground(Void... urls) {
			String output = null;
			try {
				url.replaceAll(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(url));
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				output = getASCIIContentFromEntity(httpEntity);

			} catch (Exception e) {
				e.printStackTrace();
				output = null;
			}
			return output;
		}
		/**
		 * Reads the stream in 4096-byte chunks until read reports no more bytes, decoding each
		 * chunk with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n>0) {
				byte[] b = new byte[4096];
				n =  in.read(b);
				if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(AddPaymentActivity.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String output) {
			pDialog.dismiss();
			// A null output means the request failed, and nothing is shown.
			if(output!=null){
				try {
					JSONArray jArry = new JSONArray(output);
					if(jArry.length()==0)
					{
						Toast.makeText(getApplicationContext(), "No responce found!", Toast.LENGTH_LONG).show();	
					}
					else{
						// Each object overwrites the same fields, so when there are several
						// entries the last one wins.
						for (int i = 0; i < jArry.length(); i++) {
							JSONObject jObj = jArry.getJSONObject(i);
							// A missing key throws JSONException, which is swallowed; fields read
							// before it keep their new values and the rest keep their old ones.
							LoginId = jObj.getString("LoginId");
							PassWord=jObj.getString("PassWord");
							ProductId=jObj.getString("ProductId");
							ChargeAmt=jObj.getString("ChargeAmt");
							ClientCode=jObj.getString("ClientCode");
							ResponseUrl=jObj.getString("ResponseUrl");


						}

					}
				} catch (JSONException e) {
				}

			}


		}
	}

}
