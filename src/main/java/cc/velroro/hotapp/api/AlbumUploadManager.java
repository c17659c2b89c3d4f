/*
 * Queues album photo uploads on the one-thread pool inherited from UploadTaskPool, and skips any
 * photo whose key is already running. upload records the photo in uploadingByKey and submits a
 * PhotoUploadTask. When that task finishes, it clears its entry here and its key in the pool, then
 * reports to every registered UploadListener.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumUploadManager extends UploadTaskPool{
	private static AlbumUploadManager manager = new AlbumUploadManager();
	
	/**
	 * Photos submitted by upload, keyed by buildKey. The finishing task removes its own entry, so
	 * hasUploading is true only while some task is unfinished.
	 */
	final HashMap uploadingByKey = new HashMap();
	/**
	 * A copy-on-write list, so the upload task can iterate it while listeners are added or
	 * removed.
	 */
	final List listeners = new CopyOnWriteArrayList();
	final HashMap pendingByKey = new HashMap();  //同一分组下等待的上传项
	
	private AlbumUploadManager(){
	}
	
	public boolean hasUploading(){
		return uploadingByKey.size() > 0;
	}
	
	public void release(){
	}
	
	public void addListener(UploadListener listener){
		synchronized(this){
	    	if(!listeners.contains(listener) && listener != null){
	    		listeners.add(listener);
	    	}
		}
	}
	
	public void removeListener(UploadListener listener){
		synchronized(this){
			listeners.remove(listener);
		}
	}
    
	public static AlbumUploadManager getInstance() {
		return manager;
	}
	
	public void upload(Context context, UploadAlbumCacheInfo photo) {
		boolean uploading = isAlreadyUploading(photo);
		String key = buildKey(photo);
		if (!uploading && !TextUtils.isEmpty(key)) {
			uploadingByKey.put(key, photo);
			startTask(buildKey(photo), new PhotoUploadTask(this, photo, context, key));
		}
	}

	public boolean hasPendingPhotos(String groupid) {
		if(pendingByKey.get(groupid) != null){
			return ((List)pendingByKey.get(groupid)).size() > 0;
		}
		return false;
	}

	public boolean isAlreadyUploading(UploadAlbumCacheInfo photo){
		String key = buildKey(photo);
		if (!TextUtils.isEmpty(key)) {
			return isUploading(key);
		}
		return false;
	}
	
	/**
	 * Joins the parts with no separator. User u1, group g2 and path /a.jpg give u1g2/a.jpg, and an
	 * empty group id gives u1/a.jpg. A null photo yields null, which upload treats as nothing to
	 * do.
	 */
	protected String buildKey(UploadAlbumCacheInfo photo){
	    if(photo != null)
		    return  !TextUtils.isEmpty(photo.getGroupId()) ? 
		    		(photo.getUserId() + photo.getGroupId() + photo.getImagePath()) : (photo.getUserId() + photo.getImagePath());
		return null;
	}
}
