/*
 * Exercises the screens reached after a trade login, each test logging in a different account
 * through TradeFlow.loginToOrder. The screens covered are the position and cancel queries with
 * paging, row ticking and bulk actions, the funds view, bank transfers and their history, the
 * transfer-right refusal, password change with re-login, saved trade settings, and leaving trade.
 * Server replies arrive asynchronously, so every check on session data waits with
 * TradeFlow.runUntil. Server result alerts are found and closed by the result helper. The setup
 * also holds stub prices fixed, so orders at the opposite price fill.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.trade.TradeAccount;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5-10: queries, funds, transfers, password change, trade settings, server choice and leaving. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {

	@Before
	public void newProcess() throws Exception {
		TradeFlow.reset();
		stubs.Stubs.holdPrices(); // an order at the form's opposite price must not wait on a price that moved meanwhile
	}

	/**
	 * Gives a price 5% under the last price, rounded down to tens, so orders sent at it stay
	 * waiting for the cancel table. For example, lastPrice "70123" gives 70123 × 0.95 = 66616.85,
	 * cast to 66616, then 66616 / 10 × 10 = 66610, returned as "66610".
	 */
	private static String low(TradeAccount s) {
		return String.valueOf((int) (Float.parseFloat(s.currentQuote.lastPrice) * 0.95f) / 10 * 10);
	}

	/** Waits for the server's result alert (34833) among the shown dialogs and closes it. */
	private static void result(String part) throws Exception {
		// The match is kept in a one-element array because a lambda can only capture effectively
		// final locals. ProgressDialog is excluded since it is itself an AlertDialog.
		AlertDialog[] found = new AlertDialog[1];
		assertTrue(part, TradeFlow.runUntil(() -> {
			// All shown dialogs are scanned on every poll; if several match, the last one in the
			// list is kept.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()
						&& Shadows.shadowOf((AlertDialog) d).getMessage().toString().contains(part))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		}));
		// The isShowing filter together with this close means a later call cannot match the same
		// alert again.
		found[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		found[0].dismiss();
	}

	@Test
	public void job5_queriesArePagedAndActOnTheSelectedRows() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80006", "666666");
		TradeAccount s = market.session;
		// an order from the order screen at the opposite price fills into a position
		((TextView) o.findViewById(R.id.etOrderAmount)).setText("2");
		assertTrue(OrderEntryTest.order(o, true).startsWith("委托已提交"));
		o.findViewById(R.id.btnTrade01).performClick();
		ListViewTable t = TradeFlow.follow(ListViewTable.class);
		assertTrue(TradeFlow.runUntil(() -> s.records != null && s.records.length == 1 && "2".equals(s.records[0][3])));
		// Row 0 of the table cells is the header, so record rows start at cells index 1;
		// cells[1][2] is the first record's direction column.
		assertEquals("合约", s.tableData.cells[0][0].text);
		assertEquals("买入", s.tableData.cells[1][2].text);
		// Each quick button places an order whose result alert must be closed. The lock button
		// adds a second position record, and the close button then takes the count back to one.
		t.findViewById(R.id.quicklock).performClick();
		result("委托已提交");
		assertTrue(TradeFlow.runUntil(() -> s.records.length == 2));
		t.findViewById(R.id.quickclose).performClick();
		result("委托已提交");
		assertTrue(TradeFlow.runUntil(() -> s.records.length == 1));

		// waiting orders: one page more than the cancel table shows, paged by flinging
		int rows = t.getRowsPerPage();
		for (int i = 0; i < rows + 2; i++)
			s.sendOrder(low(s), "cu2702", "1", "0", "0");
		t.findViewById(R.id.btnTrade04).performClick();
		ListViewTable c = TradeFlow.follow(ListViewTable.class);
		// iCurType 4 confirms the table switched to the cancel view before the page size is
		// checked.
		assertTrue(TradeFlow.runUntil(() -> c.iCurType == 4 && s.records != null && s.records.length == rows));
		// A negative vertical fling velocity moves to the next page, which holds 2 records, and a
		// positive one moves back to the full first page.
		c.onFling(null, null, 0, -2000);
		assertTrue(TradeFlow.runUntil(() -> s.records.length == 2));
		c.onFling(null, null, 0, 2000);
		assertTrue(TradeFlow.runUntil(() -> s.records.length == rows));
		// tick rows 1 and 2 by tapping them on the table view
		JTradeTableInfo table = c.findViewById(R.id.mytradetable);
		for (int row = 1; row <= 2; row++) {
			// The touch lands in the middle of table row "row", counting the header as row 0. For
			// example, with density 2, row 1 is touched at 1.5 × ROW_HEIGHT_DP × 2 pixels.
			float y = (row + 0.5f) * JTradeTableInfo.ROW_HEIGHT_DP * c.getResources().getDisplayMetrics().density;
			// A down and an up event at the same point, 10 ms apart, form a tap that toggles the
			// row's selection.
			table.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
			table.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, y, 0));
		}
		assertTrue(s.tableData.cells[1][0].item.isSelected() && s.tableData.cells[2][0].item.isSelected());
		c.findViewById(R.id.btnTrade04).performClick();
		result("撤单成功");
		// Cancelling 2 of rows + 2 orders leaves exactly one full page. The table's row count is
		// then rows + 1 because of the header.
		assertTrue(TradeFlow.runUntil(() -> s.records.length == rows && s.tableData.rowCount() == rows + 1));
		c.onFling(null, null, 0, -2000);
		// With only rows orders left, the second page is now empty.
		assertTrue(TradeFlow.runUntil(() -> s.records.length == 0));
	}

	@Test
	public void job6_fundsShowTheAccount() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80007", "777777");
		o.findViewById(R.id.btnTrade04).performClick();
		JTradeFunds f = TradeFlow.follow(JTradeFunds.class);
		assertTrue(TradeFlow.runUntil(() -> market.session.fundsValues != null));
		// Index 1 of fundsValues holds the balance the server reports for this account.
		assertEquals("500000.00", market.session.fundsValues[1]);
		String shown = "";
		// The five funds text views are joined with "|" so the failure message shows everything
		// that was displayed.
		for (int id : new int[]{R.id.txtfunds, R.id.txtfunds1, R.id.txtfunds2, R.id.txtfunds3, R.id.txtfunds4})
			shown += ((TextView) f.findViewById(id)).getText() + "|";
		assertTrue(shown, shown.contains("500000.00"));
	}

	@Test
	public void job7_transfersBothWaysAndTheirHistory() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80008", "888888");
		o.onMenuItem(2);
		JTradeTransferring tr = TradeFlow.follow(JTradeTransferring.class);
		((EditText) tr.findViewById(R.id.etTransferAmount)).setText("1000");
		((EditText) tr.findViewById(R.id.etTransferFundPwd)).setText("888888");
		((EditText) tr.findViewById(R.id.etTransferBankPwd)).setText("666666");
		tr.findViewById(R.id.btnTransferOk).performClick();
		TextView res = tr.findViewById(R.id.tvTransferResult);
		// The 1000 transfer in raises the available funds from 500000.00 to 501000.00.
		assertTrue(TradeFlow.runUntil(() -> res.getText().toString().contains("可用资金：501000.00")));
		((Spinner) tr.findViewById(R.id.spTransferDirection)).setSelection(1);
		((EditText) tr.findViewById(R.id.etTransferFundPwd)).setText("000000");
		tr.findViewById(R.id.btnTransferOk).performClick();
		// The reverse transfer with a wrong fund password must be refused, so it leaves no history
		// record.
		assertTrue(TradeFlow.runUntil(() -> res.getText().toString().equals("资金密码错误")));
		o.onMenuItem(3);
		QueryTranTable q = TradeFlow.follow(QueryTranTable.class);
		assertTrue(TradeFlow.runUntil(() -> market.session.records != null && market.session.records.length == 1));
		// Only the first, successful transfer is listed; column 3 of the record holds its
		// direction text.
		assertEquals("银行转期货", market.session.records[0][3]);
		assertTrue(TradeFlow.runUntil(() -> ((android.widget.ListView) q.findViewById(R.id.tranlist)).getAdapter() != null
				&& ((android.widget.ListView) q.findViewById(R.id.tranlist)).getAdapter().getCount() == 1));
	}

	@Test
	public void job7_transferNeedsTheAccountRight() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80002", "222222");
		o.onMenuItem(2);
		// Account 80002 has no transfer right, so menu item 2 shows this alert instead of the
		// transfer screen.
		assertEquals("您没有银期转账的权限！", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void job8_passwordChangeThenLoginWithTheNewOne() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80003", "333333");
		o.onMenuItem(6);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edCurrentPWD)).setText("333333");
		((EditText) d.findViewById(R.id.edNewPWD)).setText("abc123");
		((EditText) d.findViewById(R.id.edCheckedPWD)).setText("abc123");
		d.findViewById(R.id.btnpwdmodify).performClick();
		JTradeLogin login = TradeFlow.follow(JTradeLogin.class);
		assertFalse(market.session.loggedIn);
		// A successful change logs the session out and returns to login with the PASSWORD_CHANGED
		// tip, so the new password must be used next.
		assertEquals(TradeAccount.PASSWORD_CHANGED, login.tipText.getText().toString());
		TradeFlow.chooseServer(login);
		login.loginName.setText("80003");
		login.loginPwd.setText("abc123");
		login.verificationCode.setText(login.pictureView.getCode());
		login.loginButton.performClick();
		TradeFlow.follow(JTradeOrder.class);
		assertTrue(market.session.loggedIn);
	}

	@Test
	public void job9_settingsAreSavedAndUsedByTheOrderScreen() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80001", "111111");
		o.onMenuItem(1);
		JTradeSetUp set = TradeFlow.follow(JTradeSetUp.class);
		android.widget.ListView rows = set.findViewById(R.id.m_dlstview);
		// row 0 风险提示: the popup's second choice (不显示)
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		android.widget.ListView choices = (android.widget.ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.viewba);
		// Choice 1 stores riskHint 1, the same value that "don't show again" stores in the login
		// test.
		choices.performItemClick(null, 1, 1);
		// row 2 default hands 1 -> 3 with the + button; row 3 own price step 10
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		Dialog hands = ShadowDialog.getLatestDialog();
		hands.findViewById(R.id.addhands).performClick();
		hands.findViewById(R.id.addhands).performClick();
		// Each plus click adds one hand to the default of 1, so two clicks give 3.
		hands.findViewById(R.id.dbtn_ok).performClick();
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		Dialog step = ShadowDialog.getLatestDialog();
		((android.widget.ToggleButton) step.findViewById(R.id.switchprice)).setChecked(true);
		((EditText) step.findViewById(R.id.dedit)).setText("10");
		step.findViewById(R.id.dbtn_ok).performClick();
		set.findViewById(R.id.btnTradeSetUpSave).performClick();
		assertEquals(3, TradeConfig.getSessionState().tradeSettings.defaultHands);
		assertEquals(1, TradeConfig.getSessionState().tradeSettings.riskHint);
		set.finish();
		// Entering trade again goes straight to the order screen because the session is logged in
		// and the risk notice is switched off.
		market.quoteView.handleAction(market, 400);
		JTradeOrder again = TradeFlow.follow(JTradeOrder.class);
		assertEquals("3", ((TextView) again.findViewById(R.id.etOrderAmount)).getText().toString());
		EditText price = again.findViewById(R.id.etOrderPrice);
		price.setText("70000");
		again.findViewById(R.id.btnQPriceInc).performClick();
		// With the own price step of 10 switched on, one increment turns 70000 into 70010.
		assertEquals("70010", price.getText().toString());
	}

	@Test
	public void job10_leavingTheTradePartLogsOut() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80001", "111111");
		// The session's proxy uses the trade port, which confirms the login went to the trade
		// server.
		assertTrue(TradeConfig.getSessionState().server.proxy.endsWith(":18003"));
		o.onMenuItem(7);
		assertTrue(o.isFinishing());
		// Logout and disconnect finish asynchronously after the order screen closes, hence the
		// wait.
		assertTrue(TradeFlow.runUntil(() -> !market.session.loggedIn && !market.session.tradeClient.connected));
	}
}
