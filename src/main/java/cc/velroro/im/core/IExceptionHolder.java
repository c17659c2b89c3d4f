/*
 * Carries one Parcelable error, such as the IError built by XmppConnectionListener, through a
 * Parcel so it can travel with onError callbacks. Writing and reading go through writeParcelable
 * and readParcelable.
 */
package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

public class IExceptionHolder implements Parcelable {

	private Parcelable parcelableException;

	public IExceptionHolder() {
		super();
	}

	IExceptionHolder(Parcel in) {
		readFromParcel(in);
	}

	public void setParcelableException(Parcelable parcelableException) {
		this.parcelableException = parcelableException;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(parcelableException, flags);
	}

	public void readFromParcel(Parcel in) {
		// This class's loader lets readParcelable find the wrapped type's CREATOR.
		parcelableException = in.readParcelable(getClass().getClassLoader());
	}

	public static final Parcelable.Creator CREATOR = new ExceptionHolderCreator();

	@Override
	public String toString() {
		return "IExceptionHolder [parcelableException=" + parcelableException
				+ "]";
	}

}
