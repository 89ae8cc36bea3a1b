/*
 * Writes command 61 as the header, seven fixed fields and eleven zero bytes. limit and step
 * default to 1000 and 1.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Command 61, range query (36 bytes body, 51 with the header): int begin | int end | byte tag |
 * int offset | int limit | int step | int reserved | 11 zero bytes.
 */
public class RangeQueryPacket extends Request {
	public PacketHeader header = new PacketHeader();
	public int begin;
	public int end;
	public byte tag;
	public int offset;
	public int limit = 1000;
	public int step = 1;
	public int reserved;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeInt(begin);
		out.writeInt(end);
		out.writeByte(tag);
		out.writeInt(offset);
		out.writeInt(limit);
		out.writeInt(step);
		out.writeInt(reserved);
		// 4 + 4 + 1 + 4 + 4 + 4 + 4 = 25 bytes of fields, plus these 11, give the 36-byte body.
		out.write(new byte[11]);
	}
}
