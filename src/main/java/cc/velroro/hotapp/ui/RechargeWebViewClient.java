/*
 * Web view callbacks for the recharge screen. A load error shows a failure toast through the given
 * context and closes the screen. An SSL error cancels the load, and a finished page scrolls the
 * surrounding scroll view back to the top.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;

class RechargeWebViewClient extends WebViewClient {
	final RechargeWebviewActivity activity;
	final Activity context;
	
	RechargeWebViewClient(RechargeWebviewActivity activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(context, StringResourceIds.load_webpage_fail, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.scrollView.scrollTo(0, 0);
		super.onPageFinished(view, url);
	}
}
