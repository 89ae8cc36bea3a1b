/*
 * Decodes and encodes one trading-time group and turns it into a SecurityInfo of session minutes.
 * read takes the series count from an unsigned byte and reads that many TradeSessionSeries. write
 * sends the smaller of legCount and series.length, so the count byte always matches the records
 * that follow. getInfo picks the series of one level and falls back to all of them.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Trading-time group (reply 59): 13-byte head int id | int date | int reserved | byte legCount,
 * then legCount TradeSessionSeries (each 14 + pointCount * 4 bytes).
 */
public class ComboGroup {
	public int id;
	public int date;
	public int reserved;
	public int legCount;
	public TradeSessionSeries[] series = new TradeSessionSeries[0];

	public boolean read(DataInputStream in) {
		try {
			id = in.readInt();
			date = in.readInt();
			reserved = in.readInt();
			// Unsigned, so a group holds 0 to 255 series.
			legCount = in.readUnsignedByte();
			series = new TradeSessionSeries[legCount];
			for (int i = 0; i < legCount; i++) {
				series[i] = new TradeSessionSeries();
				series[i].read(in);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			legCount = series == null ? 0 : legCount;
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		// Example: legCount 3 with only 2 series writes a count of 2 and two records.
		int n = series == null ? 0 : Math.min(legCount, series.length);
		out.writeInt(id);
		out.writeInt(date);
		out.writeInt(reserved);
		out.writeByte(n);
		for (int i = 0; i < n; i++)
			series[i].write(out);
	}

	/**
	 * Market info whose sessions are this group's series of the given level (series type); all
	 * series when none has that type. Times HHMM become minutes after midnight.
	 */
	public SecurityInfo getInfo(int level) {
		SecurityInfo info = new SecurityInfo();
		info.marketId = (short) id;
		// The first pass counts matches so the sessions array is exactly sized.
		int n = 0;
		for (int i = 0; series != null && i < series.length; i++)
			if (series[i] != null && series[i].type == level)
				n++;
		// No series of the requested level: every series is used instead.
		boolean all = n == 0;
		if (all)
			n = series == null ? 0 : series.length;
		info.sessions = new SecurityInfo.Session[n];
		int k = 0;
		for (int i = 0; series != null && i < series.length && k < n; i++) {
			TradeSessionSeries s = series[i];
			if (s == null || (!all && s.type != level))
				continue;
			// HHMM to minutes after midnight: open 2100 gives 21*60+0 = 1260, close 1130 gives
			// 11*60+30 = 690.
			info.sessions[k++] = new SecurityInfo.Session(s.open / 100 * 60 + s.open % 100,
					s.close / 100 * 60 + s.close % 100);
		}
		// In the all-series case null series are skipped, so k can be below n and the trailing
		// slots of sessions stay null; sessionCount tells how many are filled.
		info.sessionCount = k;
		return info;
	}
}
