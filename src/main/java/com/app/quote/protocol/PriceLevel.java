/*
 * Holds either a book level (price and volume) or, in the login packet, a section item (id and
 * alias), so only one pair of fields matters in each use. alias starts as aliasLength bytes.
 */
package com.app.quote.protocol;

/**
 * One order-book level (price, volume). In the login packet the same record carries a section
 * item: short id and alias[aliasLength].
 */
public class PriceLevel {
	public float price;
	public int volume;
	public short id;
	public byte[] alias = new byte[ProtocolConstants.aliasLength];

	public PriceLevel() {
	}

	public PriceLevel(float price, int volume) {
		this.price = price;
		this.volume = volume;
	}
}
