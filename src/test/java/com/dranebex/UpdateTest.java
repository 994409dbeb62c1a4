/*
 * Publishes app versions through admin calls and opens YaolockActivity, which asks the server,
 * offers a newer version in a dialog and, once accepted, downloads it behind a progress dialog. It
 * then starts the package installer with a file uri. Common.iVersionCode is set to 1, so version 2
 * counts as newer while a published version equal to it raises no dialog. One test walks through
 * that case, a removed SD card and a refused download in order, each step comparing against the
 * dialogs the one before left.
 */
package com.dranebex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The main screen's update check: a newer published version is downloaded and handed to the installer. */
public class UpdateTest extends AppTest {

	@Test
	public void newerVersionIsDownloadedAndInstalledThenNoMoreOffered() throws Exception {
		signedIn();
		Common.saveUserInfo(RuntimeEnvironment.getApplication());
		Common.iVersionCode = 1;
		// data is the URL of the published package, read again below to compare bytes.
		String url = admin("version", "version", 2).getString("data");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		YaolockActivity main = Robolectric.setupActivity(YaolockActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The next dialog after the question is the download's progress dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		Intent install = waitForStart(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());
		// The file given to the installer must hold exactly the published bytes.
		try (InputStream published = new URL(url).openStream()) {
			assertEquals(new String(published.readAllBytes(), UTF_8),
					new String(Files.readAllBytes(Paths.get(install.getData().getPath())), UTF_8));
		}
		// Once the installer has been started, the progress bar stands at 100 and the dialog is
		// closed.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar1)).getProgress());
		assertFalse(progress.isShowing());

		// the same version as the app's: the check answers, no dialog
		admin("version", "version", Common.iVersionCode);
		// The check's log lines are counted first, so the wait ends only on a line from the new
		// screen's own check. The latest dialog still being the progress one then proves no offer
		// appeared.
		int checks = ShadowLog.getLogsForTag("jiance更新").size();
		YaolockActivity again = Robolectric.setupActivity(YaolockActivity.class);
		waitFor(() -> ShadowLog.getLogsForTag("jiance更新").size() > checks);
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(again).getNextStartedActivity());

		// no SD card: the package goes to the app's own folder and still reaches the installer
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With no url given, the package is the server's own text for version 3, which must reach
		// the installer unchanged.
		Path apk = Paths.get(waitForStart(update(3, null)).getData().getPath());
		assertEquals("stand-in app, version 3", new String(Files.readAllBytes(apk), UTF_8));

		// a download the server refuses is reported, nothing goes to the installer
		YaolockActivity failed = update(4, Common.SERVER + "files/none.apk");
		// The app's failure toast shows, the progress dialog is closed and no installer is
		// started.
		waitForToast(failed.getString(R.string.app_update_tip1));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(failed).getNextStartedActivity());
	}

	/** Publishes version (at url, or stand-in bytes) and opens the main screen, accepting the update it offers. */
	static YaolockActivity update(int version, String url) throws Exception {
		// A null url leaves the package bytes to the server.
		admin("version", "version", version, "url", url);
		// The dialog shown before opening is remembered, so the wait below ends only on the new
		// offer.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		YaolockActivity main = Robolectric.setupActivity(YaolockActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen is returned so callers can read the intent it starts next.
		return main;
	}
}
