package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

final class UserParameterCreator implements Parcelable.Creator {

   @Override
	public Object createFromParcel(final Parcel source) {
		final IUserParameter parameter = new IUserParameter();
		parameter.readFromParcel(source);
		return parameter;
	}

   @Override
	public Object[] newArray(final int size) {
		return new IUserParameter[size];
	}

}
