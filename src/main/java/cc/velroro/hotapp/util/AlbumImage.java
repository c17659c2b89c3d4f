/*
 * A plain holder for one image record: ids and paths for an image and its thumbnail. Two records
 * are equal when they share the same non-null imagePath, and hashCode uses that path too, so
 * hash-based collections match records by path; otherwise identity decides.
 */
package cc.velroro.hotapp.util;

public class AlbumImage {

	/**
	 * 图片id
	 */
	private String imageId;

	/**
	 * 缩略图id
	 */
	private String thumbnailId;

	/**
	 * 图片地址
	 */
	private String imagePath;

	/**
	 * 缩略图地址
	 */
	private String thumbnailPath;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public boolean equals(Object o) {
		// A null path on this side, or an argument that is not an AlbumImage, falls back to
		// identity comparison from Object.
		if (o == null || !(o instanceof AlbumImage) || this.imagePath == null) {
			return super.equals(o);
		}
		
		AlbumImage ai = (AlbumImage)o;
		if (this.imagePath.equals(ai.getImagePath())) {
			return true;
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		return this.imagePath == null ? super.hashCode() : this.imagePath.hashCode();
	}

	@Override
	public String toString() {
		return "AlbumImage [imageId=" + imageId + ", thumbnailId=" + thumbnailId + ", imagePath=" + imagePath
				+ ", thumbnailPath=" + thumbnailPath + "]";
	}
}
