/*
 * Paints the deal detail page inside the quote view's bounds. draw clears the bounds to black and
 * writes a title row and a four-column header. It then fills the remaining height with the newest
 * deals held by the session's DealHandler. reset only asks for a redraw, because every draw works
 * from the current deal list.
 */
package com.lorsaren.market;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.app.quote.DealHandler;
import com.app.quote.TradeSession;
import com.common.KlineTime;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.ViewBounds;
import com.lorsaren.ScreenMetrics;

import java.util.ArrayList;

/**
 * Page painter of the deal detail (成交明细, 36608): the contract's deals, newest at the
 * bottom, as time / price / volume / open interest change rows; prices above the previous
 * close in red, below in green.
 */
public final class TradeQuoteView {
	private static final int UP_COLOR = Color.rgb(255, 60, 60);
	private static final int DOWN_COLOR = Color.rgb(0, 200, 80);
	private final TradeSession session;
	private final JViewQuote view;

	public TradeQuoteView(TradeSession session, JViewQuote view) {
		this.session = session;
		this.view = view;
	}

	/** Another contract's deals: redraw from the start. */
	public void reset() {
		view.scheduleRedraw();
	}

	public void draw(Canvas canvas, Paint paint) {
		ViewBounds b = view.bounds;
		float width = b.right - b.left;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Row pitch is the font's full height plus 8 dp. The four columns split the width equally,
		// and text is centred in each.
		float rowHeight = fm.descent - fm.ascent + 8 * ScreenMetrics.density;
		float col = width / 4.0F;
		float y = b.top + rowHeight;
		DealHandler deals = session.dealHandler;
		String title = "成交明细";
		if (deals != null && deals.contract != null) {
			title = StringUtil.toText(deals.contract.info.name).trim() + " 成交明细";
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.YELLOW);
		canvas.drawText(title, b.left + width / 2.0F, y - fm.descent, paint);
		y += rowHeight;
		String[] heads = { "时间", "价格", "现手", "增仓" };
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < heads.length; i++) {
			canvas.drawText(heads[i], b.left + col * i + col / 2.0F, y - fm.descent, paint);
		}
		// With no handler or no deals, a placeholder is drawn two rows below the header.
		if (deals == null || deals.deals.isEmpty()) {
			paint.setColor(Color.GRAY);
			canvas.drawText("暂无成交明细", b.left + width / 2.0F, y + rowHeight * 2, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			return;
		}
		ArrayList<DealHandler.Deal> list = deals.deals;
		// Only the rows that fit under the header are drawn, taken from the end of the list.
		// Example: 500 px left with 50 px rows gives 10 rows; with 25 deals, start is 15 and deals
		// 15 to 24 are drawn.
		int visible = (int) ((b.bottom - y) / rowHeight);
		int start = Math.max(0, list.size() - visible);
		// Without a contract, prices use 2 decimals and ref is 0, which paints every price white.
		int decimals = deals.contract != null ? deals.contract.info.decimals : 2;
		float ref = deals.contract != null ? deals.contract.prevClose : 0;
		for (int i = start; i < list.size(); i++) {
			DealHandler.Deal d = list.get(i);
			y += rowHeight;
			paint.setColor(Color.WHITE);
			canvas.drawText(formatTime(d.time), b.left + col / 2.0F, y - fm.descent, paint);
			paint.setColor(ref == 0 || d.price == ref ? Color.WHITE : d.price > ref ? UP_COLOR : DOWN_COLOR);
			canvas.drawText(StringUtil.formatDecimal(d.price, decimals), b.left + col * 1.5F, y - fm.descent, paint);
			// Volume colour follows the deal side: 1 is red, 2 is green, and anything else is
			// yellow.
			paint.setColor(d.side == 1 ? UP_COLOR : d.side == 2 ? DOWN_COLOR : Color.YELLOW);
			canvas.drawText(String.valueOf(d.volume), b.left + col * 2.5F, y - fm.descent, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(String.valueOf(d.openInterestChange), b.left + col * 3.5F, y - fm.descent, paint);
		}
		// Alignment is set back to LEFT on both exits because the Paint comes from the caller.
		paint.setTextAlign(Paint.Align.LEFT);
	}

	/** Deal time (KlineTime packing, as the 151 reply carries it) as hh:mm:ss. */
	private static String formatTime(int time) {
		// KlineTime unpacks the int; its formatTime() supplies the part before the seconds, and
		// the seconds are appended padded to two digits.
		KlineTime t = new KlineTime();
		t.setPacked(time);
		return t.formatTime() + ":" + KlineTime.pad(t.second, 2);
	}
}
