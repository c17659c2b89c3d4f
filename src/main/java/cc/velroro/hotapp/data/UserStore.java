/*
 * Stores and restores User objects as encoded blobs in the TB_USER table, reached through the
 * content URI from UserTable. saveUser looks the user up by number in the CODE column and encodes
 * it with UserInfoCodec. It then updates the found row or inserts a new one, writing the row id
 * back into the User. loadUser reads a user by number; failing that, it falls back to the user
 * with the latest LASTLOGINTIME, decoding the blob through readUser.
 */
package cc.velroro.hotapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.util.IdProjection;
import cc.velroro.hotapp.util.UserInfoCodec;

import java.util.Date;

import org.json.JSONException;

public class UserStore {

    private static final String TAG = UserStore.class.getName();

    public static boolean saveUser(Context context, User user, boolean update) {
        // The number is the row key in CODE, so a user without one is never stored.
        if (TextUtils.isEmpty(user.getUserNumber())) {
            return false;
        }

        Cursor cursor = null;
        String result = null;

        Uri userUri = new UserTable().getContentUri(context);

        try {
            cursor = context.getContentResolver().query(userUri, IdProjection.ID_PROJECTION,
                    "CODE=?", new String[] {
                        user.getUserNumber()
                    }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // result holds the matching row's id as text, taken from the first column of
                    // ID_PROJECTION; it stays null when no row has this CODE.
                    result = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        boolean finished = false;
        try {
            byte[] data = null;
            try {
                data = UserInfoCodec.encodeUserInfo(context, user);
                if (data == null) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            Date now = new Date();
            ContentValues values = new ContentValues();
            // Only saves with update set record a login time, and only rows that have one are
            // candidates for the fallback in loadUser.
            if (update) {
                values.put("LASTLOGINTIME", now.getTime());
            }
            values.put("CODE", user.getUserNumber());
            values.put("USERDATA", data);

            if (result != null) {
                user.setId(Integer.parseInt(result));
                context.getContentResolver().update(userUri, values, BaseColumns._ID + "=?",
                        new String[] {
                            result
                        });
            } else {
                // TIME_STAMP is set on insert only, so it keeps the creation time and breaks ties
                // in the fallback order.
                values.put("TIME_STAMP", now.getTime());
                // insert
                Uri insertedUri = context.getContentResolver().insert(userUri, values);

                // The new id is read back by querying the URI that the insert returned.
                cursor = context.getContentResolver().query(insertedUri, IdProjection.ID_PROJECTION, null, null,
                        null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        user.setId(cursor.getInt(0));
                    }
                    cursor.close();
                }
            }

            // Reached only when both encoding and the write finished; any Throwable after encoding
            // leaves the result false.
            finished = true;
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
        return finished;
    }

    public static User loadUser(Context context, String number) {
        Cursor cursor = null;
        User user = null;

        try {
            Uri uri = new UserTable().getContentUri(context);
            // A null number, no matching row or an undecodable blob all lead to the fallback query
            // below.
            if (number != null) {
                cursor = context.getContentResolver().query(
                        uri,
                        null,
                        "CODE=?",
                        new String[] {
                            number
                        }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        user = readUser(context, cursor);
                    }
                    cursor.close();

                    if (user != null) {
                        return user;
                    }
                    cursor = null;
                }
            }

            // fall back to the most recently logged-in user
            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    "LASTLOGINTIME IS NOT NULL",
                    null,
                    "LASTLOGINTIME DESC,TIME_STAMP DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    user = readUser(context, cursor);
                }
                cursor.close();
                cursor = null;
            }
        } catch (Throwable ee) {
            ee.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }

    private static User readUser(Context context, Cursor cursor) {
        // Returns null for a missing USERDATA blob or one the codec cannot decode. loadUser then
        // tries its fallback or returns null.
        cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

        byte[] blog = cursor.getBlob(cursor.getColumnIndex("USERDATA"));
        if (blog != null) {
            try {
                return UserInfoCodec.decodeUserInfo(context, blog);
            } catch (Throwable f) {
                f.printStackTrace();
            }
        }
        return null;
    }

}
