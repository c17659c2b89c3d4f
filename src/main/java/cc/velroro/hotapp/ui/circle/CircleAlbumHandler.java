/*
 * Processes the fragment's refresh messages on the handler's looper, and every message ends by
 * re-evaluating the edit button. MSG_LOAD_LIST also decides whether AlbumHelper must fetch the
 * server list.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

class CircleAlbumHandler extends Handler
{
	final CircleAlbumFragment fragment;

	CircleAlbumHandler(CircleAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == CircleAlbumFragment.MSG_REFRESH)
		{
			// Skipped during multi-select so that an in-progress selection is not redrawn.
			if (fragment.photoAdapter.getMode() != 256) fragment.photoAdapter.notifyDataSetChanged();
		}
		else if (msg.what == CircleAlbumFragment.MSG_REFRESH_TITLE)
		{
			fragment.updateTitle();
			fragment.photoAdapter.notifyDataSetChanged();
		}
		else if (msg.what == CircleAlbumFragment.MSG_LOAD_LIST)
		{
			if (fragment.albumId != AlbumHelper.UNSET_ID_LONG)
			{
				// whether need to reload the photo list
				List<AlbumPhotoInfo> existingPhotos = fragment.photoAdapter.getPhotos();
				boolean isRefresh = ((CircleActivity) fragment.getActivity()).isRefreshed();
				// A reload happens when the list is empty, when the first photo's update time
				// differs from albumId, or when the activity reports a refresh. For example,
				// albumId 100 with the first photo updated at 100 and no refresh sends no request.
				if (existingPhotos.size() <= 0 || fragment.albumId != existingPhotos.get(0).getUpdateTime() || isRefresh)
				{
					// The full spinner shows only when nothing is displayed yet.
					if (existingPhotos.size() <= 0) fragment.progressBar.setVisibility(View.VISIBLE);
					fragment.uploadManager.loadAlbum(fragment.circleActivity, UserSession.getUserAccount(fragment.account), fragment.mode, fragment.circleId, fragment.albumOwner, fragment.selfId);
				}
			}

			fragment.photoAdapter.notifyDataSetChanged();
		}

		fragment.updateEditButton();
	}
}
