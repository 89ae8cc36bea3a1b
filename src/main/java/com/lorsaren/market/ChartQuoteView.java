/*
 * Draws a candlestick chart screen and turns touches into zoom, scroll, crosshair and indicator
 * changes. The screen has a header row with the period name and moving-average values, a main
 * panel with candles and MA lines, a sub-panel showing one selectable indicator, axis labels,
 * zoom, arrow and index buttons, and a crosshair with an info box. updateLayout computes the panel
 * rectangles and calls layoutPanel, which fills each panel's barX (bar x positions) and gridY
 * (grid line y positions); draw reads those arrays on every frame, so updateLayout must run before
 * the first draw and again whenever the window or bar count changes. onTouchDown, onTouchMove and
 * onTouchUp set pressed flags and pendingAction, then call zoomIn, zoomOut, scrollToEarlier or
 * scrollToLater; these move klineState.startIndex, endIndex and visibleCount, call refresh and
 * schedule a redraw. The crosshair fields cursorIndex, crosshairActive and priceScale are static,
 * so every instance of this class shares them.
 */
package com.lorsaren.market;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.common.KlineTime;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TextMetrics;
import com.common.TextPainter;
import com.quarinex.settings.TradeConfig;
import com.quarinex.settings.ViewBounds;
import com.quote.core.IndicatorParams;
import com.quote.core.KlineDrawer;
import com.app.quote.QuoteConfig;
import com.app.quote.KlineHandler;
import com.app.quote.TradeSession;
import com.quote.core.calc.IndicatorCalculator;
import com.app.quote.protocol.BarData;
import com.app.quote.protocol.ChartData;
import com.app.quote.protocol.ChartPanel;
import com.app.quote.protocol.SecurityInfo;
import com.lorsaren.ToastUtil;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

public final class ChartQuoteView {
	/**
	 * Period codes in display order. draw's title switch shows what several of them mean, for
	 * example 20 is the monthly title, 11 weekly, 10 daily and 1 the one-minute title.
	 */
	public static int[] periodOrder = new int[] { 20, 11, 10, 1, 4, 2, 5, 6, 3, 7, 8, 9, 12 };
	/**
	 * Indicator ids 440 to 460. drawIndicatorChart looks up QuoteConfig.indicator here and uses
	 * its position to index normSettings.names, so this order must match that names array; an id
	 * that is not found falls back to position 0.
	 */
	public static int[] chartTypes = new int[] { 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453,
			454, 455, 456, 457, 458, 459, 460 };
	/**
	 * The indicators that a tap on the sub-panel cycles through. klineState.indicatorIndex is a
	 * position in this array, and both onTouchUp and selectNorm keep it within the array's range.
	 */
	public static int[] shownIndicators = new int[] { 440, 441, 442, 443, 444 };
	private final int topMargin = 8;
	private final int rightMargin = 16;
	/**
	 * updateLayout sets this to klineState.maxVisible (half the plot width in pixels). zoomOut
	 * compares visibleCount with it to choose between normal zooming and the fill-and-fetch
	 * branch.
	 */
	private int barCountLimit = 0;
	/**
	 * Upper bound on barSpacing: plot width / 16, truncated to int, set by updateLayout before it
	 * calls layoutPanel. zoomIn refuses to zoom further once barSpacing reaches it.
	 */
	private int maxSpacing = 0;
	/**
	 * Time of the last zoom made by a vertical swipe; onTouchMove allows at most one such zoom
	 * every 600 ms.
	 */
	private long lastScrollTime = 0L;
	private JViewQuote parentView = null;
	private TradeSession marketData = null;
	public KlineHandler klineState = null;
	private ChartData chartData;
	private ViewBounds fullRect;
	private ViewBounds topRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F); //头部
	private ViewBounds bottomRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	private ChartPanel mainPanel = new ChartPanel(); //主图
	private ChartPanel subPanel = new ChartPanel(); //副图
	/**
	 * Pixels between neighbouring bar centres. layoutPanel derives it from the plot width and
	 * visibleCount, and zoomOut sets it to 1 in its fill branch.
	 */
	private float barSpacing = 8.0F;
	private float barWidth = 1.0F;
	private float barHalfWidth = 1.0F;
	/**
	 * Bar-count ceiling in zoomOut's fetch branch; minBarCount is the smallest request it will
	 * still send once that ceiling is passed.
	 */
	private int maxBarCount = 10001;
	private int minBarCount = 20;
	/**
	 * Set in onTouchDown; while true, onTouchMove ignores the gesture until the next touch down.
	 */
	private boolean scrollLocked = false;
	private boolean dragEnabled = true;
	private boolean isDragging = false;
	/**
	 * Shared text drawer. Several methods set its lineHeight to a smaller font's height and must
	 * restore it to ScreenMetrics.lineHeight before they leave.
	 */
	private TextPainter textPainter = new TextPainter(null, ScreenMetrics.lineHeight);
	private int decimalDigits;
	private boolean isSubPanelTouched = false;
	private boolean isIndexButtonTouched = false;
	private long touchTime = 0L;
	private boolean isLoading;
	/**
	 * Colors of the five MA slots. drawIndicators and the header labels in draw index this same
	 * array, so each label matches its line.
	 */
	private int[] indicatorColors = new int[] { -7, -256, -65536, -16711936, -6737203 };
	private int labelWidth;
	private int labelRowHeight = 0;
	private float crosshairY = 0.0F;
	/**
	 * Static, so the position survives when a new view instance is built and is shared with any
	 * other instance.
	 */
	private static int cursorIndex; //当前十字坐标对应的bar索引
	private static boolean crosshairActive; //是否显示十字坐标
	/**
	 * Written by drawSummaryInfo and drawDetailInfo as (crosshairY - plot top) / plot height;
	 * updateLayout uses it to put crosshairY back at the same relative height after a relayout.
	 */
	private static float priceScale = 1.0F; //当前十字线在主图的比例
	private float touchDownX;
	private float touchDownY;
	private float currentX;
	private float currentY;
	private final int edgeGap = 18;
	/**
	 * Bounds of the last info box drawn under the crosshair. onTouchUp hides the crosshair when a
	 * tap lands inside it.
	 */
	private ViewBounds infoRect;
	private boolean isZoomUpPressed = false;
	private boolean isZoomDownPressed = false;
	private Bitmap zoomUpBitmap;
	private Bitmap zoomDownBitmap;
	/**
	 * Fractional bar count that zooming scales. zoomIn multiplies it by 0.618 and scaleWidth by
	 * 1000/618. It is 0 until the first zoom seeds it from visibleCount, and layoutPanel sets it
	 * back to 0 when visibleCount is 0.
	 */
	private float zoomLevel = 0.0F;
	/**
	 * Gesture result handed from onTouchMove to onTouchUp. 256 (right swipe) and 4096 (left swipe)
	 * switch contract on release; 1 and 16 come from vertical zooms and are cleared without any
	 * action.
	 */
	private int pendingAction = 0;
	private boolean isLeftArrowPressed = false;
	private boolean isRightArrowPressed = false;

	/**
	 * fullRect is built from the parent's bounds here and is not reassigned anywhere else in this
	 * class; the panel rectangles are only computed later, when updateLayout runs.
	 */
	public ChartQuoteView(TradeSession marketData, JViewQuote parentView) {
		this.parentView = parentView;
		this.marketData = marketData;
		this.klineState = marketData.klineHandler;
		this.fullRect = new ViewBounds(parentView.bounds);
		parentView.relayout();
	}

	/**
	 * Linear map from crosshair y to price: the plot top is maxPrice and the plot bottom is
	 * minPrice. For example, with max 110, min 100, plot top 50, height 200 and crosshairY 100,
	 * the price is 110 - 10/200*50 = 107.5.
	 */
	private String formatPriceAt(double maxPrice, double minPrice, int decimalDigits) {
		// Worked case: max 110, min 100, plot top 50, height 200 and crosshairY 150 give 110 -
		// 0.05 * 100 = 105.
		double price = maxPrice - (maxPrice - minPrice) / this.mainPanel.plotRect.height() * (this.crosshairY - this.mainPanel.plotRect.top);

		return StringUtil.formatDecimal((float)price, decimalDigits);
	}

	/**
	 * The bar time text for the sub-panel date axis. Codes outside both groups give "".
	 */
	private static String formatBarTime(KlineTime time, int periodCode) {
		String text = "";
		switch (periodCode) {
			case 35073:
			case 35074:
			case 35075:
			case 35076:
			case 35077:
			case 35078:
			case 35079:
			case 35080:
			case 35081:
				// Used for the intraday codes; substring(3) drops the first three characters of
				// the formatted date-time so the axis label is shorter.
				text = StringUtil.formatDateTime(StringUtil.toDateText(time.getDateValue())).substring(3);
				break;

			case 35082:
			case 35083:
			case 35084:
			case 35092:
				// These four codes are the same ones drawSummaryInfo and drawDetailInfo treat as
				// day-level bars, which also use KlineTime.format there.
				text = time.format(true);
				break;
			default:
				break;
		}
		return text;
	}

	/**
	 * Draws value labels beside the grid lines in a panel's left axis column. step is the value
	 * per grid row; isIndex picks the main panel (labels start at minPrice) or the sub-panel. mask
	 * bit 0x8 allows row 1 and bit 0x10 allows row rowCount-1; both callers pass values with both
	 * bits set (25 and 26).
	 */
	private void drawAxisLabels(Canvas canvas, Paint paint, double step, int decimals, int mask, boolean isIndex) {
		SecurityInfo contract = this.klineState.contract;
		if (contract != null)
		{
			// The market flag changes the number format: flag 1 uses plain decimals, any other
			// flag uses formatVolume scaled by decimalDigits.
			int marketFlag = TradeSession.marketFlag(contract.marketType);
			ChartPanel panel = null;
			if (isIndex) {
				panel = this.mainPanel;
			} else {
				panel = this.subPanel;
				// Volume (440) labels are printed without decimals.
				if (QuoteConfig.indicator == 440) {
					decimals = 0;
				}
				// For volume with market flag 0, both the start value and the step are divided by
				// the contract unit (at least 1). The division is applied to chartData.subMinValue
				// itself, not to a local copy. For example, unit 100 and step 5000 give a step of
				// 50.
				if ((marketFlag == 0) && (QuoteConfig.indicator == 440)) {
					int value = contract.unit > 0 ? contract.unit : 1;
					this.chartData.subMinValue /= value;
					step /= value;
				}
			}
			if (panel != null) {
				if (panel.gridY != null) {
					paint.setColor(-8618884);
					// The sub-panel skips row 0, so its first label is subMinValue + step. With
					// min 0, step 50 and two rows, the sub-panel labels read 50 and 100; a main
					// panel with min 100 and step 5 reads 100, 105 and 110.
					double labelPrice = isIndex ? chartData.minPrice : (this.chartData.subMinValue + step);
					ViewBounds labelRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
					this.textPainter.setCanvas(canvas);
					paint.setColor(-9013642);
					for (int i = 0; i <= panel.rowCount; i++)
					{
						if ((isIndex) || (i != 0))
						{
							String text = null;
							if (decimals > 0) {
								if (isIndex) {
									text = StringUtil.formatDecimal((float)labelPrice, decimals);
								} else if (marketFlag == 1) {
									text = StringUtil.formatDecimal((float)labelPrice, decimals);
								} else {
									text = StringUtil.formatVolume(labelPrice, decimals, true, this.decimalDigits);
								}
								// Removes a leading '+' that the formatter may add, so axis labels
								// carry no sign.
								if (text.charAt(0) == '+')
									text = text.substring(1, text.length());
							} else if (marketFlag == 1) {
								text = StringUtil.formatDecimal((float)labelPrice, decimals);
							} else {
								text = StringUtil.formatVolume(labelPrice, decimals, true, this.decimalDigits);
							}

							// When labelPrice equals either of these two fixed values, the label
							// is drawn empty.
							if ((labelPrice == -1.879048193E9D) || (labelPrice == 1.34217727E8D))
								text = "";

							// The value advances before the mask checks, so a row skipped by the
							// mask still moves the next label on by one step.
							labelPrice += step;

							if ((i == 1) && ((mask & 0x8) == 0))
							{
								continue;
							}

							if ((i == panel.rowCount - 1) && ((mask & 0x10) == 0))
							{
								continue;
							}

							// The rectangle starts half a line tall, just below gridY[i]; the
							// branches that follow adjust it for the bottom row, the top row and
							// the rows in between.
							int labelHeight = ScreenMetrics.lineHeight / 2;
							labelRect.left = (panel.axisRect.left + 1.0F);
							labelRect.right = (panel.axisRect.right - 1.0F);
							labelRect.bottom = (panel.gridY[i] + labelHeight);
							labelRect.top = (labelRect.bottom - labelHeight);
							// A sub-panel minimum equal to Integer.MAX_VALUE forces the text to
							// "0"; this check runs for both panels.
							if (chartData.subMinValue == 2.147483647E9D)
								text = "0";

							// Row 0 is the bottom grid line (gridY[0] is the plot bottom), so its
							// rectangle ends on that line.
							if (i == 0) {
								labelRect.bottom = panel.gridY[i];
								this.textPainter.drawText(text, labelRect, 36, paint);
							} else if (i == 2) {
								labelRect.bottom = (labelRect.top + ScreenMetrics.lineHeight - (int)(ScreenMetrics.lineHeight * 0.382D) + 2.0F);
								this.textPainter.drawText(text, labelRect, 12, paint);
							} else {
								labelRect.bottom -= 5F;
								this.textPainter.drawText(text, labelRect, 36, paint);
							}
						}
					}
				}
			}
		}
	}

	// 绘制labels
	private void drawLabelBubble(Canvas canvas, Paint paint, String text, float top,
			boolean alignLeft) {
		try {
			synchronized (this) {
				int textSize = (int) (paint.getTextSize() * 0.8F);

				this.textPainter.setCanvas(canvas);
				Paint textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
				textPaint.setTextSize(textSize);

				TextMetrics metrics = new TextMetrics(textPaint.getTypeface(), textSize);

				TextMetrics.apply(metrics, textPaint);
				this.textPainter.lineHeight = metrics.getHeight();
				float right = this.fullRect.width();
				float boxHeight = metrics.getHeight() + 1; //框框高
				float left = right - TextMetrics.measure("1.23456") - 2.0F;
				if (alignLeft) {
					left = this.mainPanel.plotRect.left - 1.0F;
					right = left + TextMetrics.measure("1.23456");
				}
				ViewBounds bubbleRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
				if (top + boxHeight > this.mainPanel.plotRect.bottom)
					top -= metrics.getHeight() + 2;
				// The box image is decoded and scaled on every call, to the sample width + 2 by
				// the text height + 2.
				Bitmap boxBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(),
						R.drawable.rightbox);
				Bitmap scaledBox = Bitmap.createScaledBitmap(boxBitmap, TextMetrics.measure("1.23456") + 2,
						metrics.getHeight() + 2, false);
				canvas.drawBitmap(scaledBox, left, top, paint);
				bubbleRect.set(left, top, right, top + boxHeight);
				textPaint.setColor(-7);
				this.textPainter.drawText(text, bubbleRect, 18, textPaint);
				// Puts back the line height that the rest of the drawing code expects.
				this.textPainter.lineHeight = ScreenMetrics.lineHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when an exception was caught above, so TextMetrics is left pointing at the
		// caller's paint.
		TextMetrics.paint = paint;
	}

	/**
	 * Fills panel.barX and panel.gridY from the panel's plotRect and klineState. It reads
	 * maxSpacing, so updateLayout must set that field before calling this method.
	 */
	private void layoutPanel(ChartPanel panel) {
		int row = 1;
		float candleWidth = 1.0F;
		if (panel != null) {
			Log.e("计算历史视图横、纵坐标绘图参数", "计算历史视图横、纵坐标绘图参数");
			// Every call sets two grid rows, which gives three grid lines: bottom, middle and top.
			panel.rowCount = 2;
			// Normal mode works from visibleCount; fit-all mode (or a fetch in progress) squeezes
			// every loaded bar (fullCount) into the plot.
			if (!JMarketView.instance.fitAll && !this.klineState.fetching) {
				// With no visible count yet, it falls back to an 8 px spacing: a 640 px plot shows
				// 640 / 8 = 80 bars. Clearing zoomLevel makes the next zoom reseed from this
				// count.
				if (this.klineState.visibleCount <= 0) {
					this.barSpacing = 8.0F;
					this.zoomLevel = 0.0F;
					this.klineState.visibleCount = (int) panel.plotRect.width() / 8;
					Log.d("JQuoteViewKline", "当前屏幕可以显示多少K线：" + this.klineState.visibleCount);
				} else {
					// For example, 640 px and 120 visible bars give a spacing of about 5.33 px;
					// anything below 1 px is raised to 1.
					this.barSpacing = panel.plotRect.width() / this.klineState.visibleCount;
				}
				if (this.barSpacing < 1.0F) {
					this.barSpacing = 1.0F;
				}
				panel.barCount = this.klineState.visibleCount;
			} else {
				// With zero bars it returns at once, and barX and gridY keep their previous
				// contents.
				panel.barCount = this.klineState.fullCount;
				if (panel.barCount == 0) {
					return;
				}
				this.barSpacing = panel.plotRect.width() / panel.barCount;
				this.barSpacing = this.barSpacing < 1.0F ? 1.0F : this.barSpacing;
				this.klineState.visibleCount = this.klineState.fullCount;
			}
			// With fewer than 10 bars the spacing is plot width / 16, for example 640 / 16 = 40,
			// which matches maxSpacing so the few bars are not spread across the whole plot.
			if (panel.barCount < 10 || this.klineState.visibleCount < 10) {
				this.barSpacing = panel.plotRect.width() / 16.0F;
			}
			if (this.barSpacing >= this.maxSpacing) {
				this.barSpacing = this.maxSpacing;
			}
			// Spacing above 1 px gives one x per bar centre; spacing of exactly 1 px uses an
			// evenly stretched grid of maxVisible points instead.
			if (panel.barCount > 0) {
				if (this.barSpacing > 1.0F) {
					// One extra slot holds the plot's right edge after the last bar centre. The
					// array is reallocated only when more capacity is needed.
					int size = panel.barCount + 1;
					if (size > panel.barCapacity) {
						panel.barX = null;
						panel.barX = new float[size];
						panel.barCapacity = size;
					}
					float spacing = this.barSpacing;
					float width;
					// Candle body width is 0.618 of the spacing up to 8 px and 0.8 of it above
					// that; if the result is under 3 px the width stays 1. For example, 8 px gives
					// 4.944, 4 px gives 1, and 20 px gives 16.
					if (spacing <= 8.0F) {
						width = this.barSpacing * 0.618F;
					} else {
						width = this.barSpacing * 0.8F;
					}
					if (!(width < 3.0F)) {
						candleWidth = width;
					}
					this.barHalfWidth = candleWidth / 2.0F;
					this.barWidth = candleWidth / 2.0F;
					// The first centre sits half a spacing in from the plot's left edge, and each
					// following centre is one spacing further right.
					panel.barX[0] = panel.plotRect.left + spacing / 2.0F;
					for (int i = 1; i < panel.barCount; i++) {
						panel.barX[i] = panel.barX[i - 1] + this.barSpacing;
					}
					panel.barX[panel.barCount] = panel.plotRect.right;
				} else {
					// maxVisible is raised above barCount so the point grid has room for every
					// bar.
					if (this.klineState.maxVisible < panel.barCount) {
						this.klineState.maxVisible = panel.barCount + 1;
					}
					int size = this.klineState.maxVisible + 1;
					if (size > panel.barCapacity) {
						panel.barX = null;
						panel.barX = new float[size];
						panel.barCapacity = size;
					}
					// Points run from left + 1 to right - 1. For example, a 642 px plot with
					// maxVisible 321 gives a step of 640 / 320 = 2 px; any point that reaches the
					// right edge is held 1 px inside it.
					float step = (panel.plotRect.width() - 2.0F) / (this.klineState.maxVisible - 1);
					panel.barX[0] = panel.plotRect.left + 1.0F;
					for (int i = 1; i < this.klineState.maxVisible; i++) {
						panel.barX[i] = panel.barX[i - 1] + step;
						if (panel.barX[i] >= panel.plotRect.right) {
							panel.barX[i] = panel.plotRect.right - 1.0F;
						}
					}
				}
				// gridY has three slots, which is exactly enough for rowCount 2. It is filled from
				// the bottom up: bottom, bottom minus half the height, then top.
				panel.rowHeight = (int) (panel.plotRect.height() / panel.rowCount);
				if (3 > panel.gridCapacity) {
					panel.gridY = null;
					panel.gridY = new float[3];
					panel.gridCapacity = 3;
				}
				float rowStep = panel.plotRect.height() / panel.rowCount;
				panel.gridY[0] = panel.plotRect.bottom;
				for (; row < panel.rowCount; row++) {
					panel.gridY[row] = panel.gridY[row - 1] - rowStep;
				}
				panel.gridY[panel.rowCount] = panel.plotRect.top;
			}
		}
	}

	/**
	 * Row titles for the crosshair info boxes: time, close, change, open, low, high, volume, and
	 * then open interest for market flag 1 or amount for any other flag. drawSummaryInfo uses
	 * titles[i]; drawDetailInfo uses titles[i - 1].
	 */
	private static String[] getColumnTitles(int marketFlag) {
		return marketFlag == 1
				? new String[] { "时间", "收盘", "涨跌", "开盘", "最低", "最高", "成交", "持仓" }
				: new String[] { "时间", "收盘", "涨跌", "开盘", "最低", "最高", "成交", "金额" };
	}

	/**
	 * Grows zoomLevel by 1000/618, about 1.618, seeding it from count the first time. For example,
	 * count = 40 gives 64.72, returned as 64.
	 */
	private int scaleWidth(int count) {
		// zoomLevel is seeded only while it is 0, so repeated zoom-outs compound: 40 becomes
		// 64.72, then 104.72.
		if (this.zoomLevel == 0.0F)
			this.zoomLevel = count;
		this.zoomLevel = (this.zoomLevel * 1000.0F / 618.0F);
		count = (int)this.zoomLevel;

		return count;
	}

	/**
	 * Draws the candles and the enabled MA lines for bars startIndex to endIndex inclusive (end is
	 * passed as endIndex + 1). Nothing is drawn while isLoading is set.
	 */
	private void drawIndicators(Canvas canvas, Paint paint) {
		try {
			int showMa1 = TradeConfig.getSessionState().averageConfig.enabled1;
			int showMa2 = TradeConfig.getSessionState().averageConfig.enabled2;
			int showMa3 = TradeConfig.getSessionState().averageConfig.enabled3;
			int showMa4 = TradeConfig.getSessionState().averageConfig.enabled4;
			int showMa5 = TradeConfig.getSessionState().averageConfig.enabled5;
			int start = this.klineState.startIndex;
			int end = this.klineState.endIndex + 1;
			if (!this.isLoading) {
				KlineDrawer.drawCandles(canvas, paint, start, end, this.chartData, this.barSpacing, this.barWidth,
						this.barHalfWidth, this.mainPanel);
				int scale = 1;
				// scale = 10^decimals, for example 2 decimals give 100; it is passed on to every
				// MA line.
				for (int i = 0; i < this.klineState.currentContract.info.decimals; i++) {
					scale *= 10;
				}
				float maxPrice = (float) this.chartData.maxPrice;
				float minPrice = (float) this.chartData.minPrice;
				for (int i = 0; i < this.chartData.maCount; i++) {
					// Slot i is drawn only when its own enabled flag is 1; slots from 5 upward
					// never match.
					if (i == 0 && showMa1 == 1 || i == 1 && showMa2 == 1 || i == 2 && showMa3 == 1 || i == 3 && showMa4 == 1
							|| i == 4 && showMa5 == 1) {
						KlineDrawer.drawLine(canvas, paint, this.mainPanel, this.indicatorColors[i], this.chartData.maValues[i],
								maxPrice, minPrice, start, end, IndicatorParams.lineStyles[i], scale);
					}
				}
			}
		} catch (Exception e) {
			// On any drawing failure, the window is reset to the full data count, the layout and
			// ranges are recomputed, a redraw is queued and message 89 is shown.
			this.marketData.klineHandler.setVisibleCount(this.marketData.klineHandler.dataCount, true);
			updateLayout();
			this.klineState.refresh();
			this.parentView.scheduleRedraw();
			ToastUtil.send(89);
		}
	}

	/**
	 * Three-way comparison of price against basePrice, returning one fixed color for equal, one
	 * for lower and one for higher. The info boxes use it for the open, high, low and close
	 * values.
	 */
	private static int compareColor(float price, float basePrice) {
		if (price == basePrice) {
			return -7;
		}
		return (price < basePrice) ? -16711936 : -65536;
	}

	public final void reset() {
		// Sets the session state code. visibleCount is cleared unless a fetch is in progress, so
		// the next layoutPanel goes back to the default 8 px spacing.
		this.marketData.state = 35072;
		if (!this.klineState.fetching) {
			this.klineState.visibleCount = 0;
		}
		updateLayout();
		this.parentView.relayout();
	}

	/**
	 * Re-applies the window ranges (after MA or indicator settings changed) and redraws.
	 */
	public final void refresh() {
		this.klineState.refresh();
		// the VOL averages follow the MA periods (a save of 均线设置 moves them)
		if (QuoteConfig.indicator == 440)
			new IndicatorCalculator(getKLineData()).calcVolume();
		this.parentView.scheduleRedraw();
	}

	/**
	 * The bars and series the chart draws.
	 */
	public final ChartData getKLineData() {
		return this.klineState.getChartData();
	}

	/**
	 * Shows indicator id norm in the sub-panel; tapping the sub-panel continues from its position
	 * in shownIndicators.
	 */
	public final void selectNorm(int norm) {
		QuoteConfig.indicator = norm;
		// An id that is not in shownIndicators leaves index 0, so the next tap on the sub-panel
		// moves to shownIndicators[1].
		int index = 0;
		for (int i = 0; i < shownIndicators.length; i++) {
			if (shownIndicators[i] == norm) {
				index = i;
				break;
			}
		}
		this.klineState.indicatorIndex = index;
		this.klineState.resetIndicator();
		this.klineState.setIndicator(norm);
		refresh();
	}

	/**
	 * Bar count of the 多分钟/多日线 periods (minutes or days per bar).
	 */
	public static int getPeriodCount() {
		return JQuoteKlineNorm.customPeriod;
	}

	/**
	 * Takes a saved 多分钟/多日线 count (SessionState.multiPeriodCount.setting); 0 or less keeps the
	 * current one.
	 */
	public static void applySetting(int setting) {
		if (setting > 0) {
			JQuoteKlineNorm.customPeriod = setting;
		}
	}

	/**
	 * The order matters: the pending swipe is handled first, then the index button, then the
	 * sub-panel indicator cycle, then chart buttons and the crosshair.
	 */
	public final void onTouchUp(float x, float y) {
		JMarketView activity = JMarketView.instance;
		// 256 (a right swipe) opens the previous contract and 4096 (a left swipe) runs
		// NextContractAction. In landscape, onTouchMove has already turned these swipes into
		// scrolling and set the value back to 0.
		switch (this.pendingAction) {
		case 256:
			activity.showPreviousContract();
			break;
		case 4096:
			activity.runAction(new NextContractAction(this, activity), 65303);
			break;
		default:
			break;
		}

		// Cleared on every release, so the zoom markers 1 and 16 are discarded here.
		this.pendingAction = 0;

		// A tap on the index button that did not become a drag only sends message 97.
		if ((this.isIndexButtonTouched) && (!this.isDragging))
		{
			ToastUtil.send(97);
		}
		else if ((this.isSubPanelTouched) && (!this.isDragging))
		{
			// Cycles to the next indicator in shownIndicators, wrapping from the last back to 0. A
			// single-entry list or a release outside the sub plot changes nothing.
			if ((shownIndicators.length != 1) && (x > this.subPanel.plotRect.left) && (x < this.subPanel.plotRect.right)
					&& (y > this.subPanel.plotRect.top) && (y < this.subPanel.plotRect.bottom))
			{
				this.klineState.indicatorIndex += 1;

				if (this.klineState.indicatorIndex >= shownIndicators.length)
					this.klineState.indicatorIndex = 0;

				QuoteConfig.indicator = shownIndicators[this.klineState.indicatorIndex];

				this.klineState.resetIndicator();
				this.klineState.setIndicator(QuoteConfig.indicator);
				this.parentView.scheduleRedraw();
			}
		}
		else if (this.chartData != null)
		{
			// The button flags come from onTouchDown. Each pressed button acts once on release,
			// and any drag cancels them all.
			if ((this.isZoomUpPressed) && (!this.isDragging))
				zoomIn();
			if ((this.isZoomDownPressed) && (!this.isDragging))
				zoomOut();
			if ((this.isLeftArrowPressed) && (!this.isDragging))
				scrollToEarlier(1);
			if ((this.isRightArrowPressed) && (!this.isDragging))
				scrollToLater(1);

			if (!this.isDragging) {
				// A plain tap above the date row turns on the crosshair. cursorIndex and
				// crosshairY move only when the tap falls inside the main plot, so a tap elsewhere
				// shows the crosshair at its previous bar.
				if ((!this.isZoomUpPressed) && (!this.isZoomDownPressed) && (!this.isLeftArrowPressed) && (!this.isRightArrowPressed)
						&& (y < this.bottomRect.bottom) && (!this.klineState.crosshairDisabled))
				{
					crosshairActive = true;

					if (isInMainPanel(x, y)) {
						cursorIndex = KlineDrawer.indexAt(x, this.mainPanel.barX) + this.klineState.startIndex;
						this.crosshairY = y;
					}

					if ((cursorIndex >= 0) && (cursorIndex <= this.chartData.count) && (y >= this.bottomRect.bottom))
						return;

					this.parentView.scheduleRedraw();
				}
			} else {
				// A drag gets no tap handling; its flag is cleared here so the next touch starts
				// fresh.
				this.isDragging = false;
			}

			// A tap inside the last info box hides the crosshair. The pressed flags are already
			// false in that case, because onTouchDown ignores zoom and arrow buttons while the
			// crosshair is shown.
			if ((this.infoRect != null) && (crosshairActive) && (this.infoRect.contains(x, y))) {
				crosshairActive = false;
				this.parentView.scheduleRedraw();
			} else {
				this.isZoomUpPressed = false;
				this.isZoomDownPressed = false;
				this.isLeftArrowPressed = false;
				this.isRightArrowPressed = false;
			}
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		try
		{
			// chartData is refreshed once per frame. The touch, zoom and scroll methods use the
			// object read by the last draw, and onTouchMove does nothing before the first one.
			this.chartData = null;
			this.chartData = this.klineState.getChartData();
			paint.setColor(-16777216);
			// Fills the background from the top down to 8 px below the date row before anything
			// else is drawn.
			canvas.drawRect(0.0F, 0.0F, this.bottomRect.right, 8.0F + this.bottomRect.bottom, paint);
			// Header row. It uses a paint at 0.8 of the caller's text size and locks this object,
			// as drawLabelBubble does, while textPainter's line height is temporarily changed.
			synchronized (this) {
				int textSize = (int)(paint.getTextSize() * 0.8F);
				this.textPainter.setCanvas(canvas);
				Paint textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
				textPaint.setTextSize(textSize);
				TextMetrics metrics = new TextMetrics(textPaint.getTypeface(), textSize);
				TextMetrics.apply(metrics, textPaint);
				this.textPainter.lineHeight = metrics.getHeight();
				float width = this.fullRect.width();
				float rowHeight = metrics.getHeight() + 2.0F;
				StringBuffer labelText = new StringBuffer(); //存储指标标签
				ViewBounds labelRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
				String title = "日线";
				// Unknown period codes keep the default "日线" title. Codes 9 and 12 put
				// customPeriod in front, so customPeriod 10 gives "10分钟" or "10日线".
				switch (QuoteConfig.period)
				{
				case 1:
					title = "1分钟";
					break;
				case 2:
					title = "5分钟";
					break;
				case 3:
					title = "60分钟";
					break;
				case 4:
					title = "3分钟";
					break;
				case 5:
					title = "15分钟";
					break;
				case 6:
					title = "30分钟";
					break;
				case 7:
					title = "120分钟";
					break;
				case 8:
					title = "240分钟";
					break;
				case 9:
					title = JQuoteKlineNorm.customPeriod + "分钟";
					break;
				case 10:
					title = "日线";
					break;
				case 11:
					title = "周线";
					break;
				case 12:
					title = JQuoteKlineNorm.customPeriod + "日线";
					break;
				case 20:
					title = "月线";
					break;
				default:
					break;
				}
				labelText.append(title);
				labelRect.set(0.0F, 0.0F, width, rowHeight);
				textPaint.setColor(-8355712);
				this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				// Labels run left to right; each starts after the previous text's width plus the
				// width of "a.".
				float gap = ScreenMetrics.textWidth("a.");
				float maStart = 0.0F + ScreenMetrics.textWidth(labelText.toString()) + gap;
				float ma1 = 0.0F;
				float ma2 = 0.0F;
				float ma3 = 0.0F;
				float ma4 = 0.0F;
				float ma5 = 0.0F;
				byte decimals = 0;
				try
				{
					// At least 2 decimals are shown in the header.
					decimals = this.klineState.currentContract.info.decimals;

					if (decimals <= 2)
						decimals = 2;

					int index;
					// With the crosshair on, the values are read at cursorIndex clamped to [0,
					// count - 1]; otherwise they come from the last bar.
					if (crosshairActive)
					{
						index = cursorIndex;

						if (index < 0)
							index = 0;

						if (index > this.chartData.count - 1)
							index = this.chartData.count - 1;
					}
					else
					{
						index = this.chartData.count - 1;
					}

					if (this.chartData.maValues[0] != null)
						ma1 = (float)this.chartData.maValues[0][index];

					if (this.chartData.maValues[1] != null)
						ma2 = (float)this.chartData.maValues[1][index];

					if (this.chartData.maValues[2] != null)
						ma3 = (float)this.chartData.maValues[2][index];

					if (this.chartData.maValues[3] != null)
						ma4 = (float)this.chartData.maValues[3][index];

					if (this.chartData.maValues[4] != null)
						ma5 = (float)this.chartData.maValues[4][index];
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (ma1 == 2.147483647E9)
					ma1 = 0.0F;
				if (ma2 == 2.147483647E9)
					ma2 = 0.0F;
				if (ma3 == 2.147483647E9)
					ma3 = 0.0F;
				if (ma4 == 2.147483647E9)
					ma4 = 0.0F;
				if (ma5 == 2.147483647E9)
					ma5 = 0.0F;

				String ma1Text = StringUtil.formatDecimal(ma1, decimals);
				String ma2Text = StringUtil.formatDecimal(ma2, decimals);
				String ma3Text = StringUtil.formatDecimal(ma3, decimals);
				String ma4Text = StringUtil.formatDecimal(ma4, decimals);
				String ma5Text = StringUtil.formatDecimal(ma5, decimals);
				// The int cast saturates, so any MA at or above Integer.MAX_VALUE is shown as "-".
				if ((int)ma1 == 2.147483647E9) {
					ma1Text = "-";
				}
				if ((int)ma2 == 2.147483647E9) {
					ma2Text = "-";
				}
				if ((int)ma3 == 2.147483647E9) {
					ma3Text = "-";
				}
				if ((int)ma4 == 2.147483647E9) {
					ma4Text = "-";
				}
				if ((int)ma5 == 2.147483647E9) {
					ma5Text = "-";
				}
				textPaint.setColor(this.indicatorColors[0]);

				if (TradeConfig.getSessionState().averageConfig.enabled1 == 1)
				{
					labelText.delete(0, labelText.length());
					labelText.append("MA");
					labelText.append(String.valueOf(IndicatorParams.maPeriods[0]));
					labelText.append(":");
					labelText.append(ma1Text);
					labelRect.set(maStart, 0.0F, width, rowHeight);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				}

				// Each later label's x is labelX plus the width of whatever labelText holds at
				// that moment (the last label drawn, or the title), so the spacing depends on
				// which earlier MAs are enabled.
				float labelX;
				if (TradeConfig.getSessionState().averageConfig.enabled2 == 1)
				{
					labelX = ScreenMetrics.textWidth(labelText.toString()) + maStart + gap;
					labelText.delete(0, labelText.length());
					labelText.append("MA");
					labelText.append(String.valueOf(IndicatorParams.maPeriods[1]));
					labelText.append(":");
					labelText.append(ma2Text);
					labelRect.set(labelX, 0.0F, width, rowHeight);
					textPaint.setColor(this.indicatorColors[1]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				}
				else
				{
					labelX = maStart;
				}

				if (TradeConfig.getSessionState().averageConfig.enabled3 == 1)
				{
					labelX = labelX + ScreenMetrics.textWidth(labelText.toString()) + gap;
					labelText.delete(0, labelText.length());
					labelText.append("MA");
					labelText.append(String.valueOf(IndicatorParams.maPeriods[2]));
					labelText.append(":");
					labelText.append(ma3Text);
					labelRect.set(labelX, 0.0F, width, rowHeight);
					textPaint.setColor(this.indicatorColors[2]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				}

				if (TradeConfig.getSessionState().averageConfig.enabled4 == 1)
				{
					labelX = labelX + ScreenMetrics.textWidth(labelText.toString()) + gap;
					labelText.delete(0, labelText.length());
					labelText.append("MA");
					labelText.append(String.valueOf(IndicatorParams.maPeriods[3]));
					labelText.append(":");
					labelText.append(ma4Text);
					labelRect.set(labelX, 0.0F, width, rowHeight);
					textPaint.setColor(this.indicatorColors[3]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				}

				if (TradeConfig.getSessionState().averageConfig.enabled5 == 1)
				{
					float lastX = labelX + ScreenMetrics.textWidth(labelText.toString()) + gap;
					labelText.delete(0, labelText.length());
					labelText.append("MA");
					labelText.append(String.valueOf(IndicatorParams.maPeriods[4]));
					labelText.append(":");
					labelText.append(ma5Text);
					labelRect.set(lastX, 0.0F, width, rowHeight);
					textPaint.setColor(this.indicatorColors[4]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				}

				this.textPainter.lineHeight = ScreenMetrics.lineHeight;
			}

			TextMetrics.paint = paint;
			paint.setColor(-8618884);
			// 5 px dashes with 5 px gaps, used for the middle lines of both panels.
			DashPathEffect dashEffect = new DashPathEffect(new float[] { 5.0F, 5.0F, 5.0F, 5.0F }, 1.0F);
			// Button images are decoded on every frame, choosing the pressed or normal image from
			// the flags onTouchDown set.
			if (this.isZoomUpPressed)
				this.zoomUpBitmap = BitmapFactory
						.decodeResource(JMarketView.instance.getResources(), R.drawable.btn_zoom_up_press);
			else
				this.zoomUpBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(),
						R.drawable.btn_zoom_up_normal);
			if (this.isZoomDownPressed)
				this.zoomDownBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(),
						R.drawable.btn_zoom_down_press);
			else {
				this.zoomDownBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(),
						R.drawable.btn_zoom_down_normal);
			}

			canvas.drawLine(this.fullRect.left, 1.0F + this.topRect.bottom, this.fullRect.left, this.subPanel.plotRect.bottom, paint);
			canvas.drawLine(this.mainPanel.plotRect.left - 1.0F, this.mainPanel.frameRect.top, this.mainPanel.plotRect.left - 1.0F,
					this.subPanel.plotRect.bottom, paint);
			// The zoom buttons sit in the axis column, a quarter of the plot height in from its
			// top and bottom. For example, plot top 50 and bottom 450 give quarter 100, so the
			// buttons are centred near y 150 and y 350. Their hit rectangles are saved for
			// onTouchDown, and both use the zoom-up image's width.
			if (this.mainPanel.gridY != null) {
				float quarter = (this.mainPanel.gridY[0] - this.mainPanel.plotRect.top) / 4.0F;
				int zoomWidth = this.zoomUpBitmap.getWidth();
				int zoomHeight = this.zoomUpBitmap.getHeight();
				float buttonLeft = this.mainPanel.axisRect.width() / 4.0F + this.mainPanel.axisRect.left;
				float zoomUpTop = this.mainPanel.plotRect.top + quarter - zoomHeight / 2 + zoomHeight / 8;
				float buttonRight = zoomWidth + buttonLeft;
				canvas.drawBitmap(this.zoomUpBitmap, buttonLeft, zoomUpTop, paint);
				this.mainPanel.zoomInRect.set(buttonLeft, zoomUpTop, buttonRight, zoomHeight + zoomUpTop);

				int zoomDownHeight = this.zoomDownBitmap.getHeight();
				float zoomDownTop = this.mainPanel.gridY[0] - zoomDownHeight / 2 - quarter;
				canvas.drawBitmap(this.zoomDownBitmap, buttonLeft, zoomDownTop, paint);
				this.mainPanel.zoomOutRect.set(buttonLeft, zoomDownTop, buttonRight, zoomDownHeight + zoomDownTop);
			}

			// Right border line, 18 px past the plot's right edge, matching the 18 px strip that
			// updateLayout leaves beside the plot.
			canvas.drawLine(18.0F + (this.subPanel.plotRect.right - 1.0F), this.mainPanel.frameRect.top, 18.0F + this.subPanel.plotRect.right,
					this.subPanel.plotRect.bottom, paint);
			canvas.drawLine(0.0F, this.mainPanel.frameRect.top, this.fullRect.right, this.mainPanel.frameRect.top, paint);
			float mainHeight = this.mainPanel.frameRect.height();
			paint.setPathEffect(dashEffect);
			canvas.drawLine(this.mainPanel.plotRect.left, this.mainPanel.frameRect.top + mainHeight / 2.0F, this.fullRect.right,
					this.mainPanel.frameRect.top + mainHeight / 2.0F, paint);

			// The path effect is cleared before each solid line because this Paint is shared with
			// the later drawing.
			paint.setPathEffect(null);
			canvas.drawLine(0.0F, this.mainPanel.frameRect.bottom, this.fullRect.right, this.mainPanel.frameRect.bottom, paint);

			float subHeight = this.subPanel.frameRect.height();
			float lineHeight = ScreenMetrics.lineHeight;

			// Solid line one text row below the sub frame top; that row holds the indicator value
			// labels. The dashed middle line is shifted down by half a row to match.
			canvas.drawLine(this.subPanel.plotRect.left, this.subPanel.frameRect.top + lineHeight, this.fullRect.right,
					this.subPanel.frameRect.top + lineHeight, paint);
			paint.setPathEffect(dashEffect);
			canvas.drawLine(this.subPanel.plotRect.left, lineHeight / 2.0F + (this.subPanel.frameRect.top + subHeight / 2.0F),
					this.fullRect.right, lineHeight / 2.0F + (this.subPanel.frameRect.top + subHeight / 2.0F), paint);

			paint.setPathEffect(null);
			canvas.drawLine(this.fullRect.left, this.subPanel.frameRect.bottom, 18.0F + this.subPanel.plotRect.right,
					this.subPanel.frameRect.bottom, paint);

			byte priceDecimals = this.klineState.currentContract.info.decimals;

			// The shared chartData is changed, so a minimum equal to Integer.MAX_VALUE becomes 0
			// for every later reader.
			if (this.chartData.minPrice == 2.147483647E9D)
				this.chartData.minPrice = 0.0D;

			// Price per grid row; for example (110 - 100) / 2 = 5.
			double priceStep = (this.chartData.maxPrice - this.chartData.minPrice) / this.mainPanel.rowCount;
			// Price labels are drawn only when referenceValue is 0 and no load is running.
			if (this.chartData.referenceValue == 0.0D && !this.isLoading) {
				drawAxisLabels(canvas, paint, priceStep, priceDecimals, 25, true);
			}
			JMarketView.instance.setTitleText(StringUtil.toText(this.klineState.currentContract.info.name));
			drawIndicators(canvas, paint);
		}
		catch (Exception e)
		{
			// A failure anywhere above stops the frame here, so the sub-panel, buttons and
			// crosshair are not drawn.
			e.printStackTrace();
			return;
		}

		// Same values as the local array in drawIndicatorChart, so each value label has its line's
		// color.
		int[] colors = { -7, -256, -65281, -16711936, -16776961 };

		try
		{
			synchronized (this) { //子指标
				int textSize = (int)(paint.getTextSize() * 0.8F);
				float lineHeight = ScreenMetrics.lineHeight;
				this.textPainter.setCanvas(canvas);
				Paint textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
				textPaint.setTextSize(textSize);
				TextMetrics metrics = new TextMetrics(textPaint.getTypeface(), textSize);
				TextMetrics.apply(metrics, textPaint);
				this.textPainter.lineHeight = metrics.getHeight();
				StringBuffer labelText = new StringBuffer();
				ViewBounds labelRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
				int gap = ScreenMetrics.textWidth("a");
				float offset = 0.0F + ScreenMetrics.textWidth(labelText.toString());

				SecurityInfo contract = this.klineState.contract;

				byte decimals = this.klineState.currentContract.info.decimals;

				// Below 4 decimals the sub-panel values use 2; the header's rule (at least 2) is
				// different.
				if (decimals < 4) {
					decimals = 2;
				}

				int unit = contract.unit;
				// With the crosshair off and no bars, index stays 0.
				int index = 0;

				if (crosshairActive) {
					index = cursorIndex;

					if (index < 0) {
						index = 0;
					}

					if (index > this.chartData.count - 1)
						index = this.chartData.count - 1;
				}
				else if (this.chartData.count > 0) {
					index = this.chartData.count - 1;
				}

				// NaN means "not set": an indicator with fewer lines keeps NaN in its unused
				// values, and their text stays empty.
				float value1 = Float.NaN;
				float value2 = Float.NaN;
				float value3 = Float.NaN;
				String holdText = "";
				boolean scaled = false;
				byte valueDecimals = decimals;
				String label1 = "";
				String label2 = "";
				String label3 = "";
				int color2 = 1;
				int color3 = 2;
				switch (QuoteConfig.indicator) {
				// Volume: bar volume plus the first two volume MAs, with no decimals and scaled
				// formatting. color2 and color3 move back by one so the MA labels use the same
				// colors as the volumeMa lines drawn by drawIndicatorChart.
				case 440:
					if (this.chartData.bars != null) {
						value1 = (float)this.chartData.bars[index].volume;
					}
					if (this.chartData.volumeMa[0] != null) {
						value2 = (float)this.chartData.volumeMa[0][index];
					}
					if (this.chartData.volumeMa[1] != null) {
						value3 = (float)this.chartData.volumeMa[1][index];
					}
					// Market flag 1 also shows holdValues[0] as HOLD; missing, "NaN" or failing
					// values show "0".
					if (TradeSession.marketFlag(contract.marketType) == 1)
					{
						String hold = "";
						if (this.chartData.holdValues != null) {
							try {
								hold = StringUtil.formatVolume(this.chartData.holdValues[0][index], 2, false, unit);
							} catch (Exception e) {
								hold = "0";
							}
						}
						holdText = "HOLD:" + (hold.equals("NaN") || hold.equals("") ? "0" : hold);
					}

					label1 = "V:";
					label2 = "MA" + String.valueOf(IndicatorParams.maPeriods[0]) + ":";
					label3 = "MA" + String.valueOf(IndicatorParams.maPeriods[1]) + ":";
					scaled = true;
					valueDecimals = 0;
					color2 = 0;
					color3 = 1;
					break;
				case 441:
					value1 = (float)this.chartData.macd[0][index];
					value2 = (float)this.chartData.macd[1][index];
					value3 = (float)this.chartData.macd[2][index];
					label1 = "(12,26,9)DIF:";
					label2 = "DEA:";
					label3 = "MACD:";
					break;
				case 442:
					value1 = (float)this.chartData.kdj[0][index];
					value2 = (float)this.chartData.kdj[1][index];
					value3 = (float)this.chartData.kdj[2][index];
					label1 = "(9,3,3)K:";
					label2 = "D:";
					label3 = "J:";
					break;
				case 443:
					value1 = (float)this.chartData.dma[0][index];
					value2 = (float)this.chartData.dma[1][index];
					label1 = "(10,50)DIF:";
					label2 = "AMA:";
					break;
				case 444:
					value1 = (float)this.chartData.rsi[0][index];
					value2 = (float)this.chartData.rsi[1][index];
					label1 = "(6,12)RSI1:";
					label2 = "RSI2:";
					break;
				case 445:
					value1 = (float)this.chartData.asi[0][index];
					value2 = (float)this.chartData.asi[1][index];
					label1 = "ASI:";
					label2 = "MA6:";
					break;
				case 446:
					value1 = (float)this.chartData.bias[0][index];
					value2 = (float)this.chartData.bias[1][index];
					value3 = (float)this.chartData.bias[2][index];
					label1 = "(6,12,24)B1:";
					label2 = "B2:";
					label3 = "B3:";
					break;
				case 447:
					value1 = (float)this.chartData.boll[0][index];
					value2 = (float)this.chartData.boll[1][index];
					value3 = (float)this.chartData.boll[2][index];
					label1 = "(20)B1:";
					label2 = "B2:";
					label3 = "B3:";
					break;
				case 448:
					value1 = (float)this.chartData.brar[0][index];
					value2 = (float)this.chartData.brar[1][index];
					label1 = "(26)BR:";
					label2 = "AR:";
					break;
				case 449:
					value1 = (float)this.chartData.cci[0][index];
					label1 = "(14)CCI:";
					break;
				case 450:
					value1 = (float)this.chartData.cr[0][index];
					value2 = (float)this.chartData.cr[1][index];
					value3 = (float)this.chartData.cr[2][index];
					label1 = "(26,10,20,40,62)CR:";
					label2 = "M1:";
					label3 = "M2:";
					break;
				case 451:
					value1 = (float)this.chartData.dmi[0][index];
					value2 = (float)this.chartData.dmi[1][index];
					value3 = (float)this.chartData.dmi[2][index];
					label1 = "(14,6)+DI:";
					label2 = "-DI:";
					label3 = "ADX:";
					break;
				case 452:
					value1 = (float)this.chartData.emv[0][index];
					value2 = (float)this.chartData.emv[1][index];
					label1 = "(14,9)EMV:";
					label2 = "MAEMV:";
					break;
				case 453:
					value1 = (float)this.chartData.mtm[0][index];
					value2 = (float)this.chartData.mtm[1][index];
					label1 = "(12,6)MTM:";
					label2 = "MAMTM:";
					break;
				case 454:
					value1 = (float)this.chartData.obv[0][index];
					value2 = (float)this.chartData.obv[1][index];
					label1 = "(30)OBV:";
					label2 = "MAOBV:";
					scaled = true;
					break;
				case 455:
					value1 = (float)this.chartData.psy[0][index];
					value2 = (float)this.chartData.psy[1][index];
					label1 = "(12,6)PSY:";
					label2 = "MAPSY:";
					break;
				case 456:
					value1 = (float)this.chartData.roc[0][index];
					value2 = (float)this.chartData.roc[1][index];
					label1 = "(12,6)ROC:";
					label2 = "MAROC:";
					break;
				case 457:
					value1 = (float)this.chartData.sar[2][index];
					label1 = "(10,4,20)SAR";
					break;
				case 458:
					value1 = (float)this.chartData.trix[0][index];
					value2 = (float)this.chartData.trix[1][index];
					label1 = "(12,9)TRIX:";
					label2 = "MATRIX:";
					break;
				case 459:
					value1 = (float)this.chartData.vr[0][index];
					value2 = (float)this.chartData.vr[1][index];
					label1 = "(26,6)VR:";
					label2 = "MAVR:";
					break;
				case 460:
					value1 = (float)this.chartData.wr[0][index];
					value2 = (float)this.chartData.wr[1][index];
					label1 = "(10,6)WR1:";
					label2 = "WR2:";
					break;
				default:
					break;
				}

				String text1 = "";
				String text2 = "";
				String text3 = "";

				// Empty text is kept for values that are still NaN; scaled is true only for volume
				// and OBV.
				if (!Float.isNaN(value1)) {
					text1 = StringUtil.formatVolume(value1, valueDecimals, scaled, unit);
				}
				if (!Float.isNaN(value2)) {
					text2 = StringUtil.formatVolume(value2, valueDecimals, scaled, unit);
				}
				if (!Float.isNaN(value3)) {
					text3 = StringUtil.formatVolume(value3, valueDecimals, scaled, unit);
				}
				if ((contract.marketType == 3) && (QuoteConfig.indicator == 454) && (index > 0))
				{
					if (value1 == 2.147483647E9) {
						text1 = "-";
					}
					if (value2 == 2.147483647E9) {
						text2 = "-";
					}
					if (value3 == 2.147483647E9)
						text3 = "-";
				}
				else {
					// The int cast saturates, so any value at or above Integer.MAX_VALUE shows
					// "-". NaN casts to 0 and keeps its empty text.
					if ((int)value1 == 2.147483647E9) {
						text1 = "-";
					}
					if ((int)value2 == 2.147483647E9) {
						text2 = "-";
					}
					if ((int)value3 == 2.147483647E9)
						text3 = "-";
				}
				labelText.delete(0, labelText.length());
				labelText.append(label1);
				labelText.append(text1);
				// Labels are placed left to right on the sub-panel's top row; each x is the
				// previous x plus the previous text width plus the width of "a".
				labelRect.set(this.subPanel.plotRect.left + offset, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
				textPaint.setColor(colors[0]);
				this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);

				float secondX = ScreenMetrics.textWidth(labelText.toString()) + offset + gap;

				labelText.delete(0, labelText.length());
				labelText.append(label2);
				labelText.append(text2);
				labelRect.set(this.subPanel.plotRect.left + secondX, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
				textPaint.setColor(colors[color2]);
				this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);

				float thirdX = ScreenMetrics.textWidth(labelText.toString()) + secondX + gap;

				labelText.delete(0, labelText.length());
				labelText.append(label3);
				labelText.append(text3);
				labelRect.set(this.subPanel.plotRect.left + thirdX, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
				textPaint.setColor(colors[color3]);
				this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);

				// For market flag 1 the HOLD text follows the third label; thirdX advances so any
				// extra label comes after it.
				if (TradeSession.marketFlag(contract.marketType) == 1)
				{
					thirdX = thirdX + ScreenMetrics.textWidth(labelText.toString()) + gap;

					labelText.delete(0, labelText.length());
					labelText.append(holdText);
					labelRect.set(this.subPanel.plotRect.left + thirdX, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
					textPaint.setColor(colors[2]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
				}

				// CR has two more series (cr[3] and cr[4]) and DMI one (dmi[3]); they are placed
				// after the last label drawn, and values equal to Integer.MAX_VALUE show "-".
				switch (QuoteConfig.indicator)
				{
				case 450: {
					float fourthX = gap + (thirdX + ScreenMetrics.textWidth(labelText.toString()));
					labelText.delete(0, labelText.length());
					double m3 = this.chartData.cr[3][index];
					labelText.append("M3:" + (m3 != 2.147483647E9 ? StringUtil.formatVolume((float)m3, valueDecimals, scaled, unit) : "-"));
					labelRect.set(this.subPanel.plotRect.left + fourthX, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
					textPaint.setColor(colors[3]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);

					float fifthX = gap + (ScreenMetrics.textWidth(labelText.toString()) + fourthX);
					labelText.delete(0, labelText.length());
					double m4 = this.chartData.cr[4][index];
					labelText.append("M4:" + (m4 != 2.147483647E9 ? StringUtil.formatVolume((float)m4, valueDecimals, scaled, unit) : "-"));
					labelRect.set(this.subPanel.plotRect.left + fifthX, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
					textPaint.setColor(colors[4]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
					break;
				}
				case 451: {
					float fourthX = gap + (thirdX + ScreenMetrics.textWidth(labelText.toString()));
					labelText.delete(0, labelText.length());
					double adxr = this.chartData.dmi[3][index];
					labelText.append("ADXR:" + (adxr != 2.147483647E9 ? StringUtil.formatVolume((float)adxr, valueDecimals, scaled, unit) : "-"));
					labelRect.set(this.subPanel.plotRect.left + fourthX, this.subPanel.frameRect.top - 2.0F, this.fullRect.right, this.subPanel.frameRect.top + lineHeight - 2.0F);
					textPaint.setColor(colors[3]);
					this.textPainter.drawText(labelText.toString(), labelRect, 17, textPaint);
					break;
				}
				default:
					break;
				}

				this.textPainter.lineHeight = ScreenMetrics.lineHeight;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			TextMetrics.paint = paint;
			Bitmap indexBitmap;
			if (this.isSubPanelTouched)
				indexBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(), R.drawable.indexselect_pressed);
			else
				indexBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(), R.drawable.indexselect);

			// The index button image is scaled to 0.95 and cropped by 2 px, then drawn at the
			// right edge just below the main frame. Its hit rectangle reaches one text row below
			// the sub frame top.
			Matrix indexMatrix = new Matrix();
			indexMatrix.postScale(0.95F, 0.95F);
			Bitmap indexButton = Bitmap.createBitmap(indexBitmap, 0, 0, indexBitmap.getWidth(), indexBitmap.getHeight() - 2, indexMatrix, true);
			float buttonLeft = this.fullRect.right - indexButton.getWidth();
			float lineHeight = ScreenMetrics.lineHeight;
			canvas.drawBitmap(indexButton, buttonLeft, this.mainPanel.frameRect.bottom + 1.0F, paint);
			this.mainPanel.indexButtonRect.set(buttonLeft, this.mainPanel.frameRect.bottom, this.fullRect.right, lineHeight + this.subPanel.frameRect.top);

			drawIndicatorChart(canvas, paint);

			// In detail mode, arrows are drawn just left and just right of the plot's centre, 1.25
			// image heights above the main frame bottom. Their hit rectangles reach half a size
			// further left and up and two widths to the right.
			if (JMarketView.instance.detailMode)
			{
				Bitmap leftBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(),
						this.isLeftArrowPressed ? R.drawable.btn_left_press : R.drawable.btn_left_normal);
				Matrix leftMatrix = new Matrix();
				leftMatrix.postScale(1.0F, 1.0F);
				Bitmap leftButton = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight() - 2, leftMatrix, true);
				ViewBounds leftFrame = this.mainPanel.frameRect;
				int leftWidth = leftButton.getWidth();
				int leftHeight = leftButton.getHeight();
				float plotWidth = this.mainPanel.plotRect.width();
				float leftX = leftFrame.right - plotWidth / 2.0F - leftWidth * 1.5F;
				float leftY = leftFrame.bottom - leftHeight * 1.25F;
				canvas.drawBitmap(leftButton, leftX, leftY, paint);
				this.mainPanel.leftButtonRect.set(leftX - leftWidth / 2, leftY - leftHeight / 2, leftWidth * 2 + leftX, leftFrame.bottom - 2.0F);

				Bitmap rightBitmap = BitmapFactory.decodeResource(JMarketView.instance.getResources(),
						this.isRightArrowPressed ? R.drawable.btn_right_press : R.drawable.btn_right_normal);
				Matrix rightMatrix = new Matrix();
				rightMatrix.postScale(1.0F, 1.0F);
				Bitmap rightButton = Bitmap.createBitmap(rightBitmap, 0, 0, rightBitmap.getWidth(), rightBitmap.getHeight() - 2, rightMatrix, true);
				ViewBounds rightFrame = this.mainPanel.frameRect;
				int rightWidth = rightButton.getWidth();
				int rightHeight = rightButton.getHeight();
				float halfWidth = rightWidth / 2;
				float plotWidth2 = this.mainPanel.plotRect.width();
				float rightX = rightFrame.right - plotWidth2 / 2.0F + halfWidth;
				float rightY = rightFrame.bottom - rightHeight * 1.25F;
				canvas.drawBitmap(rightButton, rightX, rightY, paint);
				this.mainPanel.rightButtonRect.set(rightX - halfWidth, rightY - rightHeight / 2, rightWidth * 2 + rightX, rightFrame.bottom - 2.0F);
			}
			// cursorIndex is clamped into the visible window before the crosshair is drawn; detail
			// mode uses the left box and returns, otherwise the summary box is used.
			if (crosshairActive && this.chartData.count > 0)
			{
				if (cursorIndex < this.klineState.startIndex) {
					cursorIndex = this.klineState.startIndex;
				}

				if (cursorIndex > this.klineState.endIndex) {
					cursorIndex = this.klineState.endIndex;
				}

				if (JMarketView.instance.detailMode) {
					drawDetailInfo(canvas, paint);
					return;
				}
				drawSummaryInfo(canvas, paint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void onTouchDown(float x, float y)
	{
		this.touchDownX = x;
		this.touchDownY = y;

		// Hit tests use the rectangles saved by the last draw; zoom and arrow presses are ignored
		// while the crosshair is shown.
		this.isIndexButtonTouched = isInIndexButton(x, y);
		this.isZoomUpPressed = isInZoomUpButton(x, y);
		this.isZoomDownPressed = isInZoomDownButton(x, y);
		this.isSubPanelTouched = isInSubPanel(x, y);
		this.isLeftArrowPressed = ((x > this.mainPanel.leftButtonRect.left) && (x < this.mainPanel.leftButtonRect.right) && (y > this.mainPanel.leftButtonRect.top) && (y < this.mainPanel.leftButtonRect.bottom) && (!(crosshairActive)));

		this.isRightArrowPressed = ((x > this.mainPanel.rightButtonRect.left) && (x < this.mainPanel.rightButtonRect.right) && (y > this.mainPanel.rightButtonRect.top) && (y < this.mainPanel.rightButtonRect.bottom) && (!(crosshairActive)));

		this.touchTime = System.currentTimeMillis();
		// A touch more than 5 px below bottomRect with dragging enabled sets scrollLocked, which
		// blocks onTouchMove until the next touch down.
		this.scrollLocked = (this.dragEnabled) && (y > this.bottomRect.bottom + 5.0F);
	}

	public final void onTouchMove(float x, float y)
	{
		if (this.chartData == null)
			return;

		long elapsed = System.currentTimeMillis() - this.touchTime;
		// Moves within 100 ms of touch down are ignored, as is any gesture that started below the
		// date row.
		if ((!this.scrollLocked) && (elapsed > 100L))
		{
			this.currentX = x;
			this.currentY = y;

			float dx = this.currentX - this.touchDownX;
			// More than 10 px on either axis turns the touch into a drag, which cancels the tap
			// actions in onTouchUp.
			if ((Math.abs(this.currentY - this.touchDownY) > 10.0F) || (Math.abs(dx) > 10.0F)) {
				this.isDragging = true;
				if (!(crosshairActive)) {
					dx = this.currentX - this.touchDownX;
					float dy = this.currentY - this.touchDownY;
					TouchState touchState = JViewQuote.getTouchState();
					touchState.downX = this.touchDownX;
					touchState.downY = this.touchDownY;
					touchState.moveX = this.currentX;
					touchState.moveY = this.currentY;

					// The down point moves to the current point, so the next move measures only
					// the new distance.
					this.touchDownX = this.currentX;
					this.touchDownY = this.currentY;

					this.klineState.fetching = false;

					int orientation = this.parentView.getResources().getConfiguration().orientation;
					// The gesture counts as vertical when |dy| is at least 1.5 |dx|. For example,
					// dx 10 and dy 20 give 15 <= 20, which is vertical.
					if ((3.0F * Math.abs(dx) / 2.0F <= Math.abs(dy)) || (crosshairActive))
					{
						long now = System.currentTimeMillis();
						int direction = touchState.getDirection(60.0D);

						// At most one zoom per 600 ms: dragging down more than 20 px zooms out and
						// dragging up zooms in, provided getDirection(60) returns 1 or 0.
						if (now - this.lastScrollTime >= 600L) {
							if ((dy > 20.0F) && ((direction == 1) || (direction == 0))) {
								zoomOut();
								this.pendingAction = 1;
							} else if ((dy < -20.0F) && ((direction == 1) || (direction == 0))) {
								zoomIn();
								this.pendingAction = 16;
							}
							this.lastScrollTime = now;
						}
					}
					else
					{
						// A horizontal drag of more than 30 px records the swipe for onTouchUp. In
						// landscape (orientation 2) it scrolls at once by dx / barSpacing bars
						// instead: dx 48 at 8 px spacing moves 6 bars, a right drag to earlier
						// bars.
						int direction = touchState.getDirection(30.0D);

						if ((dx < -30.0F) && ((direction == -1) || (direction == 0))) { //向左滑
							this.pendingAction = 4096;
						} else if ((dx > 30.0F) && ((direction == -1) || (direction == 0))) {
							this.pendingAction = 256;
						}

						if (orientation == 2) {
							switch (this.pendingAction) {
							case 256:
								scrollToEarlier((int)Math.abs(dx / this.barSpacing));
								this.pendingAction = 0;
								break;
							case 4096:
								scrollToLater((int)Math.abs(dx / this.barSpacing));
								this.pendingAction = 0;
								break;
							default:
								break;
							}
						}
					}
				}
			}

			// While the crosshair is shown, dragging inside the main plot moves it to the bar
			// under the finger; the buttons and the sub-panel are excluded.
			if ((crosshairActive) && (!(isInIndexButton(x, y))) &&
					(!(isInSubPanel(x, y))) && (!(isInZoomUpButton(x, y))) && (!(isInZoomDownButton(x, y)))) {
				if (isInMainPanel(x, y)) {
					this.crosshairY = y;
					cursorIndex = KlineDrawer.indexAt(x, this.mainPanel.barX) + this.klineState.startIndex; //当前十字线x坐标的索引
				}
				if ((cursorIndex >= 0) && (cursorIndex <= this.chartData.count) && !(y >= this.bottomRect.bottom))
					this.parentView.scheduleRedraw();
			}
		}
	}

	public final void updateLayout() {
		JMarketView activity = JMarketView.instance;
		int bottomGap = 0;
		// The header row is one text line plus 2 px tall.
		int headerHeight = ScreenMetrics.lineHeight + 2;

		// Portrait (orientation 1) loses the title bar, trade buttons and toolbar heights from the bottom.
		if (activity.getResources().getConfiguration().orientation == 1) {
			// Portrait (orientation 1) subtracts the title bar, trade buttons and toolbar heights
			// from the bottom.
			bottomGap = activity.getTitleBarHeight() + activity.syncKlineOffset() + activity.getToolBarHeight();
		}

		float left = this.fullRect.left;
		float right = this.fullRect.right;
		float top = this.fullRect.top + headerHeight;
		float bottom = this.fullRect.bottom - bottomGap;
		float height = this.fullRect.height() - bottomGap - headerHeight;

		// Width of the left axis column: a seven-character sample plus 4 px.
		this.labelWidth = (ScreenMetrics.textWidth("2007010") + 4);

		this.labelRowHeight = ScreenMetrics.lineHeight;

		this.topRect.set(left, top, right, top);
		this.bottomRect.set(left, bottom - this.labelRowHeight, right, bottom);

		float mainTop = top + 1.0F;
		// The main panel gets two thirds of the height left after two label rows. For example,
		// height 600 and rows of 30 give (600 - 60) * 2/3 = 360.
		float mainBottom = (height - this.labelRowHeight * 2) * 2.0F / 3.0F + top;

		this.mainPanel.frameRect.set(left, mainTop, right, mainBottom);
		// The plot runs from just right of the axis column to 18 px before the right edge; the
		// sub-panel uses the same horizontal bounds.
		this.mainPanel.plotRect.set(this.labelWidth + 1, mainTop, right - 18.0F, mainBottom);
		this.mainPanel.axisRect.set(left, mainTop, this.labelWidth, mainBottom);

		// At least 2 px per bar: a 640 px plot allows 320 bars, which also becomes the default and
		// zoomOut's limit.
		this.klineState.maxVisible = (int)(this.mainPanel.plotRect.width() / 2.0F);

		this.klineState.defaultVisible = this.klineState.maxVisible;
		this.barCountLimit = this.klineState.maxVisible;

		// For example, 640 / 16 = 40 px. It must be set before layoutPanel runs, because
		// layoutPanel caps barSpacing with it.
		this.maxSpacing = (int)(this.mainPanel.plotRect.width() / 16.0F);

		layoutPanel(this.mainPanel);

		// Restores the crosshair's relative height, so a rotation or resize keeps it at the same
		// price level.
		this.crosshairY = (priceScale * this.mainPanel.plotRect.height() + this.mainPanel.plotRect.top);

		// The sub-panel runs from 3 px below the main panel to one label row above the bottom; its
		// plot starts one row down, leaving room for the value labels.
		float subTop = mainBottom + 3.0F;
		float subBottom = bottom - this.labelRowHeight - 1.0F;

		this.subPanel.frameRect.set(left, subTop, right, subBottom);
		this.subPanel.plotRect.set(this.labelWidth + 1, this.labelRowHeight + subTop, right - 18.0F, subBottom);
		this.subPanel.axisRect.set(left, subTop, this.labelWidth, subBottom);

		layoutPanel(this.subPanel);
		// The sub-panel drops its own positions and uses the main panel's array, so both panels
		// line up bar for bar.
		this.subPanel.barX = this.mainPanel.barX;
	}

	/**
	 * Moves the crosshair one bar left. At the window start it shifts the whole window one bar
	 * earlier (if startIndex > 0) and leaves the cursor on the new first bar.
	 */
	public final void moveCursorLeft()
	{
		try {
			if (cursorIndex - 1 >= this.klineState.startIndex) { //光标索引向左移一位
				ToastUtil.send(87);
				cursorIndex -= 1;
				this.parentView.scheduleRedraw();
			} else if (this.klineState.startIndex > 0) {
				ToastUtil.send(87);
				this.klineState.startIndex -= 1;
				this.klineState.endIndex -= 1;
				cursorIndex = this.klineState.startIndex;

				this.klineState.refresh();
				this.parentView.scheduleRedraw();
			}
		}
		catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Three cases: step right inside the window; past the end with the crosshair off, jump to
	 * startIndex + 1 (start 100 gives 101); otherwise shift the window one bar later while
	 * endIndex is below count + extraCount - 1.
	 */
	public final void moveCursorRight() {
		try {
			if (cursorIndex + 1 <= this.klineState.endIndex) {
				ToastUtil.send(87);
				cursorIndex += 1;
				this.parentView.scheduleRedraw();
			} else if ((cursorIndex + 1 > this.klineState.endIndex) && (!crosshairActive)) {
				ToastUtil.send(87);
				cursorIndex = this.klineState.startIndex + 1;
				this.parentView.scheduleRedraw();
			} else if (this.klineState.endIndex < this.chartData.count + this.klineState.extraCount - 1)
			{
				ToastUtil.send(87);
				this.klineState.startIndex += 1;
				this.klineState.endIndex += 1;
				cursorIndex = this.klineState.endIndex;

				this.klineState.refresh();
				this.parentView.scheduleRedraw();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shifts the window number bars earlier and clamps at 0 while keeping its width. For example,
	 * start 3 and number 5 give -2, so both indexes move back by 2 and start becomes 0. Volume MAs
	 * are then recomputed.
	 */
	private void scrollToEarlier(int number) {
		if (this.klineState.startIndex > 0) {
			ToastUtil.send(87);
			if (this.klineState.startIndex > 0) {
				this.klineState.startIndex -= number;
				this.klineState.endIndex -= number;

				if (this.klineState.startIndex < 0) {
					int overshoot = Math.abs(this.klineState.startIndex);
					this.klineState.startIndex += overshoot;
					this.klineState.endIndex += overshoot;
				}

				cursorIndex = this.klineState.startIndex;
				this.klineState.refresh();
				if (QuoteConfig.indicator == 440)
				{
					new IndicatorCalculator(this.chartData).calcVolume();
				}
				this.parentView.scheduleRedraw();
			}
		}
	}

	/**
	 * Shifts the window later while stopping at the last loaded bar. For example, dataCount 200,
	 * end 195 and number 10 give end 205, overshoot 6, so end becomes 199 and start moves back the
	 * same 6.
	 */
	private void scrollToLater(int number) {
		if (this.klineState.endIndex < this.chartData.count + this.klineState.extraCount - 1) {
			ToastUtil.send(87);
			int dataCount = this.klineState.dataCount;
			if (this.klineState.endIndex < dataCount - 1) {
				this.klineState.startIndex += number;
				this.klineState.endIndex += number;

				if (this.klineState.endIndex >= dataCount - 1) {
					int overshoot = Math.abs(this.klineState.endIndex - dataCount + 1);
					this.klineState.startIndex -= overshoot;
					this.klineState.endIndex -= overshoot;
					if (this.klineState.startIndex < 0) {
						this.klineState.startIndex = 0;
					}
				}
				cursorIndex = this.klineState.endIndex;
				this.klineState.refresh();
				this.parentView.scheduleRedraw();
			}
		}
	}

	/**
	 * Button variant: sends message 87 before zooming; performZoomIn zooms without it.
	 */
	public final void zoomInStep() {
		ToastUtil.send(87);
		zoomIn();
	}

	public final void zoomOutStep() {
		ToastUtil.send(87);
		zoomOut();
	}

	/**
	 * Returns true only when the crosshair was showing and has now been hidden.
	 */
	public final boolean hideCrosshair() {
		boolean hidden = false;

		if (crosshairActive) {
			crosshairActive = false;
			this.parentView.scheduleRedraw();
			hidden = true;
		}

		return hidden;
	}

	public final void performZoomIn() {
		zoomIn();
	}

	public final void performZoomOut() {
		zoomOut();
	}

	/**
	 * Called while an arrow is held; each call moves the window 2 bars.
	 */
	public final void scrollByButton() {
		if (this.isLeftArrowPressed) {
			scrollToEarlier(2);
		} else if (this.isRightArrowPressed) {
			scrollToLater(2);
		}
	}

	// 绘制十字线及下方的简要信息框
	private void drawSummaryInfo(Canvas canvas, Paint basePaint) {
		// Draws nothing unless cursorIndex lies inside the visible window.
		if (this.chartData != null && cursorIndex >= this.klineState.startIndex && cursorIndex <= this.klineState.endIndex) {
			this.textPainter.setCanvas(canvas);
			int marketFlag = TradeSession.marketFlag(this.klineState.contract.marketType);
			String[] titles = getColumnTitles(marketFlag);
			BarData[] bars = this.chartData.bars;
			ViewBounds curRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
			String[] infoVal = new String[10];
			int[] infoColor = new int[10];
			basePaint.setColor(-16777216);
			int infoHeight = ScreenMetrics.lineHeight - 4;
			// The vertical line sits on the bar's x position, 1 px left when the spacing is above
			// 3 px, and crosses both panels.
			float lineX = this.mainPanel.barX[cursorIndex - this.klineState.startIndex];
			if (this.barSpacing > 3.0F) {
				lineX -= 1.0F;
			}
			basePaint.setColor(-7);
			canvas.drawLine(lineX, this.mainPanel.plotRect.top, lineX, this.mainPanel.plotRect.bottom, basePaint);
			canvas.drawLine(lineX, this.subPanel.plotRect.top, lineX, this.subPanel.plotRect.bottom, basePaint);
			if (this.crosshairY < this.mainPanel.plotRect.top) { //防止画出主图范围
				this.crosshairY = this.mainPanel.plotRect.top;
			}
			if (this.crosshairY > this.mainPanel.plotRect.bottom) {
				this.crosshairY = this.mainPanel.plotRect.bottom;
			}

			// 当前十字所在点所占主图比例
			priceScale = (this.crosshairY - this.mainPanel.plotRect.top) / this.mainPanel.plotRect.height();

			// The horizontal line reaches 18 px past the plot into the right strip.
			canvas.drawLine(this.mainPanel.plotRect.left - 1.0F, this.crosshairY, this.mainPanel.plotRect.right + 18.0F, this.crosshairY, basePaint);

			// The box is drawn only for loaded bars; window slots past count (extraCount) get the
			// crosshair lines alone.
			if (cursorIndex < this.chartData.count) {
				boolean boxOnRight;
				// The box goes on the side away from the crosshair line and is 1.7 times the
				// axis-column width wide; for example, plot left 100 gives a 170 px box.
				if (lineX > this.fullRect.width() / 2.0F) {
					curRect.left = 1.0F;
					curRect.right = this.mainPanel.plotRect.left * 17.0F / 10.0F;
					boxOnRight = false;
				} else {
					curRect.right = this.fullRect.right - 1.0F;
					curRect.left = curRect.right - this.mainPanel.plotRect.left * 17.0F / 10.0F;
					boxOnRight = true;
				}
				curRect.top = this.topRect.top + 1.0F;
				// Eight rows, each a text line minus 4 px tall.
				curRect.bottom = curRect.top + infoHeight * 8;
				int time = bars[cursorIndex].time;
				KlineTime dayTime = new KlineTime();
				KlineTime barTime = new KlineTime();
				barTime.setPacked(time);
				// Bars at the four day-level period codes show a date from KlineTime.format; other
				// bars show the full date-time text.
				if (this.chartData.periodCode != 35082 && this.chartData.periodCode != 35083 && this.chartData.periodCode != 35092
						&& this.chartData.periodCode != 35084) {
					infoVal[0] = StringUtil.formatDateTime(StringUtil.toDateText(barTime.getDateValue()));
				} else {
					dayTime.year = barTime.year;
					dayTime.month = barTime.month;
					dayTime.day = barTime.day;
					infoVal[0] = dayTime.format(true);
				}
				byte decimals = this.klineState.currentContract.info.decimals;
				infoVal[1] = StringUtil.formatDecimal((float) bars[cursorIndex].close, decimals);
				// Change is close minus the previous close, for example 103 - 100 = 3; the first
				// bar uses its own open.
				if (cursorIndex > 0) {
					infoVal[2] = StringUtil.formatDecimal((float) (bars[cursorIndex].close - bars[cursorIndex - 1].close), decimals);
				} else {
					infoVal[2] = StringUtil.formatDecimal((float) (bars[cursorIndex].close - bars[cursorIndex].open), decimals);
				}
				infoVal[3] = StringUtil.formatDecimal((float) bars[cursorIndex].open, decimals);
				infoVal[4] = StringUtil.formatDecimal((float) bars[cursorIndex].low, decimals);
				infoVal[5] = StringUtil.formatDecimal((float) bars[cursorIndex].high, decimals);
				if (marketFlag == 1) {
					infoVal[6] = String.valueOf((long) bars[cursorIndex].volume);
				} else {
					SecurityInfo contract = this.klineState.contract;
					if (contract != null) {
						infoVal[6] = StringUtil.formatVolume(bars[cursorIndex].volume, 0, true, contract.unit);
					}
				}
				if (marketFlag == 1) {
					infoVal[7] = String.valueOf(bars[cursorIndex].position);
				} else {
					infoVal[7] = StringUtil.formatVolume(bars[cursorIndex].position, decimals, true, 1);
				}
				infoColor[0] = -3872769;
				float basePrice;
				if (cursorIndex > 0) {
					basePrice = (float) bars[cursorIndex - 1].close;
				} else {
					basePrice = (float) bars[cursorIndex].open;
				}
				// The change uses the close's color, and all prices are colored against the same
				// base price.
				infoColor[1] = compareColor((float) bars[cursorIndex].close, basePrice);
				infoColor[2] = infoColor[1];
				infoColor[3] = compareColor((float) bars[cursorIndex].open, basePrice);
				infoColor[4] = compareColor((float) bars[cursorIndex].low, basePrice);
				infoColor[5] = compareColor((float) bars[cursorIndex].high, basePrice);
				infoColor[6] = -256;
				infoColor[7] = marketFlag == 1 ? -256 : -16588044;
				infoColor[8] = -256;
				infoColor[9] = -256;
				// When the box is on the right, the price bubble goes on the left, and the other
				// way round.
				drawLabelBubble(canvas, basePaint, formatPriceAt(this.chartData.maxPrice, this.chartData.minPrice, decimals), this.crosshairY, boxOnRight);
				basePaint.setColor(-7);
				basePaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(curRect.left, curRect.top, curRect.right, curRect.bottom, basePaint);
				basePaint.setStyle(Paint.Style.FILL);
				basePaint.setColor(-12501184);
				canvas.drawRect(1.0F + curRect.left, 1.0F + curRect.top, curRect.right, curRect.bottom, basePaint);
				this.infoRect = new ViewBounds(curRect.left, curRect.top, curRect.left + curRect.width(), curRect.top + curRect.height());
				int i = 0;
				// Row 0 holds only the time; rows 1 to 7 hold a title and a value on the same row.
				while (i < 8) {
					if (i != 0) {
						curRect.bottom = curRect.top + infoHeight;
						basePaint.setColor(-7);
						this.textPainter.drawLabel(titles[i], curRect, 17, basePaint);
					}
					curRect.bottom = curRect.top + infoHeight;
					basePaint.setColor(infoColor[i]);
					this.textPainter.drawText(infoVal[i], curRect, 20, basePaint);
					i++;
					curRect.top += (float) infoHeight;
				}
			}
		}
	}

	/**
	 * Draws the date axis, the indicator name, the sub-panel axis labels and the selected
	 * indicator. Each series is computed the first time it is missing and then drawn over the
	 * visible window.
	 */
	private void drawIndicatorChart(Canvas canvas, Paint paint) {
		int[] indicatorColors = { -7, -256, -65281, -16711936, -16776961 };

		if (this.chartData.count > 0) {
			int first = this.klineState.startIndex;
			int last = this.klineState.endIndex;

			// The window can reach into extraCount slots, so the last date comes from the last
			// loaded bar.
			if (last >= this.chartData.count) {
				last = this.chartData.count - 1;
			}

			if ((first >= 0) && (first < this.chartData.count) && (last >= 0)
					&& (last < this.chartData.count)) {
				ViewBounds labelRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
				labelRect.left = (1.0F + this.subPanel.plotRect.left);
				labelRect.right = (this.subPanel.plotRect.right - 1.0F);
				labelRect.bottom = this.bottomRect.bottom;
				labelRect.top = (labelRect.bottom - this.labelRowHeight - (int) ((float) this.labelRowHeight * 0.382D) + 2.0F);

				KlineTime barTime = new KlineTime();
				barTime.setPacked(this.chartData.bars[first].time);
				String startText = formatBarTime(barTime, this.chartData.periodCode);

				barTime.setPacked(this.chartData.bars[last].time);
				String endText = formatBarTime(barTime, this.chartData.periodCode);

				paint.setColor(-8355712);
				this.textPainter.setCanvas(canvas);
				// Both dates go into the same date-row rectangle with different alignment flags.
				this.textPainter.drawText(startText, labelRect, 17, paint);
				this.textPainter.drawText(endText, labelRect, 20, paint);
				paint.setAntiAlias(true);
				labelRect.left = 1.0F;

				// 绘制指标名称
				String[] indicatorNames = TradeConfig.getSessionState().normSettings.names;

				// Missing names cause the chart options to be rebuilt and the settings reloaded
				// before the name is drawn.
				if (indicatorNames == null) {
					Log.e("fool", "===重新初始化指标====");
					JMarketView.instance.indicatorPanel.initChartOptions();
					TradeConfig.getSessionState().normSettings.load();
					indicatorNames = TradeConfig.getSessionState().normSettings.names;
				}

				int indicator = QuoteConfig.indicator;
				int[] types = chartTypes;
				int position = 0;
				// Linear search for the indicator's position in chartTypes; an id that is not
				// found uses position 0.
				while (true) {
					if (position >= types.length) {
						position = 0;
						break;
					}
					if (types[position] == indicator) {
						break;
					}
					position++;
				}
				this.textPainter.drawText(indicatorNames[position], labelRect, 17, paint);
				paint.setAntiAlias(false);
			}
		}
		if (this.chartData == null) {
			this.chartData = this.klineState.getChartData();
		}
		double valueStep = (this.chartData.subMaxValue - this.chartData.subMinValue)
				/ this.subPanel.rowCount;
		byte decimals = this.klineState.currentContract.info.decimals;

		// Axis labels are drawn for every id except 470; 470 is not in chartTypes.
		if (QuoteConfig.indicator != 470) {
			this.drawAxisLabels(canvas, paint, valueStep, decimals,
					26, false);
		}

		// K线起始索引
		int start = this.klineState.startIndex;
		//K线结束索引
		int end = this.klineState.endIndex + 1;

		paint.setColor(-8618884);

		IndicatorCalculator calculator = new IndicatorCalculator(this.chartData);
		SecurityInfo contract = this.klineState.contract;
		if (contract != null) {
			int marketFlag = TradeSession.marketFlag(contract.marketType);
			switch (QuoteConfig.indicator) {
			case 440:
				// Volume values are computed on demand when holdValues[0] is missing for market
				// flag 1.
				if ((this.chartData.holdValues[0] == null) && (marketFlag == 1))
				{
					calculator.calcVolume();
				}

				KlineDrawer.drawVolumeBars(canvas, paint, start, end, this.chartData, this.barSpacing, this.barWidth, this.barHalfWidth, this.subPanel);
				for (int i = 0; i < this.chartData.volumeMaCount; i++)
				{
					// Volume MAs and the hold line are scaled from 0 up to subMaxValue, not from
					// subMinValue.
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.volumeMa[i], this.chartData.subMaxValue, 0.0D, start, end, IndicatorParams.lineStyles[i], 1);
				}
				if (marketFlag == 1) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, -65281, this.chartData.holdValues[0], this.chartData.subMaxValue, 0.0D, start, end, IndicatorParams.lineStyles[0], 1);
				}

				break;

			case 441:
				if (this.chartData.macd[0] == null) {
					calculator.calcMacd();
				}

				// MACD draws its first two series as lines and the third as a histogram.
				for (int i = 0; i < 3; i++) {
					if (i <= 1) {
						KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.macd[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, IndicatorParams.lineStyles[i], 1);
					} else {
						KlineDrawer.drawHistogram(canvas, paint, this.subPanel, indicatorColors[2], this.chartData.macd[2], this.chartData.subMaxValue, this.chartData.subMinValue, start, end);
					}
				}

				break;

			case 442:
				if (this.chartData.kdj[0] == null) {
					calculator.calcKdj();
				}

				for (int i = 0; i < 3; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.kdj[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 443:
				if (this.chartData.dma[0] == null) {
					calculator.calcDma();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.dma[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 444:
				if (this.chartData.rsi[0] == null) {
					calculator.calcRsi();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.rsi[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 445:
				if (this.chartData.asi[0] == null) {
					calculator.calcAsi();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.asi[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}
				break;

			case 446:
				if (this.chartData.bias[0] == null) {
					calculator.calcBias();
				}
				for (int i = 0; i < 3; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.bias[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}
				break;

			case 447:
				if (this.chartData.boll[0] == null) {
					calculator.calcBoll();
				}

				for (int i = 0; i < 3; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.boll[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 448:
				if (this.chartData.brar[0] == null) {
					calculator.calcBrar();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.brar[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 449:
				if (this.chartData.cci[0] == null) {
					calculator.calcCci();
				}

				KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[0], this.chartData.cci[0], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				break;

			case 450:
				if (this.chartData.cr[0] == null) {
					calculator.calcCr();
				}
				for (int i = 0; i < 5; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.cr[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 451:
				if (this.chartData.dmi[0] == null) {
					calculator.calcDmi();
				}
				for (int i = 0; i < 4; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.dmi[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 452:
				if (this.chartData.emv[0] == null) {
					calculator.calcEmv();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.emv[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 453:
				if (this.chartData.mtm[0] == null) {
					calculator.calcMtm();
				}
				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.mtm[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 454:
				if (this.chartData.obv[0] == null) {
					calculator.calcObv();
				}
				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.obv[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 455:
				if (this.chartData.psy[0] == null) {
					calculator.calcPsy();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.psy[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}
				break;

			case 456:
				if (this.chartData.roc[0] == null) {
					calculator.calcRoc();
				}

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.roc[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 457: {
				if (this.chartData.sar[0] == null) {
					calculator.calcSar();
				}
				int[] sarColors = { -65536, -16711936 };

				// SAR uses the wider of the indicator range and the price range, so its bars and
				// dots share one vertical scale.
				double max = Math.max(this.chartData.subMaxValue, this.chartData.maxPrice);
				double min = Math.min(this.chartData.subMinValue, this.chartData.minPrice);

				KlineDrawer.drawSarBars(canvas, paint, this.subPanel, start, end, max, min, this.barSpacing, this.barWidth, this.barHalfWidth, this.chartData);

				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawSarDots(canvas, paint, this.subPanel, sarColors[i], this.chartData.sar[i], max, min, start, end, this.barSpacing);
				}

				break;
			}

			case 458:
				if (this.chartData.trix[0] == null) {
					calculator.calcTrix();
				}
				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.trix[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;

			case 459:
				if (this.chartData.vr[0] == null) {
					calculator.calcVr();
				}
				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.vr[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}
				break;

			case 460:
				if (this.chartData.wr[0] == null) {
					calculator.calcWr();
				}
				for (int i = 0; i < 2; i++) {
					KlineDrawer.drawLine(canvas, paint, this.subPanel, indicatorColors[i], this.chartData.wr[i], this.chartData.subMaxValue, this.chartData.subMinValue, start, end, 0, 1);
				}

				break;
			default:
				break;
			}
		}
	}

	// 绘制十字线及左侧的详细信息框
	private void drawDetailInfo(Canvas canvas, Paint basePaint) {
		if (this.chartData != null && cursorIndex >= this.klineState.startIndex && cursorIndex <= this.klineState.endIndex) {
			this.textPainter.setCanvas(canvas);
			int marketFlag = TradeSession.marketFlag(this.klineState.contract.marketType);
			String[] titles = getColumnTitles(marketFlag);
			BarData[] bars = this.chartData.bars;
			ViewBounds curRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
			String[] infoVal = new String[11];
			int[] infoColor = new int[11];
			basePaint.setColor(-16777216);
			int infoHeight = ScreenMetrics.lineHeight - 4;
			float lineX = this.mainPanel.barX[cursorIndex - this.klineState.startIndex];
			if (this.barSpacing > 3.0F) {
				lineX -= 1.0F;
			}
			basePaint.setColor(-7);
			canvas.drawLine(lineX, this.mainPanel.plotRect.top, lineX, this.mainPanel.plotRect.bottom, basePaint);
			canvas.drawLine(lineX, this.subPanel.plotRect.top, lineX, this.subPanel.plotRect.bottom, basePaint);
			if (this.crosshairY < this.mainPanel.plotRect.top) { //防止画出主图范围
				this.crosshairY = this.mainPanel.plotRect.top;
			}
			if (this.crosshairY > this.mainPanel.plotRect.bottom) {
				this.crosshairY = this.mainPanel.plotRect.bottom;
			}

			// 当前十字所在点所占主图比例
			priceScale = (this.crosshairY - this.mainPanel.plotRect.top) / this.mainPanel.plotRect.height();

			canvas.drawLine(this.mainPanel.plotRect.left - 1.0F, this.crosshairY, 18.0F + this.mainPanel.plotRect.right, this.crosshairY, basePaint);

			if (cursorIndex < this.chartData.count) {
				// The detail box fills the left axis column and is 16 rows tall.
				curRect.left = 1.0F;
				curRect.right = this.mainPanel.plotRect.left - 1.0F;
				curRect.top = this.topRect.top + 1.0F;
				curRect.bottom = curRect.top + infoHeight * 16;
				int time = bars[cursorIndex].time;
				KlineTime dayTime = new KlineTime();
				KlineTime barTime = new KlineTime();
				barTime.setPacked(time);
				// The date text is split into a date row and a time row; day-level bars show the
				// year, then KlineTime.format(false).
				if (this.chartData.periodCode != 35082 && this.chartData.periodCode != 35083 && this.chartData.periodCode != 35092
						&& this.chartData.periodCode != 35084) {
					String dateText = StringUtil.toDateText(barTime.getDateValue());
					infoVal[0] = StringUtil.datePart(dateText);
					infoVal[1] = StringUtil.timePart(dateText);
				} else {
					dayTime.year = barTime.year;
					dayTime.month = barTime.month;
					dayTime.day = barTime.day;
					infoVal[0] = new StringBuffer().append(KlineTime.pad(dayTime.year, 4)).toString();
					infoVal[1] = dayTime.format(false);
				}
				byte decimals = this.klineState.currentContract.info.decimals;
				infoVal[2] = StringUtil.formatDecimal((float) bars[cursorIndex].close, decimals);
				if (cursorIndex > 0) {
					infoVal[3] = StringUtil.formatDecimal((float) (bars[cursorIndex].close - bars[cursorIndex - 1].close), decimals);
				} else {
					infoVal[3] = StringUtil.formatDecimal((float) (bars[cursorIndex].close - bars[cursorIndex].open), decimals);
				}
				infoVal[4] = StringUtil.formatDecimal((float) bars[cursorIndex].open, decimals);
				infoVal[5] = StringUtil.formatDecimal((float) bars[cursorIndex].low, decimals);
				infoVal[6] = StringUtil.formatDecimal((float) bars[cursorIndex].high, decimals);
				if (marketFlag == 1) {
					infoVal[7] = String.valueOf((long) bars[cursorIndex].volume);
				} else {
					infoVal[7] = StringUtil.formatVolume(bars[cursorIndex].volume, 0, true, this.klineState.contract.unit);
				}
				if (marketFlag == 1) {
					infoVal[8] = String.valueOf(bars[cursorIndex].position);
				} else {
					infoVal[8] = StringUtil.formatVolume(bars[cursorIndex].position, decimals, true, 1);
				}
				infoColor[0] = -3872769;
				infoColor[1] = -3872769;
				float basePrice;
				if (cursorIndex > 0) {
					basePrice = (float) bars[cursorIndex - 1].close;
				} else {
					basePrice = (float) bars[cursorIndex].open;
				}
				infoColor[2] = compareColor((float) bars[cursorIndex].close, basePrice);
				infoColor[3] = infoColor[2];
				infoColor[4] = compareColor((float) bars[cursorIndex].open, basePrice);
				infoColor[5] = compareColor((float) bars[cursorIndex].low, basePrice);
				infoColor[6] = compareColor((float) bars[cursorIndex].high, basePrice);
				infoColor[7] = -256;
				infoColor[8] = marketFlag == 1 ? -256 : -16588044;
				infoColor[9] = -256;
				infoColor[10] = -256;

				drawLabelBubble(canvas, basePaint, formatPriceAt(this.chartData.maxPrice, this.chartData.minPrice, decimals), this.crosshairY, false);

				basePaint.setColor(-7);
				basePaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(curRect.left, curRect.top, curRect.right, curRect.bottom, basePaint);
				basePaint.setStyle(Paint.Style.FILL);
				basePaint.setColor(-12501184);
				canvas.drawRect(1.0F + curRect.left, 1.0F + curRect.top, curRect.right, curRect.bottom, basePaint);

				this.infoRect = new ViewBounds(curRect.left, curRect.top, curRect.left + curRect.width(), curRect.top + curRect.height());

				// Rows 0 and 1 hold date and time; each later value takes two rows, with its title
				// (titles[i - 1]) above it, for 2 + 7 * 2 = 16 rows.
				int i = 0;
				while (i < 9) {
					if (i > 1) {
						curRect.bottom = curRect.top + infoHeight;
						basePaint.setColor(-7);
						this.textPainter.drawLabel(titles[i - 1], curRect, 17, basePaint);
						curRect.top += (float) infoHeight;
					}
					curRect.bottom = curRect.top + infoHeight;
					basePaint.setColor(infoColor[i]);
					this.textPainter.drawText(infoVal[i], curRect, 20, basePaint);
					i++;
					curRect.top += (float) infoHeight;
				}
			}
		}
	}

	/**
	 * Index i in getMenuIcons, getMenuIds and getMenuTitles describes the same menu entry, so all
	 * three must keep the same order and length 8.
	 */
	public static int[] getMenuIcons() {
		int[] menuIcons = new int[8];

		menuIcons[0] = R.drawable.icon_menu_refresh;
		menuIcons[1] = R.drawable.icon_menu_search;
		menuIcons[2] = R.drawable.icon_menu_add_sel;
		menuIcons[3] = R.drawable.icon_menu_price;
		menuIcons[4] = R.drawable.icon_menu_klinesetup;
		menuIcons[5] = R.drawable.icon_menu_f10;
		menuIcons[6] = R.drawable.icon_menu_warning;
		menuIcons[7] = R.drawable.icon_menu_rise;

		return menuIcons;
	}

	public static int[] getMenuIds() {
		int[] menuIds = new int[8];

		menuIds[0] = 408;
		menuIds[1] = 500;
		menuIds[2] = 401;
		menuIds[3] = 36608;
		menuIds[4] = 405;
		menuIds[5] = 480;
		menuIds[6] = 481;
		menuIds[7] = 403;

		return menuIds;
	}

	public static String[] getMenuTitles() {
		String[] labels = new String[8];

		labels[0] = "刷新行情";
		labels[1] = "商品搜索";
		labels[2] = "添加自选";
		labels[3] = "成交明细";
		labels[4] = "K线参数";
		labels[5] = "F10";
		labels[6] = "预警";
		labels[7] = "K线周期";

		return labels;
	}

	private void zoomIn() {
		// Clearing fetching sends layoutPanel down its visibleCount path.
		this.klineState.fetching = false;

		int start = this.klineState.startIndex;
		int end = this.klineState.endIndex;
		int count = this.klineState.visibleCount;

		if (this.zoomLevel == 0.0F) {
			this.zoomLevel = count;
		}
		// The bar count shrinks by 0.618; for example 80 becomes 49.44, shown as 49. A result
		// below 16 leaves zoomLevel unchanged and stops.
		float zoomed = this.zoomLevel * 618.0F / 1000.0F;
		if (zoomed >= 16.0F) {
			this.zoomLevel = zoomed;
		}
		count = (int)zoomed;

		// Zooming also stops once the spacing has reached maxSpacing.
		if ((count < 16) || (this.barSpacing >= this.maxSpacing)) {
			return;
		}

		this.klineState.visibleCount = count;
		// Away from the latest bar, the window keeps its start. At the latest bar, it keeps its
		// end and starts at dataCount - count.
		if (end != this.klineState.dataCount - 1) {
			this.klineState.startIndex = start;
			this.klineState.endIndex = (this.klineState.startIndex + count - 1);
		} else {
			this.klineState.startIndex = (this.klineState.dataCount - count);
			if (this.klineState.startIndex < 0) {
				this.klineState.startIndex = 0;
			}
			this.klineState.endIndex = (this.klineState.startIndex + count - 1);
			if (this.klineState.endIndex >= this.klineState.dataCount) {
				this.klineState.endIndex = (this.klineState.dataCount - 1);
			}
			if (this.klineState.endIndex >= this.klineState.extraCount + count) {
				this.klineState.endIndex = (this.klineState.dataCount + this.klineState.extraCount - 1);
				this.klineState.startIndex = (this.klineState.endIndex - (count - 1));
				if (this.klineState.startIndex < 0) {
					this.klineState.startIndex = 0;
				}
			}

		}

		// updateLayout recomputes the spacing from the new visibleCount before the ranges are
		// refreshed.
		updateLayout();

		this.klineState.refresh();

		if (QuoteConfig.indicator == 440)
		{
			new IndicatorCalculator(this.chartData).calcVolume();
		}

		this.parentView.scheduleRedraw();
	}

	private void zoomOut() {
		this.klineState.fetching = false;

		int start = this.klineState.startIndex;
		int end = this.klineState.endIndex;
		int count = this.klineState.visibleCount;

		// Normal zooming applies while the count is below barCountLimit.
		if (count < this.barCountLimit) { //普通缩放模式
			// Zooming out stops when every loaded bar is already shown (dataCount equals
			// fullCount) and the spacing is below 8 px.
			if ((this.klineState.dataCount == this.klineState.fullCount) && (this.barSpacing < 8.0F)) {
				return;
			}

			count = scaleWidth(count);

			this.klineState.visibleCount = count;
			if (end != this.klineState.dataCount - 1) {
				this.klineState.startIndex = start;
				this.klineState.endIndex = (this.klineState.startIndex + count - 1);
				// If the end would pass the loaded data, the window is pinned to the data end,
				// including extraCount.
				if (this.klineState.endIndex > this.klineState.dataCount - 1) {
					this.klineState.endIndex = (this.klineState.dataCount + this.klineState.extraCount - 1);
					this.klineState.startIndex = (this.klineState.endIndex - (count - 1));

					if (this.klineState.startIndex < 0) {
						this.klineState.startIndex = 0;
					}
				}
			} else {
				this.klineState.startIndex = (this.klineState.dataCount - count);
				if (this.klineState.startIndex < 0) {
					this.klineState.startIndex = 0;
				}
				this.klineState.endIndex = (this.klineState.startIndex + count - 1);
				if (this.klineState.endIndex >= this.klineState.dataCount) {
					this.klineState.endIndex = (this.klineState.dataCount - 1);
				}
				if (this.klineState.endIndex >= this.klineState.extraCount + count) {
					this.klineState.endIndex = (this.klineState.dataCount + this.klineState.extraCount - 1);
					this.klineState.startIndex = (this.klineState.endIndex - (count - 1));
					if (this.klineState.startIndex < 0) {
						this.klineState.startIndex = 0;
					}
				}
			}

			updateLayout();

			// When more bars are shown than loaded, older bars before bars[0].time are requested
			// to fill the gap. Minute periods pass 1, the multi-day period passes 0, and other
			// periods send periodCode; message 87 is shown if sending fails.
			if (this.klineState.dataCount < this.klineState.visibleCount) { //数据不足
				ToastUtil.send(86);
				if (this.chartData.bars == null) {
					return;
				}

				if (QuoteConfig.period == 7) { //120分
					if (!this.marketData.sendFlaggedRequest(1,
							120,
							2,
							this.chartData.bars[0].time,
							this.klineState.visibleCount - this.klineState.dataCount,
							0))
						ToastUtil.send(87);
				} else if (QuoteConfig.period == 8) { //240分
					if (!this.marketData.sendFlaggedRequest(1,
							240,
							2,
							this.chartData.bars[0].time,
							this.klineState.visibleCount - this.klineState.dataCount,
							0))
						ToastUtil.send(87);
				} else if (QuoteConfig.period == 9) { //多分钟
					if (!this.marketData.sendFlaggedRequest(1,
							JQuoteKlineNorm.customPeriod,
							2,
							this.chartData.bars[0].time,
							this.klineState.visibleCount - this.klineState.dataCount,
							0))
						ToastUtil.send(87);
				} else if (QuoteConfig.period == 12) { //多日
					if (!this.marketData.sendFlaggedRequest(0,
							JQuoteKlineNorm.customPeriod,
							2,
							this.chartData.bars[0].time,
							this.klineState.visibleCount - this.klineState.dataCount,
							0))
						ToastUtil.send(87);
				} else {
					if (!this.marketData.sendTimedRequest(this.chartData.periodCode,
							2,
							this.chartData.bars[0].time,
							this.klineState.visibleCount - this.klineState.dataCount,
							0))
						ToastUtil.send(87);
				}
			}

		}
		else if (this.klineState.visibleCount <= this.klineState.dataCount + 2)
		{
			// Fill mode: bars are packed at 1 px before the count grows again.
			this.barSpacing = 1F; //铺满

			count = scaleWidth(this.klineState.visibleCount);

			this.klineState.visibleCount = count;
			// If enough bars are loaded, the window is adjusted and the method returns without
			// requesting data.
			if (this.klineState.dataCount >= count) {
				if (end != this.klineState.dataCount - 1) {
					this.klineState.startIndex = start;
					this.klineState.endIndex = (this.klineState.startIndex + count - 1);
					if (this.klineState.endIndex - this.klineState.startIndex >= this.klineState.dataCount - 1) {
						this.klineState.endIndex = (this.klineState.dataCount + this.klineState.extraCount - 1);
						this.klineState.startIndex = (this.klineState.endIndex - (count - 1));
						if (this.klineState.startIndex < 0) {
							this.klineState.startIndex = 0;
						}
					}
				} else {
					this.klineState.setVisibleCount(count, false);
				}

				updateLayout();
				this.klineState.refresh();
				this.parentView.scheduleRedraw();
				return;
			}

			// requestCount is the number of extra bars to request.
			int requestCount = count - this.klineState.dataCount;

			// Past maxBarCount this count becomes negative, which is below minBarCount, so zooming
			// out always stops here once count exceeds maxBarCount.
			if (count > this.maxBarCount) {
				requestCount = this.maxBarCount - count;
				if (requestCount < this.minBarCount) {
					return;
				}
			}

			// No request is sent while the activity reports it is busy.
			if (JMarketView.instance.isBusy()) {
				return;
			}

			updateLayout();

			ToastUtil.send(86);

			if (QuoteConfig.period == 7) {
				if (!this.marketData.sendFlaggedRequest(1,
						120,
						2,
						this.chartData.bars[0].time,
						requestCount,
						0))
					ToastUtil.send(87);
			} else if (QuoteConfig.period == 8) {
				if (!this.marketData.sendFlaggedRequest(1,
						240,
						2,
						this.chartData.bars[0].time,
						requestCount,
						0))
					ToastUtil.send(87);
			} else if (QuoteConfig.period == 9) {
				if (!this.marketData.sendFlaggedRequest(1,
						JQuoteKlineNorm.customPeriod,
						2,
						this.chartData.bars[0].time,
						requestCount,
						0))
					ToastUtil.send(87);
			} else if (QuoteConfig.period == 12) {
				if (!this.marketData.sendFlaggedRequest(0,
						JQuoteKlineNorm.customPeriod,
						2,
						this.chartData.bars[0].time,
						requestCount,
						0))
					ToastUtil.send(87);
			} else {
				if (!this.marketData.sendTimedRequest(this.chartData.periodCode,
						2,
						this.chartData.bars[0].time,
						requestCount,
						0))
					ToastUtil.send(87);
			}
		}
		else
		{
			// Once visibleCount is more than two bars beyond the loaded data, zooming out does
			// nothing.
			return;
		}

		// Reached after a normal zoom or a data request: the ranges are refreshed and the volume
		// MAs recomputed.
		this.klineState.refresh();

		if (QuoteConfig.indicator == 440)
		{
			new IndicatorCalculator(this.chartData).calcVolume();
		}

		this.parentView.scheduleRedraw();
	}

	private boolean isInMainPanel(float x, float y)
	{
		// Strict comparisons, so a point exactly on a plot edge counts as outside; the other hit
		// tests work the same way.
		return (x > this.mainPanel.plotRect.left) && (x < this.mainPanel.plotRect.right) && (y > this.mainPanel.plotRect.top) && (y < this.mainPanel.plotRect.bottom);
	}

	private boolean isInSubPanel(float x, float y)
	{
		return (x > this.subPanel.plotRect.left) && (x < this.subPanel.plotRect.right) && (y > this.subPanel.plotRect.top) && (y < this.subPanel.plotRect.bottom);
	}

	private boolean isInIndexButton(float x, float y)
	{
		return (x > this.mainPanel.indexButtonRect.left) && (x < this.mainPanel.indexButtonRect.right) && (y > this.mainPanel.indexButtonRect.top) && (y < this.mainPanel.indexButtonRect.bottom);
	}

	private boolean isInZoomUpButton(float x, float y)
	{
		// Returns false while the crosshair is shown, so the zoom button cannot be pressed then.
		boolean inside = (x > this.mainPanel.zoomInRect.left) && (x < this.mainPanel.zoomInRect.right) && (y > this.mainPanel.zoomInRect.top) && (y < this.mainPanel.zoomInRect.bottom);
		if ((inside) && (!(crosshairActive)))
		{
			return true;
		}
		return false;
	}

	private boolean isInZoomDownButton(float x, float y)
	{
		boolean inside = (x > this.mainPanel.zoomOutRect.left) && (x < this.mainPanel.zoomOutRect.right) && (y > this.mainPanel.zoomOutRect.top) && (y < this.mainPanel.zoomOutRect.bottom);
		if ((inside) && (!(crosshairActive)))
		{
			return true;
		}
		return false;
	}
}
