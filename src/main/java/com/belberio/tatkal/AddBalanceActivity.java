/*
 * Shows the payment page for a transaction in a WebView. It reads token and txid from the "bundle"
 * extra that AddPaymentActivity fills after its recharge request, builds the transfer URL from
 * them, and loads that URL with JavaScript enabled.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belberio.tatkal.common.UserInfo;

public class AddBalanceActivity extends Activity{
	private WebView webView;
	String token,tempTxnId,type;
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		// Getting Intent Data
		Intent parentIntent = getIntent();
		Bundle bundle = parentIntent.getBundleExtra("bundle");
		token = bundle.getString("token");
		tempTxnId = bundle.getString("txid");

		webView = (WebView) findViewById(R.id.webView);
		String webviewurl=UserInfo.COMMON_URL+"paynetz/epi/fts?ttype=NBFundTransfer&tempTxnId="+tempTxnId+"&token="+token+"&txnStage=1";
		// Only spaces are escaped; the token and the id are otherwise inserted as received.
		String url=webviewurl.replaceAll(" ", "%20");

		webView.getSettings().setBuiltInZoomControls(false);
		webViewClient callback = new webViewClient();
		webView.setWebViewClient(callback);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView itself follow every link and redirect instead of
			// handing it to another app.
			return false;
		}
	}
}
