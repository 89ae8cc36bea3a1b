/*
 * Turns a parsed message-centre reply into fields. onParsed copies the header tags into direction,
 * channelId and position, then rebuilds channelMap from table 2 and items from table 3. Each call
 * throws away the earlier results. Missing tags and cells become defaults or empty strings, except
 * a message ID, which can stay null.
 */
package com.app.quote.protocol;

import java.util.HashMap;

/**
 * Message-centre reply. First table tags: Direction ("0" newer / "1" older), ChannelID, Position.
 * Table type 2 (columns ID, Title): the channels (reply 605) -> channelMap id -> title.
 * Table type 3 (columns ID, Title, Time, Content, Type): the messages (reply 601) -> items.
 */
public class MessageResponse extends TaggedMessage {
	public String direction = "0";
	public String channelId = "";
	public int position;
	public InfoEntry[] items = new InfoEntry[0];
	public HashMap<String, String> channelMap = new HashMap<String, String>();

	public MessageResponse(int type) {
		super(type);
	}

	@Override
	protected void onParsed() {
		String v = get("Direction");
		direction = v != null ? v : "0";
		v = get("ChannelID");
		// InfoType is the fallback key for the channel id when ChannelID is absent.
		if (v == null)
			v = get("InfoType");
		channelId = v != null ? v : "";
		try {
			v = get("Position");
			// The value is trimmed, so surrounding spaces are allowed; a blank or non-numeric
			// Position throws NumberFormatException and yields 0.
			position = v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			position = 0;
		}
		channelMap = new HashMap<String, String>();
		Table ch = table(2);
		if (ch != null)
			for (int r = 0; r < ch.rows.size(); r++)
				channelMap.put(nz(ch.get(r, "ID")), nz(ch.get(r, "Title")));
		Table msgs = table(3);
		if (msgs == null) {
			items = new InfoEntry[0];
			return;
		}
		items = new InfoEntry[msgs.rows.size()];
		for (int r = 0; r < items.length; r++) {
			InfoEntry e = new InfoEntry();
			// ID is not passed through nz, so a missing cell leaves the id null.
			e.id = msgs.get(r, "ID");
			e.title = nz(msgs.get(r, "Title"));
			// name mirrors the title.
			e.name = e.title;
			e.time = nz(msgs.get(r, "Time"));
			e.content = nz(msgs.get(r, "Content"));
			e.type = nz(msgs.get(r, "Type"));
			items[r] = e;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
