/*
 * Receives each album upload's outcome, its cached photo and the server's photo details.
 */
package cc.velroro.hotapp.api;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;

public interface UploadListener{
	public void onUploadResult(boolean success, UploadAlbumCacheInfo photo, AlbumPhotoInfo photoInfo);
}
