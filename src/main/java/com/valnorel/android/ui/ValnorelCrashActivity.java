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
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
  private CallEngine versionInfo = CallEngine.getInstance();
  
  /**
   * Only entries directly in the directory that are not themselves directories become file URIs;
   * subdirectory contents are not walked, and an empty directory gives an empty list.
   */
  public static ArrayList listLogFiles(File paramFile)
  {
    ArrayList localArrayList = new ArrayList();
    File[] arrayOfFile = paramFile.listFiles();
    if (arrayOfFile == null) {
      return localArrayList;
    }
    int j = arrayOfFile.length;
    int i = 0;
    while (i < j)
    {
      File localFile = arrayOfFile[i];
      if (!localFile.isDirectory()) {
        localArrayList.add(Uri.fromFile(localFile));
      }
      i += 1;
    }
    return localArrayList;
  }
  
  public static CallEngine getVersionInfo(ValnorelCrashActivity paramValnorelCrashActivity)
  {
    return paramValnorelCrashActivity.versionInfo;
  }
  
  /**
   * The dialog cannot be dismissed with back or an outside touch and has only a yes button, whose
   * listener gets the same path string.
   */
  public static void showClearLogDialog(ValnorelCrashActivity paramValnorelCrashActivity, String paramString)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramValnorelCrashActivity);
    localBuilder.setMessage(paramValnorelCrashActivity.getString(R.string.clear_devug_log_msg));
    localBuilder.setCancelable(false);
    localBuilder.setNeutralButton(paramValnorelCrashActivity.getString(R.string.yes), new ClearLogListener(paramValnorelCrashActivity, paramString));
    Dialog localDialog = localBuilder.create();
    localDialog.requestWindowFeature(1);
    localDialog.show();
  }
  
  public static void sendCrashReport(ValnorelCrashActivity paramValnorelCrashActivity, ArrayList paramArrayList)
  {
    // SEND_MULTIPLE is used because the attachments arrive as a list of URIs under EXTRA_STREAM,
    // one per log file.
    Intent localIntent = new Intent("android.intent.action.SEND_MULTIPLE");
    localIntent.setType("plain/text");
    localIntent.putExtra("android.intent.extra.EMAIL", new String[] { "crash-reports@softphone.example" });
    // The subject packs a title line, the app version name, the library revision and the device
    // manufacturer, brand, model and Android release, each formatted through a string resource.
    localIntent.putExtra("android.intent.extra.SUBJECT", "Softphone for Android crash report\n"
      + paramValnorelCrashActivity.getString(R.string.about_title, new Object[] { paramValnorelCrashActivity.app.versionName }) + "\n"
      + paramValnorelCrashActivity.getString(R.string.about_label_library_revision, new Object[] { paramValnorelCrashActivity.versionInfo.getLibraryRevision() })
        + "\n" + paramValnorelCrashActivity.getString(R.string.about_label_manufacturer, new Object[] { Build.MANUFACTURER })
        + "\n" + paramValnorelCrashActivity.getString(R.string.about_label_brand, new Object[] { Build.BRAND })
        + "\n" + paramValnorelCrashActivity.getString(R.string.about_label_model, new Object[] { Build.MODEL })
        + "\n" + paramValnorelCrashActivity.getString(R.string.sent_mail_android_version, new Object[] { Build.VERSION.RELEASE }));
    localIntent.putExtra("android.intent.extra.TEXT", "Steps to reproduce the error:\n");
    localIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", paramArrayList);
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
    localIntent.addFlags(268435456);
    paramValnorelCrashActivity.startActivity(localIntent);
  }
  
  /**
   * Removes entries one level down only; the result of each delete is ignored, and a path that is
   * not a directory does nothing.
   */
  public static void deleteFilesIn(String paramString)
  {
    File localFile = new File(paramString);
    if (localFile.isDirectory())
    {
      String[] arrayOfString = localFile.list();
      int i = 0;
      while (i < arrayOfString.length)
      {
        new File(paramString, arrayOfString[i]).delete();
        i += 1;
      }
    }
  }
  
  public static void logException(Intent paramIntent)
  {
    // Expects the intent's extras to hold a Serializable under "exception" that is an Exception.
    CallUtils.logException("ValnorelCrashActivity", (Exception)paramIntent.getExtras().getSerializable("exception"));
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
    setContentView(R.layout.valnorel_crash_dialog_laout);
    // Only the presence of the extra counts, not its value; the flag goes to both button
    // listeners.
    boolean bool = getIntent().hasExtra("is_native_crash");
    if (getIntent().hasExtra("exception")) {
      logException(getIntent());
    }
    ((TextView)findViewById(R.id.message)).setText(getString(R.string.send_debug_mail_dialog_msg));
    Button localButton = (Button)findViewById(R.id.saveButton);
    localButton.setText(getString(R.string.send_mail));
    localButton.setOnClickListener(new CrashSendListener(this, bool));
    localButton = (Button)findViewById(R.id.cancelButton);
    localButton.setText(getString(R.string.button_cancel));
    localButton.setOnClickListener(new CrashCancelListener(this, bool));
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    ((InputMethodManager)getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
  }
}
