/*
 * When the user confirms, asks albumConfig to delete the photo on the pager's current page using
 * the current user's id and password. Declining, or having no current user, does nothing.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class AlbumPhotoConfirmListener implements LoginElsewhereCallback {

	final AlbumPhotoActivity activity;

	AlbumPhotoConfirmListener(AlbumPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOtherPlaceLogin(boolean confirm) {
		if (confirm) {
			User user = UserSession
					.getCurrentUser(activity.contactStore);
			if (user != null) {
				activity.albumConfig.deletePhotosAsync(user.getUserid(),
						user.getPassword(),
						activity.photoList.get(
								activity.viewPager
										.getCurrentItem())
								.getPhotoId());
			}
		}
	}
}
