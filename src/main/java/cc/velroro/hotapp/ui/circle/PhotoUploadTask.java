/*
 * Turns the picker's photo paths into upload jobs for the current circle, running in the
 * background as an ActivityLoadingTask tied to the fragment's activity. Each usable path becomes
 * one UploadAlbumCacheInfo that is handed to AlbumUploadManager and written to the upload cache,
 * where the fragment later counts completed entries. When the work ends, the circle's notify flag
 * is cleared and the fragment header switches to uploading.
 */
package cc.velroro.hotapp.ui.circle;

import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class PhotoUploadTask extends ActivityLoadingTask {
	final CircleDynamicFragment fragment;
	private final List photoPaths;
	private final String description;

	public PhotoUploadTask(CircleDynamicFragment fragment, List photoPaths,
			String description) {
		super(fragment.getActivity());
		this.fragment = fragment;
		this.photoPaths = photoPaths;
		this.description = description;
	}

	protected Boolean uploadPhotos(Void... params) {
		List list = new ArrayList();
		if (photoPaths != null) {
			for (Iterator iterator = photoPaths.iterator(); iterator.hasNext();) {
				String data = (String) iterator.next();
				// Each path is resolved against the application's default storage path, and any
				// that resolve to empty are dropped.
				data = AppVersionUtils.resolvePath(fragment.getActivity(), data,
						HotappViewIds.default_application_sdpath);
				if (!TextUtils.isEmpty(data)) {
					list.add(data);
				}
			}

		}
		// One random remark is shared by every photo of the batch and type holds the batch size,
		// so 3 photos yield 3 entries with the same remark and type 3.
		String remark = UUID.randomUUID().toString();
		if (list != null && list.size() > 0) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				UploadAlbumCacheInfo info = new UploadAlbumCacheInfo(UserSession
						.getUserAccount(fragment.session), fragment.getCircleInfo().getCircleId(),
						fragment.getCircleInfo().getAnnouncement(), (String) it
								.next());
				info.setDescription(description);
				info.setRemark(remark);
				info.setType(list.size());
				// Marked as a circle upload only when the circle id is non-empty.
				if(!TextUtils.isEmpty(fragment.getCircleInfo().getCircleId())){
					info.setCircleUpload(true);
				}
				info.setSelected(true);
				info.setFileName(fragment.getCircleInfo().getName());

				fragment.circleManager.upload(fragment.getActivity().getApplicationContext(),
						info);
				UploadAlbumCacheHelper.insertAlbum(fragment.getActivity(), info);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs whether or not anything was queued, so the header switches to uploading even when no
	 * path was usable.
	 */
	protected void onUploadDone(Boolean result) {
		super.onPostExecute(result);
		CircleDao
				.setDynamicNotify(fragment.getActivity(), UserSession
						.getUserAccount(fragment.session), fragment.getCircleInfo().getCircleId(), false);
		fragment.setHeaderState(0);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return uploadPhotos((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onUploadDone((Boolean) result);
	}
}
