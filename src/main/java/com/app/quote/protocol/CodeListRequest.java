/*
 * Builds the by-code request as the header followed by fixed-width entries, in array order; the
 * caller fills the type and code of each entry, which the constructor has already created.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 154 by codes: header | n x (byte type, code[codeLength]); type 53 full / 37 short. */
public class CodeListRequest extends Request {
	public static class Entry {
		public byte type;
		public byte[] code = new byte[ProtocolConstants.codeLength];
	}

	public PacketHeader header = new PacketHeader();
	public Entry[] entries;

	public CodeListRequest(int n) {
		// A negative n gives no entries, and every slot gets an Entry, so write never meets null.
		entries = new Entry[Math.max(0, n)];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new Entry();
	}

	/**
	 * Covers the entries only, not the header: 3 entries give 3 * (1 + codeLength) bytes.
	 */
	public int bodyLength() {
		return entries.length * (1 + ProtocolConstants.codeLength);
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		for (Entry e : entries) {
			out.writeByte(e.type);
			Bytes.write(out, e.code, ProtocolConstants.codeLength);
		}
	}
}
