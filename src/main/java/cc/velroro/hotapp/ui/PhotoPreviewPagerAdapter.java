/*
 * Supplies one zoomable page for each local photo path in the preview activity's photoList,
 * inflating a view per page and loading the file into it. The inflated view is itself the page
 * key, so isViewFromObject compares by identity and destroyItem removes that view from the
 * container.
 */
package cc.velroro.hotapp.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.photoview.PhotoView;

final class PhotoPreviewPagerAdapter extends PagerAdapter {
	final PhotoSelectorPreviewActivity activity;

	PhotoPreviewPagerAdapter(PhotoSelectorPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero pages.
		return activity.photoList == null ? 0 : activity.photoList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		PhotoView photoView = (PhotoView) view.findViewById(HotappViewIds.iv_photos);
		// Resets the zoom to 1 each time the pager checks this view.
		photoView.setScale(1);
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page after a data change instead
		// of reusing them.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(activity, LayoutResources.album_photo_preview_item, null);
		ImageView imageView = (ImageView)view.findViewById(HotappViewIds.iv_photos);
		ImageLoadHelper.displayLocalFile(activity, imageView, (String) activity.photoList.get(position));
		container.addView(view);
		return view;
	}
}
