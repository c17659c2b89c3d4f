/*
 * Supplies the image-loading callback that AlbumPhotoHeader passes with each photo it displays.
 * Each header creates one in its constructor and passes itself as the owner.
 */
package cc.velroro.hotapp.session;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * All four callbacks do nothing. This only fills the listener argument of
 * ImageLoadHelper.displayUrlOrFile.
 */
class PhotoLoadListener implements ImageLoadingListener {

    final AlbumPhotoHeader owner;

    PhotoLoadListener(AlbumPhotoHeader header) {
        owner = header;
    }

    public void onLoadingStarted(String url, View view) {

    }

    public void onLoadingFailed(String url, View view, FailReason reason) {
    }

    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
    }

    public void onLoadingCancelled(String url, View view) {
    }
}
