/*
 * Pager adapter that builds one page per entry in the activity's photoList, showing the photo with
 * its date and description. Images load through the shared image loader. Each page stores its
 * progress bar as a tag on the image view so that ImageLoadProgressListener can show and hide it.
 * Long presses go to AlbumPhotoLongClickListener. Every item reports POSITION_NONE, so
 * notifyDataSetChanged rebuilds all pages from photoList.
 */
package cc.velroro.hotapp.ui;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import hk.taldazo.common.util.DateUtils;

import java.util.Date;

final class AlbumPhotoPagerAdapter extends PagerAdapter {

	private ImageLoadingListener imageLoadListener = new ImageLoadProgressListener(
			this);

	final AlbumPhotoActivity activity;
	private View.OnLongClickListener longClickListener = new AlbumPhotoLongClickListener(
			this);

	AlbumPhotoPagerAdapter(AlbumPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null photoList gives an empty pager.
		return activity.photoList == null ? 0 : activity.photoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pager calls this while matching pages to items, and each call also resets that
		// page's photo zoom to 1 as a side effect.
		PhotoView photoView = (PhotoView) view
				.findViewById(HotappViewIds.iv_photos);
		photoView.setScale(1f);
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every page counts as removed on
		// notifyDataSetChanged and is instantiated again.
		return -2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(activity, LayoutResources.album_photo_item,
				null);
		TextView tv_des = (TextView) view.findViewById(HotappViewIds.tv_des);
		TextView tv_date = (TextView) view.findViewById(HotappViewIds.tv_date);
		ProgressBar pgb_loader_image = (ProgressBar) view
				.findViewById(HotappViewIds.pgb_loader_image);
		PhotoView iv_photos = (PhotoView) view
				.findViewById(HotappViewIds.iv_photos);
		iv_photos.setOnPhotoTapListener(activity);
		iv_photos.setVisibility(View.VISIBLE);
		AlbumPhotoInfo albumbPhotoInfoItem = activity.photoList.get(position);
		// A create time of zero or less shows no date; otherwise new Date reads the value as epoch
		// milliseconds.
		if (albumbPhotoInfoItem.getCreateTime() <= 0) {
			tv_date.setText("");
		} else {
			tv_date.setText(DateUtils.formatDate(new Date(albumbPhotoInfoItem
					.getCreateTime())));
		}
		if (TextUtils.isEmpty(albumbPhotoInfoItem.getDescription())) {
			// INVISIBLE, unlike GONE, keeps the description's space in the layout.
			tv_des.setVisibility(View.INVISIBLE);
		} else {
			tv_des.setVisibility(View.VISIBLE);
			// An alpha of 100 out of 255 makes the description background partly transparent.
			tv_des.getBackground().setAlpha(100);
		}
		tv_des.setText(albumbPhotoInfoItem.getDescription());
		// The tag key is the progress bar's own id, which is where ImageLoadProgressListener looks
		// it up.
		iv_photos.setTag(HotappViewIds.pgb_loader_image, pgb_loader_image);
		ImageLoadHelper.getImageLoader(activity).displayImage(
				albumbPhotoInfoItem.getPhotoUrl(),
				iv_photos, activity.imageOptions, imageLoadListener);
		iv_photos.setOnLongClickListener(longClickListener);
		container.addView(view);
		return view;
	}
}
