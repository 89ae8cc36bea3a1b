package com.lorsaren.system;

import com.lorsaren.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsaren.NewGuideActivity;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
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
 * The system menu of the market screen (416 to 426) after a login against the stand-ins, and what
 * its screens show of the login reply: servers, user, expiry, organisation, latest version, traffic.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMenuTest {

	@Before
	public void newProcess() throws Exception {
		SystemState.reset();
		Stubs.startAll();
	}

	/** Runs menu entry `action` and builds the screen it opens. */
	private static <T extends Activity> T open(JMarketView market, int action, Class<T> screen) {
		market.quoteView.handleAction(market, action);
		Intent next = Shadows.shadowOf(market).getNextStartedActivity();
		assertNotNull("menu " + action + " opened nothing", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void systemMenuScreensShowTheLoginReply() throws Exception {
		JMarketView market = AppState.openMarket("demo", "123456");

		String state = text(open(market, 418, JQuoteSystemState.class), R.id.txtSystemState);
		assertTrue(state, state.contains("认证地址：\n★\t认证服务器"));
		assertTrue(state, state.contains("行情地址：\n★\t行情服务器\n\t\t127.0.0.1"));
		assertTrue(state, state.contains("交易服务器 : \n\t\t127.0.0.1:18003"));
		assertTrue(state, state.contains("用户名：演示用户\n"));
		assertTrue(state, state.contains("有效期：20271231\n"));
		assertTrue(state, state.contains("所属机构：东海期货有限责任公司\n"));

		// the stand-in's newer version (stubs/accounts.txt) is offered for download
		JQuoteGoUp goUp = open(market, 416, JQuoteGoUp.class);
		assertTrue(text(goUp, R.id.txtgoup1), text(goUp, R.id.txtgoup1).contains("最新版本: 1.0.1\n"));
		goUp.findViewById(R.id.btngoupok).performClick();
		Intent download = Shadows.shadowOf(goUp).getNextStartedActivity();
		assertEquals(UpgradeDownloading.class.getName(), download.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18005/update.apk", download.getStringExtra("url"));

		JQuoteGprs gprs = open(market, 417, JQuoteGprs.class);
		assertTrue(TradeConfig.getTradeClient().traffic.receivedPackets > 0);
		assertTrue(text(gprs, R.id.receivepackage), !text(gprs, R.id.receivepackage).startsWith("0 "));
		assertTrue(text(gprs, R.id.receivedata), TradeConfig.getTradeClient().traffic.receivedBytes > 0);

		open(market, 422, JProductAbout.class);
		open(market, 426, NewGuideActivity.class);

		// 参数设置 and its menu grid: the market's functions, run in the market view
		JQuoteChildSetUp setup = open(market, 424, JQuoteChildSetUp.class);
		setup.onMenuOpened(0, null);
		assertTrue(setup.popupWindow.isShowing());
		GridView grid = (GridView) setup.popupWindow.getContentView().findViewById(R.id.menuGridChange);
		int[] actions = market.quoteView.getActionIds();
		assertEquals(actions.length, grid.getAdapter().getCount());
		int about = -1;
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == 418) {
				about = i;
			}
		}
		assertTrue(about >= 0);
		grid.performItemClick(null, about, about);
		assertTrue(setup.isFinishing());
		assertEquals(JQuoteSystemState.class.getName(),
				Shadows.shadowOf(market).getNextStartedActivity().getComponent().getClassName());
	}

	/** 令牌管理 (420) and 修改密码 (423) follow the account's rights in the auth reply; without them, the notices. */
	@Test
	public void tokenAndPasswordChangeNeedTheRights() throws Exception {
		JMarketView market = AppState.openMarket("demo", "123456");
		market.quoteView.handleAction(market, 420);
		assertEquals("交易令牌说明", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		market.quoteView.handleAction(market, 423);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edCurrentPWD));

		SystemState.reset();
		ShadowAlertDialog.reset();
		JMarketView other = AppState.openMarket("test", "888888");
		other.quoteView.handleAction(other, 420);
		assertEquals("您尚未开通此功能，请向您开户的期货公司咨询！", ShadowToast.getTextOfLatestToast());
		other.quoteView.handleAction(other, 423);
		assertEquals(TradeConfig.getPasswordChangeUnavailable(),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
