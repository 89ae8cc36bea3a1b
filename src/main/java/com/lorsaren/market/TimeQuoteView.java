/*
 * Draws an intraday time-sharing chart on an Android Canvas: a price area with price and average
 * curves, a volume area with bars, axis labels, and an optional crosshair with a detail box for
 * one selected minute. layout() splits the view bounds into the price and volume grids and
 * precomputes their x and y gridlines, and draw() then reads the shared MinuteHandler data and
 * paints everything in a fixed order. Touch handlers record gestures, move the crosshair or hand
 * swipes to the activity. The crosshair state (active flag, selected index, vertical ratio) is
 * static, so every instance shares it.
 */
package com.lorsaren.market;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.quote.ChartPainter;
import com.app.quote.MinuteHandler;
import com.app.quote.TradeSession;
import com.app.quote.protocol.ChartGrid;
import com.app.quote.protocol.MinuteData;
import com.app.quote.protocol.SecurityRegistry;
import com.quarinex.settings.StringUtil;
import com.common.KlineTime;
import com.common.TextPainter;
import com.quarinex.settings.TextMetrics;
import com.quarinex.settings.ViewBounds;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

public final class TimeQuoteView
{
	private ChartGrid priceSeries;    // 分时线主价格曲线
	/**
	 * Bottom band of the chart; its bottom edge is the lowest chart line and limits where a touch
	 * may activate the crosshair.
	 */
	private ViewBounds volumeRect;
	private ChartGrid volumeSeries;
	private ViewBounds reservedRect;
	private float crosshairY;  // 十字线 Y 坐标
	private static float crosshairRatio = 1.0F;  // 切换时保留的比例值
	/**
	 * Static, so all instances share it; it is set by selectAt and the select methods and cleared
	 * by taps on the info box or clearCrosshair.
	 */
	private static boolean crosshairActive;
	/**
	 * 0 means no gesture; onTouchMove sets 256 or 4096 for horizontal swipes and 1 or 16 for
	 * vertical ones, and onTap acts on the horizontal values in portrait.
	 */
	private int gestureFlag;    // 手势标志
	/**
	 * Static and shared; it can go out of range through selectPrevious or selectNext, and draw
	 * clamps it before the crosshair is painted.
	 */
	private static int selectedIndex;  // 当前选中的数据点索引
	private ViewBounds headerRect;
	private float touchX, touchY;
	private TextPainter textDrawer; // 用于在 Canvas 中输出文本
	private byte fieldType;  // 当前品种的类型
	private ViewBounds chartRect; // 控件可绘制的区域
	/**
	 * Null until a crosshair is first painted; after that it keeps the last box drawn and is used
	 * as a hit area by onTap and selectAt.
	 */
	private ViewBounds infoBox; // 查看时间线详细数据时画出的详细数据框
	private TradeSession quoteData;
	private MinuteHandler model;
	JViewQuote view = null;
	private float maxPrice;    // 最高成交价
	private float minPrice;    // 最低成交价
	/**
	 * Largest volume in the data, copied in draw; it sets the top of the volume scale.
	 */
	private long maxVolume;
	/**
	 * Holds detail.startIndex while the price lines are drawn and is then replaced with
	 * detail.volumeStart before the volume bars are drawn.
	 */
	private long visibleStart;
	/**
	 * Used as the exclusive end index of the drawn range, not as a length counted from
	 * visibleStart.
	 */
	private int visibleCount;
	private float pivotPrice; // 中心点的价格
	/**
	 * Cycles through 0..2: selectPrevious steps it up and selectNext steps it down.
	 */
	private int subTab;
	private float extraValue;
	
	public TimeQuoteView(TradeSession quoteData, JViewQuote view)
	{
		// All rectangles and grids must exist before layout() at the end runs, because layout only
		// sets their coordinates.
		this.view = view;
		this.quoteData = quoteData;
		this.model = quoteData.minuteHandler;
		headerRect = new ViewBounds(0, 0, 0, 0);
		volumeRect = new ViewBounds(0, 0, 0, 0);
		reservedRect = new ViewBounds(0, 0, 0, 0);
		priceSeries = new ChartGrid();
		volumeSeries = new ChartGrid();	
		fieldType = (byte) -1;
		textDrawer = new TextPainter(null, ScreenMetrics.lineHeight);
		crosshairY = 0;
		touchX = touchY = 0;
		gestureFlag = 0;
		// The chart works in a copy of the view's bounds, so layout computes every band from this
		// copy.
		chartRect = new ViewBounds(view.bounds);
		layout();
	}
	/**
	 * Returns the largest absolute distance from pivot among src[start] up to src[count - 1]; e.g.
	 * values 99, 103, 101 with pivot 100 give 3. An empty range returns 0.
	 */
	private static float getSegmentDeviation(float[] src, long start, int count, float pivot)
	{
		float deviation = 0;
		for (int i = (int) start; i < count; ++i)
		{
			if (Math.abs(src[i] - pivot) > deviation)
			{
				deviation = Math.abs(src[i] - pivot);
			}
		}
		return deviation;
	}
	private String getPriceAtCrosshair(byte decimals)
	{
		float[] prices = model.ticks.prices;
		float[] averages = model.ticks.averages;
		float midValue = pivotPrice;
		// minValue includes the pivot, so a range that lies wholly above the pivot still yields a
		// non-negative distance below it.
		float minValue = Math.min(Math.min(maxPrice, minPrice), midValue);
		float diff;
		// When high equals low the stored range gives no span, so the span is taken from the
		// largest deviation of the price or average curve from the pivot.
		if (maxPrice == minPrice)
		{
			diff = Math.max(getSegmentDeviation(prices, visibleStart, visibleCount, pivotPrice),
							getSegmentDeviation(averages, visibleStart, visibleCount, pivotPrice));
		}
		else
		{
			diff = Math.max(maxPrice - midValue, midValue - minValue);
		}
		// A zero span would make every step zero; 1 is used instead so the scale stays finite.
		diff = diff <= 0 ? 1 : diff;
		// rowCount / 2 is integer division; with the four price rows set by layout it is 2, so the
		// scale runs two steps above and two below the pivot.
		float step = diff / (priceSeries.rowCount / 2);
		// Maps the crosshair's y back to a price on the same scale as drawPriceLine: the top of
		// the plot is pivot + 2·step and each pixel lowers it by step·rowCount/height. E.g. pivot
		// 100, high 104, low 98 gives diff 4 and step 2, so the top reads 104, the middle 100 and
		// the bottom 96.
		float price = midValue + step * (priceSeries.rowCount / 2) - step * priceSeries.rowCount
				/ priceSeries.plotBounds.height() * (crosshairY - priceSeries.plotBounds.top);
		return StringUtil.formatDecimal(price, decimals);
	}
	
	private String formatTickTime(int index, boolean showDate)
	{
		// timeVal is a signed minute count from the registry for this tick index; it may be
		// negative or past a day, which is why the date and clock below are both adjusted.
		int timeVal = SecurityRegistry.getInstance().minuteOffset(model.openTime, index, model.market);
		int startTime = model.tradeDate;
		int dayBefore = startTime - 131072;
		int dayAfter = 131072 + startTime;
		String timeStr = "";
		// The date shown is chosen by thresholds on the minute value: below -480 the earlier date
		// value is used, above 960 the later one, otherwise the trading date itself.
		if (showDate)
		{
			if (timeVal < -480)
				timeStr = formatTimeText(dayBefore);
			else if (timeVal > 960)
				timeStr = formatTimeText(dayAfter);
			else
				timeStr = formatTimeText(startTime);
		}
		// Same clock conversion as formatMinutes: the hour is shifted by 8, wrapped into 0..23,
		// and the minute is normalised into 0..59.
		int hour = timeVal / 60;
		int minute = timeVal % 60;
		if (minute < 0 && minute != 0)
			hour--;
		hour += 8;
		hour = (hour + 24) % 24;
		minute += 60;
		minute = minute % 60;
		return timeStr + " " + StringUtil.twoDigits(hour) + ":" + StringUtil.twoDigits(minute);
	}
	private void drawRightAxis(Canvas canvas, Paint paint, ChartGrid series, float pivot,
							   float step, int fracDigits)
	{
		ViewBounds b = new ViewBounds(0, 0, 0, 0);
		// With rowCount 4, midIndex is 2, so gridline 2 is the pivot label; lines below it are
		// coloured green and lines above it red.
		int midIndex = (series.rowCount + 1) / 2;
		paint.setColor(0xff00ff00);
		// With a non-positive pivot no labels are drawn; the not-ready path passes pivot 0 for an
		// empty axis.
		if (pivot > 0)
		{
			// Labels start two steps below the pivot at the bottom gridline (rowY[0] is the
			// bottom) and rise by step each line. E.g. pivot 100, step 2 gives 96, 98, 100, 102,
			// 104 from bottom to top.
			float value = pivot - 2 * step;
			for (int i = 0; i < series.rowCount + 1; ++i)
			{
				if (i == midIndex)
					paint.setColor(0xfffffff9);
				else if (i == midIndex + 1)
					paint.setColor(0xffff0000);
				float y = series.rowY[i];
				b.left = chartRect.left + 1;
				b.right = series.plotBounds.left - 1;
				int h = ScreenMetrics.lineHeight / 2;
				b.bottom = y + h;
				b.top = b.bottom - h;
				String s = StringUtil.formatDecimal(value, fracDigits);
				textDrawer.setCanvas(canvas);
				// The bottom label sits entirely above its gridline and the top label (index 4)
				// entirely below its own, so neither label runs outside the price area.
				if (i == 0)
				{
					b.bottom = y;
					b.top = y - ScreenMetrics.lineHeight + 1;
					textDrawer.drawText(s, b, 0x24, paint);
				}
				else if(i == 4)
				{
					b.bottom = y + ScreenMetrics.lineHeight - (int)(ScreenMetrics.lineHeight * 0.382) + 2;
					b.top = y;
					textDrawer.drawText(s, b, 0x0c, paint);
				}
				else
				{
					b.bottom -= 5;
					textDrawer.drawText(s, b, 0x24, paint);
				}
				
				value += step;
			}
		}
	}
	private static String formatMinutes(long totalMinutes)
	{
		// Java division truncates toward zero, so a negative total gives a negative remainder; the
		// next step moves the hour back one before wrapping. E.g. 90 gives "09:30", and -30 gives
		// hour 0 then -1, then 7, and minute 30, so "07:30".
		long hours = totalMinutes / 60; // 总共多少个小时
		long minutes = totalMinutes % 60;
		if (minutes < 0 && minutes != 0)
			hours--;
		hours += 8;
		hours = (hours + 24) % 24; // 保证时间为0~23之间的值
		minutes += 60;
		minutes = minutes % 60;
		return StringUtil.twoDigits((int) hours) + ":" + StringUtil.twoDigits((int) minutes);
	}
	private void drawVolumeAxisValue(Canvas canvas, Paint paint, ChartGrid series, long maxValue)
	{
		// With two volume rows, the step is half the maximum; e.g. maxValue 1000 labels 500 on the
		// middle gridline and 1000 on the top one. A maximum smaller than the row count would give
		// step 0, so it is raised to 1.
		long step = maxValue / volumeSeries.rowCount;
		if (maxValue < volumeSeries.rowCount)
			step = 1;
		if (series.rowCount > 0)
		{
			if (maxValue > 0)
			{

				long value = step;
				// Only gridlines 1 and 2 are labelled; gridline 0 is the bottom of the volume
				// area, where no label is drawn.
				for (int i = 1; i < 3; ++i)
				{
					String s = StringUtil.formatVolume(value, 0, true, model.market.volumeUnit);
					int h = (ScreenMetrics.lineHeight / 2);
					if (value >= 0)
					{
						ViewBounds b = new ViewBounds(0, 0, 0, 0);
						b.left = chartRect.left + 1;
						b.right = series.plotBounds.left - 1;
						// The label box is placed from the gridline downward by half a line, and
						// the top label is moved down by a further third of a line so it stays
						// inside the area.
						b.bottom = series.rowY[i];
						b.top = b.bottom + h;
						if (i == 2)
						{
							b.top = h + b.bottom + ScreenMetrics.lineHeight / 3;
						}
						paint.setColor(0xffffff00);
						textDrawer.setCanvas(canvas);
						textDrawer.drawText(s, b, 0x24, paint);
					}
					value += step;
				}
			}
			else
			{

				for (int i = 1; i < 3; ++i)
				{
					int h = (ScreenMetrics.lineHeight / 2);
					if (0 >= 0)
					{
						ViewBounds b = new ViewBounds(0, 0, 0, 0);
						b.left = chartRect.left + 1;
						b.right = series.plotBounds.left - 1;
						b.bottom = series.rowY[i];
						b.top = b.bottom + h;
						if (i == 2)
						{
							b.top = h + b.bottom + ScreenMetrics.lineHeight / 3;
						}
						paint.setColor(0xffffff00);
						textDrawer.setCanvas(canvas);
						textDrawer.drawText("0", b, 0x24, paint);
					}
				}
			}
		}
	}
	private void drawPriceAtCrosshair(Canvas canvas, Paint paint, String s, float y,
									  boolean isLeft)
	{
		try
		{
			// Synchronized because it temporarily changes textDrawer.lineHeight and the shared
			// TextMetrics paint. Both are restored afterwards; TextMetrics.paint is restored even
			// after an exception.
			synchronized (this)
			{
				int textSize = (int) (paint.getTextSize() * 0.8F);
				textDrawer.setCanvas(canvas);
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setTypeface(android.graphics.Typeface.create(Typeface.DEFAULT, 0));
				p.setTextSize(textSize);
				TextMetrics m = new TextMetrics(p.getTypeface(), textSize);
				TextMetrics.apply(m, p);
				textDrawer.lineHeight = m.getHeight();
				String sample = "1.23456";
				// The sample string only sets the box width; by default the box hugs the right
				// edge of the chart.
				float left = chartRect.width() - TextMetrics.measure(sample) - 2;
				float right = chartRect.width();
				float h = m.getHeight() + 1;
				if (isLeft)
				{
					left = priceSeries.plotBounds.left - 1;
					right = left + TextMetrics.measure(sample);
				}
				ViewBounds b = new ViewBounds(0, 0, 0, 0);
				// If the box would run past the bottom of the price plot, it is moved up above the
				// crosshair line.
				if(y + h > priceSeries.plotBounds.bottom)
				{
					y = y - m.getHeight() - 2;
				}
				
				// The resource is decoded and scaled to the sample width plus 2 and the text
				// height plus 2 on every call, then the price text is drawn over it.
				canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
						JMarketView.instance.getResources(), R.drawable.rightbox),
				TextMetrics.measure(sample) + 2, m.getHeight() + 2, false), left, y, paint);
				b.set(left, y, right, y + h);
				p.setColor(0xfffffff9);
				textDrawer.drawText(s, b, 0x12, p);
				textDrawer.lineHeight = ScreenMetrics.lineHeight;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs after the try block, so the caller's paint is put back into TextMetrics even when
		// drawing failed.
		TextMetrics.paint = paint;
	}
	private void updateSeries(ChartGrid series, int hCount)
	{
		// A null grid or a non-positive row count leaves the grid unchanged; every other step
		// below divides by rowCount.
		if (series == null || hCount <= 0)
			return;
		series.rowCount = hCount;
		int vCount = model.pointCount;
		// Arrays are reallocated only when they need to grow, so a grid keeps its largest
		// allocation across layouts.
		if (vCount > series.pointCapacity)
		{
			series.pointX = new float[vCount];
			series.pointCapacity = vCount;
		}
		// Points are spaced evenly with pointCount - 1 gaps, so the first point sits just inside
		// the left edge and the last one reaches about the right edge; e.g. width 240 and 241
		// points give one pixel per minute.
		float vStep = series.plotBounds.width() / (float) (model.pointCount - 1);
		series.pointX[0] = series.plotBounds.left + 1;
		for (int i = 1; i < model.pointCount; ++i)
		{
			series.pointX[i] = series.pointX[i - 1] + vStep;
		}
		// Always three vertical gridlines: the left edge, the point halfway through the minute
		// count (pointX[pointCount / 2]), and the right edge.
		series.columnCount = 2;
		int vCountV = series.columnCount + 1;
		// 纵向的情况重新做处理
		if (vCountV > series.columnCapacity)
		{
			series.columnX = new float[vCountV];
			series.columnCapacity = vCountV;
		}
		series.columnX[0] = series.plotBounds.left;
		int step = model.pointCount / series.columnCount;
		for (int i = 1; i < series.columnCount; i++)
		{
			series.columnX[i] = series.pointX[i * step];
		}
		series.columnX[series.columnCount] = series.plotBounds.right;

		// rowHeight is truncated to whole pixels, while rowY below uses the exact float step.
		series.rowHeight = (int) (series.plotBounds.height() / (float) series.rowCount);
		int hCountH = series.rowCount + 1;
		if (hCountH > series.rowCapacity)
		{
			series.rowY = new float[hCountH];
			series.rowCapacity = hCountH;
		}
		float hStep = series.plotBounds.height() / (float) series.rowCount;

		// Horizontal gridlines go from the bottom up; e.g. bottom 300, top 100 and 4 rows give
		// 300, 250, 200, 150, 100. The last one is set to the exact top, so rounding in the loop
		// cannot make it miss.
		series.rowY[0] = series.plotBounds.bottom;
		for (int i = 1; i < series.rowCount; ++i)
		{
			series.rowY[i] = series.rowY[i - 1] - hStep;
		}
		series.rowY[series.rowCount] = series.plotBounds.top;
	}
	private static String[] getColumnTitles(int marketType)
	{
		// Both arrays have seven titles in the same order as the detail rows; only the last title
		// differs, depending on whether marketType is 1.
		return marketType == 1 ? new String[]{"时间", "价格", "均价", "涨跌", "涨幅", "分量", "持仓"} : new String[]{"时间", "价格", "均价", "涨跌", "涨幅", "分量", "金额"};
	}
	private static String formatTimeText(int time)
	{
		KlineTime dateTime = null;
		KlineTime packedDate = new KlineTime();
		// Only year, month and day are copied from the unpacked value into a fresh KlineTime, so
		// those are the only fields that reach format.
		packedDate.setPacked(time);
		dateTime = new KlineTime();
		dateTime.year = packedDate.year;
		dateTime.month = packedDate.month;
		dateTime.day = packedDate.day;
		
		return dateTime.format(false);
	}
	private void drawCrosshairLines(Canvas canvas, Paint paint)
	{
		
		MinuteData tickData = model.ticks;
		if (tickData == null)
			return;
		// Nothing is drawn unless the selected index points to an existing tick.
		if (selectedIndex < 0 || selectedIndex >= model.tickCount)
			return;
		ViewBounds b = new ViewBounds(0, 0, 0, 0);
		int marketType = TradeSession.marketFlag(fieldType);
		final int RECT_COUNT = 7;
		String[] texts = new String[RECT_COUNT];
		int[] colors = new int[RECT_COUNT];
		int rectCount = texts.length;
		String[] titles = getColumnTitles(marketType);
		textDrawer.setCanvas(canvas);
		paint.setColor(0xff000000);
		int rowHeight = ScreenMetrics.lineHeight - 4;
		float x = priceSeries.pointX[selectedIndex];
		b.left = 1;
		b.right = priceSeries.plotBounds.left - 1;
		b.top = headerRect.top + 1;
		// The box holds the time row and then a title row plus a value row for each of the other
		// six fields, so it is 13 rows tall; e.g. lineHeight 24 gives rowHeight 20 and a box 260
		// pixels high.
		b.bottom = b.top + (rectCount * 2 - 1) * rowHeight;

		float preClosePrice = tickData.preClose; // 昨收盘价
		byte digits = model.contract.info.decimals; // 小数位数
		texts[0] = formatTickTime(selectedIndex, false);
		texts[1] = StringUtil.formatDecimal(tickData.prices[selectedIndex], digits);
		texts[2] = StringUtil.formatDecimal(tickData.averages[selectedIndex], digits);
		texts[3] = StringUtil.formatDecimal(tickData.prices[selectedIndex] - preClosePrice, digits);

		// Change in percent of the previous close, e.g. 102 against 100 gives "2.00%". A zero
		// previous close would break the division, so the text is replaced by "-" below.
		String s = StringUtil.formatDecimal((tickData.prices[selectedIndex] - preClosePrice) * 100
								/ preClosePrice, 2);
		texts[4] = s + "%";
		if (preClosePrice == 0)
			texts[4] = "-";
		if (marketType == 1)
			texts[5] = String.valueOf(tickData.volumes[selectedIndex]);
		else
			texts[5] = StringUtil.formatVolume(tickData.volumes[selectedIndex], 0, true, model.market.volumeUnit);
		
		if (marketType == 1)
			texts[6] = String.valueOf((long) tickData.positions[selectedIndex]);
		else
			texts[6] = StringUtil.formatVolume(tickData.positions[selectedIndex], digits, true, 1);
		
		colors[0] = 0xffc4e7ff;
		colors[1] = getColor(tickData.prices[selectedIndex], preClosePrice);
		colors[2] = getColor(tickData.averages[selectedIndex], preClosePrice);
		colors[3] = getColor(tickData.prices[selectedIndex], preClosePrice);
		colors[4] = getColor(tickData.prices[selectedIndex], preClosePrice);
		colors[5] = 0xffffff00;
		colors[6] = marketType == 1 ? 0xffffff00 : 0xff02e2f4;
		paint.setColor(0xfffffff9);
		canvas.drawLine(x, priceSeries.plotBounds.top, x, priceSeries.plotBounds.bottom, paint); // 价格区域
		canvas.drawLine(x, volumeSeries.plotBounds.top, x, volumeSeries.plotBounds.bottom, paint); // 成交量区域
		// The horizontal line is clamped into the price plot, so a drag below it cannot place the
		// line in the volume area.
		if (crosshairY < priceSeries.plotBounds.top)
			crosshairY = priceSeries.plotBounds.top;
		if (crosshairY > priceSeries.plotBounds.bottom)
			crosshairY = priceSeries.plotBounds.bottom;
		canvas.drawLine(priceSeries.plotBounds.left - 1, crosshairY, priceSeries.plotBounds.right, crosshairY, paint);
		// The vertical position is saved as a fraction of the plot height, so layout can put the
		// line back at the same relative height after a resize or orientation change.
		crosshairRatio = (crosshairY - priceSeries.plotBounds.top) / priceSeries.plotBounds.height();
		String price = getPriceAtCrosshair(digits);
		
		drawPriceAtCrosshair(canvas, paint, price, crosshairY, false);
		//		 绘制边框
		paint.setColor(0xfffffff9);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setColor(0xff413f40);
		canvas.drawRect(b.left + 1, b.top + 1, b.right, b.bottom, paint);
		
		// Records the painted box so later taps can tell whether they hit it.
		infoBox = new ViewBounds(b.left, b.top, b.left + b.width(), b.top + b.height());
		// 绘制文字
		b.left += 1;
		b.right -= 1;
		b.bottom = b.bottom - 1;
		for (int i = 0; i < rectCount; ++i)
		{
			// The first row (time) has no title; each later field takes two rows, its title and
			// then its value.
			if (i != 0)
			{
				b.bottom = b.top + rowHeight;
				paint.setColor(0xfffffff9);
				textDrawer.drawLabel(titles[i], b, 0x11, paint);
				b.top += rowHeight;
			}
			b.bottom = b.top + rowHeight;
			paint.setColor(colors[i]);
			textDrawer.drawText(texts[i], b, 0x14, paint);
			b.top += rowHeight;
		}
	}
	public final void onTap(float x, float y)
	{
		JMarketView activity = JMarketView.instance;
		int orientation = view.getResources().getConfiguration().orientation;
		// Orientation 1 is the Android portrait configuration. In portrait, a swipe recorded by
		// onTouchMove is acted on here instead of selecting a point.
		if(orientation == 1)
		{
			switch (gestureFlag)
			{
				case 256: // 向右滑动
					activity.runAction(new PreviousContractAction(this), 65301);
					return;
				case 4096: // 向左滑动
					activity.showKlinePage();
					return;
				default:
					break;
			}
		}
		// The gesture is consumed here, so the next tap is not read as a swipe.
		gestureFlag = 0;
		selectAt(x, y);
		// A tap inside the detail box while the crosshair is shown hides the crosshair.
		if (infoBox != null && crosshairActive)
		{
			if (infoBox.contains(x, y))
			{
				crosshairActive = false;
				view.scheduleRedraw();
			}

		}
	}
	
	private static int getColor(float value, float preClosePrice)
	{
		// Colours a value against the previous close: green below, red above and near-white when
		// equal.
		return value < preClosePrice ? 0xff00ff00 : value > preClosePrice ? 0xffff0000
				: 0xfffffff9;
	}
	public final void draw(Canvas canvas, Paint paint)
	{
		try
		{
			// Nothing is drawn until tick data exists.
			if (model.ticks == null)
				return;
			if (textDrawer == null)
			{
				textDrawer = new TextPainter(canvas, ScreenMetrics.lineHeight);
			}
			MinuteData detail = model.ticks;
			int count = model.tickCount;
			
			StringBuffer title = new StringBuffer(StringUtil.toText(quoteData.currentConnection.info.name));
			// The market type found here is used later to pick the detail titles and to decide
			// whether the position curve is drawn.
			fieldType = SecurityRegistry.getInstance().find(quoteData.currentConnection.info.key.marketId).marketType;
			JMarketView.instance.setTitleText(title.toString());
			paint.setColor(0xff000000);
			// Clears the whole chart to black down to 8 pixels below the volume band before any
			// line is drawn.
			canvas.drawRect(0, 0, volumeRect.right, 8 + volumeRect.bottom, paint);
			paint.setColor(0xff7c7c7c);
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] {5, 5, 5, 5}, 1);
			canvas.drawLine(chartRect.left, headerRect.bottom + 1, chartRect.left, volumeSeries.plotBounds.bottom, paint); // 左
			canvas.drawLine(priceSeries.plotBounds.left - 1, priceSeries.fullBounds.top, priceSeries.plotBounds.left - 1,
							volumeSeries.plotBounds.bottom, paint); // 中左
			canvas.drawLine(volumeSeries.plotBounds.right - 1, priceSeries.fullBounds.top, volumeSeries.plotBounds.right,
							volumeSeries.plotBounds.bottom, paint); // 右
			canvas.drawLine(0, priceSeries.fullBounds.top, chartRect.right, priceSeries.fullBounds.top, paint); // 丄
			
			// Dashed gridlines split the price area into quarters and the volume area into halves,
			// and a dashed vertical line marks the middle of the plot width.
			float rowOffset = priceSeries.fullBounds.height() / 4;
			paint.setPathEffect(dashPathEffect);
			canvas.drawLine(priceSeries.plotBounds.left, rowOffset + priceSeries.fullBounds.top, chartRect.right,
							rowOffset + priceSeries.fullBounds.top, paint);
			rowOffset = priceSeries.fullBounds.height() / 2;
			canvas.drawLine(priceSeries.plotBounds.left, rowOffset + priceSeries.fullBounds.top, chartRect.right,
							rowOffset + priceSeries.fullBounds.top, paint);
			rowOffset = 3 * priceSeries.fullBounds.height() / 4;
			canvas.drawLine(priceSeries.plotBounds.left, rowOffset + priceSeries.fullBounds.top, chartRect.right,
							rowOffset + priceSeries.fullBounds.top, paint);
			paint.setPathEffect(null);
			
			canvas.drawLine(0, priceSeries.fullBounds.bottom, chartRect.right, priceSeries.fullBounds.bottom, paint); // 中
			float span = volumeSeries.fullBounds.height() / 2;
			paint.setPathEffect(dashPathEffect);
			canvas.drawLine(volumeSeries.plotBounds.left, volumeSeries.fullBounds.top + span, chartRect.right, volumeSeries.fullBounds.top
																				   + span, paint);
			paint.setPathEffect(null);
			
			canvas.drawLine(chartRect.left, volumeSeries.fullBounds.bottom, volumeSeries.plotBounds.right, volumeSeries.fullBounds.bottom, paint); // 下
			span = priceSeries.plotBounds.width();
			paint.setPathEffect(dashPathEffect);
			canvas.drawLine(priceSeries.plotBounds.left + span / 2, priceSeries.fullBounds.top, priceSeries.plotBounds.left + span / 2,
							volumeSeries.fullBounds.bottom, paint); // 竖线
			paint.setPathEffect(null);
			// 数据未就绪时只绘制空坐标轴
			if (detail.state != quoteData.state)
			{
				drawRightAxis(canvas, paint, priceSeries, 0, 0, 0);
				drawVolumeAxisValue(canvas, paint, volumeSeries, 0);
				drawVolumeAxisTitle(canvas, paint, model.openTime, model.closeTime);
				drawTitle(canvas, paint);
				if (quoteData.currentConnection != null)
				{
					quoteData.currentConnection.minuteCache = null;
					quoteData.currentConnection.tickCache = null;
				}
				extraValue = 0;
				model.ticks.preClose = 0;
				return;
			}
			extraValue = detail.extraValue;
			
			// These fields must be set before drawPriceLine, which reads them rather than the tick
			// data for its scale.
			this.visibleStart = detail.startIndex;
			this.visibleCount = count;
			pivotPrice = detail.basePrice;
			maxPrice = detail.high;
			minPrice = detail.low;
			this.maxVolume = detail.maxVolume;
			// 绘制分时线主图区域，价格线
			drawPriceLine(canvas, paint);
			// The volume chart starts at its own index, so the price start is replaced only after
			// the price lines are drawn.
			visibleStart = detail.volumeStart;
			
			// 绘制量图区域
			drawVolumeChart(canvas, paint);
			
			boolean isPortrait = ActivityInterface.current.getResources().getConfiguration().orientation == 1;
			// In landscape the label is drawn over the chart area, since layout has reserved a
			// header band at the top.
			if(!isPortrait)
			{
				drawTitle(canvas, paint);
			}
			// 绘制十字线
			if (crosshairActive && count > 0)
			{
				// 处于边界的处理
				if(selectedIndex < 0)
				{
					selectedIndex = 0;
				}
				if(selectedIndex >= count)
					selectedIndex = count - 1;
				// Portrait uses the tall box beside the axis; otherwise the wider box is placed on
				// the side away from the selected point.
				if(JMarketView.instance.portrait)
					drawCrosshairLines(canvas, paint);
				else
					drawCrosshairLinesAdaptive(canvas, paint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 在左上角绘制“分时”标签
	 */
	private void drawTitle(Canvas canvas, Paint paint)
	{
		synchronized (this)
		{
			// Uses the same temporary 0.8 font size as drawPriceAtCrosshair and restores the
			// shared paint and line height before leaving.
			int textSize = (int) (paint.getTextSize() * 0.8F);
			textDrawer.setCanvas(canvas);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTypeface(android.graphics.Typeface.create(Typeface.DEFAULT, 0));
			p.setTextSize(textSize);
			TextMetrics m = new TextMetrics(p.getTypeface(), textSize);
			TextMetrics.apply(m, p);
			textDrawer.lineHeight = m.getHeight();
			float width = chartRect.width();
			int h = m.getHeight() + 4;
			ViewBounds b = new ViewBounds(0, 0, 0, 0);
			b.set(0, 0, width, h);
			p.setColor(0xff808080);
			textDrawer.drawText("分时", b, 0x11, p);
			TextMetrics.paint = paint;
			textDrawer.lineHeight = ScreenMetrics.lineHeight;
		}
	}
	public static int[] getMenuIcons() // 获取菜单图标
	{
		// Icons, titles and ids are parallel six-entry arrays: entry i of each belongs to the same
		// menu item, so all three must change together.
		return new int[] { R.drawable.icon_menu_refresh, R.drawable.icon_menu_search,
				R.drawable.icon_menu_add_sel, R.drawable.icon_menu_price,
				R.drawable.icon_menu_f10, R.drawable.icon_menu_warning };
	}

	public static String[] getMenuTitles()
	{
		return new String[] { "刷新行情", "商品搜索", "添加自选", "成交明细", "F10", "预警" };
	}

	private void selectAt(float x, float y)
	{
		// Only points strictly inside the price plot are handled; touches on the axis strip or in
		// the volume area are ignored.
		if (x > priceSeries.plotBounds.left && x < priceSeries.plotBounds.right && y > priceSeries.plotBounds.top && y < priceSeries.plotBounds.bottom)
		{
			// The index is chosen again when the crosshair is off, or when it is on and the point
			// lies outside the recorded detail box, so touches inside the box do not move the
			// selection.
			if (!crosshairActive || infoBox != null && !infoBox.contains(x, y))
			{
				selectedIndex = ChartPainter.indexAt(x, priceSeries.pointX);
			}
			// 选择的数据必须是图表上的数据
			if (selectedIndex >= 0 && selectedIndex <= model.tickCount)
			{
				this.crosshairY = y;
				if (!(y >= volumeRect.bottom))
				{
					crosshairActive = true;
					view.scheduleRedraw();
				}
			}
		}
	}
	public final void onTouchDown(float x, float y)
	{
		touchX = x;
		touchY = y;
		gestureFlag = 0;
		int orientation = view.getResources().getConfiguration().orientation;
		// Orientation 2 is the Android landscape configuration; portrait waits for onTap so a
		// swipe can be told apart from a selection.
		if(orientation == 2) // 横屏时按下即选中
		{
			selectAt(x, y);
		}
	}

	/**
	 * 
	 * @func : 画分时价格线和均价线
	 * @param canvas 可绘制
	 * @param paint 画笔
	 */
	private void drawPriceLine(Canvas canvas, Paint paint)
	{
		MinuteData detail = model.ticks;
		float midValue = pivotPrice;
		byte digits = model.contract.info.decimals;
		paint.setColor(0xff7c7c7c);
		float[] prices = detail.prices; // 价格
		float[] averages = detail.averages; // 均价
		// These first values are replaced below by the symmetric scale; they are not passed to the
		// curves as they stand.
		float maxValue = Math.max(Math.max(maxPrice, minPrice), midValue);
		float minValue = Math.min(Math.min(maxPrice, minPrice), midValue);

		float diff;
		if (maxPrice == minPrice)
		{
			diff = Math.max(getSegmentDeviation(prices, visibleStart, visibleCount, pivotPrice),
							getSegmentDeviation(averages, visibleStart, visibleCount,
												pivotPrice));
		}
		else
		{
			diff = Math.max(maxPrice - midValue, midValue - minValue);
		}
		diff = diff <= 0 ? 1 : diff; // 防止分视价格一样的情况出现
		float step = diff / (priceSeries.rowCount / 2);
		drawRightAxis(canvas, paint, priceSeries, pivotPrice, step, digits);
		// The curves use the same bounds as the axis labels, pivot ± (rowCount / 2)·step; e.g.
		// pivot 100 and step 2 give 96..104.
		maxValue = midValue + priceSeries.rowCount / 2 * step;
		minValue = midValue - priceSeries.rowCount / 2 * step;
		if (visibleCount != 0)
		{
			// Zero decimals are passed to drawCurve as 1.
			if (digits == 0)
				digits = 1;
			// The float arrays are copied into double arrays because drawCurve takes doubles.
			double[] averageData = new double[averages.length];
			double[] priceData = new double[prices.length];
			
			for (int i = 0; i < averages.length; i++)
			{
				averageData[i] = averages[i];
			}
			for (int i = 0; i < prices.length; i++)
			{
				priceData[i] = prices[i];
			}
			// The average curve is drawn first, so the price curve is painted on top where they
			// cross.
			ChartPainter.drawCurve(canvas, paint, priceSeries, 0xffffff00, averageData, maxValue, minValue, 0, visibleCount, 0, digits);
			
			ChartPainter.drawCurve(canvas, paint, priceSeries, 0xfffffff9, priceData, maxValue, minValue, 0, visibleCount, 0, digits);
		}
		
	}

	public final void layout()
	{
		int offsetY = 0;
		int headerHeight = ScreenMetrics.lineHeight + 2;  // 横屏时时间线上方预留的区域
		int margin;
		JMarketView activity = JMarketView.instance;
		
		// In portrait the bottom is shortened by the activity's offsets; in landscape the top is
		// moved down by one line plus 2 for a header band instead.
		if (activity.getResources().getConfiguration().orientation == 1)
		{
			// 竖屏状态下底部预留区域
			margin = activity.syncTaxisOffset() + activity.syncKlineOffset() + activity.syncChangeOffset();
		}
		else
		{
			offsetY = headerHeight;
			margin = 0;
		}
		float rectLeft = chartRect.left;
		float rectRight = chartRect.right;
		float rectTop = chartRect.top + offsetY;
		float rectBottom = chartRect.bottom - margin;
		float areaHeight = chartRect.height() - margin - offsetY;
		float fontHeight = ScreenMetrics.lineHeight;
		float priceTop = 1 + rectTop;
		// The price area takes two thirds of the height left after one font line; e.g. areaHeight
		// 630 and fontHeight 30 give a price area ending 400 pixels below rectTop, where the
		// volume area starts.
		float priceBottom = (areaHeight - fontHeight) * 2 / 3 + rectTop;
		// The left axis strip is as wide as the sample text plus 4; both plots start one pixel to
		// its right.
		int axisWidth = ScreenMetrics.textWidth("2007010") + 4;
		
		// headerRect and volumeRect have zero height: only their edges are used, as anchors for
		// the detail box and the time labels.
		headerRect.set(rectLeft, rectTop, rectRight, rectTop); // 预留头
		volumeRect.set(axisWidth + 1, rectBottom, rectRight, rectBottom);
		priceSeries.fullBounds.set(rectLeft, priceTop, rectRight, priceBottom);
		priceSeries.plotBounds.set(axisWidth + 1, priceTop, rectRight, priceBottom);
		priceSeries.axisBounds.set(rectLeft, priceTop, axisWidth, priceBottom);
		updateSeries(priceSeries, 4);
		// Restores the crosshair at the saved relative height in the new price plot.
		crosshairY = crosshairRatio * priceSeries.plotBounds.height() + priceSeries.plotBounds.top;
		
		float volumeTop = (areaHeight - fontHeight) * 2 / 3 + rectTop;
		// One font line is left below the volume plot for the start and end times drawn by
		// drawVolumeAxisTitle.
		float volumeBottom = rectBottom - fontHeight;
		volumeSeries.fullBounds.set(rectLeft, volumeTop, rectRight, volumeBottom);
		volumeSeries.plotBounds.set(axisWidth + 1, volumeTop, rectRight, volumeBottom);
		volumeSeries.axisBounds.set(rectLeft, volumeTop, axisWidth, volumeBottom);
		updateSeries(volumeSeries, 2);
		
		// Called last so the view relayouts with all bands already set.
		view.relayout();
		
	}
	private void drawVolumeAxisTitle(Canvas canvas, Paint paint, long start, long end)
	{
		int fontHeight = ScreenMetrics.lineHeight;
		
		ViewBounds b = new ViewBounds(volumeRect);
		// The label box is placed in the font-height band above volumeRect's bottom edge.
		b.top = volumeRect.bottom - fontHeight - (int) (fontHeight * 0.382) + 2;
		
		String[] txt = new String[] { formatMinutes(start), formatMinutes(end) };
		paint.setColor(0xff808080);
		textDrawer.setCanvas(canvas);
		textDrawer.drawText(txt[0], b, 0x11, paint);
		textDrawer.drawText(txt[1], b, 0x14, paint);
		// "VOL" is drawn from the far left of the chart, left of where the time labels start.
		b.left = headerRect.left + 2;
		textDrawer.drawText("VOL", b, 0x11, paint);
	}
	
	private void drawCrosshairLinesAdaptive(Canvas canvas, Paint paint)
	{
		
		MinuteData tickData = model.ticks;
		if (tickData == null)
			return;
		if (selectedIndex < 0 || selectedIndex >= model.tickCount)
			return;
		ViewBounds b = new ViewBounds(0, 0, 0, 0);
		int marketType = TradeSession.marketFlag(fieldType);
		final int RECT_COUNT = 7;
		String[] texts = new String[RECT_COUNT];
		int[] colors = new int[RECT_COUNT];
		int rectCount = texts.length;
		String[] titles = getColumnTitles(marketType);
		textDrawer.setCanvas(canvas);
		paint.setColor(0xff000000);
		int rowHeight = ScreenMetrics.lineHeight - 4;
		float x = priceSeries.pointX[selectedIndex];
		boolean isLeft = false;
		// The box goes on the half away from the selected point so it does not hide the line; when
		// it goes to the right edge, isLeft puts the price tag on the left axis instead.
		if(x > chartRect.width() / 2)
		{
			b.left = 1;
			b.right = (priceSeries.plotBounds.left) * 17 / 10;
		}
		else {
			isLeft = true;
			b.right = chartRect.right - 1;
			b.left = b.right - (priceSeries.plotBounds.left) * 17 / 10;
		}
		b.top = headerRect.top + 1;
		// Here title and value share one row (the loop does not step after the title), so seven
		// rows fit all seven fields.
		b.bottom = b.top + rowHeight * rectCount;
		
		float preClosePrice = tickData.preClose; // 昨收盘价
		byte digits = model.contract.info.decimals; // 小数位数
		// Unlike the portrait box, the time here includes the date.
		texts[0] = formatTickTime(selectedIndex, true);
		texts[1] = StringUtil.formatDecimal(tickData.prices[selectedIndex], digits);
		texts[2] = StringUtil.formatDecimal(tickData.averages[selectedIndex], digits);
		texts[3] = StringUtil.formatDecimal(tickData.prices[selectedIndex] - preClosePrice, digits);

		String s = StringUtil.formatDecimal((tickData.prices[selectedIndex] - preClosePrice) * 100
								/ preClosePrice, 2);
		texts[4] = s + "%";
		if (preClosePrice == 0)
			texts[4] = "-";
		if (marketType == 1)
			texts[5] = String.valueOf(tickData.volumes[selectedIndex]);
		else
			texts[5] = StringUtil.formatVolume(tickData.volumes[selectedIndex], 0, true, model.market.volumeUnit);
		
		if (marketType == 1)
			texts[6] = String.valueOf((long) tickData.positions[selectedIndex]);
		else
			texts[6] = StringUtil.formatVolume(tickData.positions[selectedIndex], digits, true, 1);
		
		colors[0] = 0xffc4e7ff;
		colors[1] = getColor(tickData.prices[selectedIndex], preClosePrice);
		colors[2] = getColor(tickData.averages[selectedIndex], preClosePrice);
		colors[3] = getColor(tickData.prices[selectedIndex], preClosePrice);
		colors[4] = getColor(tickData.prices[selectedIndex], preClosePrice);
		colors[5] = 0xffffff00;
		colors[6] = marketType == 1 ? 0xffffff00 : 0xff02e2f4;
		paint.setColor(0xfffffff9);
		canvas.drawLine(x, priceSeries.plotBounds.top, x, priceSeries.plotBounds.bottom, paint); // 价格区域
		canvas.drawLine(x, volumeSeries.plotBounds.top, x, volumeSeries.plotBounds.bottom, paint); // 成交量区域
		if (crosshairY < priceSeries.plotBounds.top)
			crosshairY = priceSeries.plotBounds.top;
		if (crosshairY > priceSeries.plotBounds.bottom)
			crosshairY = priceSeries.plotBounds.bottom;
		canvas.drawLine(priceSeries.plotBounds.left - 1, crosshairY, priceSeries.plotBounds.right, crosshairY, paint);
		
		crosshairRatio = (crosshairY - priceSeries.plotBounds.top) / priceSeries.plotBounds.height();
	
		String price = getPriceAtCrosshair(digits);
		
		drawPriceAtCrosshair(canvas, paint, price, crosshairY, isLeft);
		//		 绘制边框
		paint.setColor(0xfffffff9);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setColor(0xff413f40);
		canvas.drawRect(b.left + 1, b.top + 1, b.right, b.bottom, paint);
		
		infoBox = new ViewBounds(b.left, b.top, b.left + b.width(), b.top + b.height());
		// 绘制文字
		b.left += 1;
		b.right -= 1;
		b.bottom = b.bottom - 1;
		for (int i = 0; i < rectCount; ++i)
		{
			if (i != 0)
			{
				b.bottom = b.top + rowHeight;
				paint.setColor(0xfffffff9);
				textDrawer.drawLabel(titles[i], b, 0x11, paint);
			}
			b.bottom = b.top + rowHeight;
			paint.setColor(colors[i]);
			textDrawer.drawText(texts[i], b, 0x14, paint);
			b.top += rowHeight;
		}
	}
	private void drawVolumeChart(Canvas canvas, Paint paint)
	{
		try
		{
			MinuteData detail = model.ticks;
			long[] data = detail.volumes;
			float[] price = detail.prices;
			long level = 0;
			// Volume axis labels are drawn only when the volume range starts at index 0.
			if (this.visibleStart == 0)
				drawVolumeAxisValue(canvas, paint, volumeSeries, this.maxVolume);
			drawVolumeAxisTitle(canvas, paint, model.openTime, model.closeTime);
			if (visibleCount == 0)
				return;
			ChartGrid series = volumeSeries;
			long upperVal = this.maxVolume;
			long lowerVal = level;
			long start = visibleStart;
			int n = visibleCount;
			paint.setColor(0xffff0000);
			int i = (int) start;
			// The loop stops at the end of either array, and minutes with zero volume draw no bar.
			for (; i < n; ++i)
			{
				if (i > data.length - 1 || i > price.length - 1)
				{
					break;
				}
				if (data[i] - 0l == 0)
				{
					continue;
				}
				paint.setColor(0xffffff00);
				float y = series.plotBounds.bottom;
				// Bar height is proportional to volume against the maximum; e.g. maximum 1000,
				// plot height 100 and volume 250 give a bar 25 pixels tall. The result is clamped
				// so each bar stays at least a pixel inside the plot.
				if (upperVal != lowerVal)
					y = series.plotBounds.bottom - (data[i] - lowerVal) * series.plotBounds.height()
						/ (upperVal - lowerVal);
				if (y <= series.plotBounds.top)
					y = series.plotBounds.top + 1;
				if (y > series.plotBounds.bottom - 1.0f)
					y = series.plotBounds.bottom - 1.0f;
				canvas.drawLine(series.pointX[i], series.plotBounds.bottom, series.pointX[i], (int)y - 1, paint);
			}
			// The position curve over the volume bars is drawn only for market types 0 and 20.
			if (fieldType == 0 || fieldType == 20)
				ChartPainter.drawPositions(canvas, paint, volumeSeries, detail.positions, detail.positionLow, detail.positionHigh, visibleCount);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public final void onTouchMove(float x, float y)
	{
		// While the crosshair is shown, dragging moves it instead of being read as a swipe.
		if (crosshairActive)
		{
			selectAt(x, y);
			gestureFlag = 0;
		}
		else
		{
			float distX = x - touchX;
			float distY = y - touchY;
			// The start point moves with every event, so each delta covers one move, not the whole
			// drag.
			touchX = x;
			touchY = y;
			// A move counts as horizontal when 1.5 times its horizontal distance exceeds the
			// vertical one; e.g. dx -40 and dy 10 gives 60 > 10, and -40 is past -30, so it is a
			// leftward swipe (4096). Smaller moves leave the flag unchanged.
			if (3.f * Math.abs(distX) / 2.f > Math.abs(distY))
			{
				if (distX < -30.f)
				{
					gestureFlag = 4096; // 向左
				}
				else if (distX > 30.f)
				{
					gestureFlag = 256; // 向右
				}
			}
			else
			{
				if (distY > 20.f)
				{
					gestureFlag = 1; // 向下
				}
				else if (distY < -20.f)
				{
					gestureFlag = 16; // 向上
				}
			}
		}
	}
	
	/**
	 * Returns true only when it hid a visible crosshair, and false when there was nothing to hide.
	 */
	public final boolean clearCrosshair()
	{
		if (crosshairActive)
		{
			crosshairActive = false;
			view.scheduleRedraw();
			return true;
		}
		return false;
	}

	// 选择上一个数据点
	public final void selectPrevious()
	{
		// Ignored until tick data is ready, using the same state test as draw.
		if (model.ticks == null || model.ticks.state != quoteData.state)
			return;
		
		subTab += 1;
		if (subTab > 2)
		{
			subTab = 0;
		}
		crosshairActive = true;
		// No bounds check here; draw clamps the index into the received ticks on the next frame.
		selectedIndex--;
		view.scheduleRedraw();

	}

	/**
	 * 选择下一个数据点
	 **/
	public final void selectNext()
	{
		// Same readiness test as selectPrevious; the index may pass the end and is clamped by
		// draw.
		if (model.ticks == null || model.ticks.state != quoteData.state)
			return;
		
		subTab -= 1;
		if (subTab < 0)
		{
			subTab = 2;
		}
		crosshairActive = true;
		selectedIndex++;
		view.scheduleRedraw();
	}
	
	public static int[] getMenuIds()
	{
		return new int[] { 408, 500, 401, 36608, 480, 481 };
	}
}
