/*
 * Decodes a raw resource into a Bitmap, closing the resource stream in finally whether decoding
 * returns or throws, and ignoring any failure to close.
 */
package cc.velroro.hotapp.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	public static Bitmap loadBitmapFromRaw(Activity activity, int resId) {
		// 得到输入流
		InputStream in = activity.getResources().openRawResource(resId);
		// 呢么最终在这里得到了bitmap
		try {
			return BitmapFactory.decodeStream(in, null, null);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
