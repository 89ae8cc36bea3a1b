/*
 * Holds the cells a query screen draws. fill builds them as a header row followed by one row per
 * record, and each cell carries its text, an ARGB colour and its own tick state.
 */
package com.app.trade;

/**
 * Table a query screen draws (JTradeTableInfo): row 0 is the header, row i+1 is record i. The
 * item of column 0 carries the row's tick box (used by the cancel screen).
 */
public final class TradeTable {

	/** Tick state of one row. */
	public static final class Item {
		private boolean selected;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void toggle() {
			selected = !selected;
		}
	}

	public static final class Cell {
		public String text;
		/** ARGB text colour. */
		public int color;
		public final Item item = new Item();

		Cell(String text, int color) {
			this.text = text == null ? "" : text;
			this.color = color;
		}
	}

	/**
	 * Starts as an empty array, so rowCount and columnCount give 0 before the first fill.
	 */
	public Cell[][] cells = new Cell[0][];
	/** Whether rows show a tick box in column 0. */
	public boolean checkable;

	public int rowCount() {
		return cells.length;
	}

	public int columnCount() {
		return cells.length == 0 ? 0 : cells[0].length;
	}

	/** Rebuilds the cells from a header and the records; colours[i][c] may be null (white). */
	void fill(String[] header, String[][] records, int[][] colours, boolean checkable) {
		// Adds one extra row for the header. Every row gets header.length cells, so longer records
		// are cut and shorter ones padded with "".
		Cell[][] c = new Cell[records.length + 1][];
		c[0] = new Cell[header.length];
		for (int i = 0; i < header.length; i++)
			c[0][i] = new Cell(header[i], 0xFFFFFF00);
		for (int r = 0; r < records.length; r++) {
			c[r + 1] = new Cell[header.length];
			for (int i = 0; i < header.length; i++) {
				String v = i < records[r].length ? records[r][i] : "";
				// Falls back to opaque white 0xFFFFFFFF when the colour table, its row or that
				// column is absent.
				int colour = colours != null && colours[r] != null && i < colours[r].length ? colours[r][i] : 0xFFFFFFFF;
				c[r + 1][i] = new Cell(v, colour);
			}
		}
		this.checkable = checkable;
		// The array is replaced only after it is fully built, and every tick state in it starts
		// unselected.
		this.cells = c;
	}
}
