/*
 * Drives the market screen's system menu after a login through the stub servers. It checks that
 * each entry starts the expected screen and that those screens show data from the login reply.
 * Each test starts from cleared statics and freshly started stubs, and AppState.openMarket returns
 * the logged-in market view. Entries are run either by action id through open, which also builds
 * the started screen from its intent, or by label through AppState.tapMenu, with AppState.started
 * fetching the screen. Several tests save settings, clear the statics again and log in a second
 * time, to show that what was saved survives a new start.
 */
package com.lorsaren.system;

import com.lorsaren.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaren.NewGuideActivity;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.SlidingBlockSetUp;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/**
 * The system menu of the market screen (416 to 426, 499) after a login against the stand-ins, and what
 * its screens show of the login reply: servers, user, expiry, organisation, latest version, traffic.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMenuTest {

	@Before
	public void newProcess() throws Exception {
		// Robolectric keeps class statics across tests in one JVM, so they are cleared before the
		// stub servers start and every login begins as a fresh process would.
		SystemState.reset();
		Stubs.startAll();
	}

	/** Runs menu entry `action` and builds the screen it opens. */
	private static <T extends Activity> T open(JMarketView market, int action, Class<T> screen) {
		// The market is both the view's host and the context the intent is recorded on.
		// Robolectric records the started activity on the market's shadow instead of launching it.
		market.quoteView.handleAction(market, action);
		// getNextStartedActivity removes the oldest unread intent. An intent the market started
		// earlier that nobody read would come back here and fail the class check below.
		Intent next = Shadows.shadowOf(market).getNextStartedActivity();
		assertNotNull("menu " + action + " opened nothing", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Building from the captured intent hands the screen its extras, and setup runs create,
		// start and resume so that the views are filled before they are read.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Reads the shown text of a TextView by id. It fails with a ClassCastException if the id is
	 * not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void systemMenuScreensShowTheLoginReply() throws Exception {
		JMarketView market = AppState.openMarket("demo", "123456");

		// Action 418 opens the system state screen, whose single text view lists the servers and
		// the account fields from the login reply.
		String state = text(open(market, 418, JQuoteSystemState.class), R.id.txtSystemState);
		assertTrue(state, state.contains("认证地址：\n★\t认证服务器"));
		assertTrue(state, state.contains("行情地址：\n★\t行情服务器\n\t\t127.0.0.1"));
		assertTrue(state, state.contains("交易服务器 : \n\t\t127.0.0.1:18003"));
		assertTrue(state, state.contains("用户名：演示用户\n"));
		assertTrue(state, state.contains("有效期：20271231\n"));
		assertTrue(state, state.contains("所属机构：东海期货有限责任公司\n"));

		// the stand-in's newer version (stubs/accounts.txt) is offered for download
		JQuoteGoUp goUp = open(market, 416, JQuoteGoUp.class);
		// The screen's text includes the newer version number the server reported, which is why
		// the OK button below leads to a download.
		assertTrue(text(goUp, R.id.txtgoup1), text(goUp, R.id.txtgoup1).contains("最新版本: 1.0.1\n"));
		goUp.findViewById(R.id.btngoupok).performClick();
		Intent download = Shadows.shadowOf(goUp).getNextStartedActivity();
		assertEquals(UpgradeDownloading.class.getName(), download.getComponent().getClassName());
		// The download screen receives the upgrade address from the login reply through the "url"
		// extra.
		assertEquals("http://127.0.0.1:18005/update.apk", download.getStringExtra("url"));

		open(market, 422, JProductAbout.class);
		open(market, 426, NewGuideActivity.class);

		// 参数设置 and its menu grid: the market's functions, run in the market view
		JQuoteChildSetUp setup = open(market, 424, JQuoteChildSetUp.class);
		// Calling onMenuOpened directly shows the settings screen's popup grid without a real menu
		// key event. Feature id 0 and a null menu are all this path needs.
		setup.onMenuOpened(0, null);
		assertTrue(setup.popupWindow.isShowing());
		GridView grid = (GridView) setup.popupWindow.getContentView().findViewById(R.id.menuGridChange);
		// The grid has one cell per action id of the quote view, in the same order, so an index
		// into actions is also a grid position.
		int[] actions = market.quoteView.getActionIds();
		assertEquals(actions.length, grid.getAdapter().getCount());
		// Holds the position of action 418. It stays -1 if that action is missing, which the next
		// assertion rejects.
		int about = -1;
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == 418) {
				about = i;
			}
		}
		assertTrue(about >= 0);
		// A grid click finishes the settings screen and runs the action in the market view, so the
		// started intent is read from the market's shadow, not from setup.
		grid.performItemClick(null, about, about);
		assertTrue(setup.isFinishing());
		assertEquals(JQuoteSystemState.class.getName(),
				Shadows.shadowOf(market).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void trafficFromTheFunctionMenuShowsTheCounts() throws Exception {
		// The login itself exchanged packets with the stubs, so the traffic counters are already
		// non-zero when the screen opens.
		JMarketView market = AppState.openMarket("demo", "123456");
		AppState.tapMenu(market, "流量统计");
		JQuoteGprs gprs = AppState.started(JQuoteGprs.class);
		assertTrue(TradeConfig.getSessionState().traffic.receivedPackets > 0);
		// The packet text is "current / total", so a leading "0 " would mean no packets were
		// counted in this session.
		assertTrue(text(gprs, R.id.receivepackage), !text(gprs, R.id.receivepackage).startsWith("0 "));
		assertTrue(text(gprs, R.id.receivedata), TradeConfig.getSessionState().traffic.receivedBytes > 0);
	}

	@Test
	public void settingsFromTheFunctionMenuApplyAtTheNextLogin() throws Exception {
		JMarketView market = AppState.openMarket("demo", "123456");
		AppState.tapMenu(market, "参数设置");
		JQuoteChildSetUp setup = AppState.started(JQuoteChildSetUp.class);
		// Row 3, option 1 switches on automatic login. The helper lives in SystemScreensTest and
		// also asserts that the option popup closed.
		SystemScreensTest.choose(setup, 3, 1); // 自动登录: 开启
		setup.findViewById(R.id.btnsetupsave).performClick();
		// the next start logs in by itself
		SystemState.reset();
		Robolectric.buildActivity(com.lorsaren.JMain.class).setup();
		AppState.started(JMarketView.class);
	}

	@Test
	public void blockMenuFromTheFunctionMenuOpensABlock() throws Exception {
		JMarketView market = AppState.openMarket("demo", "123456");
		AppState.tapMenu(market, "板块菜单");
		// Item 0 of the block list dialog is the first block. Choosing it asks the server for that
		// block's rows.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Polls until the home grid gives way, the quote model's masked state equals the value
		// checked, and rows have arrived. runUntil returns false on timeout, and the message "no
		// block" reports it.
		assertTrue("no block", AppState.runUntil(() -> market.homeView.getVisibility() != View.VISIBLE
				&& (market.quoteModel.state & 0xff00) == 34816 && market.quoteModel.listHandler.rows != null));
	}

	@Test
	public void blockSetupFromTheBlockMenuOrdersTheHomeGrid() throws Exception {
		JMarketView market = AppState.openMarket("demo", "123456");
		AppState.tapMenu(market, "板块菜单");
		// The neutral button of the block menu dialog opens the block setup screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		SlidingBlockSetUp setup = AppState.started(SlidingBlockSetUp.class);
		ListView rows = setup.findViewById(R.id.listblockssetup);
		// the first hidden block (rows: shown blocks, then hidden ones): shown, and moved to the top
		int row = 0;
		// Rows list the shown blocks (checked) before the hidden ones, so the first unchecked row
		// is the first hidden block. For example, with five shown blocks row ends at 5.
		while (((CheckBox) cell(rows, row, 0)).isChecked())
			row++;
		String name = ((CheckBox) cell(rows, row, 0)).getText().toString();
		// Checking the box makes the block shown. Each 上移 click then moves it up one row, so
		// clicking at row, row-1, …, 1 brings it to row 0. Five blocks above means five clicks.
		cell(rows, row, 0).performClick();
		for (; row > 0; row--)
			cell(rows, row, 1).performClick(); // 上移
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		// The first two home grid cells are fixed, so the block moved to the top of the list
		// appears at position 2.
		assertEquals(name, market.homeView.getAdapter().getItem(2)); // after 主力行情 and 自选
		SystemState.reset(); // a new start logs in to the saved order
		// After the statics are cleared, a new login rebuilds the home grid from the saved order,
		// not from the in-memory one.
		assertEquals(name, AppState.openMarket("demo", "123456").homeView.getAdapter().getItem(2));
	}

	/** Child i (check box, 上移, 下移) of row `row` of the setup list. */
	private static View cell(ListView rows, int row, int i) {
		// Passing a null convertView makes the adapter build a fresh row view, so each call
		// reflects the adapter's data at that moment.
		return ((ViewGroup) rows.getAdapter().getView(row, null, rows)).getChildAt(i);
	}

	/** 修改密码 typed and sent: the auth server's answer shows. */
	private static void changePassword(JMarketView market, String current, String next) throws Exception {
		AppState.tapMenu(market, "修改密码");
		// The password dialog is a plain Dialog, so it is fetched with ShadowDialog, not
		// ShadowAlertDialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edCurrentPWD)).setText(current);
		((EditText) d.findViewById(R.id.edNewPWD)).setText(next);
		((EditText) d.findViewById(R.id.edCheckedPWD)).setText(next);
		// Clears the latest alert so that the wait below can only accept a dialog raised by this
		// submit, not an earlier success message.
		ShadowAlertDialog.reset();
		d.findViewById(R.id.btnpwdmodify).performClick();
		// The success alert appears only after the auth server answers, so the main looper is run
		// until it shows or the wait times out.
		assertTrue(AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "密码修改成功！"
				.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
	}

	/** 令牌管理 (420) and 修改密码 (423) follow the account's rights in the auth reply; without them, the notices. */
	@Test
	public void tokenAndPasswordChangeNeedTheRights() throws Exception {
		// demo is an account whose auth reply grants both rights. The test account used further
		// down grants neither.
		JMarketView market = AppState.openMarket("demo", "123456");
		AppState.tapMenu(market, "令牌管理");
		assertEquals("交易令牌说明", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		changePassword(market, "123456", "654321");
		// Changes the password back so that later tests can still log in as demo with the original
		// password.
		changePassword(market, "654321", "123456"); // as it was, for the other tests

		SystemState.reset();
		// Clears the earlier alerts so that the message read after 修改密码 comes from the test
		// account's refusal.
		ShadowAlertDialog.reset();
		JMarketView other = AppState.openMarket("test", "888888");
		AppState.tapMenu(other, "令牌管理");
		assertEquals("您尚未开通此功能，请向您开户的期货公司咨询！", ShadowToast.getTextOfLatestToast());
		AppState.tapMenu(other, "修改密码");
		assertEquals(TradeConfig.getPasswordChangeUnavailable(),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
