/*
 * Stores album photo records as rows behind the content URI returned by
 * ContactsUriHolder.getContactsUri, and reads them back. The save methods turn AlbumPhotoInfo
 * objects into ContentValues and call queryPhotoIds to find PTOTO_ID values already stored under
 * an album id. They then update the matching row or insert a new one. The delete methods remove
 * rows by photo id, by album id, or by user and type, and report whether any row went. queryPhotos
 * rebuilds AlbumPhotoInfo objects, newest first. Everything is static with no shared state; save
 * and query failures are printed and swallowed, while the delete calls catch nothing.
 */
package cc.velroro.hotapp.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.contacts.ContactsUriHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoStore {
    /**
     * Does nothing when userId is null or empty. The uploadUserId argument fills USERID on every
     * row, while each photo's own upload user id fills UPLOADUSERID, and selectType is written
     * unchanged onto every row.
     */
    public static void saveAlbumPhotos(Context context, List<AlbumPhotoInfo> albumPhotoInfoList, String userId, String uploadUserId, String selectType) {
        if (!TextUtils.isEmpty(userId)) {
            // Photo ids are gathered before any write, one per element in list order, so index i
            // here matches element i in the loop below; a null list leaves this empty.
            List<String> photoIds = new ArrayList<String>();
            if (albumPhotoInfoList != null) {
                for (int i = 0; i < albumPhotoInfoList.size(); i++) {
                    photoIds.add(albumPhotoInfoList.get(i).getPhotoId());
                }
            }
            // Runs before the lookups below, so rows it removes are no longer seen as existing and
            // get inserted rather than updated; its boolean result is ignored.
            deleteAlbumPhotos(userId, context);
            if (albumPhotoInfoList != null && albumPhotoInfoList.size() > 0) {
                List<String> originPhotoIds = null;
                for (int i = 0, size = photoIds.size(); i < size; i++) {
                    AlbumPhotoInfo photoInfo = albumPhotoInfoList.get(i);
                    // Looked up per photo, because photos in one list may carry different album
                    // ids; a null result, from no rows, a null album id or a failed query, sends
                    // the photo down the insert path.
                    originPhotoIds = queryPhotoIds(context, photoInfo.getAlbumId());
                    ContentValues values = new ContentValues();
                    values.put("USERID", uploadUserId);
                    values.put("UPLOADUSERID", photoInfo.getUploadUserId());
                    values.put("PRIVATES", photoInfo.getPrivacy());
                    values.put("SELECT_TYPE", selectType);
                    values.put("ALBUMID", photoInfo.getAlbumId());
                    values.put("CREATE_TIME", photoInfo.getCreateTime());
                    values.put("PTOTO_ID", photoInfo.getPhotoId());
                    values.put("DESCRIPTION", photoInfo.getDescription());
                    values.put("PTOTOURL", photoInfo.getPhotoUrl());
                    values.put("SMALLPHOTOURL", photoInfo.getSmallPhotoUrl());
                    values.put("ALBUM_UPDATE_DATE", photoInfo.getUpdateTime());
                    // Example: if album a1 already holds p1 but not p2, then p1 gets its row
                    // rewritten by PTOTO_ID and p2 gets a new row.
                    if (originPhotoIds != null && originPhotoIds.contains(photoIds.get(i))) {
                        try {
                            context.getContentResolver().update(ContactsUriHolder.getContactsUri(context), values,
                                    "PTOTO_ID =?",
                                    new String[] { photoInfo.getPhotoId() });
                        } catch (Exception e) {
                            // A failed write is only printed, and the loop goes on with the next
                            // photo, so one bad row does not stop the rest.
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            context.getContentResolver().insert(ContactsUriHolder.getContactsUri(context), values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on PTOTO_ID alone and returns true when at least one row was removed.
     */
    public static boolean deletePhoto(String userId, String photoId, Context context) {
        boolean result = false;
        int count = context.getContentResolver().delete(ContactsUriHolder.getContactsUri(context),
                "PTOTO_ID = ?", new String[] { photoId });
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * A null or empty albumId returns false without calling the resolver.
     */
    public static boolean deleteAlbumPhotos(String albumId, Context context) {
        boolean result = false;
        if (!TextUtils.isEmpty(albumId)) {
            int count = context.getContentResolver().delete(ContactsUriHolder.getContactsUri(context),
                    "ALBUMID = ?", new String[] { albumId });
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Removes only rows where both USERID and SELECT_TYPE match; true means at least one row was
     * deleted.
     */
    public static boolean deleteByUserAndType(String userId, Context context, String selectType) {
        boolean result = false;
        int count = context.getContentResolver().delete(ContactsUriHolder.getContactsUri(context),
                "USERID = ? AND SELECT_TYPE = ?",
                new String[] { userId, selectType });
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Single-photo form of the same update-or-insert rule. USERID comes from the photo object,
     * while ALBUMID and SELECT_TYPE come from the arguments, and the existence check is scoped to
     * albumId.
     */
    public static void savePhoto(Context context, AlbumPhotoInfo albumPhotoInfo, String userId, String albumId, String selectType) {
        ContentValues values = new ContentValues();
        values.put("USERID", albumPhotoInfo.getUserId());
        values.put("UPLOADUSERID", albumPhotoInfo.getUploadUserId());
        values.put("ALBUMID", albumId);
        values.put("SELECT_TYPE", selectType);
        values.put("PRIVATES", albumPhotoInfo.getPrivacy());
        values.put("DESCRIPTION", albumPhotoInfo.getDescription());
        values.put("CREATE_TIME", albumPhotoInfo.getCreateTime());
        values.put("PTOTO_ID", albumPhotoInfo.getPhotoId());
        values.put("PTOTOURL", albumPhotoInfo.getPhotoUrl());
        values.put("SMALLPHOTOURL", albumPhotoInfo.getSmallPhotoUrl());
        values.put("ALBUM_UPDATE_DATE", albumPhotoInfo.getUpdateTime());

        List<String> originPhotoIds = queryPhotoIds(context, albumId);
        if (originPhotoIds != null && originPhotoIds.contains(albumPhotoInfo.getPhotoId())) {
            try {
                // This update matches on PTOTO_ID, so it rewrites only the row of this photo.
                context.getContentResolver().update(ContactsUriHolder.getContactsUri(context), values,
                        "PTOTO_ID =?", new String[] { albumPhotoInfo.getPhotoId() });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.getContentResolver().insert(ContactsUriHolder.getContactsUri(context), values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null rather than an empty list when albumId is null, no row matches, the cursor is
     * null or the query throws, so every caller must check for null before calling contains.
     */
    public static List<String> queryPhotoIds(Context context, String albumId) {
        List<String> photos = null;
        if (albumId != null) {
            String[] cols = { "PTOTO_ID" };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactsUriHolder.getContactsUri(context), cols,
                        "ALBUMID = ?", new String[] { albumId }, null);
                // moveToFirst guards the do-while, so the list is created only once a first row
                // exists; a returned list therefore always holds at least one id.
                if (cursor != null && cursor.moveToFirst()) {
                    int photoidIndex = cursor.getColumnIndex("PTOTO_ID");
                    photos = new ArrayList<String>();
                    do {
                        photos.add(cursor.getString(photoidIndex));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor on both the normal and the failure path.
                if (cursor != null) {
                    if (!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return photos;
    }

    /**
     * Returns null when selectType is null. Otherwise it returns a list, possibly empty, unless
     * the query fails before the list is built. Null userId or albumId is replaced with "", which
     * matches only rows holding an empty string.
     */
    public static List<AlbumPhotoInfo> queryPhotos(Context context, String userId, String albumId, String selectType) {
        List<AlbumPhotoInfo> albumPhotos = null;
        if (selectType != null) {
            if (userId == null) {
                userId = "";
            }
            if (albumId == null) {
                albumId = "";
            }
            String[] cols = { "USERID", "CREATE_TIME",
                    "UPLOADUSERID", "PTOTO_ID", "PRIVATES", "SELECT_TYPE", "DESCRIPTION", "PTOTOURL",
                    "SMALLPHOTOURL", "SELECT_TYPE", "ALBUM_UPDATE_DATE", "ALBUMID" };
            // Example: selectType "1" with albumId "a9" selects rows with SELECT_TYPE 1 in album
            // a9. Any other type, such as "2" with userId "u5", drops the album filter and selects
            // that user's rows of that type.
            String whereStr = "SELECT_TYPE = ? AND ALBUMID =?";
            String[] whereStrArray = { selectType, albumId };
            if (!selectType.equals("1")) {
                whereStr = "USERID = ? AND SELECT_TYPE = ?";
                whereStrArray = new String[] { userId, selectType };
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactsUriHolder.getContactsUri(context), cols, whereStr, whereStrArray,
                        "CREATE_TIME desc");
                if (cursor != null) {
                    // Indexes are resolved once before the loop instead of once per row.
                    int userIdIndex = cursor.getColumnIndex("USERID");
                    int photoIdIndex = cursor.getColumnIndex("PTOTO_ID");
                    int photoUrlIndex = cursor.getColumnIndex("PTOTOURL");
                    int smallPhotoUrlIndex = cursor.getColumnIndex("SMALLPHOTOURL");
                    int albumIdIndex = cursor.getColumnIndex("ALBUMID");
                    int uploaderIndex = cursor.getColumnIndex("UPLOADUSERID");
                    int createTimeIndex = cursor.getColumnIndex("CREATE_TIME");
                    int typeIndex = cursor.getColumnIndex("SELECT_TYPE");
                    int privacyIndex = cursor.getColumnIndex("PRIVATES");
                    int desIndex = cursor.getColumnIndex("DESCRIPTION");
                    int timeIndex = cursor.getColumnIndex("ALBUM_UPDATE_DATE");

                    albumPhotos = new ArrayList<AlbumPhotoInfo>();
                    AlbumPhotoInfo albumPhotoInfo = null;
                    // A fresh cursor sits before its first row, so moveToNext visits every row,
                    // including the first.
                    while (cursor.moveToNext()) {
                        albumPhotoInfo = new AlbumPhotoInfo();
                        String rowUserId = cursor.getString(userIdIndex);
                        String photoId = cursor.getString(photoIdIndex);
                        String smallPhotoUrl = cursor.getString(smallPhotoUrlIndex);
                        String rowAlbumId = cursor.getString(albumIdIndex);
                        String photoPath = cursor.getString(photoUrlIndex);
                        String uploadUserId = cursor.getString(uploaderIndex);
                        String des = cursor.getString(desIndex);
                        // Time columns are read as long, and privacy and type as int, to match the
                        // setters of AlbumPhotoInfo.
                        long updateTime = cursor.getLong(timeIndex);
                        int privacy = cursor.getInt(privacyIndex);
                        int type = cursor.getInt(typeIndex);
                        long creatTime = cursor.getLong(createTimeIndex);

                        albumPhotoInfo.setAlbumId(rowAlbumId);
                        albumPhotoInfo.setPrivacy(privacy);
                        albumPhotoInfo.setUserId(rowUserId);
                        albumPhotoInfo.setUploadUserId(uploadUserId);
                        albumPhotoInfo.setPhotoId(photoId);
                        albumPhotoInfo.setPhotoUrl(photoPath);
                        albumPhotoInfo.setSmallPhotoUrl(smallPhotoUrl);
                        albumPhotoInfo.setCreateTime(creatTime);
                        albumPhotoInfo.setType(type);
                        albumPhotoInfo.setDescription(des);
                        albumPhotoInfo.setUpdateTime(updateTime);

                        albumPhotos.add(albumPhotoInfo);
                    }
                    // Closing here and setting the cursor to null leaves the finally block nothing
                    // to close on the normal path.
                    cursor.close();
                    cursor = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return albumPhotos;
    }
}
