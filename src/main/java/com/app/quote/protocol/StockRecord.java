/*
 * Plain field holder for one quote whose code is kept as raw bytes. code starts null, and nothing
 * here reads or writes it.
 */
package com.app.quote.protocol;

/** Quote record built from text fields (TradeSession.buildStockRecord). */
public class StockRecord {
	public short marketId;
	public byte[] code;
	public float prevClose;
	public float open;
	public float high;
	public float low;
	public float price;
	public float totalVolume;
	public int lastVolume;
	public byte type;
	public short kType;
}
