package cc.velroro.hotapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows DefaultAvatarLoader's default avatar unless a non-null bitmap arrives.
 */
final class VisibilityImageListener implements com.a.a.b.f.a_2 {

	final Context context;

	final TextView textView;
	final ImageView imageView;
	/**
	 * Holds the fallback text given to displayImageOrText, not a file path.
	 */
	final String path;

	VisibilityImageListener(Context context, TextView textView, ImageView imageView, String path) {
		this.context = context;
		this.textView = textView;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void a(String imageUri, View view) {
		DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path);
	}

	@Override
	public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
		DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path);
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			imageView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the text's layout space while the image is shown.
			textView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void b(String imageUri, View view) {
	}
}
