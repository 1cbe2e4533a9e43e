package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.belberio.tatkal.Interface.IGenerateKey;
import com.belberio.tatkal.Json.GetSecureTokenPojo;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.common.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the backend to credit the wallet with a finished Aadhaar Pay transaction and hands its
 * message to delegate on the UI thread.
 */
public class UpdateBalanceAdharAsync extends AsyncTask<String, Void, String> {

    public IGenerateKey delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "AadharPay.asmx/UpdateBalanceAdhar");
            // uri[0] is the CCID to credit and uri[1] the transaction id the Aadhaar Pay SDK
            // returned.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("CCID", uri[0])
                    .appendQueryParameter("TransactionId", uri[1]);

            String query = builder.build().getEncodedQuery();
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("url", url.toString());

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            // The JVM's HttpURLConnection refuses getOutputStream without this; Android's
            // allows it for POST either way.
            urlConnection.setDoOutput(true);
            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            outputStream.writeBytes(query);
            outputStream.flush();
            outputStream.close();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // urlConnection is still null if the URL could not be built.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("Result", result);
        parse(result);
    }

    /**
     * The reply is one JSON object whose data is the message to show. A reply without data, an
     * empty body and malformed JSON go to getErrorMsg.
     */
    void parse(String result) {

        try {
            GetSecureTokenPojo reply = new Gson().fromJson(result, GetSecureTokenPojo.class);
            if (reply != null && reply.getData() != null) {
                delegate.getUpdatedBalanceResp(reply);
            } else {
                delegate.getErrorMsg(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getErrorMsg(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }
}
