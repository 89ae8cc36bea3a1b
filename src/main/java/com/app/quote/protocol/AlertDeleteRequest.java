/*
 * Writes the delete request as header, type, count, count ids and 16 zero bytes.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Command 552, delete alerts (2 x count + 20 bytes body): short type | short count |
 * count x short id | 16 reserved bytes.
 */
public class AlertDeleteRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public short type;
	public short count;
	public short[] columns = new short[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeShort(type);
		out.writeShort(count);
		for (int i = 0; i < count; i++)
			out.writeShort(columns != null && i < columns.length ? columns[i] : 0);
		out.write(new byte[16]);
	}
}
