package com.app.trade;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a trade packet: the quote side's text table (fields separated by U+0001), UTF-8 on the
 * wire. Layout: {@code ncols \1 nrows \1 0 \1 name1 \1 ... nameN \1 row1col1 \1 ... rowMcolN \1}.
 * Replies carry "errorNo" ("0" = success) and "errorMsg" columns; a table reply repeats them in
 * every row or sends them in a table of their own (nrows 1) when there are no rows.
 */
public final class TradeMessage {
	public static final char SEP = '\u0001';

	public String[] names;
	public final List<String[]> rows = new ArrayList<String[]>();

	public TradeMessage(String... names) {
		this.names = names;
	}

	/** One-row message: names and values alternate, e.g. ("account","1001","password","x"). */
	public static TradeMessage of(String... pairs) {
		String[] n = new String[pairs.length / 2];
		String[] v = new String[pairs.length / 2];
		for (int i = 0; i < n.length; i++) {
			n[i] = pairs[2 * i];
			v[i] = pairs[2 * i + 1] == null ? "" : pairs[2 * i + 1];
		}
		TradeMessage m = new TradeMessage(n);
		m.rows.add(v);
		return m;
	}

	public TradeMessage addRow(String... values) {
		String[] row = new String[names.length];
		for (int i = 0; i < row.length; i++)
			row[i] = i < values.length && values[i] != null ? values[i] : "";
		rows.add(row);
		return this;
	}

	public int rowCount() {
		return rows.size();
	}

	public int indexOf(String name) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return i;
		return -1;
	}

	/** Value of a column in a row; "" when the column or row is missing. */
	public String get(String name, int row) {
		int c = indexOf(name);
		if (c < 0 || row < 0 || row >= rows.size())
			return "";
		String v = rows.get(row)[c];
		return v == null ? "" : v;
	}

	public String get(String name) {
		return get(name, 0);
	}

	/** Error number of a reply; a reply without the column counts as success. */
	public int errorNo() {
		String e = get("errorNo");
		if (e.length() == 0)
			return 0;
		try {
			return Integer.parseInt(e.trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	public String errorMsg() {
		return get("errorMsg");
	}

	public String encode() {
		StringBuilder sb = new StringBuilder();
		sb.append(names.length).append(SEP).append(rows.size()).append(SEP).append('0').append(SEP);
		for (String n : names)
			sb.append(n).append(SEP);
		for (String[] r : rows)
			for (String v : r)
				sb.append(v == null ? "" : v.replace(SEP, ' ')).append(SEP);
		return sb.toString();
	}

	/** Parses a body; a malformed body gives an empty message with errorNo -1. */
	public static TradeMessage parse(String text) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == SEP) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		if (start < text.length())
			parts.add(text.substring(start));
		try {
			int ncols = Integer.parseInt(parts.get(0).trim());
			int nrows = Integer.parseInt(parts.get(1).trim());
			String[] n = new String[ncols];
			for (int i = 0; i < ncols; i++)
				n[i] = parts.get(3 + i);
			TradeMessage m = new TradeMessage(n);
			int p = 3 + ncols;
			for (int r = 0; r < nrows; r++) {
				String[] row = new String[ncols];
				for (int c = 0; c < ncols; c++, p++)
					row[c] = p < parts.size() ? parts.get(p) : "";
				m.rows.add(row);
			}
			return m;
		} catch (RuntimeException e) {
			return TradeMessage.of("errorNo", "-1", "errorMsg", "应答格式错误");
		}
	}
}
