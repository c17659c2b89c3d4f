/*
 * Parcelable creator that rebuilds CircleDynamicReply objects through their Parcel constructor and
 * supplies typed arrays for Android's unparceling.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleDynamicReplyCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createCircleDynamicReply(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createCircleDynamicReplyArray(size);
	}

	public CircleDynamicReply createCircleDynamicReply(Parcel source) {
		return new CircleDynamicReply(source);
	}

	public CircleDynamicReply[] createCircleDynamicReplyArray(int size) {
		return new CircleDynamicReply[size];
	}
}
