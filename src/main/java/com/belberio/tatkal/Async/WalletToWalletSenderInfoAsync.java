/*
 * Fetches sender information for one CCID from the BindInfo endpoint on a background thread and
 * reports it to an IWalletToWalletSenderInfo delegate. doInBackground posts that single field and
 * returns the reply text. onPostExecute logs the text on the main thread and calls parse. parse
 * gives a non-empty list of WalletToWalletSenderInfoPojo to getSenderInfo. An empty, unreadable or
 * zero-item reply goes to getError with the dataNotFound message.
 */
package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToWalletSenderInfo;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.Json.WalletToWalletSenderInfoPojo;
import com.belberio.tatkal.common.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WalletToWalletSenderInfoAsync extends AsyncTask<String, Void, String> {

    public IWalletToWalletSenderInfo delegate = null;
    /**
     * Holds the open connection so the finally block can disconnect it.
     */
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSMobileCounter.asmx/BindInfo");
            // The key is spelled CCId here, not CCID, and the server receives it exactly as
            // written. Only uri[0] is read.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("CCId", uri[0]);


            String query = builder.build().getEncodedQuery();
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("url", url.toString());

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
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
            // The method then returns the text read so far, usually empty, rather than null.
            e.printStackTrace();

        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("Result", result);
        parse(result);
    }

    void parse(String result) {

        // The if covers the whole try. Its else handles a null result, which this task's
        // doInBackground does not produce.
        if (result != null)
            try {
                ArrayList<WalletToWalletSenderInfoPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletSenderInfoPojo>>() {
                }.getType());
                // An empty reply parses to null, so size() throws into the catch and the delegate
                // gets dataNotFound.
                int totalSize = status.size();
                if (totalSize != 0) {
                    delegate.getSenderInfo(status);
                } else {
                    // A reply of [] gives zero items and is reported as no data.
                    delegate.getError(new Messages().dataNotFound);
                }

            } catch (Exception e) {
                delegate.getError(new Messages().dataNotFound);
                e.printStackTrace();
            }
        else {
            delegate.getError(new Messages().dataNotFound);
        }
    }

}
