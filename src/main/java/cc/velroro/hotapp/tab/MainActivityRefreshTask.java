package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.callcontrol.SipConfigLoader;

class MainActivityRefreshTask implements Runnable {
	final MainActivity activity;
	
	MainActivityRefreshTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The SIP server config is loaded before the IM server, both from the activity's session.
		SipConfigLoader.loadSipServerConfig(activity, activity.session);
		SipConfigLoader.loadImServer(activity, activity.session);
	}
}
