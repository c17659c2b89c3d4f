/*
 * WebViewClient for the web activity that gives load errors no handling and refuses SSL errors;
 * page-finished handling is left to the default.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebErrorClient extends WebViewClient {

	final WebActivity activity;

	WebErrorClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// pages with an invalid certificate are not loaded
		handler.cancel();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
