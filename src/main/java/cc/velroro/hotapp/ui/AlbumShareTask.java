/*
 * Background task that removes the selected pending uploads from the cache and deletes the
 * selected album photos on the server, then updates the list. executeRequest runs in the
 * background and leaves photos, removedUploads and isChanged in fields for onResult, which runs
 * afterwards on the UI thread. All photo ids go in one deletePhotos call, and no call is made when
 * the joined ids are empty.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;
import java.util.Map;

class AlbumShareTask extends ActivityLoadingTask<Void, Void, Map> {

	final AlbumActivity albumActivity;
	private List<AlbumPhotoInfo> photos;
	private List<UploadAlbumCacheInfo> removedUploads;
	private boolean isChanged;

	/**
	 * The loading task is bound to hostActivity, and the inherited activity field is what the
	 * toasts and AlbumHelper use.
	 */
	public AlbumShareTask(AlbumActivity activity, Activity hostActivity) {
		super(hostActivity);
		albumActivity = activity;
	}

	@Override
	protected Map doInBackground(Void params[]) {
		return executeRequest(params);
	}

	@Override	
	protected void onPostExecute(Map result) {
		onResult(result);
	}

	protected Map executeRequest(Void... params) {
		List<UploadAlbumCacheInfo> selectedUploads = albumActivity.adapter.getSelectedContacts();
		photos = albumActivity.adapter.getSelectedPhotos();
		for (UploadAlbumCacheInfo info : selectedUploads) {
			UploadAlbumCacheHelper.removeAlbum(albumActivity, info);
		}
		removedUploads = selectedUploads;
		// Example: ids a, b and c join as "a##b##c". A single photo uses its id directly, and no
		// selection leaves ids empty.
		int size = photos.size();
		if (photos.size() > 0) {
			isChanged = true;
			albumActivity.photosChanged = 1;
		} else {
			isChanged = false;
		}
		String ids = "";
		if (size == 1) {
			ids = photos.get(0).getPhotoId();
		} else {
			for (int i = 0; i < size; i++) {
				if (i != size - 1) {
					ids = ids.concat(photos.get(i).getPhotoId()).concat("##");
				} else {
					ids = ids.concat(photos.get(i).getPhotoId());
				}
			}
		}

		Map result = null;
		// Empty ids leave result null, so onResult shows a failure toast only if photos were
		// selected.
		if (!TextUtils.isEmpty(ids)) {
			User user = UserSession.getCurrentUser(albumActivity.contactStore);
			result = new AlbumHelper(activity).deletePhotos(user.getUserid(),
					user.getPassword(), ids);
		}
		return result;
	}

	protected void onResult(Map result) {
		super.onPostExecute(result);
		// Uploads leave the list even when the server call fails, because they were already
		// removed from the cache in the background.
		if (removedUploads != null) {
			for (UploadAlbumCacheInfo info : removedUploads) {
				albumActivity.adapter.removeContactItem(info);
			}
		}
		if (result != null) {
			String state = (String) result.get("result");
			String text = (String) result.get("text");
			// Photos leave the list only when the response's result field is "success"; any other
			// state shows the response text.
			if ("success".equals(state)) {
				if (photos != null) {
					for (AlbumPhotoInfo info : photos) {
						albumActivity.adapter.removePhoto(info);
					}
				}
			} else {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isChanged) {
				Toast.makeText(activity, StringResourceIds.operation_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
		// A signed-in user with selectState other than -1 returns to mode 1, otherwise the adapter
		// goes to mode 16.
		if (UserSession.hasCurrentUser(albumActivity.contactStore)
				&& albumActivity.selectState != -1) {
			albumActivity.adapter.setMode(1);
		} else {
			albumActivity.adapter.setMode(16);
		}
		albumActivity.updateEditMode();
		albumActivity.refreshEditButton();
	}
}
