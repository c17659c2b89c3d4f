/*
 * Shows the avatar of the user that UserLoadRunnable loaded; that runnable posts this one through
 * the activity's handler. Without a thumbnail URL a default avatar is drawn from the user's name;
 * otherwise the image is loaded, with the name as text fallback.
 */
package cc.velroro.hotapp.ui;

import android.text.TextUtils;
import android.view.View;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

class AvatarUpdateRunnable implements Runnable {

	final UserLoadRunnable loader;
	final UserInfo user;

	AvatarUpdateRunnable(UserLoadRunnable loader, UserInfo user) {
		this.loader = loader;
		this.user = user;
	}

	@Override
	public void run() {
		if (user != null) {
			if (TextUtils.isEmpty(user.getPortraitThumbnailUrl())) {
				DefaultAvatarLoader
						.showDefaultAvatar(loader.activity,
								loader.activity.iconText, loader.activity.logoImage,
								user.getName());
			} else {
				ImageLoadHelper
						.displayImageOrText(loader.activity,
								loader.activity.logoImage, loader.activity.iconText,
								user.getName(), user.getPortraitThumbnailUrl());
			}
		} else {
			// With no stored user, the app icon replaces the avatar and the initial text is
			// hidden.
			loader.activity.logoImage.setVisibility(View.VISIBLE);
			loader.activity.logoImage.setImageResource(DrawableIds.icon);
			loader.activity.iconText.setVisibility(View.INVISIBLE);
		}
	}
}
