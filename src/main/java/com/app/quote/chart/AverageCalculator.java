/*
 * Computes simple moving averages of bar closes into the five MA lines of a ChartData and can then
 * shift each line to the right. calculate picks the periods, with a positive configured value
 * overriding the IndicatorParams.maPeriods default for its slot, and writes them back to that
 * shared static. It then fills data.maValues and sets data.maCount. recalculate treats maCount 0
 * as "not computed yet" and moves whatever arrays are stored, so shifts build up unless calculate
 * runs between calls.
 */
package com.app.quote.chart;

import com.app.quote.SessionState;
import com.app.quote.protocol.BarData;
import com.app.quote.protocol.ChartData;
import com.quote.core.IndicatorParams;

/**
 * Moving averages of the closing price for the five MA lines of the K-line main panel, with the
 * periods (1..200) and shifts of the MA settings (SessionState.averageConfig).
 */
public class AverageCalculator {
	private final ChartData data;

	public AverageCalculator(ChartData data) {
		this.data = data;
	}

	private static int[] periodsOf(SessionState settings) {
		// Cloned so the per-slot overrides below never write into the default array itself; a zero
		// or negative configured period keeps the default for that slot.
		int[] periods = IndicatorParams.maPeriods.clone();
		if (settings != null && settings.averageConfig != null) {
			int[] configured = { settings.averageConfig.period1, settings.averageConfig.period2,
					settings.averageConfig.period3, settings.averageConfig.period4, settings.averageConfig.period5 };
			for (int i = 0; i < periods.length && i < configured.length; i++) {
				if (configured[i] > 0) {
					periods[i] = configured[i];
				}
			}
		}
		return periods;
	}

	private static int[] shiftsOf(SessionState settings) {
		if (settings == null || settings.averageConfig == null) {
			// All-zero shifts when there are no settings, so recalculate leaves every line where
			// it is.
			return new int[5];
		}
		return new int[] { settings.averageConfig.shift1, settings.averageConfig.shift2,
				settings.averageConfig.shift3, settings.averageConfig.shift4, settings.averageConfig.shift5 };
	}

	/**
	 * Takes the five periods from the settings into IndicatorParams.maPeriods and computes
	 * maValues[0..4] = MA(close, period); bars before a full period hold ChartData.NO_VALUE.
	 */
	public void calculate(SessionState settings) {
		int[] periods = periodsOf(settings);
		// Published even when data is null, so readers of IndicatorParams always see the periods
		// in use.
		IndicatorParams.maPeriods = periods;
		if (data == null) {
			return;
		}
		// Capped by both count and the array length; with no bars every line becomes an empty
		// array.
		int n = data.bars == null ? 0 : Math.min(data.count, data.bars.length);
		for (int k = 0; k < periods.length && k < data.maValues.length; k++) {
			data.maValues[k] = average(data.bars, n, periods[k]);
		}
		data.maCount = Math.min(periods.length, data.maValues.length);
	}

	/**
	 * Moves each MA line right by its configured shift (bars), so value i is drawn at bar
	 * i + shift; the first shift bars become NO_VALUE. Lines not computed yet are computed first.
	 */
	public void recalculate(SessionState settings) {
		if (data == null) {
			return;
		}
		if (data.maCount == 0) {
			calculate(settings);
		}
		int[] shifts = shiftsOf(settings);
		for (int k = 0; k < data.maCount && k < shifts.length; k++) {
			double[] line = data.maValues[k];
			int shift = shifts[k];
			if (line == null || shift <= 0) {
				continue;
			}
			// Same length, values pushed right: shift 2 turns [a, b, c, d] into [NO_VALUE,
			// NO_VALUE, a, b], and the last two values are dropped.
			double[] moved = new double[line.length];
			for (int i = 0; i < line.length; i++) {
				moved[i] = i - shift >= 0 ? line[i - shift] : ChartData.NO_VALUE;
			}
			data.maValues[k] = moved;
		}
	}

	/**
	 * Running sum of the last period closes, which adds the new close and drops the one that left
	 * the window. With period 3 and closes 10, 11, 12, 13, index 2 gives 33/3 = 11 and index 3
	 * gives (33 + 13 - 10)/3 = 12.
	 */
	private static double[] average(BarData[] bars, int n, int period) {
		double[] out = new double[n];
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += bars[i].close;
			if (i >= period) {
				sum -= bars[i - period].close;
			}
			out[i] = i >= period - 1 ? sum / period : ChartData.NO_VALUE;
		}
		return out;
	}
}
