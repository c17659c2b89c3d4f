package cc.velroro.hotapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cc.velroro.hotapp.model.CallRecord;
import cc.velroro.hotapp.util.ContactUtils;
import hk.taldazo.common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 通话记录管理
 * 
 */
public class CallLogManager {
	private final Context context;
	private static AtomicReference uriRef;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static final String callLogColumns[] = { "_id", "username", "phone",
			"calltype", "date", "userid" };
	public static final String minimalColumns[] = { "_id", "date", "userid" };
	private static final String systemCallLogColumns[] = { "number", "name",
			"type", "date", "new" };
	private static final String syncColumns[] = { "userid", "phone", "date" };

	static {
		uriRef = new AtomicReference();
	}

	public CallLogManager(Context context) {
		this.context = context;
	}

	public static Uri getCallLogUri(Context context) {
		CallLogTable provider = new CallLogTable();
		return provider.getContentUri(context);
	}

	/**
	 * 获取 userid 为空的最近一条通话记录时间,出错时返回 -1
	 */
	public static long getLatestLocalCallTime(Context context) {

		Cursor cursor = null;
		try {
			CallLogTable provider = new CallLogTable();
			Uri uri = provider.getContentUri(context);
			cursor = context.getContentResolver().query(uri, minimalColumns,
					"userid IS NULL", null, "date DESC");
			if (cursor != null) {
				if (cursor.moveToFirst())
					return cursor.getLong(cursor.getColumnIndex("date"));
			} else {
				return 0L;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return -1L;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0L;
	}

	/**
	 * 从系统通话记录中同步到HOT通话记录中
	 */
	public static void importSystemCallLogs(Context context, long latestCallTime) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI,
					systemCallLogColumns, null, null, "date DESC");

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Source rows come newest first, so the loop stops at the first row not newer
					// than latestCallTime. Example: with latestCallTime 1000 and rows 1200, 1100,
					// 1000, only two rows are imported; equal times count as already present.
					while (!cursor.isAfterLast()
							&& cursor.getLong(cursor.getColumnIndex("date")) > latestCallTime) {
						int phoneNumberIndex = cursor.getColumnIndex("number");
						int nameIndex = cursor.getColumnIndex("name");
						int calltypeIndex = cursor.getColumnIndex("type");
						int dateIndex = cursor.getColumnIndex("date");
						ContentValues initialValues = new ContentValues();

						CallLogTable provider = new CallLogTable();
						Uri uri = provider.getContentUri(context);
						initialValues.put("username", cursor.getString(nameIndex));
						initialValues
								.put("phone", cursor.getString(phoneNumberIndex));
						initialValues.put("date", cursor.getLong(dateIndex));
						initialValues
								.put("calltype", cursor.getInt(calltypeIndex));
						context.getContentResolver().insert(uri, initialValues);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 读取系统通话记录
	 */
	public static List readSystemCallLogs(Context context) {
		Cursor cursor = null;
		List<CallRecord> callLogs = null;
		try {
			cursor = context.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI,
					systemCallLogColumns, null, null, null);
			if (cursor != null) {
				callLogs = new ArrayList();
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {

						CallRecord callLog = new CallRecord();
						int numberIndex = cursor.getColumnIndex("number");
						int nameIndex = cursor.getColumnIndex("name");
						int typeIndex = cursor.getColumnIndex("type");
						int dateIndex = cursor.getColumnIndex("date");

						callLog.setName(cursor.getString(nameIndex));
						callLog.setNumber(cursor.getString(numberIndex));
						callLog.setTime(cursor.getLong(dateIndex));
						callLog.setType(cursor.getInt(typeIndex));
						callLogs.add(callLog);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return callLogs;
	}

	/**
	 * Removes rows without userid, such as those written by importSystemCallLogs or
	 * insertCallRecord.
	 */
	public static boolean deleteUnsyncedCallLogs(Context context) {
		boolean success = false;
		CallLogTable callLogTable = new CallLogTable();
		context.getContentResolver().delete(
				callLogTable.getContentUri(context), "userid IS NULL",
				null);
		return success;
	}

	/**
	 * 保存通话记录
	 */
	public static boolean insertCallRecord(Context context, CallRecord callRecord) {

		boolean success = false;
		if (callRecord != null) {
			try {
				ContentValues initialValues = new ContentValues();
				CallLogTable provider = new CallLogTable();
				Uri uri = provider.getContentUri(context);
				initialValues.put("username", callRecord.getName());
				initialValues.put("phone", callRecord.getNumber());
				initialValues.put("date", callRecord.getTime());
				initialValues.put("calltype", callRecord.getType());
				Uri inserted = context.getContentResolver().insert(uri,
						initialValues);
				if (inserted != null) {
					success = true;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return success;

	}

	public static boolean insertCallLog(Context context, String name,
			String phone, int type, String userid) {

		boolean success = true;
		ContentValues initialValues = new ContentValues();
		CallLogTable provider = new CallLogTable();
		initialValues.put("phone", phone);
		initialValues.put("username", name);
		// The current time in milliseconds uses the same unit as the system log's date, so
		// imported and local rows compare directly.
		initialValues.put("date", System.currentTimeMillis());
		initialValues.put("calltype", type);
		initialValues.put("userid", userid);
		// Type 3 matches CallLog.Calls.MISSED_TYPE. Only those rows start with is_read 1, which is
		// what countUnreadCalls counts.
		if (type == 3)
			initialValues.put("is_read", Integer.valueOf(1));
		else
			initialValues.put("is_read", Integer.valueOf(0));
		try {
			Uri inserted = context.getContentResolver().insert(
					provider.getContentUri(context), initialValues);
			if (inserted == null) {
				success = false;
			} else {
				success = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			success = false;

		}
		return success;
	}

	/**
	 * Returns 0 both when no row lacks a userid and when the query fails.
	 */
	public final static int countUnsyncedCallLogs(Context context) {
		int count = 0;
		CallLogTable provider = new CallLogTable();
		Cursor cursor = null;
		try {

			cursor = context.getContentResolver().query(
					provider.getContentUri(context), null,
					"userid IS NULL ", null, null);

			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Returns 0 when uid is null, -1 when the query gives no cursor or throws, and otherwise the
	 * number of rows with is_read 1 for that user.
	 */
	public final static int countUnreadCalls(Context context, String uid) {
		int count = 0;
		String type = String.valueOf(1);
		Cursor cursor = null;
		if (uid != null) {
			try {
				CallLogTable provider = new CallLogTable();
				cursor =

				context.getContentResolver().query(
						provider.getContentUri(context), null,
						"is_read = ? AND userid = ?", new String[] { type, uid },
						null);
				if (cursor != null) {
					count = cursor.getCount();
				} else {
					count = -1;
				}
			} catch (Throwable t) {
				t.printStackTrace();
				count = -1;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return count;
	}

	public final static boolean markAllRead(Context context) {
		boolean success = true;
		try {
			CallLogTable provider = new CallLogTable();
			ContentValues contentValues = new ContentValues();
			// Clears the flag on rows of every user, not just one uid.
			contentValues.put("is_read", Integer.valueOf(0));
			context.getContentResolver().update(
					provider.getContentUri(context), contentValues,
					"is_read = ?", new String[] { String.valueOf(1) });
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * date is compared as text with "=", so it must equal the stored millisecond value exactly. A
	 * failure, such as a missing call log permission, returns false.
	 */
	public static boolean deleteSystemCallLogByDate(Context context,
			String date) {
		boolean success = true;
		try {
			String[] selectionArgs = new String[1];
			selectionArgs[0] = date;
			context.getContentResolver().delete(
					android.provider.CallLog.Calls.CONTENT_URI, "date=?",
					selectionArgs);
		} catch (Throwable t) {
			success = false;
			t.printStackTrace();
		}
		return success;
	}

	public static boolean deleteCallLogByDate(Context context, String date) {
		boolean success = true;
		try {
			CallLogTable callLogTable = new CallLogTable();
			String[] selectionArgs = new String[1];
			selectionArgs[0] = date;
			context.getContentResolver().delete(
					callLogTable.getContentUri(context), "date=?", selectionArgs);
		} catch (Throwable t) {
			success = false;
			t.printStackTrace();
		}
		return success;
	}

	public static boolean deleteAllSystemCallLogs(Context context) {
		boolean success = true;
		try {
			context.getContentResolver().delete(
					android.provider.CallLog.Calls.CONTENT_URI, null, null);
		} catch (Throwable t) {
			success = false;
			t.printStackTrace();
		}
		return success;
	}

	/**
	 * Removes this user's rows and also every row with no userid.
	 */
	public static boolean deleteCallLogsForUser(Context context, String uid) {
		boolean success = true;
		try {
			CallLogTable callLogTable = new CallLogTable();
			String[] selectionArgs = new String[1];
			selectionArgs[0] = uid;
			context.getContentResolver().delete(
					callLogTable.getContentUri(context), "userid=? OR userid IS NULL ",
					selectionArgs);
		} catch (Throwable t) {
			success = false;
			t.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns true only when the contact has a display name and at least one number.
	 */
	public static boolean resolveContactName(Context context, int contactId) {
		try {
			StringBuilder selection = new StringBuilder();
			selection.append("contact_id").append("=?");
			Cursor phoneCursor = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactUtils.PHONE_COLUMNS,
							selection.toString(),
							new String[] { String.valueOf(contactId) }, null);
			String displayName = null;
			StringBuilder phoneNumbers = new StringBuilder();
			if (phoneCursor != null) {
				if (phoneCursor.moveToFirst()) {
					int numberIndex = phoneCursor.getColumnIndex("data1");
					int displayNameIndex = phoneCursor
							.getColumnIndex("display_name");
					do {
						if (displayName == null)
							displayName = phoneCursor.getString(displayNameIndex);
						// Numbers are quoted and comma-joined for the log line; two numbers give
						// '123','456'.
						if (phoneNumbers.length() > 0)
							phoneNumbers.append(",");
						phoneNumbers.append("'");
						phoneNumbers.append(phoneCursor.getString(numberIndex));
						phoneNumbers.append("'");
					} while (phoneCursor.moveToNext());
				}
				phoneCursor.close();
			}
			Logger.log("CallLogHistoryManager", (new StringBuilder(
					"displayName=")).append(displayName).append(";number=")
					.append(phoneNumbers.toString()).toString());
			if (displayName != null && phoneNumbers.length() > 0) {
				ContentValues values = new ContentValues();
				values.put("name", displayName);
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}
}
