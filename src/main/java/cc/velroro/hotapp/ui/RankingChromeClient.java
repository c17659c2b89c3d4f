/*
 * Updates the ranking page's back and forward buttons once a page has fully loaded, showing each
 * one only when the web view has history in that direction.
 */
package cc.velroro.hotapp.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RankingChromeClient extends WebChromeClient {
    final RankingActivity activity;

    RankingChromeClient(RankingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress below 100 leaves the buttons unchanged. INVISIBLE keeps their layout space, so
        // nearby views do not move.
        if (newProgress >= 100) {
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
        }
    }
}
