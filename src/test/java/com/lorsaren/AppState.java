/*
 * Helpers shared by the app's Robolectric tests: reset clears static state left by earlier tests,
 * runUntil and started advance the main looper until a condition holds or an activity is started,
 * tapMenu works the market screen's function menu and openMarket logs in to reach that screen.
 * started and openMarket go through runUntil, so a screen that never starts fails an assertion
 * after 20 seconds instead of hanging.
 */
package com.lorsaren;

import com.quarinex.settings.TradeConfig;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import com.lorsaren.market.JMarketView;

import stubs.Stubs;

/**
 * Robolectric gives each test a new application but keeps the app's static fields: the stored
 * settings object made for an earlier test's application is dropped here, as a new process would.
 */
public final class AppState {
	private AppState() {
	}

	public static void reset() throws Exception {
		// an earlier test's quote connection ends with its process (else a new login kicks it, 351)
		com.lorsaren.market.JMarketView market = com.lorsaren.market.JMarketView.instance;
		// Both the trade session singleton and the current market screen's quote model are
		// disconnected when present.
		for (com.app.quote.TradeSession t : new com.app.quote.TradeSession[] { com.app.quote.TradeSession.instance,
				market == null ? null : market.quoteModel })
			if (t != null && t.connectionManager != null)
				t.connectionManager.disconnect();
		com.app.quote.TradeSession.stopPolling(); // and its static heartbeat timer
		// The private static field is reached by reflection, so its name has to match or
		// getDeclaredField throws.
		Field client = TradeConfig.class.getDeclaredField("sessionState");
		client.setAccessible(true);
		client.set(null, null);
		ToastUtil.activity = null;
		ActivityInterface.current = null;
		com.lorsaren.market.JQuoteMessageDialog.current = null;
		com.lorsaren.market.JQuoteMessageDialog.starting = false;
		TradeConfig.isSilentMode = false; // set by the trade login; it silences the quote login's event 36
	}

	/** Runs the main looper, with real time passing for the socket threads, until done says so (20 s at most). */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The activity of the given class the app started last, built and resumed (waits for it). */
	public static <T extends Activity> T started(Class<T> type) throws Exception {
		// A one-element array lets the lambda hand the matching intent out.
		final Intent[] found = new Intent[1];
		org.junit.Assert.assertTrue(type.getSimpleName() + " not started", runUntil(() -> {
			Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents for other classes are taken off the queue and dropped while waiting.
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
				found[0] = i;
			return found[0] != null;
		}));
		// Building from the found intent passes its extras to the new activity.
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Taps the market's 功能 tab, then the entry titled title on the function menu it pops up. */
	public static void tapMenu(JMarketView market, String title) {
		market.findViewById(com.lorsaren.donghaiqihuo.R.id.quotebutton5).performClick();
		android.widget.GridView grid = (android.widget.GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		// The title's place in the menu titles is used as the grid position, so both lists have to
		// be in the same order.
		int i = java.util.Arrays.asList(market.quoteView.getMenuTitles()).indexOf(title);
		org.junit.Assert.assertTrue(title + " not on the menu", i >= 0);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		// Idling runs the work the item click posted to the main looper.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the stand-ins, logs in on the login screen and builds the market screen the login starts. */
	public static JMarketView openMarket(String name, String password) throws Exception {
		Stubs.startAll();
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		main.loginNameInput.setText(name);
		main.loginPwdInput.setText(password);
		main.loginButton.performClick();
		return started(JMarketView.class);
	}
}
