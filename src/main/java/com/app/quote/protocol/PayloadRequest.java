/*
 * Writes command 58 as the header, the type short, and a data block of fixed width codeLength +
 * nameLength + dataLength.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Command 58, payload query: header | short type | data[codeLength + nameLength + dataLength]
 * (zero-padded).
 */
public class PayloadRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public short type;
	public byte[] data = new byte[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeShort(type);
		// With the default sizes the block is 12 + 20 + 32 = 64 bytes.
		Bytes.write(out, data, ProtocolConstants.codeLength + ProtocolConstants.nameLength + ProtocolConstants.dataLength);
	}
}
