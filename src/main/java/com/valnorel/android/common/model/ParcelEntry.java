package com.valnorel.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import valnorel.CodecEntry;

/**
 * An account's codec list as one parcel, so the account editor and the codec screen can hand it
 * to each other in an intent extra.
 */
public class ParcelEntry implements Parcelable {

	public static final Parcelable.Creator<ParcelEntry> CREATOR = new Parcelable.Creator<ParcelEntry>() {
		@Override
		public ParcelEntry createFromParcel(Parcel in) {
			ArrayList entries = new ArrayList();
			in.readTypedList(entries, CodecEntry.CREATOR);
			return new ParcelEntry(entries);
		}

		@Override
		public ParcelEntry[] newArray(int size) {
			return new ParcelEntry[size];
		}
	};

	private final ArrayList entries;

	public ParcelEntry(ArrayList entries) {
		this.entries = entries;
	}

	/** The codec entries, in the order they were handed over. */
	public ArrayList getEntries() {
		return entries;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList((ArrayList<CodecEntry>) entries);
	}
}
