/*
 * Handles a picker result in the background. Each chosen path is compressed into the app's storage
 * directory, and failures are skipped; when nothing remains it returns false. Each compressed
 * image becomes an UploadAlbumCacheInfo that is queued for upload, stored in the cache and added
 * to the grid on the UI thread. It ends with MSG_REFRESH_TITLE.
 */
package cc.velroro.hotapp.ui.circle;

import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class SaveSelectedPhotosTask extends ActivityLoadingTask
{
	private final List paths;

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object params[])
	{
		return saveSelectedPhotos((Void[]) params);
	}

	private final String description;

	public SaveSelectedPhotosTask(CircleAlbumFragment fragment, List paths, String description)
	{
		super(fragment.circleActivity);
		this.fragment = fragment;
		this.paths = paths;
		this.description = description;
	}

	final CircleAlbumFragment fragment;

	@SuppressWarnings("unchecked")
	protected Boolean saveSelectedPhotos(Void params[])
	{
		ArrayList<String> photos = new ArrayList();

		if (paths != null)
		{
			for (Object path : paths)
			{
				String srcPath = (String) path;
				String resizedImagePath = AppVersionUtils.compressImage(fragment.circleActivity, srcPath, HotappViewIds.default_application_sdpath);
				if (!TextUtils.isEmpty(resizedImagePath)) photos.add(resizedImagePath);
			}
		}

		// No paths, or every compression failed: returns false without refreshing.
		if (photos == null || photos.size() <= 0) return Boolean.valueOf(false);
		// One random value per batch, shared as the remark of every photo chosen together.
		String remark = UUID.randomUUID().toString();

		for (String imgPath : photos)
		{
			UploadAlbumCacheInfo info = new UploadAlbumCacheInfo(UserSession.getUserAccount(fragment.account), fragment.circleId, fragment.albumOwner, imgPath);
			info.setDescription(description);
			// Marked as a circle upload only when the album belongs to a circle;
			// UploadResultRunnable then filters results by circle id.
			if (!TextUtils.isEmpty(fragment.circleId)) info.setCircleUpload(true);
			info.setSelected(true);
			// Type holds the batch size: picking 3 usable photos gives each one type 3.
			info.setType(photos.size());
			info.setRemark(remark);
			if (fragment.circleInfo != null) info.setFileName(fragment.circleInfo.getName());

			// The upload starts before the cache insert. The item joins the grid only if the
			// insert succeeds, on the UI thread, where the grid reads it.
			fragment.photoStateManager.upload(fragment.circleActivity.getApplicationContext(), info);
			if (UploadAlbumCacheHelper.insertAlbum(fragment.circleActivity, info))
			{
				fragment.pendingCount = 1;
				fragment.circleActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						fragment.photoAdapter.addContact(info);
					}
				});
			}
		}

		fragment.handler.sendEmptyMessage(CircleAlbumFragment.MSG_REFRESH_TITLE);
		return true;
	}

}
