package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.data.CallLogManager;

class ClearDataTask implements Runnable {
	final MainTabManager owner;
	
	ClearDataTask(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Marks every call log entry read for the activity.
		CallLogManager.markAllRead(owner.activity);
	}
}
