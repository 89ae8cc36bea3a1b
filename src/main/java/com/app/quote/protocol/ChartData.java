/*
 * Keeps one chart's bars together with every per-bar indicator series and the ranges used to scale
 * the drawing. setBars installs new bars, clamps count to the array length and nulls every series,
 * the MA lines directly and the rest through clearSeries, so code that computes series finds null
 * first rows and builds them again. clearSeries alone keeps the MA lines. count, not bars.length,
 * is the number of valid bars.
 */
package com.app.quote.protocol;

/**
 * K-line data of one contract and period: the bars, the price range of the visible window and
 * the indicator series computed from the bars (IndicatorCalculator, AverageCalculator). Every
 * series is indexed like bars; NO_VALUE (2147483647) marks a bar where a series is undefined.
 * A series whose first line is null has not been computed yet.
 */
public class ChartData {
	public static final double NO_VALUE = 2147483647.0D;

	public BarData[] bars;
	/**
	 * Number of valid bars; setBars keeps it within 0..bars.length, so it can be smaller than the
	 * array.
	 */
	public int count;
	/** 0x8900 + period: 35073..35081 minute periods, 35082 day, 35083 week, 35084 multi-day, 35092 month. */
	public int periodCode;
	/** Price range of the visible window (candles and MA lines). */
	public double maxPrice;
	public double minPrice;
	/** Value range of the sub-panel indicator in the visible window. */
	public double subMaxValue;
	public double subMinValue;
	public double referenceValue;

	/**
	 * Reset to 0 together with the MA rows in setBars.
	 */
	public int maCount;
	/**
	 * The outer length fixes how many lines an indicator holds (macd 3, cci 1); setBars and
	 * clearSeries only null the rows and never replace these outer arrays.
	 */
	public double[][] maValues = new double[5][];
	public int volumeMaCount;
	public double[][] volumeMa = new double[2][];
	public double[][] holdValues = new double[1][];
	public double[][] macd = new double[3][];
	public double[][] kdj = new double[3][];
	public double[][] dma = new double[2][];
	public double[][] rsi = new double[2][];
	public double[][] asi = new double[2][];
	public double[][] bias = new double[3][];
	public double[][] boll = new double[3][];
	public double[][] brar = new double[2][];
	public double[][] cci = new double[1][];
	public double[][] cr = new double[5][];
	public double[][] dmi = new double[4][];
	public double[][] emv = new double[2][];
	public double[][] mtm = new double[2][];
	public double[][] obv = new double[2][];
	public double[][] psy = new double[2][];
	public double[][] roc = new double[2][];
	public double[][] sar = new double[3][];
	public double[][] trix = new double[2][];
	public double[][] vr = new double[2][];
	public double[][] wr = new double[2][];

	public ChartData() {
	}

	/**
	 * Replaces the bars and drops every computed series (MA lines included), so they are computed
	 * again from the new bars on next use.
	 */
	public void setBars(BarData[] bars, int count) {
		this.bars = bars;
		// Example: an array of 300 bars passed with count 500 gives count 300; null bars give 0
		// whatever count says.
		this.count = bars == null ? 0 : Math.min(count, bars.length);
		// The MA lines are cleared here because clearSeries leaves them alone.
		for (int i = 0; i < maValues.length; i++) {
			maValues[i] = null;
		}
		maCount = 0;
		clearSeries();
	}

	/**
	 * Drops the sub-panel indicator series (not the MA lines), e.g. when the indicator changes.
	 */
	public void clearSeries() {
		// Every sub-panel array is listed so one loop can null their rows; an indicator field left
		// out of this list would keep stale rows after setBars.
		double[][][] all = { volumeMa, holdValues, macd, kdj, dma, rsi, asi, bias, boll, brar, cci, cr, dmi, emv,
				mtm, obv, psy, roc, sar, trix, vr, wr };
		for (double[][] series : all) {
			for (int i = 0; i < series.length; i++) {
				series[i] = null;
			}
		}
		// Zeroed because the volumeMa rows were just dropped.
		volumeMaCount = 0;
	}
}
