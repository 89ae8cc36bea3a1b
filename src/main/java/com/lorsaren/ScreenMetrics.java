/*
 * Static holder of layout sizes; only textWidth computes anything, measuring with one shared Paint
 * whose text size follows lineHeight.
 */
package com.lorsaren;

import android.graphics.Paint;

/**
 * Screen and text sizes shared by all screens (pixels). JMain measures the screen at login,
 * JViewQuote the text of the quote list.
 */
public class ScreenMetrics {

	/** Display size. */
	public static int screenWidth;
	public static int screenHeight;
	/** Display density (1.0 = 160 dpi). */
	public static float density = 1.0F;
	/** 1 = the visible frame starts at the top (landscape, no status bar above), else 0. */
	public static int orientation;
	/** Height of the status bar. */
	public static int statusBarOffset;
	/** Top of the content area. */
	public static int contentTop;
	/** Height of the custom title bar. */
	public static int titleHeight;
	/** A tenth of the shorter screen side: unit for menus and popups. */
	public static int gridUnit;
	/** Width of the fast-trade buttons. */
	public static int fastTradeWidth;
	/** Height of the bottom button bar. */
	public static int bottomHeight;

	/** Height and width of one character of the list text. */
	public static int lineHeight;
	public static int charWidth;

	/** Rows of a list page, and rows asked from the server for one list request. */
	public static int pageSize = 20;
	public static int requestCount = 20;
	/** Page caching: next pages are cached while level >= minLevel. */
	public static int level = 1;
	public static int minLevel = 1;

	/**
	 * Shared by all callers and changed on each call, so it is created lazily and used only inside
	 * the synchronized textWidth.
	 */
	private static Paint paint;

	/** Width in pixels of the text drawn at the list text size. */
	public static synchronized int textWidth(String text) {
		// Null or empty text measures 0 without creating the Paint.
		if (text == null || text.length() == 0) {
			return 0;
		}
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		// Before lineHeight is set, 16 px per density unit is used; at density 2.0 that is 32 px.
		float size = lineHeight > 0 ? lineHeight : 16.0F * density;
		// A new size is applied only when it differs, so repeat calls skip the setter.
		if (paint.getTextSize() != size) {
			paint.setTextSize(size);
		}
		// Rounded up, so a width of 41.2 px becomes 42 and the text never gets less room than it
		// needs.
		return (int) Math.ceil(paint.measureText(text));
	}
}
