/*
 * Sends a user activation request off the main thread and hands the parsed reply to a delegate.
 * doInBackground posts six form-encoded values and returns the response body as one string.
 * AsyncTask then passes that string to onPostExecute on the main thread, which logs it and calls
 * parse. parse turns the JSON array into WalletToWalletTransferPojo objects and passes them to
 * delegate, so delegate must be set before the task runs.
 */
package com.belberio.tatkal.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IFreeUserActivation;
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

public class UserActivationAsync extends AsyncTask<String, Void, String> {

    /**
     * Receives the parsed list. When parsing fails, the exception is only printed and this
     * callback is not made, so the caller gets no callback for an empty or unreadable reply.
     */
    public IFreeUserActivation delegate = null;
    /**
     * Kept as a field so the finally block can disconnect the connection that the try opened.
     */
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... params) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSRegistrationGetFee.asmx/ActivationUser");
            // params holds six values in the order CCID, UserType, AccountType, Amount, MobileNo,
            // UserName. The index decides which key each value is sent under.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("CCID", params[0])
                    .appendQueryParameter("UserType", params[1])
                    .appendQueryParameter("AccountType", params[2])
                    .appendQueryParameter("Amount", params[3])
                    .appendQueryParameter("MobileNo",params[4])
                    .appendQueryParameter("UserName", params[5]);

            // Percent-encoded pairs joined with &, such as CCID=7&UserType=1&..., and this string
            // is the exact form body written below.
            String query = builder.build().getEncodedQuery();
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("url", url.toString());

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // Getting the output stream starts the request, so the content type, method and
            // doOutput must all be set before this call.
            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            outputStream.writeBytes(query);
            outputStream.flush();
            outputStream.close();



            // This waits for the server's reply. An HTTP error status makes getInputStream throw,
            // which ends in the catch.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine drops line breaks, so a reply spread over several lines is joined into one
            // string. JSON treats those breaks as whitespace, so Gson reads the same data.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            // After a failure the method still returns whatever was read so far, often an empty
            // string, not null.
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

        // doInBackground always returns a string, so in this task an empty reply passes this check
        // and goes on to Gson.
        if (result != null)
        try {
            ArrayList<WalletToWalletTransferPojo> status = new Gson().fromJson(result, new TypeToken<ArrayList<WalletToWalletTransferPojo>>() {
            }.getType());
            // throws on a null list, so the delegate is only called with parsed data
            status.size();
            // A reply of [] parses to an empty list, which passes the size call and reaches the
            // delegate as an empty list.
            delegate.getActivationResponse(status);

        }catch (Exception e){
            e.printStackTrace();
                    }
    }

}
