/*
 * Confirms a wallet-to-bank transfer against the ConfirmTransferV2 endpoint on a background thread
 * and reports the outcome to an IWalletToBankConfirm delegate. doInBackground sends ten form
 * fields by POST and returns the reply as one string. onPostExecute runs on the main thread, logs
 * that string and passes it to parse. parse answers with getConfirmTransfer and the parsed
 * WalletToWalletTransferPojo list, or with getError and the dataNotFound message.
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

public class WalletToBankConfirmTransferAsync extends AsyncTask<String, Void, String> {

    public IWalletToBankConfirm delegate = null;
    /**
     * Holds the open connection so the finally block can disconnect it whether or not the request
     * succeeded.
     */
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {

            URL url = new URL(UserInfo.COMMON_URL + "GPRSWalletToBankTransfer.asmx/ConfirmTransferV2");
            // uri must hold ten values in this order: OTP, TransactionID, CCID, SenderMobileNo,
            // BankAccountNo, IFSCCode, Amount, SenderName, ReceiverName, ReceiverMobileNo. Each
            // position fixes the key its value is sent under.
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
                    .appendQueryParameter("ReceiverMobileNo", uri[9]);

            String query = builder.build().getEncodedQuery();

            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("url", url.toString());

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // The headers and POST method above take effect only because they are set before this
            // call opens the stream.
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
            // The text read so far is returned, so parse gets an empty or partial string rather
            // than null.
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
            // This matches [] anywhere in the text, so an empty nested array also counts as no
            // data and Gson is skipped.
            if(result.contains("[]")){
                delegate.getError(new Messages().dataNotFound);
            }else {
                // An empty body, as after a failed request, parses to null rather than throwing,
                // so the null check below catches it.
                ArrayList<WalletToWalletTransferPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletTransferPojo>>() {
                }.getType());

                if(status!=null) {


                    delegate.getConfirmTransfer(status);
                }else {
                    delegate.getError(new Messages().dataNotFound);
                }
            }

        } catch (Exception e) {

            // Malformed JSON, such as a reply cut off partway, lands here and is also reported as
            // dataNotFound.
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }

}
