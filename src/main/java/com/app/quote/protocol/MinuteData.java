/*
 * Plain container for one day's minute series, held in four parallel arrays of the same length,
 * plus the scale values the chart draws with. The no-argument constructor makes zero-length
 * arrays, so a caller must build an instance sized to the session's minute count before filling
 * slots.
 */
package com.app.quote.protocol;

/**
 * Minute (time-share) data of the current contract for one trading day, one slot per minute of
 * the session: last price, average price, volume and open interest, with the ranges the chart
 * scales by. state is the page code (TradeSession.state) the data was loaded for.
 */
public class MinuteData {
	public float[] prices;
	public float[] averages;
	public long[] volumes;
	public float[] positions;
	public float positionLow;
	public float positionHigh;
	/** Pivot of the price scale (normally the previous settlement/close). */
	public float basePrice;
	public float preClose;
	public float high;
	public float low;
	public long maxVolume;
	/** First minute drawn by the price curve and by the volume bars. */
	public int startIndex;
	public int volumeStart;
	public float extraValue;
	public int state;

	public MinuteData() {
		this(0);
	}

	/** Allocates slots for size minutes. */
	public MinuteData(int size) {
		prices = new float[size];
		averages = new float[size];
		volumes = new long[size];
		positions = new float[size];
	}
}
