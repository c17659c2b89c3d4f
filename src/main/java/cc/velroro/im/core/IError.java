package cc.velroro.im.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Error sent to clients inside an IExceptionHolder: a code (1 for a failed connection step) and
 * the exception message, which may be null.
 */
public class IError implements Parcelable {

	private int code;
	private String message;

	public IError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	IError(Parcel in) {
		code = in.readInt();
		message = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(code);
		out.writeString(message);
	}

	public static final Parcelable.Creator CREATOR = new ErrorCreator();

	@Override
	public String toString() {
		return "IError [code=" + code + ", message=" + message + "]";
	}

}
