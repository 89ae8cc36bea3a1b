/*
 * Plain holder filled from the login reply; every field starts non-null, as an empty array or
 * string, so readers need no null checks.
 */
package com.lorsaren.market;

import com.app.quote.protocol.ServerLine;

/** Servers and user of the quote login, as 系统信息 shows them (JViewQuote.loginInfo). */
public final class MarketLoginInfo {
	/** Quote server lines (kind QT). */
	public ServerLine[] quoteServers = new ServerLine[0];
	/** The other server lines of the login reply (trade servers). */
	public ServerLine[] tradeServers = new ServerLine[0];
	public String userName = "";
	public String expiryDate = "";
	public String organization = "";
}
