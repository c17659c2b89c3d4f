package cc.velroro.hotapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for AlbumPhotoInfo.
 */
final class AlbumPhotoInfoCreator implements Parcelable.Creator<AlbumPhotoInfo> {

	AlbumPhotoInfoCreator() {
	}

	@Override
	public AlbumPhotoInfo createFromParcel(Parcel parcel) {
		return new AlbumPhotoInfo(parcel);
	}

	@Override
	public AlbumPhotoInfo[] newArray(int size) {
		return new AlbumPhotoInfo[size];
	}
}
