/*
 * Draws the parts of a K-line chart onto a Canvas through static methods that share one coordinate
 * scheme. Each method clips the bar range with lastIndex to the panel's x slots and the data
 * length. It maps each value to y with yOf and places bar i at barX[i - start]. The caller's Paint
 * is used directly: methods that change style or antialiasing put them back, but the last colour
 * set stays on the Paint. indexAt goes the other way, turning a touch x into a window offset.
 */
package com.quote.core;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.app.quote.protocol.BarData;
import com.app.quote.protocol.ChartData;
import com.app.quote.protocol.ChartPanel;

/**
 * Static drawing of K-line panels. Bars start..end-1 are drawn at panel.barX[i - start]; values
 * map linearly from [min, max] onto the panel's plot rectangle. ChartData.NO_VALUE and NaN
 * entries are skipped and break a line.
 */
public final class KlineDrawer {
	/**
	 * ARGB colours. Rising bars and non-negative histogram values use UP_COLOR, falling bars
	 * DOWN_COLOR and unchanged bars FLAT_COLOR.
	 */
	private static final int UP_COLOR = 0xFFFF0000;
	private static final int DOWN_COLOR = 0xFF00FFFF;
	private static final int FLAT_COLOR = 0xFFFFFFF9;

	private KlineDrawer() {
	}

	private static boolean isValue(double v) {
		// A value is drawable only if it is finite and not ChartData.NO_VALUE.
		return !Double.isNaN(v) && !Double.isInfinite(v) && v != ChartData.NO_VALUE;
	}

	/** y of value inside the plot, clamped to its edges. */
	private static float yOf(ChartPanel panel, double value, double max, double min) {
		float top = panel.plotRect.top;
		float bottom = panel.plotRect.bottom;
		// A flat or inverted range would divide by zero or flip the scale, so every value is put
		// on the middle line.
		if (max <= min) {
			return (top + bottom) / 2.0F;
		}
		// Linear map with y growing downward, so min lands on bottom and max on top. Example: top
		// 0, bottom 100, min 10, max 20 and value 15 give 100 - 5*100/10 = 50.
		float y = (float) (bottom - (value - min) * (bottom - top) / (max - min));
		// Values outside the range are pinned to the edge rather than drawn outside the plot.
		if (y < top) {
			y = top;
		}
		if (y > bottom) {
			y = bottom;
		}
		return y;
	}

	/** End (exclusive) of the bars from start that have both an x position and data. */
	private static int lastIndex(ChartPanel panel, int start, int end, int length) {
		// The range ends at the first of the requested end, the data length and start plus the
		// number of x slots.
		int last = Math.min(end, length);
		if (panel.barX != null) {
			// A positive barCount limits the slots to the bars laid out now, as barX may be
			// longer. Example: start 100, end 200, 300 data, barX of 80 and barCount 60 give
			// min(200, 300, 160) = 160.
			int slots = panel.barCount > 0 ? Math.min(panel.barX.length, panel.barCount) : panel.barX.length;
			last = Math.min(last, start + slots);
		} else {
			// Without positions the range is made empty.
			last = start;
		}
		return last;
	}

	/**
	 * Candles in the main panel, scaled by data.maxPrice/minPrice: a rising bar (close above
	 * open) is a hollow red body, a falling one a filled cyan body, an unchanged one a line.
	 * halfWidth is half the body width; at 1 px spacing only the high-low stroke is drawn.
	 */
	public static void drawCandles(Canvas canvas, Paint paint, int start, int end, ChartData data, float spacing,
			float width, float halfWidth, ChartPanel panel) {
		// A start below 0 would index barX negatively, so nothing is drawn.
		if (data == null || data.bars == null || panel.barX == null || start < 0) {
			return;
		}
		// data.count limits the range to the filled bars even when the array is larger.
		int last = lastIndex(panel, start, end, Math.min(data.count, data.bars.length));
		Paint.Style style = paint.getStyle();
		boolean aa = paint.isAntiAlias();
		// Bodies and wicks are drawn without antialiasing; both it and the style are put back at
		// the end.
		paint.setAntiAlias(false);
		double max = data.maxPrice;
		double min = data.minPrice;
		for (int i = start; i < last; i++) {
			BarData bar = data.bars[i];
			if (bar == null) {
				continue;
			}
			// barX is indexed relative to start, so slot 0 belongs to bar start.
			float x = panel.barX[i - start];
			float yHigh = yOf(panel, bar.high, max, min);
			float yLow = yOf(panel, bar.low, max, min);
			float yOpen = yOf(panel, bar.open, max, min);
			float yClose = yOf(panel, bar.close, max, min);
			// The colour depends only on close versus open of the same bar.
			int color = bar.close > bar.open ? UP_COLOR : (bar.close < bar.open ? DOWN_COLOR : FLAT_COLOR);
			paint.setColor(color);
			// When bars are too close for a body, each bar is a single high-low stroke.
			if (spacing <= 1.0F || halfWidth < 1.0F) {
				canvas.drawLine(x, yHigh, x, yLow, paint);
				continue;
			}
			// Screen y grows downward, so the higher of open and close has the smaller y.
			float bodyTop = Math.min(yOpen, yClose);
			float bodyBottom = Math.max(yOpen, yClose);
			if (bar.close > bar.open) {
				// Hollow body: wicks stop at the body edges.
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine(x, yHigh, x, bodyTop, paint);
				canvas.drawLine(x, bodyBottom, x, yLow, paint);
				// In STROKE style the rectangle is only an outline, which leaves the body hollow.
				canvas.drawRect(x - halfWidth, bodyTop, x + halfWidth, bodyBottom, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				// The filled body covers the wick, so one line from high to low is enough.
				canvas.drawLine(x, yHigh, x, yLow, paint);
				// A body under one pixel tall, such as open equal to close, becomes a horizontal
				// tick so it stays visible.
				if (bodyBottom - bodyTop < 1.0F) {
					canvas.drawLine(x - halfWidth, bodyTop, x + halfWidth, bodyTop, paint);
				} else {
					// The right edge extends one pixel past x + halfWidth.
					canvas.drawRect(x - halfWidth, bodyTop, x + halfWidth + 1.0F, bodyBottom, paint);
				}
			}
		}
		paint.setStyle(style);
		paint.setAntiAlias(aa);
	}

	/**
	 * A polyline through values[start..end-1]. style 1 is dashed and 2 dotted; scale (10 to the
	 * power of the price decimals, or 1) rounds values to the price precision first.
	 */
	public static void drawLine(Canvas canvas, Paint paint, ChartPanel panel, int color, double[] values, double max,
			double min, int start, int end, int style, int scale) {
		if (values == null || panel.barX == null || start < 0) {
			return;
		}
		int last = lastIndex(panel, start, end, values.length);
		Path path = new Path();
		// open tells whether the path has a point to continue from. A missing value clears it, so
		// the next value starts a new segment instead of bridging the gap.
		boolean open = false;
		for (int i = start; i < last; i++) {
			double v = values[i];
			if (!isValue(v)) {
				open = false;
				continue;
			}
			if (scale > 1) {
				// Example: scale 100 turns 12.3456 into 1235 / 100 = 12.35.
				v = Math.round(v * scale) / (double) scale;
			}
			float x = panel.barX[i - start];
			float y = yOf(panel, v, max, min);
			if (open) {
				path.lineTo(x, y);
			} else {
				path.moveTo(x, y);
				open = true;
			}
		}
		// When no value was drawable the path is empty and nothing is stroked.
		strokePath(canvas, paint, path, color, style);
	}

	/** Strokes path antialiased in color, style 1 dashed and 2 dotted; the paint's style and antialiasing stay. */
	public static void strokePath(Canvas canvas, Paint paint, Path path, int color, int style) {
		// The caller's style and antialiasing are saved; the colour is not restored.
		Paint.Style savedStyle = paint.getStyle();
		boolean aa = paint.isAntiAlias();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		// Any other style keeps whatever path effect the paint already had, and that effect is
		// still cleared after drawing.
		if (style == 1) {
			// Intervals are on and off lengths in pixels: 6 on, 4 off for dashed, and 2 on, 3 off
			// for dotted.
			paint.setPathEffect(new DashPathEffect(new float[] { 6.0F, 4.0F }, 0.0F));
		} else if (style == 2) {
			paint.setPathEffect(new DashPathEffect(new float[] { 2.0F, 3.0F }, 0.0F));
		}
		canvas.drawPath(path, paint);
		// Clearing the effect keeps later drawing with the same paint solid.
		paint.setPathEffect(null);
		paint.setStyle(savedStyle);
		paint.setAntiAlias(aa);
	}

	/**
	 * Vertical bars from the zero line (or the bottom when 0 is below the range) to each value:
	 * red above zero, green below, as MACD columns are drawn. color is used for the zero line.
	 */
	public static void drawHistogram(Canvas canvas, Paint paint, ChartPanel panel, int color, double[] values,
			double max, double min, int start, int end) {
		if (values == null || panel.barX == null || start < 0) {
			return;
		}
		int last = lastIndex(panel, start, end, values.length);
		// Zero goes through yOf, so when 0 is outside [min, max] the baseline is pinned to the
		// nearer plot edge and the bars start there.
		float zero = yOf(panel, 0.0D, max, min);
		paint.setColor(color);
		// The baseline is drawn across the whole plot in color before the bars change the paint
		// colour.
		canvas.drawLine(panel.plotRect.left, zero, panel.plotRect.right, zero, paint);
		for (int i = start; i < last; i++) {
			double v = values[i];
			if (!isValue(v)) {
				continue;
			}
			float x = panel.barX[i - start];
			// Zero counts as up and gets UP_COLOR; negative values are green.
			paint.setColor(v >= 0 ? UP_COLOR : 0xFF00FF00);
			canvas.drawLine(x, zero, x, yOf(panel, v, max, min), paint);
		}
	}

	/**
	 * Volume bars in the sub-panel from its bottom, scaled 0..data.subMaxValue; coloured like the
	 * candle of the same bar.
	 */
	public static void drawVolumeBars(Canvas canvas, Paint paint, int start, int end, ChartData data, float spacing,
			float width, float halfWidth, ChartPanel panel) {
		if (data == null || data.bars == null || panel.barX == null || start < 0) {
			return;
		}
		int last = lastIndex(panel, start, end, Math.min(data.count, data.bars.length));
		Paint.Style style = paint.getStyle();
		// Volumes scale from 0 to subMaxValue, so every bar starts at the plot bottom.
		double max = data.subMaxValue;
		float bottom = panel.plotRect.bottom;
		for (int i = start; i < last; i++) {
			BarData bar = data.bars[i];
			// Bars with zero or negative volume are skipped, leaving a gap.
			if (bar == null || bar.volume <= 0) {
				continue;
			}
			float x = panel.barX[i - start];
			// Example: plot top 200, bottom 300, subMaxValue 1000 and volume 250 give y = 300 -
			// 250*100/1000 = 275.
			float y = yOf(panel, bar.volume, max, 0.0D);
			boolean up = bar.close > bar.open;
			paint.setColor(up ? UP_COLOR : (bar.close < bar.open ? DOWN_COLOR : FLAT_COLOR));
			if (spacing <= 1.0F || halfWidth < 1.0F) {
				canvas.drawLine(x, bottom, x, y, paint);
			} else if (up) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(x - halfWidth, y, x + halfWidth, bottom, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(x - halfWidth, y, x + halfWidth + 1.0F, bottom, paint);
			}
		}
		// Only the style is restored; the paint keeps the last bar's colour.
		paint.setStyle(style);
	}

	/**
	 * Price bars (high-low stroke with open tick left and close tick right) in the sub-panel,
	 * scaled by max/min, as the background of the SAR dots.
	 */
	public static void drawSarBars(Canvas canvas, Paint paint, ChartPanel panel, int start, int end, double max,
			double min, float spacing, float width, float halfWidth, ChartData data) {
		if (data == null || data.bars == null || panel.barX == null || start < 0) {
			return;
		}
		int last = lastIndex(panel, start, end, Math.min(data.count, data.bars.length));
		for (int i = start; i < last; i++) {
			BarData bar = data.bars[i];
			if (bar == null) {
				continue;
			}
			float x = panel.barX[i - start];
			// Coloured by close versus open, like the candles.
			paint.setColor(bar.close > bar.open ? UP_COLOR : (bar.close < bar.open ? DOWN_COLOR : FLAT_COLOR));
			canvas.drawLine(x, yOf(panel, bar.high, max, min), x, yOf(panel, bar.low, max, min), paint);
			// The ticks are left out when bars are too narrow for them; the high-low stroke is
			// always drawn.
			if (halfWidth >= 1.0F) {
				float yOpen = yOf(panel, bar.open, max, min);
				float yClose = yOf(panel, bar.close, max, min);
				// The open tick points left and the close tick right, each halfWidth long.
				canvas.drawLine(x - halfWidth, yOpen, x, yOpen, paint);
				canvas.drawLine(x, yClose, x + halfWidth, yClose, paint);
			}
		}
	}

	/** Small circles at each defined value; the radius follows the bar spacing (1.5..4 px). */
	public static void drawSarDots(Canvas canvas, Paint paint, ChartPanel panel, int color, double[] values, double max,
			double min, int start, int end, float spacing) {
		if (values == null || panel.barX == null || start < 0) {
			return;
		}
		int last = lastIndex(panel, start, end, values.length);
		// The radius is a quarter of the spacing kept within 1.5 to 4: spacing 4 gives 1.5,
		// spacing 8 gives 2, spacing 40 gives 4.
		float radius = Math.max(1.5F, Math.min(4.0F, spacing / 4.0F));
		Paint.Style style = paint.getStyle();
		boolean aa = paint.isAntiAlias();
		paint.setAntiAlias(true);
		// STROKE style makes the dots hollow circles.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		for (int i = start; i < last; i++) {
			double v = values[i];
			if (!isValue(v)) {
				continue;
			}
			canvas.drawCircle(panel.barX[i - start], yOf(panel, v, max, min), radius, paint);
		}
		paint.setStyle(style);
		paint.setAntiAlias(aa);
	}

	/**
	 * Offset (from the window start) of the bar nearest to x. barX is read up to its first
	 * non-increasing entry, since slots past the current layout may hold stale positions.
	 */
	public static int indexAt(float x, float[] barX) {
		// Missing or empty positions give offset 0.
		if (barX == null || barX.length == 0) {
			return 0;
		}
		int best = 0;
		float bestDistance = Math.abs(x - barX[0]);
		for (int i = 1; i < barX.length; i++) {
			// A slot not to the right of the previous one marks the end of the laid-out positions.
			if (barX[i] <= barX[i - 1]) {
				break;
			}
			float d = Math.abs(x - barX[i]);
			if (d < bestDistance) {
				best = i;
				bestDistance = d;
			} else if (barX[i] > x) {
				break;
			}
		}
		return best;
	}
}
