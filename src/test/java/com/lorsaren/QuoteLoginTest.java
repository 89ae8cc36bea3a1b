package com.lorsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lorsaren.market.JMarketView;

import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Stubs;

/**
 * Quote login end to end against the stand-ins (stubs/): the login screen JMain, the auth server
 * (accounts of stubs/accounts.txt) and the quote server; a right password ends in JMarketView, a
 * wrong one in the auth server's error text.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuoteLoginTest {

	private static final long WAIT_MS = 20000;

	private static JMain login(String name, String password) {
		Stubs.startAll();
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		main.loginNameInput.setText(name);
		main.loginPwdInput.setText(password);
		main.loginButton.performClick();
		return main;
	}

	/** Runs the main looper, with real time passing for the socket threads, until done says so. */
	private static boolean runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void a_wrongPasswordShowsTheServersError() throws Exception {
		login("demo", "wrong1");
		assertTrue("no dialog", runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误，请重新输入！", Shadows.shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void b_loginOpensTheMarket() throws Exception {
		login("demo", "123456");
		final Intent[] started = new Intent[1];
		assertTrue("JMarketView not started", runUntil(() -> {
			Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(JMarketView.class.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		}));
		assertNotNull(started[0]);
	}
}
