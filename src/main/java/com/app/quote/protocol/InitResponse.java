package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply 51 after the quote login: int sessionId | int clientId | short n | n x SecurityInfo
 * (markets) | short m | m x ContractInfo (futures menu entries).
 */
public class InitResponse {
	public int sessionId;
	public int clientId;
	public SecurityInfo[] markets = new SecurityInfo[0];
	public ContractInfo[] futureMarkets = new ContractInfo[0];

	public boolean read(DataInputStream in) {
		try {
			sessionId = in.readInt();
			clientId = in.readInt();
			int n = in.readUnsignedShort();
			markets = new SecurityInfo[n];
			for (int i = 0; i < n; i++) {
				markets[i] = new SecurityInfo();
				markets[i].read(in);
			}
			int m = in.readUnsignedShort();
			futureMarkets = new ContractInfo[m];
			for (int i = 0; i < m; i++) {
				futureMarkets[i] = new ContractInfo();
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
		for (ContractInfo c : futureMarkets)
			c.write(out);
	}
}
