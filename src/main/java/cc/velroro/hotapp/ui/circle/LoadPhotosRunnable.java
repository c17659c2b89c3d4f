/*
 * Background step of a load: it queries the stored photos for selfId, owner and mode, posts the
 * list replacement to the fragment's handler, and then sends MSG_LOAD_LIST. Both are queued on the
 * same handler in that order, so the handler checks for a server reload after the local list is in
 * place.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.session.AlbumPhotoStore;

import java.util.List;

class LoadPhotosRunnable implements Runnable
{
	final CircleAlbumFragment fragment;

	LoadPhotosRunnable(CircleAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		final List<AlbumPhotoInfo> list = AlbumPhotoStore.queryPhotos(fragment.circleActivity, fragment.selfId, fragment.albumOwner, fragment.mode);
		fragment.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				List<AlbumPhotoInfo> photoList = fragment.photoAdapter.getPhotos();
				photoList.clear();
				// A null query result leaves the list empty.
				if (photoList != null && list != null)
				{
					photoList.addAll(list);
				}
				// Cached uploads are merged in only for users with permission 1.
				if (fragment.permission == 1)
				{
					fragment.updatePhotoStates();
				}
			}
		});
		fragment.handler.sendEmptyMessage(CircleAlbumFragment.MSG_LOAD_LIST);
	}
}
