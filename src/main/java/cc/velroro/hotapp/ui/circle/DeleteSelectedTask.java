/*
 * Deletes the items selected in edit mode. The background step removes the selected cached uploads
 * from local storage and sends the server photo ids to AlbumHelper.deletePhotos. The post step
 * removes the cached items from the adapter, removes server photos only on a "success" result, and
 * shows a toast otherwise. It then returns the adapter to normal mode. Fields set in the
 * background step are read in the post step.
 */
package cc.velroro.hotapp.ui.circle;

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

final class DeleteSelectedTask extends ActivityLoadingTask
{

	private boolean hasPhotos;
	private List<UploadAlbumCacheInfo> pendings;
	private List<AlbumPhotoInfo> selectedPhotos;

	@Override
	protected Object doInBackground(Object params[])
	{
		return deletePhotos((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		onDeleteFinished((Map) obj);
	}

	public DeleteSelectedTask(CircleAlbumFragment fragment, Activity activitytoshow)
	{
		super(activitytoshow);
		this.fragment = fragment;
	}

	final CircleAlbumFragment fragment;

	protected Map deletePhotos(Void params[])
	{
		// The selections are read here, in the background, and kept for onDeleteFinished.
		pendings = fragment.photoAdapter.getSelectedContacts();
		selectedPhotos = fragment.photoAdapter.getSelectedPhotos();
		for (UploadAlbumCacheInfo info : pendings)
		{
			UploadAlbumCacheHelper.removeAlbum(fragment.circleActivity, info);
		}

		int count = selectedPhotos.size();
		if (count > 0)
		{
			hasPhotos = true;
			// pendingCount is raised only when server photos are involved.
			fragment.pendingCount = 1;
		}
		else hasPhotos = false;

		String photoIds;
		// Ids are joined with "##": the ids a, b and c become "a##b##c". One id is used as is, and
		// none gives "", which skips the server call and leaves the result null.
		if (count == 1) photoIds = selectedPhotos.get(0).getPhotoId();
		else
		{
			photoIds = "";
			for (int i = 0; i < count; i++)
			{
				photoIds = i == count - 1 ? photoIds.concat(selectedPhotos.get(i).getPhotoId()) : photoIds.concat(selectedPhotos.get(i).getPhotoId()).concat("##");
			}
		}

		Map result = null;
		if (!TextUtils.isEmpty(photoIds))
		{
			User user = UserSession.getCurrentUser(fragment.account);
			// The request carries the current user's id and password.
			result = new AlbumHelper(activity).deletePhotos(user.getUserid(), user.getPassword(), photoIds);
		}

		return result;
	}

	protected void onDeleteFinished(Map map)
	{
		super.onPostExecute(map);
		// Cached items leave the grid whatever the server says, because they were already removed
		// locally.
		if (pendings != null) for (UploadAlbumCacheInfo info : pendings)
		{
			fragment.photoAdapter.removeContactItem(info);
		}
		if (map != null)
		{
			String result = (String) map.get("result");
			String text = (String) map.get("text");
			if ("success".equals(result))
			{
				if (selectedPhotos != null) for (AlbumPhotoInfo info : selectedPhotos)
				{
					fragment.photoAdapter.removePhoto(info);
				}
			}
			else
			{
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// A null result is reported as a failure only when server photos were sent.
			if (hasPhotos) Toast.makeText(activity, StringResourceIds.operation_fail, Toast.LENGTH_SHORT).show();
		}

		// The normal mode is restored by the same rule as in initViews before the edit UI is
		// refreshed.
		if (UserSession.hasCurrentUser(fragment.account) && fragment.permission != -1) fragment.photoAdapter.setMode(1);
		else
			fragment.photoAdapter.setMode(16);
		fragment.refreshEditMode();
		fragment.updateEditButton();
	}

}
