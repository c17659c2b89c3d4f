package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.util.ContactUtils;

class DelayedHandlerMessageTask implements Runnable {
	final MainActivity activity;
	
	DelayedHandlerMessageTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Message 6 is sent only when the contacts have changed.
		if (ContactUtils.hasContactsChanged(activity)) {
			activity.syncTask.sendEmptyMessage(6);
		}
	}
}
