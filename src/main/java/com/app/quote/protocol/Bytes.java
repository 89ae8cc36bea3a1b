/*
 * Reads and writes the fixed-width byte fields of protocol records. Writing pads with zeros or
 * cuts to the width. Reading as text stops at the first zero byte and trims the result.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Helpers for the fixed-width, zero-padded byte fields of the protocol records. */
final class Bytes {
	private Bytes() {
	}

	/** Reads exactly n bytes. */
	static byte[] read(DataInputStream in, int n) throws IOException {
		// A negative width reads nothing; readFully fails if the stream ends before n bytes.
		byte[] b = new byte[Math.max(0, n)];
		in.readFully(b);
		return b;
	}

	/** Writes b zero-padded (or cut) to exactly n bytes. */
	static void write(DataOutputStream out, byte[] b, int n) throws IOException {
		// A 5-byte value in an 8-byte field writes 5 bytes and 3 zeros; a 10-byte value writes
		// only its first 8.
		int len = b == null ? 0 : Math.min(b.length, n);
		if (len > 0)
			out.write(b, 0, len);
		for (int i = len; i < n; i++)
			out.writeByte(0);
	}

	/** Copy of b, or an empty array for null. */
	static byte[] copy(byte[] b) {
		return b == null ? new byte[0] : b.clone();
	}

	/** Copies src into the fixed array dst (zero-padding the rest). */
	static void fill(byte[] dst, byte[] src) {
		java.util.Arrays.fill(dst, (byte) 0);
		if (src != null)
			System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
	}

	/** Text of a zero-padded UTF-8 field. */
	static String text(byte[] b) {
		if (b == null)
			return "";
		int n = 0;
		// Text ends at the first zero byte, or at the end of the array when there is none.
		while (n < b.length && b[n] != 0)
			n++;
		return new String(b, 0, n, StandardCharsets.UTF_8).trim();
	}

	static byte[] utf8(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	/** Reads a field of n bytes as zero-padded UTF-8 text. */
	static String readText(DataInputStream in, int n) throws IOException {
		return text(read(in, n));
	}

	static void writeText(DataOutputStream out, String s, int n) throws IOException {
		write(out, utf8(s), n);
	}

	/** Skips what is left of a record of the given total length after consumed bytes. */
	static void skipRest(DataInputStream in, int length, int consumed) throws IOException {
		int rest = length - consumed;
		while (rest > 0) {
			// skipBytes may skip fewer bytes or none. Reading one byte then forces progress and
			// throws at end of stream instead of looping forever.
			int k = in.skipBytes(rest);
			if (k <= 0) {
				in.readByte();
				k = 1;
			}
			rest -= k;
		}
	}
}
