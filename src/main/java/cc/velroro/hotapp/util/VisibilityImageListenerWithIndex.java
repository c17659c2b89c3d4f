/*
 * Listener used by displayImageOrTextDelayed. On start and on failure it calls the five-argument
 * showDefaultAvatar with position added. Once a non-null bitmap arrives it shows the image and
 * removes the text from layout. Cancellation does nothing.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same as VisibilityImageListener, but also passes the avatar colour to DefaultAvatarLoader.
 */
final class VisibilityImageListenerWithIndex implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

  final Context context;

  final TextView textView;
  final ImageView imageView;
  final String path;
  /**
   * The avatar colour resource given to displayImageOrTextDelayed.
   */
  final int position;

  VisibilityImageListenerWithIndex(Context context, TextView textView, ImageView imageView, String path, int position) {
    this.context = context;
    this.textView = textView;
    this.imageView = imageView;
    this.path = path;
    this.position = position;
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {
    // This runs when loading begins, so the default avatar shows until the image arrives or fails.
    DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path, position);
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path, position);
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    if (loadedImage != null) {
      imageView.setVisibility(View.VISIBLE);
      // GONE, not INVISIBLE as in VisibilityImageListener, so the text no longer takes space and
      // the layout around it can shift.
      textView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {
  }
}
