/*
 * Exercises system screens built directly with Robolectric, without a login: settings, the login
 * hint, traffic counters, about, the guide and diagnostics. Persistence is checked by building a
 * new SessionState and loading it from the app's storage, so a value that was only changed in
 * memory would not pass. choose is shared with SystemMenuTest. Each test starts from statics
 * cleared by SystemState.reset, and no stub servers are started here.
 */
package com.lorsaren.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.quote.SessionState;
import com.config.SelfCheckData;
import com.lorsaren.JMain;
import com.lorsaren.NewGuideActivity;
import com.lorsaren.PageControlView;
import com.lorsaren.ScrollViewGroup;
import com.lorsaren.donghaiqihuo.R;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The system screens that need no server: settings, traffic, about, guide, diagnostics. */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

	@Before
	public void newProcess() throws Exception {
		SystemState.reset();
	}

	private static void idle() {
		// Runs the tasks already posted to the main looper, such as view updates that the traffic
		// clear button posts instead of applying at once.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps settings row `row`, then option `option` of its popup. */
	static void choose(JQuoteChildSetUp setup, int row, int option) {
		ListView rows = (ListView) setup.findViewById(R.id.mlstview);
		// The adapter builds the row view handed to performItemClick, because the ListView may not
		// have laid out its children yet.
		View rowView = rows.getAdapter().getView(row, null, rows);
		rows.performItemClick(rowView, row, row);
		// The option popup is not reachable from the screen's views, so it is taken from the
		// application shadow as the most recently shown PopupWindow.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView options = (ListView) popup.getContentView().findViewById(R.id.viewba);
		// Every settings row offers exactly two options. The tests use 0 for the default or off
		// choice and 1 for 开启.
		assertEquals(2, options.getAdapter().getCount());
		options.performItemClick(null, option, option);
		assertFalse(popup.isShowing());
	}

	@Test
	public void quoteSettingsAreSavedAndKept() {
		JQuoteChildSetUp setup = Robolectric.buildActivity(JQuoteChildSetUp.class).setup().get();
		ListView rows = (ListView) setup.findViewById(R.id.mlstview);
		// Seven rows are listed. The check button stays hidden because checkEnabled was never set
		// in this fresh state.
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals(View.GONE, setup.findViewById(R.id.button_check).getVisibility());

		choose(setup, 3, 1); // 自动登录: 开启
		choose(setup, 6, 1); // 离线消息推送: 开启
		// The adapter keeps the option label with three trailing spaces, so the comparison must
		// include them.
		assertEquals("开启   ", ((java.util.Map) rows.getAdapter().getItem(3)).get("ItemText"));
		setup.findViewById(R.id.btnsetupsave).performClick();
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// A second save without changes reports 未更改设置, so the screen compares its values with the
		// last saved ones before writing.
		setup.findViewById(R.id.btnsetupsave).performClick();
		assertEquals("未更改设置", ShadowToast.getTextOfLatestToast());

		// A new SessionState loads from storage, so these asserts prove that the save reached
		// storage and not just the current session object.
		SessionState next = new SessionState(RuntimeEnvironment.getApplication());
		next.userSettings.load();
		next.prefs.load();
		assertEquals(1, next.userSettings.autoLogin);
		assertEquals(1, next.prefs.autoLogin); // the login screen's auto-login is the same value
		assertEquals(1, next.userSettings.offlinePush);
		// messageAlert was not touched and keeps its default of 0, so the save wrote only the rows
		// that were changed.
		assertEquals(0, next.userSettings.messageAlert);

		// A new settings screen reads the saved values, so row 6 comes up already switched on.
		JQuoteChildSetUp again = Robolectric.buildActivity(JQuoteChildSetUp.class).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.mlstview);
		assertEquals("开启   ", ((java.util.Map) rows2.getAdapter().getItem(6)).get("ItemText"));
	}

	@Test
	public void startPageChosenInTheMarketIsShownAndResetFromSettings() {
		SessionState state = TradeConfig.getSessionState();
		// Stores a start page as if it had been chosen in the market. Row 1 of the settings list
		// then shows its name.
		state.settings.startType = 1;
		state.settings.startName = "主力行情";
		state.settings.startPage = 4;
		state.settings.save();
		JQuoteChildSetUp setup = Robolectric.buildActivity(JQuoteChildSetUp.class).setup().get();
		ListView rows = (ListView) setup.findViewById(R.id.mlstview);
		assertEquals("主力行情   ", ((java.util.Map) rows.getAdapter().getItem(1)).get("ItemText"));
		// Option 0 of row 1 restores the default start. After the save, startType is back to 0.
		choose(setup, 1, 0); // 恢复默认:主界面
		setup.findViewById(R.id.btnsetupsave).performClick();
		SessionState next = new SessionState(RuntimeEnvironment.getApplication());
		next.settings.load();
		assertEquals(0, next.settings.startType); // the market opens its default page again
	}

	@Test
	public void checkButtonOpensDiagnosticsWithItsItemsAndResults() {
		// Saving checkEnabled before the screen is built is what makes the check button visible.
		TradeConfig.getSessionState().userSettings.checkEnabled = 1;
		TradeConfig.getSessionState().userSettings.save();
		JQuoteChildSetUp setup = Robolectric.buildActivity(JQuoteChildSetUp.class).setup().get();
		View check = setup.findViewById(R.id.button_check);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		Intent next = Shadows.shadowOf(setup).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), next.getComponent().getClassName());

		// The errors are added after the intent is captured but before CheckActivity is built,
		// because the screen reads SelfCheckData when it is created.
		SelfCheckData.addError("行情连接超时");
		SelfCheckData.addError("登录应答不完整");
		CheckActivity checkScreen = Robolectric.buildActivity(CheckActivity.class, next).setup().get();
		ListView results = checkScreen.resultList;
		// Row 0 carries the error count and row 1 the device model. At least six rows are expected
		// overall.
		assertTrue(results.getAdapter().getCount() >= 6);
		assertEquals("错误记录：2条", results.getAdapter().getItem(0));
		assertTrue(String.valueOf(results.getAdapter().getItem(1)).startsWith("机型："));

		// Tapping the count row shows the detail list, one entry per recorded error, which gives
		// two here.
		results.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, checkScreen.detailList.getVisibility());
		assertEquals(2, checkScreen.detailList.getAdapter().getCount());
		checkScreen.detailList.performItemClick(null, 0, 0); // tick the first error
		checkScreen.deleteButton.performClick();
		// Deleting the ticked entry removes it from SelfCheckData, so the remaining name is the
		// second error.
		assertEquals("已删除1项", checkScreen.statusText.getText().toString());
		assertEquals(1, checkScreen.detailList.getAdapter().getCount());
		assertEquals("登录应答不完整", SelfCheckData.getWishNames().get(0));
		int rows = results.getAdapter().getCount();
		// A second screen built from the same intent shows the same number of rows and the reduced
		// count, because it reads the shared SelfCheckData again.
		CheckActivity secondVisit = Robolectric.buildActivity(CheckActivity.class, next).setup().get();
		assertEquals(rows, secondVisit.resultList.getAdapter().getCount());
		assertEquals("错误记录：1条", secondVisit.resultList.getAdapter().getItem(0));

		// the check button shows on one visit only
		setup.onPause();
		TradeConfig.getSessionState().userSettings.load();
		assertEquals(0, TradeConfig.getSessionState().userSettings.checkEnabled);
	}

	@Test
	public void loginHintBoxIsKept() {
		JHqLoginSetup screen = Robolectric.buildActivity(JHqLoginSetup.class).setup().get();
		CheckBox box = (CheckBox) screen.findViewById(R.id.cbnothint);
		// With nothing stored, the box starts checked.
		assertTrue(box.isChecked()); // nothing stored: "don't show again"
		box.setChecked(false);
		// The back key saves the box and finishes the screen. It leaves TradeConfig.isCancelled
		// false.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertFalse(TradeConfig.isCancelled);

		JHqLoginSetup again = Robolectric.buildActivity(JHqLoginSetup.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cbnothint)).isChecked());
	}

	@Test
	public void trafficShowsTheCountersAndClears() {
		// The counters are set before the screen is built, because it reads them on creation.
		SessionState.Traffic t = TradeConfig.getSessionState().traffic;
		t.sentBytes = 3 * 1024;
		t.sentBytesHistory = 5 * 1024;
		t.receivedBytes = 20 * 1024;
		t.sentPackets = 7;
		t.receivedPackets = 9;
		t.dropCount = 1;
		t.dropCountHistory = 2;
		JQuoteGprs gprs = Robolectric.buildActivity(JQuoteGprs.class).setup().get();
		// Each field shows "current / total", with the total as current plus history: sent 3kb +
		// 5kb gives "3kb / 8kb", received has no history so 20kb twice, and drops 1 + 2 give "1 /
		// 3".
		assertEquals("3kb / 8kb", text(gprs, R.id.senddata));
		assertEquals("20kb / 20kb", text(gprs, R.id.receivedata));
		assertEquals("7 / 7", text(gprs, R.id.sendpackage));
		assertEquals("1 / 3", text(gprs, R.id.totledropline));

		gprs.findViewById(R.id.btngprsclear).performClick();
		// The clear button updates the views through posted tasks, so the looper has to run before
		// the zeroed values show.
		idle();
		assertEquals("0kb / 0kb", text(gprs, R.id.senddata));
		assertEquals("0 / 0", text(gprs, R.id.receivepackage));
		assertEquals("0 / 0", text(gprs, R.id.totledropline));
		assertEquals("0天0时0分", text(gprs, R.id.currentonline));
	}

	@Test
	public void aboutFromTheLoginScreen() {
		// The about button of the login screen starts JProductAbout. Its texts come from the app's
		// string resources.
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		main.findViewById(R.id.btnabout).performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(JProductAbout.class.getName(), next.getComponent().getClassName());
		JProductAbout about = Robolectric.buildActivity(JProductAbout.class, next).setup().get();
		assertEquals(main.getString(R.string.app_name) + "Android版", text(about, R.id.version));
		assertEquals(main.getString(R.string.company_name), text(about, R.id.tvcom01));
		assertEquals(main.getString(R.string.app_updateTime), text(about, R.id.tvbuilddate));
	}

	@Test
	public void guideAgainShowsItsPagesAndDotsAndEndsPastTheLast() {
		NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class).setup().get();
		ScrollViewGroup pages = (ScrollViewGroup) guide.findViewById(R.id.scrollview);
		PageControlView dots = (PageControlView) guide.findViewById(R.id.pagecontrol);
		int n = pages.getChildCount();
		// At least three pages are expected, and the page indicator has one dot per page.
		assertTrue(n >= 3); // the assets' guide1..3.png (plus any image the host's assets root lists)
		assertEquals(n, dots.getChildCount());
		swipeLeft(pages);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(n, dots.getChildCount());
		android.widget.ImageView second = (android.widget.ImageView) dots.getChildAt(1);
		// After one swipe, the second dot uses the focused indicator drawable, so the dots follow
		// the current page.
		assertEquals(R.drawable.page_indicator_focused, Shadows.shadowOf(second.getDrawable()).getCreatedFromResId());
		for (int i = 2; i < n; i++) {
			swipeLeft(pages);
		}
		// Swiping n-2 more times reaches the last page, n-1, and the guide is still open there.
		assertEquals(n - 1, pages.getCurrentPage());
		assertFalse(guide.isFinishing());
		swipeLeft(pages); // dragged out past the last page
		// One more drag past the last page finishes the guide.
		assertTrue(guide.isFinishing());
	}

	/** A slow drag of half the width from right to left. */
	private static void swipeLeft(ScrollViewGroup pages) {
		// The width is only known after setup has laid the view out. A width of 0 would make every
		// move a no-op, so it is asserted first.
		int w = pages.getWidth();
		assertTrue(w > 0);
		long t = 1000;
		// The drag starts 10 px from the right edge. Ten moves then go w/20 further left every 100
		// ms, ending at w-10-w/2. For example, with w = 480 it goes from x = 470 to x = 230.
		pages.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w - 10, 50, 0));
		for (int i = 1; i <= 10; i++) {
			pages.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, w - 10 - i * w / 20, 50, 0));
		}
		// The up event comes 1100 ms after the down at the last move's position, half a width left
		// of the start.
		pages.onTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, w - 10 - w / 2, 50, 0));
		// Advancing the looper by a second lets the scroller's animation time run out.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
		// computeScroll is called once by hand because no frame is drawn in the test. It applies
		// the scroller's end position, so getCurrentPage reads the snapped page.
		pages.computeScroll(); // as the next frame would: the snap animation has ended
	}

	/**
	 * Same helper as in SystemMenuTest: the shown text of the TextView with that id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
