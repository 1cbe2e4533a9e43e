/*
 * Requests a wallet-to-wallet transfer by posting nine form fields, the user PIN among them, to
 * the WalletToWalletTransfer endpoint on a background thread. doInBackground returns null when the
 * request fails and the reply text otherwise. onPostExecute logs the result on the main thread and
 * passes it to parse. parse gives a non-empty list of WalletToWalletTransferPojo to getStatus.
 * Empty and unparsable replies go to getError with dataNotFound, and a failed request goes to
 * getError with its own message.
 */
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

public class WalletToWalletTransferAsync extends AsyncTask<String, Void, String> {

    public IWalletToWalletTransfer delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSMobileCounter.asmx/WalletToWalletTransfer");
            // uri must hold nine values in this order: DESCRIPTION, TRANSFERAMOUNT,
            // RECEIVERMOBILENUMBER, RECEIVERCCID, SENDERCCID, SENDERMOBILENUMBER, RECEIVERNAME,
            // USERPIN, SENDERNAME.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("DESCRIPTION", uri[0])
                    .appendQueryParameter("TRANSFERAMOUNT", uri[1])
                    .appendQueryParameter("RECEIVERMOBILENUMBER", uri[2])
                    .appendQueryParameter("RECEIVERCCID", uri[3])
                    .appendQueryParameter("SENDERCCID", uri[4])
                    .appendQueryParameter("SENDERMOBILENUMBER", uri[5])
                    .appendQueryParameter("RECEIVERNAME", uri[6])
                    .appendQueryParameter("USERPIN", uri[7])
                    .appendQueryParameter("SENDERNAME", uri[8]);

            String query = builder.build().getEncodedQuery();
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the URL is logged. The form body, which carries USERPIN, is not.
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
            e.printStackTrace();
            // Returning null tells parse the request failed. The finally block still disconnects
            // before the method returns.
            return null;
        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // String.valueOf logs a null result as the text null rather than passing null to Log.
        Log.i("Result", String.valueOf(result));
        parse(result);
    }

    void parse(String result) {

        // The if covers the whole try, and the else after the catch handles the null from a failed
        // request.
        if (result != null)
        try {
            ArrayList<WalletToWalletTransferPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletTransferPojo>>() {
            }.getType());
            // An empty body parses to null and size() throws into the catch, so delegate
            // still gets dataNotFound.
            int totalSize = status.size();
            if (totalSize != 0) {
                delegate.getStatus(status);
            } else {
                // A reply of [] gives zero items and is reported as dataNotFound, not passed to
                // getStatus.
                delegate.getError(new Messages().dataNotFound);
            }

        }catch (Exception e){
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
                    }else {
            // A failed request: the transfer may or may not have gone through.
            delegate.getError("Error contact Administrator");

        }
    }

}
