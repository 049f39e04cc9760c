/*
 * Shows the user's message threads in a list whose cursor comes from an asynchronous query that
 * reloadConversations starts through ConversationQueryHandler and ConversationFactory.
 * Long-pressing a row takes one of two paths, chosen by DeviceUtils.useNativeContextMenu(): a
 * native ContextMenu, or a SelectionDialog filled from menuItems. Both paths build their entries
 * in buildMenu and end in performMenuActionById with the row position. The static accessors let
 * the separate listener and runnable classes read and change this activity's private state, such
 * as refreshPending, the saved scroll position and the handlers. onStart registers for
 * conversation changes and starts a reload, and onStop unregisters and drops the cursor, so the
 * list is requeried every time the activity becomes visible.
 */
package com.valnorel.android.msg.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.SetUserPresenceActivity;
import com.valnorel.android.ui.ValnorelTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import valnorel.AppActionBar;
import valnorel.ActionBarLayoutParams;
import valnorel.SelectionDialog;
import valnorel.SearchQueryListener;
import valnorel.DeviceUtils;
import valnorel.SelectableItem;
import valnorel.Recipient;
import valnorel.RecipientSet;
import valnorel.ConversationFactory;
import valnorel.BaseQueryHandler;
import valnorel.ConversationItemClickListener;
import valnorel.ConversationListRefreshListener;
import valnorel.ConversationNotifyRunnable;
import valnorel.ConversationSearchListener;
import valnorel.ConversationSelectListener;
import valnorel.ConversationContextMenuListener;
import valnorel.ConversationKeyListener;
import valnorel.ConversationReloadRunnable;
import valnorel.DeleteThreadListener;
import valnorel.ConversationQueryHandler;
import valnorel.ConversationListAdapter;
import valnorel.ConversationListListener;
import valnorel.ConversationChangeNotifier;
import valnorel.ConversationChangeListener;
import valnorel.PresenceChangedEvent;
import valnorel.PresenceListener;
import valnorel.PresenceIconProvider;
import valnorel.NumberLookupService;
import valnorel.ContextMenuAdapter;
import valnorel.CallUtils;
import valnorel.BaseActionBarActivity;
import valnorel.DialogHelper;
import valnorel.DialogFactory;
import valnorel.FeatureFlags;
import valnorel.CompatMenuItem;
import valnorel.ViewUtils;

public class ConversationList extends BaseActionBarActivity implements AdapterView.OnItemLongClickListener, ConversationChangeListener, PresenceListener
{
    /**
     * Item ids shared by the native context menu and the dialog's SelectableItems;
     * performMenuActionById switches on them to pick the action.
     */
    private static final int MENU_DELETE = 0;
    private static final int MENU_VIEW = 1;
    private static final int MENU_VIEW_CONTACT = 2;
    private static final int MENU_ADD_TO_CONTACTS = 3;

    private ConversationQueryHandler queryHandler;
    private ListView listView;
    private ConversationListAdapter adapter;
    /**
     * Set to true in onStart just before the reload; other classes read it and clear it through
     * isRefreshPending and clearRefreshPending.
     */
    private boolean refreshPending;
    private SearchView searchView;
    private CompatMenuItem searchMenuItem;
    private CompatMenuItem presenceMenuItem;
    /**
     * A value of -1 means no scroll position has been recorded. onPause fills it, and
     * onSaveInstanceState and onCreate carry it across recreation of the activity together with
     * lastListOffset.
     */
    private int lastListPosition = -1;
    private int lastListOffset = 0;

    /**
     * Replaced with a fresh list on every long press in dialog mode, so entries from an earlier
     * row never carry over.
     */
    private List<SelectableItem> menuItems;
    /**
     * buildMenu writes to this in native mode, so it must be set through setContextMenu before
     * buildMenu runs for that menu.
     */
    private ContextMenu contextMenu;

    /**
     * Created in onCreate, so it posts to the main thread's looper; other classes reach it through
     * getHandler.
     */
    private Handler mHandler;

    /**
     * Each of these listeners is built with this activity and calls back into it through the
     * static accessors below.
     */
    private final ConversationListListener adapterListener = new ConversationListRefreshListener(this);

    SearchQueryListener queryTextListener = new ConversationSearchListener(this);

    private final View.OnCreateContextMenuListener contextMenuListener = new ConversationContextMenuListener(this);

    private final View.OnKeyListener keyListener = new ConversationKeyListener(this);

    private final Runnable reloadRunnable = new ConversationReloadRunnable(this);

    // Accessors used by the listener classes that work on this activity.

    public static ContextMenu setContextMenu(ConversationList list, ContextMenu contextMenu)
    {
        // Returns the menu it was given, so a caller can store it and keep using it in one
        // expression.
        list.contextMenu = contextMenu;
        return contextMenu;
    }

    public static ListView getConversationListView(ConversationList list)
    {
        return list.listView;
    }

    public static void buildMenuFor(ConversationList list, int position, Cursor cursor)
    {
        list.buildMenu(position, cursor);
    }

    public static void openConversation(ConversationList list, long threadId)
    {
        list.openComposeMessage(threadId);
    }

    public static void performMenuAction(ConversationList list, SelectableItem item)
    {
        list.performMenuActionById(item.getItemId(), item.getPosition());
    }

    public static void reload(ConversationList list)
    {
        list.reloadConversations();
    }

    public static ConversationListAdapter getAdapter(ConversationList list)
    {
        return list.adapter;
    }

    public static CompatMenuItem getSearchMenuItem(ConversationList list)
    {
        return list.searchMenuItem;
    }

    public static List getMenuItems(ConversationList list)
    {
        return list.menuItems;
    }

    public static ConversationQueryHandler getQueryHandler(ConversationList list)
    {
        return list.queryHandler;
    }

    public static Runnable getReloadRunnable(ConversationList list)
    {
        return list.reloadRunnable;
    }

    public static Handler getHandler(ConversationList list)
    {
        return list.mHandler;
    }

    public static boolean isRefreshPending(ConversationList list)
    {
        return list.refreshPending;
    }

    /**
     * Always returns false, which is the new value of the flag.
     */
    public static boolean clearRefreshPending(ConversationList list)
    {
        list.refreshPending = false;
        return false;
    }

    public static int getLastListPosition(ConversationList list)
    {
        return list.lastListPosition;
    }

    public static int getLastListOffset(ConversationList list)
    {
        return list.lastListOffset;
    }

    /**
     * Always returns -1, the new "no saved position" value.
     */
    public static int resetLastListPosition(ConversationList list)
    {
        list.lastListPosition = -1;
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list_screen);

        queryHandler = new ConversationQueryHandler(this, getContentResolver());
        listView = (ListView) findViewById(R.id.conversationListView);
        // On devices using the native menu, a long press opens a ContextMenu; on the others this
        // activity handles the long press and shows its own dialog.
        if (DeviceUtils.useNativeContextMenu())
        {
            listView.setOnCreateContextMenuListener(contextMenuListener);
        } else
        {
            listView.setOnItemLongClickListener(this);
        }
        listView.setOnKeyListener(keyListener);
        listView.setOnItemClickListener(new ConversationItemClickListener(this));
        // The empty view must be a TextView, because reloadConversations casts it to set the
        // loading message.
        listView.setEmptyView(findViewById(R.id.empty));

        adapter = new ConversationListAdapter(this);
        adapter.setOnContentChangedListener(adapterListener);
        listView.setAdapter(adapter);
        // The adapter is told when rows are recycled, giving it a point to detach the recycled row
        // views.
        listView.setRecyclerListener(adapter);

        AppActionBar actionBar = actionBarHelper.getSupportActionBar();
        ViewGroup customActionBarView = (ViewGroup) LayoutInflater.from(this).inflate(
            R.layout.conversation_list_actionbar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBarLayoutParams layout = new ActionBarLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
            | Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(customActionBarView, layout);
        actionBar.hideTitle();
        actionBar.showHomeIcon();
        actionBar.enableHomeAsUp();
        actionBar.setIcon(R.drawable.ic_nav_messaging_dialer);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
            R.color.action_bar_color)));

        mHandler = new Handler();

        // With no saved state the position is reset to -1 and the offset to 0, meaning no scroll
        // position is restored.
        if (savedInstanceState != null)
        {
            lastListPosition = savedInstanceState.getInt("last_list_pos", -1);
            lastListOffset = savedInstanceState.getInt("last_list_offset", 0);
        } else
        {
            lastListPosition = -1;
            lastListOffset = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("last_list_pos", lastListPosition);
        outState.putInt("last_list_offset", lastListOffset);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The offset is the first visible child's top edge in pixels, which is negative when that
        // row is partly scrolled off. It is 0 when the list has no children.
        lastListPosition = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);
        lastListOffset = (firstChild == null) ? 0 : firstChild.getTop();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // A new intent delivered to the running activity only reruns the conversation query.
        reloadConversations();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Registration happens before the reload, so a change reported while the query runs still
        // reaches onConversationChanged.
        ConversationChangeNotifier.getInstance().addListener(this);
        refreshPending = true;
        reloadConversations();

        // Recipient data is initialised only while the conversation cache is not yet loaded.
        if (!ConversationFactory.isCacheLoaded())
        {
            Recipient.init(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ConversationChangeNotifier.getInstance().removeListener(this);

        // The cursor is closed and detached here, so the list holds no live query while the
        // activity is stopped. onStart fills it again with a new query.
        Cursor cursor = adapter.getCursor();
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
        adapter.changeCursor(null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the presence listener that onCreateOptionsMenu may have registered.
        NumberLookupService.getInstance().removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK: {
                // Back is consumed and sent to the main tabs screen instead of the default back
                // handling.
                returnToMainTabs();
                return true;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onConversationChanged(long threadId, boolean visible)
    {
        // The change is not handled on the caller's thread. It is wrapped in a runnable and run
        // later on the query handler's looper.
        queryHandler.post(new ConversationNotifyRunnable(this, threadId, visible));
    }

    private void reloadConversations()
    {
        ((TextView) listView.getEmptyView()).setText(R.string.loading_conversations);
        ConversationFactory.startQuery(queryHandler);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.conversation_list_menu, menu);
        searchMenuItem = (CompatMenuItem) menu.findItem(R.id.search);
        searchView = (SearchView) ViewUtils.getActionView(searchMenuItem);
        ((ImageView) searchView.findViewById(R.id.search_button))
            .setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_search_holo_dark));
        searchView.setOnQueryTextListener(queryTextListener);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setIconifiedByDefault(true);

        presenceMenuItem = (CompatMenuItem) menu.findItem(R.id.set_presence_status);
        if (FeatureFlags.isPresenceSupported())
        {
            NumberLookupService lookupService = NumberLookupService.getInstance();
            // presenceMenuItem is assigned before registering, so onPresenceChanged always has an
            // item to update. A menu rebuilt registers the list once; onDestroy unregisters it.
            lookupService.removeListener(this);
            lookupService.addListener(this);
            Drawable presenceIcon = PresenceIconProvider.getInstance().getIcon(lookupService.getStatus());
            // The icon reflects the lookup service's current status at the moment the menu is
            // built.
            presenceMenuItem.setIcon(presenceIcon);
        } else
        {
            presenceMenuItem.setVisible(false);
        }

        // Search results go to the component registered for this activity only when the device
        // supports searchable info and the search service is present.
        if (DeviceUtils.supportsSearchableInfo())
        {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null)
            {
                SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
                searchView.setSearchableInfo(info);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.action_delete_all);
        if (item != null)
        {
            // "Delete all" is hidden while the list has no rows.
            item.setVisible(adapter.getCount() > 0);
        }
        return true;
    }

    @Override
    public boolean onSearchRequested()
    {
        if (searchMenuItem != null)
        {
            // Expands the inline search field in the action bar. Returning true means the default
            // search UI is not shown.
            ViewUtils.expandActionView(searchMenuItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_compose_new:
                // Composing needs a registered account and a chat account id other than -1.
                // Without a chat account a toast is shown, and without a registered account
                // nothing happens.
                if (CallUtils.hasRegisteredAccount(true))
                {
                    if (CallUtils.getChatAccountId() == -1)
                    {
                        DialogHelper.showToast(getApplicationContext(), R.string.chat_sip_account_warning);
                    }
                    else
                    {
                        // Thread id 0 is passed for a new message, whereas openComposeMessage
                        // passes the id of an existing thread.
                        final Intent composeNew = ComposeMessageActivity.createIntent(this, 0);
                        startActivity(composeNew);
                    }
                }
                break;
            case R.id.action_delete_all:
                // A thread id of -1 asks confirmDeleteConversation to delete all conversations.
                confirmDeleteConversation(-1, queryHandler, this);
                break;
            case R.id.set_presence_status:
                startActivity(new Intent(this, SetUserPresenceActivity.class));
                break;
            case android.R.id.home:
                returnToMainTabs();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void returnToMainTabs()
    {
        // The activity is finished before the tabs screen starts. CLEAR_TOP removes any activities
        // above an existing ValnorelTab in the task instead of stacking a new one.
        finish();
        Intent intent = new Intent(this, ValnorelTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openComposeMessage(long threadId)
    {
        startActivity(ComposeMessageActivity.createIntent(this, threadId));
    }

    /**
     * Builds an intent that inserts or edits a contact with the given phone number.
     * 
     * @param address the phone
     */
    public static Intent createInsertContactIntent(String address)
    {
        // INSERT_OR_EDIT lets the user either add the number to an existing contact or create a
        // new one. The phone number and its type go in as extras.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", address);
        intent.putExtra("phone_type", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A press on a row that the cursor check below rejects still leaves menuItems as a new
        // empty list.
        menuItems = new ArrayList<SelectableItem>();

        Cursor cursor = adapter.getCursor();
        // The menu is built only when the adapter has a cursor that is on a row; otherwise the
        // press is consumed without showing anything.
        if (cursor != null && cursor.getPosition() >= 0)
        {
            buildMenu(position, cursor);

            SelectionDialog dialog = DialogFactory.createDialog(this, view,
                new ContextMenuAdapter(this, menuItems));

            // A choice in the dialog is routed through ConversationSelectListener, which has both
            // this activity and the dialog.
            dialog.setOnItemClickListener(new ConversationSelectListener(this, dialog));
            dialog.show();
            dialog.getListView().setDividerHeight(0);
        }
        return true;
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        // On the native path the row position comes from the menu info the ListView attaches to
        // the context menu.
        performMenuActionById(item.getItemId(), ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        return super.onContextItemSelected(item);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    public static void confirmDeleteConversation(long threadId, BaseQueryHandler queryHandler, Context context)
    {
        // A null list stands for "all conversations"; any other id is wrapped in a one-element
        // list. For example, threadId 42 gives [42], and -1 gives null.
        ArrayList<Long> threadIds = null;
        if (threadId != -1)
        {
            threadIds = new ArrayList<Long>();
            threadIds.add(threadId);
        }
        // The same list goes to the listener that deletes and to the dialog text, so the message
        // always matches what will be deleted.
        showDeleteDialog(new DeleteThreadListener(threadIds, queryHandler), threadIds, context);
    }

    public static void showDeleteDialog(DeleteThreadListener listener,
        Collection<Long> threadIds, Context context)
    {
        View contents = View.inflate(context, R.layout.delete_thread_dialog_view, null);
        TextView msg = (TextView) contents.findViewById(R.id.message);

        if (threadIds == null)
        {
            msg.setText(R.string.confirm_delete_all_conversations);
        } else
        {
            int cnt = threadIds.size();
            // The count serves both as the plural selector and as the format argument. For
            // example, one id selects the singular string with "1" filled in.
            msg.setText(context.getResources().getQuantityString(R.plurals.confirm_delete_conversation, cnt, cnt));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.confirm_dialog_title)
            .setCancelable(true)
            .setPositiveButton(R.string.delete, listener)
            .setNegativeButton(R.string.no, null)
            .setView(contents);
        if (DeviceUtils.supportsIconAttribute())
        {
            // The standard alert icon is set only where the device supports icon attributes.
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
        }
        builder.show();
    }

    @Override
    public final void onPresenceChanged(PresenceChangedEvent event)
    {
        NumberLookupService lookupService = NumberLookupService.getInstance();
        // The event's contents are not read; the icon is recomputed from the lookup service's
        // current status.
        Drawable presenceIcon = PresenceIconProvider.getInstance().getIcon(lookupService.getStatus());
        presenceMenuItem.setIcon(presenceIcon);
    }

    private void buildMenu(int position, Cursor cursor)
    {
        ConversationFactory conv = ConversationFactory.from(this, cursor);
        RecipientSet recipients = conv.getRecipients();
        // The recipients joined with commas become the menu header, either as the native menu
        // title or as the dialog's first entry.
        String convDigest = recipients.join(",");

        if (DeviceUtils.useNativeContextMenu())
        {
            contextMenu.setHeaderTitle(recipients.join(","));
            contextMenu.add(0, MENU_VIEW, 0, R.string.menu_view);
        } else
        {
            // The header entry uses id -1, which matches no MENU_ constant, so
            // performMenuActionById does nothing if it is chosen.
            menuItems.add(new SelectableItem(-1, convDigest, null, position));
            menuItems.add(new SelectableItem(MENU_VIEW, getResources().getString(R.string.menu_view), null, position));
        }

        // Contact actions are offered only for a single recipient: "view contact" if the recipient
        // has a contact id, otherwise "add to contacts". For example, a two-recipient thread gets
        // just the header, View and Delete.
        if (recipients.size() == 1)
        {
            Recipient recipient = recipients.get(0);
            if (recipient.hasContactId())
            {
                if (DeviceUtils.useNativeContextMenu())
                    contextMenu.add(0, MENU_VIEW_CONTACT, 0, R.string.menu_view_contact);
                else
                    menuItems.add(new SelectableItem(MENU_VIEW_CONTACT, getResources().getString(R.string.menu_view_contact), null, position));
            } else
            {
                if (DeviceUtils.useNativeContextMenu())
                    contextMenu.add(0, MENU_ADD_TO_CONTACTS, 0, R.string.menu_add_to_contacts);
                else
                    menuItems.add(new SelectableItem(MENU_ADD_TO_CONTACTS, getResources().getString(R.string.menu_add_to_contacts), null, position));
            }
        }

        // Delete is always added last, whatever the number of recipients.
        if (DeviceUtils.useNativeContextMenu())
            contextMenu.add(0, MENU_DELETE, 0, R.string.menu_delete);
        else
            menuItems.add(new SelectableItem(MENU_DELETE, getResources().getString(R.string.menu_delete), null, position));
    }

    /**
     * The ids are the MENU_* constants. The action applies to the long-pressed row at the given
     * position, wherever the list's drawing left the adapter's cursor.
     */
    private void performMenuActionById(int id, int position)
    {
        Cursor cursor = adapter.getCursor();
        // The cursor is moved to the pressed row first; if moveToPosition fails, nothing happens.
        if (cursor != null && cursor.moveToPosition(position))
        {
            ConversationFactory conv = ConversationFactory.from(this, cursor);
            long threadId = conv.getThreadId();

            switch (id)
            {
                case MENU_DELETE:
                    confirmDeleteConversation(threadId, queryHandler, this);
                    break;
                case MENU_VIEW:
                    openComposeMessage(threadId);
                    break;
                case MENU_VIEW_CONTACT:
                {
                    // Reading element 0 depends on buildMenu offering the contact actions only for
                    // threads with exactly one recipient.
                    Recipient contact = conv.getRecipients().get(0);
                    Intent intent = new Intent(Intent.ACTION_VIEW, contact.getUri());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(intent);
                    break;
                }

                case MENU_ADD_TO_CONTACTS:
                {
                    // The recipient's number goes into an insert-or-edit contact intent.
                    Intent intent = createInsertContactIntent(conv.getRecipients().get(0).getNumber());
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
