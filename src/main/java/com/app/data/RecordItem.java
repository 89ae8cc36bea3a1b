/*
 * Holds one raw record body; a null body becomes an empty array, so getItem never returns null.
 */
package com.app.data;

/** One stored message record (the raw body as the quote server sent it). */
public class RecordItem {
	private final byte[] item;

	public RecordItem(byte[] item) {
		this.item = item == null ? new byte[0] : item;
	}

	public byte[] getItem() {
		return item;
	}
}
