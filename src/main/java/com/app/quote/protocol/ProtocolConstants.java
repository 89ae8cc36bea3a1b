/*
 * Static, mutable sizes and version shared by all packet classes. Reads, writes and size() methods
 * look the sizes up when they run, but arrays sized from them at construction keep the length they
 * had then.
 */
package com.app.quote.protocol;

/**
 * Sizes of the fixed-width fields of the quote protocol and the protocol version the server
 * announced (reply 4). Version 2 and below use fixed-size price records; above 2 the records carry
 * their own length.
 */
public class ProtocolConstants {
	/** Protocol version in use; set from the header of reply 4 (1 after a version error). */
	public static int version = 1;
	/** Bytes of a contract code (ContractKey carries a short market id plus this many code bytes). */
	public static int codeLength = 12;
	/** Bytes of a name field (contract, account, password, section names). */
	public static int nameLength = 20;
	/** Bytes of a section item alias in the login packet. */
	public static int aliasLength = 8;
	/** Bytes of a market label (reply 56) and of an alert record's label. */
	public static int labelSize = 12;
	/** Bytes of a market description (reply 56). */
	public static int descSize = 40;
	/** Bytes of the name of a rate entry (reply 57); each entry is entrySize + 8 bytes. */
	public static int entrySize = 20;
	/** Bytes of the free extra block of an alert add/modify packet (551/553). */
	public static int extraLength = 16;
	/** Bytes of the data block of a payload query (58). */
	public static int dataLength = 32;

	/**
	 * Replaces the version outright; any int is accepted.
	 */
	public static void setVersion(int v) {
		version = v;
	}
}
