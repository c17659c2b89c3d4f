package hk.taldazo.common.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

	/**
	 * True when external storage is mounted for reading and writing. With readOnlyOk, a
	 * read-only mount also counts.
	 */
	public static boolean isExternalStorageAvailable(Context context, boolean readOnlyOk) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return readOnlyOk && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Same as isExternalStorageAvailable.
	 */
	public static boolean isExternalAvailable(Context context, boolean readOnlyOk) {
		return isExternalStorageAvailable(context, readOnlyOk);
	}
}
