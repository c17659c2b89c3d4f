/*
 * Helpers for external storage: they check that the card is mounted, build the app's folder and an
 * upload cache folder under it, and delete directory trees. Deletion pairs deleteRecursively with
 * FileDeleteFilter, and the two call each other for nested directories. Missing paths are logged
 * rather than thrown.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;

import hk.taldazo.common.log.Logger;

import java.io.File;

/** 文件工具类 */
public class FileUtils {
	public static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * 判断SDCARD是否可用
	 * 
	 * @param context
	 *            环境
	 * @param bToast
	 *            是否弹出提示信息
	 * @return true代表可用，false代表不可用
	 */
	public static boolean isSdcardAvailable(final Context context, final boolean bToast) {
		boolean bSdState = false;
		String sdState = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as available; a read-only or absent card returns false and
		// either shows the no_sdcard toast or prints to standard output.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			bSdState = true;
		} else {
			if (bToast == true)
				Toast.makeText(context, context.getString(StringResourceIds.no_sdcard), Toast.LENGTH_LONG).show();
			else {
				System.out.println("no sdcard");
			}
		}
		return bSdState;
	}

	/** 获取 SDCARD 存放路径 */
	public static String getSdcardPath() {
		// 存放路径
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 判断文件是否存在 */
	public static boolean fileExists(final File path) {
		if (!path.exists()) {
			Logger.e(TAG, path.toString() + " ---> 文件不存在");
			return false;
		}
		return true;
	}

	public static boolean fileExists(final String pathStr) {
		return fileExists(new File(pathStr));
	}

	/**
	 * 递归删除目录
	 */
	public static void deleteRecursively(final String pathStr) {
		deleteRecursively(new File(pathStr));
	}

	/**
	 * 递归删除目录
	 */
	public static void deleteRecursively(final File path) {
		final FileDeleteFilter FILTER_DELETE = new FileDeleteFilter();
		if (fileExists(path)) {
			// The returned array is ignored; listing with the filter deletes each child as it is
			// visited, so the directory is empty by the time of the delete below.
			path.listFiles(FILTER_DELETE);
			path.delete();
		}
	}

	/**
	 * 获取该程序在SD卡下的路径
	 */
	public static String getAppSdPath(final Context context) {
		// The result ends with a separator, e.g. <sdcard path>/<default_application_sdpath>/, or
		// is an empty string when no card is mounted.
		return isSdcardAvailable(context, false) ? getSdcardPath() + File.separator
				+ context.getString(HotappViewIds.default_application_sdpath) + File.separator : "";
	}

	public static String getUploadPhotoCachePath(final Context context) {
		String path = "";
		String tmpPath = getAppSdPath(context);
		if (!TextUtils.isEmpty(tmpPath)) {
			tmpPath = tmpPath + "uploadPhotoCache" + File.separator;
			try {
				final File pathFile = new File(tmpPath);
				// An empty string is returned when the card is missing or the folder can neither
				// be found nor created.
				if (pathFile.exists() || pathFile.mkdirs()) {
					path = tmpPath;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
}
