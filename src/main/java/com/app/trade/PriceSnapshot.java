/*
 * Holds one contract's quote as display strings, filled by TradeSession and read by TradeAccount
 * and the trade screens. TradeAccount.setQuote tidies code, carries symbol and name over from the
 * previous snapshot of the same code, and compares lastPrice, bidPrice and askPrice as text to
 * decide whether to post a change. copy gives a second snapshot whose fields can be reassigned
 * without affecting this one.
 */
package com.app.trade;

/**
 * Quote of one contract as the trade screens read it (built by TradeSession.buildQuoteInfo and
 * reportQuote, handed to the trade account by TradeAccount.setQuote). Every value is display text; a
 * missing value is "" (buildQuoteInfo gives "-" for a missing bid or ask).
 */
public class PriceSnapshot {
	/** Contract name. */
	public String name = "";
	/** Contract code as the quote server keys it; also the code orders are sent with. */
	public String code = "";
	/** Exchange trading code (display code), e.g. "rb2405". */
	public String symbol = "";
	/** Market id (numeric text). */
	public String marketId = "";
	/** Market type from TradeSession.getMarketType. */
	public String marketType = "";
	/** Market name. */
	public String marketName = "";
	/**
	 * Prices and volumes stay text: setQuote compares them with equals, so "1.0" and "1" count as
	 * different, and refreshQuote parses lastPrice and skips it when unparsable or zero.
	 */
	public String lastPrice = "";
	public String bidPrice = "";
	public String askPrice = "";
	public String bidVolume = "";
	public String askVolume = "";
	/** Change against prevClose. */
	public String change = "";
	/** Change in percent, " -" when there is no base price. */
	public String changeRate = "";
	/** Total volume. */
	public String volume = "";
	/** Volume of the latest tick. */
	public String currentVolume = "";
	public String openInterest = "";
	public String openInterestChange = "";
	/** Base price of the change: previous settlement or previous close, by market. */
	public String prevClose = "";

	/**
	 * Copying the references is enough because every field is an immutable String; reassigning a
	 * field on either object leaves the other unchanged.
	 */
	public PriceSnapshot copy() {
		PriceSnapshot p = new PriceSnapshot();
		p.name = name; p.code = code; p.symbol = symbol; p.marketId = marketId; p.marketType = marketType;
		p.marketName = marketName; p.lastPrice = lastPrice; p.bidPrice = bidPrice; p.askPrice = askPrice;
		p.bidVolume = bidVolume; p.askVolume = askVolume; p.change = change; p.changeRate = changeRate;
		p.volume = volume; p.currentVolume = currentVolume; p.openInterest = openInterest;
		p.openInterestChange = openInterestChange; p.prevClose = prevClose;
		return p;
	}
}
