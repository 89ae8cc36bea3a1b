/*
 * Plain holder for one futures section. The name buffer starts at nameLength bytes and levels
 * starts empty.
 */
package com.app.quote.protocol;

/** One futures section of the login packet: name[nameLength] | byte size | size x (short id, alias[aliasLength]). */
public class SectionEntry {
	public byte[] name = new byte[ProtocolConstants.nameLength];
	public byte size;
	public int count;
	public PriceLevel[] levels = new PriceLevel[0];
}
