/*
 * setHighlight sets the highlight picture and its band position together and schedules a redraw.
 * onDraw calls drawGuide only while a picture exists and the band height is positive, so a
 * subclass overriding drawGuide never meets a null bitmap there. The base drawGuide draws nothing;
 * it only resets the paint to opaque black for subclasses to use.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-screen overlay of the new-user guide: draws a highlighted band (a picture of the part of
 * the screen being explained) at highlightTop; subclasses draw the hints around it.
 */
public class NewGuideView extends View {

	/** Picture of the highlighted band; nothing is drawn until it is set. */
	protected Bitmap highlightBitmap;
	/**
	 * The band's top edge in the view's coordinates. The height below must be positive or nothing
	 * is drawn.
	 */
	protected int highlightTop;
	protected int highlightHeight;
	protected Paint paint;

	public NewGuideView(Context context) {
		super(context);
		setup();
	}

	public NewGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**
	 * Prepares the paint (black, for the dimmed areas).
	 */
	public void setup() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
	}

	/**
	 * The band to highlight: its picture and its vertical place on the screen.
	 */
	public void setHighlight(Bitmap bitmap, int top, int height) {
		this.highlightBitmap = bitmap;
		this.highlightTop = top;
		this.highlightHeight = height;
		invalidate();
	}

	/**
	 * Draws the guide; the base class only prepares the paint for the dimmed areas.
	 */
	public void drawGuide(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setAlpha(255);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both conditions are checked on every frame, so clearing the bitmap or setting height 0
		// hides the guide at the next redraw.
		if (highlightBitmap != null && highlightHeight > 0) {
			drawGuide(canvas);
		}
	}
}
