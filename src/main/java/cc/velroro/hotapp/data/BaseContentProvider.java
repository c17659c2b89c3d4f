/*
 * An abstract content provider backed by SQLite that sends each request URI to a table handler
 * (BaseDataProvider) through the ProviderResolver built in onCreate. For query, insert, delete and
 * update, the handler gets the first try. A null result or negative count makes the base class run
 * a generic SQLite call against the handler's table name, then call the handler's after-hooks.
 * onCreate must run before any other call, since it creates both the database helper and the
 * router.
 */
package cc.velroro.hotapp.data;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContentProvider extends ContentProvider {
	/**
	 * Created in onCreate by the subclass factory; every operation gets its readable or writable
	 * database from it.
	 */
	private SQLiteOpenHelper dbHelper;
	/**
	 * Maps a URI to its table handler; it is null until onCreate runs, so any earlier call fails
	 * at resolve.
	 */
	private ProviderResolver tableRouter;

	public BaseContentProvider() {
		tableRouter = null;
	}

	/**
	 * Subclass hook called once from onCreate.
	 */
	protected abstract SQLiteOpenHelper createDbHelper();

	protected abstract ProviderResolver createTableRouter();

	public boolean onCreate() {
		dbHelper = createDbHelper();
		tableRouter = createTableRouter();
		return true;
	}

	protected final boolean isIdUri(Uri uri) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment());
	}

	public Cursor query(Uri uri, String projection[], String selection,
			String selectionArgs[], String sortOrder) {
		Cursor cursor = null;
		// The handler may answer the query itself; a null cursor means fall back to the generic
		// query builder below.
		BaseDataProvider provider = tableRouter.resolve(getContext(), uri);
		cursor = provider.query(getContext(), dbHelper, uri, projection, selection,
				selectionArgs, sortOrder);
		if (cursor == null) {
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables(provider.getTableName());
			queryBuilder.setProjectionMap(provider.getProjectionMap());
			if (isIdUri(uri)) {
				List segments = uri.getPathSegments();
				// For a row URI, limits the query to that row; the builder ANDs the caller's
				// selection onto this clause.
				queryBuilder.appendWhere((new StringBuilder("ROWID="))
						.append((String) segments.get(1)).toString());
			}
			String orderBy = null;
			// Sort order comes from the caller first, then the handler's default, and "_id" when
			// both are empty.
			if (!TextUtils.isEmpty(sortOrder)) {
				orderBy = sortOrder;
			} else if (TextUtils.isEmpty(provider.getDefaultSortOrder())) {
				orderBy = "_id";
			} else {
				orderBy = provider.getDefaultSortOrder();
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = queryBuilder.query(db, projection, selection,
					selectionArgs, null, null, orderBy);
			// Watches the request URI, so a later notifyChange on it from insert, delete or update
			// can refresh this cursor.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	public String getType(Uri uri) {
		return tableRouter.resolve(getContext(), uri).getType(getContext(),
				uri);
	}

	public Uri insert(Uri uri, ContentValues initialValues) {
		if (initialValues == null) {
			throw new IllegalArgumentException(
					"initialValues can not be null");
		}

		BaseDataProvider provider = tableRouter.resolve(getContext(), uri);
		// Inserts are accepted only on the collection URI the handler matches; a row URI such as
		// .../calllog/5 is rejected.
		if (isIdUri(uri) || !provider.matchesUri(getContext(), uri)) {
			throw new IllegalArgumentException((new StringBuilder(
					"Unknown URI ")).append(uri).toString());
		}

		Uri resultUri = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		resultUri = provider.insert(getContext(), db, uri, initialValues);
		if (resultUri != null) {
			// When the handler inserted the row itself, only afterInsert runs here; no change
			// notification is sent.
			provider.afterInsert(getContext(), db, resultUri, initialValues);
		} else {
			ContentValues content = new ContentValues(initialValues);
			try {
				long rowId = db.insert(provider.getTableName(), null, content);
				if (rowId > 0L) {
					resultUri = ContentUris.withAppendedId(uri, rowId);
					getContext().getContentResolver().notifyChange(resultUri,
							null);
					provider.afterInsert(getContext(), db, resultUri,
							initialValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultUri;
	}

	public int delete(Uri uri, String selection, String selectionArgs[]) {
		int count = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		BaseDataProvider provider = tableRouter.resolve(getContext(), uri);
		// A negative count means the handler did not handle the delete, so the generic delete
		// below runs.
		count = provider.delete(getContext(), db, uri, selection, selectionArgs);
		if (count < 0)
			if (isIdUri(uri)) {
				List pathSegments = uri.getPathSegments();
				String id = (String) pathSegments.get(1);
				StringBuilder whereClause = new StringBuilder();
				// Builds e.g. "ROWID=5 AND (phone=?)" when the caller also passed a selection.
				whereClause.append("ROWID=").append(id);
				if (!TextUtils.isEmpty(selection))
					whereClause.append(" AND (").append(selection).append(")");
				count = db.delete(provider.getTableName(), whereClause
						.toString(), selectionArgs);
			} else {
				count = db.delete(provider.getTableName(), selection,
						selectionArgs);
			}
		// Notifies on every delete, but afterDelete runs only when at least one row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		if (count > 0)
			provider.afterDelete(getContext(), db, uri);
		return count;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String selectionArgs[]) {
		int count = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		BaseDataProvider provider = tableRouter.resolve(getContext(), uri);
		// As with delete, a negative count from the handler selects the generic update.
		count = provider.update(getContext(), db, uri, values, selection,
				selectionArgs);
		if (count < 0)
			if (isIdUri(uri)) {
				List pathSegments = uri.getPathSegments();
				String id = (String) pathSegments.get(1);
				StringBuilder whereClause = new StringBuilder();
				whereClause.append("ROWID=").append(id);
				if (!TextUtils.isEmpty(selection))
					whereClause.append(" AND (").append(selection).append(")");
				count = db.update(provider.getTableName(), values, whereClause
						.toString(), selectionArgs);
			} else {
				count = db.update(provider.getTableName(), values, selection,
						selectionArgs);
			}
		// Update notifies observers only for cacheable handlers, unlike delete.
		if (provider.isCacheable())
			getContext().getContentResolver().notifyChange(uri, null);
		if (count > 0)
			provider.afterUpdate(getContext(), db, uri, values);
		return count;
	}

	public ContentProviderResult[] applyBatch(ArrayList operations)
    throws OperationApplicationException
	{
		
		ContentProviderResult results[] = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Runs the default per-operation dispatch inside one transaction, so the batch commits as
		// a whole or rolls back if any operation throws.
		db.beginTransaction();
		try {
			results = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}
}
