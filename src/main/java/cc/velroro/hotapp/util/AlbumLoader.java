/*
 * Queries the external image store for each image's id and file path, newest modified first, and
 * wraps each row in an AlbumImage with only imageId and imagePath set. The result is a raw List
 * that is null, not empty, when the query gives no cursor, has no rows, or throws.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描手机中所有图片，并将其以AlbumImage对象的形式返回
 */
public class AlbumLoader {
	/**
	 * 扫描手机中所有图片，并以AlbumImage对象的形式返回
	 */
	public static List loadImages(Context context) {
		List imageList = null;

		final String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		Cursor cursor = null;

		try {
			// 全部图片
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

			if (cursor != null && cursor.getCount() > 0) {
				imageList = new ArrayList();

				AlbumImage imageItem = null;

				int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				int pathCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

				// moveToFirst is needed before the do-while because the first row is read before
				// moveToNext runs; the count check above guarantees that a row exists.
				cursor.moveToFirst();
				do {
					imageItem = new AlbumImage();
					imageItem.setImageId(cursor.getString(idCol));
					imageItem.setImagePath(cursor.getString(pathCol));

					imageList.add(imageItem);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return imageList;
	}
}
