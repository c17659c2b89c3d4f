package cc.velroro.hotapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a personal or circle album: from the album list (get_album_url), from an upload
 * reply, or from the local album table. Lists of it travel in Intent extras, so it is Parcelable.
 * updateTime is the album's update time, which every photo of one load carries.
 */
public class AlbumPhotoInfo implements Parcelable {
	public static final Parcelable.Creator<AlbumPhotoInfo> CREATOR = new AlbumPhotoInfoCreator();
	private String photoId;
	private String albumId;
	private String userId;
	private String uploadUserId;
	private String photoUrl;
	private String smallPhotoUrl;
	private String description;
	private long createTime;
	private long updateTime;
	private int privacy;
	private int type;

	public AlbumPhotoInfo() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them.
	 */
	AlbumPhotoInfo(Parcel parcel) {
		photoId = parcel.readString();
		albumId = parcel.readString();
		userId = parcel.readString();
		uploadUserId = parcel.readString();
		photoUrl = parcel.readString();
		smallPhotoUrl = parcel.readString();
		description = parcel.readString();
		createTime = parcel.readLong();
		updateTime = parcel.readLong();
		privacy = parcel.readInt();
		type = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(photoId);
		parcel.writeString(albumId);
		parcel.writeString(userId);
		parcel.writeString(uploadUserId);
		parcel.writeString(photoUrl);
		parcel.writeString(smallPhotoUrl);
		parcel.writeString(description);
		parcel.writeLong(createTime);
		parcel.writeLong(updateTime);
		parcel.writeInt(privacy);
		parcel.writeInt(type);
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUploadUserId() {
		return uploadUserId;
	}

	public void setUploadUserId(String uploadUserId) {
		this.uploadUserId = uploadUserId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSmallPhotoUrl() {
		return smallPhotoUrl;
	}

	public void setSmallPhotoUrl(String smallPhotoUrl) {
		this.smallPhotoUrl = smallPhotoUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public void setType(int type) {
		this.type = type;
	}
}
