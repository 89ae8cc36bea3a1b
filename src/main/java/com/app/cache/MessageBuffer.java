/*
 * add wraps each raw body in a RecordItem and appends it, so items stays in arrival order; clear
 * empties it, and both run under the buffer's lock.
 */
package com.app.cache;

import com.app.data.RecordItem;

import java.util.Vector;

/** Message records kept for one market, replayed after a reconnect (TradeSession.resendRecords). */
public class MessageBuffer {
	public final short market;
	/** The records (RecordItem), oldest first. */
	public final Vector items = new Vector();

	public MessageBuffer(short market) {
		this.market = market;
	}

	public synchronized void add(byte[] data) {
		items.addElement(new RecordItem(data));
	}

	public synchronized void clear() {
		items.removeAllElements();
	}
}
