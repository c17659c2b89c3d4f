package hk.taldazo.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class StorageHelper {

	/**
	 * The app folder named by the string resource: under external storage when it is mounted,
	 * otherwise under the app's files directory. The folder is created if missing, and the path
	 * ends with "/".
	 */
	public static String getPathForResource(Context context, int resId) {
		String path;
		if (StorageUtils.isExternalStorageAvailable(context, false)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(resId) + "/";
		} else {
			path = context.getFilesDir().getAbsolutePath() + "/" + context.getString(resId) + "/";
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * Asks the media scanner to add the file, so gallery apps see it.
	 */
	public static void scanFile(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
