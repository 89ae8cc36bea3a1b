package com.lorsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.lorsaren.market.JMarketView;

import java.util.concurrent.TimeUnit;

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
		static String text(byte[] b) {
			int n = 0;
			while (n < b.length && b[n] != 0)
				n++;
			return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Before
	public void freshProcess() throws Exception {
		AppState.reset();
	}

	private static JMain login(String name, String password) {
		if (Boolean.getBoolean("stubs.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		Stubs.startAll();
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		main.loginNameInput.setText(name);
		main.loginPwdInput.setText(password);
		main.loginButton.performClick();
		return main;
	}

	@Test
	public void a_wrongPasswordShowsTheServersError() throws Exception {
		login("demo", "wrong1");
		assertTrue("no dialog", AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误，请重新输入！", Shadows.shadowOf(dialog).getMessage().toString());
	}

	/** Logs in and builds the market screen the login starts. */
	private static JMarketView openMarket(String name, String password) throws Exception {
		login(name, password);
		final Intent[] started = new Intent[1];
		assertTrue("JMarketView not started", AppState.runUntil(() -> {
			Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(JMarketView.class.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		}));
		return Robolectric.buildActivity(JMarketView.class, started[0]).setup().get();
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
		assertTrue("no main-contract rows", AppState.runUntil(() -> session.alertHandler.rows != null
				&& session.alertHandler.rows.length > 0 && session.alertHandler.rows[0].lastPrice > 0));
		assertEquals("cu2702", Bytes.text(session.alertHandler.rows[0].info.key.code));

		// the prices move: a refresh (153, as the poll sends it) a few seconds later brings new volume
		final int volume = session.alertHandler.rows[0].volume;
		Thread.sleep(3000);
		session.handleResponse();
		assertTrue("prices do not move", AppState.runUntil(() -> session.alertHandler.rows[0].volume > volume));

		// an exchange block (menu entry 1 = 上期所, page id 5): its contracts only
		market.quoteView.openPage(5);
		assertTrue("no exchange rows", AppState.runUntil(() -> session.alertHandler.rows != null
				&& session.alertHandler.rows.length == 8));
		for (BlockItem row : session.alertHandler.rows) {
			assertEquals(1, row.info.key.marketId);
		}

		// the account's watch list (login reply) gets its quotes (153)
		market.quoteView.openPage(0);
		assertTrue("no watch-list quotes", AppState.runUntil(() -> session.alertHandler.rows != null
				&& session.alertHandler.rows.length == 3 && session.alertHandler.rows[2].lastPrice > 0));
		assertEquals("IF2701", Bytes.text(session.alertHandler.rows[2].info.key.code));
	}

	@Test
	public void c_searchDetailRankingAndWatchList() throws Exception {
		// account "watch" (stubs/accounts.txt): its watch list is changed below
		JMarketView market = openMarket("watch", "666666");
		final TradeSession session = market.quoteModel;

		// code search (54): "cu" finds the two copper contracts
		session.selectMarketByCode("cu");
		assertTrue("no search result", AppState.runUntil(() -> session.cachedItems != null));
		assertEquals(2, session.cachedItems.length);
		assertEquals("沪铜2703", Bytes.text(session.cachedItems[1].info.name));

		// contract detail by codes (154)
		session.subscribeCodes(new String[] { "SR705", "m2705" }, false);
		assertTrue("no detail list", AppState.runUntil(() -> market.quoteList.items != null));
		assertEquals(2, market.quoteList.items.length);
		assertTrue(market.quoteList.items[1].lastPrice > 0);

		// ranking (53) of the 中金所 market by change rate, rising first
		session.sendTrade((byte) 1, (short) 4, (byte) 1, (byte) 2, 0, 10);
		assertTrue("no ranking", AppState.runUntil(() -> session.alertHandler.mode == 2 && session.alertHandler.rows != null
				&& session.alertHandler.rows.length == 5));
		BlockItem[] rows = session.alertHandler.rows;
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
		final JMain again = login("watch", "666666");
		assertTrue("login reply without the uploaded list", AppState.runUntil(() -> again.dataManager.itemList.size() == 2
				&& Bytes.text(((BlockItem) again.dataManager.itemList.elementAt(0)).info.key.code).equals("SR705")));
	}

	@Test
	public void d_registeredPhoneLogsIn() throws Exception {
		// registration (auth type 7) as the register screen sends it, from the login screen
		final JMain main = login("", "");
		main.dataManager.init();
		assertTrue(main.dataManager.accountHandler3.register("13912345678", "1"));
		assertTrue("no registration reply", AppState.runUntil(() -> main.viewWidth != null && main.viewWidth.startsWith("注册成功")));
		// the phone number and its last six digits log in
		openMarket("13912345678", "345678");
	}
}
