/*
 * Plain holder for the news panel. items starts empty, and every Item field starts as an empty
 * string, never null.
 */
package com.app.quote.protocol;

/** News/information list (reply 1001) handed to the news panel. */
public class NewsData {
	/** One news row: id (InfoIndex/InfoID), content (title or text), time, type (ChildDataType). */
	public static class Item {
		public String id = "";
		public String content = "";
		public String time = "";
		public String type = "";
	}

	public Item[] items = new Item[0];
}
