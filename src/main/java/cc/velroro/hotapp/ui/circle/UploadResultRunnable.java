/*
 * Applies a single upload result on the UI thread. It refreshes the title, ignores results for
 * another account or another circle, and finds the cached item by its image path. On success the
 * item is swapped for the server photo; on failure it is marked 1 so that the retry menu appears.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.session.UserSession;

class UploadResultRunnable implements Runnable
{
	final CircleAlbumFragment fragment;
	final UploadAlbumCacheInfo photo;
	final boolean uploaded;
	final AlbumPhotoInfo info;

	UploadResultRunnable(CircleAlbumFragment fragment, UploadAlbumCacheInfo photo, boolean uploaded, AlbumPhotoInfo info)
	{
		this.fragment = fragment;
		this.photo = photo;
		this.uploaded = uploaded;
		this.info = info;
	}

	@Override
	public void run()
	{
		// check uploading state
		fragment.updateTitle();
		// The upload manager is shared, so results for other accounts can arrive here and are
		// dropped.
		if (photo == null || !UserSession.getUserAccount(fragment.account).equals(photo.getUserId())) return;

		// Circle uploads for a different circle are dropped; non-circle uploads pass.
		if (photo.isCircleUpload() && !photo.getGroupId().equals(fragment.circleId)) return;

		// The image path serves as the key that matches a result to its cached grid item.
		UploadAlbumCacheInfo contactToUpload = fragment.photoAdapter.findContactById(photo.getImagePath());
		if (contactToUpload != null)
		{
			if (uploaded)
			{
				// replace this item with the photo object
				fragment.photoAdapter.replaceContactWithPhoto(contactToUpload, info);
			}
			else
			{
				contactToUpload.setState(1);
			}
			fragment.photoAdapter.notifyDataSetChanged();
			fragment.updateEditButton();
			// Event 3 reports a change in content to the host.
			if (fragment.callback != null) fragment.callback.onCircleEvent(1, null, 3);
		}
	}
}
