/*
 * Walks the crash-report path under Robolectric. The test plants dump files in the app's crash
 * dump folder and starts the tab screen. It then picks the crash report screen out of the
 * activities that were started and presses its save button, which must start a send-multiple mail
 * carrying the dump. The neutral button of the dialog that follows must delete the dumps and
 * finish the screen. A second test checks that listing logs in a folder that does not exist gives
 * an empty list.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private final ValnorelApp app = ValnorelApp.getInstance();

	@Test
	public void nativeDumpOpensTheReportWhichMailsTheDumpsAndClearsThem() throws Exception {
		File dumps = new File(ValnorelApp.crashDumpPath);
		// The nested folder holds b.dmp so the test can show that only top-level dumps are
		// attached: the mail below must carry a.dmp alone.
		assertTrue(new File(dumps, "sub").mkdirs());
		assertTrue(new File(dumps, "sub/b.dmp").createNewFile());
		assertTrue(new File(dumps, "a.dmp").createNewFile());

		Robolectric.buildActivity(ValnorelTab.class).setup();
		Intent report = null;
		// Drains every activity the tab screen started and keeps the last one aimed at the crash
		// activity; if none matches, report stays null and the next line fails.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (ValnorelCrashActivity.class.getName().equals(i.getComponent().getClassName())) {
				report = i;
			}
		}
		assertTrue(report.getBooleanExtra("is_native_crash", false));

		// The report screen is built with the captured intent, so it sees the is_native_crash
		// extra set.
		ValnorelCrashActivity crash = Robolectric.buildActivity(ValnorelCrashActivity.class, report).setup().get();
		crash.findViewById(R.id.saveButton).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, files.size());
		assertTrue(files.get(0).getPath().endsWith("a.dmp"));
		// Each detail stands on its own line, not inside the library revision's.
		String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
		assertTrue(subject.contains("\n" + app.getString(R.string.about_label_model, android.os.Build.MODEL)));

		AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
		clear.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs whatever the button posted to the main looper, so the deletion and the finish have
		// happened before the folder is listed.
		shadowOf(Looper.getMainLooper()).idle();
		// One level only: the folder with a file in it stays.
		assertEquals(1, dumps.list().length);
		assertTrue(crash.isFinishing());
	}

	@Test
	public void aMissingLogFolderListsNoFiles() {
		// The folder "none" is never created, so this covers the missing-folder case rather than
		// the empty-folder one.
		assertTrue(ValnorelCrashActivity.listLogFiles(new File(app.getFilesDir(), "none")).isEmpty());
	}
}
