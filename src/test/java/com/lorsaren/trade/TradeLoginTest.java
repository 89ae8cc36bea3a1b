/*
 * Drives the trade entry path under Robolectric. The first test goes from the market view through
 * the risk notice to the login screen and checks its empty-field, wrong-code and wrong-password
 * refusals, then the settlement statement and the order screen. The second test opens login from
 * the market title's trade button, places an order and finds it in the order query. Each test
 * takes every next screen with TradeFlow.follow, waits for asynchronous replies with
 * TradeFlow.runUntil and checks the session on market.session.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: risk notice, trade login (check code, wrong input), settlement statement, order screen. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	@Before
	public void newProcess() throws Exception {
		// Each test needs a fresh start, because the first test expects the risk notice on the
		// first entry, and a saved "don't show again" choice would skip it.
		TradeFlow.reset();
	}

	@Test
	public void riskNoticeLoginAndSettlementLeadToTheOrderScreen() throws Exception {
		JMarketView market = TradeFlow.market();
		// reject: back to the market, not logged in
		market.quoteView.handleAction(market, 400);
		TradeFlow.follow(JDialog.class).findViewById(R.id.btnDialogBack).performClick();
		assertTrue(TradeFlow.opened(JMarketView.class));
		// accept with "don't show again": the next entry skips the notice
		market.quoteView.handleAction(market, 400);
		JDialog risk = TradeFlow.follow(JDialog.class);
		risk.noMoreHint.setChecked(true);
		risk.findViewById(R.id.btnDialogOK).performClick();
		// load rereads the stored trade settings, so the check sees what the OK click saved;
		// riskHint 1 is the value that ticking the box stores.
		TradeConfig.getSessionState().tradeSettings.load();
		assertEquals(1, TradeConfig.getSessionState().tradeSettings.riskHint);
		JTradeLogin login = TradeFlow.follow(JTradeLogin.class);
		TradeFlow.chooseServer(login);

		login.loginButton.performClick();
		assertTrue(TradeFlow.toasted("账号或密码不能为空！"));
		login.loginName.setText("80001");
		login.loginPwd.setText("111111");
		// The extra x makes the code wrong while name and password are right, so the check-code
		// toast is the only refusal that can appear.
		login.verificationCode.setText("x" + login.pictureView.getCode());
		login.loginButton.performClick();
		assertTrue(TradeFlow.toasted("验证码错误"));
		login.loginPwd.setText("wrong1");
		login.verificationCode.setText(login.pictureView.getCode());
		login.loginButton.performClick();
		// The server refuses this password, and its reason reaches tipText asynchronously, hence
		// the wait before the assertion.
		TradeFlow.runUntil(() -> "资金账号或交易密码错误".equals(login.tipText.getText().toString()));
		assertEquals("资金账号或交易密码错误", login.tipText.getText().toString());
		assertFalse(market.session.loggedIn);

		login.loginPwd.setText("111111");
		login.verificationCode.setText(login.pictureView.getCode());
		login.loginButton.performClick();
		// The statement dialog comes only after a successful login and before the order screen,
		// and its text names the customer number.
		JDialog statement = TradeFlow.follow(JDialog.class);
		assertTrue(((android.widget.TextView) statement.findViewById(R.id.t_newstext)).getText().toString().contains("客户号：80001"));
		statement.findViewById(R.id.btnDialogOK).performClick();
		JTradeOrder order = TradeFlow.follow(JTradeOrder.class);
		assertTrue(market.session.loggedIn);
		assertFalse(order.isFinishing());
	}

	@Test
	public void tradeButtonOfTheMarketTitleLeadsToAnOrderTheQueryShows() throws Exception {
		JMarketView market = TradeFlow.market();
		TradeFlow.login(market, () -> market.findViewById(R.id.btnTitleTrade).performClick(), "80004", "444444");
		JTradeOrder o = TradeFlow.follow(JTradeOrder.class);
		String answer = OrderEntryTest.order(o, true);
		assertTrue(answer, answer.startsWith("委托已提交，委托号："));
		// The order number is whatever follows the full-width colon, so "委托已提交，委托号：12" gives "12".
		String number = answer.substring(answer.indexOf('：') + 1);
		o.findViewById(R.id.btnTrade02).performClick();
		TradeFlow.follow(ListViewTable.class);
		// The query is answered asynchronously; column 0 of each returned record holds the order
		// number.
		assertTrue(TradeFlow.runUntil(() -> market.session.records != null
				&& java.util.Arrays.stream(market.session.records).anyMatch(r -> r[0].equals(number))));
	}
}
