/*
 * Wraps a DataOutputStream over an in-memory buffer. begin() swaps in a fresh buffer, dropping
 * anything written before, and clears the finished flag. finish() only flushes and sets the flag;
 * writes after it still append.
 */
package com.quarinex.settings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds a stored data block: begin() starts it, the write methods add big-endian values, finish()
 * closes it and toBytes() gives the bytes.
 */
public class PacketWriter {
	/**
	 * Also created here, so writes work even without a call to begin().
	 */
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private DataOutputStream out = new DataOutputStream(bytes);
	private boolean finished;

	public void begin() {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		finished = false;
	}

	public void writeInt(int v) throws IOException {
		out.writeInt(v);
	}

	public void writeShort(int v) throws IOException {
		out.writeShort(v);
	}

	public void writeByte(int v) throws IOException {
		out.writeByte(v);
	}

	public void write(byte[] b) throws IOException {
		if (b != null) {
			out.write(b);
		}
	}

	public void finish() {
		try {
			out.flush();
		} catch (IOException e) {
			// in-memory stream
		}
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Calls finish() itself, so isFinished() is true afterwards. Each call returns a fresh copy of
	 * everything written so far.
	 */
	public byte[] toBytes() {
		finish();
		return bytes.toByteArray();
	}
}
