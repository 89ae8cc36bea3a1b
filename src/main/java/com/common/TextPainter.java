/*
 * Places one line of text in a ViewBounds rectangle according to the align bits and draws it on
 * the current canvas. drawText first trims the text to the rectangle's width, drawLabel does not,
 * and both end in draw.
 */
package com.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.settings.ViewBounds;

/**
 * Draws one line of text aligned inside a rectangle. Align bits: 0x1 left, 0x2 horizontal
 * centre, 0x4 right, 0x8 top, 0x10 vertical centre, 0x20 bottom (e.g. 0x11 left-middle,
 * 0x24 right-bottom).
 */
public class TextPainter {
	public static final int LEFT = 0x1;
	public static final int HCENTER = 0x2;
	public static final int RIGHT = 0x4;
	public static final int TOP = 0x8;
	public static final int VCENTER = 0x10;
	public static final int BOTTOM = 0x20;

	/**
	 * May be null or swapped with setCanvas; draw does nothing while it is null.
	 */
	private Canvas canvas;
	/** Height of one text line in px; used to centre text vertically. */
	public int lineHeight;

	public TextPainter(Canvas canvas, int lineHeight) {
		this.canvas = canvas;
		this.lineHeight = lineHeight;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Draws text aligned in bounds; characters that would run past the rectangle's width are
	 * dropped from the end.
	 */
	public void drawText(String text, ViewBounds bounds, int align, Paint paint) {
		if (text == null || bounds == null || paint == null) {
			return;
		}
		float width = bounds.right - bounds.left;
		String shown = text;
		// A zero or negative width skips trimming altogether.
		if (width > 0) {
			// breakText counts how many leading characters fit. A result of 0 leaves the full text
			// unchanged.
			int fit = paint.breakText(text, true, width, null);
			if (fit > 0 && fit < text.length()) {
				shown = text.substring(0, fit);
			}
		}
		draw(shown, bounds, align, paint);
	}

	/**
	 * Draws a caption aligned in bounds without shortening it.
	 */
	public void drawLabel(String text, ViewBounds bounds, int align, Paint paint) {
		if (text == null || bounds == null || paint == null) {
			return;
		}
		draw(text, bounds, align, paint);
	}

	private void draw(String text, ViewBounds bounds, int align, Paint paint) {
		if (canvas == null || text.length() == 0) {
			return;
		}
		float textWidth = paint.measureText(text);
		float x;
		// When several bits are set, RIGHT wins over HCENTER, which wins over LEFT; with no
		// horizontal bit the text is left-aligned.
		if ((align & RIGHT) != 0) {
			x = bounds.right - textWidth;
		} else if ((align & HCENTER) != 0) {
			x = (bounds.left + bounds.right - textWidth) / 2.0F;
		} else {
			x = bounds.left;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y;
		if ((align & TOP) != 0) {
			// ascent is negative, so top - ascent puts the baseline one ascent below the top edge.
			y = bounds.top - fm.ascent;
		} else if ((align & BOTTOM) != 0) {
			y = bounds.bottom - fm.descent;
		} else {
			// The glyph box (ascent..descent) is centred on the rectangle's middle. A rectangle
			// lower than one line is treated as one line high around its middle.
			float centre = (bounds.top + bounds.bottom) / 2.0F;
			// Example: top 0, bottom 40, ascent -30, descent 8 gives centre 20 and y = 20 -
			// (-22)/2 = 31, so the glyph box spans 1 to 39.
			y = centre - (fm.ascent + fm.descent) / 2.0F;
		}
		// The paint is forced to LEFT alignment because x was computed as the left edge, then
		// restored for other users of the paint.
		Paint.Align saved = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(text, x, y, paint);
		paint.setTextAlign(saved);
	}
}
