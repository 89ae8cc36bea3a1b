/*
 * onParsed maps the tags of a message-centre message into fields. It tries the Info-prefixed tag
 * when the short tag is absent, and missing text becomes an empty string.
 */
package com.app.quote.protocol;

/**
 * Message-centre message (push 600, reply 602): tags ID, Type (InfoType), Title, Content, Time.
 * Also used to build the 600 acknowledgement (InfoType, UserID, InfoID).
 */
public class PushMessage extends TaggedMessage {
	public int id;
	public String type = "";
	public String title = "";
	public String content = "";
	public String time = "";

	public PushMessage(int type) {
		super(type);
	}

	@Override
	protected void onParsed() {
		String v = get("ID");
		if (v == null)
			v = get("InfoID");
		try {
			// The value is trimmed first; a missing or non-numeric ID yields 0.
			id = v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			id = 0;
		}
		v = get("Type");
		if (v == null)
			v = get("InfoType");
		type = v != null ? v : "";
		v = get("Title");
		title = v != null ? v : "";
		v = get("Content");
		content = v != null ? v : "";
		v = get("Time");
		time = v != null ? v : "";
	}
}
