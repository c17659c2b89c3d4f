/*
 * Parcelable.Creator for IError. The untyped createFromParcel and newArray delegate to typed
 * helpers that build an IError from a Parcel or allocate an IError array.
 */
package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorCreator implements Parcelable.Creator {

   @Override
	public Object createFromParcel(final Parcel source) {
		return this.createError(source);
	}

   @Override
	public Object[] newArray(final int size) {
		return this.newErrorArray(size);
	}

	public IError createError(final Parcel source) {
		return new IError(source);
	}

	public IError[] newErrorArray(final int size) {
		return new IError[size];
	}

}
