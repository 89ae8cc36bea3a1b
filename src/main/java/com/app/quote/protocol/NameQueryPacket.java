/*
 * Builds a name-lookup packet with n fixed-size entries. The constructor allocates every entry, so
 * write iterates without null checks, and each entry takes 1 + nameLength bytes.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 154 (sub code 222) by name: header | n x (byte type, name[nameLength]); type 1 = name. */
public class NameQueryPacket extends Request {
	public static class Entry {
		public byte type;
		public byte[] name = new byte[ProtocolConstants.nameLength];
	}

	public PacketHeader header = new PacketHeader();
	public Entry[] entries;

	public NameQueryPacket(int n) {
		// A negative n gives an empty packet.
		entries = new Entry[Math.max(0, n)];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new Entry();
	}

	public int getBodyLength() {
		// With nameLength 20 each entry is 21 bytes, so 3 entries give 63; the header is not
		// counted.
		return entries.length * (1 + ProtocolConstants.nameLength);
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		for (Entry e : entries) {
			out.writeByte(e.type);
			Bytes.write(out, e.name, ProtocolConstants.nameLength);
		}
	}
}
