/*
 * Holds one upload queued by UploadAlbumCacheHelper: the user, circle, album and image path, plus
 * a description and state that map to table columns. isCircleUpload decides whether the helper
 * keys the row by circle id or by a null circle, and the four-argument constructor leaves it
 * false. The type, remark, file name and selection fields travel with the object but the helper
 * never stores them.
 */
package cc.velroro.hotapp.contacts;

public class UploadAlbumCacheInfo {
	private String userId;
	private String groupId;
	
	private String albumId;
	private String imageId;
	private String imagePath;
	private String thumbPath;
	/**
	 * Package-private so the helper reads it directly; it must be true for any upload whose
	 * groupId belongs in the key.
	 */
	boolean isCircleUpload = false;
	private String description;
	/**
	 * 0 matches the state insertAlbum writes, and the helper counts rows at 1 as completed.
	 */
	private int state = 0;
	private int type;
	private String remark;
	private String fileName;
	private boolean selected = false;

	public UploadAlbumCacheInfo() {
	}

	public UploadAlbumCacheInfo(String userId, String groupId, String albumId, String imagePath) {
		this.userId = userId;
		this.groupId = groupId;
		this.albumId = albumId;
		this.imagePath = imagePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isCircleUpload() {
		return isCircleUpload;
	}

	public void setCircleUpload(boolean isCircleUpload) {
		this.isCircleUpload = isCircleUpload;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * The group id and the circle id are one value: the helper writes it to and reads it from the
	 * CIRCLEID column.
	 */
	public void setGroupId(String circleId) {
		groupId = circleId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Includes imageId and thumbPath, which have no setters here, and leaves out type, remark,
		// fileName and selected.
		return "UploadAlbumCacheInfo [userId=" + userId + ", groupId="
				+ groupId + ", albumId=" + albumId + ", imageId=" + imageId
				+ ", imagePath=" + imagePath + ", thumbPath=" + thumbPath
				+ ", isCircleUpload=" + isCircleUpload + ", description="
				+ description + ", state=" + state + "]";
	}

}
