/*
 * Reads and writes the error reply body in the field order given below.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply 300 (error; sub code = the failed command): short errorNo | byte errorType (2 = session
 * must end) | short length | text[length].
 */
public class ErrorPacket {
	public short errorNo;
	public byte errorType;
	public short length;
	public byte[] data = new byte[0];

	public void read(DataInputStream in) throws IOException {
		errorNo = in.readShort();
		errorType = in.readByte();
		length = in.readShort();
		// A length read as negative (the signed short above 32767) reads no text.
		data = Bytes.read(in, Math.max(0, length));
	}

	public void write(DataOutputStream out) throws IOException {
		// write takes the length from data, not from the length field, so the count sent always
		// matches the text bytes.
		int n = data == null ? 0 : data.length;
		out.writeShort(errorNo);
		out.writeByte(errorType);
		out.writeShort(n);
		if (n > 0)
			out.write(data);
	}
}
