/*
 * id starts null while the text fields start empty, so id needs a null check before use.
 */
package com.app.quote.protocol;

/** One message of a message-centre channel (reply 601): id, name/title, time, content, type. */
public class InfoEntry {
	public String id;
	public String name = "";
	public String title = "";
	public String time = "";
	public String content = "";
	public String type = "";
}
