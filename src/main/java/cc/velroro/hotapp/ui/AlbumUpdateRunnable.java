/*
 * Applies one upload outcome to the album list. It always refreshes the title. Then, for an upload
 * by the current account that belongs to this view, it finds the pending entry by image path and
 * updates it.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.session.UserSession;

class AlbumUpdateRunnable implements Runnable {

	final AlbumActivity activity;
	final AlbumPhotoInfo photoInfo;
	final boolean isAdd;
	final UploadAlbumCacheInfo contact;

	AlbumUpdateRunnable(AlbumActivity activity, UploadAlbumCacheInfo contact,
			boolean isAdd, AlbumPhotoInfo photoInfo) {
		this.activity = activity;
		this.contact = contact;
		this.isAdd = isAdd;
		this.photoInfo = photoInfo;
	}

	@Override
	public void run() {
		activity.refreshTitle();
		// Circle uploads must also match the activity's circleId; other uploads only need the
		// account to match.
		if (contact != null
				&& UserSession.getUserAccount(activity.contactStore).equals(
						contact.getUserId())
				&& (!contact.isCircleUpload() || contact.getGroupId().equals(
						activity.circleId))) {
			UploadAlbumCacheInfo uploading = activity.adapter
					.findContactById(contact.getImagePath());
			// If no pending entry has that path, only the title changes.
			if (uploading != null) {
				// A finished upload swaps the pending entry for the server photo; otherwise the
				// entry is set to state 1.
				if (isAdd) {
					activity.adapter.replaceContactWithPhoto(uploading, photoInfo);
				} else {
					uploading.setState(1);
				}
				activity.adapter.notifyDataSetChanged();
				activity.refreshEditButton();
			}
		}
	}
}
