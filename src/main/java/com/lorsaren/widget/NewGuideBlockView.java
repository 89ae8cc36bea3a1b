/*
 * Draws a guide overlay with a full-width highlight band, the screen above and below it dimmed,
 * and a hint image placed inside the band. setup must run before drawGuide, because it loads the
 * hint bitmap that drawGuide draws.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

public class NewGuideBlockView extends NewGuideView {
	
	private Bitmap guideBitmap;
	
	public NewGuideBlockView(Context context) {
		super(context);
	}

	public NewGuideBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void setup() {		
		super.setup();
		guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newguiidetishi);
	}

	@Override
	public final void drawGuide(Canvas canvas) {
		super.drawGuide(canvas);
		// The scaled copy replaces highlightBitmap, so later draws rescale an already scaled
		// bitmap to the same size.
		highlightBitmap = Bitmap.createScaledBitmap(highlightBitmap, ScreenMetrics.screenWidth, highlightHeight, false);
		canvas.drawBitmap(highlightBitmap, 0, highlightTop, paint);
		
		paint.setAlpha(200);
		canvas.drawRect(0, 0, ScreenMetrics.screenWidth, highlightTop, paint);		
		canvas.drawRect(0, highlightTop+highlightHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, paint);
		// A new Paint replaces the field, so the hint image is not drawn with the alpha of 200
		// used for dimming.
		paint = new Paint();		
		// The image is centered horizontally with its top a third of the way into the band, e.g. a
		// band height of 300 puts it 100 px below highlightTop.
		canvas.drawBitmap(guideBitmap, ScreenMetrics.screenWidth/2 - guideBitmap.getWidth()/2,  highlightTop + highlightHeight/3, paint);
	}
}
