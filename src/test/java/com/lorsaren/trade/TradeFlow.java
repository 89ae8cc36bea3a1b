/*
 * Shared steps of the trade tests. They clear the statics, pump the main looper in real time so
 * that socket threads can answer, and follow the screens the app starts. follow builds each
 * started activity and keeps its controller in SCREENS. reap destroys finished ones, so the next
 * screen down becomes the front again. market logs in to quotes and waits for prices, and login
 * and loginToOrder continue through the risk notice, the trade login and the settlement statement.
 */
package com.lorsaren.trade;

import com.lorsaren.AppState;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorsaren.ActivityInterface;
import com.lorsaren.JMain;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.TradeServerSelectPage;
import com.quarinex.settings.TradeConfig;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** Shared steps of the trade tests: a fresh process, the quote login, the trade login, following screens. */
public final class TradeFlow {
	private TradeFlow() {
	}

	/** Static state a new process would not have (as com.lorsaren.AppState, plus the trade flags). */
	public static void reset() throws Exception {
		AppState.reset();
		// SCREENS is static, so a controller kept from an earlier test would otherwise be reaped
		// inside this one.
		SCREENS.clear();
		TradeConfig.riskAccepted = false;
		TradeConfig.isCompressed = false;
		TradeConfig.isConnected = false;
		TradeConfig.selectedIndex = -1;
		TradeConfig.pageNumber = 0;
		// Order-screen state that survives tests like the other statics.
		JTradeOrder.closeFromList = false;
	}

	/** Runs the main looper, with real time passing for the socket threads, until done says so. */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline is 20 seconds of real time. Each pass advances the main looper by 100 ms of
		// virtual time, reaps finished screens, checks the condition and then sleeps 30 ms so that
		// socket threads can deliver.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			reap();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(30);
		}
		return false;
	}

	/** Waits for the app to start an activity of the class and builds it from that intent. */
	public static <T extends Activity> T follow(Class<T> cls) throws Exception {
		final Intent[] started = new Intent[1];
		assertTrue(cls.getSimpleName() + " not started", runUntil(() -> {
			Intent i;
			// Drains every started intent and keeps the last one of the wanted class. Intents of
			// other classes are discarded, so later calls will not see them.
			while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					started[0] = i;
			return started[0] != null;
		}));
		// Building from the app's own intent passes its extras to the screen. The controller is
		// kept so that reap can destroy the screen once it finishes.
		ActivityController<T> c = Robolectric.buildActivity(cls, started[0]).setup();
		SCREENS.add(c);
		return c.get();
	}

	/**
	 * Controllers from follow, in start order. reap removes them as their activities finish.
	 */
	private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

	/** Destroys the screens that finished, as the system would, so the one below is the front screen again. */
	public static void reap() {
		for (Iterator<ActivityController<? extends Activity>> it = SCREENS.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> c = it.next();
			if (c.get().isFinishing()) {
				// Pause, stop and destroy run in the order the system would use, so the screen's
				// own teardown code runs.
				c.pause().stop().destroy();
				it.remove();
			}
		}
	}

	public static boolean toasted(String text) throws InterruptedException {
		// Waits until the latest toast equals the text. It returns false after the runUntil
		// deadline.
		return runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Quote login as demo; the market screen with the main contracts (cu2702 first) selected. */
	public static JMarketView market() throws Exception {
		Stubs.startAll();
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		((android.widget.EditText) main.findViewById(com.lorsaren.donghaiqihuo.R.id.loginName)).setText("demo");
		((android.widget.EditText) main.findViewById(com.lorsaren.donghaiqihuo.R.id.loginPwd)).setText("123456");
		main.findViewById(com.lorsaren.donghaiqihuo.R.id.btnLogin).performClick();
		JMarketView market = follow(JMarketView.class);
		// Page 4 shows the main contracts. The wait below ends once the first row has a price
		// above 0.
		market.quoteView.openPage(4);
		assertTrue("no quotes", runUntil(() -> market.quoteModel.listHandler.rows != null
				&& market.quoteModel.listHandler.rows.length > 0 && market.quoteModel.listHandler.rows[0].lastPrice > 0));
		return market;
	}

	/** Picks the stand-in's trade line on the server page (first line). */
	public static void chooseServer(JTradeLogin login) throws Exception {
		// The spinner starts TradeServerSelectPage instead of a dropdown, so the page is followed
		// and its first line is clicked.
		login.serverSpinner.performClick();
		TradeServerSelectPage page = follow(TradeServerSelectPage.class);
		android.widget.ListView list = page.findViewById(com.lorsaren.donghaiqihuo.R.id.lvTradeServers);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Selecting a line finishes the page, and reaping it makes the login screen the front
		// screen again.
		reap();
	}

	/** Menu 400 -> risk notice accepted -> login -> settlement confirmed -> the order screen. */
	public static JTradeOrder loginToOrder(JMarketView market, String account, String password) throws Exception {
		// Action 400 is the trade entry. After the login, the order screen is the next screen the
		// app starts.
		login(market, () -> market.quoteView.handleAction(market, 400), account, password);
		return follow(JTradeOrder.class);
	}

	/** Runs the entry (menu 400, fast buy, ...), accepts the risk notice, logs in and confirms the settlement. */
	public static void login(JMarketView market, Runnable entry, String account, String password) throws Exception {
		entry.run();
		// The risk notice comes first as a JDialog, and its OK button leads on to the trade login.
		JDialog risk = follow(JDialog.class);
		risk.findViewById(com.lorsaren.donghaiqihuo.R.id.btnDialogOK).performClick();
		JTradeLogin login = follow(JTradeLogin.class);
		chooseServer(login);
		login.loginName.setText(account);
		login.loginPwd.setText(password);
		// The verification code is read from the picture view that shows it, so it always matches.
		login.verificationCode.setText(login.pictureView.getCode());
		login.loginButton.performClick();
		// Either the login completes at once, or another JDialog, the settlement statement, is
		// started first and must be confirmed.
		assertTrue("no login answer", runUntil(() -> market.session.loggedIn || hasNext(JDialog.class)));
		if (!market.session.loggedIn) {
			// The statement's OK completes the login. follow consumes the intent that hasNext only
			// looked at.
			JDialog statement = follow(JDialog.class);
			statement.findViewById(com.lorsaren.donghaiqihuo.R.id.btnDialogOK).performClick();
		}
	}

	/** Whether the app started an activity of the class (consumes the started intents). */
	public static boolean opened(Class<?> cls) throws InterruptedException {
		// seen stays true once a matching intent is met, because all started intents are consumed
		// on each pass.
		final boolean[] seen = new boolean[1];
		return runUntil(() -> {
			Intent i;
			while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				seen[0] |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
			return seen[0];
		});
	}

	private static boolean hasNext(Class<?> cls) {
		// Peeks without consuming, so a later follow can still take the same intent.
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
	}
}
