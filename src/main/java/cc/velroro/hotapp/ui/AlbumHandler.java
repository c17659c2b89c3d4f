/*
 * Handler that refreshes the album screen in response to three message codes. It is built with no
 * looper argument, so it runs messages on the looper of the thread that created it.
 * AlbumLoadThread sends MSG_LOAD_FAILED after each local query, and AlbumImportTask and
 * ContactBatchThread send MSG_REFRESH_LIST after a batch.
 */
package cc.velroro.hotapp.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

class AlbumHandler extends Handler {

	final AlbumActivity activity;

	AlbumHandler(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == AlbumActivity.MSG_LOAD_DONE) {
			// no refresh while the adapter is in mode 256
			if (activity.adapter.getMode() != 256) {
				activity.adapter.notifyDataSetChanged();
			}
		} else if (msg.what == AlbumActivity.MSG_REFRESH_LIST) {
			activity.refreshTitle();
			activity.adapter.notifyDataSetChanged();
		} else if (msg.what == AlbumActivity.MSG_LOAD_FAILED) {

			// A server load starts only when an album is selected and either the list is empty or
			// its first photo's update time differs from selectedAlbumId. The spinner appears only
			// for the empty case.
			if (activity.selectedAlbumId != AlbumHelper.UNSET_ID_LONG) {
				List<AlbumPhotoInfo> photos = activity.adapter.getPhotos();
				if (photos.size() <= 0
						|| activity.selectedAlbumId != photos.get(0)
								.getUpdateTime()) {
					if (photos.size() <= 0) {
						activity.loadProgress.setVisibility(View.VISIBLE);
					}
					activity.albumConfig.loadAlbum(activity,
							UserSession.getUserAccount(activity.contactStore),
							activity.selectType, activity.circleId,
							activity.userId, activity.selectId);
				}
			}
			activity.adapter.notifyDataSetChanged();
		}
		// Runs after every message, including unknown what values.
		activity.refreshEditButton();
	}
}
