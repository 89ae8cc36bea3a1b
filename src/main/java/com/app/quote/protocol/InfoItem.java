/*
 * The no-argument constructor leaves kind and id at 0 and every text empty.
 */
package com.app.quote.protocol;

/**
 * One pushed message kept by the message centre: kind 1 = alert (预警), 2 = information (信息)
 * (the stores' info_type column), the server's message id, title, content, time text and the
 * push type text.
 */
public class InfoItem {
	public int kind;
	public int id;
	public String title = "";
	public String content = "";
	public String createTime = "";
	/** Push type text of the message (InfoType of the 600 push). */
	public String infoType = "";

	public InfoItem() {
	}

	/**
	 * Arguments are stored as given, so passing null replaces the empty defaults with null.
	 */
	public InfoItem(int kind, int id, String title, String content, String createTime, String infoType) {
		this.kind = kind;
		this.id = id;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.infoType = infoType;
	}
}
