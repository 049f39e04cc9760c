/*
 * Offers to email crash logs after a failure. onCreate sets up a send button and a cancel button,
 * and both listeners get the activity and whether the launching intent carried is_native_crash.
 * The static helpers let those listeners collect a log directory's files as URIs, build a send
 * intent with them attached and app and device details in the subject, ask before deleting logs,
 * and log an exception passed serialized in an intent.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.ArrayList;

import valnorel.CallEngine;
import valnorel.CallUtils;
import valnorel.ClearLogListener;
import valnorel.CrashCancelListener;
import valnorel.CrashSendListener;

public class ValnorelCrashActivity
  extends Activity
{
  private ValnorelApp app = ValnorelApp.getInstance();
  private CallEngine callEngine = CallEngine.getInstance();
  
  /**
   * Only entries directly in the directory that are not themselves directories become file URIs;
   * subdirectory contents are not walked, and an empty directory gives an empty list.
   */
  public static ArrayList listLogFiles(File directory)
  {
    ArrayList logFileUris = new ArrayList();
    File[] files = directory.listFiles();
    if (files == null) {
      return logFileUris;
    }
    int count = files.length;
    int i = 0;
    while (i < count)
    {
      File file = files[i];
      if (!file.isDirectory()) {
        logFileUris.add(Uri.fromFile(file));
      }
      i += 1;
    }
    return logFileUris;
  }
  
  public static CallEngine getVersionInfo(ValnorelCrashActivity activity)
  {
    return activity.callEngine;
  }
  
  /**
   * The dialog cannot be dismissed with back or an outside touch and has only a yes button, whose
   * listener gets the same path string.
   */
  public static void showClearLogDialog(ValnorelCrashActivity activity, String path)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(activity.getString(R.string.clear_devug_log_msg));
    builder.setCancelable(false);
    builder.setNeutralButton(activity.getString(R.string.yes), new ClearLogListener(activity, path));
    Dialog dialog = builder.create();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.show();
  }
  
  public static void sendCrashReport(ValnorelCrashActivity activity, ArrayList logFileUris)
  {
    // SEND_MULTIPLE is used because the attachments arrive as a list of URIs under EXTRA_STREAM,
    // one per log file.
    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    intent.setType("plain/text");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "crash-reports@softphone.example" });
    // The subject packs a title line, the app version name, the library revision and the device
    // manufacturer, brand, model and Android release, each formatted through a string resource.
    intent.putExtra(Intent.EXTRA_SUBJECT, "Softphone for Android crash report\n"
      + activity.getString(R.string.about_title, new Object[] { activity.app.versionName }) + "\n"
      + activity.getString(R.string.about_label_library_revision, new Object[] { activity.callEngine.getLibraryRevision() })
        + "\n" + activity.getString(R.string.about_label_manufacturer, new Object[] { Build.MANUFACTURER })
        + "\n" + activity.getString(R.string.about_label_brand, new Object[] { Build.BRAND })
        + "\n" + activity.getString(R.string.about_label_model, new Object[] { Build.MODEL })
        + "\n" + activity.getString(R.string.sent_mail_android_version, new Object[] { Build.VERSION.RELEASE }));
    intent.putExtra(Intent.EXTRA_TEXT, "Steps to reproduce the error:\n");
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logFileUris);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
  
  /**
   * Removes entries one level down only; the result of each delete is ignored, and a path that is
   * not a directory does nothing.
   */
  public static void deleteFilesIn(String path)
  {
    File directory = new File(path);
    if (directory.isDirectory())
    {
      String[] names = directory.list();
      int i = 0;
      while (i < names.length)
      {
        new File(path, names[i]).delete();
        i += 1;
      }
    }
  }
  
  public static void logException(Intent intent)
  {
    // Expects the intent's extras to hold a Serializable under "exception" that is an Exception.
    CallUtils.logException("ValnorelCrashActivity", (Exception)intent.getExtras().getSerializable("exception"));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.valnorel_crash_dialog_laout);
    // Only the presence of the extra counts, not its value; the flag goes to both button
    // listeners.
    boolean isNativeCrash = getIntent().hasExtra("is_native_crash");
    if (getIntent().hasExtra("exception")) {
      logException(getIntent());
    }
    ((TextView)findViewById(R.id.message)).setText(getString(R.string.send_debug_mail_dialog_msg));
    Button sendButton = (Button)findViewById(R.id.saveButton);
    sendButton.setText(getString(R.string.send_mail));
    sendButton.setOnClickListener(new CrashSendListener(this, isNativeCrash));
    Button cancelButton = (Button)findViewById(R.id.cancelButton);
    cancelButton.setText(getString(R.string.button_cancel));
    cancelButton.setOnClickListener(new CrashCancelListener(this, isNativeCrash));
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    ((InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
