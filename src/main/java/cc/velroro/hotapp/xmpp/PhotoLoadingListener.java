/*
 * Drives PhotoPreviewActivity's loading dialog from image loader events: it shows the dialog when
 * loading starts and dismisses it on failure, cancellation or completion.
 */
package cc.velroro.hotapp.xmpp;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import hk.taldazo.common.log.Logger;

class PhotoLoadingListener implements ImageLoadingListener
{
  final PhotoPreviewActivity activity;

  PhotoLoadingListener(PhotoPreviewActivity activity)
  {
    this.activity = activity;
  }

  public void onLoadingStarted(String imageUri, View view)
  {
    activity.photoLoader.show("");
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    activity.photoLoader.dismiss();
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    // Kept as the unrotated original; the activity needs it before rotating, and restores it when
    // rotation reaches 360.
    activity.bitmap = loadedImage;
    Logger.debug(
        "ImageLoadingListener",
        "bitmap width=" + activity.bitmap.getWidth() + ";" + "height=" + activity.bitmap.getHeight());
    activity.photoLoader.dismiss();
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view)
  {
    activity.photoLoader.dismiss();
  }
}
