package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleInfoCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel source) {
		return createCircleInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createCircleInfoArray(size);
	}

	public CircleInfo createCircleInfo(Parcel source) {
		// Unlike the other creators, the fields are filled by CircleInfo.readFromParcel on a new
		// instance.
		CircleInfo org = new CircleInfo();
		org.readFromParcel(source);
		return org;
	}

	public CircleInfo[] createCircleInfoArray(int size) {
		return new CircleInfo[size];
	}
}
