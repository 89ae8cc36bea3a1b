/*
 * Two plain shorts, zero until set. TradeSessionSeries reads and writes them.
 */
package com.app.quote.protocol;

/** One point of a trading-time series: contract number and amount (two shorts on the wire). */
public class TradeLeg {
	public short contract;
	public short amount;
}
