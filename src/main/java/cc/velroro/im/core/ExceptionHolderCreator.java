/*
 * Rebuilds IExceptionHolder objects from a Parcel during binder calls. The untyped
 * createFromParcel and newArray forward to typed methods that call the Parcel constructor or
 * allocate an IExceptionHolder array of the requested size.
 */
package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ExceptionHolderCreator implements Parcelable.Creator {

   @Override
	public Object createFromParcel(final Parcel source) {
		return this.createExceptionHolder(source);
	}

   @Override
	public Object[] newArray(final int size) {
		return this.newExceptionHolderArray(size);
	}

	public IExceptionHolder createExceptionHolder(final Parcel source) {
		return new IExceptionHolder(source);
	}

	public IExceptionHolder[] newExceptionHolderArray(final int size) {
		return new IExceptionHolder[size];
	}

}
