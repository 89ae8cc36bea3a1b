package com.app.quote.protocol;

import java.util.LinkedList;

/** One message-centre channel: id, title, its messages (InfoEntry) and the read position. */
public class MessageChannel {
	public String id = "";
	public String title = "";
	public LinkedList messages = new LinkedList();
	public int position;
}
