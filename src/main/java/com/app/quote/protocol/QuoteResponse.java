/*
 * Serializable holder passed from the auth reply to the quote login. Ids and sort indexes are kept
 * as strings defaulting to "0". The three top-level arrays start null, so callers must check
 * spots, sections and items before use.
 */
package com.app.quote.protocol;

import java.io.Serializable;

/**
 * Market configuration handed on by the auth login reply: spot markets (ids), futures sections
 * (name, sort index, items with id and alias) and status flags. Sent back in the quote login packet.
 */
public class QuoteResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Spot implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id = "0";

		public Spot() {
		}

		public Spot(String id) {
			this.id = id;
		}
	}

	public static class SectionItem implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id = "0";
		public String alias = "";

		public SectionItem() {
		}

		public SectionItem(String id, String alias) {
			this.id = id;
			this.alias = alias;
		}
	}

	public static class Section implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name = "";
		public String sortIndex = "0";
		/**
		 * A section's items start empty, never null.
		 */
		public SectionItem[] items = new SectionItem[0];
	}

	public Spot[] spots;
	public Section[] sections;
	public StatusMessage[] items;
}
