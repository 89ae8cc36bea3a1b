/*
 * Robolectric tests of the information screens: news, F10 text, the message centre, push messages
 * through SuspendService and its notification, price warnings, kick-off on a second login and the
 * alert player. Each test logs in through openMarket, opens a screen by page number or menu action
 * code, fetches the started activity with AppState.started, and reads private views through
 * field() while AppState.runUntil waits for answers from stubs.InfoFeed and stubs.PushServer.
 * Pushes also arrive as broadcasts of the app's NEWMESSAGE and CLEAR_COUNT actions and as the
 * saved intent of the foreground notification. Test h checks paging and storage rules directly on
 * MessageResponse and InfoDatabase.
 */
package com.lorsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorsaren.AppState.started;

import android.content.Intent;

import com.app.quote.TradeSession;
import com.app.quote.protocol.InfoEntry;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteEWS;
import com.lorsaren.market.JQuoteF10;
import com.lorsaren.market.JQuoteKick;
import com.lorsaren.market.JQuoteMC;
import com.lorsaren.market.JQuoteMessageDialog;
import com.lorsaren.market.JQuoteToMC;
import com.lorsaren.Service.SuspendService;
import com.app.data.InfoDatabase;
import com.app.quote.protocol.InfoItem;
import com.app.quote.protocol.MessageResponse;
import com.lorsaren.donghaiqihuo.R;
import com.quarinex.settings.TradeConfig;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.media.RingtoneManager;
import com.lorsaren.market.JQuoteNewsTitle;
import com.lorsaren.market.update.NewsView;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Information jobs (issue 6) against the quote and push stand-ins (stubs/InfoFeed, stubs/PushServer,
 * data stubs/news.txt): news, F10, message centre, push, price warnings, kick-off.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InfoJobsTest {

	@Before
	public void freshProcess() throws Exception {
		AppState.reset();
		// InfoDatabase and InfoCache keep a static instance; setting both to null drops the
		// objects the previous test left there.
		java.lang.reflect.Field db = InfoDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		java.lang.reflect.Field ids = com.app.push.InfoCache.class.getDeclaredField("instance");
		ids.setAccessible(true);
		ids.set(null, null);
	}

	/** Logs in as demo and builds the market screen. */
	static JMarketView openMarket() throws Exception {
		return AppState.openMarket("demo", "123456");
	}

	/** The first contract of the block list (page 4): its warning screen (menu 481). */
	static JQuoteEWS warningScreen(JMarketView market) throws Exception {
		// Page 4 is the block list; action 481 runs only once rows exist, as it opens the warning
		// screen of the selected contract.
		market.quoteView.openPage(4);
		assertTrue("no rows", AppState.runUntil(() -> market.quoteModel.listHandler.rows != null
				&& market.quoteModel.listHandler.rows.length > 0));
		market.quoteView.handleAction(market, 481);
		return started(JQuoteEWS.class);
	}

	/** A field of an app object (package-private ones too). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so an inherited field is not
		// found; setAccessible reaches private ones.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void a_newsListsTextMoreReadAndBack() throws Exception {
		JMarketView market = openMarket();
		// Page 3 starts the news screen.
		market.quoteView.openPage(3);
		JQuoteNewsTitle screen = started(JQuoteNewsTitle.class);
		final NewsView news = field(screen, "newsView");
		final ListView second = field(news, "secondNewsList");
		// two categories: the second-level list, 20 rows and a "more" footer
		assertTrue("no news list", AppState.runUntil(() -> news.newsItems.size() == 20 && second.getVisibility() == View.VISIBLE));
		assertEquals("铜价早盘走强", ((java.util.Map<?, ?>) news.newsItems.get(0)).get("content"));
		View footer = field(news, "footerView");
		// The footer loads more rows: 20 become 24.
		footer.performClick();
		assertTrue("no more rows", AppState.runUntil(() -> news.newsItems.size() == 24));
		// a row: its text, the row turns read (grey)
		second.performItemClick(null, 1, 1);
		final TextView text = field(news, "newsText");
		assertTrue("no text", AppState.runUntil(() -> news.scrollView.getVisibility() == View.VISIBLE
				&& text.getText().toString().contains("上期所铝库存连续第三周下降")));
		assertEquals(Boolean.TRUE, news.checkStates.get(1));
		// back: the list again
		assertTrue(news.canRefresh());
		assertTrue("list not back", AppState.runUntil(() -> second.getVisibility() == View.VISIBLE));
	}

	@Test
	public void b_f10Text() throws Exception {
		JMarketView market = openMarket();
		market.quoteView.openPage(4);
		final TradeSession s = market.quoteModel;
		assertTrue("no rows", AppState.runUntil(() -> s.listHandler.rows != null && s.listHandler.rows.length > 0));
		// Action 480 starts the F10 screen for the selected contract, here the first row.
		market.quoteView.handleAction(market, 480);
		JQuoteF10 f10 = started(JQuoteF10.class);
		final TextView content = field(f10, "contentView");
		assertTrue("no F10 text", AppState.runUntil(() -> content.getText().toString().contains("交易单位 5吨/手")));
		// a contract without F10 text: the notice
		int row = 0;
		// Rows coded cu2702 or al2702, in any case, are skipped; the first other row must get the
		// notice.
		while (com.quarinex.settings.StringUtil.toText(s.listHandler.rows[row].info.key.code).matches("(?i)cu2702|al2702"))
			row++;
		// selectedRow takes the row index plus one, so row 2 becomes 3.
		s.listHandler.selectedRow = row + 1;
		market.quoteView.handleAction(market, 480);
		final TextView notice = field(started(JQuoteF10.class), "loadingView");
		assertTrue("no notice", AppState.runUntil(() -> notice.getText().toString().equals("抱歉，暂无资料")));
	}

	@Test
	public void c_messageCentreChannelsPagesAndDetail() throws Exception {
		final TradeSession s = openMarket().quoteModel;
		// A true result means the request was sent; the channel list then fills s.cache with 3
		// entries.
		assertTrue(s.requestUserInfo());
		assertTrue("no channels", AppState.runUntil(() -> s.cache != null && s.cache.size() == 3));
		// Channel "1", after id "0", direction "1", count "3": the first page holds 3 messages,
		// the newest 5004.
		assertTrue(s.sendInfoRequest("1", "0", "1", "3"));
		assertTrue("no page", AppState.runUntil(() -> s.entryList != null && s.entryList.size() == 3));
		assertEquals("5004", ((InfoEntry) s.entryList.get(0)).id);
		// Asking after id 5002 appends 3 more, so the list grows to 6 and ends at 4121.
		assertTrue(s.sendInfoRequest("1", "5002", "1", "3"));
		assertTrue("no next page", AppState.runUntil(() -> s.entryList.size() == 6));
		assertEquals("4121", ((InfoEntry) s.entryList.getLast()).id);
	}

	@Test
	public void d_messageCentreScreenTabsPagesDetailReadMarks() throws Exception {
		JMarketView market = openMarket();
		final TradeSession s = market.quoteModel;
		market.quoteView.openPage(2);
		// Page 2 starts the message centre, which asks for its first page itself.
		JQuoteMC mc = started(JQuoteMC.class);
		final ListView list = field(mc, "listView");
		// A full page of 20 keeps the footer for more.
		assertTrue("no first page", AppState.runUntil(() -> s.entryList != null && s.entryList.size() == 20
				&& list.getFooterViewsCount() == 1));
		((View) field(mc, "footerView")).performClick();
		// The next page adds 6, giving 26, and the footer is removed.
		assertTrue("no next page", AppState.runUntil(() -> s.entryList.size() == 26 && list.getFooterViewsCount() == 0));
		((java.util.Map<String, View>) field(mc, "tabButtonMap")).get("2").performClick();
		// tabButtonMap maps channel ids to tab buttons; tab "2" replaces the list with its 5
		// messages.
		assertTrue("no second tab", AppState.runUntil(() -> s.entryList.size() == 5));
		// Position 4 opens that message's detail.
		list.performItemClick(null, 4, 4);
		final TextView content = field(mc, "contentView");
		assertTrue("no detail", AppState.runUntil(() -> content.getText().toString().contains("请及时移仓")));
		// The first back leaves the detail and the second finishes the screen; the opened
		// message's id 5005 is first in readIds.
		mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mc.isFinishing());
		assertEquals(5005, TradeConfig.getSessionState().readIds.ids[0]);
	}

	@Test
	public void e_pushStoredNotifiedAndOpened() throws Exception {
		openMarket();
		android.app.Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0)); // the alert sound (Robolectric plays nothing unknown)
		// Logging in starts SuspendService; its intent is the next started service and builds the
		// service here.
		Intent svc = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(SuspendService.class.getName(), svc.getComponent().getClassName());
		SuspendService service = Robolectric.buildService(SuspendService.class, svc).create().startCommand(0, 1).get();
		// One push is stored, id 5007, and counted as unread.
		assertTrue("nothing stored", AppState.runUntil(() -> InfoDatabase.getInstance(app).getLatestList().size() == 1));
		assertEquals(5007, InfoDatabase.getInstance(app).getLatestList().get(0).id);
		assertEquals(1, service.unreadCount);
		android.app.Notification n = Shadows.shadowOf(service).getLastForegroundNotification();
		// The notification's content intent is a PendingIntent; its saved intent is what a tap
		// starts: JQuoteToMC, which starts JQuoteMC showing that message.
		Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(JQuoteToMC.class, tap).setup();
		JQuoteMC mc = started(JQuoteMC.class);
		final TextView title = field(mc, "contentTitleView");
		assertTrue("message not opened", AppState.runUntil(() -> title.getText().toString().equals("保证金调整提醒")));
		// Opening the message must send an acknowledgement to stubs.PushServer.
		assertTrue("no acknowledgement", AppState.runUntil(() -> !stubs.PushServer.acks().isEmpty()));
		// closed; a later tap (the channels known by now) opens its message too
		mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The same tap intent opens the message again on a new screen.
		Robolectric.buildActivity(JQuoteToMC.class, tap).setup();
		JQuoteMC open = started(JQuoteMC.class);
		final TextView again = field(open, "contentTitleView");
		assertTrue("message not opened again", AppState.runUntil(() -> again.getText().toString().equals("保证金调整提醒")));
		// a later message tapped with the message centre open (its intent reaches the open screen): its own message
		app.sendBroadcast(new Intent(app.getPackageName() + ".action.NEWMESSAGE").putExtra("iType", 424).putExtra("infoType", "2")
				.putExtra("iInfoPushID", "5009").putExtra("mInfoTitle", "夜盘时间提醒"));
		// The broadcast replaces the foreground notification; its ticker must carry the new title
		// before its intent is used.
		assertTrue(AppState.runUntil(() -> Shadows.shadowOf(service).getLastForegroundNotification().tickerText.toString().startsWith("夜盘")));
		// The JQuoteMC intent this starts is handed to the open screen through
		// callActivityOnNewIntent, and the title must switch to the new message.
		Robolectric.buildActivity(JQuoteToMC.class, Shadows.shadowOf(Shadows.shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent()).setup();
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(open, Shadows.shadowOf(app).getNextStartedActivity());
		assertTrue("the message shown before", AppState.runUntil(() -> again.getText().toString().equals("夜盘时间提醒")));
		// back: the list of its own channel (交易提示, five messages)
		open.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back shows the new message's channel list, 5 entries, read through JMarketView.instance.
		assertTrue("another channel's list", AppState.runUntil(() -> JMarketView.instance.quoteModel.entryList.size() == 5));
	}

	@Test
	public void f_warningsAddModifyTriggerDelete() throws Exception {
		// Warnings stored for demo are cleared so the delete check can expect zero.
		stubs.InfoFeed.clearWarnings("demo");
		// The push process must show as running for this test.
		pushServiceRuns();
		JMarketView market = openMarket();
		TradeConfig.getSessionState().userSettings.warningAlert = 1; // 预警信息提醒: 开启
		final JQuoteEWS ews = warningScreen(market);
		float price = market.quoteModel.listHandler.rows[0].lastPrice;
		Button add = ews.findViewById(R.id.ewsaddwarning);
		EditText upper = ews.findViewById(R.id.edEwsUpper), lower = ews.findViewById(R.id.edEwsLower);
		// Three refusals in order, none adding a warning: no condition, a non-number, and an upper
		// limit below the lower one.
		upper.setText("");
		add.performClick();
		assertEquals("请至少设置一个预警条件！", ShadowToast.getTextOfLatestToast());
		upper.setText("1x");
		add.performClick();
		assertEquals("请输入正确的数值！", ShadowToast.getTextOfLatestToast());
		upper.setText("100");
		lower.setText("200");
		add.performClick();
		assertEquals("价格上限必须大于价格下限！", ShadowToast.getTextOfLatestToast());
		lower.setText("");
		// (int) price * 2 casts before doubling: a price of 20350.5 gives 40700, well above the
		// price.
		upper.setText(String.valueOf((int) price * 2));
		add.performClick();
		assertTrue("not listed", AppState.runUntil(() -> ews.table.getCount() == 1 && ews.table.getItemAtPosition(0).toString().contains("上限")));
		// modify: a lower limit above the price fires at once
		ews.table.performItemClick(null, 0, 0);
		lower.setText(String.valueOf((int) price + 100));
		add.performClick();
		assertTrue("no answer", AppState.runUntil(() -> "预警修改成功！".equals(ShadowToast.getTextOfLatestToast())));
		// warnrecord switches the table to triggered records; the first must name the lower limit
		// reached.
		ews.findViewById(R.id.warnrecord).performClick();
		assertTrue("not triggered", AppState.runUntil(() -> ews.table.getItemAtPosition(0).toString().contains("达到价格下限")));
		// the warning message (600, type 1) pops up on the message dialog's warning tab
		JQuoteMessageDialog dialog = started(JQuoteMessageDialog.class);
		// The dialog opens on its warning tab, with the record's text on the first page.
		assertTrue(((RadioButton) dialog.findViewById(R.id.rbMsgTabWarn)).isChecked());
		ViewGroup pages = dialog.findViewById(R.id.svgMsg);
		assertTrue(((TextView) pages.getChildAt(0).findViewById(R.id.tvMsgDialogContent)).getText().toString().contains("达到价格下限"));
		// The view with id 1000 starts the delete; the confirm dialog's positive button sends it,
		// leaving demo with no warnings.
		ews.findViewById(1000).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("not deleted", AppState.runUntil(() -> stubs.InfoFeed.warnings("demo") == 0));
	}

	@Test
	public void g_kickedByASecondLogin() throws Exception {
		JMarketView market = openMarket();
		final TradeSession s = market.quoteModel;
		assertTrue(s.requestUserInfo()); // an information command: the stand-in knows this session
		assertTrue(AppState.runUntil(() -> s.cache != null && stubs.InfoFeed.acks("demo").containsAll(java.util.Arrays.asList("5008", "5009")))); // pushes answered
		// A login for demo elsewhere must make the app start JQuoteKick with that message.
		stubs.InfoFeed.loginElsewhere("demo", "123456");
		JQuoteKick kick = started(JQuoteKick.class);
		assertEquals("你的账号已在其他地方登录", ((TextView) kick.findViewById(R.id.t_newstext)).getText().toString());
		assertTrue("the kicked session goes on", AppState.runUntil(() -> s.connectionManager.channel == null)); // stopped, no new login
		// 确定: every screen closes; 重新登录: the same, then the login screen
		JQuoteKick again = Robolectric.buildActivity(JQuoteKick.class, kick.getIntent()).setup().get();
		again.findViewById(R.id.btnnewscontentback).performClick();
		assertTrue(again.isFinishing() && kick.isFinishing() && market.isFinishing());
		// btnnewstitleFirst on the first kick screen starts JMain.
		kick.findViewById(R.id.btnnewstitleFirst).performClick();
		assertEquals(JMain.class.getName(), Shadows.shadowOf(kick).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void h_rulesPagingWarningValidationPushStorage() throws Exception {
		// message paging: newest first, older pages after an id, newer ones oldest first; Position = channel count
		MessageResponse r = new MessageResponse(1);
		// Channel "1" from id 0 gives the 3 newest, 5004 to 5002, and position 26, the channel's
		// total; after 5002 comes 5001.
		r.parse(stubs.InfoFeed.messages("1", 0, "1", 3));
		assertEquals("5004,5003,5002 26", r.items[0].id + "," + r.items[1].id + "," + r.items[2].id + " " + r.position);
		r.parse(stubs.InfoFeed.messages("1", 5002, "1", 3));
		assertEquals("5001", r.items[0].id);
		// Direction "0" from 5005 in channel "2" yields 4, fewer than the 5 asked for.
		r.parse(stubs.InfoFeed.messages("2", 5005, "0", 5));
		assertEquals(4, r.items.length);
		// push storage: unread until marked read, newest first
		android.app.Application app = RuntimeEnvironment.getApplication();
		InfoDatabase db = InfoDatabase.getInstance(app);
		// clear empties the store so the counts below come only from the two saves.
		db.clear();
		db.save(new InfoItem(2, 7, "a", "x", "2026-12-15 09:00", "2"));
		db.save(new InfoItem(1, 8, "b", "y", "2026-12-15 09:01", "1"));
		// Item 8, with the later time, comes first; after markRead(8) one item stays unread, and
		// one row has info_type 1.
		assertEquals(8, db.getLatestList().get(0).id);
		db.markRead(8);
		assertEquals(1, db.getUnreadList().size());
		assertEquals(1, db.query("info_type", 1).size());
	}

	/** The push service's process (:zscf) shows as running. */
	private static void pushServiceRuns() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// A foreground process, pid 2, named package + ":zscf".
		ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":zscf", 2, null);
		push.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// setProcesses replaces the whole list of running processes.
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
	}

	@Test
	public void i_quotePushShownInMessageDialog() throws Exception {
		// Acks are cleared so the wait below counts only this test's two.
		stubs.InfoFeed.clearAcks("demo");
		pushServiceRuns();
		JMarketView market = openMarket();
		TradeConfig.getSessionState().userSettings.messageAlert = 1; // 消息中心提醒: 开启
		assertTrue(market.quoteModel.requestUserInfo());
		assertTrue("not pushed", AppState.runUntil(() -> stubs.InfoFeed.acks("demo").size() == 2)); // both (870) before the dialog opens
		final JQuoteMessageDialog dialog = started(JQuoteMessageDialog.class);
		// Both pushes arrive before the dialog opens, yet only one dialog is started: no further
		// start is queued.
		assertEquals("a second dialog", null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		final Button prev = dialog.findViewById(R.id.btnMsgPre), next = dialog.findViewById(R.id.btnMsgNext);
		// count 2 with next visible means two pages.
		assertTrue("not both shown", AppState.runUntil(() -> dialog.count == 2 && next.getVisibility() == View.VISIBLE));
		ViewGroup pages = dialog.findViewById(R.id.svgMsg);
		assertEquals("持仓限额提醒", ((TextView) pages.getChildAt(0).findViewById(R.id.tvMsgDialogTitle)).getText().toString());
		// Next on the last page hides next; prev on the first page hides prev.
		next.performClick();
		assertTrue(prev.getVisibility() == View.VISIBLE && next.getVisibility() == View.INVISIBLE);
		prev.performClick();
		assertEquals(View.INVISIBLE, prev.getVisibility());
		// close, then once more: more opens the message centre
		dialog.findViewById(R.id.btnMsgDialogClose).performClick();
		// Closing finishes the dialog and empties the session's message list.
		assertTrue(dialog.isFinishing() && market.quoteModel.getMessages().isEmpty());
		// A second dialog from the same intent: More starts JQuoteMC and finishes the dialog.
		JQuoteMessageDialog again = Robolectric.buildActivity(JQuoteMessageDialog.class, dialog.getIntent()).setup().get();
		again.findViewById(R.id.btnMsgDialogMore).performClick();
		started(JQuoteMC.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void j_receiverCountsAndWarningTap() throws Exception {
		openMarket();
		android.app.Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		final SuspendService service = Robolectric.buildService(SuspendService.class, Shadows.shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The ack for 5007 shows the push client is running before counts are changed.
		assertTrue("push client idle", AppState.runUntil(() -> stubs.PushServer.acks().contains("5007")));
		String pkg = app.getPackageName();
		// CLEAR_COUNT with iType 424 resets the unread count to 0.
		app.sendBroadcast(new Intent(pkg + ".action.CLEAR_COUNT").putExtra("iType", 424));
		assertTrue(AppState.runUntil(() -> service.unreadCount == 0));
		// two warnings as the quote connection announces them (push type "1": iType 2)
		for (int i = 0; i < 2; i++)
			app.sendBroadcast(new Intent(pkg + ".action.NEWMESSAGE").putExtra("iType", 2).putExtra("infoType", "1")
					.putExtra("mInfoTitle", "预警").putExtra("content", "cu2702 达到价格上限"));
		// Each NEWMESSAGE adds one: two broadcasts give unreadCount 2 and notification number 2.
		assertTrue("not counted", AppState.runUntil(() -> service.unreadCount == 2));
		android.app.Notification n = Shadows.shadowOf(service).getLastForegroundNotification();
		assertEquals(2, n.number);
		// the tap shows the warning tab of the message dialog, which clears the count
		Robolectric.buildActivity(JQuoteToMC.class, Shadows.shadowOf(n.contentIntent).getSavedIntent()).setup();
		assertTrue(((RadioButton) started(JQuoteMessageDialog.class).findViewById(R.id.rbMsgTabWarn)).isChecked());
		// Showing the dialog sets the count back to 0.
		assertTrue("count kept", AppState.runUntil(() -> service.unreadCount == 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void k_channelTabShowsItsOwnList() throws Exception {
		JMarketView market = openMarket();
		final TradeSession s = market.quoteModel;
		market.quoteView.openPage(2);
		JQuoteMC mc = started(JQuoteMC.class);
		assertTrue("no first page", AppState.runUntil(() -> s.entryList != null && s.entryList.size() == 20));
		// 预警通知 has no messages: 暂无消息, not the list of the tab shown before
		((java.util.Map<String, View>) field(mc, "tabButtonMap")).get("3").performClick();
		final View empty = mc.findViewById(R.id.tvNoNews);
		// The empty view must be visible and the session's list empty too.
		assertTrue("another channel's list", AppState.runUntil(() -> empty.getVisibility() == View.VISIBLE && s.entryList.isEmpty()));
	}

	@Test
	public void l_warningModifiedOnAnotherContractsScreenKeepsItsContract() throws Exception {
		stubs.InfoFeed.clearWarnings("demo");
		JMarketView market = openMarket();
		final TradeSession s = market.quoteModel;
		final JQuoteEWS ews = warningScreen(market);
		// Upper limit twice the price, rise 50 and 7 days make up the first contract's warning.
		float price = s.listHandler.rows[0].lastPrice;
		((EditText) ews.findViewById(R.id.edEwsUpper)).setText(String.valueOf((int) price * 2));
		((EditText) ews.findViewById(R.id.edEwsRise)).setText("50");
		((EditText) ews.findViewById(R.id.edEwsDays)).setText("7");
		ews.findViewById(R.id.ewsaddwarning).performClick();
		assertTrue("not listed", AppState.runUntil(() -> ews.table.getCount() > 0 && ews.table.getItemAtPosition(0).toString().contains("上限")));
		ews.findViewById(R.id.ewsback).performClick();
		// a contract of another market selected: its warning screen modifies the set warning
		while (s.getCurrentItem().info.key.marketId == s.listHandler.rows[0].info.key.marketId)
			market.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// With a contract of another market selected, 481 opens that contract's warning screen;
		// warnsetting lists the warnings already set.
		market.quoteView.handleAction(market, 481);
		final JQuoteEWS other = started(JQuoteEWS.class);
		other.findViewById(R.id.warnsetting).performClick();
		assertTrue("not listed", AppState.runUntil(() -> other.table.getCount() > 0 && other.table.getItemAtPosition(0).toString().contains("上限")));
		other.table.performItemClick(null, 0, 0);
		// the form holds the warning's own conditions: a modify changes only what is typed
		assertEquals("50.0 7", ((EditText) other.findViewById(R.id.edEwsRise)).getText() + " " + ((EditText) other.findViewById(R.id.edEwsDays)).getText());
		((EditText) other.findViewById(R.id.edEwsLower)).setText(String.valueOf((int) price + 100)); // fires at once
		other.findViewById(R.id.ewsaddwarning).performClick();
		assertTrue("no answer", AppState.runUntil(() -> "预警修改成功！".equals(ShadowToast.getTextOfLatestToast())));
		other.findViewById(R.id.warnrecord).performClick();
		assertTrue("not fired", AppState.runUntil(() -> other.table.getItemAtPosition(0).toString().contains("达到价格下限")));
	}

	@Test
	public void m_alertPlayerReleasedWithOrWithoutSound() throws Exception {
		openMarket();
		android.app.Application app = RuntimeEnvironment.getApplication();
		final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
		// Each MediaPlayer created has its shadow recorded; EMULATE makes calls in invalid states
		// behave as on a device.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
			players.add(shadow);
		});
		Robolectric.buildService(SuspendService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertTrue("push client idle", AppState.runUntil(() -> stubs.PushServer.acks().contains("5007")));
		Intent warning = new Intent(app.getPackageName() + ".action.NEWMESSAGE").putExtra("iType", 2).putExtra("mInfoTitle", "预警");
		// silent is the index the next player will take in the list.
		int silent = players.size();
		app.sendBroadcast(warning); // no notification sound known: no start, the player released
		// With no media info for the sound, nothing starts, and the player must still reach END.
		assertTrue(AppState.runUntil(() -> players.size() > silent && players.get(silent).getState() == ShadowMediaPlayer.State.END));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		int played = players.size();
		app.sendBroadcast(warning); // the sound played, then released
		// With media info known, the sound plays and the player again ends in END.
		assertTrue(AppState.runUntil(() -> players.size() > played && players.get(played).getState() == ShadowMediaPlayer.State.END));
		// The create listener is static; clearing it stops later tests from adding players to this
		// list.
		ShadowMediaPlayer.setCreateListener(null);
	}

	@Test
	public void m_messageOfAnUnlistedChannelStaysOutOfTheShownList() throws Exception {
		JMarketView market = openMarket();
		final TradeSession s = market.quoteModel;
		assertTrue(s.requestUserInfo());
		assertTrue("no channels", AppState.runUntil(() -> s.cache != null && s.cache.size() == 3));
		// pushed for channel 4, which the channel list (605) does not hold: announced as any other
		stubs.InfoFeed.push("demo", "5301", "4", "2026-12-15 09:30", "开户提醒", "请完善开户资料。");
		// A broadcast carrying iInfoPushID 5301 shows the message was announced.
		assertTrue("not announced", AppState.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().stream().anyMatch(i -> "5301".equals(i.getStringExtra("iInfoPushID")))));
		market.quoteView.openPage(2);
		started(JQuoteMC.class);
		assertTrue("no first page", AppState.runUntil(() -> s.entryList != null && s.entryList.size() == 20));
		// another: the app asks for channel 4's messages (601), which stay out of the list shown
		stubs.InfoFeed.push("demo", "5302", "4", "2026-12-15 09:40", "开户提醒", "请完善开户资料。");
		// entryIndex reaches 2, the two messages of channel 4, while the list shown stays at 20.
		assertTrue("not asked", AppState.runUntil(() -> s.entryIndex == 2)); // channel 4 holds two messages
		assertEquals(20, s.entryList.size());
	}

	@Test
	public void m_warningRefreshAddsNoStoredWarningTwice() throws Exception {
		stubs.InfoFeed.clearWarnings("demo");
		pushServiceRuns();
		// A warning with id 88 and type "1" is stored before login.
		InfoDatabase.getInstance(RuntimeEnvironment.getApplication()).save(new InfoItem(1, 88, "预警通知", "沪铝2702 达到价格上限 20400", "2026-12-15 09:00", "1"));
		JMarketView market = openMarket();
		TradeConfig.getSessionState().userSettings.warningAlert = 1;
		final JQuoteEWS ews = warningScreen(market);
		String lower = String.valueOf((int) market.quoteModel.listHandler.rows[0].lastPrice + 100);
		((EditText) ews.findViewById(R.id.edEwsUpper)).setText("");
		((EditText) ews.findViewById(R.id.edEwsLower)).setText(lower);
		ews.findViewById(R.id.ewsaddwarning).performClick(); // fires at once: the dialog, the stored warning too
		final JQuoteMessageDialog dialog = started(JQuoteMessageDialog.class);
		// count 2 is the stored warning plus the one just fired; the table holds the single
		// warning set.
		assertTrue(AppState.runUntil(() -> dialog.count == 2 && ews.table.getCount() == 1));
		ews.findViewById(R.id.ewsaddwarning).performClick(); // a second one, fired with the dialog open
		((EditText) ews.findViewById(R.id.edEwsLower)).setText(lower);
		// The lower limit is typed again and sent once more.
		ews.findViewById(R.id.ewsaddwarning).performClick();
		assertTrue("not refreshed", AppState.runUntil(() -> dialog.count > 2));
		// Exactly 3: only the newly fired warning is added, not the stored one a second time.
		assertEquals(3, dialog.count);
	}

	@Test
	public void n_backOnMessageDialogReloadsTheMessageCentre() throws Exception {
		stubs.InfoFeed.clearAcks("demo");
		pushServiceRuns();
		JMarketView market = openMarket();
		TradeConfig.getSessionState().userSettings.messageAlert = 1;
		market.quoteView.openPage(2);
		JQuoteMC mc = started(JQuoteMC.class);
		JQuoteMessageDialog dialog = started(JQuoteMessageDialog.class); // the pushes after the channels
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the dialog sets pendingReload on the open message centre.
		assertTrue(mc.pendingReload);
	}

	@Test
	public void o_f10WithoutAnswerShowsTheNotice() throws Exception {
		JMarketView market = openMarket();
		market.quoteView.openPage(4);
		final TradeSession s = market.quoteModel;
		assertTrue("no rows", AppState.runUntil(() -> s.listHandler.rows != null && s.listHandler.rows.length > 0));
		TradeConfig.useProxy = false; // the F10 request and its retry are lost
		try {
			market.quoteView.handleAction(market, 480);
			// The notice must replace the loading text although no answer comes.
			final TextView notice = field(started(JQuoteF10.class), "loadingView");
			assertTrue("still loading", AppState.runUntil(() -> notice.getText().toString().equals("抱歉，暂无资料")));
		} finally {
			// useProxy is static; restoring it in finally keeps later tests from running with it
			// off, even when this one fails.
			TradeConfig.useProxy = true;
		}
	}
}
