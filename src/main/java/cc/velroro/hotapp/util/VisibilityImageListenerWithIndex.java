package cc.velroro.hotapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same as VisibilityImageListener, but also passes position to DefaultAvatarLoader.
 */
final class VisibilityImageListenerWithIndex implements com.a.a.b.f.a_2 {

  final Context context;

  final TextView textView;
  final ImageView imageView;
  final String path;
  /**
   * The list position given to displayImageOrTextDelayed.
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
  public void a(String imageUri, View view) {
    DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path, position);
  }

  @Override
  public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
    DefaultAvatarLoader.showDefaultAvatar(context, textView, imageView, path, position);
  }

  @Override
  public void a(String imageUri, View view, Bitmap loadedImage) {
    if (loadedImage != null) {
      imageView.setVisibility(View.VISIBLE);
      // GONE frees the text's layout space, unlike INVISIBLE in VisibilityImageListener.
      textView.setVisibility(View.GONE);
    }
  }

  @Override
  public void b(String imageUri, View view) {
  }
}
