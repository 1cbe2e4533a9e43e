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
 * Asks the backend for the secure token of one Aadhaar Pay transaction and hands it to delegate
 * on the UI thread.
 */
public class GenerateKeyAsync extends AsyncTask<String, Void, String> {

    public IGenerateKey delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "AadharPay.asmx/GenerateKey");
            // The amount, currency code, merchant id and merchant transaction number the token is
            // bound to, under the keys the payment itself carries them.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("Amount", uri[0])
                    .appendQueryParameter("CurrencyCode", uri[1])
                    .appendQueryParameter("MerchantID", uri[2])
                    .appendQueryParameter("MerchantTxnNo", uri[3]);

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
     * The reply is one JSON object whose data is the token. A reply without data, an empty body and
     * malformed JSON go to getErrorMsg.
     */
    void parse(String result) {

        try {
            GetSecureTokenPojo token = new Gson().fromJson(result, GetSecureTokenPojo.class);
            if (token != null && token.getData() != null && token.getData().length() != 0) {
                delegate.sendReposne(token);
            } else {
                delegate.getErrorMsg(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getErrorMsg(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }
}
