package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.session.AlbumPhotoStore;

import java.util.List;

/**
 * Reads stored album photos on a background thread, then hands off to the handler.
 */
class AlbumLoadThread extends Thread {

	final AlbumActivity activity;

	AlbumLoadThread(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<AlbumPhotoInfo> photos = AlbumPhotoStore.queryPhotos(activity,
				activity.selectId, activity.userId, activity.selectType);

		final List<AlbumPhotoInfo> photolist = activity.adapter.getPhotos();
		// A null or empty query keeps the current list instead of clearing it. The list is
		// replaced on the UI thread, where the list view reads it.
		if (photolist != null && photos != null && photos.size() > 0) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					photolist.clear();
					photolist.addAll(photos);
				}
			});
		}

		if (activity.selectState == 1) {
			activity.syncUploadStatus();
		}
		// MSG_LOAD_FAILED is always posted; the handler uses it to decide on a server request.
		activity.handler.sendEmptyMessage(AlbumActivity.MSG_LOAD_FAILED);
	}
}
