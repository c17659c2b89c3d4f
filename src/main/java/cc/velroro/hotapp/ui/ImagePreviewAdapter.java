/*
 * Pages through the preview activity's photo list and builds a new page for each position. It
 * inflates the photo layout, sets up the caption and the progress bar, and hands the image URL to
 * the image loader with the activity's display options. One long-click listener and one loading
 * listener are shared by every page. The page count follows photoList, and a null list counts as
 * zero.
 */
package cc.velroro.hotapp.ui;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.photoview.PhotoView;

final class ImagePreviewAdapter extends
		PagerAdapter {

	final ImagePreviewActivity activity;

	private OnLongClickListener longClickListener = new ImageLongClickListener(
			this);
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener = new ImageLoadListener(this);

	ImagePreviewAdapter(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.photoList == null ? 0 : activity.photoList.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		PhotoView photoView = (PhotoView) v.findViewById(HotappViewIds.iv_photos);
		// 重置scale
		photoView.setScale(1.0f);
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 总是重新创建页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = View.inflate(activity, LayoutResources.album_photo_item,
				null);
		final TextView textView = (TextView) v.findViewById(HotappViewIds.tv_des);
		final ProgressBar pb = (ProgressBar) v
				.findViewById(HotappViewIds.pgb_loader_image);
		final PhotoView photoView = (PhotoView) v
				.findViewById(HotappViewIds.iv_photos);
		// Taps on the photo reach the activity only when allowClickFinish is set.
		if (activity.allowClickFinish) {
			photoView.setOnViewTapListener(activity);
		}
		photoView.setVisibility(View.VISIBLE);
		ImagePreviewActivity.ImagePreviewInfo info = (ImagePreviewActivity.ImagePreviewInfo) activity.photoList.get(position);

		// The caption background is set to alpha 100 out of 255, so it is partly see-through.
		textView.getBackground().setAlpha(100);
		textView.setText(info.thumbnailUrl);

		if (TextUtils.isEmpty(info.thumbnailUrl)) {
			textView.setVisibility(View.INVISIBLE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		photoView.setTag(HotappViewIds.pgb_loader_image, pb);

		if (!TextUtils.isEmpty(info.url) && !info.url.startsWith("http://")
				&& !info.url.startsWith("https://")
				&& !info.url.startsWith("file://")) {
			info.url = "file://" + info.url;
		}

		ImageLoadHelper.getImageLoader(activity).displayImage(info.url,
				photoView, activity.options, loadListener);
		photoView.setOnLongClickListener(longClickListener);
		container.addView(v);
		return v;
	}

}
