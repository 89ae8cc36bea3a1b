/*
 * Drives the fast-trade screen reached from the market float bar. Each test resets the process and
 * holds prices, opens the screen through the quick-buy button and a login, then places orders and
 * answers their dialogs. The helpers read label text, look for a list row by its type, press the
 * button on a row and confirm a dialog by its title. Because confirm resets the dialog shadow each
 * time, every call waits for a new dialog. The tests cover the buy, close and cancel cycle,
 * keeping the opened contract after an order, and the login screen keeping its layout when
 * rotated.
 */
package com.lorsaren.fasttrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.trade.TradeFlow;
import com.quarinex.settings.TradeConfig;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: fast buy from the float bar — price and hands, counter-price order, close and cancel from a row. */
@RunWith(RobolectricTestRunner.class)
public class FastTradeTest {

	@Before
	public void newProcess() throws Exception {
		TradeFlow.reset();
		stubs.Stubs.holdPrices(); // a close at the app's bid must not wait on a price that moved meanwhile
	}

	private static String text(FastTrade ft, int id) {
		return ((TextView) ft.findViewById(id)).getText().toString();
	}

	/**
	 * Returns false while the list has no adapter. Otherwise it scans entrustList, whose entries
	 * are maps where the holdDataNames[0] key names the row type, such as HoldData or WithDraw.
	 */
	private static boolean hasRow(FastTrade ft, String type) {
		if (ft.entrustListView.getAdapter() == null)
			return false;
		for (Object o : ft.entrustList)
			if (type.equals(((HashMap<?, ?>) o).get(TradeConfig.holdDataNames[0])))
				return true;
		return false;
	}

	/** Presses the row button (平仓/撤单) of the first row of the type. */
	private static void pressRow(FastTrade ft, String type) {
		// Builds the row view straight from the adapter with no recycled view and clicks its
		// btnItemOrder. If no row has the type, nothing is pressed and the caller's later wait
		// fails instead.
		for (int i = 0; i < ft.entrustList.size(); i++)
			if (type.equals(((HashMap<?, ?>) ft.entrustList.get(i)).get(TradeConfig.holdDataNames[0]))) {
				ListView list = ft.entrustListView;
				View row = list.getAdapter().getView(i, null, list);
				row.findViewById(R.id.btnItemOrder).performClick();
				return;
			}
	}

	private static void confirm(String title) throws Exception {
		// Polls until the newest dialog carries this title, so a dialog with another title is
		// never answered by mistake.
		assertTrue(title, TradeFlow.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Presses the positive button when it is shown, else the negative one, so dialogs whose
		// only visible button is the negative still close.
		d.getButton(d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE
				? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Reset so that the next confirm cannot match this dialog again.
		ShadowAlertDialog.reset();
	}

	/** The float bar's 快速买入. */
	private static void quickBuy(JMarketView market) {
		// Shows the float bar and takes its view from the latest popup window; the test fails here
		// if quick buy is disabled.
		market.quoteView.showFloatBar();
		View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(bar.findViewById(R.id.fBtnQuickBuy).isEnabled());
		bar.findViewById(R.id.fBtnQuickBuy).performClick();
	}

	@Test
	public void fastBuyOrdersClosesAndCancelsFromItsRows() throws Exception {
		JMarketView market = TradeFlow.market();
		TradeFlow.login(market, () -> quickBuy(market), "80005", "555555");
		FastTrade ft = TradeFlow.follow(FastTrade.class);
		assertEquals("买入", text(ft, R.id.tvTradeBuySell).toString());
		// Waits for the funds query to finish: the hands label must start with 可开 and the balance
		// must be only digits and dots before it is compared with the session's fundsValues[1].
		assertTrue(TradeFlow.runUntil(() -> text(ft, R.id.tvInterest).startsWith("可开 ")
				&& text(ft, R.id.tvEnableBalance).matches("[0-9.]+")));
		assertEquals(market.session.fundsValues[1], text(ft, R.id.tvEnableBalance));

		// at the counter-party price (the placeholder): fills at once, the position row appears
		ft.findViewById(R.id.btnQOrder).performClick();
		confirm("委托确认");
		assertTrue(TradeFlow.runUntil(() -> hasRow(ft, "HoldData")));
		pressRow(ft, "HoldData");
		confirm("委托平今确认");
		// After the close the list may lose its adapter altogether, so either an absent list or a
		// list without a HoldData row passes.
		assertTrue(TradeFlow.runUntil(() -> ft.entrustListView.getAdapter() == null || !hasRow(ft, "HoldData")));

		// at a chosen price far below the market: waits, then is cancelled from its row
		ft.priceEdit.setText(String.valueOf((int) (Float.parseFloat(market.session.currentQuote.lastPrice) * 0.95f) / 10 * 10));
		ft.findViewById(R.id.btnQOrder).performClick();
		confirm("委托确认");
		assertTrue(TradeFlow.runUntil(() -> hasRow(ft, "WithDraw")));
		pressRow(ft, "WithDraw");
		// Pressing a WithDraw row opens its details dialog; confirming it cancels the order, and
		// the result comes back as another dialog's message.
		confirm("委托详情");
		assertTrue(TradeFlow.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("撤单结果：撤单成功")));
	}

	@Test
	public void fastTradeKeepsTheContractItWasOpenedOnAfterAnOrder() throws Exception {
		JMarketView market = TradeFlow.market();
		// Moves the market selection one row down, so the screen opens on al2702 rather than on
		// the first contract.
		market.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		TradeFlow.login(market, () -> quickBuy(market), "80005", "555555");
		FastTrade ft = TradeFlow.follow(FastTrade.class);
		assertEquals("al2702", ft.quote().code);
		// Taken before the order so the check below shows the screen did not switch quotes when
		// the order came back.
		String bid = text(ft, R.id.tvQBuyPrice);
		ft.findViewById(R.id.btnQOrder).performClick();
		confirm("委托确认");
		assertTrue(TradeFlow.runUntil(() -> hasRow(ft, "HoldData")));
		assertEquals("al2702", ft.quote().code);
		assertEquals(bid, text(ft, R.id.tvQBuyPrice));
	}

	@Test
	public void theDialogLoginKeepsItsLayoutWhenTurned() throws Exception {
		JMarketView market = TradeFlow.market();
		quickBuy(market);
		// Without a login, quick buy shows a JDialog whose OK starts the login activity. The test
		// builds that activity from the started intent.
		TradeFlow.follow(com.lorsaren.trade.JDialog.class).findViewById(R.id.btnDialogOK).performClick();
		assertTrue(TradeFlow.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		org.robolectric.android.controller.ActivityController<com.lorsaren.trade.JTradeLogin> c = org.robolectric.Robolectric.buildActivity(
				com.lorsaren.trade.JTradeLogin.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// Switching to landscape and applying the configuration change rebuilds the login screen,
		// whose content root must still be a LinearLayout.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		android.view.ViewGroup content = c.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof android.widget.LinearLayout);
	}
}
