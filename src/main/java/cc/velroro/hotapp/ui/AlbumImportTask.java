/*
 * Background task that turns picked paths into local file paths and queues each one for upload as
 * an album cache entry. Paths are resolved through AppVersionUtils.getLocalPath, and empty results
 * are dropped. Each entry carries the current account, circleId and userId from the activity, with
 * the group id stored as its description. Returns true when at least one path resolved, otherwise
 * false.
 */
package cc.velroro.hotapp.ui;

import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

class AlbumImportTask extends ActivityLoadingTask<Void, Void, Boolean> {

	final AlbumActivity albumActivity;
	private final List paths;
	private final String groupId;

	@Override
	protected Boolean doInBackground(Void params[]) {
		return importImages(params);
	}

	public AlbumImportTask(AlbumActivity activity, List paths, String groupId) {
		super(activity);
		albumActivity = activity;
		this.paths = paths;
		this.groupId = groupId;
	}

	protected Boolean importImages(Void... params) {
		Boolean result = false;

		List<String> list = new ArrayList<String>();
		if (paths != null) {
			// The raw List is cast per element, so a non-String element throws ClassCastException.
			for (String str : (List<String>) paths) {
				String path = AppVersionUtils.getLocalPath(
						albumActivity, str,
						HotappViewIds.default_application_sdpath);
				if (!TextUtils.isEmpty(path)) {
					list.add(path);
				}
			}
		}
		// list is always non-null here. An empty list skips the refresh message and returns false.
		if (list != null && list.size() > 0) {
			for (String path : list) {
				UploadAlbumCacheInfo uploadPhoto = new UploadAlbumCacheInfo(
						UserSession.getUserAccount(albumActivity.contactStore),
						albumActivity.circleId, albumActivity.userId, path);
				uploadPhoto.setDescription(groupId);
				// A non-empty circleId marks the entry as a circle upload, which
				// AlbumUpdateRunnable later matches against the activity's circle.
				if (!TextUtils.isEmpty(albumActivity.circleId)) {
					uploadPhoto.setCircleUpload(true);
				}
				// The upload starts whether or not the cache insert succeeds; only inserted
				// entries join the list (on the UI thread, where the list view reads it) and set
				// photosChanged.
				albumActivity.uploadManager.upload(
						albumActivity.getApplicationContext(),
						uploadPhoto);
				if (UploadAlbumCacheHelper.insertAlbum(albumActivity,
						uploadPhoto)) {
					albumActivity.photosChanged = 1;
					albumActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							albumActivity.adapter.addContact(uploadPhoto);
						}
					});
				}
			}
			// One refresh message goes out after the whole batch, and AlbumHandler then updates
			// the title and redraws the list.
			albumActivity.handler
					.sendEmptyMessage(AlbumActivity.MSG_REFRESH_LIST);
			result = true;
		}
		return result;
	}
}
