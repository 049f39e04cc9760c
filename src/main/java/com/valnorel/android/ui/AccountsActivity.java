/*
 * Shows the user's accounts in two lists split by protocol, SIP and IAX, and lets the user add,
 * edit, activate, deactivate or delete them. refreshAccountLists requeries the store, refills both
 * adapters, toggles label and list visibility, hides the add button at two or more accounts, and
 * sizes each list to fit its rows. It runs on create, on resume, after some activity results and
 * after a deletion. Native context menus and the long-press dialog both use buildContextMenu and
 * handleContextAction. These agree on group ids, 1 for SIP and 2 for IAX, and item ids 1 to 3.
 * Request code 3 is the setup flow, which opens a preferences screen under code 1 to add an
 * account; code 2 edits an existing one.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.preferences.IAXPreferences;
import com.valnorel.android.ui.preferences.SIPPreferences;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountAdapter;
import valnorel.AccountConfig;
import valnorel.AccountController;
import valnorel.AccountProtocol;
import valnorel.AccountSession;
import valnorel.AccountState;
import valnorel.AccountStore;
import valnorel.AddAccountNoListener;
import valnorel.AddAccountYesListener;
import valnorel.BaseActivity;
import valnorel.CallManager;
import valnorel.CallUtils;
import valnorel.ConfigHandler;
import valnorel.ContextMenuAdapter;
import valnorel.ContextMenuClickListener;
import valnorel.CoreException;
import valnorel.DeviceUtils;
import valnorel.DialogFactory;
import valnorel.DialogHelper;
import valnorel.FeatureFlags;
import valnorel.HandlerRegistration;
import valnorel.MessageDispatcher;
import valnorel.NumberLookupService;
import valnorel.PresenceChangedEvent;
import valnorel.PresenceIconProvider;
import valnorel.PresenceListener;
import valnorel.ProviderSetupListener;
import valnorel.ManualSetupListener;
import valnorel.SelectableItem;
import valnorel.SelectionDialog;

/**
 * Represents the activity responsible to update account configuration.
 */
public class AccountsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PresenceListener {

    /**
     * Manager of the account sessions.
     */
    public CallManager sessionManager;

    /**
     * Adapter for the SIP list. The first refreshAccountLists call creates it, and later calls
     * reuse it.
     */
    public AccountAdapter sipAdapter;

    private AccountAdapter iaxAdapter;

    private AccountStore accountStore;

    private HandlerRegistration accountListener;

    private ListView sipList;

    private ListView iaxList;

    private TextView sipLabel;

    private TextView iaxLabel;

    private View addAccountButton;

    private final ValnorelApp app;

    private ImageView presenceIcon;

    private View setPresenceView;

    /**
     * Scratch holder reused by refreshAccountLists, first for the SIP query and then for the IAX
     * query.
     */
    private List<AccountConfig> accountList;
    /**
     * Filled by buildContextMenu only on the long-press dialog path. onItemLongClick replaces it
     * with a new list on each long press.
     */
    private List<SelectableItem> contextMenuItems;
    /**
     * Set in onCreateContextMenu. buildContextMenu writes the header and items into it only when
     * native menus are in use.
     */
    private ContextMenu contextMenu;
    private Handler handler;

    /**
     * Default constructor.
     */
    public AccountsActivity() {
        super();
        sessionManager = CallManager.getInstance();
        app = ValnorelApp.getInstance();
    }

    public static List<SelectableItem> getContextMenuItems(AccountsActivity activity) {
        return activity.contextMenuItems;
    }

    /**
     * Returns null when the account has no session. Otherwise the state is looked up by the
     * session's user id, not by the account id.
     */
    public static AccountState getAccountState(AccountsActivity activity, AccountConfig account) {
        AccountSession session = activity.sessionManager.getSession(account.getAccountId());
        return session == null ? null
                : activity.sessionManager.getAccountStateByUserId(session.getUserId());
    }

    /**
     * Passes a tapped dialog item back to handleContextAction, using the item id, position and
     * group id stored in it.
     */
    public static void handleContextItem(AccountsActivity activity, SelectableItem item) {
        activity.handleContextAction(item.getItemId(), item.getPosition(), item.getGroupId());
    }

    public static ValnorelApp getApp(AccountsActivity activity) {
        return activity.app;
    }

    public static void refreshLists(AccountsActivity activity) {
        activity.refreshAccountLists();
    }

    /**
     * Public onCreate() implementation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list);

        // The handler is handed to the registration-changed listener created further down.
        handler = new ConfigHandler(this);
        setPresenceView = findViewById(R.id.set_presence);
        sipLabel = (TextView) findViewById(R.id.label_sip_id);
        iaxLabel = (TextView) findViewById(R.id.label_iax_id);
        sipList = (ListView) findViewById(R.id.account_list_sip);
        iaxList = (ListView) findViewById(R.id.account_list_iax);

        // When presence is off, the presence row is hidden and no listener is added. onDestroy
        // removes it.
        if (FeatureFlags.isPresenceSupported()) {
            // The listener added here is removed in onDestroy, and onPresenceChanged only fires
            // while it is added.
            NumberLookupService service = NumberLookupService.getInstance();
            service.addListener(this);

            presenceIcon = (ImageView) findViewById(R.id.set_presence_icon);
            presenceIcon.setImageDrawable(PresenceIconProvider.getInstance().getIcon(
                    service.getStatus()));

            setPresenceView.setOnClickListener(this);
        }
        else {
            setPresenceView.setVisibility(View.GONE);
        }

        addAccountButton = findViewById(R.id.add_account);
        addAccountButton.setOnClickListener(this);

        accountStore = AccountStore.getInstance();
        // This must run before the setAdapter calls below, because its first call creates
        // sipAdapter and iaxAdapter.
        refreshAccountLists();

        sipList.setAdapter(sipAdapter);
        sipList.setOnItemClickListener(this);
        sipList.setVisibility(View.VISIBLE);

        iaxList.setAdapter(iaxAdapter);
        iaxList.setOnItemClickListener(this);
        // The IAX list starts hidden. refreshAccountLists in onResume shows it again when any IAX
        // account exists.
        iaxList.setVisibility(View.GONE);

        // The listener is registered with the dispatcher in onResume and unregistered in onPause.
        accountListener = new HandlerRegistration(AccountController.MSG_REGISTRATION_CHANGED, handler);

        // Native menus go through onCreateContextMenu and onContextItemSelected. Otherwise a long
        // click builds a selection dialog holding the same items.
        if (DeviceUtils.useNativeContextMenu()) {
            sipList.setOnCreateContextMenuListener(this);
            iaxList.setOnCreateContextMenuListener(this);
        }
        else {
            sipList.setOnItemLongClickListener(this);
            iaxList.setOnItemLongClickListener(this);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu is stored before buildContextMenu runs, so that method's native branch adds the
        // header and items to this menu.
        this.contextMenu = menu;
        buildContextMenu(v, info.position);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The group id assigned in buildContextMenu tells handleContextAction which adapter the
        // position belongs to.
        return handleContextAction(item.getItemId(), info.position, item.getGroupId());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> listView, final View v, int position, long id) {
        // A new list on every long press keeps items from an earlier press from carrying over into
        // this dialog.
        contextMenuItems = new ArrayList<SelectableItem>();

        buildContextMenu(listView, position);

        final SelectionDialog dialog = DialogFactory.createDialog(
                this,
                v,
                new ContextMenuAdapter(this, contextMenuItems));
        dialog.setOnItemClickListener(new ContextMenuClickListener(this, dialog));
        dialog.show();

        // Remove the list divider in the accounts dialog
        dialog.getListView().setDividerHeight(0);

        // Returning true marks the long click as consumed.
        return true;
    }

    /**
     * Public onClick() implementation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_presence:
                startActivity(new Intent(this, SetUserPresenceActivity.class));
                break;

            case R.id.add_account:
                // With the flag set, the user is first asked whether they already have an account.
                // Otherwise the setup activity opens directly and reports back under request code
                // 3.
                if (FeatureFlags.showProviderChoice) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.providers_account_setup));
                    builder.setMessage(getString(R.string.do_you_have_an_account));
                    builder.setPositiveButton(R.string.yes, new AddAccountYesListener(this));
                    builder.setNegativeButton(R.string.plain_no, new AddAccountNoListener(this));
                    builder.show();
                }
                else {
                    startActivityForResult(
                            new Intent(this, FeatureFlags.setupActivityClass),
                            3);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Public onActivityResult() implementation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The result of adding a new account
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // The new account is taken to be the last row inserted into the account table.
                    // It is registered only if enable-on-start is set.
                    long accountId = accountStore.getLastInsertedId("account");

                    AccountConfig account = this.accountStore.getAccount(accountId);
                    if (account.isEnableOnStart()) {
                        try {
                            app.accountController.registerAccount(account);
                        }
                        catch (CoreException e) {
                            CallUtils.logException("AccountsActivity", e);
                        }
                    }
                    // The lists refresh whether or not registration succeeded, since a
                    // registration failure is only logged.
                    refreshAccountLists();
                }
                break;
            }

            // The result of editing an existing account
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the edited account's id in the UID extra. A value of -1
                    // means no id came back, and nothing is updated.
                    int accountId = data
                            .getIntExtra("android.intent.extra.UID", -1);

                    if (accountId == -1)
                        break;

                    AccountConfig account = accountStore
                            .getAccount(accountId);

                    AccountSession session = sessionManager.getSession(accountId);

                    // Accounts without a session are left untouched by this result.
                    if (session != null) {
                        // An active session is unregistered and registered again with the edited
                        // account. An inactive one only has its account object reloaded from the
                        // store cursor and passed to updateAccount.
                        if (session.isActive()) {
                            try {
                                app.accountController.unregisterAccount(account, true, true);
                                app.accountController.registerAccount(account);
                            }
                            catch (CoreException e) {
                                CallUtils.logException("AccountsActivity", e);
                            }
                        }
                        else {
                            try {
                                // Update the account running configuration
                                account.updateFromCursor(accountStore.getAccountCursor(accountId));
                                app.accountController.updateAccount(account);
                            }
                            catch (CoreException e) {
                                CallUtils.logException("AccountsActivity", e);
                            }
                        }
                    }
                }
                break;
            }

            // The result of the account setup activity
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result with no data intent is ignored.
                    if (data == null)
                        break;

                    String accountType = data.getStringExtra("ACCOUNT_TYPE");
                    if (accountType != null) {
                        Intent intent = new Intent();

                        // The returned type picks the SIP or IAX preferences screen. The add
                        // action extra marks the request as a new account, whose result comes back
                        // under request code 1.
                        if (accountType.equals(AccountProtocol.PROTO_SIP.toString())) {
                            intent = new Intent(this, SIPPreferences.class);
                        }
                        else if (accountType.equals(AccountProtocol.PROTO_IAX.toString())) {
                            intent = new Intent(this, IAXPreferences.class);
                        }

                        intent.putExtra(
                                "com.airtimesharing.android.ui.preferences.accountpreferences.extra.action",
                                "com.airtimesharing.android.ui.preferences.accountpreferences.action.add");
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The clicked list is identified by its view id, and position indexes that list's adapter.
        AccountConfig account = null;

        int id = parent.getId();
        Intent intent = null;
        if (id == R.id.account_list_sip) {
            account = sipAdapter.getItem(position);
            intent = new Intent(this, SIPPreferences.class);
        }
        else if (id == R.id.account_list_iax) {
            account = iaxAdapter.getItem(position);
            intent = new Intent(this, IAXPreferences.class);
        }

        openAccountEditor(account, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes changes made in other screens visible on return.
        refreshAccountLists();
        MessageDispatcher.getInstance().register(accountListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(accountListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Added in onCreate when presence is on.
        NumberLookupService.getInstance().removeListener(this);
    }

    /**
     * Refresh the account lists views and set the "Add an account" button visibility.
     */
    private synchronized void refreshAccountLists() {
        // Each protocol's query fills its own adapter. The label and list are hidden when the
        // query returns null or an empty list.
        accountList = accountStore
                .query(String.format(
                        "type = '%s'",
                        AccountProtocol.PROTO_SIP.toString()));
        if (accountList != null && !accountList.isEmpty()) {
            sipLabel.setVisibility(View.VISIBLE);
            sipList.setVisibility(View.VISIBLE);
        }
        else {
            sipLabel.setVisibility(View.GONE);
            sipList.setVisibility(View.GONE);
        }
        // The first call creates the adapter. Later calls clear and refill the same instance, so
        // the ListView keeps the adapter it was given.
        if (sipAdapter == null) {
            sipAdapter = new AccountAdapter(this, this, accountList);
        }
        else {
            sipAdapter.clear();
            for (AccountConfig account : accountList) {
                sipAdapter.add(account);
            }
            sipAdapter.notifyDataSetChanged();
        }

        accountList = accountStore.query(String.format(
                "type = '%s'",
                AccountProtocol.PROTO_IAX.toString()));
        if (accountList != null && !accountList.isEmpty()) {
            iaxLabel.setVisibility(View.VISIBLE);
            iaxList.setVisibility(View.VISIBLE);
        }
        else {
            iaxLabel.setVisibility(View.GONE);
            iaxList.setVisibility(View.GONE);
        }
        if (iaxAdapter == null) {
            iaxAdapter = new AccountAdapter(this, this, accountList);
        }
        else {
            iaxAdapter.clear();
            for (AccountConfig account : accountList) {
                iaxAdapter.add(account);
            }
            iaxAdapter.notifyDataSetChanged();
        }

        // Hide the "add account" button once there are two or more accounts
        List<AccountConfig> allAccounts = accountStore.getAccountList();
        // For example, one SIP and one IAX account make two in total, so the button is hidden.
        // Deleting either one shows it again.
        if (allAccounts.size() >= 2)
            addAccountButton.setVisibility(View.GONE);
        else
            addAccountButton.setVisibility(View.VISIBLE);

        // Heights are recomputed after refilling, since each list is sized to the rows it now
        // holds.
        setListViewHeight(sipList);
        setListViewHeight(iaxList);
    }

    /**
     * The request is always marked as an edit. The UID extra is added only for an id other than
     * -1, and the result comes back under request code 2.
     */
    private void openAccountEditor(AccountConfig account, Intent intent) {
        intent.putExtra(
                "com.airtimesharing.android.ui.preferences.accountpreferences.extra.action",
                "com.airtimesharing.android.ui.preferences.accountpreferences.action.edit");
        if (account.getAccountId() != -1) {
            // Pass the account id to the next activity
            intent.putExtra("android.intent.extra.UID", account.getAccountId());
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Show a dialog for the user to decide the setup type he wants.
     */
    public final void showAddAccountDialog() {
        // Offers a choice between picking a provider from a list and manual configuration. Each
        // button's listener handles what follows.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.providers_account_setup);
        builder
                .setPositiveButton(R.string.select_provider_from_list,
                        new ProviderSetupListener(this));
        builder.setNegativeButton(R.string.manual_configuration,
                new ManualSetupListener(this));
        builder.show();
    }

    /**
     * On back action button click, finished the Activity.
     */
    public void selfDestruct(View view) {
        finish();
    }

    @Override
    public final void onPresenceChanged(PresenceChangedEvent event) {
        // The icon is refreshed from the lookup service's current status, not from the event.
        // presenceIcon is set only when presence is supported, which is also the only case where
        // this listener is added.
        presenceIcon.setImageDrawable(PresenceIconProvider.getInstance().getIcon(
                NumberLookupService.getInstance().getStatus()));
    }

    /**
     * Sets a list's height to the sum of its measured rows plus the dividers between them. For
     * example, three rows of 60 px with 1 px dividers give 60 + 60 + 60 + 1 * 2 = 182. A list with
     * no adapter is left as it is.
     */
    private static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int heightMeasureSpec = 0;

            View listItem = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                // The previous row view is passed back as the convertView, so the adapter may
                // reuse one view for every row.
                listItem = adapter.getView(i, listItem, listView);
                // Layout params are set only on the first row. Every row is then measured with an
                // unspecified height, so it reports its natural height.
                if (i == 0) {
                    heightMeasureSpec = View.MeasureSpec.UNSPECIFIED;
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(
                            widthMeasureSpec,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    listItem.setLayoutParams(layoutParams);
                }
                listItem.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one.
            layoutParams.height = totalHeight + (listView.getDividerHeight()
                    * (adapter.getCount() - 1));
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the same entries for both menu styles. First comes the account name: a header on
     * native menus, or an item with id -1 in the dialog. Then activate or deactivate as item 1,
     * modify as 2 and delete as 3, in group 1 for the SIP list or 2 for the IAX list. A parent
     * that is neither list adds nothing.
     */
    private void buildContextMenu(View parent, int position) {
        AccountConfig ac = null;
        int groupId = 0;
        int parentId = parent.getId();
        if (parentId == R.id.account_list_sip) {
            ac = sipAdapter.getItem(position);
            groupId = 1;
        }
        else if (parentId == R.id.account_list_iax) {
            ac = iaxAdapter.getItem(position);
            groupId = 2;
        }
        if (ac != null) {
            // User name
            if (DeviceUtils.useNativeContextMenu())
                contextMenu.setHeaderTitle(ac.getName());
            else
                contextMenuItems.add(new SelectableItem(-1, ac.getName(), null, position));

            // "Activate" item
            int activeStringId = ac.isActive() ? R.string.menu_context_deactivate
                    : R.string.menu_context_activate;
            // The label reflects the current state, so an active account offers deactivate and an
            // inactive one offers activate.
            String activeString = getResources().getString(activeStringId);
            if (DeviceUtils.useNativeContextMenu())
                contextMenu.add(
                        groupId,
                        1,
                        0,
                        activeString);
            else {
                SelectableItem item = new SelectableItem(
                        1,
                        activeString,
                        null,
                        position);
                item.setGroupId(groupId);
                contextMenuItems.add(item);
            }

            // "Modify Account" item
            if (DeviceUtils.useNativeContextMenu())
                contextMenu.add(
                        groupId,
                        2,
                        0,
                        R.string.menu_context_modify_account);
            else {
                SelectableItem item = new SelectableItem(
                        2,
                        getResources().getString(R.string.menu_context_modify_account),
                        null,
                        position);
                item.setGroupId(groupId);
                contextMenuItems.add(item);
            }
            // "Delete Account" item
            if (DeviceUtils.useNativeContextMenu())
                contextMenu.add(
                        groupId,
                        3,
                        0,
                        R.string.menu_context_delete_account);
            else {
                SelectableItem item = new SelectableItem(
                        3,
                        getResources().getString(R.string.menu_context_delete_account),
                        null,
                        position);
                item.setGroupId(groupId);
                contextMenuItems.add(item);
            }
        }
    }

    private boolean handleContextAction(final int itemId, final int position, int groupId) {
        AccountConfig account = null;
        Intent i = null;
        // The group id picks both the adapter and the matching preferences screen. Any other group
        // leaves account and intent null.
        if (groupId == 1) {
            account = sipAdapter.getItem(position);
            i = new Intent(this, SIPPreferences.class);
        }
        else if (groupId == 2) {
            account = iaxAdapter.getItem(position);
            i = new Intent(this, IAXPreferences.class);
        }
        boolean ret = true;
        switch (itemId) {
            // Activate / deactivate
            case 1:
                // Item 1 is the entry whose label read activate or deactivate. The account is
                // handed to the controller as it is.
                app.accountController.setAccountActive(account);
                ret = true;
                break;
            // Modify account
            case 2:
                openAccountEditor(account, i);
                ret = true;
                break;
            // Delete account
            case 3: {
                AccountSession session = sessionManager
                        .getSession(account.getAccountId());
                if (session != null) {
                    // Deletion is refused while the account's session has an active call.
                    // Returning false reports the item as not handled.
                    if (session.hasActiveCall(this.sessionManager)) {
                        DialogHelper.showMessage(R.string.toast_account_has_active_call);
                        return false;
                    }

                    // Close the registration before deleting the account
                    app.accountController.unregisterAccount(account, true, true);
                }

                // The account row and its data, codecs and settings are deleted by separate calls.
                // Then the lists refresh, so the row and the add button update.
                accountStore.deleteAccount(account);
                accountStore.deleteAccountData(account.getAccountId());
                accountStore.deleteAccountCodecs(account.getAccountId());
                accountStore.deleteAccountSettings(account.getAccountId());

                this.refreshAccountLists();
                ret = true;
                break;
            }
            default:
                // Item ids other than 1 to 3 are reported as not handled.
                ret = false;
                break;
        }
        return ret;
    }
}
