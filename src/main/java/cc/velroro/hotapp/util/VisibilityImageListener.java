/*
 * Listener for avatars that may fall back to text. On start and on failure it passes the context,
 * both views and the string to DefaultAvatarLoader.showDefaultAvatar. On completion with a bitmap
 * it shows the image view and hides the text. Cancellation leaves the views as the start callback
 * left them.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class VisibilityImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	final Context context;

	final TextView textView;
	final ImageView imageView;
	final String path;

	VisibilityImageListener(Context context, TextView textView, ImageView imageView, String path) {
		this.context = context;
		this.textView = textView;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// INVISIBLE keeps the text's layout space, unlike the GONE used by
		// VisibilityImageListenerWithIndex; a null bitmap changes nothing.
		if (loadedImage != null) {
			imageView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
