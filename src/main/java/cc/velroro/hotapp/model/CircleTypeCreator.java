/*
 * Parcelable creator that rebuilds CircleType objects through their Parcel constructor and makes
 * typed arrays for unparceling.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleTypeCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createCircleType(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createCircleTypeArray(size);
	}

	public CircleType createCircleType(Parcel source) {
		return new CircleType(source);
	}

	public CircleType[] createCircleTypeArray(int size) {
		return new CircleType[size];
	}
}
