package com.lorsaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteSelTaxiSetup;
import com.lorsaren.market.JQuoteTaxisTitleSetUp;

import org.junit.Before;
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

	/** Text of a zero-padded field. */
	static final class Bytes {
		/**
		 * Scans to the first zero byte, or to the end if there is none, and decodes only that
		 * prefix as UTF-8. For example {'c','u',0,0} gives "cu".
		 */
		static String text(byte[] b) {
			int n = 0;
			while (n < b.length && b[n] != 0)
				n++;
			return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/**
	 * Runs before every test, so no login state or session is carried from one test to the next.
	 */
	@Before
	public void freshProcess() throws Exception {
		AppState.reset();
	}

	/**
	 * Returns as soon as the click has been made, without waiting for any reply. Callers must wait
	 * for the outcome themselves, through runUntil or AppState.started.
	 */
	private static JMain login(String name, String password) {
		// The system property stubs.log sends Robolectric's log output to stdout so that server
		// traffic can be followed. It is off unless the property is set to true.
		if (Boolean.getBoolean("stubs.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		// The servers must be running before the activity is built, because the click below starts
		// the connection right away.
		Stubs.startAll();
		// setup() takes the activity through create, start and resume, so its input fields and
		// button exist before they are filled in.
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		main.loginNameInput.setText(name);
		main.loginPwdInput.setText(password);
		main.loginButton.performClick();
		return main;
	}

	@Test
	public void a_wrongPasswordShowsTheServersError() throws Exception {
		login("demo", "wrong1");
		// The error dialog appears only after the auth server's reply has been handled, so the
		// test polls for it rather than checking at once.
		assertTrue("no dialog", AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误，请重新输入！", Shadows.shadowOf(dialog).getMessage().toString());
	}

	/** Logs in and builds the market screen the login starts. */
	private static JMarketView openMarket(String name, String password) throws Exception {
		login(name, password);
		// The login itself is asynchronous, so the market screen is waited for rather than
		// expected as soon as login returns.
		return marketStarted();
	}

	/** Waits for the login to start JMarketView and builds it. */
	private static JMarketView marketStarted() throws Exception {
		return AppState.started(JMarketView.class);
	}

	@Test
	public void b_loginOpensTheMarketWithLivePrices() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		final TradeSession session = market.quoteModel;
		assertNotNull(session.contracts);
		assertEquals("主力合约", session.contracts[0].name);
		// the login reply's user tags (stubs/accounts.txt): display name, expiry, organisation
		assertEquals("演示用户", session.userName);
		assertEquals("20271231", session.userInfo.vt);
		assertEquals("东海期货有限责任公司", session.filterCode);

		// the main-contract block (menu entry 0, page id 4) fills with prices
		market.quoteView.openPage(4);
		// openPage only sends the request. The rows count as loaded once the array is non-empty
		// and its first row has a positive lastPrice, because an empty or zero-priced row would
		// mean no prices have arrived yet.
		assertTrue("no main-contract rows", AppState.runUntil(() -> session.listHandler.rows != null
				&& session.listHandler.rows.length > 0 && session.listHandler.rows[0].lastPrice > 0));
		assertEquals("cu2702", Bytes.text(session.listHandler.rows[0].info.key.code));

		// the prices move: a refresh (153, as the poll sends it) a few seconds later brings new volume
		final int volume = session.listHandler.rows[0].volume;
		// Without this pause the refresh could return the same snapshot, and the volume check
		// could time out.
		Thread.sleep(3000);
		session.pollQuotes();
		assertTrue("prices do not move", AppState.runUntil(() -> session.listHandler.rows[0].volume > volume));

		// an exchange block (menu entry 1 = 上海期货, page id 5): its contracts only
		market.quoteView.openPage(5);
		assertTrue("no exchange rows", AppState.runUntil(() -> session.listHandler.rows != null
				&& session.listHandler.rows.length == 8));
		// Every row on the exchange page must carry marketId 1. A row from any other market would
		// fail the test.
		for (BlockItem row : session.listHandler.rows) {
			assertEquals(1, row.info.key.marketId);
		}

		// the account's watch list (login reply) gets its quotes (153)
		market.quoteView.openPage(0);
		assertTrue("no watch-list quotes", AppState.runUntil(() -> session.listHandler.rows != null
				&& session.listHandler.rows.length == 3 && session.listHandler.rows[2].lastPrice > 0));
		assertEquals("IF2701", Bytes.text(session.listHandler.rows[2].info.key.code));
	}

	@Test
	public void c_searchDetailRankingAndWatchList() throws Exception {
		// account "watch" (stubs/accounts.txt): its watch list is changed below
		JMarketView market = openMarket("watch", "666666");
		final TradeSession session = market.quoteModel;

		// code search (54): "cu" finds the two copper contracts
		session.selectMarketByCode("cu");
		// The search reply fills cachedItems asynchronously, and the assertions below read it only
		// after it is non-null.
		assertTrue("no search result", AppState.runUntil(() -> session.cachedItems != null));
		assertEquals(2, session.cachedItems.length);
		assertEquals("沪铜2703", Bytes.text(session.cachedItems[1].info.name));

		// contract detail by codes (154)
		session.subscribeCodes(new String[] { "SR705", "m2705" }, false);
		assertTrue("no detail list", AppState.runUntil(() -> market.quoteList.items != null));
		assertEquals(2, market.quoteList.items.length);
		assertTrue(market.quoteList.items[1].lastPrice > 0);

		// ranking (53) of the 中金所 market by change rate, rising first
		session.requestRanking((byte) 1, (short) 4, (byte) 1, (byte) 2, 0, 10);
		// mode 2 tells a ranking reply apart from an earlier block reply that may still be in
		// listHandler. Without it, stale rows of any length could pass.
		assertTrue("no ranking", AppState.runUntil(() -> session.listHandler.mode == 2 && session.listHandler.rows != null
				&& session.listHandler.rows.length == 5));
		BlockItem[] rows = session.listHandler.rows;
		// This checks that the change rate (last − prev)/prev does not increase from one row to
		// the next. For example 110 against 100 gives 0.10 and 105 against 100 gives 0.05, and
		// 0.10 ≥ 0.05 holds.
		for (int i = 1; i < rows.length; i++) {
			assertTrue((rows[i - 1].lastPrice - rows[i - 1].prevClose) / rows[i - 1].prevClose
					>= (rows[i].lastPrice - rows[i].prevClose) / rows[i].prevClose);
		}

		// contract detail by name (154, sub 222): the snapshot of the contract being viewed
		// (onQuoteDetail fills currentItem, which exists once a contract was opened)
		session.currentItem = new BlockItem();
		session.sendNameRequest("沪铜2702", false);
		assertTrue("no snapshot", AppState.runUntil(() -> market.quoteList.snapshot != null));
		assertEquals("cu2702", market.quoteList.snapshot.code);
		assertTrue(Double.parseDouble(market.quoteList.snapshot.lastPrice) > 0);

		// watch-list upload (400): the list without its first entry is what the next login hands back
		session.itemList.removeElementAt(0);
		assertTrue(session.sendRecords(true));
		assertTrue("upload not kept", AppState.runUntil(() -> Stubs.watchList("watch").equals(java.util.Arrays.asList("3:SR705", "4:IF2701"))));
		// This second login runs without AppState.reset, and the list is read from the new login
		// screen's own dataManager. That shows the list comes from the login reply and not from
		// the earlier session.
		final JMain again = login("watch", "666666");
		assertTrue("login reply without the uploaded list", AppState.runUntil(() -> again.dataManager.itemList.size() == 2
				&& Bytes.text(((BlockItem) again.dataManager.itemList.elementAt(0)).info.key.code).equals("SR705")));
	}

	@Test
	public void d_registeredPhoneLogsIn() throws Exception {
		// registration (auth type 7) as the register screen sends it, from the login screen
		final JMain main = login("", "");
		// init() is called before authLink is used, so the register call has a prepared link.
		main.dataManager.init();
		assertTrue(main.dataManager.authLink.register("13912345678", "1"));
		assertTrue("no registration reply", AppState.runUntil(() -> main.messageText != null && main.messageText.startsWith("注册成功")));
		// the phone number and its last six digits log in
		openMarket("13912345678", "345678");
	}

	/** Runs the market screen's function-menu entry id (as a tap on it does); it must be on the page's menu. */
	private static void menu(JMarketView market, int id) {
		// This is a linear search for id among the page's current menu ids. The assertion fails
		// the test if the entry is absent, instead of letting handleAction run an entry the page
		// does not offer.
		int[] ids = market.quoteView.getActionIds();
		int i = 0;
		while (i < ids.length && ids[i] != id)
			i++;
		assertTrue("menu " + id + " not offered", i < ids.length);
		market.quoteView.handleAction(market, id);
		// Idling the main looper runs the work that the action posted, such as starting an
		// activity or showing a dialog, before the caller checks for it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity of that type started last, built and resumed. */
	private static <T extends android.app.Activity> T started(Class<T> type) {
		// getNextStartedActivity removes each intent as it returns it. Intents for other activity
		// types are therefore thrown away until one for type turns up.
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (i != null && !i.getComponent().getClassName().equals(type.getName()))
			i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", i);
		// The activity is built with the found intent, so any extras the caller put in it reach
		// the new screen.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Opens a list page of the home grid and waits for its rows. */
	private static BlockItem[] openList(JMarketView market, int page) throws Exception {
		final TradeSession session = market.quoteModel;
		market.quoteView.openPage(page);
		// This uses the same readiness rule as in b_: a non-empty array whose first row is priced.
		assertTrue("no rows", AppState.runUntil(() -> session.listHandler.rows != null
				&& session.listHandler.rows.length > 0 && session.listHandler.rows[0].lastPrice > 0));
		// This returns the array that listHandler held at that moment. A later reply may replace
		// listHandler.rows without changing this array.
		return session.listHandler.rows;
	}

	private static String code(BlockItem row) {
		return Bytes.text(row.info.key.code);
	}

	@Test
	public void e_optionsBlockListsTheServersRows() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		// home grid 期货期权 (page 1): block request 52 for TradeConfig's option block, mixed markets
		BlockItem[] rows = openList(market, 1);
		// After page 1 opens, the handler's market flag must be 11 and the session's page offset
		// −2.
		assertEquals(11, market.quoteModel.listHandler.marketFlag);
		assertEquals(-2, market.quoteModel.pageOffset);
		assertEquals("cu2702", code(rows[0]));
	}

	@Test
	public void f_unreachableAuthServerShowsItsDialog() throws Exception {
		login("demo", "123456");
		// the auth server of the app's server list moved to a port where nothing listens
		java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		String port = String.valueOf(free.getLocalPort());
		free.close();
		// authPorts is static, so the change stays in place after this test.
		com.quarinex.settings.TradeConfig.authPorts = new String[] { port };
		assertTrue("no dialog", AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void g_savedPasswordAndAutoLoginOnTheNextStart() throws Exception {
		Stubs.startAll();
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		main.loginNameInput.setText("demo");
		main.loginPwdInput.setText("123456");
		// The assertion on the next line checks that ticking auto-login also ticks the
		// save-password box.
		main.autoLoginBox.setChecked(true); // checks 记住密码 too
		assertTrue(main.autoSaveBox.isChecked());
		main.loginButton.performClick();
		marketStarted();

		// a new start: name and password filled in, and the login runs by itself
		AppState.reset();
		JMain next = Robolectric.buildActivity(JMain.class).setup().get();
		assertEquals("demo", next.loginNameInput.getText().toString());
		assertEquals("123456", next.loginPwdInput.getText().toString());
		assertTrue(next.autoLoginBox.isChecked());
		// No click is made on this screen, so reaching the market screen proves that the login
		// started by itself.
		marketStarted();
	}

	@Test
	public void h_columnSetupChangesTheListColumns() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		openList(market, 4);
		menu(market, 412);
		JQuoteTaxisTitleSetUp setup = started(JQuoteTaxisTitleSetUp.class);
		android.widget.ListView list = (android.widget.ListView) setup.findViewById(R.id.listblockssetup);
		// keep 涨幅 (2) and 成交量 (5), 成交量 moved up three places (row: check box, up, down)
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(i, null, list);
			android.widget.CheckBox box = (android.widget.CheckBox) row.getChildAt(0);
			if (box.isChecked() != (i == 2 || i == 5))
				box.performClick();
			// The loop body runs only for row 5, and its up button (child 1) is clicked three
			// times.
			for (int k = 0; i == 5 && k < 3; k++)
				row.getChildAt(1).performClick();
		}
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		// columns is read by reflection because the adapter does not expose it. After saving, the
		// adapter must hold the kept columns in their new order: 5 (moved up) before 2.
		java.lang.reflect.Field f = market.quoteView.listAdapter.getClass().getDeclaredField("columns");
		f.setAccessible(true);
		assertArrayEquals(new int[] { 5, 2 }, (int[]) f.get(market.quoteView.listAdapter));
	}

	/** Codes of the session's watch list, in order. */
	private static java.util.List<String> watchCodes(TradeSession session) {
		java.util.List<String> codes = new java.util.ArrayList<String>();
		// itemList is read with elementAt and cast to BlockItem. This helper is also called with a
		// login screen's dataManager.
		for (int i = 0; i < session.itemList.size(); i++)
			codes.add(code((BlockItem) session.itemList.elementAt(i)));
		return codes;
	}

	@Test
	public void i_watchListEditedFromTheMenusIsKeptForTheNextLogin() throws Exception {
		// account "list" (stubs/accounts.txt) holds cu2702, SR705
		JMarketView market = openMarket("list", "777777");
		final TradeSession session = market.quoteModel;
		openList(market, 4);
		// the second row (al2702) selected by the down key, added (401)
		market.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
		menu(market, 401);
		assertEquals(java.util.Arrays.asList("cu2702", "SR705", "al2702"), watchCodes(session));
		// in the watch list: the last row moved up (410)
		openList(market, 0);
		// Two down keys select the third row of the three-entry list, the one that action 410 then
		// moves up one place.
		for (int i = 0; i < 2; i++)
			market.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
		menu(market, 410);
		assertEquals(java.util.Arrays.asList("cu2702", "al2702", "SR705"), watchCodes(session));
		// 402: the setup screen, cu2702 unchecked = deleted
		menu(market, 402);
		JQuoteSelTaxiSetup setup = started(JQuoteSelTaxiSetup.class);
		android.widget.ListView list = (android.widget.ListView) setup.findViewById(R.id.listblockssetup);
		((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).performClick();
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		assertEquals(java.util.Arrays.asList("al2702", "SR705"), watchCodes(session));
		// uploaded (400) and handed back by the next login
		assertTrue("upload not kept", AppState.runUntil(() -> Stubs.watchList("list").equals(java.util.Arrays.asList("1:al2702", "3:SR705"))));
		final JMain again = login("list", "777777");
		assertTrue("login reply without the list", AppState.runUntil(() -> watchCodes(again.dataManager).equals(java.util.Arrays.asList("al2702", "SR705"))));
	}

	@Test
	public void j_codeSearchFromTheKeypadOpensTheQuote() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		final TradeSession session = market.quoteModel;
		openList(market, 4);
		menu(market, 500);
		AlertDialog keypad = ShadowAlertDialog.getLatestAlertDialog();
		// The letter pad must be opened first. Otherwise the C and U buttons are not the ones
		// typed, and the text would not read "CU".
		keypad.findViewById(R.id.Btnzimu).performClick(); // letter pad
		keypad.findViewById(R.id.CBtn).performClick();
		keypad.findViewById(R.id.UBtn).performClick();
		assertEquals("CU", ((android.widget.EditText) keypad.findViewById(R.id.username_edit)).getText().toString());
		keypad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 54 finds two contracts: a list to pick from
		assertTrue("no result list", AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != keypad));
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, results.getListView().getAdapter().getCount());
		Shadows.shadowOf(results).clickOnItem(1);
		// its minute chart opens
		assertEquals(33792, session.state & 0xff00);
		assertEquals("cu2703", code(session.currentConnection));
		assertTrue("no minute data", AppState.runUntil(() -> session.minuteHandler.ready && session.minuteHandler.tickCount > 0));
	}

	@Test
	public void k_logoutBackToLoginAndExit() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		menu(market, 407);
		// Logout first asks for confirmation, and only the positive button finishes the market
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(market.isFinishing());
		// The new login screen is taken from the queue of started intents, as in started().
		JMain main = started(JMain.class);
		// back key on the login screen: confirm, then every screen closes
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出吗？", Shadows.shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void l_tradeBarSelfSelectButtonAddsTheChartsContract() throws Exception {
		JMarketView market = openMarket("test", "888888"); // an empty watch list
		final TradeSession session = market.quoteModel;
		openList(market, 4);
		// The same action value as the state asserted in j_ opens the chart of the current
		// contract. The trade bar then appears once its data is shown.
		market.quoteView.handleAction(market, 33792);
		assertTrue("no trade bar", AppState.runUntil(() -> market.findViewById(R.id.trend_kline_selfselectbtn).isShown()));
		market.findViewById(R.id.trend_kline_selfselectbtn).performClick();
		assertEquals(java.util.Arrays.asList("cu2702"), watchCodes(session));
	}

	@Test
	public void m_chartPriceHeaderOpensTheDetailTableAndTogglesSelfSelect() throws Exception {
		JMarketView market = openMarket("demo", "123456"); // cu2702 is in the watch list
		final TradeSession session = market.quoteModel;
		openList(market, 4);
		market.quoteView.handleAction(market, 33792);
		final android.widget.TextView price = (android.widget.TextView) market.findViewById(R.id.trend_kline_newest_price);
		assertTrue("no price header", AppState.runUntil(() -> price.isShown() && price.getText().length() > 0));
		BlockItem quote = session.currentConnection;
		// The header shows the price as text, so it is parsed back and compared with a tolerance
		// of 0.001.
		assertEquals(quote.lastPrice, Float.parseFloat(price.getText().toString()), 0.001f);
		assertEquals(String.valueOf(quote.openInterest), ((android.widget.TextView) market.findViewById(R.id.trend_kline_hold_amount)).getText().toString());
		// the right button: the detail table (盘口明细) of the same contract
		market.findViewById(R.id.trend_kline_right).performClick();
		com.lorsaren.market.update.TaxisTableActivity table = started(com.lorsaren.market.update.TaxisTableActivity.class);
		android.widget.TextView high = (android.widget.TextView) table.findViewById(R.id.tvfutureMax);
		assertEquals(quote.high, Float.parseFloat(high.getText().toString()), 0.001f);
		// 自选 of the header takes the contract out of the watch list
		market.findViewById(R.id.trend_kline_optional_btn).performClick();
		// demo's list starts as cu2702, SR705 and IF2701. The toggle removes the chart's contract
		// and keeps the order of the rest.
		assertEquals(java.util.Arrays.asList("SR705", "IF2701"), watchCodes(session));
	}

	@Test
	public void n_keypadExchangeButtonShowsItsSubMarkets() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		final TradeSession session = market.quoteModel;
		openList(market, 4);
		// the login asked for the sub-markets (57, then 56)
		assertTrue("no sub-markets", AppState.runUntil(() -> session.dataSets != null));
		menu(market, 500);
		AlertDialog keypad = ShadowAlertDialog.getLatestAlertDialog();
		keypad.findViewById(R.id.Btnzz).performClick(); // 郑商所: SR, CF, TA, MA
		android.widget.LinearLayout blocks = (android.widget.LinearLayout) keypad.findViewById(R.id.innerlayout);
		assertEquals(4, blocks.getChildCount());
		keypad.findViewById(R.id.Btnsh).performClick(); // 上期所: cu first
		// blocks is the same layout that was read above. Pressing another exchange button refills
		// it with that exchange's products.
		android.widget.Button cu = (android.widget.Button) blocks.getChildAt(0);
		assertEquals("cu", cu.getText().toString());
		cu.performClick();
		// its contracts (54): a list to pick from
		assertTrue("no contract list", AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != keypad));
		android.widget.ListAdapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("沪铜2702(CU2702)", rows.getItem(0));
	}

	@Test
	public void o_unreachableQuoteServerShowsItsDialog() throws Exception {
		// the auth reply's quote line points at a port where nothing listens
		java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		// The quote line is changed before login, so the auth reply already carries the dead port.
		Stubs.quoteLine(free.getLocalPort());
		free.close();
		try {
			login("demo", "123456");
			assertTrue("no dialog", AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "行情服务器连接失败,可能原因：您网络不稳定。".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		} finally {
			// This is restored in finally even when the assertion fails, so later tests in name
			// order reach the real quote server.
			Stubs.quoteLine(Stubs.QUOTE_PORT);
		}
	}

	/** A finger held on the market's list at y (quote view coordinates) for ms, then past the long press (600 ms). */
	private static void touch(JMarketView market, float y, long ms) throws InterruptedException {
		int[] at = new int[2];
		// y is measured in the quote view, but the event goes to the decor view. The view's window
		// position is therefore added to y, while x stays fixed at 100.
		market.quoteView.getLocationInWindow(at);
		android.view.View root = market.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, at[1] + y, 0));
		// A real sleep sets the hold time, and the up event's time is set to t + ms to match.
		Thread.sleep(ms);
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ms, android.view.MotionEvent.ACTION_UP, 100, at[1] + y, 0));
		// The 700 ms wait passes the 600 ms long-press time. A tap that wrongly started a long
		// press would then show its popup before the checks run.
		Thread.sleep(700);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void p_aTapSelectsARowAndATapOnTheSelectedRowOpensItsChart() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		final TradeSession session = market.quoteModel;
		BlockItem[] rows = openList(market, 4);
		// Drawing once into a 480×800 bitmap comes before reading getSelectedBottom below, which
		// gives the row edge that the tap position is built from.
		market.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
		// Adding 4 pixels below the selected row's bottom edge lands inside the next row.
		float second = market.quoteView.listAdapter.getSelectedBottom() + 4; // just inside the second row
		touch(market, second, 50);
		// selectedRow counts from 1 here: the second row, rows[1], gives 2.
		assertEquals(2, session.listHandler.selectedRow);
		assertNull("a tap pops the float bar", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The same spot tapped again hits the now-selected row, which opens its chart instead of
		// just selecting it.
		touch(market, second, 50);
		assertEquals(33792, session.state & 0xff00);
		assertEquals(code(rows[1]), code(session.currentConnection));
	}

	@Test
	public void q_theShownListIsAskedAgainByThePoll() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		final TradeSession session = market.quoteModel;
		final int volume = openList(market, 4)[0].volume;
		// nothing asked by the user: the poll asks for the list's quotes (153) after its delay (30 s)
		boolean moved = false;
		// This waits up to three times and stops at the first wait that sees the volume rise. No
		// refresh is asked for, so only the poll can bring the new data.
		for (int i = 0; i < 3 && !moved; i++)
			moved = AppState.runUntil(() -> session.listHandler.rows[0].volume > volume);
		assertTrue("the list is not refreshed", moved);
	}

	@Test
	public void r_aMarketSetAsStartPageOpensFromTheMainQuotes() throws Exception {
		JMarketView market = openMarket("demo", "123456");
		openList(market, 8); // 中金所 (market 4)
		menu(market, 4120); // 设为启动页
		// 主力行情 opens the start page: market 4's list
		market.quoteView.openPage(-1);
		assertTrue("no rows", AppState.runUntil(() -> market.quoteModel.currentCode == 1004
				&& "IF2701".equals(code(market.quoteModel.listHandler.rows[0]))));
	}
}
