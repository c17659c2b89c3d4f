/*
 * Keeps a local queue of album image uploads in TB_UPLOAD_ALBUM_CACHE, reached through the content
 * URI of UploadAlbumCacheProvider. A row is keyed by uploader, image path and circle id, and a
 * null circle id marks a personal upload. STATE is 0 when a row is inserted, and the pending and
 * completed queries look for 0 and 1. Each resolver call runs under one static lock, and the
 * public methods catch resolver errors and report them as false, 0 or null instead of throwing.
 */
package cc.velroro.hotapp.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadAlbumCacheHelper {
	
	/**
	 * Held only for the duration of a single resolver call, so the hasAlbum check in insertAlbum
	 * and the insert that follows it are two separately locked steps.
	 */
	private static final Object dbLock = new Object();
	
	private static boolean isValid(UploadAlbumCacheInfo uploadAlbumCacheInfo) {
		if(uploadAlbumCacheInfo == null)return false;
		// User id and image path must be non-empty, and a circle upload also needs a group id; a
		// personal upload passes whatever its group id is, null included.
		return !TextUtils.isEmpty(uploadAlbumCacheInfo.getUserId()) && !TextUtils.isEmpty(uploadAlbumCacheInfo.getImagePath()) && (uploadAlbumCacheInfo.isCircleUpload ? !TextUtils.isEmpty(uploadAlbumCacheInfo.getGroupId()) : true);
	}
	
	public static boolean insertAlbum(Context cx, UploadAlbumCacheInfo uploadAlbumCacheInfo) {
		boolean success = false;
		if (isValid(uploadAlbumCacheInfo)) {
			ContentValues values = new ContentValues();
			// When a row already matches the same uploader, path and circle, nothing is inserted
			// and the method returns false.
			if (!hasAlbum(cx, uploadAlbumCacheInfo)) {
				values.put("ALBUMID", uploadAlbumCacheInfo.getAlbumId());
				values.put("CIRCLEID", uploadAlbumCacheInfo.getGroupId());
				values.put("UPLOADER", uploadAlbumCacheInfo.getUserId());
				values.put("PATH", uploadAlbumCacheInfo.getImagePath());
				// New rows start at state 0, the value that hasPendingAlbums and
				// hasPendingNonCircleAlbums search for.
				values.put("STATE", Integer.valueOf(0));
				values.put("DESCRIPTION", uploadAlbumCacheInfo.getDescription());
				try {
					synchronized (dbLock) {
						// Success means the resolver returned a row URI; a null return or a thrown
						// exception leaves the result false.
						if (cx.getContentResolver().insert((new UploadAlbumCacheProvider()).getContentUri(cx), values) != null)success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	public static boolean updateAlbumState(Context cx, UploadAlbumCacheInfo uploadAlbumCacheInfo) {
		boolean success = false;
		if (isValid(uploadAlbumCacheInfo)) {
			try {
				String selection = null;
				String selectionArgs[] = null;
				// Personal uploads are matched with IS NULL, because "CIRCLEID = ?" never matches
				// a NULL column in SQL.
				if (!uploadAlbumCacheInfo.isCircleUpload) {
					selection = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
					selectionArgs = (new String[] {
						uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath()
					});
				} else {
					selection = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
					selectionArgs = (new String[] {
						uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath(), uploadAlbumCacheInfo.getGroupId()
					});
				}
				ContentValues values = new ContentValues();
				// Only STATE is written; the result is true when at least one row changed, so an
				// upload that is not in the cache gives false.
				values.put("STATE", Integer.valueOf(uploadAlbumCacheInfo.getState()));
				synchronized (dbLock) {
					int result = cx.getContentResolver().update((new UploadAlbumCacheProvider()).getContentUri(cx), values, selection, selectionArgs);
					if (result > 0)
						success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	public static boolean deleteAlbum(Context cx, UploadAlbumCacheInfo uploadAlbumCacheInfo) {
		boolean success = false;
		try {
			String selection = null;
			String selectionArgs[] = null;
			// No isValid check runs here; a null info throws inside the try and comes back as
			// false.
			if (!uploadAlbumCacheInfo.isCircleUpload) {
				selection = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
				selectionArgs = (new String[] {
					uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath()
				});
			} else {
				selection = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
				selectionArgs = (new String[] {
					uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath(), uploadAlbumCacheInfo.getGroupId()
				});
			}
			ContentValues values = new ContentValues();
			values.put("STATE", Integer.valueOf(uploadAlbumCacheInfo.getState()));
			synchronized (dbLock) {
				// Removes every row that matches the key, normally one, and reports true if any
				// row went.
				int result = cx.getContentResolver().delete((new UploadAlbumCacheProvider()).getContentUri(cx), selection, selectionArgs);
				if (result > 0)
					success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public static List listAlbums(Context cx, String owner, String albumId, String groupId) {
		List list = null;
		Cursor cursor = null;
		String projection[] = { "_id", "ALBUMID", "CIRCLEID", "PATH", "STATE", "DESCRIPTION", "UPLOADER"
				};
		try {
			// A non-empty group id lists the owner's uploads in that circle; a null or empty one
			// lists the owner's personal uploads.
			String groupIdSelection = !TextUtils.isEmpty(groupId) ? "UPLOADER = ? AND CIRCLEID= ?" : "UPLOADER = ? AND  ( CIRCLEID IS  NULL ) ";
			String selection = groupIdSelection;
			String selectionArgs[]; 
			if (!TextUtils.isEmpty(groupId)) {
				selectionArgs = (new String[] {
					owner, groupId
				});
			} else {
				selectionArgs = (new String[] {
					owner
				});
			}	
			synchronized (dbLock) {
				cursor = cx.getContentResolver().query((new UploadAlbumCacheProvider()).getContentUri(cx), projection, selection, selectionArgs, null);
			}
			// With no rows the method returns null rather than an empty list, so callers must
			// check for null.
			if (cursor != null && cursor.getCount() > 0) {
				int idIndex = cursor.getColumnIndex("PATH");
				int stateIndex = cursor.getColumnIndex("STATE");
				int groupIndex = cursor.getColumnIndex("CIRCLEID");
				int descriptionIndex = cursor.getColumnIndex("DESCRIPTION");
				list = new ArrayList();
				cursor.moveToFirst();
				do {
					UploadAlbumCacheInfo cacheInfo = new UploadAlbumCacheInfo();
					// The album id and uploader are copied from the arguments into every item;
					// they are not read from the cursor.
					cacheInfo.setAlbumId(albumId);
					cacheInfo.setUserId(owner);
					cacheInfo.setGroupId(cursor.getString(groupIndex));
					cacheInfo.setImagePath(cursor.getString(idIndex));
					cacheInfo.setDescription(cursor.getString(descriptionIndex));
					cacheInfo.setState(cursor.getInt(stateIndex));
					// Rows with a circle id are marked as circle uploads, so the other methods
					// match them by circle id later.
					if (!TextUtils.isEmpty(cacheInfo.getGroupId()))
						cacheInfo.setCircleUpload(true);
					list.add(cacheInfo);
				} while (cursor.moveToNext());
				cursor.close();
				// Nulling the cursor after closing it stops the fallback below from closing it a
				// second time.
				cursor = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Reached when the query threw or returned no rows, while the cursor may still be open.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		return list;
	}
	
	private static boolean hasAlbum(Context cx, UploadAlbumCacheInfo uploadAlbumCacheInfo) {
		boolean result = false;
		Cursor cursor = null;
		String projection[] = (new String[] {
			"ALBUMID"
		});
		try {
			String selection = null;
			String selectionArgs[] = null;
			if (!uploadAlbumCacheInfo.isCircleUpload) {
				selection = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
				selectionArgs = (new String[] {
					uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath()
				});
			} else {
				selection = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
				selectionArgs = (new String[] {
					uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath(), uploadAlbumCacheInfo.getGroupId()
				});
			}
			synchronized (dbLock) {
				cursor = cx.getContentResolver().query((new UploadAlbumCacheProvider()).getContentUri(cx), projection, selection, selectionArgs, null);
				// The count is read while the lock is still held; only whether a row exists
				// matters, so the projection is just ALBUMID.
				if (cursor != null && cursor.getCount() > 0)result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (cursor != null && !cursor.isClosed())cursor.close();
		return result;
	}

	public static boolean hasPendingAlbums(Context cx, String userId, String cloudId) {
		Cursor cursor = null;
		String projection[] = (new String[] {
			"ALBUMID"
		});
		boolean foundPending = false;
		try {
			// Pending means state 0, the value insertAlbum writes; the circle id is bound with "=
			// ?", so personal uploads are handled by hasPendingNonCircleAlbums.
			String selection = "UPLOADER = ? AND CIRCLEID = ? AND STATE= ?";
			String selectionArgs[] = (new String[] {
				userId, cloudId, "0"
			});
			synchronized (dbLock) {
				cursor = cx.getContentResolver().query((new UploadAlbumCacheProvider()).getContentUri(cx), projection, selection, selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0)
					foundPending = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return foundPending;
	}

	public static int countCompletedAlbums(Context cx, String userId, String cloudId) {
		Cursor cursor;
		String projection[] = (new String[] {
			"ALBUMID"
		});
		cursor = null;

		try {
			String selection = "UPLOADER = ? AND CIRCLEID = ? AND STATE= ?";
			String selectionArgs[] = (new String[] {
				userId, cloudId, "1"
			});
			synchronized (dbLock) {
				cursor = cx.getContentResolver().query((new UploadAlbumCacheProvider()).getContentUri(cx), projection, selection, selectionArgs, null);
				// The count is returned from inside the lock, and the finally block still closes
				// the cursor; a null cursor or an error gives 0.
				if (cursor != null)
					return cursor.getCount();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return 0;
	}

	
	public static boolean hasPendingNonCircleAlbums(Context cx, String userId) {
		Cursor cursor = null;
		String projection[] = (new String[] {
			"ALBUMID"
		});
		boolean foundPending = false;
		try {
			// Personal-upload form of hasPendingAlbums: "CIRCLEID IS NULL" takes the place of the
			// circle argument.
			String selection = "UPLOADER = ? AND ( CIRCLEID IS NULL ) AND  STATE= ?";
			String selectionArgs[] = (new String[] {
				userId, "0"
			});
			synchronized (dbLock) {
				cursor = cx.getContentResolver().query((new UploadAlbumCacheProvider()).getContentUri(cx), projection, selection, selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0)foundPending = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return foundPending;
	}

	public static int countCompletedNonCircleAlbums(Context cx, String userId) {
		Cursor cursor;
		String projection[] = (new String[] {
			"ALBUMID"
		});
		cursor = null;
		try {
			// Counts the personal uploads of this user whose state is 1.
			String selection = "UPLOADER = ? AND ( CIRCLEID IS NULL ) AND  STATE= ?";
			String selectionArgs[]  = (new String[] {
				userId, "1"
			});
			synchronized (dbLock) {
				cursor = cx.getContentResolver().query((new UploadAlbumCacheProvider()).getContentUri(cx), projection, selection, selectionArgs, null);
				if (cursor != null)
					return cursor.getCount();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return 0;
	}
	
	
	
	/**
	 * Uses the same key and gives the same result as deleteAlbum, but catches Throwable, so Errors
	 * also come back as false.
	 */
	public static boolean removeAlbum(Context cx, UploadAlbumCacheInfo uploadAlbumCacheInfo) {
		boolean success = false;
		try {
			String selection = null;
			String selectionArgs[]= null;
			if (!uploadAlbumCacheInfo.isCircleUpload) {
				selection = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
				selectionArgs = (new String[] {
					uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath()
				});
			} else {
				selection = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
				selectionArgs = (new String[] {
					uploadAlbumCacheInfo.getUserId(), uploadAlbumCacheInfo.getImagePath(), uploadAlbumCacheInfo.getGroupId()
				});
			}
			synchronized (dbLock) {
				int result = cx.getContentResolver().delete((new UploadAlbumCacheProvider()).getContentUri(cx), selection, selectionArgs);
				if (result > 0)success = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return success;
	}
}
