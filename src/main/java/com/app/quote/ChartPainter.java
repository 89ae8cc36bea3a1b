/*
 * Stateless helpers that turn minute-chart series into Android paths. yOf maps a value linearly
 * into the grid's plot bounds. drawCurve joins consecutive valid points into one path with gaps at
 * missing values and strokes it through KlineDrawer. drawPositions widens a flat range and reuses
 * drawCurve, and indexAt hands hit-testing to KlineDrawer.
 */
package com.app.quote;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.app.quote.protocol.ChartData;
import com.app.quote.protocol.ChartGrid;
import com.quote.core.KlineDrawer;

/**
 * Static drawing of the minute (time-share) chart: curves over the session's minute slots
 * (grid.pointX) and the open-interest line. Values map linearly from [min, max] onto the grid's
 * plot bounds and are clamped to them.
 */
public final class ChartPainter {
	private static final int POSITION_COLOR = 0xFFFF00FF;

	private ChartPainter() {
	}

	private static float yOf(ChartGrid grid, double value, double max, double min) {
		float top = grid.plotBounds.top;
		float bottom = grid.plotBounds.bottom;
		// An empty or inverted range puts every point at mid-height instead of dividing by zero.
		if (max <= min) {
			return (top + bottom) / 2.0F;
		}
		// Screen y grows downward, so min maps to bottom and max to top: top 0, bottom 100, min
		// 10, max 20, value 15 gives y 50; out-of-range values are clamped to the bounds.
		float y = (float) (bottom - (value - min) * (bottom - top) / (max - min));
		return Math.max(top, Math.min(bottom, y));
	}

	/**
	 * Polyline through data[start..count-1] at grid.pointX. Values are rounded to digits decimals
	 * first; NaN, ChartData.NO_VALUE and slots not yet traded (0) are skipped. style as KlineDrawer.strokePath.
	 */
	public static void drawCurve(Canvas canvas, Paint paint, ChartGrid grid, int color, double[] data, double max,
			double min, int start, int count, int style, int digits) {
		if (data == null || grid.pointX == null) {
			return;
		}
		// Stops at the smallest of count, the data length and the slot count, so no index runs
		// past either array.
		int end = Math.min(count, Math.min(data.length, grid.pointX.length));
		// A negative digits value acts as 0, which rounds to whole numbers.
		double scale = Math.pow(10, Math.max(0, digits));
		Path path = new Path();
		boolean open = false;
		for (int i = Math.max(0, start); i < end; i++) {
			double v = data[i];
			// A missing point breaks the line, and the next valid point starts a new segment with
			// moveTo.
			if (Double.isNaN(v) || v == ChartData.NO_VALUE || v == 0) {
				open = false;
				continue;
			}
			// With digits 2: 3.14159 → 314.159 → 314 → 3.14.
			v = Math.round(v * scale) / scale;
			float x = grid.pointX[i];
			float y = yOf(grid, v, max, min);
			if (open) {
				path.lineTo(x, y);
			} else {
				path.moveTo(x, y);
				open = true;
			}
		}
		KlineDrawer.strokePath(canvas, paint, path, color, style);
	}

	/**
	 * Open-interest line over the volume area, scaled between low and high (the day's range of
	 * positions) for the first count minutes.
	 */
	public static void drawPositions(Canvas canvas, Paint paint, ChartGrid grid, float[] positions, float low,
			float high, int count) {
		if (positions == null || grid.pointX == null) {
			return;
		}
		// Widened to double so drawCurve can be reused; count limits how many minutes are drawn.
		double[] values = new double[positions.length];
		for (int i = 0; i < positions.length; i++) {
			values[i] = positions[i];
		}
		double max = high;
		double min = low;
		// e.g. low = high = 500 becomes 499..501, and 500 lands at mid-height.
		if (max <= min) {
			// A flat open interest is drawn across the middle of the area.
			max = min + 1;
			min = min - 1;
		}
		// Start 0, style 0 and 0 digits: positions are rounded to whole numbers, and an open
		// interest of 0 is skipped like an untraded slot.
		drawCurve(canvas, paint, grid, POSITION_COLOR, values, max, min, 0, count, 0, 0);
	}

	/**
	 * Index of the minute slot nearest to x. pointX is read up to its first non-increasing entry,
	 * since slots past the current session length may hold stale positions.
	 */
	public static int indexAt(float x, float[] pointX) {
		return KlineDrawer.indexAt(x, pointX);
	}
}
