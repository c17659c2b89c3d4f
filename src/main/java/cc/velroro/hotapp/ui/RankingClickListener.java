/*
 * Dispatches taps on the ranking screen by view id. Back closes the screen, and the web back and
 * forward buttons step through history only when such a step exists. Refresh reloads the page, and
 * skip passes the activity's url to ContactActions.openUrl. Any other id is ignored.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.util.ContactActions;

class RankingClickListener implements View.OnClickListener {
	final RankingActivity activity;

	RankingClickListener(RankingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == HotappViewIds.back) {
            activity.finish();
        } else if (viewId == HotappViewIds.btn_wb_back) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
        } else if (viewId == HotappViewIds.btn_forward) {
            if (activity.webView.canGoForward()) {
                activity.webView.goForward();
            }
        } else if (viewId == HotappViewIds.btn_refresh) {
            activity.webView.reload();
        } else if (viewId == HotappViewIds.btn_skip) {
            ContactActions.openUrl(activity, activity.url);
        }
    }

}
