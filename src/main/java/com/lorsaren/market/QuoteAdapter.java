/*
 * Draws the quote list into the quote view's bounds and turns touches into row selection and
 * sideways column scrolling. Row data and the 1-based selection live in the session's ListHandler
 * and are read afresh on every call, so new rows there need only a redraw. The column order comes
 * from JQuoteTaxisTitleSetUp through loadColumns. draw must run before touches are interpreted,
 * because rowAt and getSelectedBottom use the row and header heights it measures. Every move ends
 * in scheduleRedraw.
 */
package com.lorsaren.market;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.app.quote.ListHandler;
import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.ViewBounds;
import com.lorsaren.ScreenMetrics;

/**
 * Page painter of the quote lists (自选 28672, block 34816): a table with the contract name
 * fixed on the left and the price columns scrolled sideways. Rows are the quote session's
 * visible list rows (ListHandler.rows); the selected row (selectedRow, 1-based) is highlighted.
 * A tap selects a row, a tap on the selected row opens its minute chart.
 */
public final class QuoteAdapter {
	/**
	 * Header titles indexed by column id 0 to 9; valueOf and colorOf switch on the same ids.
	 */
	static final String[] TITLES = { "最新", "涨跌", "涨幅", "买价", "卖价", "成交量", "持仓", "昨收", "最高", "最低" };
	private static final int UP_COLOR = Color.rgb(255, 60, 60);
	private static final int DOWN_COLOR = Color.rgb(0, 200, 80);
	private static final int HEAD_COLOR = Color.rgb(30, 42, 58);
	private static final int SELECT_COLOR = Color.rgb(40, 60, 110);

	/**
	 * Not final, so the owner can swap sessions; every read goes through session.listHandler at
	 * call time.
	 */
	public TradeSession session;
	/** The last move went past the first or last row (the caller may load another page). */
	public boolean atEnd;
	private final JViewQuote view;
	/** First price column shown after the name column. */
	private int firstColumn;
	/** Column ids shown, in order (抬头设置). */
	private int[] columns;
	/**
	 * Touch anchor: downX moves on with each sideways step, downY stays at the press point.
	 */
	private float downX;
	private float downY;
	/**
	 * Set once a drag is recognised, so the following onTouchUp is not taken as a tap.
	 */
	private boolean moved;
	/**
	 * Measured by draw and zero before the first draw, which makes rowAt return 0.
	 */
	private int rowHeight;
	private int headHeight;

	public QuoteAdapter(TradeSession session, JViewQuote view) {
		this.session = session;
		this.view = view;
		loadColumns(session.listHandler != null ? session.listHandler.columnType : 0);
	}

	/** Reads the shown columns of the header setting (JQuoteTaxisTitleSetUp). */
	void loadColumns(int headerSetting) {
		// A column id is shown when it appears in both saved[0] and saved[1], in saved[0]'s order;
		// saved[0]={0,3,5,1} with saved[1]={1,0} gives columns {0,1}.
		int[][] saved = JQuoteTaxisTitleSetUp.loadColumns(view.getContext(), headerSetting);
		int count = 0;
		int[] shown = new int[saved[0].length];
		for (int i = 0; i < saved[0].length; i++) {
			for (int j = 0; j < saved[1].length; j++) {
				if (saved[1][j] == saved[0][i]) {
					shown[count++] = saved[0][i];
					break;
				}
			}
		}
		// Trimmed to the number of matches found.
		columns = new int[count];
		System.arraycopy(shown, 0, columns, 0, count);
		// A shorter column list can leave firstColumn past the end, so it restarts at the first
		// column.
		if (firstColumn >= count) {
			firstColumn = 0;
		}
	}

	/** A new list: first row selected, columns from the start. */
	public void reset() {
		firstColumn = 0;
		atEnd = false;
		loadColumns(session.listHandler != null ? session.listHandler.columnType : 0);
		ListHandler list = session.listHandler;
		if (list != null) {
			list.selectedRow = 1;
		}
		view.scheduleRedraw();
	}

	/** Back to the list shown before a chart page: keeps the selection and columns. */
	public void restore() {
		atEnd = false;
		view.scheduleRedraw();
	}

	private BlockItem[] rows() {
		ListHandler list = session.listHandler;
		// An empty array stands in for a missing handler or rows, so callers never see null.
		return list != null && list.rows != null ? list.rows : new BlockItem[0];
	}

	private int rowCount() {
		BlockItem[] rows = rows();
		int n = 0;
		// The array can be longer than the data: counting stops at the first null slot, so {a, b,
		// null, c} counts 2.
		while (n < rows.length && rows[n] != null) {
			n++;
		}
		return n;
	}

	private int selectedRow() {
		ListHandler list = session.listHandler;
		// Without a handler row 1 is reported, the same default reset sets.
		return list != null ? list.selectedRow : 1;
	}

	private void select(int row) {
		ListHandler list = session.listHandler;
		if (list != null) {
			// selectedRow is stored for any row, but selection changes only for a row inside the
			// array; row - 1 converts to the 0-based index.
			list.selectedRow = row;
			BlockItem[] rows = rows();
			if (row >= 1 && row <= rows.length) {
				list.selection = rows[row - 1];
			}
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		ViewBounds b = view.bounds;
		float width = b.right - b.left;
		// A zero text size on the caller's paint falls back to 16 scaled by the screen density.
		float textSize = paint.getTextSize() > 0 ? paint.getTextSize() : 16.0F * ScreenMetrics.density;
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Row height is the font height plus 10 dp of padding; the header uses the same height.
		rowHeight = (int) (fm.descent - fm.ascent) + (int) (10 * ScreenMetrics.density);
		headHeight = rowHeight;
		// The name column takes 28% of the width. Price columns are at least "000000.00" plus 8 px
		// wide and never narrower than a quarter of the rest, so at most four fit: width 1000
		// leaves 720, and a 250 px minimum gives 2 columns.
		float nameWidth = width * 0.28F;
		float colWidth = Math.max(paint.measureText("000000.00") + 8, (width - nameWidth) / 4.0F);
		int shownColumns = (int) ((width - nameWidth) / colWidth);
		if (shownColumns < 1) {
			shownColumns = 1;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
		// header
		paint.setColor(HEAD_COLOR);
		canvas.drawRect(b.left, b.top, b.right, b.top + headHeight, paint);
		paint.setColor(Color.LTGRAY);
		// Centres text vertically: ascent is negative, so subtracting (ascent + descent) / 2 moves
		// the baseline down by half the glyph height.
		float base = b.top + headHeight / 2.0F - (fm.ascent + fm.descent) / 2.0F;
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("名称", b.left + 6, base, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int c = 0; c < shownColumns && firstColumn + c < columns.length; c++) {
			// Right-aligned text ends 6 px inside column c's right edge, at nameWidth + colWidth *
			// (c + 1).
			canvas.drawText(TITLES[columns[firstColumn + c]], b.left + nameWidth + colWidth * (c + 1) - 6, base, paint);
		}
		BlockItem[] rows = rows();
		int count = rowCount();
		int selected = selectedRow();
		float top = b.top + headHeight;
		// Drawing stops before a row that would overflow the bottom, with 1 px of tolerance.
		for (int r = 0; r < count && top + rowHeight <= b.bottom + 1; r++) {
			BlockItem item = rows[r];
			// r is 0-based and the selection 1-based.
			if (r + 1 == selected) {
				paint.setColor(SELECT_COLOR);
				canvas.drawRect(b.left, top, b.right, top + rowHeight, paint);
			}
			float y = top + rowHeight / 2.0F - (fm.ascent + fm.descent) / 2.0F;
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.WHITE);
			canvas.drawText(StringUtil.toText(item.info.name).trim(), b.left + 6, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			for (int c = 0; c < shownColumns && firstColumn + c < columns.length; c++) {
				int column = columns[firstColumn + c];
				paint.setColor(colorOf(item, column));
				canvas.drawText(valueOf(item, column), b.left + nameWidth + colWidth * (c + 1) - 6, y, paint);
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(b.left, top + rowHeight, b.right, top + rowHeight, paint);
			top += rowHeight;
		}
		if (count == 0) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.GRAY);
			// Placed three header heights below the top.
			canvas.drawText("暂无数据", (b.left + b.right) / 2.0F, b.top + headHeight * 3, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}

	private int colorOf(BlockItem item, int column) {
		// prevClose is the reference: a value above it is coloured UP_COLOR, below it DOWN_COLOR.
		float ref = item.prevClose;
		float value;
		// Ids 0 to 2 all colour by the last price; bid and ask fall back to prevClose when their
		// book side is empty, which comes out white.
		switch (column) {
		case 0:
		case 1:
		case 2:
			value = item.lastPrice;
			break;
		case 3:
			value = item.bidCount > 0 && item.bids.length > 0 ? item.bids[0].price : ref;
			break;
		case 4:
			value = item.askCount > 0 && item.asks.length > 0 ? item.asks[0].price : ref;
			break;
		case 8:
			value = item.high;
			break;
		case 9:
			value = item.low;
			break;
		default:
			// Volume, open interest and previous close (ids 5, 6, 7) are always yellow.
			return Color.YELLOW;
		}
		// A missing value, a missing reference or no change gives white.
		if (value == 0 || ref == 0 || value == ref) {
			return Color.WHITE;
		}
		return value > ref ? UP_COLOR : DOWN_COLOR;
	}

	private String valueOf(BlockItem item, int column) {
		// decimals from the contract info sets the precision of every price.
		int decimals = item.info.decimals;
		// A zero last price is shown as "--" for 最新, 涨跌 and 涨幅.
		boolean noPrice = item.lastPrice == 0;
		switch (column) {
		case 0:
			return noPrice ? "--" : StringUtil.formatDecimal(item.lastPrice, decimals);
		case 1:
			return noPrice || item.prevClose == 0 ? "--" : StringUtil.formatDecimal(item.lastPrice - item.prevClose, decimals);
		case 2:
			// 涨幅 is in percent with two decimals: last 105 against prevClose 100 gives 5 formatted
			// with two decimals, then "%".
			return noPrice || item.prevClose == 0 ? "--"
					: StringUtil.formatDecimal((item.lastPrice - item.prevClose) * 100.0F / item.prevClose, 2) + "%";
		case 3:
			return item.bidCount > 0 && item.bids.length > 0 ? StringUtil.formatDecimal(item.bids[0].price, decimals) : "--";
		case 4:
			return item.askCount > 0 && item.asks.length > 0 ? StringUtil.formatDecimal(item.asks[0].price, decimals) : "--";
		case 5:
			// Volume and open interest are printed as plain numbers without formatting.
			return String.valueOf(item.volume);
		case 6:
			return String.valueOf(item.openInterest);
		case 7:
			return StringUtil.formatDecimal(item.prevClose, decimals);
		case 8:
			return item.high == 0 ? "--" : StringUtil.formatDecimal(item.high, decimals);
		// Any id other than 0 to 8 shows the low price.
		default:
			return item.low == 0 ? "--" : StringUtil.formatDecimal(item.low, decimals);
		}
	}

	/** Row above; at the first row atEnd is set. */
	public void moveUp() {
		int row = selectedRow();
		// atEnd is recomputed on each move, so it describes only the last one.
		atEnd = row <= 1;
		if (!atEnd) {
			select(row - 1);
		}
		view.scheduleRedraw();
	}

	/** Row below; at the last row atEnd is set. */
	public void moveDown() {
		int row = selectedRow();
		// rowCount counts only filled rows, so an empty list sets atEnd at once.
		atEnd = row >= rowCount();
		if (!atEnd) {
			select(row + 1);
		}
		view.scheduleRedraw();
	}

	/** Columns scroll back one. */
	public void moveLeft() {
		if (firstColumn > 0) {
			firstColumn--;
		}
		view.scheduleRedraw();
	}

	/** Columns scroll on one. */
	public void moveRight() {
		// firstColumn stops at the last column, so at least one price column stays visible.
		if (firstColumn < columns.length - 1) {
			firstColumn++;
		}
		view.scheduleRedraw();
	}

	public void onTouchDown(float x, float y) {
		downX = x;
		downY = y;
		moved = false;
	}

	public void onTouchMove(float x, float y) {
		float dx = x - downX;
		if (Math.abs(dx) > 40 * ScreenMetrics.density) {
			// a sideways drag scrolls the columns one step per 40 dp
			if (dx < 0) {
				moveRight();
			} else {
				moveLeft();
			}
			// Re-anchoring downX makes each further 40 dp of drag a new step.
			downX = x;
			moved = true;
		} else if (Math.abs(y - downY) > 10) {
			moved = true;
		}
	}

	public void onTouchUp(float x, float y) {
		// A drag never selects, and moved is cleared for the next gesture.
		if (moved) {
			moved = false;
			return;
		}
		int row = rowAt(y);
		if (row < 1) {
			return;
		}
		// A tap on the row already selected is passed to handleAction with 33792; a tap on another
		// row only moves the selection.
		if (row == selectedRow()) {
			view.handleAction(view.getContext(), 33792);
		} else {
			select(row);
			view.scheduleRedraw();
		}
	}

	/** Long press / tap menu: selects the row under y. */
	public void showMenuAt(float y) {
		int row = rowAt(y);
		// Presses on the header or below the last row leave the selection unchanged.
		if (row >= 1) {
			select(row);
		}
	}

	/** Bottom of the selected row, in view coordinates. */
	public float getSelectedBottom() {
		// Uses the heights from the last draw: top 0, header 40, row 40 and selected row 3 give
		// 160.
		return view.bounds.top + headHeight + rowHeight * selectedRow();
	}

	/** 1-based row under y, or 0. */
	private int rowAt(float y) {
		if (rowHeight <= 0) {
			return 0;
		}
		float top = view.bounds.top + headHeight;
		if (y < top) {
			return 0;
		}
		// With top 40 and row height 40, y 125 gives (125 - 40) / 40 = 2.125, truncated to 2, plus
		// 1: row 3.
		int row = (int) ((y - top) / rowHeight) + 1;
		// Points below the last filled row give 0.
		return row <= rowCount() ? row : 0;
	}
}
