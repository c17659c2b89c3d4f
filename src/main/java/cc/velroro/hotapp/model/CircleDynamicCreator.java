/*
 * Parcelable creator that rebuilds CircleDynamic objects through their Parcel constructor and
 * makes typed arrays for Android's unparceling.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleDynamicCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createCircleDynamic(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createCircleDynamicArray(size);
	}

	public CircleDynamic createCircleDynamic(Parcel source) {
		return new CircleDynamic(source);
	}

	public CircleDynamic[] createCircleDynamicArray(int size) {
		return new CircleDynamic[size];
	}
}
