/*
 * Custom view that draws a paged table of condition order rows: a title row, up to pageSize data
 * rows, and a footer row with previous, page number and next. setItems replaces the data and pulls
 * pageIndex and selectedRow back into range. onDraw turns each raw row into display strings
 * through shown. onTouchEvent divides the tap's y coordinate by the row height to pick a row or
 * turn the page. The paging state sits in the public fields pageSize, pageIndex and selectedRow,
 * so callers can read which order is selected.
 */
package com.lorsaren.fasttrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * List of condition orders on ConditionDeal's tabs (rows as TradeAccount.getOrderList gives them:
 * code, bs, eo, amount, condType, triggerPrice, cond_no, sys_no, price, priceType, status, time).
 * Rows are shown pageSize at a time; the footer's left and right thirds turn the page. A tap on a
 * row selects it (selectedRow, 1-based within the page; pageIndex is 1-based).
 */
public class ConditionOrderView extends View {

	/**
	 * Rows per page; it also fixes the view height (pageSize + 2 rows) and the footer row that
	 * paging taps are tested against.
	 */
	public int pageSize = 8;
	public int pageIndex = 1;
	public int selectedRow = 1;
	private ArrayList<String[]> items = new ArrayList<String[]>();
	private boolean triggered;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per dp; the text size (14 dp) and the row height (32 dp) scale with it.
	 */
	private final float density;
	private static final String[] TITLES = {"合约", "买卖", "开平", "手数", "触发条件", "委托价", "状态"};

	public ConditionOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		this.paint.setTextSize(14 * this.density);
	}

	public void clearItems() {
		this.items = new ArrayList<String[]>();
		this.pageIndex = 1;
		invalidate();
	}

	public void resetSelection() {
		this.selectedRow = 1;
		invalidate();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setItems(ArrayList list) {
		// Copies the caller's list, so later changes to that list show only after setItems is
		// called again; each element is cast to String[] when onDraw reads it.
		this.items = new ArrayList<String[]>(list);
		// When the list shrinks, the page drops to the last page: with 8-row pages, going from 20
		// rows on page 3 to 10 rows gives pageCount 2, so pageIndex becomes 2.
		if (this.pageIndex > pageCount())
			this.pageIndex = pageCount();
		// Runs after the page clamp, so it tests against the rows of the final page; a selection
		// past them falls back to the first row.
		if (this.selectedRow > rowsOnPage())
			this.selectedRow = 1;
		invalidate();
	}

	/** true: the list shows triggered orders (the status column then says when they fired). */
	public void setTriggered(boolean triggered) {
		this.triggered = triggered;
		invalidate();
	}

	/**
	 * Ceiling of size / pageSize, at least 1, so an empty list still reads page 1/1: 17 rows give
	 * (17 + 7) / 8 = 3.
	 */
	private int pageCount() {
		return Math.max(1, (this.items.size() + this.pageSize - 1) / this.pageSize);
	}

	/**
	 * Rows left from this page's first index, capped at pageSize: 17 rows on page 3 give min(8, 17
	 * - 16) = 1; a page past the end gives 0.
	 */
	private int rowsOnPage() {
		return Math.max(0, Math.min(this.pageSize, this.items.size() - (this.pageIndex - 1) * this.pageSize));
	}

	private float rowHeight() {
		return 32 * this.density;
	}

	/**
	 * Gives an empty string for a null row, a missing column or a null cell, so short rows draw
	 * blanks instead of throwing.
	 */
	private static String cell(String[] r, int i) {
		return r != null && i < r.length && r[i] != null ? r[i] : "";
	}

	/**
	 * Maps a raw row to the seven columns in TITLES order. condType "1" shows ≥ and anything else
	 * ≤. priceType "1" shows 市价 instead of the price. bs "B" or "0" is 买, else 卖. eo "0" is 开仓,
	 * "2" is 平今, else 平仓. Columns 6, 7 and 10 are never shown.
	 */
	private String[] shown(String[] r) {
		String bs = cell(r, 1);
		String eo = cell(r, 2);
		String cond = ("1".equals(cell(r, 4)) ? "≥" : "≤") + cell(r, 5);
		String price = "1".equals(cell(r, 9)) ? "市价" : cell(r, 8);
		String status = this.triggered ? (cell(r, 11).length() > 0 ? cell(r, 11) : "已触发") : "未触发";
		return new String[]{cell(r, 0), "B".equals(bs) || "0".equals(bs) ? "买" : "卖",
				"0".equals(eo) ? "开仓" : "2".equals(eo) ? "平今" : "平仓", cell(r, 3), cond, price, status};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		float rh = rowHeight();
		float cw = (float) w / TITLES.length;
		Paint.FontMetrics fm = this.paint.getFontMetrics();
		// Baseline offset that centres text vertically in a row; fm.top is negative, so
		// subtracting it and bottom and halving puts the text box in the middle.
		float base = (rh - fm.bottom - fm.top) / 2;
		this.paint.setColor(0xFF303030);
		canvas.drawRect(0, 0, w, rh, this.paint);
		this.paint.setColor(Color.YELLOW);
		for (int c = 0; c < TITLES.length; c++)
			drawCentered(canvas, TITLES[c], c * cw, cw, base);
		int n = rowsOnPage();
		int first = (this.pageIndex - 1) * this.pageSize;
		for (int i = 0; i < n; i++) {
			float top = (i + 1) * rh;
			// selectedRow counts from 1 within the page, hence i + 1.
			if (i + 1 == this.selectedRow) {
				this.paint.setColor(0xFF1E3C64);
				canvas.drawRect(0, top, w, top + rh, this.paint);
			}
			String[] s = shown(this.items.get(first + i));
			for (int c = 0; c < s.length; c++) {
				// Only the 买卖 column is coloured: red for 买, green for 卖; all other cells are
				// white.
				this.paint.setColor(c == 1 ? ("买".equals(s[1]) ? Color.RED : Color.GREEN) : Color.WHITE);
				drawCentered(canvas, s[c], c * cw, cw, top + base);
			}
			this.paint.setColor(0xFF404040);
			canvas.drawLine(0, top + rh - 1, w, top + rh - 1, this.paint);
		}
		if (this.items.isEmpty()) {
			this.paint.setColor(Color.GRAY);
			drawCentered(canvas, "当前没有条件单", 0, w, rh + base);
		}
		// The footer stays at row pageSize + 1 even on a short page, the same row onTouchEvent
		// tests for paging.
		float footer = (this.pageSize + 1) * rh;
		this.paint.setColor(Color.LTGRAY);
		drawCentered(canvas, "上一页", 0, w / 3f, footer + base);
		drawCentered(canvas, "第" + this.pageIndex + "/" + pageCount() + "页", w / 3f, w / 3f, footer + base);
		drawCentered(canvas, "下一页", 2 * w / 3f, w / 3f, footer + base);
	}

	private void drawCentered(Canvas canvas, String text, float left, float width, float y) {
		float tw = this.paint.measureText(text);
		canvas.drawText(text, left + (width - tw) / 2, y, this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Title row, pageSize rows and footer: with 8 rows and density 2 that asks for 10 × 64 =
		// 640 px, subject to the parent's spec.
		int h = (int) ((this.pageSize + 2) * rowHeight());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming the down event is what lets the view receive the matching up event, where the
		// tap is handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);
		// Row 0 is the title, rows 1 to rowsOnPage are data, and pageSize + 1 is the footer; taps
		// on blank rows of a short page change nothing. At rh = 64, y = 100 gives row 1.
		int row = (int) (event.getY() / rowHeight());
		if (row >= 1 && row <= rowsOnPage()) {
			this.selectedRow = row;
		} else if (row == this.pageSize + 1) {
			// The left third goes back and the right third goes forward; the middle third and taps
			// at either end do nothing. A page turn resets the selection to the first row.
			if (event.getX() < getWidth() / 3f && this.pageIndex > 1) {
				this.pageIndex--;
				this.selectedRow = 1;
			} else if (event.getX() > 2 * getWidth() / 3f && this.pageIndex < pageCount()) {
				this.pageIndex++;
				this.selectedRow = 1;
			}
		}
		invalidate();
		return true;
	}
}
