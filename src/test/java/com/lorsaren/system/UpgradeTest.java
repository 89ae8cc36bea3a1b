/*
 * Tests the upgrade path. JQuoteGoUp compares the server version with the app's own version and
 * offers a download. UpgradeDownloading then fetches the file from the HTTP stub into update.apk
 * on external storage and starts the package installer. Every test deletes that file first,
 * because a leftover partial file would be taken as a download to resume. The download runs on the
 * screen's downloadThread, and the tests join it so that its last posts do not spill into the next
 * test.
 */
package com.lorsaren.system;

import com.lorsaren.AppState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;
import com.quarinex.settings.TradeConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.Stubs;
import stubs.UpgradeServer;

/** Upgrade: JQuoteGoUp offers the server's newer version, UpgradeDownloading fetches it from the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * The download address is built from the stub server's port and path, and the whole test
	 * compares against it.
	 */
	private static final String URL = "http://127.0.0.1:" + UpgradeServer.PORT + UpgradeServer.PATH;

	@Before
	public void newProcess() throws Exception {
		SystemState.reset();
		Stubs.startAll();
		// An earlier test's file would make UpgradeDownloading resume instead of starting from
		// byte 0.
		new File(Environment.getExternalStorageDirectory(), "update.apk").delete();
	}

	/** Waits for the installer intent the download screen starts on success. */
	private static Intent installIntent(UpgradeDownloading screen) throws InterruptedException {
		// The one-element array lets the lambda hand the found intent out. Intents other than
		// ACTION_VIEW are consumed and ignored.
		final Intent[] install = new Intent[1];
		AppState.runUntil(() -> {
			Intent i = Shadows.shadowOf(screen).getNextStartedActivity();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				install[0] = i;
			}
			return install[0] != null;
		});
		// The result is null if runUntil timed out. Callers assert on that.
		return install[0];
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// what the login reply hands on (TradeSession: Ver, upAd)
		TradeConfig.serverVersion = "1.0.1";
		TradeConfig.upgradeUrl = URL;
		JQuoteGoUp goUp = Robolectric.buildActivity(JQuoteGoUp.class).setup().get();
		String text = ((TextView) goUp.findViewById(R.id.txtgoup1)).getText().toString();
		assertTrue(text, text.contains("当前版本: 1.0.0"));
		assertTrue(text, text.contains("最新版本: 1.0.1"));
		assertTrue(text, text.contains("升级地址:" + URL));
		goUp.findViewById(R.id.btngoupok).performClick();
		Intent next = Shadows.shadowOf(goUp).getNextStartedActivity();
		assertEquals(UpgradeDownloading.class.getName(), next.getComponent().getClassName());
		assertEquals(URL, next.getStringExtra("url"));

		UpgradeDownloading screen = Robolectric.buildActivity(UpgradeDownloading.class, next).setup().get();
		// The thread is taken before waiting, because the screen's handler clears the field once
		// the download ends.
		Thread download = screen.downloadThread;
		Intent install = installIntent(screen);
		if (download != null) // null when it already ended (its handler cleared it)
			download.join(10000); // its last step (percent 100) must not reach the next test
		assertTrue("no installer started", install != null);
		// Android's MIME type for package archives tells the installer what to open.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The installer's data URI points to the downloaded file, whose bytes must equal the stub
		// server's content in full.
		assertArrayEquals(UpgradeServer.content(), Files.readAllBytes(apk.toPath()));
		assertEquals(100, screen.progressBar.getProgress());
		assertEquals("100%", screen.textView.getText().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sameVersionOffersNoDownload() {
		TradeConfig.serverVersion = "1.0.0";
		TradeConfig.upgradeUrl = URL;
		JQuoteGoUp goUp = Robolectric.buildActivity(JQuoteGoUp.class).setup().get();
		assertTrue(((TextView) goUp.findViewById(R.id.txtgoup1)).getText().toString().contains("当前已是最新版本"));
		goUp.findViewById(R.id.btngoupok).performClick();
		assertEquals(null, Shadows.shadowOf(goUp).getNextStartedActivity());
	}

	@Test
	public void brokenDownloadResumesWithRange() throws Exception {
		byte[] full = UpgradeServer.content();
		// Keeps two fifths of the file. For example, 1000 bytes leave have = 400.
		int have = full.length * 2 / 5;
		File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
		byte[] part = Arrays.copyOf(full, have);
		// Flipping bits in byte 0 makes the local part differ from the server's copy. If the whole
		// file were fetched again, byte 0 would match the server.
		part[0] ^= 0x5a; // marks the part already here: a resumed download keeps it, a new one would not
		Files.write(apk.toPath(), part);
		// what an interrupted download leaves behind (UpgradeDownloading's own preferences)
		RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
				.edit().putString("url", URL).putInt("percent", 40).putInt("file_length", full.length).commit();

		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpgradeDownloading.class).putExtra("url", URL);
		UpgradeDownloading screen = Robolectric.buildActivity(UpgradeDownloading.class, start).setup().get();
		Thread download = screen.downloadThread;
		assertTrue("no installer started", installIntent(screen) != null);
		if (download != null) // null when it already ended (its handler cleared it)
			download.join(10000);
		byte[] got = Files.readAllBytes(apk.toPath());
		assertEquals(full.length, got.length);
		// Byte 0 still carries the flipped value, so the first have bytes were kept and only the
		// rest was fetched. The remaining bytes are compared from index 1 on.
		assertEquals(part[0], got[0]); // only the rest was fetched (Range: bytes=have-)
		assertArrayEquals(Arrays.copyOfRange(full, 1, full.length), Arrays.copyOfRange(got, 1, got.length));
	}

	@Test
	public void failedDownloadShowsItsMessage() throws Exception {
		// A path the stub server does not serve makes the download fail.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpgradeDownloading.class)
				.putExtra("url", "http://127.0.0.1:" + UpgradeServer.PORT + "/missing.apk");
		UpgradeDownloading screen = Robolectric.buildActivity(UpgradeDownloading.class, start).setup().get();
		Thread download = screen.downloadThread;
		String fail = screen.getString(R.string.download_fail_checknet);
		// The failure is shown in the title hint with the download_fail_checknet string.
		assertTrue("no failure shown", AppState.runUntil(() -> fail.equals(screen.titleHintView.getText().toString())));
		assertTrue(screen.textView.isClickable()); // tap the percentage to try again
		// On failure the screen stays open, and the percentage text becomes clickable to retry.
		assertTrue(!screen.isFinishing());
		if (download != null) // null when it already ended (its handler cleared it)
			download.join(10000);
	}
}
