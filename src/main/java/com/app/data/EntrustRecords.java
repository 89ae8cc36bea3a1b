/*
 * Table of order rows read by column name. The constructor maps each non-null key to its index,
 * and getValue looks up the name and reads that index from the row. It returns null for an unknown
 * name, a row out of range, a null row or a row too short.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order (委托) rows of the trade counter, each a row of values in the column order of keys
 * (entrust_no, stock_code, entrust_bs, entrust_price, entrust_amount, entrust_status, ...).
 */
public class EntrustRecords {
	private final Map<String, Integer> columns = new HashMap<String, Integer>();
	private final List<String[]> rows;

	public EntrustRecords(String[] keys, List<String[]> rows) {
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null) {
					// With duplicate keys, the later index wins.
					columns.put(keys[i], Integer.valueOf(i));
				}
			}
		}
		// A null list becomes empty, so getCount returns 0; a list that is given is kept, not
		// copied.
		this.rows = rows == null ? new ArrayList<String[]>() : rows;
	}

	public int getCount() {
		return rows.size();
	}

	/** The value of column key in row, null when the key is unknown or the row is out of range. */
	public String getValue(String key, int row) {
		Integer col = columns.get(key);
		if (col == null || row < 0 || row >= rows.size()) {
			return null;
		}
		String[] values = rows.get(row);
		return values != null && col.intValue() < values.length ? values[col.intValue()] : null;
	}
}
