/*
 * STAND-IN for the Android system call log provider (CallLog.Calls, authority "call_log"), which
 * Robolectric lacks. It is the host's, not the app's: tests and the launch class register it. It
 * keeps the rows it is given in SQLite (in memory) with the columns the app queries and answers
 * queries, updates and deletes on content://call_log/calls and content://call_log/calls/<id>.
 */
package com.valnorel.android.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

public class CallLogProvider extends ContentProvider {

	private static final int CALLS = 1;
	private static final int CALL_ID = 2;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI(CallLog.AUTHORITY, "calls", CALLS);
		matcher.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null name makes SQLiteOpenHelper keep the database in memory, so rows last only as
		// long as this provider instance. The platform call log keeps its rows in a database file
		// across restarts.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (" + Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Calls.NUMBER + " TEXT, " + Calls.DATE + " INTEGER, " + Calls.DURATION + " INTEGER, "
						+ Calls.TYPE + " INTEGER, " + Calls.NEW + " INTEGER, " + Calls.IS_READ + " INTEGER, "
						+ Calls.CACHED_NAME + " TEXT, " + Calls.CACHED_NUMBER_TYPE + " INTEGER, "
						+ Calls.CACHED_NUMBER_LABEL + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The selection, narrowed to one row for a calls/<id> URI. */
	private static String where(Uri uri, String selection) {
		switch (matcher.match(uri)) {
			case CALLS:
				return selection;
			case CALL_ID:
				String byId = Calls._ID + " = " + ContentUris.parseId(uri);
				return selection == null ? byId : "(" + selection + ") AND " + byId;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query("calls", projection, where(uri, selection),
				selectionArgs, null, null, sortOrder == null ? Calls.DEFAULT_SORT_ORDER : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), Calls.CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return matcher.match(uri) == CALL_ID ? "vnd.android.cursor.item/calls" : "vnd.android.cursor.dir/calls";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (matcher.match(uri) != CALLS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(Calls.NEW)) {
			row.put(Calls.NEW, 1);
		}
		long id = helper.getWritableDatabase().insert("calls", null, row);
		getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		return ContentUris.withAppendedId(Calls.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update("calls", values, where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		}
		return count;
	}
}
