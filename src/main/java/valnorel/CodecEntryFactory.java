package valnorel;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes codec rows: from a row of a codec table (the row id column is given, since each table names
 * it differently) and from a parcel.
 */
public class CodecEntryFactory implements Parcelable.Creator<CodecEntry> {

	/** The entry in the cursor's current row. */
	public CodecEntry fromCursor(Cursor cursor, String idColumn) {
		CodecEntry entry = new CodecEntryImpl(this);
		entry.id = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn));
		int accountColumn = cursor.getColumnIndex("account_id");
		entry.accountId = accountColumn < 0 ? -1 : cursor.getInt(accountColumn);
		entry.codecId = cursor.getInt(cursor.getColumnIndexOrThrow("codec_conf_id"));
		entry.order = cursor.getInt(cursor.getColumnIndexOrThrow("codec_order"));
		entry.enabled = cursor.getInt(cursor.getColumnIndexOrThrow("is_enabled")) == 1;
		entry.active = cursor.getInt(cursor.getColumnIndexOrThrow("is_active")) == 1;
		entry.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		entry.enumName = cursor.getString(cursor.getColumnIndexOrThrow("enum_name"));
		return entry;
	}

	@Override
	public CodecEntry createFromParcel(Parcel in) {
		CodecEntry entry = new CodecEntryImpl(this);
		entry.id = in.readInt();
		entry.accountId = in.readInt();
		entry.codecId = in.readInt();
		entry.order = in.readInt();
		entry.enabled = in.readInt() == 1;
		entry.active = in.readInt() == 1;
		entry.name = in.readString();
		entry.enumName = in.readString();
		return entry;
	}

	@Override
	public CodecEntry[] newArray(int size) {
		return new CodecEntry[size];
	}
}
