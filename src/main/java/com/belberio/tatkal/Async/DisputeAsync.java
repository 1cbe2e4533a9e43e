package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IDispute;
import com.belberio.tatkal.Json.DisputePojo;
import com.belberio.tatkal.Json.Messages;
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
 * Raises a dispute ticket on one transaction and hands the ticket rows to delegate on the UI
 * thread.
 */
public class DisputeAsync extends AsyncTask<String, Void, String> {

    public IDispute delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "DisputeRaiseTicket.asmx/RaiseTicket");
            // uri holds the transaction id, mobile number, status, CCID, request date and statement
            // id, in the order DisputeRequestAdapter passes them.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("TX_ID", uri[0])
                    .appendQueryParameter("MOBILE_NO", uri[1])
                    .appendQueryParameter("STATUS", uri[2])
                    .appendQueryParameter("CCID", uri[3])
                    .appendQueryParameter("REQUEST_DATE", uri[4])
                    .appendQueryParameter("Statement_ID", uri[5]);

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
     * IDispute has no error method, so a failure ("[]", an empty body or malformed JSON) is
     * reported as one row whose Status is dataNotFound: the caller closes its wait dialogs and
     * shows that row.
     */
    void parse(String result) {

        ArrayList<DisputePojo> reply = null;
        try {
            reply = new Gson().fromJson(result, new TypeToken<ArrayList<DisputePojo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reply == null || reply.size() == 0) {
            DisputePojo failed = new DisputePojo();
            failed.setStatus(new Messages().dataNotFound);
            reply = new ArrayList<DisputePojo>();
            reply.add(failed);
        }
        delegate.getDisputeResponse(reply);

    }
}
