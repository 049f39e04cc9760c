/*
 * Shows the device call log as a list and lets the user call, message, view or remove entries.
 * onResume starts an asynchronous query through CallLogQueryHandler whose cursor feeds
 * CallLogAdapter, and also marks new missed calls as read. A long press builds a per-row action
 * menu in populateContextMenu, either into the native ContextMenu or into the menuItems list shown
 * by a SelectionDialog, depending on DeviceUtils.useNativeContextMenu(). Chosen actions come back
 * through onContextItemSelected or the static handleContextMenuItem, and both act on the adapter
 * cursor row at the chosen position. Releasing the call key dials the selected entry, and holding
 * it launches a voice command.
 */
package com.valnorel.android.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valnorel.ContactEntry;
import valnorel.DeviceUtils;
import valnorel.SelectableItem;
import valnorel.ConversationFactory;
import valnorel.StatusManager;
import valnorel.CallUtils;
import valnorel.OnPopupItemClickListener;
import valnorel.ContextMenuAdapter;
import valnorel.ClearCallLogYesListener;
import valnorel.ClearCallLogNoListener;
import valnorel.BaseListActivity;
import valnorel.AppLog;
import valnorel.DialogFactory;
import valnorel.CallLogQueryHandler;
import valnorel.CallLogAdapter;
import valnorel.SelectionDialog;

/**
 * Displays a list of call log entries.
 */
public class RecentCallsListActivity extends BaseListActivity implements View.OnCreateContextMenuListener, AdapterView.OnItemLongClickListener {

    // Menu item ids
    private static final int MENU_START_INTENT = 0;
    /**
     * Ids shared by the native context menu and the SelectableItem popup, so both paths dispatch
     * on the same values; the popup header uses -1, which matches none of them.
     */
    private static final int MENU_REMOVE_FROM_LIST = 1;
    private static final int MENU_DELETE_ALL = 2;
    private static final int MENU_CONTACTS = 3;
    private static final int MENU_CALL_NUMBER = 4;
    private static final int MENU_MESSAGE_NUMBER = 5;
    private static final int MENU_ALTERNATE_CALL = 6;

    // Query handler tokens
    private static final int QUERY_CALLLOG_TOKEN = 53;
    /**
     * Kept apart from the query token so that cancelOperation in startCallLogQuery cancels only
     * pending queries, never the missed-call update.
     */
    private static final int UPDATE_TOKEN = 54;

    /**
     * Its cursor is the source for every position-based action in this class, so positions passed
     * around always refer to rows of this adapter's current cursor.
     */
    public CallLogAdapter adapter;

	private CallLogQueryHandler queryHandler;

	/**
	 * Column order matters: other methods read the adapter cursor by index, with 0 as the row id,
	 * 1 as the number and 4 as the call type.
	 */
	static final String[] callLogProjection =
		new String[] {
			Calls._ID,
			Calls.NUMBER,
			Calls.DATE,
			Calls.DURATION,
			Calls.TYPE,
			Calls.CACHED_NAME,
			Calls.CACHED_NUMBER_TYPE,
			Calls.CACHED_NUMBER_LABEL};

	/** For obtaining display name */
	public static final String[] phoneLookupProjection =
		new String[] {
			PhoneLookup._ID,
			PhoneLookup.DISPLAY_NAME,
			PhoneLookup.TYPE,
			PhoneLookup.LABEL,
			PhoneLookup.NUMBER};

	private static final String[] contactProjection =
		new String[] {
			Contacts._ID,
			Contacts.DISPLAY_NAME,
			"data2",
			"data3"};

    public static String[] getContactProjection() {
        return contactProjection;
    }

	/**
	 * Shared by every call of formatPhoneNumber and reused rather than reallocated; its content is
	 * overwritten on the next call.
	 */
	private static final SpannableStringBuilder formatBuffer = new SpannableStringBuilder();

	/**
	 * A value of -1 means not yet computed; formatPhoneNumber fills it from the default locale on
	 * first use, and onCreate resets it so that a new instance computes it again.
	 */
	private static int formatType = -1;

    private ContextMenu contextMenu;
    private List<SelectableItem> menuItems;

    /**
     * Returns "" for null or empty input; otherwise it copies the number into the shared buffer,
     * formats it in place with the cached locale format type and returns a String copy of the
     * result.
     */
    public static String formatPhoneNumber(String number) {
		if (TextUtils.isEmpty(number))
			return "";

		if (formatType == -1)
			formatType = PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault());

		formatBuffer.clear();
		formatBuffer.append(number);
		PhoneNumberUtils.formatNumber(formatBuffer, formatType);

		return formatBuffer.toString();
	}

    /**
     * Static entry point that restarts the call log query on the given activity, replacing any
     * query that is still pending.
     */
    public static void requestCallLogRefresh(RecentCallsListActivity pActivity) {
        pActivity.startCallLogQuery();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.recent_calls);
        setDefaultKeyMode(DEFAULT_KEYS_DIALER);

        adapter = new CallLogAdapter(this);
        ListView listView = getListView();
        // With native menus the list raises onCreateContextMenu; otherwise long presses go to
        // onItemLongClick, which shows a SelectionDialog instead.
        if (DeviceUtils.useNativeContextMenu()) {
            listView.setOnCreateContextMenuListener(this);
        } else {
            listView.setOnItemLongClickListener(this);
        }
        setListAdapter(adapter);

        queryHandler = new CallLogQueryHandler(this);

        // Forces formatPhoneNumber to read the locale format type again for this instance.
        formatType = -1;

        // When the call log is unavailable, the empty view shows that message instead of a plain
        // empty list.
        if (!ValnorelApp.getInstance().isCallLogAvailable()) {
            TextView emptyView = (TextView) getListView().getEmptyView();
            emptyView.setText(R.string.call_log_db_doesnt_exist);
        }
    }

    @Override
    protected void onResume() {
        // Drops the adapter's cached data before the new query runs.
        if (adapter != null) {
            adapter.clearCache();
        }
        StatusManager.getInstance().refresh();
		startCallLogQuery();

		// Only when the call log is available: an asynchronous update sets the new flag to 0 on
		// every missed-call row that still has it set. It uses the update token, so a new query
		// does not cancel it.
		if (ValnorelApp.getInstance().isCallLogAvailable()) {
			// Clear the "new" flag on missed calls
			final StringBuilder update_sb = new StringBuilder(Calls.TYPE)
					.append("=")
					.append(Calls.MISSED_TYPE)
					.append(" AND ")
					.append(Calls.NEW)
					.append("=1");
			final ContentValues read = new ContentValues(1);
			read.put(Calls.NEW, "0"); // mark as read
			queryHandler.startUpdate(UPDATE_TOKEN, null,
					Calls.CONTENT_URI, read,
					update_sb.toString(), null);
		}

        super.onResume();
        // Cleared after super.onResume(), which drops any cursor the adapter still held as
        // pending.
        adapter.pendingCursor = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the adapter each time the activity leaves the foreground; onResume starts a
        // fresh query.
        adapter.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();

        // The cursor is closed after the adapter is released, and only if it is still open, so it
        // is never closed twice here.
        Cursor cursor = adapter.getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			StatusManager.getInstance().refresh();
		}
	}

	private void startCallLogQuery() {
		// Marks the adapter as loading, then cancels any query with the same token that is still
		// queued, so only the latest result reaches the adapter. Rows come back in the provider's
		// default call log sort order.
		adapter.setLoading(true);

        queryHandler.cancelOperation(QUERY_CALLLOG_TOKEN);

		queryHandler.startQuery(QUERY_CALLLOG_TOKEN, null,
				Calls.CONTENT_URI, callLogProjection, null, null, Calls.DEFAULT_SORT_ORDER);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DELETE_ALL, 0, R.string.recentCalls_deleteAll)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Clearing the whole log needs confirmation. The dialog cannot be cancelled, so it is
            // closed only through the yes or the no listener.
            case MENU_DELETE_ALL:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.clear_call_log_title);
                builder.setMessage(getString(R.string.clear_call_log_msg));
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.yes), new ClearCallLogYesListener(this));
                builder.setNegativeButton(getString(R.string.no), new ClearCallLogNoListener(this));

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            }

            case MENU_CONTACTS:
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, android.provider.ContactsContract.Contacts.CONTENT_URI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		switch (keyCode) {

			case KeyEvent.KEYCODE_CALL:
				// A long press is detected by comparing the time since the key went down with the
				// system long-press timeout. If no activity handles the voice command, the error
				// is ignored, but the key still counts as handled. Shorter presses fall through,
				// so onKeyUp can dial.
				if (SystemClock.uptimeMillis() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
					// Launch voice dialer
					Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);

					} catch (final ActivityNotFoundException e) {
						// ignore it
					}
					handled = true;
					break;
				}
				// not a long press: fall through to the default handling

            default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;

		switch (keyCode) {
            // Releasing the call key dials the selected row, or the first row when nothing is
            // selected (position -1 becomes 0). The key is always reported as handled, even with
            // no cursor or a number that cannot be dialed.
            case KeyEvent.KEYCODE_CALL:
			{
                final ListView lv = getListView();
                int position = lv.getSelectedItemPosition();
                if (position < 0)
                    position = 0;

                Cursor cursor = adapter.getCursor();
                if (cursor != null && cursor.moveToPosition(position)) {
                    String number = cursor.getString(1);
                    if (CallUtils.isDialable(number)) {
                        int callType = cursor.getInt(4);

                        // If the number is not in E.164 form, try to find
                        // a fuller number for it among the contacts
                        if (!number.startsWith("+")) {
                            if (callType == Calls.INCOMING_TYPE || callType == Calls.MISSED_TYPE) {
                                number = resolveContactNumber(number);
                            }
                        }

                        // canDial(true) gates the dial. When it refuses, nothing is started, but
                        // the key still counts as handled. The intent opens in a new task that is
                        // kept out of recents.
                        if (CallUtils.canDial(true)) {
                            Intent intent = CallUtils.createDialIntent(number);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);

                            CallUtils.logDialEvent("A Call Category", "A Dial Event", "A Dial from Call Log");
                        }
                    }
                }

				handled = true;
                break;
            }
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }

        return handled;
    }

	/**
	 * Tries the adapter's contact cache first and falls back to a PhoneLookup query; any exception
	 * from the lookup leaves the result unset. The value found replaces the number only when it is
	 * non-empty and either starts with a plus or is longer than the number. For example, 5551234
	 * with a stored +15551234 gives +15551234; in every other case the number is returned
	 * unchanged.
	 */
	private String resolveContactNumber(String number) {
		String storedNumber = null;
		ContactEntry contact = adapter.contactCache.get(number);
		if (contact != null && contact != ContactEntry.UNKNOWN)
			storedNumber = contact.storedNumber;

		else {
			// Not cached, look it up
			ContentResolver cr = getContentResolver();
			try {
				Cursor lookupCursor = cr.query(
						Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number),
						phoneLookupProjection, null, null, null);

				if (lookupCursor != null) {
					if (lookupCursor.moveToFirst())
						storedNumber = lookupCursor.getString(4);
					lookupCursor.close();
				}

			} catch (Exception e) {
				// Do nothing
			}
		}

		if (!TextUtils.isEmpty(storedNumber)
                && (storedNumber.startsWith("+") || (storedNumber.length() > number.length())))
			return storedNumber;

		return number;
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Opens the detail screen for the tapped row by appending the row id reported by the list
        // to the call log content URI.
        Intent intent = new Intent(this, com.valnorel.android.ui.CallDetailActivity.class);
        intent.setData(ContentUris.withAppendedId(Calls.CONTENT_URI, id));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A new list is made for each long press, since populateContextMenu only appends to it.
        // The list is then handed to ContextMenuAdapter for the popup, and item clicks go
        // to OnPopupItemClickListener.
        menuItems = new ArrayList<SelectableItem>();
        populateContextMenu(position);

        SelectionDialog dialog = DialogFactory.createDialog(this, view, new ContextMenuAdapter(this, menuItems));
        dialog.setOnItemClickListener(new OnPopupItemClickListener(this, dialog));
        dialog.show();
        dialog.getListView().setDividerHeight(0); //no dividers

        return true;
    }

	//
	// Context Menu
	//

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {
        // A menu info of any other type is logged, and no menu items are added.
        AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
        } catch (ClassCastException e) {
            AppLog.debug("RecentCallsList", "bad menuInfoIn", e);
            return;
        }

        // Stored before populateContextMenu runs, because that method writes into this field on
        // the native path.
        this.contextMenu = menu;
        populateContextMenu(menuInfo.position);
    }

    /**
     * Reads the number from column 1 of the row and builds entries in this order: header (contact
     * name or display number), call, view contact, edit before call, add contact, remove. Each
     * entry goes into the native menu or becomes a SelectableItem carrying the row position, so
     * the chosen action can find the row later; the header item uses id -1.
     */
    private void populateContextMenu(int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        String number = cursor.getString(1);

        Uri numberUri;
        String displayNumber;

        // The values -1, -2 and -3 are mapped to the unknown, private and payphone labels and get
        // no tel URI, so every number-based action is left out for them.
        if (number.equals("-1")) {
            numberUri = null;
            displayNumber = getString(R.string.unknown);

        } else if (number.equals("-2")) {
            numberUri = null;
            displayNumber = getString(R.string.private_num);

        } else if (number.equals("-3")) {
            numberUri = null;
            displayNumber = getString(R.string.payphone);

        } else {
            numberUri = Uri.fromParts("tel", number, null);
            displayNumber = number;
        }

        ContactEntry contact = adapter.findContact(displayNumber);
        // A contact counts as known when it was found and is not the UNKNOWN marker. This decides
        // the header text and whether view contact or add contact is offered.
        boolean isKnownContact = contact != null && contact != ContactEntry.UNKNOWN;

        // header
        if (isKnownContact) {
            if (DeviceUtils.useNativeContextMenu()) {
                contextMenu.setHeaderTitle(contact.name);
            } else {
                SelectableItem item = new SelectableItem(-1, contact.name, null, position);
                menuItems.add(item);
            }
        } else {
            if (DeviceUtils.useNativeContextMenu()) {
                contextMenu.setHeaderTitle(displayNumber);
            } else {
                SelectableItem item = new SelectableItem(-1, displayNumber, null, position);
                menuItems.add(item);
            }
        }

        // Add only if there's a number available
        if (numberUri != null) {
            if (DeviceUtils.useNativeContextMenu()) {
			    contextMenu.add(0, MENU_CALL_NUMBER, 0, getResources().getString(R.string.recentCalls_callNumber, displayNumber));
            } else {
                SelectableItem item = new SelectableItem(MENU_CALL_NUMBER, getResources().getString(R.string.recentCalls_callNumber, displayNumber), null, position);
                menuItems.add(item);
            }
        }

		// Add only if it's a known contact
		if (isKnownContact) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.contactId));
			if (DeviceUtils.useNativeContextMenu()) {
			    contextMenu.add(0, MENU_START_INTENT, 0, R.string.menu_viewContact).setIntent(intent);
            } else {
                SelectableItem item = new SelectableItem(MENU_START_INTENT, getResources().getString(R.string.menu_viewContact), intent, position);
                menuItems.add(item);
            }
		}

        // Add only if there's a number available
		if (numberUri != null) {
			// The number rides with the intent and reaches the dialer only when this entry is chosen.
			Intent intent = new Intent("com.airtimesharing.android.app.action.DIALER_TAB").putExtra("number", number);
			if (DeviceUtils.useNativeContextMenu()) {
			    contextMenu.add(0, MENU_START_INTENT, 0, R.string.recentCalls_editNumberBeforeCall).setIntent(intent);
            } else {
                SelectableItem item = new SelectableItem(MENU_START_INTENT, getResources().getString(R.string.recentCalls_editNumberBeforeCall), intent, position);
                menuItems.add(item);
            }
		}

        // Add “Add Contact” option
		if (!isKnownContact && numberUri != null) {
			// Insert-or-edit for a contact item, with the raw number passed in the phone extra.
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType("vnd.android.cursor.item/contact");
			intent.putExtra("phone", number);
			if (DeviceUtils.useNativeContextMenu()) {
			    contextMenu.add(0, MENU_START_INTENT, 0, R.string.recentCalls_addToContact).setIntent(intent);
            } else {
                SelectableItem item = new SelectableItem(MENU_START_INTENT, getResources().getString(R.string.recentCalls_addToContact), intent, position);
                menuItems.add(item);
            }
		}

        // Remove is offered for every row, including the special values.
        if (DeviceUtils.useNativeContextMenu()) {
            contextMenu.add(0, MENU_REMOVE_FROM_LIST, 0, R.string.recentCalls_removeFromRecentList);
        } else {
            SelectableItem item = new SelectableItem(MENU_REMOVE_FROM_LIST, getResources().getString(R.string.recentCalls_removeFromRecentList), null, position);
            menuItems.add(item);
        }
    }

    /**
     * Dispatches a popup selection by item id to the same per-position helpers that
     * onContextItemSelected uses. MENU_START_INTENT starts the intent stored on the item, and the
     * header id -1 matches no case, so it does nothing.
     */
    public static void handleContextMenuItem(RecentCallsListActivity pActivity, SelectableItem item) {
        switch (item.getItemId()) {
            case MENU_CALL_NUMBER:
                pActivity.dialCallLogEntry(item.getPosition());
                break;

            case MENU_MESSAGE_NUMBER:
                pActivity.messageCallLogEntry(item.getPosition());
                break;

            case MENU_ALTERNATE_CALL:
                pActivity.dialCallLogEntryAlternate(item.getPosition());
                break;

            case MENU_REMOVE_FROM_LIST:
                pActivity.deleteCallLogEntry(item.getPosition());
                break;

            case MENU_START_INTENT:
                pActivity.startActivity(item.getIntent());
                break;
        }
    }

    /**
     * Returns the list from the most recent long press; it is null before the first one.
     */
    public static List getMenuItems(RecentCallsListActivity pActivity) {
        return pActivity.menuItems;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
		// Nothing to save
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            AppLog.debug("RecentCallsList", "bad menuInfoIn", e);
            return false;
        }

        boolean handled = false;
        // Call and message actions return false when the helper refuses, and otherwise continue to
        // the superclass; remove always returns true. MENU_START_INTENT items are not handled here
        // and go to the superclass with their intent already set on the menu item.
        switch (item.getItemId()) {
            case MENU_CALL_NUMBER:
                handled = dialCallLogEntry(menuInfo.position);
                if (!handled)
                    return false;
                break;

            case MENU_MESSAGE_NUMBER:
                handled = messageCallLogEntry(menuInfo.position);
                if (!handled)
                    return false;
                break;

            case MENU_REMOVE_FROM_LIST:
                deleteCallLogEntry(menuInfo.position);
                return true;

            case MENU_ALTERNATE_CALL:
                handled = dialCallLogEntryAlternate(menuInfo.position);
                if (!handled)
                    return false;
                break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Moves the adapter cursor to the row and reads the number before checking canDial(true). A
     * refused dial returns false without starting anything; otherwise the dial intent is started
     * and logged.
     */
    private boolean dialCallLogEntry(int position) {
		Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
		String destNumber = cursor.getString(1);

        if (!CallUtils.canDial(true)) {
            return false;
        }

        Intent intent = CallUtils.createDialIntent(destNumber);
        startActivity(intent);

        CallUtils.logDialEvent("A Call Category", "A Dial Event", "A Dial from Call Log");

		return true;
	}

	/**
	 * Deletes the row by the _ID in column 0 through the content resolver, only when a cursor
	 * exists and the call log is available; this method does not query the list again.
	 */
	private void deleteCallLogEntry(int position) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && ValnorelApp.getInstance().isCallLogAvailable()) {
            cursor.moveToPosition(position);
            String id = cursor.getString(0);
            getContentResolver().delete(Calls.CONTENT_URI, Calls._ID+" = "+id, null);
        }
	}

	/**
	 * Looks up a conversation whose recipient equals the row's number, escaped as an SQL literal.
	 * If canDial(true) refuses, the cursor is closed and false is returned. With no match a new
	 * conversation is composed; otherwise column 0 of the first match is passed as the thread id.
	 * A null conversation cursor starts nothing but still returns true.
	 */
	private boolean messageCallLogEntry(int position) {
		Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
		String destNumber = cursor.getString(1);

		final ContentResolver resolver = getContentResolver();
		Cursor conversationCursor = resolver.query(ConversationFactory.CONVERSATION_URI,
				ConversationFactory.CONVERSATION_PROJECTION,
				"(recipient=  " + DatabaseUtils.sqlEscapeString(String.valueOf(destNumber)) + ")",
				null, null);

        if (!CallUtils.canDial(true)) {
            if (conversationCursor != null) {
                conversationCursor.close();
            }
            return false;
        }

		if (conversationCursor != null) {
			if (conversationCursor.getCount() == 0) {
				// start new chat
				Intent i = ComposeMessageActivity.createNewConversationIntent(this, destNumber);
				startActivity(i);

			} else {
				conversationCursor.moveToFirst();
				Intent i = ComposeMessageActivity.createIntent(this, conversationCursor.getLong(0));
				startActivity(i);
			}

			conversationCursor.close();
		}

		return true;
	}

    /**
     * Same steps as dialCallLogEntry, except that the intent comes from CallUtils.createVoipIntent
     * instead of the dial intent.
     */
    private boolean dialCallLogEntryAlternate(int position) {
		Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
		String destNumber = cursor.getString(1);

        if (!CallUtils.canDial(true)) {
            return false;
        }

		Intent intent = CallUtils.createVoipIntent(destNumber);
		startActivity(intent);

		CallUtils.logDialEvent("A Call Category", "A Dial Event", "A Dial from Call Log");

		return true;
	}
}
