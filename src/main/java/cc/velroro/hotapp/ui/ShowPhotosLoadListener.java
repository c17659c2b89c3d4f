package cc.velroro.hotapp.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;
import com.a.a.b.f.a_2;

/**
 * Drives one shared loadingBar whatever the view: three callbacks hide it and the two-argument one
 * shows it.
 */
class ShowPhotosLoadListener implements a_2 {

	final AlbumShowPhotosActivity activity;

	ShowPhotosLoadListener(AlbumShowPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(String s, View view) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String s, View view, Bitmap bitmap) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String s, View view, b_2 failReason) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String s, View view) {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
}
