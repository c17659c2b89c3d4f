package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.contacts.MessageStore;

class ActivityOpenTask implements Runnable {
	final ImFragment fragment;
	final int index;
	
	ActivityOpenTask(ImFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}
	
	@Override
	public void run() {
		// The index is passed as the session id whose unread count is cleared.
		MessageStore.clearUnreadBySessionId(fragment.getActivity(), index);
	}
}
