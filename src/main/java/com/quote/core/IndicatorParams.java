/*
 * Global mutable arrays of five entries each. Any code may replace them or change entries, and
 * every later reader sees the change.
 */
package com.quote.core;

/**
 * Parameters shared by the K-line drawing: the five moving-average periods (set from the MA
 * settings by AverageCalculator; the first two also serve the volume averages) and the line
 * style of each MA line (0 solid, 1 dashed, 2 dotted).
 */
public final class IndicatorParams {
	public static int[] maPeriods = { 5, 10, 20, 30, 60 };
	public static int[] lineStyles = { 0, 0, 0, 0, 0 };

	private IndicatorParams() {
	}
}
