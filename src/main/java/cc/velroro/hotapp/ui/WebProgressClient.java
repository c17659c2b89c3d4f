/*
 * Drives the web activity's loading indicator and navigation buttons from page load progress.
 */
package cc.velroro.hotapp.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {

	final WebActivity activity;

	WebProgressClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			// autoLoad lets the indicator show once; clearing it keeps later updates below 100
			// from showing it again.
			if (activity.autoLoad) {
				activity.webHelper.show(null);
				activity.autoLoad = false;
			}
		} else {
			// At 100 the indicator closes, and back and forward appear only when history allows.
			// url then takes the loaded page's address for the skip button.
			activity.webHelper.dismiss();
			if (activity.webView.canGoBack()) {
				activity.backButton.setVisibility(View.VISIBLE);
			} else {
				activity.backButton.setVisibility(View.INVISIBLE);
			}

			if (activity.webView.canGoForward()) {
				activity.forwardButton.setVisibility(View.VISIBLE);
			} else {
				activity.forwardButton.setVisibility(View.INVISIBLE);
			}

			activity.url = activity.webView.getUrl();
		}
	}
}
