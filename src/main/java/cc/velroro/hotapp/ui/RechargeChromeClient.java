/*
 * Shows the recharge helper with an empty message while a page loads and dismisses it once
 * progress reaches 100.
 */
package cc.velroro.hotapp.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RechargeChromeClient extends WebChromeClient {
	final RechargeWebviewActivity activity;

	RechargeChromeClient(RechargeWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			activity.rechargeHelper.show("");
		} else {
			activity.rechargeHelper.dismiss();
		}
	}
	
}
