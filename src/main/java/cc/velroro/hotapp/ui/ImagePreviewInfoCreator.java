/*
 * Rebuilds ImagePreviewInfo objects from a Parcel for Android's Parcelable mechanism. The raw
 * Creator methods hand off to typed helpers, which call the Parcel constructor or allocate an
 * array of null slots.
 */
package cc.velroro.hotapp.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ImagePreviewInfoCreator implements
		Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createInfoArray(size);
	}

	public ImagePreviewActivity.ImagePreviewInfo createInfo(Parcel source) {
		return new ImagePreviewActivity.ImagePreviewInfo(source);
	}

	public ImagePreviewActivity.ImagePreviewInfo[] createInfoArray(int size) {
		return new ImagePreviewActivity.ImagePreviewInfo[size];
	}

}
