/*
 * Renders the session's TradeTable cell by cell on a canvas and turns touches into either a
 * horizontal scroll or a row selection. Column widths are measured again from the cell text on
 * every draw, width query and drag, so the layout always follows the current tableData and nothing
 * is cached. onDraw, refresh and the drag branch of onTouchEvent share scrollX, which stays
 * between 0 and totalWidth minus the view width. setData resets it to 0, and refresh clamps it
 * again when the table gets narrower.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.trade.TradeAccount;
import com.app.trade.TradeTable;

/**
 * Table of the trade query screens (ListViewTable): draws session.tableData, row 0 as the header.
 * A tap selects a row (session.selectedRow, 1-based); on a table with tick boxes (cancel screen)
 * it also toggles the row's tick. A horizontal drag scrolls tables wider than the view.
 */
public class JTradeTableInfo extends View {

	/** Height of one table row in dp (ListViewTable sizes its pages with it). */
	public static final int ROW_HEIGHT_DP = 32;

	private TradeAccount session;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	/**
	 * Horizontal scroll offset in pixels; onDraw translates the canvas by its negative.
	 */
	private int scrollX;
	/**
	 * Pointer position and scroll offset at ACTION_DOWN; a move scrolls relative to these, not to
	 * the previous move event.
	 */
	private float downX;
	private float downY;
	private int downScroll;
	/**
	 * Set once the pointer has moved more than 10 dp horizontally; while set, the following
	 * ACTION_UP is not treated as a tap.
	 */
	private boolean dragging;

	public JTradeTableInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		this.paint.setTextSize(15 * this.density);
		setBackgroundColor(Color.BLACK);
	}

	public void setData(TradeAccount session) {
		this.session = session;
		this.scrollX = 0;
		invalidate();
	}

	/** Redraws after the session's table changed. */
	public void refresh() {
		// Example: a table 900 px wide in a 600 px view allows at most 300; if the table becomes
		// 500 px wide, max is 0 and the offset snaps back to 0.
		int max = Math.max(0, totalWidth() - getWidth());
		if (this.scrollX > max)
			this.scrollX = max;
		invalidate();
	}

	private float rowHeight() {
		return ROW_HEIGHT_DP * this.density;
	}

	private float boxSize() {
		// The tick-box column is square, one row height wide; tables without tick boxes get no
		// extra column.
		return this.session != null && this.session.tableData.checkable ? rowHeight() : 0;
	}

	/**
	 * Each column is as wide as its widest text plus 16 dp of padding, measured over all rows
	 * including the header; a row shorter than the column count adds nothing to its missing
	 * columns.
	 */
	private int[] columnWidths() {
		TradeTable t = this.session.tableData;
		int n = t.columnCount();
		int[] w = new int[n];
		float pad = 16 * this.density;
		for (TradeTable.Cell[] row : t.cells)
			for (int c = 0; c < n && c < row.length; c++)
				w[c] = (int) Math.max(w[c], this.paint.measureText(row[c].text) + pad);
		// Narrow tables are stretched over the whole width.
		int sum = (int) boxSize();
		for (int x : w)
			sum += x;
		if (n > 0 && sum < getWidth()) {
			// Integer division spreads the leftover evenly, e.g. 80 px left over for 3 columns
			// adds 26 to each and leaves 2 px unused at the right edge.
			int extra = (getWidth() - sum) / n;
			for (int c = 0; c < n; c++)
				w[c] += extra;
		}
		return w;
	}

	private int totalWidth() {
		if (this.session == null)
			return 0;
		// Starts from the same box width that onDraw offsets the columns by, so the scroll limit
		// matches the drawn right edge.
		int sum = (int) boxSize();
		for (int x : columnWidths())
			sum += x;
		return sum;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.session == null)
			return;
		TradeTable t = this.session.tableData;
		if (t.rowCount() == 0)
			return;
		int[] w = columnWidths();
		float rh = rowHeight();
		float box = boxSize();
		Paint.FontMetrics fm = this.paint.getFontMetrics();
		// fm.top is negative, so this centres the font's full height in the row, e.g. rh 64, top
		// -30 and bottom 8 give a baseline at 43.
		float baseline = (rh - fm.bottom - fm.top) / 2;
		canvas.save();
		canvas.translate(-this.scrollX, 0);
		for (int r = 0; r < t.rowCount(); r++) {
			float top = r * rh;
			// Rows starting below the view's bottom are skipped; this view never scrolls
			// vertically.
			if (top > getHeight())
				break;
			// selectedRow 0 is never highlighted because row 0 always takes the header branch.
			if (r == 0) {
				this.paint.setColor(0xFF303030);
				canvas.drawRect(0, top, totalWidth(), top + rh, this.paint);
			} else if (r == this.session.selectedRow) {
				this.paint.setColor(0xFF1E3C64);
				canvas.drawRect(0, top, totalWidth(), top + rh, this.paint);
			}
			float x = 0;
			if (box > 0) {
				if (r > 0) {
					// The box is inset by a quarter of its size on each side; the filled square
					// sits 3 px further inside when the row's item is selected.
					float m = box / 4;
					this.paint.setStyle(Paint.Style.STROKE);
					this.paint.setColor(Color.LTGRAY);
					canvas.drawRect(x + m, top + m, x + box - m, top + rh - m, this.paint);
					this.paint.setStyle(Paint.Style.FILL);
					// The tick state is read from the item of the row's first cell.
					if (t.cells[r][0].item.isSelected()) {
						this.paint.setColor(0xFFFF9900);
						canvas.drawRect(x + m + 3, top + m + 3, x + box - m - 3, top + rh - m - 3, this.paint);
					}
				}
				x += box;
			}
			for (int c = 0; c < w.length && c < t.cells[r].length; c++) {
				TradeTable.Cell cell = t.cells[r][c];
				this.paint.setColor(cell.color);
				float tw = this.paint.measureText(cell.text);
				canvas.drawText(cell.text, x + (w[c] - tw) / 2, top + baseline, this.paint);
				x += w[c];
			}
			this.paint.setColor(0xFF404040);
			// The separator ends at x, the right edge of the last drawn column, so rows with fewer
			// cells get shorter lines.
			canvas.drawLine(0, top + rh - 1, x, top + rh - 1, this.paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.session == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = event.getX();
			this.downY = event.getY();
			this.downScroll = this.scrollX;
			this.dragging = false;
			// ACTION_DOWN is consumed so that the later MOVE and UP events of the gesture reach
			// this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - this.downX;
			if (Math.abs(dx) > 10 * this.density)
				this.dragging = true;
			if (this.dragging) {
				int max = Math.max(0, totalWidth() - getWidth());
				// Dragging right (dx positive) lowers the offset, e.g. downScroll 200 and dx 50
				// give 150, clamped to 0..max.
				this.scrollX = Math.max(0, Math.min(max, (int) (this.downScroll - dx)));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!this.dragging) {
				// The row comes from the down position, with no scroll correction because
				// scrolling is horizontal only; row 0 (the header) and rows past the table are
				// ignored.
				int row = (int) (this.downY / rowHeight());
				TradeTable t = this.session.tableData;
				if (row >= 1 && row < t.rowCount()) {
					this.session.selectedRow = row;
					if (t.checkable)
						t.cells[row][0].item.toggle();
					invalidate();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
