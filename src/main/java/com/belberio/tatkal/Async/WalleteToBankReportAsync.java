/*
 * Fetches the wallet-to-bank transfer report for one CCID and date on a background thread and
 * hands the rows to an IWalletToBankReport delegate. doInBackground posts the two form fields to
 * WalletToBankTransferReport and returns the reply as one string. onPostExecute logs that string
 * on the main thread and calls parse. parse sends a non-empty list of WalletToBankReportPojo to
 * getWalletReportResponse. An empty reply, an empty list or unparsable JSON goes to getErrorMsg
 * with the dataNotFound message.
 */
package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToBankReport;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.Json.WalletToBankReportPojo;
import com.belberio.tatkal.common.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WalleteToBankReportAsync extends AsyncTask<String, Void, String> {

    public IWalletToBankReport delegate = null;
    /**
     * Holds the connection so the finally block can disconnect it whether the request worked or
     * not.
     */
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {


            URL url = new URL(UserInfo.COMMON_URL + "GPRSWalletToBankTransfer.asmx/WalletToBankTransferReport");
            // uri must hold the CCID first and the date second. Both go to the server unchanged.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("CCID", uri[0])
                    .appendQueryParameter("date", uri[1]);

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
            // The method then returns the text read so far, usually an empty string, never null.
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


        try {
            // In this task the result is never null, so an empty reply passes this check and is
            // caught by the size call below.
            if (result != null) {
                ArrayList<WalletToBankReportPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToBankReportPojo>>() {
                }.getType());

                // An empty reply parses to null. size() then throws, and the catch reports
                // dataNotFound.
                int totalSize = status.size();
                if (totalSize != 0) {

                    delegate.getWalletReportResponse(status);
                } else {
                    // A reply of [] yields zero rows and is reported as no data rather than passed
                    // on as an empty report.
                    delegate.getErrorMsg(new Messages().dataNotFound);
                }
            } else {
                delegate.getErrorMsg(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getErrorMsg(new Messages().dataNotFound);

            e.printStackTrace();
        }

    }
}
