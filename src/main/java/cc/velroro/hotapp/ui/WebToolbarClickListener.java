/*
 * Routes toolbar clicks by view id: close the activity, step back or forward when history allows,
 * reload, or pass the current url to ContactActions.openUrl.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.util.ContactActions;

class WebToolbarClickListener implements View.OnClickListener {

	final WebActivity activity;

	WebToolbarClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			activity.finish();
		} else if (id == HotappViewIds.btn_back) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}
		} else if (id == HotappViewIds.btn_forward) {
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
			}
		} else if (id == HotappViewIds.btn_refresh) {
			activity.webView.reload();
		} else if (id == HotappViewIds.btn_skip) {
			// activity.url is set by WebProgressClient each time a page reaches 100 percent.
			ContactActions.openUrl(activity, activity.url);
		}
	}
}
