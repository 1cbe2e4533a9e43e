package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IReportResponse;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.Json.ReportPojo;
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
 * Searches the postpaid bill report of a CCID for one number and hands the rows to delegate on
 * the UI thread.
 */
public class PostpaidSearchAsync extends AsyncTask<String, Void, String> {

    public IReportResponse delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSPostpaidLastTrans.asmx/PostpaidLastTransSearch");
            // uri[0] is the CCID and uri[1] the number searched for, sent as typed.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("CCID", uri[0])
                    .appendQueryParameter("Number", uri[1]);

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
     * A non-empty array goes to getReportAsync. "[]", an empty body from a failed request and
     * malformed JSON all go to getErrorMsg, which also closes the caller's wait dialog.
     */
    void parse(String result) {

        try {
            ArrayList<ReportPojo> report = new Gson().fromJson(result, new TypeToken<ArrayList<ReportPojo>>() {
            }.getType());
            if (report != null && report.size() != 0) {
                delegate.getReportAsync(report);
            } else {
                delegate.getErrorMsg(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getErrorMsg(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }
}
