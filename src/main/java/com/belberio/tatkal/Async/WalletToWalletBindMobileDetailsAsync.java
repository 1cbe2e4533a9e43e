/*
 * Looks up the details bound to a mobile number on a background thread and reports them to an
 * IWalletToWalletMobileDetails delegate. doInBackground posts the number as the single
 * MobileNumber field and returns the reply text. onPostExecute logs that text on the main thread
 * and hands it to parse. parse rejects replies that contain [] or the no-row text, and any reply
 * that parses to a null or empty list. Otherwise it passes the WalletToWalletMobileDetailsPojo
 * list to getMobileDetails.
 */
package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToWalletMobileDetails;
import com.belberio.tatkal.Json.Messages;
import com.belberio.tatkal.Json.WalletToWalletMobileDetailsPojo;
import com.belberio.tatkal.common.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WalletToWalletBindMobileDetailsAsync extends AsyncTask<String, Void, String> {

    /**
     * Receives the details list through getMobileDetails, or the dataNotFound message through
     * getError.
     */
    public IWalletToWalletMobileDetails delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSMobileCounter.asmx/BindMobileDetails");
            Log.i("mobile detail url",url.toString());
            // Only uri[0] is read, and any extra values are ignored.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("MobileNumber", uri[0]);


            // A value with a space, such as a b, is sent as MobileNumber=a%20b.
            String query = builder.build().getEncodedQuery();
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("url", url.toString());

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // The request settings above must be in place before this call, because opening the
            // output stream sends them.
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
            // The partial or empty text is still returned. An empty reply then parses to null and
            // is reported as dataNotFound.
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
            // The no-row text is an error message the server can send instead of JSON. It is
            // matched as plain text so it is reported before Gson tries to read it.
            if(result.contains("[]")|| result.contains("There is no row at position 0.")){
                delegate.getError(new Messages().dataNotFound);
            }else {
                ArrayList<WalletToWalletMobileDetailsPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletMobileDetailsPojo>>() {
                }.getType());

                // A null or empty list, from an empty body after a failed request or a blank
                // array, is reported rather than passed on.
                if(status!=null && !status.isEmpty()) {


                    delegate.getMobileDetails(status);
                }else {
                    delegate.getError(new Messages().dataNotFound);
                }
            }

        } catch (Exception e) {

            // Unparsable text and any exception from the delegate call end here with the
            // dataNotFound message.
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }

}
