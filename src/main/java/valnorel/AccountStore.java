package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's account database: the accounts (columns of AccountConfig.accountColumns), the codecs
 * the engine offers (general_codec, from CodecRepository), each account's audio and video codec
 * order, its number rewriting (number_prefix), the account each home-screen widget shows, and the
 * account table's insert trigger that gives a new account its codecs and number rewriting.
 */
public class AccountStore extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "accounts.db";
	private static final int DATABASE_VERSION = 1;

	/** Account columns that hold flags; the others hold text. */
	private static final List<String> FLAG_COLUMNS = Arrays.asList("use_specific_codec_setup",
			"is_active", "is_default", "enable_on_start", "use_rport_for_signaling",
			"use_rport_for_media", "use_zrtp", "use_srtp", "enable_presence", "enable_ipv6",
			"use_preconditions", "enable_user_reg_event", "enable_video_fmtp",
			"enable_push_notification");

	private static AccountStore instance;

	private final Context context;

	private AccountStore(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/** The store of the running application. */
	public static synchronized AccountStore getInstance() {
		ValnorelApp app = ValnorelApp.getInstance();
		if (instance == null || instance.context != app) {
			instance = new AccountStore(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder account = new StringBuilder("CREATE TABLE account (");
		for (String column : AccountConfig.accountColumns) {
			if (column.equals("account_id")) {
				account.append("account_id INTEGER PRIMARY KEY AUTOINCREMENT");
				continue;
			}
			account.append(", ").append(column)
					.append(FLAG_COLUMNS.contains(column) ? " INTEGER" : " TEXT");
			String defaultValue = columnDefault(column);
			if (defaultValue != null) {
				account.append(" DEFAULT ").append(defaultValue);
			}
		}
		db.execSQL(account.append(")").toString());

		db.execSQL("CREATE TABLE general_codec (codec_id INTEGER PRIMARY KEY, name TEXT,"
				+ " enum_name TEXT, codec_order INTEGER, is_enabled INTEGER, is_active INTEGER,"
				+ " codec_conf_id INTEGER, codec_type TEXT)");
		for (String table : new String[] { "account_codec", "account_video_codec" }) {
			db.execSQL("CREATE TABLE " + table
					+ " (account_codec_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,"
					+ " name TEXT, enum_name TEXT, codec_order INTEGER, is_active INTEGER,"
					+ " is_enabled INTEGER, codec_conf_id INTEGER)");
		}
		db.execSQL("CREATE TABLE number_prefix (account_id INTEGER PRIMARY KEY,"
				+ " enable_strip_dial_characters INTEGER, characters_to_strip TEXT,"
				+ " enablen_number_rewriting INTEGER, number_routing_country TEXT,"
				+ " number_rewriting_prefix TEXT)");
		db.execSQL("CREATE TABLE widget (widget_id INTEGER PRIMARY KEY, account_id INTEGER)");
		db.execSQL(AccountConfig.accountTriggerSql);

		for (ContentValues codec : CodecColumns.getCodecs()) {
			db.insert("general_codec", null, codec);
		}
	}

	/** Column defaults of a new account: SIP's default transport, DTMF mode and keep-alive. */
	private static String columnDefault(String column) {
		switch (column) {
			case "use_specific_codec_setup":
			case "is_active":
			case "enable_on_start":
				return "1";
			case "transport_type":
				return "'" + SipDefaults.defaultTransport + "'";
			case "dtmf_style":
				return "'" + SipDefaults.defaultDtmfMode + "'";
			case "keep_alive_type":
				return "'" + SipDefaults.defaultKeepAliveType + "'";
			default:
				return FLAG_COLUMNS.contains(column) ? "0" : null;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAll(db);
		onCreate(db);
	}

	private static void dropAll(SQLiteDatabase db) {
		db.execSQL("DROP TRIGGER IF EXISTS account_insert_tgr");
		for (String table : new String[] { "account", "general_codec", "account_codec",
				"account_video_codec", "number_prefix", "widget" }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
	}

	/** Empties the store: every account and its rows go, the engine's codecs are set up afresh. */
	public synchronized void reset() {
		SQLiteDatabase db = getWritableDatabase();
		dropAll(db);
		onCreate(db);
	}

	// ---- accounts

	/** The accounts matching the given SQL condition (all for null), in the order they were added. */
	public synchronized List<AccountConfig> query(String where) {
		List<AccountConfig> accounts = new ArrayList<AccountConfig>();
		Cursor cursor = getReadableDatabase().query("account", AccountConfig.accountColumns, where,
				null, null, null, "account_id");
		try {
			while (cursor.moveToNext()) {
				AccountConfig account = new AccountConfig();
				account.updateFromCursor(cursor);
				accounts.add(withCodecsAndRewriting(account));
			}
		} finally {
			cursor.close();
		}
		return accounts;
	}

	public List<AccountConfig> getAccountList() {
		return query(null);
	}

	/** The account with the given id, or null. */
	public synchronized AccountConfig getAccount(long accountId) {
		Cursor cursor = getAccountCursor((int) accountId);
		return firstAccount(cursor);
	}

	/** The first account with the given name, or null. */
	public synchronized AccountConfig getAccountByName(String name) {
		Cursor cursor = getReadableDatabase().query("account", AccountConfig.accountColumns,
				"name = ?", new String[] { name }, null, null, "account_id", "1");
		return firstAccount(cursor);
	}

	/** The account on the cursor's first row, or null if it has no row; the cursor is closed. */
	private AccountConfig firstAccount(Cursor cursor) {
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			AccountConfig account = new AccountConfig();
			account.updateFromCursor(cursor);
			return withCodecsAndRewriting(account);
		} finally {
			cursor.close();
		}
	}

	/** Gives a loaded account its codecs and number rewriting, which the engine takes with it. */
	private AccountConfig withCodecsAndRewriting(AccountConfig account) {
		account.setCodecList(getAccountCodecs(account.getAccountId()));
		account.setNumberRewritingConfig(getNumberRewriting(account.getAccountId()));
		return account;
	}

	/** The account's row, the cursor on it (empty if there is none); the caller closes it. */
	public synchronized Cursor getAccountCursor(int accountId) {
		Cursor cursor = getReadableDatabase().query("account", AccountConfig.accountColumns,
				"account_id = ?", new String[] { String.valueOf(accountId) }, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/** The id of the row last inserted into the given table, or -1 if none ever was. */
	public synchronized long getLastInsertedId(String table) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT seq FROM sqlite_sequence WHERE name = ?", new String[] { table });
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Stores a new account; the trigger gives it the engine's codecs and the default number
	 * rewriting. Returns its id, or -1 if it could not be stored.
	 */
	public synchronized long insertAccount(AccountConfig account) {
		return getWritableDatabase().insert("account", null, account.toContentValues());
	}

	public synchronized int updateAccount(AccountConfig account) {
		return getWritableDatabase().update("account", account.toContentValues(),
				"account_id = ?", idArgs(account.getAccountId()));
	}

	public synchronized void deleteAccount(AccountConfig account) {
		getWritableDatabase().delete("account", "account_id = ?", idArgs(account.getAccountId()));
	}

	/** Removes the account's number rewriting. */
	public synchronized void deleteAccountData(int accountId) {
		getWritableDatabase().delete("number_prefix", "account_id = ?", idArgs(accountId));
	}

	public synchronized void deleteAccountCodecs(int accountId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("account_codec", "account_id = ?", idArgs(accountId));
		db.delete("account_video_codec", "account_id = ?", idArgs(accountId));
	}

	/** Removes what is kept for the account outside its row: the widgets showing it. */
	public synchronized void deleteAccountSettings(int accountId) {
		getWritableDatabase().delete("widget", "account_id = ?", idArgs(accountId));
	}

	/** Marks the account active or not (the engine registers only active accounts). */
	public synchronized void setAccountActive(int accountId, boolean active) {
		ContentValues values = new ContentValues();
		values.put("is_active", active ? 1 : 0);
		getWritableDatabase().update("account", values, "account_id = ?", idArgs(accountId));
	}

	/** Makes the account the one calls go out from; the others lose the mark. */
	public synchronized void setDefaultAccount(int accountId) {
		getWritableDatabase().execSQL(
				"UPDATE account SET is_default = CASE WHEN account_id = ? THEN 1 ELSE 0 END",
				new Object[] { accountId });
	}

	// ---- codecs

	/**
	 * The id of the account's audio codec row at the given place, added if there is none. A new
	 * account already has a row at each place (copied by the insert trigger); the editor then
	 * overwrites it with updateCodec, so codecs chosen before the account was stored are not doubled.
	 */
	public synchronized int insertAccountCodec(int accountId, int order) {
		Cursor existing = getReadableDatabase().query("account_codec", new String[] { "account_codec_id" },
				"account_id = ? AND codec_order = ?", new String[] { String.valueOf(accountId),
						String.valueOf(order) }, null, null, null);
		try {
			if (existing.moveToFirst()) {
				return existing.getInt(0);
			}
		} finally {
			existing.close();
		}
		ContentValues values = new ContentValues();
		values.put("account_id", accountId);
		values.put("codec_order", order);
		return (int) getWritableDatabase().insert("account_codec", null, values);
	}

	/** Writes the entry into the row of the given table whose id column holds the entry's id. */
	public synchronized void updateCodec(CodecEntry codec, String table, String idColumn) {
		ContentValues values = new ContentValues();
		values.put("account_id", codec.accountId);
		values.put("codec_order", codec.order);
		values.put("is_enabled", codec.enabled ? 1 : 0);
		values.put("is_active", codec.active ? 1 : 0);
		values.put("codec_conf_id", codec.codecId);
		values.put("name", codec.name);
		values.put("enum_name", codec.enumName);
		getWritableDatabase().update(table, values, idColumn + " = ?", idArgs(codec.id));
	}

	/** The account's audio codecs in their order. */
	public List<Codec> getAccountCodecs(int accountId) {
		return readCodecs("account_codec", "account_id = ?", idArgs(accountId), "account_codec_id");
	}

	/** The account's video codecs in their order. */
	public List<Codec> getAccountVideoCodecs(int accountId) {
		return readCodecs("account_video_codec", "account_id = ?", idArgs(accountId), "account_codec_id");
	}

	/** The general codecs of the given type (audio_codec, video_codec) in their order; id column codec_id. */
	public List<Codec> getGeneralCodecs(String codecType) {
		return readCodecs("general_codec", "codec_type = ?", new String[] { codecType }, "codec_id");
	}

	/** Writes the order and on/off state of a general codec (which new accounts copy). */
	public synchronized void updateGeneralCodec(CodecEntry codec) {
		ContentValues values = new ContentValues();
		values.put("codec_order", codec.order);
		values.put("is_enabled", codec.enabled ? 1 : 0);
		getWritableDatabase().update("general_codec", values, "codec_id = ?", idArgs(codec.id));
	}

	/** The codecs of the table's rows that match the selection, in their order, each named by its id column. */
	private synchronized List<Codec> readCodecs(String table, String selection, String[] selectionArgs,
			String idColumn) {
		List<Codec> codecs = new ArrayList<Codec>();
		Cursor cursor = getReadableDatabase().query(table, null, selection,
				selectionArgs, null, null, "codec_order");
		try {
			CodecEntryFactory factory = new CodecEntryFactory();
			while (cursor.moveToNext()) {
				codecs.add(factory.fromCursor(cursor, idColumn));
			}
		} finally {
			cursor.close();
		}
		return codecs;
	}

	// ---- number rewriting

	/** The account's number rewriting; the defaults if none is stored. */
	public synchronized NumberRewritingConfig getNumberRewriting(int accountId) {
		NumberRewritingConfig rewriting = new NumberRewritingConfig();
		rewriting.setAccountId(accountId);
		Cursor cursor = getReadableDatabase().query("number_prefix", null, "account_id = ?",
				idArgs(accountId), null, null, null);
		try {
			if (cursor.moveToFirst()) {
				rewriting.setStripDialCharactersEnabled(cursor.getInt(
						cursor.getColumnIndexOrThrow("enable_strip_dial_characters")) == 1);
				rewriting.setCharactersToStrip(cursor.getString(
						cursor.getColumnIndexOrThrow("characters_to_strip")));
				rewriting.setNumberRewritingEnabled(cursor.getInt(
						cursor.getColumnIndexOrThrow("enablen_number_rewriting")) == 1);
				rewriting.setNumberRewritingCountry(cursor.getString(
						cursor.getColumnIndexOrThrow("number_routing_country")));
				rewriting.setNumberRewritingPrefix(cursor.getString(
						cursor.getColumnIndexOrThrow("number_rewriting_prefix")));
			}
		} finally {
			cursor.close();
		}
		return rewriting;
	}

	/** Stores the account's number rewriting in place of the one it has. */
	public synchronized void saveNumberRewriting(AccountNumberRewriting rewriting) {
		getWritableDatabase().insertWithOnConflict("number_prefix", null,
				numberRewritingValues(rewriting), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Stores the number rewriting of a new account, replacing the default row its trigger made. */
	public void insertNumberRewriting(AccountNumberRewriting rewriting) {
		saveNumberRewriting(rewriting);
	}

	private static ContentValues numberRewritingValues(AccountNumberRewriting rewriting) {
		ContentValues values = new ContentValues();
		values.put("account_id", rewriting.getAccountId());
		values.put("enable_strip_dial_characters", rewriting.isStripDialCharactersEnabled() ? 1 : 0);
		values.put("characters_to_strip", rewriting.getCharactersToStrip());
		values.put("enablen_number_rewriting", rewriting.isNumberRewritingEnabled() ? 1 : 0);
		values.put("number_routing_country", rewriting.getNumberRewritingCountry());
		values.put("number_rewriting_prefix", rewriting.getNumberRewritingPrefix());
		return values;
	}

	// ---- widgets

	/** Binds the home-screen widget to the account it shows. */
	public synchronized void setWidgetAccount(int widgetId, int accountId) {
		ContentValues values = new ContentValues();
		values.put("widget_id", widgetId);
		values.put("account_id", accountId);
		getWritableDatabase().insertWithOnConflict("widget", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The account the widget shows, or null. */
	public synchronized AccountConfig getWidgetAccount(int widgetId) {
		Cursor cursor = getReadableDatabase().query("widget", new String[] { "account_id" },
				"widget_id = ?", idArgs(widgetId), null, null, null);
		try {
			return cursor.moveToFirst() ? getAccount(cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteWidget(int widgetId) {
		getWritableDatabase().delete("widget", "widget_id = ?", idArgs(widgetId));
	}

	// ---- messages

	/** The chat thread was seen: its messages are read and its new-message count cleared. */
	public void onThreadRead(long threadId) {
		ConversationFactory.markAsRead(context, threadId);
		ConversationFactory.clearMessageCount(context, threadId);
	}

	private static String[] idArgs(long id) {
		return new String[] { String.valueOf(id) };
	}
}
