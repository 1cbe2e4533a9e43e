/*
 * Opens the portal login page, built from UserInfo.COMMON_URL, inside an embedded WebView with
 * JavaScript enabled and built-in zoom controls off. The Callback client returns false for every
 * link, so each page loads in this view rather than in another app.
 */
package com.belberio.tatkal.WalletToBank;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belberio.tatkal.R;
import com.belberio.tatkal.common.UserInfo;

public class WebViewQuickTransfer extends Activity {

    String token, tempTxnId,type;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_quick_transfer);
        type=getIntent().getExtras().getString("type");
        webView = (WebView) findViewById(R.id.webView);
        String mURL = UserInfo.COMMON_URL + "PortalLogin.aspx";
        // Spaces are percent-encoded before loading, so "a b" in the URL becomes "a%20b".
        String url = mURL.replaceAll(" ", "%20");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new Callback());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    // Keeps all navigation inside this WebView.
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
    }
