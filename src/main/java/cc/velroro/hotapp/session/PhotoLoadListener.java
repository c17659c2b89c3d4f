package cc.velroro.hotapp.session;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;
import com.a.a.b.f.a_2;

/**
 * All four callbacks do nothing. This only fills the listener argument of
 * ImageLoadHelper.displayWithListener.
 */
class PhotoLoadListener implements a_2 {

    final AlbumPhotoHeader owner;

    PhotoLoadListener(AlbumPhotoHeader header) {
        owner = header;
    }

    public void a(String url, View view) {

    }

    public void a(String url, View view, b_2 reason) {
    }

    public void a(String url, View view, Bitmap bitmap) {
    }

    public void b(String url, View view) {
    }
}
