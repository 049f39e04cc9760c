package valnorel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class responsible for actually creating the account. It will create the account entry,
 * as well as the associated account codecs
 */
public class AccountCreator implements DialogInterface.OnClickListener {
  private final ValnorelApp app = ValnorelApp.getInstance();
  private AccountConfig account;
  private boolean isRetry = false;
  private AccountCreationListener listener;
  private List<Codec> codecs;
  private AccountStore accountStore = AccountStore.getInstance();
  private Context mContext;
  private AccountConfig existingAccount;

  public AccountCreator(AccountConfig account, Context context, AccountCreationListener listener, List<Codec> codecList) {
    this.listener = listener;
    this.account = account;
    this.mContext = context;
    this.codecs = codecList;
  }

  /**
   * On a retry the core is stopped and the store reset before saving. Otherwise a name clash shows
   * a dialog and returns without saving; onClick finishes the work.
   */
  public final void startAccountCreation() throws CoreException {
    if (isRetry) {
      app.accountController.stop();
      accountStore.reset();
    } else {
      // Kept in a field because onClick overwrites or renames based on it.
      existingAccount = accountStore.getAccountByName(account.getName());
      if (existingAccount != null) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is not cancelable, so the user must pick overwrite or create new. Both
        // buttons are handled by onClick here.
        builder.setMessage(mContext.getText(R.string.msg_account_exists)).setCancelable(false).setPositiveButton(
          mContext.getText(R.string.button_overwrite), this)
          .setNegativeButton(mContext.getText(R.string.button_create_new), this);
        AlertDialog alert = builder.create();
        alert.show();
        return;
      }
    }

    saveAccount();
  }

  /**
   * Inserts the account, its codecs and its number rewriting settings into the database
   */
  private void saveAccount() throws CoreException {
    // Any non-null codec list, even an empty one, marks the account as using custom codecs.
    if (codecs != null) {
      account.setCustomCodecs(true);
    }
    long accountId = accountStore.insertAccount(account);
    // -1 means the insert failed. It surfaces as SQLiteException, which callers catch.
    if (accountId != -1) {
      account.setId((int) accountId);
    } else {
      throw new SQLiteException(app.getString(R.string.msg_insert_account_failed));
    }

    if (codecs != null) {
      // Must run after the insert, because saveCodecs reads the account's codec rows by the id
      // just set.
      saveCodecs("account_codec");
      saveCodecs("account_video_codec");
    }

    //set the number rewriting properties
    AccountNumberRewriting numberRewriting = new AccountNumberRewriting();

    numberRewriting.setAccountId((int) accountId);
    numberRewriting.setEnabled(account.getNumberRewriting().isNumberRewritingEnabled());
    numberRewriting.setMode(account.getNumberRewriting().getNumberRewritingMode());
    numberRewriting.setStrict(account.getNumberRewriting().isNumberRewritingStrict());
    numberRewriting.setCountry(account.getNumberRewriting().getNumberRewritingCountry());
    numberRewriting.setPrefix(account.getNumberRewriting().getNumberRewritingPrefix());
    numberRewriting.setStripDialCharactersEnabled(account.getNumberRewriting().isStripDialCharactersEnabled());
    numberRewriting.setCharactersToStrip(account.getNumberRewriting().getCharactersToStrip());

    //save the number rewriting table values
    accountStore.insertNumberRewriting(numberRewriting);

    // Only enabled accounts are registered with the core; the listener is notified either way.
    if (account.isEnableOnStart()) {
      app.accountController.registerAccount(account);
    }

    listener.onAccountCreated(account);
  }

  /**
   * Save codecs for the account that was just added to the account store
   *
   * @param tableName the name of the table
   */
  private void saveCodecs(String tableName) {
    List<Codec> codecEntryList;

    if (tableName.equals("account_codec")) {
      codecEntryList = accountStore.getAccountCodecs(account.getId());
    } else {
      codecEntryList = accountStore.getAccountVideoCodecs(account.getId());
    }

    // Matched entries take the requested order and enabled flag. Unmatched stored entries stay in
    // codecEntryList, because removeCodecById takes matches out of it.
    List<CodecEntry> orderedCodecs = new ArrayList<CodecEntry>();
    int scannedCodecOrder = 0;
    int codecsSize = codecs.size();
    for (int i = 0; i < codecsSize; i++) {
      CodecEntry codecEntry = removeCodecById(codecEntryList, codecs.get(i).codecId);

      if (codecEntry != null) {
        codecEntry.order = codecs.get(i).order;
        // Counts the matched codecs, which are renumbered from 1 below. The leftover codecs are
        // numbered after them.
        scannedCodecOrder++;
        codecEntry.enabled = codecs.get(i).enabled;

        orderedCodecs.add(codecEntry);
      }
    }

    // The sorted entries are then renumbered from 1 with no gaps.
    Collections.sort(orderedCodecs);

    // now orderedCodecs contains the list of codecs from the QR
    // code in the order we put them
    for (int i = 0; i < orderedCodecs.size(); i++) {
      orderedCodecs.get(i).order = i + 1;
      accountStore.updateCodec(orderedCodecs.get(i), tableName, "account_codec_id");
    }

    if (!codecEntryList.isEmpty()) {
      // re-saving the unchanged codecs.
      for (int i = 0, size = codecEntryList.size(); i < size; i++) {
        CodecEntry leftover = (CodecEntry) codecEntryList.get(i);
        // Leftovers are disabled and numbered after the matched codecs. E.g. after 4 matched
        // codecs, two leftovers get 5 and 6.
        leftover.order = ++scannedCodecOrder;
        leftover.enabled = false;
        accountStore.updateCodec(leftover, tableName, "account_codec_id");
      }
    }
  }

  /**
   * Returns null when the given name is free, so the caller's last attempt becomes the result.
   * Suffixes are always built on existingAccount's name. E.g. if "Home" and "Home (1)" exist, the
   * result is "Home (2)".
   */
  private String generateUniqueName(String name) {
    AccountConfig sameNamed;
    String uniqueName = null;
    sameNamed = accountStore.getAccountByName(name);

    if (sameNamed != null) {
      Matcher m = Pattern.compile("\\(([0-9]+)\\)$").matcher(sameNamed.getName());
      Integer n = 0;
      // Only a trailing "(digits)" is read. n starts at 0, so the first suffix tried is (1).
      if (m.find()) n = Integer.valueOf(m.group(1));
      uniqueName = generateUniqueName(existingAccount.getName() + " (" + ++n + ")");
      if (uniqueName == null) uniqueName = existingAccount.getName() + " (" + n + ")";
    }

    return uniqueName;
  }

  /**
   * Search the given list for a codec entry with the given id and return it
   * and also removing it from the list
   *
   * @param list the list to be searched
   * @param id   the id of the codec to be searched
   * @return the codec from the list which has the given id
   */
  private static CodecEntry removeCodecById(List<Codec> list, int id) {
    CodecEntry codec;

    int listSize = list.size();

    for (int i = 0; i < listSize; i++) {
      codec = (CodecEntry) list.get(i);
      if (codec.codecId == id) {
        // Removes the entry from the caller's list. saveCodecs relies on what remains being the
        // unmatched codecs.
        list.remove(codec);
        return codec;
      }
    }

    return null;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Overwrite removes the old account from the core and the store before the new one is
    // inserted. Create new gives this account a free name instead.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      if (existingAccount != null) {
        app.accountController.removeAccount(existingAccount, true, true);
        accountStore.deleteAccount(existingAccount);
      }
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      String newName = generateUniqueName(existingAccount.getName());
      account.setName(newName);
    }

    // This is a dialog callback, so failures can't be thrown to the caller. They are reported and
    // the listener is told.
    try {
      saveAccount();
    } catch (SQLiteException e) {
      CallUtils.reportError("AccountRecorder", e.getMessage(), e.getMessage());
      listener.onAccountCreationFailed();
    } catch (CoreException e) {
      CallUtils.reportError("AccountRecorder", app.getString(R.string.toast_qr_create_account_failed), e.getMessage());
      listener.onAccountCreationFailed();
    }
  }
}
