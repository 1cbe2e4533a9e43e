package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToWalletTransfer;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.Json.WalletToWalletTransferPojo;
import com.belberio.tatkal.common.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the backend to credit the wallet with money paid through the payment gateway and hands
 * the status rows to delegate on the UI thread.
 */
public class BalUpdateforAddedPaymentAsync extends AsyncTask<String, Void, String> {

    public IWalletToWalletTransfer delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "PaymentIntegrationAtom.asmx/BalUpdateforAddedPayment");
            // Eight values in the order PaymentAddActivity passes them. TransactionId is the
            // gateway's transaction id, bank name and result code run together.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("UserName", uri[0])
                    .appendQueryParameter("Password", uri[1])
                    .appendQueryParameter("userpinid", uri[2])
                    .appendQueryParameter("CCID", uri[3])
                    .appendQueryParameter("Amount", uri[4])
                    .appendQueryParameter("MobileNo", uri[5])
                    .appendQueryParameter("TransactionId", uri[6])
                    .appendQueryParameter("discriminator", uri[7]);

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
     * A non-empty array goes to getStatus. "[]", an empty body and malformed JSON go to getError,
     * which also closes the caller's wait dialog.
     */
    void parse(String result) {

        try {
            ArrayList<WalletToWalletTransferPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletTransferPojo>>() {
            }.getType());
            if (status != null && status.size() != 0) {
                delegate.getStatus(status);
            } else {
                delegate.getError(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }
}
