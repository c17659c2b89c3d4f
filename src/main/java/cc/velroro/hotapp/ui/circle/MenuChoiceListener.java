/*
 * Handles the popup for a cached upload that is not in progress. Option 0 retries every cached
 * upload on a background thread, 1 retries this one item, and 2 deletes it from the cache and the
 * grid.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.util.ChatOptionListener;

@SuppressWarnings("unchecked")
final class MenuChoiceListener implements ChatOptionListener
{
	final CircleAlbumFragment fragment;
	final UploadAlbumCacheInfo photo;

	MenuChoiceListener(CircleAlbumFragment circleAlbumFragment, UploadAlbumCacheInfo photo)
	{
		fragment = circleAlbumFragment;
		this.photo = photo;
	}

	@Override
	public void onOptionSelected(int selection)
	{
		if (selection == 0)
		{
			// reupload all cached images
			new ResetPhotoStatesThread(this).start();

		}
		else if (selection == 1)
		{
			// reupload
			photo.setState(0);
			// State 0 is saved before updateTitle runs, so the title already counts this item as
			// pending when the upload is queued.
			UploadAlbumCacheHelper.updateAlbumState(fragment.circleActivity, photo);
			fragment.updateTitle();
			fragment.photoStateManager.upload(fragment.circleActivity, photo);
			fragment.photoAdapter.notifyDataSetChanged();

		}
		else if (selection == 2)
		{
			// delete
			UploadAlbumCacheHelper.removeAlbum(fragment.circleActivity, photo);
			// The cache row is removed first, so a later reload cannot bring the item back.
			fragment.photoAdapter.removeContact(photo);
			fragment.photoAdapter.notifyDataSetChanged();
		}
	}
}
