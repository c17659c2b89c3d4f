package cc.velroro.hotapp.ui;

import android.webkit.DownloadListener;

import cc.velroro.hotapp.util.ContactActions;

/**
 * A link that the page serves as a download is handed to the browser, which downloads it.
 */
class WebDownloadListener implements DownloadListener {

	final WebActivity activity;

	WebDownloadListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		ContactActions.openUrl(activity, url);
	}
}
