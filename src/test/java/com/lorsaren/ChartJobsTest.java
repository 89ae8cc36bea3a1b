/*
 * Robolectric tests that drive the market screen's charts with menu action codes, raw touch events
 * and key presses, then check what the TradeSession handlers hold and what gets drawn. Most tests
 * go openMarket, then handleAction with a state code, then AppState.runUntil until a handler has
 * data, then draw() so the panels have bounds before touches aim at them. Panel bounds are read by
 * reflection from private ChartPanel fields of the K-line view. Tests d and h check indicator,
 * average and bar-packet rules on hand-built data with no screen.
 */
package com.lorsaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BarData;
import com.app.quote.protocol.ChartData;
import com.common.KlineTime;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.ChartQuoteView;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteKLineAverage;
import com.lorsaren.market.JQuoteKLineNormSetup;
import com.lorsaren.market.JQuoteKlineNorm;
import com.lorsaren.market.WheelView;
import com.quote.core.calc.IndicatorCalculator;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Chart jobs of the market screen (issue 5) against the quote stand-in (stubs/ChartFeed): minute
 * chart, K-line with indicators, deal detail; then the indicator and average rules on known bars.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChartJobsTest {

	@Before
	public void freshProcess() throws Exception {
		AppState.reset();
		// chart settings kept in statics: as a new process starts with them
		ChartQuoteView.chartTypes = new int[] { 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454,
				455, 456, 457, 458, 459, 460 };
		ChartQuoteView.shownIndicators = new int[] { 440, 441, 442, 443, 444 };
		// Taps on the sub-panel change QuoteConfig.indicator, so it must start at a known id, 440,
		// in every test.
		com.app.quote.QuoteConfig.period = 10;
		com.app.quote.QuoteConfig.indicator = 440;
		// Starting at 5 lets e_periodChoice see the count change to 30.
		JQuoteKlineNorm.customPeriod = 5;
	}

	/** Logs in as demo and opens the main-contract block with its first row (cu2702) selected. */
	private static JMarketView openMarket() throws Exception {
		// openPage(4) shows the block list; the wait holds until its first row has a positive last
		// price, since later steps use that row's contract.
		final JMarketView market = AppState.openMarket("demo", "123456");
		market.quoteView.openPage(4);
		final TradeSession session = market.quoteModel;
		assertTrue("no rows", AppState.runUntil(() -> session.listHandler.rows != null && session.listHandler.rows.length > 0
				&& session.listHandler.rows[0].lastPrice > 0));
		return market;
	}

	/** Draws the market view into a bitmap (the chart's onDraw path). */
	private static void draw(JMarketView market) {
		// A fixed 480x800 layout gives the fixed coordinates the tests use (x 240, 300, 400) a
		// place inside the view; every test draws before it reads plot bounds.
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		market.quoteView.layout(0, 0, 480, 800);
		market.quoteView.draw(new Canvas(bmp));
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(JMarketView market, int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		// Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; the looper is idled after
		// each so posted work runs before the next event.
		android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
		market.quoteView.onTouchEvent(e);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger from (x0,y) to (x1,y); x0 == x1 is a tap. */
	private static void swipe(JMarketView market, float x0, float x1, float y) throws InterruptedException {
		touch(market, 0, x0, y);
		if (x0 != x1) {
			Thread.sleep(150); // the K-line ignores moves in the first 100 ms
			touch(market, 2, x1, y);
		}
		touch(market, 1, x1, y);
	}

	/** The plot bounds of the K-line's panel of that field (mainPanel, subPanel). */
	private static com.quarinex.settings.ViewBounds plot(JMarketView market, String panel) throws Exception {
		return panel(market, panel).plotRect;
	}

	private static com.app.quote.protocol.ChartPanel panel(JMarketView market, String panel) throws Exception {
		// getDeclaredField looks only at ChartQuoteView itself, and the value is read from
		// klineView, not from quoteView.
		java.lang.reflect.Field f = ChartQuoteView.class.getDeclaredField(panel);
		f.setAccessible(true);
		return (com.app.quote.protocol.ChartPanel) f.get(market.quoteView.klineView);
	}

	/** A tap in the middle of the K-line's sub-panel. */
	private static void tapSubPanel(JMarketView market) throws Exception {
		com.quarinex.settings.ViewBounds b = plot(market, "subPanel");
		// Half of left+right and of top+bottom gives the centre; equal x values make it a tap.
		swipe(market, (b.left + b.right) / 2, (b.left + b.right) / 2, (b.top + b.bottom) / 2);
	}

	@Test
	public void a_minuteChart() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		// state & 0xff00 drops the low byte, so only the high byte must match 33792, whose low
		// byte is zero.
		market.quoteView.handleAction(market, 33792);
		assertEquals(33792, session.state & 0xff00);
		assertTrue("no minute data", AppState.runUntil(() -> session.minuteHandler.ready && session.minuteHandler.tickCount > 0));
		assertTrue(session.minuteHandler.ticks.prices[0] > 0);
		assertTrue(session.minuteHandler.ticks.averages[0] > 0);
		// slot 0 is the session open, 09:00 Beijing = 60 minutes after 08:00
		assertEquals(60, com.app.quote.protocol.SecurityRegistry.getInstance().minuteOffset(session.minuteHandler.openTime, 0,
				session.minuteHandler.market));
		assertNotNull(market.quoteView.quoteChart);
		draw(market);
		// a tap on the price line (its first minutes) shows the crosshair box
		swipe(market, 20, 20, 100);
		draw(market);
		// The true result is the proof that the tap above left a crosshair on the minute chart.
		assertTrue("no crosshair", market.quoteView.quoteChart.clearCrosshair());
		// a swipe left opens the K-line of the contract
		swipe(market, 400, 300, 300);
		// After the leftward swipe, x from 400 to 300, the state becomes 35072 and bars must load.
		assertEquals(35072, session.state & 0xff00);
		assertTrue("no bars", AppState.runUntil(() -> session.klineHandler.getChartData().count > 0));
	}

	@Test
	public void i_minuteChartFollowsThePoll() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		market.quoteView.handleAction(market, 33792);
		final com.app.quote.MinuteHandler minutes = session.minuteHandler;
		assertTrue("no minute data", AppState.runUntil(() -> minutes.ready && minutes.tickCount > 0));
		// the stand-in's volume only grows: the poll's quote (153) a few seconds later is a newer one
		final int volume = session.currentConnection.volume;
		Thread.sleep(3000);
		session.pollQuotes();
		final TextView price = (TextView) market.findViewById(R.id.trend_kline_newest_price);
		// The wait ends only when the volume grew and the price label shows lastPrice, so the
		// screen was refreshed as well as the model.
		assertTrue("quote not refreshed", AppState.runUntil(() -> session.currentConnection.volume > volume
				&& Float.parseFloat(price.getText().toString()) == session.currentConnection.lastPrice));
		// Delta 0: the newest minute tick must be exactly the polled last price, so the poll also
		// extended the minute series.
		assertEquals(session.currentConnection.lastPrice, minutes.ticks.prices[minutes.tickCount - 1], 0);
	}

	@Test
	public void b_klineChart() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		market.quoteView.handleAction(market, 35072);
		assertTrue("no bars", AppState.runUntil(() -> session.klineHandler.getChartData().count > 0));
		ChartData data = session.klineHandler.getChartData();
		// Bar times must rise strictly; an equal or earlier time fails.
		for (int i = 1; i < data.count; i++)
			assertTrue(data.bars[i - 1].time < data.bars[i].time);
		assertNotNull(data.maValues[0]);
		IndicatorCalculator calc = new IndicatorCalculator(data);
		// All 21 ids from 440 to 460 are computed on the loaded bars, and each must yield a first
		// series.
		for (int id = 440; id <= 460; id++) {
			calc.calculate(id);
			assertNotNull("indicator " + id, calc.seriesOf(id)[0]);
		}
		assertNotNull(market.quoteView.klineView);
		draw(market);
		// tap: crosshair with the summary box
		final float middle = (plot(market, "mainPanel").top + plot(market, "mainPanel").bottom) / 2;
		swipe(market, 240, 240, middle);
		draw(market);
		assertTrue("no crosshair", market.quoteView.klineView.hideCrosshair());
		// zoom in shows fewer bars, zoom out more, until older bars are asked for and put in front
		final com.app.quote.KlineHandler k = session.klineHandler;
		// The visible span is endIndex - startIndex; one zoom in must shrink it.
		int shown = k.endIndex - k.startIndex;
		market.quoteView.klineView.performZoomIn();
		assertTrue(k.endIndex - k.startIndex < shown);
		final int held = k.dataCount;
		final int oldest = data.bars[0].time;
		// Zoom out repeats at most 12 times and stops once visibleCount exceeds the bars held; a
		// draw follows each zoom.
		for (int i = 0; i < 12 && k.visibleCount <= held; i++) {
			market.quoteView.klineView.performZoomOut();
			draw(market);
		}
		// Both more bars held and an earlier first bar time are needed, so older bars went in
		// front rather than being appended.
		assertTrue("no history", AppState.runUntil(() -> k.dataCount > held && k.getChartData().bars[0].time < oldest));
		// a tap on the sub-panel cycles the indicator
		int indicator = com.app.quote.QuoteConfig.indicator;
		tapSubPanel(market);
		assertTrue(indicator != com.app.quote.QuoteConfig.indicator);
		// a swipe left switches to the next contract of the list
		String code = new String(session.currentConnection.info.key.code).trim();
		swipe(market, 400, 300, middle);
		assertTrue("same contract", AppState.runUntil(() -> !new String(session.currentConnection.info.key.code).trim().equals(code)
				&& session.klineHandler.getChartData().count > 0));
	}

	@Test
	public void c_dealDetail() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		// The state must change to 36608 before deals are awaited.
		market.quoteView.handleAction(market, 36608);
		assertEquals(36608, session.state & 0xff00);
		assertTrue("no deals", AppState.runUntil(() -> session.dealHandler.loaded && !session.dealHandler.deals.isEmpty()));
		assertTrue(session.dealHandler.deals.get(0).price > 0);
		draw(market);
	}

	/** The market with the K-line of its first row shown. */
	private static JMarketView openKline() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		market.quoteView.handleAction(market, 35072);
		assertTrue("no bars", AppState.runUntil(() -> session.klineHandler.getChartData().count > 0));
		draw(market);
		return market;
	}

	/** The activity the market screen started last, built and resumed. */
	private static <T extends android.app.Activity> T started(JMarketView market, Class<T> type) {
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Intents for other activity classes are drained and dropped until one of the wanted class
		// turns up; none left makes the assert fail.
		while (i != null && !i.getComponent().getClassName().equals(type.getName()))
			i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", i);
		// Passing the intent lets the new activity read the extras the market screen put in it.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Bars of period code p (state 0x8900 | p) held. */
	private static boolean barsOf(TradeSession session, int p) {
		// periodCode is 35072 plus the period code, so p 11 is 35083 and p 9 is 35081; a count
		// check alone would also accept bars of the previous period.
		return session.klineHandler.getChartData().periodCode == 35072 + p && session.klineHandler.getChartData().count > 0;
	}

	/** The K-line with 周线 saved on the period wheels (menu 403), its week bars loaded. */
	private static JMarketView openWeekKline() throws Exception {
		JMarketView market = openKline();
		final TradeSession session = market.quoteModel;
		// tapMenu picks the menu item by its title.
		AppState.tapMenu(market, "K线周期");
		JQuoteKlineNorm norm = started(market, JQuoteKlineNorm.class);
		((WheelView) norm.findViewById(R.id.mins)).setCurrentItem(1); // 周线
		norm.findViewById(R.id.btnnormsave).performClick();
		// Saving the wheel reloads the chart; the wait is for period 11 bars.
		assertTrue("no week bars", AppState.runUntil(() -> barsOf(session, 11)));
		return market;
	}

	@Test
	public void e_periodChoice() throws Exception {
		JMarketView market = openWeekKline();
		final TradeSession session = market.quoteModel;
		JQuoteKlineNorm norm;
		ChartData week = session.klineHandler.getChartData();
		KlineTime a = new KlineTime(), b = new KlineTime();
		// KlineTime unpacks the packed int; the last two week bars must start exactly seven days
		// apart.
		a.setPacked(week.bars[week.count - 2].time);
		b.setPacked(week.bars[week.count - 1].time);
		assertEquals(7, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(a.year, a.month, a.day),
				java.time.LocalDate.of(b.year, b.month, b.day)));

		// 技术指标 (menu 404): picking BOLL (8th of R.array.Norm) puts it in the sub-panel
		market.quoteView.handleAction(market, 404);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		idle();
		assertEquals(447, com.app.quote.QuoteConfig.indicator);
		// boll is read from the same ChartData object fetched before the menu, so the indicator
		// was computed into it in place.
		assertNotNull(week.boll[0]);

		// 多分钟: the count dialog refuses 300, takes 30; the chart then shows 30-minute bars
		norm = Robolectric.buildActivity(JQuoteKlineNorm.class).setup().get();
		((WheelView) norm.findViewById(R.id.mins)).setCurrentItem(11);
		// With item 11 on the mins wheel, saving opens the count dialog instead of reloading.
		norm.findViewById(R.id.btnnormsave).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.tvsettingnum)).setText("300");
		// 300 is above the 240 limit in the toast, so the count is refused and customPeriod keeps
		// its value.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("周期数只能在1到240之间（包括240）。", ShadowToast.getTextOfLatestToast());
		norm.findViewById(R.id.btnnormsave).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.tvsettingnum)).setText("30");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(30, JQuoteKlineNorm.customPeriod);
		// A third save, now with customPeriod 30, asks for bars of period code 9.
		norm.findViewById(R.id.btnnormsave).performClick();
		assertTrue("no 30-minute bars", AppState.runUntil(() -> barsOf(session, 9)));
		ChartData m30 = session.klineHandler.getChartData();
		// Bars count-3 and count-2 are compared, which leaves the newest bar out.
		a.setPacked(m30.bars[m30.count - 3].time);
		b.setPacked(m30.bars[m30.count - 2].time);
		// 30 trading minutes apart: at least 30 minutes, more across a break between sessions
		assertTrue(java.time.temporal.ChronoUnit.MINUTES.between(java.time.LocalDateTime.of(a.year, a.month, a.day, a.hour,
				a.minute), java.time.LocalDateTime.of(b.year, b.month, b.day, b.hour, b.minute)) >= 30);
	}

	@Test
	public void f_movingAverages() throws Exception {
		JMarketView market = openKline();
		final TradeSession session = market.quoteModel;
		market.quoteView.handleAction(market, 405);
		// Action 405 starts the moving-average page.
		JQuoteKLineAverage page = started(market, JQuoteKLineAverage.class);
		int[] ids = { R.id.txtage1, R.id.txtage2, R.id.txtage3, R.id.txtage4, R.id.txtage5 };
		int[] boxes = { R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4, R.id.checkbox5 };
		// Periods become 3, 6, 9, 12, 15 (3 × (i+1)), all checked; then the second is set to 201,
		// one above the 200 limit, so the save is refused.
		for (int i = 0; i < 5; i++) {
			((TextView) page.findViewById(ids[i])).setText(String.valueOf(3 * (i + 1)));
			((CheckBox) page.findViewById(boxes[i])).setChecked(true);
		}
		((TextView) page.findViewById(R.id.txtage2)).setText("201");
		page.findViewById(R.id.btnklinesave).performClick();
		idle();
		assertEquals("均线参数只能在1到200之间（包括200）。", ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.txtage2)).setText("6");
		page.findViewById(R.id.btnklinesave).performClick();
		idle();
		assertEquals("保存参数成功！", ShadowToast.getTextOfLatestToast());
		// period1 is 3, so maValues[0] at the last index must be the mean of the last three
		// closes.
		assertEquals(3, com.quarinex.settings.TradeConfig.getSessionState().averageConfig.period1);
		ChartData d = session.klineHandler.getChartData();
		int last = d.count - 1;
		assertEquals((d.bars[last].close + d.bars[last - 1].close + d.bars[last - 2].close) / 3, d.maValues[0][last], 1e-3);
		// the VOL panel's MA3 as its label names it
		assertEquals((d.bars[last].volume + d.bars[last - 1].volume + d.bars[last - 2].volume) / 3, d.volumeMa[0][last], 1e-3);
	}

	@Test
	public void g_indicatorSetup() throws Exception {
		JMarketView market = openKline();
		// the index button's 技术指标 list, its 设置
		com.quarinex.settings.ViewBounds b = panel(market, "mainPanel").indexButtonRect;
		// indexButtonRect is the button that opens the indicator list dialog; its neutral button
		// leads to the setup screen.
		swipe(market, (b.left + b.right) / 2, (b.left + b.right) / 2, (b.top + b.bottom) / 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		JQuoteKLineNormSetup setup = started(market, JQuoteKLineNormSetup.class);
		android.widget.ListView list = (android.widget.ListView) setup.findViewById(R.id.listblockssetup);
		android.widget.ListAdapter adapter = list.getAdapter();
		// only KDJ (442) and BOLL (447), BOLL moved up one place
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row's tag is a View array: index 0 is the check box, index 1 the control that
			// moves the row up.
			View row = adapter.getView(i, null, list);
			// The loop leaves only ids 442 and 447 checked and moves 447 up once.
			CheckBox box = (CheckBox) ((View[]) row.getTag())[0];
			long id = adapter.getItemId(i);
			if (box.isChecked() != (id == 442 || id == 447))
				box.performClick();
			if (id == 447)
				((View[]) row.getTag())[1].performClick();
		}
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		// After saving, the shown list is exactly {442, 447}, the current indicator becomes the
		// first, and 447 moved from index 7 to 6 of chartTypes.
		assertArrayEquals(new int[] { 442, 447 }, ChartQuoteView.shownIndicators);
		assertEquals(442, com.app.quote.QuoteConfig.indicator);
		assertEquals(447, ChartQuoteView.chartTypes[6]);
		// the chart cycles through them on a tap of its sub-panel
		draw(market);
		// Taps cycle only through the two shown ids: 442 to 447, then back to 442.
		tapSubPanel(market);
		assertEquals(447, com.app.quote.QuoteConfig.indicator);
		tapSubPanel(market);
		assertEquals(442, com.app.quote.QuoteConfig.indicator);
	}

	/** The texts the market view draws (its page painter's rows and labels). */
	private static java.util.List<String> drawnTexts(JMarketView market) {
		final java.util.List<String> texts = new java.util.ArrayList<String>();
		market.quoteView.layout(0, 0, 480, 800);
		// The Canvas subclass records every drawText string instead of painting it; other draw
		// calls paint the bitmap as usual.
		market.quoteView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void j_dealTimeIsTheClockTime() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		market.quoteView.handleAction(market, 36608);
		assertTrue("no deals", AppState.runUntil(() -> session.dealHandler.loaded && !session.dealHandler.deals.isEmpty()));
		// the newest deal, in the last row, was made a moment ago (Beijing time)
		String newest = null;
		// The last text shaped like HH:MM:SS wins, which is the deal in the last row.
		for (String text : drawnTexts(market))
			if (text.matches("\\d\\d:\\d\\d:\\d\\d"))
				newest = text;
		assertNotNull("no deal time drawn", newest);
		// Measured against the clock in Asia/Shanghai, the time must lie 0 to 29 seconds in the
		// past.
		long ago = java.time.Duration.between(java.time.LocalTime.parse(newest),
				java.time.LocalTime.now(java.time.ZoneId.of("Asia/Shanghai"))).getSeconds();
		assertTrue(newest, ago >= 0 && ago < 30);
	}

	@Test
	public void k_backFromChartToItsList() throws Exception {
		JMarketView market = openMarket();
		final TradeSession session = market.quoteModel;
		String first = new String(session.listHandler.rows[0].info.key.code).trim();
		// quotebutton2 switches from the block list to the 33792 state.
		market.findViewById(R.id.quotebutton2).performClick();
		assertEquals(33792, session.state & 0xff00);
		market.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the block again (demo's watch list is not empty: not 自选)
		assertEquals(34816, session.state & 0xff00);
		// The list must come back with the same first contract it had before.
		assertTrue("not the block", AppState.runUntil(() -> session.listHandler.rows != null && session.listHandler.rows.length > 0
				&& new String(session.listHandler.rows[0].info.key.code).trim().equals(first)));
	}

	@Test
	public void l_klineKeepsTheSavedPeriod() throws Exception {
		JMarketView market = openWeekKline();
		final TradeSession session = market.quoteModel;
		// 分时, then K线 again: week bars under the title 周线
		market.findViewById(R.id.quotebutton2).performClick();
		market.findViewById(R.id.quotebutton3).performClick();
		assertTrue("no bars", AppState.runUntil(() -> (session.state & 0xff00) == 35072 && session.klineHandler.getChartData().count > 0));
		assertEquals(35072 + 11, session.klineHandler.getChartData().periodCode);
		assertTrue(drawnTexts(market).contains("周线"));
	}

	@Test
	public void m_touchBelowTheChartKeepsSwipes() throws Exception {
		JMarketView market = openKline();
		final TradeSession session = market.quoteModel;
		// a tap on the blank area under the K-line, then a swipe left: the next contract
		java.lang.reflect.Field f = ChartQuoteView.class.getDeclaredField("bottomRect");
		f.setAccessible(true);
		// The tap lands 8 pixels below bottomRect, outside the chart panels; the swipe after it
		// must still switch contract.
		float below = ((com.quarinex.settings.ViewBounds) f.get(market.quoteView.klineView)).bottom + 8;
		swipe(market, 240, 240, below);
		String code = new String(session.currentConnection.info.key.code).trim();
		swipe(market, 400, 300, (plot(market, "mainPanel").top + plot(market, "mainPanel").bottom) / 2);
		assertTrue("same contract", AppState.runUntil(() -> !new String(session.currentConnection.info.key.code).trim().equals(code)));
	}

	@Test
	public void n_clearedAveragePeriod() throws Exception {
		JMarketView market = openKline();
		market.quoteView.handleAction(market, 405);
		JQuoteKLineAverage page = started(market, JQuoteKLineAverage.class);
		((TextView) page.findViewById(R.id.txtage1)).setText("");
		// An empty field gives the invalid-input toast, not the range toast.
		page.findViewById(R.id.btnklinesave).performClick();
		idle();
		assertEquals("均线参数不合法，请重新输入！", ShadowToast.getTextOfLatestToast());
	}

	private static ChartData bars(double... closes) {
		BarData[] b = new BarData[closes.length];
		for (int i = 0; i < closes.length; i++) {
			b[i] = new BarData();
			// Each bar is flat at its close, with high one above and low one below; volumes run
			// 10, 20, …, 100, so later results are known.
			b[i].open = b[i].high = b[i].low = b[i].close = closes[i];
			b[i].high += 1;
			b[i].low -= 1;
			b[i].volume = 10 * (i + 1);
		}
		ChartData d = new ChartData();
		d.setBars(b, b.length);
		return d;
	}

	@Test
	public void d_indicatorAndAverageRules() {
		// rising by 1 each bar: RSI 100, MACD DIF > 0, MA5 of 1..10 at the last bar = 8
		ChartData d = bars(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		IndicatorCalculator calc = new IndicatorCalculator(d);
		calc.calcRsi();
		// No bar falls, so RSI at index 9 is 100.
		assertEquals(100, d.rsi[0][9], 1e-9);
		calc.calcMacd();
		assertTrue(d.macd[0][9] > 0);
		// Average periods are static; these make maValues[0] the MA5 and maValues[1] the MA10.
		com.quote.core.IndicatorParams.maPeriods = new int[] { 5, 10, 20, 30, 60 };
		new com.app.quote.chart.AverageCalculator(d).calculate(null);
		// MA5 at index 9 = (6+7+8+9+10)/5 = 8 and MA10 = 55/10 = 5.5; index 3 has only four bars,
		// fewer than five, so NO_VALUE.
		assertEquals(8, d.maValues[0][9], 1e-9);
		assertEquals(5.5, d.maValues[1][9], 1e-9);
		assertEquals(ChartData.NO_VALUE, d.maValues[0][3], 0);
	}

	@Test
	public void h_barRequestAndReplyParsing() throws Exception {
		// request 150 as TradeSession writes it: key | period | direction | protocol | 2 | end | count
		com.app.quote.protocol.HistoryRequest r = new com.app.quote.protocol.HistoryRequest();
		r.header.command.code = 150;
		r.body.code.marketId = 1;
		r.body.code.code = "cu2702".getBytes("UTF-8");
		r.body.count = 10;
		r.body.period = 2;
		r.body.date = KlineTime.pack(2026, 12, 15, 9, 0, 0);
		r.body.time = 200;
		// The request is written, then read back field by field with DataInputStream.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		r.write(new java.io.DataOutputStream(out));
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(out.toByteArray()));
		com.app.quote.protocol.PacketHeader h = new com.app.quote.protocol.PacketHeader();
		h.read(in);
		assertEquals(150, h.command.code);
		com.app.quote.protocol.ContractKey key = new com.app.quote.protocol.ContractKey();
		key.read(in);
		// The key prints as marketId:code.
		assertEquals("1:cu2702", key.toString());
		// Four bytes follow the key: the first is 10, two are skipped unchecked, the fourth is 2;
		// then come the packed date int and 200.
		assertEquals(10, in.readByte());
		in.readByte();
		in.readByte();
		assertEquals(2, in.readByte());
		assertEquals(KlineTime.pack(2026, 12, 15, 9, 0, 0), in.readInt());
		assertEquals(200, in.readInt());

		// reply 150: key | n | n bars oldest first; an older reply goes in front
		TradeSession session = new TradeSession();
		// 35082 is 35072 + 10; the handler stamps it on the data as periodCode.
		session.state = 35082;
		com.app.quote.KlineHandler k = new com.app.quote.KlineHandler(session);
		// Days 3–4 arrive first, then days 1–2 are put in front: four bars from day 1 to day 4,
		// the last close 10 + 4/2 = 12.
		k.handle(reply(key, 3, 2), h);
		k.handle(reply(key, 1, 2), h);
		ChartData d = k.getChartData();
		assertEquals(4, d.count);
		KlineTime t = new KlineTime();
		t.setPacked(d.bars[0].time);
		assertEquals(1, t.day);
		assertEquals(12.0, d.bars[3].close, 1e-6);
		assertEquals(35082, d.periodCode);
	}

	/** A K-line reply body: bars of days first..first+n-1 of December 2026, close = 10 + day / 2. */
	private static java.io.DataInputStream reply(com.app.quote.protocol.ContractKey key, int first, int n) throws Exception {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream d = new java.io.DataOutputStream(b);
		// Body layout: key, a short count, then per bar a packed int time, four floats (10, 13, 9,
		// 10 + day/2) and two ints (100, 5000).
		key.write(d);
		d.writeShort(n);
		for (int day = first; day < first + n; day++) {
			d.writeInt(KlineTime.pack(2026, 12, day, 0, 0, 0));
			d.writeFloat(10);
			d.writeFloat(13);
			d.writeFloat(9);
			d.writeFloat(10 + day / 2f);
			d.writeInt(100);
			d.writeInt(5000);
		}
		return new java.io.DataInputStream(new java.io.ByteArrayInputStream(b.toByteArray()));
	}
}
