/*
 * Plain field holder for one quote with a short numeric code. It has no wire code of its own, and
 * name starts null.
 */
package com.app.quote.protocol;

/** Quote record with a numeric code (TradeSession.buildStockPacket). */
public class StockPacket {
	public short market;
	public short code;
	public byte[] name;
	public float prevClose;
	public float open;
	public float high;
	public float low;
	public float price;
	public float totalVolume;
	public int lastVolume;
	public byte type;
	public short structure;
}
