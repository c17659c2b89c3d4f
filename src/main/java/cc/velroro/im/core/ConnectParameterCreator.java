package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ConnectParameterCreator implements Parcelable.Creator {

   @Override
	public Object createFromParcel(final Parcel source) {
		final IConnectParameter parameter = new IConnectParameter();
		parameter.readFromParcel(source);
		return parameter;
	}

   @Override
	public Object[] newArray(final int size) {
		return new IConnectParameter[size];
	}

}
