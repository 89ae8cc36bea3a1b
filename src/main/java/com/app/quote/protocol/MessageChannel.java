/*
 * Plain holder for one channel. messages is a raw LinkedList, so callers must cast its elements,
 * and position records how far the channel has been read.
 */
package com.app.quote.protocol;

import java.util.LinkedList;

/** One message-centre channel: id, title, its messages (InfoEntry), the read position and the push type. */
public class MessageChannel {
	public String id = "";
	public String title = "";
	public LinkedList messages = new LinkedList();
	public int position;
	public int type;
}
