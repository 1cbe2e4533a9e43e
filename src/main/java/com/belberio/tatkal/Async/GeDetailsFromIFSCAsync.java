package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.belberio.tatkal.Interface.IWalletToBankConfirm;
import com.belberio.tatkal.Json.DetailsFromIFSCPojo;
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
 * Looks up the branch of one IFSC and hands it to delegate on the UI thread.
 */
public class GeDetailsFromIFSCAsync extends AsyncTask<String, Void, String> {

    public IWalletToBankConfirm delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSWalletToBankTransfer.asmx/GetDetailsFromIFSC");
            // uri[0] is the IFSC, under the key ConfirmTransfer uses for it.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("IFSCCode", uri[0]);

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
     * The reply is one JSON object. An object without a status, an empty body and malformed JSON
     * go to getError, so the caller never reads a null status.
     */
    void parse(String result) {

        try {
            DetailsFromIFSCPojo details = new Gson().fromJson(result, DetailsFromIFSCPojo.class);
            if (details != null && details.getStatus() != null) {
                delegate.getBankDetailsFromIFSC(details);
            } else {
                delegate.getError(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }
}
