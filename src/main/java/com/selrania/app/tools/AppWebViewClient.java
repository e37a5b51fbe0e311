/*
 * Keeps navigation inside the WebView by loading every clicked link there itself.
 */
package com.selrania.app.tools;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接仍在同一个WebView中打开
 */
public class AppWebViewClient extends WebViewClient {

	public AppWebViewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView that the load was handled here, so the URL is not
		// passed elsewhere.
		view.loadUrl(url);
		return true;
	}
}
