package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.session.UserSession;

class UiRefreshTask implements Runnable {
	final UiThreadCallback owner;
	
	UiRefreshTask(UiThreadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Separate try blocks so a reconnect failure still lets the pages reload.
		try {
			if (UserSession.hasCurrentUser(owner.activity.session)) {
				owner.activity.xmppManager.onStart();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		try {
			owner.activity.tabController.reloadAllPages();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
