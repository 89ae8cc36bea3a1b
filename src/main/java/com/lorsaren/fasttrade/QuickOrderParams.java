/*
 * Mutable holder filled field by field; every string starts empty rather than null, and trade ties
 * it to one FastTrade.
 */
package com.lorsaren.fasttrade;

/** A closing order FastTrade prepares from a position row and sends after confirmation. */
final class QuickOrderParams {

	final FastTrade trade;
	String contractCode = "";
	String price = "";
	String amount = "";
	/** "0" buy, "1" sell. */
	String direction = "";
	/** "1" close, "2" close today. */
	String closeFlag = "";

	QuickOrderParams(FastTrade trade) {
		this.trade = trade;
	}
}
