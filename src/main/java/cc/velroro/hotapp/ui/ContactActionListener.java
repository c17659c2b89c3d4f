/*
 * Handles the options offered for one pending album upload; option numbers other than 0 to 2 are
 * ignored.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.util.ChatOptionListener;

class ContactActionListener implements ChatOptionListener {

	final AlbumActivity activity;
	final UploadAlbumCacheInfo contact;

	ContactActionListener(AlbumActivity activity, UploadAlbumCacheInfo contact) {
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public void onOptionSelected(int num) {
		// Option 0 retries every pending entry on a separate thread.
		if (num == 0) {
			ContactBatchThread thread = new ContactBatchThread(this);
			thread.start();
		} else if (num == 1) {
			// Option 1 resets only this entry to state 0, stores that state, refreshes the title
			// and restarts its upload.
			contact.setState(0);
			UploadAlbumCacheHelper.updateAlbumState(activity, contact);
			activity.refreshTitle();
			activity.uploadManager.upload(activity, contact);
			activity.adapter.notifyDataSetChanged();
		} else if (num == 2) {
			// Option 2 drops the entry from both the cache and the list without uploading it.
			UploadAlbumCacheHelper.removeAlbum(activity, contact);
			activity.adapter.removeContact(contact);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
