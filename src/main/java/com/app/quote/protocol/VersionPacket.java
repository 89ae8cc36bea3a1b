/*
 * Reads and writes the version reply body, a single short. The protocol version itself travels in
 * the packet header, not in this body.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Reply 4 (version): short version (the header's version byte holds the protocol version). */
public class VersionPacket {
	public short version;

	public void read(DataInputStream in) throws IOException {
		version = in.readShort();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(version);
	}
}
