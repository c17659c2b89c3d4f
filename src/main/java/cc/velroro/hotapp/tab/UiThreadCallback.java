package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.session.SessionListener;

class UiThreadCallback implements SessionListener {
	final MainActivity activity;
	
	UiThreadCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSessionChanged() {
		// Session changes are handed to runOnUiThread because the refresh touches views.
		activity.runOnUiThread(new UiRefreshTask(this));
	}
}
