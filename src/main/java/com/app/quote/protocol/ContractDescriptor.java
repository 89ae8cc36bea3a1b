/*
 * Reads, writes, copies and compares one contract descriptor record in a fixed field order. read
 * logs an IOException and returns quietly, so a short stream leaves the descriptor partly
 * overwritten; readFields throws instead, which lets DetailRecord fail the whole row. copyFrom
 * gives this object a new key of its own, and sameAs compares keys only.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contract descriptor (BlockItem.info): key, name, display/trade code, price decimals and kind.
 * Wire (size() bytes): ContractKey key | name[nameLength] | code[codeLength] | byte decimals | byte kind.
 */
public class ContractDescriptor {
	public ContractKey key = new ContractKey();
	public byte[] name = new byte[ProtocolConstants.nameLength];
	public byte[] code = new byte[ProtocolConstants.codeLength];
	public byte decimals;
	public byte kind;

	/** Bytes of one descriptor record (the version 1-2 price record). */
	public static int size() {
		// Key, name and code bytes plus one byte each for decimals and kind.
		return ContractKey.size() + ProtocolConstants.nameLength + ProtocolConstants.codeLength + 2;
	}

	/** Bytes of one version 1-2 search result record (reply 54/58): a plain descriptor. */
	public static int packedSize() {
		return size();
	}

	public void read(DataInputStream in) {
		try {
			readFields(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void readFields(DataInputStream in) throws IOException {
		// key is a public field that may have been set to null, so it is recreated before being
		// read into.
		if (key == null)
			key = new ContractKey();
		key.read(in);
		name = Bytes.read(in, ProtocolConstants.nameLength);
		code = Bytes.read(in, ProtocolConstants.codeLength);
		decimals = in.readByte();
		kind = in.readByte();
	}

	public void write(DataOutputStream out) throws IOException {
		(key != null ? key : new ContractKey()).write(out);
		Bytes.write(out, name, ProtocolConstants.nameLength);
		Bytes.write(out, code, ProtocolConstants.codeLength);
		out.writeByte(decimals);
		out.writeByte(kind);
	}

	public void copyFrom(ContractDescriptor other) {
		// A null source leaves this descriptor unchanged.
		if (other == null)
			return;
		key = new ContractKey();
		key.copyFrom(other.key);
		name = Bytes.copy(other.name);
		code = Bytes.copy(other.code);
		decimals = other.decimals;
		kind = other.kind;
	}

	/** Same contract (same key). */
	public boolean sameAs(ContractDescriptor other) {
		// False when either key is null; name, code, decimals and kind are not compared.
		return other != null && key != null && key.matches(other.key);
	}
}
