/*
 * Fixed-width record read and written in the same field order, key first, so size() gives the
 * length of one entry and records can be stepped through by that length.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Saved self-select record in binary form, 35 bytes with the default sizes:
 * ContractKey key (2 + codeLength) | name[nameLength] | byte decimals.
 */
public class CodeEntry {
	public ContractKey key = new ContractKey();
	public byte[] name = new byte[ProtocolConstants.nameLength];
	public byte decimals;

	/**
	 * Key bytes, name bytes and one byte for decimals.
	 */
	public static int size() {
		return ContractKey.size() + ProtocolConstants.nameLength + 1;
	}

	/**
	 * A fresh key is made before reading; on IOException it returns false, and fields read before
	 * the failure keep their new values.
	 */
	public boolean read(DataInputStream in) {
		try {
			key = new ContractKey();
			key.read(in);
			name = Bytes.read(in, ProtocolConstants.nameLength);
			decimals = in.readByte();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		key.write(out);
		Bytes.write(out, name, ProtocolConstants.nameLength);
		out.writeByte(decimals);
	}
}
