/*
 * Holds one market menu entry and converts it to and from its fixed-width wire form. read and
 * write walk the fields in the same order, so size() fits both directions. copyFrom duplicates
 * another entry field by field, and toString returns the name so lists can show the entry
 * directly.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Market menu entry (spot market, futures market or group; id -1999 = the option group header).
 * Wire (InitResponse.futureMarkets): short id | name[nameLength] | byte type | short groupCode |
 * short order | short subOrder | short typeCode | byte flag | short category | byte kind.
 */
public class MarketEntry {
	/** Market id (or group id). */
	public short id;
	public String name = "";
	/** 1 = plain market, 2 = group of markets. */
	public int type = 1;
	/** Default market shown for a group. */
	public short groupCode;
	public short order;
	public short subOrder;
	public short typeCode;
	public byte flag;
	/** 20 = option market. */
	public short category;
	public byte kind;

	public static int size() {
		// 2 for id, nameLength for name, 1 for type, five shorts (groupCode, order, subOrder,
		// typeCode, category), then flag and kind; with nameLength 20 this is 2 + 20 + 1 + 10 + 1
		// + 1 = 35.
		return 2 + ProtocolConstants.nameLength + 1 + 2 * 5 + 1 + 1;
	}

	public void read(DataInputStream in) throws IOException {
		id = in.readShort();
		name = Bytes.readText(in, ProtocolConstants.nameLength);
		// The type is read as a signed byte into an int, so a wire value above 127 becomes
		// negative.
		type = in.readByte();
		groupCode = in.readShort();
		order = in.readShort();
		subOrder = in.readShort();
		typeCode = in.readShort();
		flag = in.readByte();
		category = in.readShort();
		kind = in.readByte();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(id);
		Bytes.writeText(out, name, ProtocolConstants.nameLength);
		out.writeByte(type);
		out.writeShort(groupCode);
		out.writeShort(order);
		out.writeShort(subOrder);
		out.writeShort(typeCode);
		out.writeByte(flag);
		out.writeShort(category);
		out.writeByte(kind);
	}

	public void copyFrom(MarketEntry o) {
		// A null source leaves this entry unchanged.
		if (o == null)
			return;
		id = o.id;
		// The name String is shared rather than copied; Strings are immutable, so a change to one
		// entry's name never reaches the other.
		name = o.name;
		type = o.type;
		groupCode = o.groupCode;
		order = o.order;
		subOrder = o.subOrder;
		typeCode = o.typeCode;
		flag = o.flag;
		category = o.category;
		kind = o.kind;
	}

	@Override
	public String toString() {
		return name;
	}
}
