package com.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A text table of the quote server's info replies: fields separated by \u0001 — column count,
 * row count, reserved, the column names, then the values row by row.
 */
public class ParamMap {
	private final Map<String, Integer> columns = new HashMap<String, Integer>();
	private final String[] fields;
	private final int columnCount;
	private final int first;

	public ParamMap(String text) {
		fields = text == null ? new String[0] : text.split("\u0001", -1);
		int n = 0;
		try {
			n = fields.length > 0 ? Integer.parseInt(fields[0].trim()) : 0;
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n < 0 || 3 + n > fields.length) {
			n = 0;
		}
		columnCount = n;
		first = 3 + n;
		for (int i = 0; i < n; i++) {
			columns.put(fields[3 + i].trim(), Integer.valueOf(i));
		}
	}

	/** Number of value rows. */
	public int getRowCount() {
		return columnCount == 0 ? 0 : (fields.length - first) / columnCount;
	}

	/**
	 * The value of column name in row, or of the column col places after it; "" when there is
	 * none.
	 */
	public String get(String name, int row, int col) {
		Integer c = columns.get(name);
		if (c == null || row < 0) {
			return "";
		}
		int column = c.intValue() + col;
		if (column < 0 || column >= columnCount) {
			return "";
		}
		int pos = first + row * columnCount + column;
		return pos < fields.length ? fields[pos] : "";
	}
}
