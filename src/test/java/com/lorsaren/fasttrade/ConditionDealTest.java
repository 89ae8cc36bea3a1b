/*
 * Drives the condition-order screen end to end under Robolectric. Each test resets the trading
 * process, then logs in through TradeFlow with an action that opens ConditionDeal. From there it
 * works the screen's views and waits on its state with TradeFlow.runUntil. The first test checks
 * that the warning switch reaches the session settings, that a trigger already met is refused,
 * that an untriggered order can be added, listed and deleted, and that an order which fires at
 * once is reported. The second checks that the screen opened from the order screen's menu carries
 * the contract selected in the market list.
 */
package com.lorsaren.fasttrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.trade.TradeAccount;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.trade.JTradeOrder;
import com.lorsaren.trade.TradeFlow;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: condition orders — add one (with the price warning), list untriggered and triggered, delete. */
@RunWith(RobolectricTestRunner.class)
public class ConditionDealTest {

	@Before
	public void newProcess() throws Exception {
		// Runs before every test so the login, session and lists of one test never carry into the
		// next.
		TradeFlow.reset();
	}

	@Test
	public void addListAndDeleteConditionOrders() throws Exception {
		JMarketView market = TradeFlow.market();
		TradeFlow.login(market, () -> market.quoteView.openConditionDeal(false), "80009", "999999");
		ConditionDeal cd = TradeFlow.follow(ConditionDeal.class);
		TradeAccount s = market.session;
		((CheckBox) cd.findViewById(R.id.cbCondWarnSwitch)).setChecked(true);
		assertTrue(TradeConfig.getSessionState().tradeSettings.conditionWarning);

		// a trigger the price has already passed is refused by the screen
		EditText trigger = cd.findViewById(R.id.etConditionPrice);
		trigger.setText("1000");
		cd.findViewById(R.id.ewsaddwarning).performClick();
		assertEquals("当前价格已达到触发条件，请重新设置条件价格！",
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// ">=" 5% above the market, at market price, 1 hand, buy open: listed as untriggered
		trigger.setText(String.valueOf((int) (Float.parseFloat(s.currentQuote.lastPrice) * 1.05f) / 10 * 10));
		cd.findViewById(R.id.ewsaddwarning).performClick();
		// Tab 1 is the untriggered list, and the first field of each record is the contract code.
		assertTrue(TradeFlow.runUntil(() -> cd.tabIndex == 1 && !cd.conditionRecords.isEmpty()));
		assertEquals("cu2702", ((String[]) cd.conditionRecords.get(0))[0]);
		int listed = cd.conditionRecords.size();

		// delete the selected one
		ShadowAlertDialog.reset();
		cd.findViewById(1000).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Compared with the count taken before the delete, so other records already in the list do
		// not matter.
		assertTrue(TradeFlow.runUntil(() -> cd.conditionRecords.size() == listed - 1));

		// one whose condition the market meets at once fires an order and shows under 已触发
		org.robolectric.shadows.ShadowToast.reset();
		s.submitConditionOrder(new String[]{"cu2702", "1", "", "1", "B", "0", "1", "10"});
		// The toast alone is not enough: the screen must still be on tab 1 before the test
		// switches to the triggered tab.
		assertTrue(TradeFlow.runUntil(() -> {
			String t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
			return t != null && t.startsWith("条件单提交成功") && cd.tabIndex == 1;
		}));
		cd.findViewById(R.id.warnrecord).performClick();
		assertTrue(TradeFlow.runUntil(() -> cd.tabIndex == 2 && !s.getOrderList().isEmpty()));
		assertEquals("1", s.getOrderList().get(s.getOrderList().size() - 1)[10]);
	}

	@Test
	public void conditionOrderFromTheOrderScreenIsOnTheSelectedContract() throws Exception {
		JMarketView market = TradeFlow.market();
		// Moves the market selection one row down before login, which is why the expected contract
		// below is AL2702 rather than cu2702.
		market.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		JTradeOrder o = TradeFlow.loginToOrder(market, "80009", "999999");
		o.findViewById(R.id.btnTrade06).performClick(); // 更多 -> 条件单
		GridView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menuGridChange);
		// Position 0 of the popup grid is the entry that opens the condition-order screen.
		menu.performItemClick(null, 0, 0);
		ConditionDeal cd = TradeFlow.follow(ConditionDeal.class);
		assertEquals("沪铝2702(AL2702)", ((TextView) cd.findViewById(R.id.tvOrderComm)).getText().toString());
	}
}
