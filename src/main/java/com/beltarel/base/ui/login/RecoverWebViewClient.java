/*
 * Keeps link navigation inside the recovery screen's WebView: each requested URL is loaded into
 * the same view and reported as handled.
 */
package com.beltarel.base.ui.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class RecoverWebViewClient extends WebViewClient {
	final RecoverFragmentActivity activity;
	RecoverWebViewClient(RecoverFragmentActivity activity) {
		super();
		this.activity = activity;
	}
	@Override

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   view.loadUrl(url);
		    return true;
	}

}
