/*
 * Holds one K-line bar's packed time, open, high, low and close prices, volume and open interest;
 * AverageCalculator reads close.
 */
package com.app.quote.protocol;

/**
 * One K-line bar. time is packed as com.common.KlineTime describes; volume is in contracts
 * (or shares), position is the open interest at the bar's close.
 */
public class BarData {
	public int time;
	public double open;
	public double high;
	public double low;
	public double close;
	public double volume;
	public long position;

	public BarData() {
	}

	public BarData(int time, double open, double high, double low, double close, double volume, long position) {
		this.time = time;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
		this.position = position;
	}
}
