/*
 * Runs one album photo upload on the pool thread started by AlbumUploadManager.upload. It sends
 * the file as either a circle upload or a plain photo upload. On success it stores the returned
 * photo details and deletes the cached upload record; otherwise it marks the cached record. It
 * then clears the photo from the manager's maps, notifies every listener and releases the pool
 * key, so the photo can be submitted again.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.session.AlbumPhotoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PhotoUploadTask implements Runnable{
	final UploadAlbumCacheInfo photo;
    final Context context;
    final String key;
    final AlbumUploadManager owner;
	
	PhotoUploadTask(AlbumUploadManager owner, UploadAlbumCacheInfo photo, Context context, String key){
		this.owner = owner;
		this.photo = photo;
	    this.context = context;
	    this.key = key;
	}
	
	@Override
	public void run(){
		Map ret = null;
		// Group flag sent with the upload and stored with the photo: 1 when the photo has a group
		// id, 0 when it is empty or null.
		String groupPhoto = "1";
		if (TextUtils.isEmpty(photo.getGroupId())) {
			groupPhoto = "0";
		}
		if(photo.isSelected() && photo.isCircleUpload()){
			String addPhotoUrl = HttpUtils.buildAuthUrlFromRes(context, StringResourceIds.Add_dynamic_icon_url);
			File file = new File(photo.getImagePath());
		    // Circle uploads register the photo in its group's pending list before the network
		    // call, so hasPendingPhotos reports the group while the upload runs.
		    List pendingList = (List)owner.pendingByKey.get(photo.getGroupId());
		    synchronized(this){
		    	if(pendingList == null){
		    		pendingList = new ArrayList();
		    		owner.pendingByKey.put(photo.getGroupId(), pendingList);
		    	}
		    	pendingList.add(photo);
		    }
		    ret = HttpUtils.uploadCirclePhoto(
							context,
							addPhotoUrl,
							file,
							"",
							photo.getUserId(),
							photo.getAlbumId(),
							"",
							groupPhoto,
							photo.getGroupId(),
							photo.getDescription(),
							photo.getType(),
							photo.getRemark(),
							photo.getFileName());
		}else{
			String addPhotoUrl = HttpUtils.buildAuthUrlFromRes(context, StringResourceIds.Add_photo_icon_url);
			File file = new File(photo.getImagePath());
			ret = HttpUtils.uploadPhoto(
					context,
					addPhotoUrl,
					file, 
					"", 
					photo.getUserId(), 
					photo.getAlbumId(), 
					"",
					groupPhoto,
					photo.getGroupId(),
					photo.getDescription()
					);
		}
		
		boolean isSuccess = false;
		AlbumPhotoInfo albumInfo = new AlbumPhotoInfo();
		if (ret != null) {
			String result = (String)ret.get("result");
			String info = (String)ret.get("text");
			// Only a result of exactly success counts. The album id from the reply's ablumid field
			// then replaces the photo's own, so the photo is saved under that album.
			if ("success".equals(result)) {
				albumInfo.setCreateTime((Long)ret.get("create_time"));
				albumInfo.setPhotoId((String)ret.get("photo_id"));
				albumInfo.setPhotoUrl((String)ret.get("photo_url"));
				albumInfo.setSmallPhotoUrl((String)ret.get("small_photo_url"));
				albumInfo.setDescription((String)ret.get("description"));
				albumInfo.setUserId(photo.getUserId());
				albumInfo.setUploadUserId(photo.getUserId());
				albumInfo.setAlbumId((String)ret.get("ablumid"));
				photo.setAlbumId(albumInfo.getAlbumId());
				AlbumPhotoStore.savePhoto(context, albumInfo, photo.getUserId(), photo.getAlbumId(), groupPhoto);
				UploadAlbumCacheHelper.deleteAlbum(context, photo);
				isSuccess = true;
			} else {
				// State 1 is written to the cached record on a failed reply and on a null result
				// alike, and listeners receive an empty AlbumPhotoInfo.
				photo.setState(1);
				UploadAlbumCacheHelper.updateAlbumState(context, photo);
				isSuccess = false;
			}
		} else {
			photo.setState(1);
			UploadAlbumCacheHelper.updateAlbumState(context, photo);
		}
		synchronized(this){
			UploadAlbumCacheInfo cur = (UploadAlbumCacheInfo)owner.uploadingByKey.remove(key);
			if(cur != null && owner.pendingByKey.get(cur.getGroupId()) != null){
				((List)owner.pendingByKey.get(cur.getGroupId())).remove(cur);
			}
			for (Iterator iterator = owner.listeners.iterator(); iterator.hasNext();) {
				UploadListener listener = (UploadListener)iterator.next();
				if(listener != null)
				listener.onUploadResult(isSuccess, photo, albumInfo);
			}
		}
		// Released after the listeners run. Until then isAlreadyUploading still reports this key,
		// so an upload call made from a listener is ignored.
		owner.removeTask(key);
	}
}
