/*
 * Web view callbacks for the ranking screen: load errors are ignored, and any SSL error cancels
 * the load so the page is not shown.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RankingWebViewClient extends WebViewClient {
	final RankingActivity activity;
	RankingWebViewClient(RankingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    }
	
	@SuppressLint("NewApi")
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the default finish handling runs here; the button state is updated by
        // RankingChromeClient instead.
        super.onPageFinished(view, url);
    }
}
