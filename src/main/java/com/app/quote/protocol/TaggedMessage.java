package com.app.quote.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Text message made of tables, the format of the text bodies of the quote and auth servers
 * (UTF-8, fields separated by U+0001):
 * <pre>
 * table := ncols \1 nrows \1 type \1 name1 \1 ... nameN \1 (row values: N per row) ... \1
 * </pre>
 * i.e. every field is followed by \1 and a table ends with one more \1. nrows 0 is read as one
 * row (the 1001 text request writes 0). A message is one or more tables one after the other; the
 * first table's first row gives {@link #entries}. Values must not contain U+0001.
 */
public class TaggedMessage {
	public static final char SEP = '\u0001';

	/** One table of the message. */
	public static class Table {
		public int type;
		public String[] names = new String[0];
		public List<String[]> rows = new ArrayList<String[]>();

		public Table() {
		}

		public Table(int type, String... names) {
			this.type = type;
			this.names = names;
		}

		public int column(String name) {
			for (int i = 0; i < names.length; i++)
				if (names[i].equalsIgnoreCase(name))
					return i;
			return -1;
		}

		/** Value of a column in a row, or null when the column is missing. */
		public String get(int row, String name) {
			int c = column(name);
			if (c < 0 || row < 0 || row >= rows.size())
				return null;
			String[] r = rows.get(row);
			return c < r.length ? r[c] : null;
		}

		public void addRow(String... values) {
			rows.add(values);
		}
	}

	/** Message type (the number the message was made with). */
	public int type;
	/** Tags of the first table's first row. */
	public TagValue[] entries = new TagValue[0];
	/** All tables; the first one holds the tags put with put(). */
	public List<Table> tables = new ArrayList<Table>();

	private final List<TagValue> pending = new ArrayList<TagValue>();

	public TaggedMessage(int type) {
		this.type = type;
	}

	/** Adds one tag to the first table. */
	public void put(String key, String value) {
		pending.add(new TagValue(key, value == null ? "" : value));
		entries = pending.toArray(new TagValue[pending.size()]);
	}

	/** Value of a tag of the first row, or null. */
	public String get(String key) {
		for (TagValue t : entries)
			if (t.key.equalsIgnoreCase(key))
				return t.value;
		return null;
	}

	/** Table of a given type, or null. */
	public Table table(int tableType) {
		for (Table t : tables)
			if (t.type == tableType)
				return t;
		return null;
	}

	/** The text of the message: the tags put with put() as the first table, then the other tables. */
	public String toText() {
		StringBuilder sb = new StringBuilder();
		List<Table> all = new ArrayList<Table>();
		if (!pending.isEmpty()) {
			Table head = new Table();
			head.type = type;
			head.names = new String[pending.size()];
			String[] values = new String[pending.size()];
			for (int i = 0; i < pending.size(); i++) {
				head.names[i] = pending.get(i).key;
				values[i] = pending.get(i).value;
			}
			head.rows.add(values);
			all.add(head);
			for (int i = 1; i < tables.size(); i++)
				all.add(tables.get(i));
		} else {
			all.addAll(tables);
		}
		for (Table t : all)
			appendTable(sb, t);
		return sb.toString();
	}

	static void appendTable(StringBuilder sb, Table t) {
		sb.append(t.names.length).append(SEP).append(t.rows.size()).append(SEP).append(t.type).append(SEP);
		for (String n : t.names)
			sb.append(n).append(SEP);
		for (String[] r : t.rows)
			for (int i = 0; i < t.names.length; i++)
				sb.append(i < r.length && r[i] != null ? r[i] : "").append(SEP);
		sb.append(SEP);
	}

	/** Adds a table after the tags (table 0 is the tags' table once put() was used). */
	public void addTable(Table t) {
		if (tables.isEmpty() && !pending.isEmpty())
			tables.add(new Table());
		tables.add(t);
	}

	public byte[] toBytes() {
		return toText().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads all tables of data; false when it is not in the table format. */
	public boolean parse(byte[] data) {
		tables.clear();
		pending.clear();
		entries = new TagValue[0];
		if (data == null)
			return false;
		String text = new String(data, StandardCharsets.UTF_8);
		String[] f = text.split(String.valueOf(SEP), -1);
		int p = 0;
		boolean ok = false;
		while (p < f.length) {
			String head = f[p].trim();
			if (head.isEmpty()) {
				p++;
				continue;
			}
			int ncols, nrows, ttype;
			try {
				ncols = Integer.parseInt(head);
				nrows = Integer.parseInt(f[p + 1].trim());
				ttype = Integer.parseInt(f[p + 2].trim());
			} catch (RuntimeException e) {
				break;
			}
			if (nrows <= 0)
				nrows = 1;
			p += 3;
			Table t = new Table();
			t.type = ttype;
			t.names = new String[Math.max(0, ncols)];
			for (int i = 0; i < ncols && p < f.length; i++)
				t.names[i] = f[p++];
			for (int r = 0; r < nrows && p < f.length; r++) {
				String[] row = new String[ncols];
				for (int i = 0; i < ncols; i++)
					row[i] = p < f.length ? f[p++] : "";
				t.rows.add(row);
			}
			tables.add(t);
			ok = true;
		}
		if (!tables.isEmpty()) {
			Table first = tables.get(0);
			if (!first.rows.isEmpty()) {
				String[] r = first.rows.get(0);
				entries = new TagValue[first.names.length];
				for (int i = 0; i < entries.length; i++)
					entries[i] = new TagValue(first.names[i], i < r.length ? r[i] : "");
			}
		}
		onParsed();
		return ok;
	}

	/** Hook for subclasses: fills their fields after parse(). */
	protected void onParsed() {
	}

	/** Values of the first row, in order. */
	public String[] toStrings() {
		String[] r = new String[entries.length];
		for (int i = 0; i < r.length; i++)
			r[i] = entries[i].value;
		return r;
	}

	/** Text of a "Content" or "Text" tag, else all values one per line; null when empty. */
	public String getText() {
		String c = get("Content");
		if (c == null)
			c = get("Text");
		if (c != null)
			return c;
		if (entries.length == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < entries.length; i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(entries[i].value);
		}
		return sb.toString();
	}

	/** The first len bytes of data (the message part of a received payload). */
	public static byte[] extract(byte[] data, int len) {
		if (data == null)
			return new byte[0];
		byte[] r = new byte[Math.max(0, Math.min(len, data.length))];
		System.arraycopy(data, 0, r, 0, r.length);
		return r;
	}
}
