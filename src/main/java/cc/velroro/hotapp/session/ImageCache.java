/*
 * Shared holder of a Context and a PreferenceHelper. It hands image downloads and deletions to
 * background tasks on TaskExecutor's executor and checks for cached .jpg files in the directory
 * from StoragePaths.getAdvDir.
 */
package cc.velroro.hotapp.session;

import android.content.Context;

import cc.velroro.hotapp.account.PreferenceHelper;
import cc.velroro.hotapp.util.FileUtils;

import hk.taldazo.common.task.TaskExecutor;

public class ImageCache {
	
	private static ImageCache instance;
	Context context;
	PreferenceHelper storage;
	
	public static ImageCache getInstance(Context context){
		// Later calls return the first instance and ignore the context they pass.
		if(instance == null){
			instance = new ImageCache(context);
		}
		return instance;
	}
	
	public ImageCache(Context context){
		this.context = context;
		this.storage = new PreferenceHelper(context);
	}
	
	public void downloadImage(String url){
		// A null url is ignored and no task is queued.
		if(url != null){
			TaskExecutor.getExecutor().execute(new BootImageCacheTask(this, url));
		}
	}
	
	 public boolean hasCachedImage(String imageName){
		// The directory string is joined directly with imageName and .jpg, e.g. name a1 gives
		// <dir>a1.jpg, so the directory must end with a separator.
		String path = StoragePaths.getAdvDir(context).concat(imageName).concat(".jpg");
		if(FileUtils.fileExists(path)){
			return true;
		}else{
			return false;
		}
	}
	 
	 public String getCachedImageUri(String imageName){
		 String uri = null;
		 try {
			String image = StoragePaths.getAdvDir(context).concat(imageName).concat(".jpg");
			// The URI is built whether or not the file exists; check hasCachedImage first when
			// that matters.
			uri = "file://" + image;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return uri;
	 }
	 
	 public synchronized void deleteImage(String url){
		if(url != null){
			TaskExecutor.getExecutor().execute(new BootImageDownloader(this,url));
		}
	}

	
}
