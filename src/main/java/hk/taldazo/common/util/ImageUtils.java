package hk.taldazo.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * EXIF tags copyAttributes carries over.
	 */
	private static final String[] EXIF_TAGS = {
		ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
		ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_WHITE_BALANCE,
		ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_APERTURE, ExifInterface.TAG_ISO,
		ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
		ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
		ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
		ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
		ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_ORIENTATION
	};

	/**
	 * The app folder named by the string resource; see StorageHelper.getPathForResource.
	 */
	public static String getAppDirectory(Context context, int resId) {
		return StorageHelper.getPathForResource(context, resId);
	}

	/**
	 * Decodes the file scaled down by a power of two until it fits within width x height, or
	 * returns null when it can't be decoded.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > width || options.outHeight / sample > height) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A new bitmap turned clockwise by degrees. The source is left as it is.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap to the file as JPEG at quality 90.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the EXIF data (time, camera, exposure, GPS, orientation) of the source JPEG to the
	 * destination JPEG.
	 */
	public static void copyAttributes(String srcPath, String dstPath) throws IOException {
		ExifInterface src = new ExifInterface(srcPath);
		ExifInterface dst = new ExifInterface(dstPath);
		for (String tag : EXIF_TAGS) {
			String value = src.getAttribute(tag);
			if (value != null) {
				dst.setAttribute(tag, value);
			}
		}
		dst.saveAttributes();
	}
}
