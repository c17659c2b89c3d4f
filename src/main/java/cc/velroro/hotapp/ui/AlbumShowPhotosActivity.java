/*
 * Shows one image, from the "url" extra, in a PhotoView, with a progress bar and the same
 * placeholder drawable for loading, failure and an empty URI. Tap, long-click and load callbacks
 * are delegated to separate listener classes that take this activity.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.photoview.PhotoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AlbumShowPhotosActivity extends BaseActivity {

	private DisplayImageOptions imageOptions;

	private ImageView photoView;

	ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.contact_showphotos_activity);
		imageOptions = ImageLoadHelper.newDisplayOptions().showImageOnFail(DrawableIds.bj_user_photos_b).showImageForEmptyUri(DrawableIds.bj_user_photos_b)
				.showImageOnLoading(DrawableIds.bj_user_photos_b).build();
		initViews();
	}

	public void initViews() {
		photoView = (ImageView) findViewById(HotappViewIds.contact_showphotos);
		((PhotoView) photoView).setOnLongClickListener(new ShowPhotosLongClickListener(AlbumShowPhotosActivity.this));
		((PhotoView) photoView).setOnViewTapListener(new ShowPhotosTapListener(this));
		loadingBar = (ProgressBar) findViewById(HotappViewIds.pb_loading);
		// Expects extras with "url" to be present when this activity starts.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		ImageLoadHelper.getImageLoader(AlbumShowPhotosActivity.this).displayImage(url, photoView, imageOptions, new ShowPhotosLoadListener(this));
	}
}
