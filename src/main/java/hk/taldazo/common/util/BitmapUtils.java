package hk.taldazo.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {

	/**
	 * Writes the bitmap to the file as JPEG at quality 90. Returns false when the bitmap is null
	 * or the file can't be written.
	 */
	public static boolean saveBitmap(Context context, Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
