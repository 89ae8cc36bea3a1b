/*
 * Measures a font at a given size once and keeps its line height and the width of a digit. A
 * static Paint is shared by every instance for measuring any string with measure. apply puts a
 * metrics object's font on a caller's Paint, re-measures with it and makes that Paint the shared
 * one. So measure always reflects the last apply call, whichever instance made it.
 */
package com.quarinex.settings;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Font and size of the chart texts with their line height and character width. apply() puts
 * the font on a Paint and makes that Paint the one measure() uses.
 */
public class TextMetrics {
	/** The Paint measure() uses (the last one apply() set up). */
	public static Paint paint = new Paint();

	public final Typeface typeface;
	public final float size;
	private int height;
	private int width;

	public TextMetrics(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
		Paint p = new Paint();
		p.setTypeface(typeface);
		p.setTextSize(size);
		measureFont(p);
	}

	private void measureFont(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height, rounded up. If that
		// is not positive the text size is used instead, e.g. size 14.5 gives 15.
		height = (int) Math.ceil(fm.descent - fm.ascent);
		if (height <= 0) {
			height = (int) Math.ceil(size);
		}
		// The width of "0" stands for a digit. If it is not positive, half the size rounded up is
		// used.
		width = (int) Math.ceil(p.measureText("0"));
		if (width <= 0) {
			width = (int) Math.ceil(size / 2);
		}
	}

	/** Sets the font and size of metrics on p and makes p the Paint of measure(). */
	public static void apply(TextMetrics metrics, Paint p) {
		p.setTypeface(metrics.typeface);
		p.setTextSize(metrics.size);
		metrics.measureFont(p);
		// The caller's Paint itself becomes the shared one, so later changes to p also change what
		// measure returns.
		paint = p;
	}

	/** Width of text in pixels with the current Paint, rounded up. */
	public static int measure(String text) {
		if (text == null) {
			return 0;
		}
		return (int) Math.ceil(paint.measureText(text));
	}

	/** Height of one text line in pixels. */
	public int getHeight() {
		return height;
	}

	/** Width of one digit in pixels. */
	public int getWidth() {
		return width;
	}
}
