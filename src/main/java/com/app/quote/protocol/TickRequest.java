/*
 * Writes the period-history command in a fixed field order after the header. protocol defaults to
 * 53 and every other number to 0, so a caller sets code, type, count, date and time before write.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Command 156, period history (codeLength + 2 + 14 bytes body): ContractKey code | byte protocol |
 * byte type | short count | byte offset | byte flag | int date | int time.
 */
public class TickRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public ContractKey code = new ContractKey();
	public byte protocol = 53;
	public byte type;
	public short count;
	public byte offset;
	public byte flag;
	public int date;
	public int time;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		(code != null ? code : new ContractKey()).write(out);
		out.writeByte(protocol);
		out.writeByte(type);
		out.writeShort(count);
		out.writeByte(offset);
		out.writeByte(flag);
		out.writeInt(date);
		out.writeInt(time);
	}
}
