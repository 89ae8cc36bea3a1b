/*
 * Decodes the login reply in order: the two ids, then a counted market list, then a counted menu
 * list. read returns false on any IOException; arrays are allocated before their records are read,
 * so a failure leaves the remaining slots null. write takes each count from the array length, so
 * counts always match the records written.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply 51 after the quote login: int sessionId | int clientId | short n | n x SecurityInfo
 * (markets) | short m | m x MarketEntry (futures menu entries).
 */
public class InitResponse {
	public int sessionId;
	public int clientId;
	public SecurityInfo[] markets = new SecurityInfo[0];
	public MarketEntry[] futureMarkets = new MarketEntry[0];

	public boolean read(DataInputStream in) {
		try {
			sessionId = in.readInt();
			clientId = in.readInt();
			// Counts are unsigned shorts, 0 to 65535 entries.
			int n = in.readUnsignedShort();
			markets = new SecurityInfo[n];
			for (int i = 0; i < n; i++) {
				markets[i] = new SecurityInfo();
				markets[i].read(in);
			}
			int m = in.readUnsignedShort();
			futureMarkets = new MarketEntry[m];
			for (int i = 0; i < m; i++) {
				futureMarkets[i] = new MarketEntry();
				futureMarkets[i].read(in);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(sessionId);
		out.writeInt(clientId);
		out.writeShort(markets.length);
		for (SecurityInfo s : markets)
			s.write(out);
		out.writeShort(futureMarkets.length);
		for (MarketEntry c : futureMarkets)
			c.write(out);
	}
}
