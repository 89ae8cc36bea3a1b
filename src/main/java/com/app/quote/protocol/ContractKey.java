/*
 * Holds the market and code that identify a contract, in the layout size() describes, and compares
 * keys by content. matches ignores trailing padding, so a code read from the wire equals the same
 * code built by hand in a shorter array.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Contract key on the wire: short market id + code (ProtocolConstants.codeLength bytes, zero-padded). */
public class ContractKey {
	public short marketId;
	public byte[] code = new byte[ProtocolConstants.codeLength];

	/** Wire size of one key. */
	public static int size() {
		return ProtocolConstants.codeLength + 2;
	}

	public void read(DataInputStream in) throws IOException {
		marketId = in.readShort();
		// The code array is replaced by the one Bytes.read returns, not filled in place.
		code = Bytes.read(in, ProtocolConstants.codeLength);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(marketId);
		Bytes.write(out, code, ProtocolConstants.codeLength);
	}

	public void copyFrom(ContractKey other) {
		if (other == null)
			return;
		marketId = other.marketId;
		code = Bytes.copy(other.code);
	}

	/** Same market and same code (trailing zero padding ignored). */
	public boolean matches(ContractKey other) {
		// The market id must match before the codes are compared.
		if (other == null || other.marketId != marketId)
			return false;
		return Arrays.equals(trim(code), trim(other.code));
	}

	/**
	 * Strips trailing zero bytes and spaces; leading and inner ones stay. "cu2501" followed by
	 * zero bytes and "cu2501 " both become the 6 bytes of "cu2501". Null counts as empty.
	 */
	private static byte[] trim(byte[] b) {
		if (b == null)
			return new byte[0];
		int n = b.length;
		while (n > 0 && (b[n - 1] == 0 || b[n - 1] == ' '))
			n--;
		return Arrays.copyOf(b, n);
	}

	@Override
	public String toString() {
		// Market id, a colon, then the text of the code from Bytes.text.
		return marketId + ":" + Bytes.text(code);
	}
}
