/*
 * Rebuilds IXMPPMessage objects from a Parcel through the package-private constructor and
 * allocates typed arrays, serving as the message's Parcelable CREATOR.
 */
package cc.velroro.im.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final/* package */class IXMPPMessageCreator implements
		Parcelable.Creator<IXMPPMessage> {

	@Override
	public IXMPPMessage createFromParcel(Parcel source) {
		return createMessage(source);
	}

	@Override
	public IXMPPMessage[] newArray(int size) {
		return newMessageArray(size);
	}

	public IXMPPMessage createMessage(Parcel source) {
		return new IXMPPMessage(source);
	}

	public IXMPPMessage[] newMessageArray(int size) {
		return new IXMPPMessage[size];
	}
}
