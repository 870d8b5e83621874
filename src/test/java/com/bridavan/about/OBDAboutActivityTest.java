/*
 * Tests the About screen under Robolectric, reaching it the way a user does, through the main
 * screen's menu. openAbout and waitFor are public statics; waitFor idles the main looper between
 * checks, so runnables posted by background work get to run. The tests check that each row starts
 * its page and that sharing builds a chooser. Against VersionServer serving an APK built by aapt,
 * they also check that a newer version is offered and downloaded to 100% and that an equal version
 * is reported as up to date.
 */
package com.bridavan.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.manual.ManualBleActivity;
import com.bridavan.about.manual.ManualBlueActivity;
import com.bridavan.about.manual.ManualWifiActivity;
import com.bridavan.protocol.EnterSystem;
import com.bridavan.widget.ScrollLayout;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.VersionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OBDAboutActivityTest {

	/** Starts the app and opens About from the main screen's about item. */
	public static OBDAboutActivity openAbout() {
		OBDUiActivity main = Robolectric.buildActivity(OBDUiActivity.class).setup().get();
		// Page 1 of the menu; position 1 there is item 6 + 1 = 7, About.
		GridView second = (GridView) ((ScrollLayout) main.findViewById(R.id.sl_ui)).getChildAt(1);
		second.performItemClick(null, 1, 1);
		Intent intent;
		// Skips started activities until About, since the first run also starts the car-info
		// screen.
		do {
			intent = shadowOf(main).getNextStartedActivity();
		} while (!OBDAboutActivity.class.getName().equals(intent.getComponent().getClassName()));
		// Drains what is left, so activities started later come from the About screen.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first run's car-info screen is not followed here
		}
		return Robolectric.buildActivity(OBDAboutActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (at most 30 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks the clock each round and fails the test once 30 s have passed.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs what has been posted to the main looper, such as a download's progress updates.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void eachRowOpensItsPage() {
		OBDAboutActivity about = openAbout();
		// rows and pages pair by index: row i must start pages[i].
		int[] rows = { R.id.iv_abouteIcon, R.id.v_about_us, R.id.v_about_buy, R.id.v_about_iobd2_hanrdware,
				R.id.v_about_mfi_manual, R.id.v_about_ble_manual, R.id.v_about_wifi_manual, R.id.v_about_feedback };
		Class<?>[] pages = { OBDAboutIcon.class, OBDAboutUs.class, OBDAboutBuyIOBD2.class, OBDHanrdwareActivity.class,
				ManualBlueActivity.class, ManualBleActivity.class, ManualWifiActivity.class, OBDAboutCartypeSelectActivity.class };
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(about).getNextStartedActivity();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			// Each page is also created, to show that it starts without finishing at once.
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
			assertFalse(page.isFinishing());
		}
		about.findViewById(R.id.v_about_software_sharing).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text must end with the APK's name.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("iOBD2.apk"));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedToTheEnd() throws Exception {
		final OBDAboutActivity about = openAbout();
		int installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionCode;
		// Mounted external storage with registered free blocks, so the download has somewhere to
		// write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Serves an APK one versionCode above the installed one.
		VersionServer server = VersionServer.start(apk(installed + 1));
		try {
			AlertDialog offer = checkVersion(about, TextString.haveNewVersion);
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> TextString.downloadOk.equals(EnterSystem.connectProgressBar));
			assertEquals("100.00%", ((TextView) about.findViewById(R.id.tv_progressValue)).getText().toString());
			// the stand-in's APK is unsigned: it fails the signature check, so it is deleted, not installed
			final File download = new File(Environment.getExternalStorageDirectory(), "iOBD2/iOBD2.apk");
			// Checks that the FileProvider authority maps the download path to a content URI.
			assertEquals("content://com.ralmezo.ui.fileProvider/iOBD2/iOBD2.apk",
					FileProvider.getUriForFile(about, "com.ralmezo.ui.fileProvider", download).toString());
			waitFor(() -> !download.exists());
			// No install screen was started.
			assertNull(shadowOf(about).getNextStartedActivity());
			// the download is over: the version can be checked again
			checkVersion(about, TextString.haveNewVersion);
		} finally {
			server.stop();
		}
	}

	@Test
	public void sameVersionIsReportedAsNoNewVersion() throws Exception {
		OBDAboutActivity about = openAbout();
		int installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionCode;
		// An equal versionCode must bring the no-update message.
		VersionServer server = VersionServer.start(apk(installed));
		try {
			checkVersion(about, TextString.noneedUpdate);
		} finally {
			server.stop();
		}
	}

	/** Taps version checking and waits for the dialog whose message holds text. */
	private static AlertDialog checkVersion(OBDAboutActivity about, final String text) throws Exception {
		about.findViewById(R.id.v_about_version_checking).performClick();
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Matches only a showing dialog whose message holds the text, not just any dialog.
			return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
					&& shadowOf(dialog).getMessage().toString().contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** An APK of this app's package with the given versionCode. */
	private static File apk(int versionCode) throws Exception {
		File dir = Files.createTempDirectory("apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		// The manifest names only the app's package, so the served APK is compared as the same
		// app.
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
				+ "package=\"com.ralmezo.ui\"/>").getBytes(StandardCharsets.UTF_8));
		File apk = new File(dir, "iOBD2.apk");
		// Needs aapt and a framework-res.apk at that path on the machine running the test; the
		// exit code must be 0.
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "--version-code", String.valueOf(versionCode),
				"--version-name", "9." + versionCode, "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return apk;
	}
}
