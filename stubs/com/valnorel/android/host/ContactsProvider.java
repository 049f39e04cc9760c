/*
 * STAND-IN for the Android system contacts provider (ContactsContract, authority
 * "com.android.contacts"), which Robolectric lacks. It is the host's, not the app's: tests and the
 * launch class register it. It keeps contacts and their phone numbers in SQLite (in memory) and
 * answers the views the app queries: Contacts (content://com.android.contacts/contacts[/<id>]:
 * _id, display_name), Phone (.../data/phones[/<id>]: _id, contact_id, display_name, data1 = number,
 * data2 = type, data3 = label) and PhoneLookup (.../phone_lookup/<number>: the contact's _id,
 * display_name, type, label and the stored number, matched as the platform does, by
 * PhoneNumberUtils.compare). Rows are added by insert on the Contacts and Phone URIs.
 */
package com.valnorel.android.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int PHONES = 3;
	private static final int PHONE_ID = 4;
	private static final int PHONE_LOOKUP = 5;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT_ID);
		matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		matcher.addURI(ContactsContract.AUTHORITY, "data/phones/#", PHONE_ID);
		matcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
	}

	private static final String CONTACTS_VIEW = "(SELECT _id, display_name FROM contacts)";
	private static final String PHONES_VIEW = "(SELECT p._id AS " + Phone._ID + ", p.contact_id AS "
			+ Phone.CONTACT_ID + ", c.display_name AS " + Phone.DISPLAY_NAME + ", p.number AS " + Phone.NUMBER
			+ ", p.type AS " + Phone.TYPE + ", p.label AS " + Phone.LABEL
			+ " FROM phones p JOIN contacts c ON c._id = p.contact_id)";
	private static final String LOOKUP_VIEW = "(SELECT c._id AS " + PhoneLookup._ID + ", c.display_name AS "
			+ PhoneLookup.DISPLAY_NAME + ", p.type AS " + PhoneLookup.TYPE + ", p.label AS " + PhoneLookup.LABEL
			+ ", p.number AS " + PhoneLookup.NUMBER + " FROM phones p JOIN contacts c ON c._id = p.contact_id)";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null name keeps these tables in memory, so contacts last only as long as this provider
		// instance. The platform provider stores them in a database file.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
						+ "number TEXT, type INTEGER, label TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String and(String selection, String clause) {
		return selection == null ? clause : "(" + selection + ") AND " + clause;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor;
		switch (matcher.match(uri)) {
			case CONTACTS:
				cursor = db.query(CONTACTS_VIEW, projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case CONTACT_ID:
				cursor = db.query(CONTACTS_VIEW, projection, and(selection, "_id = " + ContentUris.parseId(uri)),
						selectionArgs, null, null, sortOrder);
				break;
			case PHONES:
				cursor = db.query(PHONES_VIEW, projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case PHONE_ID:
				cursor = db.query(PHONES_VIEW, projection, and(selection, "_id = " + ContentUris.parseId(uri)),
						selectionArgs, null, null, sortOrder);
				break;
			case PHONE_LOOKUP:
				cursor = lookup(db, uri.getLastPathSegment(), projection, selection, selectionArgs, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), Contacts.CONTENT_URI);
		return cursor;
	}

	/** The rows of the lookup view whose stored number is the same phone number as the one asked for. */
	private static Cursor lookup(SQLiteDatabase db, String number, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor all = db.query(LOOKUP_VIEW, null, selection, selectionArgs, null, null, sortOrder);
		String[] columns = projection != null ? projection : all.getColumnNames();
		MatrixCursor result = new MatrixCursor(columns);
		int numberColumn = all.getColumnIndexOrThrow(PhoneLookup.NUMBER);
		while (all.moveToNext()) {
			if (!PhoneNumberUtils.compare(all.getString(numberColumn), number)) {
				continue;
			}
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				int index = all.getColumnIndexOrThrow(columns[i]);
				row[i] = all.getType(index) == Cursor.FIELD_TYPE_INTEGER ? (Object) all.getLong(index) : all.getString(index);
			}
			result.addRow(row);
		}
		all.close();
		return result;
	}

	@Override
	public String getType(Uri uri) {
		switch (matcher.match(uri)) {
			case CONTACT_ID:
				return Contacts.CONTENT_ITEM_TYPE;
			case PHONE_ID:
				return Phone.CONTENT_ITEM_TYPE;
			case PHONES:
				return Phone.CONTENT_TYPE;
			default:
				return Contacts.CONTENT_TYPE;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Uri result;
		switch (matcher.match(uri)) {
			case CONTACTS: {
				ContentValues row = new ContentValues();
				// This stub creates a contact row directly from the display name. The platform
				// provider builds contacts from raw contacts and rejects inserts on the Contacts
				// URI.
				row.put("display_name", values.getAsString(Contacts.DISPLAY_NAME));
				result = ContentUris.withAppendedId(Contacts.CONTENT_URI, db.insert("contacts", null, row));
				break;
			}
			case PHONES: {
				ContentValues row = new ContentValues();
				row.put("contact_id", values.getAsLong(Phone.CONTACT_ID));
				row.put("number", values.getAsString(Phone.NUMBER));
				row.put("type", values.getAsInteger(Phone.TYPE));
				row.put("label", values.getAsString(Phone.LABEL));
				result = ContentUris.withAppendedId(Phone.CONTENT_URI, db.insert("phones", null, row));
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// This stub always throws. The platform provider updates the rows the URI and selection
		// match.
		throw new UnsupportedOperationException("The stand-in contacts are added, not edited");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This stub always throws. The platform provider deletes the rows the URI and selection
		// match.
		throw new UnsupportedOperationException("The stand-in contacts are added, not removed");
	}
}
