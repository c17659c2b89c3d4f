/*
 * Provides static helpers for two kinds of per-key storage. One is a preference entry per key that
 * isRateLimited reads, refreshes or removes. The other is GZIP-compressed Java serialization of
 * UserInfo objects into the app's private files directory. All state is static, and setContext
 * must be called before any other method because every helper reads appContext. File names are
 * built by appending a fixed suffix to the caller's address string.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.os.Environment;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.model.UserInfo;
import hk.taldazo.common.util.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * this class is not thread safe, you should check this in the caller code.
 */
public class ObjectFileCache {
	public static int               maxAttempts = 3;
	/**
	 * Age in days passed to DateUtils.isExpired; a stored entry older than this no longer counts.
	 */
	public static int               expiryDays = 3;
	private static final String     TAG = ObjectFileCache.class.getName();
	private static Context          appContext;
	/**
	 * Resolved once when the class loads and reused by getDataDir.
	 */
	private static final String     storageRoot;
    static{
        storageRoot = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    public static void setContext(Context context){
        appContext = context;

    }



	/**
	 * Expects the stored value as count#millis. While the count is below 3 and the time has not
	 * expired, the entry is refreshed with cacheDetail and true is returned. Otherwise the entry
	 * is removed and false is returned, and when there is no entry one is created and false is
	 * returned. Example: a stored 2 with a recent time gives true, while a stored 3 clears the
	 * entry and gives false. Parts that are not numbers throw NumberFormatException from the parse
	 * calls.
	 */
	public static boolean isRateLimited(String key) {
		boolean ret = true;
		AppPreferences prefs = new AppPreferences(appContext);
		String detailCacheObj = prefs.getDetailCache(key);
		if (detailCacheObj != null) {
			String[] dd = detailCacheObj.split("#");
			if (dd != null) {
				if (Integer.parseInt(dd[0]) < 3
						&& !DateUtils.isExpired(new Date(Long.parseLong(dd[1])),
						expiryDays)) {
					prefs.cacheDetail(key);
				} else {
					prefs.removeDetailCache(key);
					ret = false;
				}
			} else {
				prefs.cacheDetail(key);
				ret = false;
			}
		} else {
			prefs.cacheDetail(key);
			ret = false;
		}
		return ret;
	}

    /**
     * Picks a data folder under the external storage root when storage is mounted, otherwise under
     * the private files directory, and creates it if it does not exist.
     */
    private static String getDataDir(){
        String path;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String sdpath = appContext.getString(HotappViewIds
                            .default_application_sdpath);
            path = storageRoot + "/" + sdpath + "/data/";
        } else {
            path = appContext.getFilesDir() + "/data/";
        }
        File dataDir = new File(path);
        if(!dataDir.exists()){
            dataDir.mkdirs();
        }
        return dataDir.getPath();
    }

    /**
     * Writes into getFilesDir, not the folder from getDataDir, and replaces any file of the same
     * name. Closing the GZIP stream in finally also closes the file stream, even when
     * serialization throws.
     */
    private static void saveObject(Serializable object, String fileName){
            File dataFile = new File(appContext.getFilesDir(), fileName);
            GZIPOutputStream gzs = null;
            try {
                gzs = new GZIPOutputStream(new FileOutputStream(dataFile));
                new ObjectOutputStream(gzs).writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (gzs != null) {
                        gzs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Returns null when the file is absent, unreadable, or holds a class that cannot be loaded.
     * The caller casts the result, so a file holding another type fails there with
     * ClassCastException.
     */
    private static Object readObject(String fileName, Class clazz){
        Object loadedObj = null;
        File dataFile = new File(appContext.getFilesDir(), fileName);
        if(dataFile.exists()){
            GZIPInputStream gzs = null;
            try {
                gzs = new GZIPInputStream(new FileInputStream(dataFile));
                ObjectInputStream ois = new ObjectInputStream(gzs);
                try {
                    loadedObj = ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (gzs != null) {
                        gzs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return loadedObj;
    }

    /**
     * Example: address abc reads abcnearby_detail_userInfo.dat from the files directory, and a
     * null address returns null.
     */
    public static UserInfo loadUserInfo(String address) {
        if(address == null){
            return null;
        }
        return (UserInfo) readObject(address.concat("nearby_detail_userInfo.dat"), UserInfo.class);
    }

    /**
     * Does nothing, without any signal, when either argument is null.
     */
    public static void saveUserInfo(UserInfo info, String address){
        if(info != null && address != null) {
            saveObject(info, address.concat("nearby_detail_userInfo.dat"));
        }
    }
}
