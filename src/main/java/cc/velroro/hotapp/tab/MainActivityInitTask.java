package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.session.MainActivityUtils;

class MainActivityInitTask implements Runnable {
	final MainActivity activity;
	
	MainActivityInitTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// All setup work is delegated to MainActivityUtils with this activity.
		MainActivityUtils.init(activity);
	}
}
