/*
 * Reads and writes the fixed 11-byte header that comes before every auth-server frame, in
 * big-endian order. read and write use the same field order, so a header written by write reads
 * back unchanged.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Header of an auth-server frame, big-endian: int length (body bytes) | short type | byte flags |
 * int key. flags low nibble set = body compressed, key = its original (expanded) length.
 * Types: 1 login, 2 token, 4 password, 7 query, 50 notice.
 */
public class ResponseHeader {
	/**
	 * 4-byte length + 2-byte type + 1-byte flags + 4-byte key = 11. Change it together with read
	 * and write.
	 */
	public static final int SIZE = 11;

	public int length;
	public short type;
	public byte flags;
	public int key;

	public void read(DataInputStream in) throws IOException {
		length = in.readInt();
		type = in.readShort();
		flags = in.readByte();
		key = in.readInt();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(length);
		out.writeShort(type);
		out.writeByte(flags);
		out.writeInt(key);
	}
}
