/*
 * Reads and writes the fixed header that comes before every packet, in the same field order both
 * ways. command holds code, subCode and clientId. A null command is recreated on read and replaced
 * by a default on write, so neither direction fails on it.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 15-byte header of every quote-server packet, big-endian:
 * int length (whole packet, header included) | short code | short subCode | int clientId |
 * byte flags | byte version | byte reserved.
 * flags: high nibble set = body encrypted, low nibble set = body compressed (replies);
 * 1 on the message-centre requests 600-605.
 */
public class PacketHeader {
	/**
	 * 4 + 2 + 2 + 4 + 1 + 1 + 1.
	 */
	public static final int SIZE = 15;

	public int length;
	public CommandInfo command = new CommandInfo();
	public byte flags;
	public byte version;
	public byte reserved;

	public byte getVersion() {
		return version;
	}

	public void read(DataInputStream in) throws IOException {
		length = in.readInt();
		if (command == null)
			command = new CommandInfo();
		command.code = in.readShort();
		// subCode is read unsigned, so values up to 65535 come through, while code stays signed.
		command.subCode = in.readUnsignedShort();
		command.clientId = in.readInt();
		flags = in.readByte();
		version = in.readByte();
		reserved = in.readByte();
	}

	public void write(DataOutputStream out) throws IOException {
		CommandInfo c = command != null ? command : new CommandInfo();
		// length is written as set; the caller must fill it with the header bytes plus the body
		// bytes.
		out.writeInt(length);
		out.writeShort(c.code);
		out.writeShort(c.subCode);
		out.writeInt(c.clientId);
		out.writeByte(flags);
		out.writeByte(version);
		out.writeByte(reserved);
	}
}
