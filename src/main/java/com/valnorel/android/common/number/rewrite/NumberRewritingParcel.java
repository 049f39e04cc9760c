/*
 * Flattens an AccountNumberRewriting into eight parcel values, then rebuilds a fresh object from
 * them in createFromParcel, so each side holds its own instance.
 */
package com.valnorel.android.common.number.rewrite;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.AccountNumberRewriting;

/**
 * An account's number rewriting as a parcel, so the account editor and the number rewriting
 * screen can hand it to each other in the number_parcel extra.
 */
public class NumberRewritingParcel implements Parcelable {

	public static final Parcelable.Creator<NumberRewritingParcel> CREATOR = new Parcelable.Creator<NumberRewritingParcel>() {
		@Override
		public NumberRewritingParcel createFromParcel(Parcel in) {
			// Reads must come in exactly the order writeToParcel writes: account id, strip flag,
			// characters, rewriting flag, country, prefix, mode, strict flag; any shift makes
			// every later read take the wrong value.
			AccountNumberRewriting rewriting = new AccountNumberRewriting();
			rewriting.setAccountId(in.readInt());
			// Booleans travel as ints, 1 for true and 0 for false, and any value other than 1
			// reads back as false.
			rewriting.setStripDialCharactersEnabled(in.readInt() == 1);
			rewriting.setCharactersToStrip(in.readString());
			rewriting.setNumberRewritingEnabled(in.readInt() == 1);
			rewriting.setNumberRewritingCountry(in.readString());
			rewriting.setNumberRewritingPrefix(in.readString());
			rewriting.setMode(in.readInt());
			rewriting.setStrict(in.readInt() == 1);
			return new NumberRewritingParcel(rewriting);
		}

		@Override
		public NumberRewritingParcel[] newArray(int size) {
			return new NumberRewritingParcel[size];
		}
	};

	private final AccountNumberRewriting numberRewriting;

	public NumberRewritingParcel(AccountNumberRewriting numberRewriting) {
		this.numberRewriting = numberRewriting;
	}

	public AccountNumberRewriting getNumberRewriting() {
		return numberRewriting;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(numberRewriting.getAccountId());
		out.writeInt(numberRewriting.isStripDialCharactersEnabled() ? 1 : 0);
		// writeString accepts null and readString gives null back, so unset strings survive the
		// round trip.
		out.writeString(numberRewriting.getCharactersToStrip());
		out.writeInt(numberRewriting.isNumberRewritingEnabled() ? 1 : 0);
		out.writeString(numberRewriting.getNumberRewritingCountry());
		out.writeString(numberRewriting.getNumberRewritingPrefix());
		out.writeInt(numberRewriting.getNumberRewritingMode());
		out.writeInt(numberRewriting.isNumberRewritingStrict() ? 1 : 0);
	}
}
