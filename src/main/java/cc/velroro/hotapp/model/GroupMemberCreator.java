/*
 * Parcelable creator that rebuilds GroupMember objects through their Parcel constructor and makes
 * typed arrays for unparceling.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupMemberCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createGroupMember(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createGroupMemberArray(size);
	}

	public GroupMember createGroupMember(Parcel source) {
		return new GroupMember(source);
	}

	public GroupMember[] createGroupMemberArray(int size) {
		return new GroupMember[size];
	}
}
