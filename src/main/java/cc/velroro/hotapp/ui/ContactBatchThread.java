/*
 * Off the UI thread, resets every adapter entry to state 0, saves that state and restarts its
 * upload. It then asks the handler to refresh the title and the list.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;

class ContactBatchThread extends Thread {

	final ContactActionListener parent;

	ContactBatchThread(ContactActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// The list is fetched again on each pass, so its size at each step bounds the loop.
		for (int i = 0; i < parent.activity.adapter.getContacts().size(); i++) {
			parent.activity.adapter.getContacts().get(i).setState(0);
			UploadAlbumCacheHelper.updateAlbumState(parent.activity,
					parent.activity.adapter.getContacts().get(i));
			parent.activity.uploadManager.upload(parent.activity,
					parent.activity.adapter.getContacts().get(i));
		}
		parent.activity.handler
				.sendEmptyMessage(AlbumActivity.MSG_REFRESH_LIST);
	}
}
