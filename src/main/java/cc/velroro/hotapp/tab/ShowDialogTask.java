package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.session.CallLogSaver;

class ShowDialogTask implements Runnable {
	final MainTabManager owner;
	
	ShowDialogTask(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Removes the stored call log record for the activity.
		CallLogSaver.removeStoredRecord(owner.activity);
	}
}
