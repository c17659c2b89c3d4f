package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;

/**
 * Requeues every pending upload in the adapter from a background thread. Each one is marked 0,
 * stored, then uploaded. The title refresh goes through the handler because this is not the UI
 * thread.
 */
final class ResetPhotoStatesThread extends Thread
{
	final MenuChoiceListener menuListener;

	ResetPhotoStatesThread(MenuChoiceListener menuChoiceListener)
	{
		menuListener = menuChoiceListener;
	}

	@Override
	public void run()
	{
		for (int i = 0; i < menuListener.fragment.photoAdapter.getContacts().size(); i++)
		{
			((UploadAlbumCacheInfo) menuListener.fragment.photoAdapter.getContacts().get(i)).setState(0);

			UploadAlbumCacheHelper.updateAlbumState(menuListener.fragment.circleActivity, (UploadAlbumCacheInfo) menuListener.fragment.photoAdapter.getContacts().get(i));

			menuListener.fragment.photoStateManager.upload(menuListener.fragment.circleActivity, (UploadAlbumCacheInfo) menuListener.fragment.photoAdapter.getContacts().get(i));
		}

		menuListener.fragment.handler.sendEmptyMessage(CircleAlbumFragment.MSG_REFRESH_TITLE);
	}

}
