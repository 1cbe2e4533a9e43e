package com.belberio.tatkal.Async;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belberio.tatkal.Interface.IWalletToBankConfirm;
import com.belberio.tatkal.Json.DefaultIFSCPojo;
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
 * Fetches the list of banks offered for transfers, each with its default IFSC, and hands it to
 * delegate on the UI thread.
 */
public class GetDefaulIFSCAsync extends AsyncTask<String, Void, String> {

    public IWalletToBankConfirm delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... uri) {
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(UserInfo.COMMON_URL + "GPRSWalletToBankTransfer.asmx/GetDefaultIFSC");
            // The call takes no values; the body is empty.
            String query = "";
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
     * A non-empty array goes to getDefaultIfs. "[]", an empty body and malformed JSON go to
     * getError: without the list the caller's screen cannot go on.
     */
    void parse(String result) {

        try {
            ArrayList<DefaultIFSCPojo> banks = new Gson().fromJson(result, new TypeToken<ArrayList<DefaultIFSCPojo>>() {
            }.getType());
            if (banks != null && banks.size() != 0) {
                delegate.getDefaultIfs(banks);
            } else {
                delegate.getError(new Messages().dataNotFound);
            }

        } catch (Exception e) {
            delegate.getError(new Messages().dataNotFound);
            e.printStackTrace();
        }

    }
}
