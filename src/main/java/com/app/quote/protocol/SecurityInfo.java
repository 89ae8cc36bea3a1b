/*
 * Describes one market announced by the quote server and converts it to and from its wire form.
 * read and write share one field order, and a count byte gives the length of the session list.
 * copyFrom builds an independent copy, which SecurityRegistry.register stores. totalMinutes sums
 * the session lengths of one trading day.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Market information (reply 50, InitResponse.markets). Wire, big-endian:
 * short marketId | byte marketType | byte group | short category | name[nameLength] |
 * short unit (contract unit) | short volumeUnit | byte priceBase | byte sessionCount |
 * sessionCount x (short start, short end) (minutes after midnight).
 */
public class SecurityInfo {
	/** One trading session, minutes after midnight. */
	public static class Session {
		public short start;
		public short end;

		public Session() {
		}

		public Session(int start, int end) {
			this.start = (short) start;
			this.end = (short) end;
		}
	}

	public short marketId;
	public byte marketType;
	public byte group;
	/** 20 = option market. */
	public short category;
	public String name = "";
	public short unit = 1;
	public short volumeUnit = 1;
	/** 0 = changes are computed against the previous settlement, else the previous close. */
	public byte priceBase;
	public int sessionCount;
	public Session[] sessions = new Session[0];

	public void read(DataInputStream in) throws IOException {
		marketId = in.readShort();
		marketType = in.readByte();
		group = in.readByte();
		category = in.readShort();
		name = Bytes.readText(in, ProtocolConstants.nameLength);
		unit = in.readShort();
		volumeUnit = in.readShort();
		priceBase = in.readByte();
		// Read as unsigned, so a count byte above 127 gives 128 to 255 sessions instead of a
		// negative array size.
		sessionCount = in.readUnsignedByte();
		sessions = new Session[sessionCount];
		for (int i = 0; i < sessionCount; i++) {
			sessions[i] = new Session();
			sessions[i].start = in.readShort();
			sessions[i].end = in.readShort();
		}
	}

	public void write(DataOutputStream out) throws IOException {
		// Only sessions covered by both the count and the array are written, so a sessionCount
		// larger than the array cannot throw. The count byte written below is this n, so the count
		// always matches the pairs that follow it.
		int n = sessions == null ? 0 : Math.min(sessionCount, sessions.length);
		out.writeShort(marketId);
		out.writeByte(marketType);
		out.writeByte(group);
		out.writeShort(category);
		Bytes.writeText(out, name, ProtocolConstants.nameLength);
		out.writeShort(unit);
		out.writeShort(volumeUnit);
		out.writeByte(priceBase);
		out.writeByte(n);
		for (int i = 0; i < n; i++) {
			out.writeShort(sessions[i].start);
			out.writeShort(sessions[i].end);
		}
	}

	public void copyFrom(SecurityInfo o) {
		if (o == null)
			return;
		marketId = o.marketId;
		marketType = o.marketType;
		group = o.group;
		category = o.category;
		name = o.name;
		unit = o.unit;
		volumeUnit = o.volumeUnit;
		priceBase = o.priceBase;
		sessionCount = o.sessionCount;
		// Sessions are rebuilt one by one so later changes to o's sessions do not reach this copy,
		// and null slots stay null. name needs no copy because strings cannot change.
		sessions = new Session[o.sessions == null ? 0 : o.sessions.length];
		for (int i = 0; i < sessions.length; i++)
			sessions[i] = o.sessions[i] == null ? null : new Session(o.sessions[i].start, o.sessions[i].end);
	}

	/** Trading minutes of one day. */
	public int totalMinutes() {
		int total = 0;
		for (int i = 0; sessions != null && i < Math.min(sessionCount, sessions.length); i++) {
			// A session that ends before it starts crosses midnight: start 1260 and end 150 give
			// -1110, and adding 1440 gives 330 minutes.
			int len = sessions[i].end - sessions[i].start;
			total += len >= 0 ? len : len + 24 * 60;
		}
		return total;
	}
}
