/*
 * Submits a wallet-to-bank transfer to the ConfirmTransfer endpoint with twelve form fields and
 * reports the result to an IWalletToBankConfirm delegate. doInBackground runs off the main thread.
 * It returns null when the request fails, rather than partial text, and the reply body otherwise.
 * onPostExecute logs the result on the main thread and calls parse. parse gives that null case its
 * own message, skips any reply that contains [], and maps the remaining JSON onto
 * WalletToWalletTransferPojo objects for getConfirmTransfer.
 */
package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToBankConfirm;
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

public class WalletToBankTransferAsync extends AsyncTask<String, Void, String> {

    /**
     * Receives either the parsed list through getConfirmTransfer or a message string through
     * getError.
     */
    public IWalletToBankConfirm delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {

            URL url = new URL(UserInfo.COMMON_URL + "GPRSWalletToBankTransfer.asmx/ConfirmTransfer");
            // uri must hold twelve values: the same ten as the confirm request, then Remark at
            // index 10 and PaymentType at index 11.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("OTP", uri[0])
                    .appendQueryParameter("TransactionID", uri[1])
                    .appendQueryParameter("CCID", uri[2])
                    .appendQueryParameter("SenderMobileNo", uri[3])
                    .appendQueryParameter("BankAccountNo", uri[4])
                    .appendQueryParameter("IFSCCode", uri[5])
                    .appendQueryParameter("Amount", uri[6])
                    .appendQueryParameter("SenderName", uri[7])
                    .appendQueryParameter("ReceiverName", uri[8])
                    .appendQueryParameter("ReceiverMobileNo", uri[9])
                    .appendQueryParameter("Remark", uri[10])
                    .appendQueryParameter("PaymentType", uri[11]);

            // Encodes the twelve pairs into one form body, for example
            // OTP=1234&TransactionID=55&... .
            String query = builder.build().getEncodedQuery();
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("url", url.toString());

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // Content type, method and doOutput are all set before the stream is opened, because
            // opening it sends the request headers.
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
            // Returning null marks a failed request. The finally block still runs first and
            // disconnects.
            return null;
        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // String.valueOf logs a null result as the text null instead of passing null to Log.
        Log.i("Result", String.valueOf(result));
        parse(result);
    }

    void parse(String result) {

        try {
            // A failed request (null) is reported as an error. Any "[]" in the body, an empty
            // nested array included, skips parsing and calls getError with dataNotFound.
            if(result == null){
                // The null check must come first. Calling contains on null would throw, and the
                // failure would end in the catch with the dataNotFound message instead of this
                // one.
                delegate.getError("Error contact Administrator");
            }else if(result.contains("[]")){
                delegate.getError(new Messages().dataNotFound);
            }else {
                // Gson fills each WalletToWalletTransferPojo from one object of the JSON array,
                // matching keys to field names.
                ArrayList<WalletToWalletTransferPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletTransferPojo>>() {
                }.getType());

                // An empty body parses to null and takes the else branch, also with
                // dataNotFound.
                if(status!=null) {


                    delegate.getConfirmTransfer(status);
                }else {
                    delegate.getError(new Messages().dataNotFound);
                }
            }

        } catch (Exception e) {

            // Malformed JSON or any other exception here is reported with the same dataNotFound
            // message, so the caller gets one message for every failure path.
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
        }


    }

}
