package valnorel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an account's codec table (account_codec or account_video_codec): the codec, the row
 * id, the account and the codec's names. Entries sort by their order and travel between the
 * account editor and the codec screen as parcels.
 */
public abstract class CodecEntry extends Codec implements Comparable<CodecEntry>, Parcelable {

	public static final CodecEntryFactory CREATOR = new CodecEntryFactory();

	/** The row id; 0 for an entry not stored yet. */
	public int id;
	/** The account the row belongs to; -1 while the account is not stored yet. */
	public int accountId;
	public String name;
	public String enumName;
	/** Whether the codec is available at all; only available codecs can be enabled. */
	public boolean active;

	@Override
	public int compareTo(CodecEntry other) {
		return Integer.compare(order, other.order);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(accountId);
		out.writeInt(codecId);
		out.writeInt(order);
		out.writeInt(enabled ? 1 : 0);
		out.writeInt(active ? 1 : 0);
		out.writeString(name);
		out.writeString(enumName);
	}

	@Override
	public String toString() {
		return name;
	}
}
