/*
 * entries is a raw LinkedList with no element type, so each element must be cast when read.
 */
package com.app.quote.protocol;

import java.util.LinkedList;

/** A named group of message entries (InfoEntry) with its push type. */
public class EntryGroup {
	public String name = "";
	public LinkedList entries = new LinkedList();
	public int type;
}
