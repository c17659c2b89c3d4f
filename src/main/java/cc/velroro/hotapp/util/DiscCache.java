package cc.velroro.hotapp.util;

import android.content.Context;

/**
 * The disk cache of the shared image loader (see ImageLoadHelper).
 */
public class DiscCache {
	private static DiscCache instance;
	private final Context context;

	private DiscCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DiscCache getInstance(Context context) {
		if (instance == null) {
			instance = new DiscCache(context);
		}
		return instance;
	}

	/**
	 * Deletes every image file the loader has cached on disk.
	 */
	public void clear() {
		ImageLoadHelper.getImageLoader(context).clearDiskCache();
	}
}
