package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IBharatGasPay;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.Json.StatusPojo;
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
 * Pays a Bharat Gas refill and hands the status rows to delegate on the UI thread.
 */
public class BharatGasPayAsync extends AsyncTask<String, Void, String> {

    public IBharatGasPay delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSgasbill.asmx/BharatGasPay");
            // Eleven values in the order BharatGasBillPay passes them, under the keys PayGasBill
            // uses.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("CCID", uri[0])
                    .appendQueryParameter("Amount", uri[1])
                    .appendQueryParameter("AgencyName", uri[2])
                    .appendQueryParameter("ConsumerName", uri[3])
                    .appendQueryParameter("ConsumerNo", uri[4])
                    .appendQueryParameter("MobileNo", uri[5])
                    .appendQueryParameter("UserName", uri[6])
                    .appendQueryParameter("Password", uri[7])
                    .appendQueryParameter("userpinid", uri[8])
                    .appendQueryParameter("extra", uri[9])
                    .appendQueryParameter("serviceCode", uri[10]);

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
     * IBharatGasPay has no error method, so a failure is reported as one row: a failed request
     * (empty body) as "Error contact Administrator", "[]" or malformed JSON as dataNotFound. The
     * caller closes its wait dialog and shows it.
     */
    void parse(String result) {

        ArrayList<StatusPojo> status = null;
        try {
            status = new Gson().fromJson(result, new TypeToken<ArrayList<StatusPojo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == null || status.size() == 0) {
            StatusPojo failed = new StatusPojo();
            failed.setStatus(result.isEmpty() ? "Error contact Administrator" : new Messages().dataNotFound);
            status = new ArrayList<StatusPojo>();
            status.add(failed);
        }
        delegate.getResponse(status);

    }
}
