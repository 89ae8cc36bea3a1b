/*
 * Logs in to trading through TradeFlow and drives JTradeOrder: price steps, hands, the confirm
 * dialog, a refusal from the server, a local input check and one-key ordering. The order helper
 * clears earlier toasts and alerts, presses the order button, confirms if asked and then polls for
 * the first answer shown. A toast wins over a dialog, and progress dialogs and the confirm dialog
 * itself are never taken as the answer. Each test starts from TradeFlow.reset.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the order screen — contract, price ticks, hands, buy/sell, open/close today, confirm or one-key. */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {

	@Before
	public void newProcess() throws Exception {
		TradeFlow.reset();
	}

	static String text(JTradeOrder o, int id) {
		return ((android.widget.TextView) o.findViewById(id)).getText().toString();
	}

	/** Clicks the order button, confirms when asked, and returns the text shown for the answer. */
	static String order(JTradeOrder o, boolean confirm) throws Exception {
		// Both are cleared so that only a toast or alert raised by this order can be read as its
		// answer.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		o.findViewById(R.id.btnQOrder).performClick();
		if (confirm) {
			// The confirm dialog is expected to be the latest alert, titled 委托确认. The positive
			// button sends the order.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("委托确认", Shadows.shadowOf(d).getTitle().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		String[] shown = new String[1];
		assertTrue(TradeFlow.runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A toast is taken first. If none appears, the latest alert's message is used, unless
			// it is a progress dialog or the confirm dialog still showing.
			if (ShadowToast.getTextOfLatestToast() != null)
				shown[0] = ShadowToast.getTextOfLatestToast();
			else if (d != null && !(d instanceof android.app.ProgressDialog) && !"委托确认".equals(Shadows.shadowOf(d).getTitle().toString()))
				shown[0] = Shadows.shadowOf(d).getMessage().toString();
			return shown[0] != null;
		}));
		return shown[0];
	}

	@Test
	public void ordersAreCheckedConfirmedAndFilled() throws Exception {
		JMarketView market = TradeFlow.market();
		JTradeOrder o = TradeFlow.loginToOrder(market, "80004", "444444");
		assertEquals("cu2702", text(o, R.id.etOrderCode));
		// the stand-in's copper moves by 10 a tick: the own price step of the trade settings
		TradeConfig.getSessionState().tradeSettings.priceSwitch = 1;
		TradeConfig.getSessionState().tradeSettings.tickSize = "10";
		EditText price = o.findViewById(R.id.etOrderPrice);
		// Five steps up and one down give a net of four steps of 10, so the price must end at ask
		// + 40.
		int ask = Integer.parseInt(price.getText().toString());
		for (int i = 0; i < 5; i++)
			o.findViewById(R.id.btnQPriceInc).performClick();
		o.findViewById(R.id.btnQPriceDec).performClick();
		assertEquals(String.valueOf(ask + 40), price.getText().toString());
		// One click raises the amount to 2, so the amount field started at 1.
		o.findViewById(R.id.btnQAmountInc).performClick();
		assertEquals("2", text(o, R.id.etOrderAmount));
		assertTrue(order(o, true).startsWith("委托已提交"));

		// close today more than held: refused by the server
		o.findViewById(R.id.rbOrderSell).performClick();
		o.findViewById(R.id.rbOrderCloseToday).performClick();
		((EditText) o.findViewById(R.id.etOrderAmount)).setText("3");
		// Closing three hands today while holding fewer is refused by the server, and its message
		// is shown.
		assertEquals("可平仓数量不足", order(o, true));
		((EditText) o.findViewById(R.id.etOrderAmount)).setText("0");
		// Zero hands is refused locally with no confirm dialog, so the order helper is called
		// without confirming.
		assertEquals("输入数量不合法，请重新输入！", order(o, false));

		// one-key order: no confirm dialog
		o.findViewById(R.id.cbOneKeyOrder).performClick();
		// Ticking one-key raises an alert, and only accepting it switches the mode.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A single looper pass with a condition that is always true lets the accepted choice take
		// effect before confirmMode is read.
		TradeFlow.runUntil(() -> true);
		assertEquals(0, TradeConfig.getSessionState().tradeSettings.confirmMode);
		((EditText) o.findViewById(R.id.etOrderAmount)).setText("2");
		// Lowers the price by 500 before sending two hands. With confirmMode 0 no confirm dialog
		// appears, so the helper is called without confirming.
		price.setText(String.valueOf(Integer.parseInt(price.getText().toString()) - 500));
		assertTrue(order(o, false).startsWith("委托已提交"));
	}
}
