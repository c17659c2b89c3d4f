/*
 * Retries all cached uploads off the UI thread: each one is marked 0, saved, and queued with the
 * shared upload manager, and then MSG_REFRESH_TITLE shows the uploading title.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;

import java.util.ArrayList;
import java.util.List;

final class ResetPhotoStatesThread extends Thread
{
	final MenuChoiceListener menuListener;

	private final List<Object> photos;

	ResetPhotoStatesThread(MenuChoiceListener menuChoiceListener)
	{
		menuListener = menuChoiceListener;
		// A copy taken on the constructing thread, so the loop walks a fixed list even if the
		// adapter changes meanwhile.
		photos = new ArrayList<Object>(menuChoiceListener.fragment.photoAdapter.getContacts());
	}

	@Override
	public void run()
	{
		for (int i = 0; i < photos.size(); i++)
		{
			((UploadAlbumCacheInfo) photos.get(i)).setState(0);

			UploadAlbumCacheHelper.updateAlbumState(menuListener.fragment.circleActivity, (UploadAlbumCacheInfo) photos.get(i));

			menuListener.fragment.photoStateManager.upload(menuListener.fragment.circleActivity, (UploadAlbumCacheInfo) photos.get(i));
		}

		// A single refresh after the loop, not one per item.
		menuListener.fragment.handler.sendEmptyMessage(CircleAlbumFragment.MSG_REFRESH_TITLE);
	}

}
