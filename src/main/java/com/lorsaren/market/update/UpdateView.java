/*
 * Draws the option T-quote table on a canvas it is given and turns raw touch coordinates into
 * scrolling and option selection. Each draw first rebuilds the strike pairing when the handler's
 * rows array object has changed. It then stores the row height, list top and view size that the
 * touch methods use to map coordinates to rows. A touch is expected as onTouchDown, then any
 * number of onTouchMove calls, then onTouchUp; a tap that was not a drag selects a cell. The
 * selection is held only in optionHandler.selectedIndex, which is read back to highlight the cell
 * and to place the float bar.
 */
package com.lorsaren.market.update;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.quote.OptionHandler;
import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.market.JViewQuote;
import com.quarinex.settings.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Option T-quote page (mode 0x7200), drawn by JViewQuote on its canvas. The option rows of
 * session.optionHandler are paired by strike price: calls (认购) on the left, the strike in the
 * middle, puts (认沽) on the right, each side with 最新 / 涨跌 / 持仓. The underlying contract, when
 * known, is shown on the first line. A tap selects an option (the half of the row tapped picks the
 * call or the put); a vertical drag scrolls the rows.
 */
public final class UpdateView {

	private static final int COLOR_BG = 0xff000000;
	private static final int COLOR_GRID = 0xff333333;
	private static final int COLOR_TITLE = 0xffc0c0c0;
	private static final int COLOR_STRIKE = 0xffffff00;
	private static final int COLOR_UP = 0xffff0000;
	private static final int COLOR_DOWN = 0xff00ff00;
	private static final int COLOR_FLAT = 0xffffffff;
	private static final int COLOR_SELECTED = 0xff203060;
	private static final int COLOR_HEAD_BG = 0xff1a1a1a;

	private final TradeSession session;
	private final JViewQuote parent;

	/** T rows: {call index, put index} into the controller's rows, -1 for none. */
	private int[][] tRows = new int[0][];
	/** The rows array the T rows were built from. */
	private BlockItem[] builtFrom = null;

	/**
	 * Index of the T row at the top of the list area, which is the scroll position.
	 */
	private int firstRow = 0;
	private float downX = 0f;
	private float downY = 0f;
	/**
	 * Scroll position when the finger went down; a drag is measured from there, not step by step.
	 */
	private int firstRowAtDown = 0;
	/**
	 * Set once a move passes the drag threshold; a move that sets it stops onTouchUp from
	 * selecting.
	 */
	private boolean moved = false;

	/** Layout of the last draw. */
	private float rowHeight = 40f;
	private float listTop = 80f;
	private float viewWidth = 480f;
	private float viewHeight = 800f;

	public UpdateView(TradeSession session, JViewQuote parent) {
		this.session = session;
		this.parent = parent;
	}

	private OptionHandler controller() {
		return session == null ? null : session.optionHandler;
	}

	private BlockItem[] items() {
		OptionHandler c = controller();
		// Never returns null, so callers can take the length and index it without a check.
		return c == null || c.rows == null ? new BlockItem[0] : c.rows;
	}

	/** Pairs the option rows by strike price (ascending); rebuilt when the rows array changes. */
	private void buildRows() {
		final BlockItem[] rows = items();
		// Compares array references: a new array forces a rebuild, the same array is reused. An
		// empty pairing is rebuilt on every call.
		if (rows == builtFrom && tRows.length > 0) {
			return;
		}
		builtFrom = rows;
		// Sorts indices rather than rows, so each T row can point back into the handler's own
		// array.
		Integer[] order = new Integer[rows.length];
		for (int i = 0; i < rows.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				float sa = rows[a] == null ? 0f : rows[a].strikePrice;
				float sb = rows[b] == null ? 0f : rows[b].strikePrice;
				// A null row counts as strike 0. Equal strikes are ordered by original index, so
				// options keep their input order within a strike.
				return sa < sb ? -1 : (sa > sb ? 1 : a - b);
			}
		});
		ArrayList<int[]> list = new ArrayList<int[]>();
		for (Integer boxed : order) {
			int i = boxed;
			BlockItem item = rows[i];
			if (item == null) {
				continue;
			}
			// optionKind 1 goes to the right side (index 1); any other value goes to the left.
			int side = item.optionKind == 1 ? 1 : 0;
			int[] target = null;
			// A row with the same strike and a free side takes the option; strike 0 (not an
			// option) always gets a row of its own.
			if (item.strikePrice != 0f) {
				for (int[] r : list) {
					int other = r[0] >= 0 ? r[0] : r[1];
					// Joins the first earlier row that has this side free and whose occupant has
					// the same strike. Example: a call at 3.0 (index 4), then a put at 3.0 (index
					// 7), gives {4, 7}; a second call at 3.0 then opens a new row {i, -1}.
					if (r[side] < 0 && other >= 0 && rows[other].strikePrice == item.strikePrice) {
						target = r;
						break;
					}
				}
			}
			if (target == null) {
				target = new int[] { -1, -1 };
				list.add(target);
			}
			target[side] = i;
		}
		tRows = list.toArray(new int[list.size()][]);
		// Goes back to the top when the pairing is now shorter than the old scroll position.
		if (firstRow > Math.max(0, tRows.length - 1)) {
			firstRow = 0;
		}
	}

	private int visibleRows() {
		// Example: height 800, listTop 120 and rowHeight 40 give 17 rows. At least 1 is returned,
		// so clamping never divides the list into zero rows.
		return Math.max(1, (int) ((viewHeight - listTop) / rowHeight));
	}

	private void clampFirstRow() {
		// Example: 30 T rows with 17 visible give a largest scroll of 13.
		int max = Math.max(0, tRows.length - visibleRows());
		if (firstRow > max) {
			firstRow = max;
		}
		if (firstRow < 0) {
			firstRow = 0;
		}
	}

	/** T row and side of the selected option, or null. */
	private int[] selectedCell() {
		OptionHandler c = controller();
		if (c == null) {
			return null;
		}
		for (int r = 0; r < tRows.length; r++) {
			for (int side = 0; side < 2; side++) {
				// The >= 0 test keeps an empty side (-1) from matching a selectedIndex of -1. The
				// first match in row order wins.
				if (tRows[r][side] >= 0 && tRows[r][side] == c.selectedIndex) {
					return new int[] { r, side };
				}
			}
		}
		return null;
	}

	public void draw(Canvas canvas, Paint paint) {
		// Rebuilds first so that tRows is current before clamping and before any row is drawn.
		buildRows();
		// Falls back to the screen size while the parent view has no size yet.
		viewWidth = parent.getWidth() > 0 ? parent.getWidth() : ScreenMetrics.screenWidth;
		viewHeight = parent.getHeight() > 0 ? parent.getHeight() : ScreenMetrics.screenHeight;
		float textSize = ScreenMetrics.lineHeight > 0 ? ScreenMetrics.lineHeight : 16f * Math.max(1f, ScreenMetrics.density);

		// The Paint belongs to the caller, so its colour, size, alignment and style are saved here
		// and put back at the end.
		int oldColor = paint.getColor();
		float oldSize = paint.getTextSize();
		Paint.Align oldAlign = paint.getTextAlign();
		Paint.Style oldStyle = paint.getStyle();

		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		// Example: a 20 px line gives 36 px rows.
		rowHeight = lineHeight * 1.8f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_BG);
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

		float y = 0f;
		OptionHandler c = controller();
		BlockItem underlying = c == null ? null : c.underlying;
		if (underlying != null) {
			paint.setColor(COLOR_HEAD_BG);
			canvas.drawRect(0, y, viewWidth, y + rowHeight, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(COLOR_STRIKE);
			// Centres the text vertically; ascent is negative. Example: rowHeight 36, lineHeight
			// 20 and ascent -16 give a baseline 24 px below the row top.
			float base = y + (rowHeight - lineHeight) / 2 - fm.ascent;
			canvas.drawText("标的 " + StringUtil.toText(underlying.info.name), 8, base, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(priceColor(underlying));
			canvas.drawText(priceText(underlying) + "  " + changeText(underlying), viewWidth - 8, base, paint);
			// When an underlying is present, its line pushes the titles and the list down by one
			// row.
			y += rowHeight;
		}

		// Two title lines: 认购 | 行权价 | 认沽 over the sides, then the column names.
		float[] centers = columnCenters();
		paint.setColor(COLOR_HEAD_BG);
		canvas.drawRect(0, y, viewWidth, y + rowHeight * 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		float titleBase = y + (rowHeight - lineHeight) / 2 - fm.ascent;
		paint.setColor(COLOR_UP);
		canvas.drawText("认购", centers[1], titleBase, paint);
		paint.setColor(COLOR_STRIKE);
		canvas.drawText("行权价", centers[3], titleBase, paint);
		paint.setColor(COLOR_DOWN);
		canvas.drawText("认沽", centers[5], titleBase, paint);
		y += rowHeight;
		titleBase += rowHeight;
		// Column 3 is left empty on the second line because the strike title sits on the first
		// line.
		String[] titles = { "最新", "涨跌", "持仓", "", "最新", "涨跌", "持仓" };
		paint.setColor(COLOR_TITLE);
		for (int i = 0; i < titles.length; i++) {
			canvas.drawText(titles[i], centers[i], titleBase, paint);
		}
		y += rowHeight;
		// Stored for selectAt and getSelectedBottom. Clamping happens only now, because the
		// visible row count depends on this listTop and the new rowHeight.
		listTop = y;
		clampFirstRow();

		BlockItem[] rows = items();
		int[] selected = selectedCell();
		if (tRows.length == 0) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(COLOR_TITLE);
			canvas.drawText("暂无期权数据", viewWidth / 2, y + rowHeight, paint);
		}
		// The last row may be only partly visible; drawing stops once y reaches the bottom.
		for (int r = firstRow; r < tRows.length && y < viewHeight; r++) {
			if (selected != null && selected[0] == r) {
				paint.setColor(COLOR_SELECTED);
				float half = viewWidth / 2;
				// Only the half of the row for the selected side is filled.
				float left = selected[1] == 0 ? 0 : half;
				canvas.drawRect(left, y, left + half, y + rowHeight, paint);
			}
			float base = y + (rowHeight - lineHeight) / 2 - fm.ascent;
			paint.setTextAlign(Paint.Align.CENTER);
			BlockItem any = null;
			for (int side = 0; side < 2; side++) {
				int index = tRows[r][side];
				// Skips empty sides as well as indices that no longer fit the current rows array.
				if (index < 0 || index >= rows.length || rows[index] == null) {
					continue;
				}
				BlockItem item = rows[index];
				any = item;
				// The left side uses columns 0 to 2 and the right side columns 4 to 6, for price,
				// change and open interest.
				int col = side == 0 ? 0 : 4;
				paint.setColor(priceColor(item));
				canvas.drawText(priceText(item), centers[col], base, paint);
				canvas.drawText(changeText(item), centers[col + 1], base, paint);
				paint.setColor(COLOR_STRIKE);
				canvas.drawText(item.openInterest == 0 ? "-" : String.valueOf(item.openInterest), centers[col + 2], base,
						paint);
			}
			// The strike comes from the last side drawn (the right one when both exist); a strike
			// of 0 shows the contract name instead.
			if (any != null) {
				paint.setColor(COLOR_FLAT);
				String strike = any.strikePrice != 0f
						? StringUtil.formatDecimal(any.strikePrice, any.info.decimals)
						: StringUtil.toText(any.info.name);
				canvas.drawText(strike, centers[3], base, paint);
			}
			y += rowHeight;
			paint.setColor(COLOR_GRID);
			canvas.drawLine(0, y - 1, viewWidth, y - 1, paint);
		}
		// Lines around the strike column.
		float unit = centers[1] - centers[0];
		paint.setColor(COLOR_GRID);
		canvas.drawLine(centers[3] - unit / 2, listTop, centers[3] - unit / 2, viewHeight, paint);
		canvas.drawLine(centers[3] + unit / 2, listTop, centers[3] + unit / 2, viewHeight, paint);

		paint.setColor(oldColor);
		paint.setTextSize(oldSize);
		paint.setTextAlign(oldAlign);
		paint.setStyle(oldStyle);
	}

	/** Centres of the seven columns: three per side and the strike in the middle. */
	private float[] columnCenters() {
		// Example: a width of 700 gives columns 100 wide with centres at 50, 150, and so on up to
		// 650.
		float unit = viewWidth / 7f;
		float[] centers = new float[7];
		for (int i = 0; i < 7; i++) {
			centers[i] = unit * i + unit / 2;
		}
		return centers;
	}

	/** Reference price of a quote: previous settlement, else previous close. */
	private static float reference(BlockItem item) {
		return item.prevSettle != 0f ? item.prevSettle : item.prevClose;
	}

	private static int priceColor(BlockItem item) {
		float ref = reference(item);
		// No trade yet (last 0), no reference, or no change all use the flat colour.
		if (item.lastPrice == 0f || ref == 0f || item.lastPrice == ref) {
			return COLOR_FLAT;
		}
		return item.lastPrice > ref ? COLOR_UP : COLOR_DOWN;
	}

	private static String priceText(BlockItem item) {
		return item.lastPrice == 0f ? "-" : StringUtil.formatDecimal(item.lastPrice, item.info.decimals);
	}

	private static String changeText(BlockItem item) {
		float ref = reference(item);
		if (item.lastPrice == 0f || ref == 0f) {
			return "-";
		}
		float change = item.lastPrice - ref;
		// Only a positive change gets a "+" added in front; nothing is added otherwise.
		return (change > 0 ? "+" : "") + StringUtil.formatDecimal(change, item.info.decimals);
	}

	public void onTouchDown(float x, float y) {
		downX = x;
		downY = y;
		firstRowAtDown = firstRow;
		moved = false;
	}

	public void onTouchMove(float x, float y) {
		float dy = y - downY;
		// The threshold is half a row. Example: with 36 px rows a drag starts after 18 px, and
		// after that every move scrolls.
		if (!moved && Math.abs(dy) < rowHeight / 2) {
			return;
		}
		moved = true;
		// Dragging down (positive dy) moves back toward earlier rows. Example: dy 90 with 36 px
		// rows rounds 2.5 to 3, so the list moves 3 rows back.
		firstRow = firstRowAtDown - Math.round(dy / rowHeight);
		clampFirstRow();
	}

	public void onTouchUp(float x, float y) {
		if (!moved) {
			selectAt(x, y);
		}
		// Resets the drag flag so the next touch starts fresh.
		moved = false;
	}

	/** Selects the option under (x, y); returns false when there is none. */
	private boolean selectAt(float x, float y) {
		OptionHandler c = controller();
		if (c == null || y < listTop) {
			return false;
		}
		// Example: y 200, listTop 120, rowHeight 40 and firstRow 5 give T row 7.
		int r = firstRow + (int) ((y - listTop) / rowHeight);
		if (r < 0 || r >= tRows.length) {
			return false;
		}
		// The left half of the view picks the left side.
		int side = x < viewWidth / 2 ? 0 : 1;
		int index = tRows[r][side];
		if (index < 0) {
			// The tapped side has no option: take the other one of the row.
			index = tRows[r][1 - side];
		}
		if (index < 0) {
			return false;
		}
		// Writes only the shared index; any refresh or redraw is up to the caller.
		c.selectedIndex = index;
		return true;
	}

	/**
	 * Bottom of the selected option's row (view coordinates); the float bar is shown below it.
	 */
	public float getSelectedBottom() {
		int[] cell = selectedCell();
		// A selected row scrolled above the top, or no selection at all, places the bar at the top
		// of the list.
		if (cell == null || cell[0] < firstRow) {
			return listTop;
		}
		// Example: listTop 120, rowHeight 40, selected row 7 and firstRow 5 give 240. The result
		// is capped at the view height for rows below the visible area.
		float bottom = listTop + (cell[0] - firstRow + 1) * rowHeight;
		return Math.min(bottom, viewHeight);
	}

	/**
	 * A tap that was not a drag: selects the option at the pressed place and shows the float bar
	 * (quick buy / sell, alert, self-select, condition order) for it.
	 */
	public void showMenuAt(float y) {
		// Uses the x saved by the last onTouchDown together with the y passed in here.
		if (selectAt(downX, y)) {
			parent.showFloatBar();
		}
	}
}
