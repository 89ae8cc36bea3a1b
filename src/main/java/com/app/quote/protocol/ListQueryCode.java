/*
 * Holds one kind and market pair, which ListQueryBody.write emits as 3 bytes.
 */
package com.app.quote.protocol;

/** One market code of a ranking query: byte kind | short market. */
public class ListQueryCode {
	public byte kind;
	public short market;
}
