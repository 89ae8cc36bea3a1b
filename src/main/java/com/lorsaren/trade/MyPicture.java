/*
 * Generates and draws a four-digit numeric captcha locally, with no server round trip. The code is
 * the only state: the constructor and each tap replace it. onDraw derives all colours, noise lines
 * and digit angles from its hash, so a code always looks the same across redraws, and a code put
 * back from outside reproduces its picture.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * Local captcha of the trade login: four random digits drawn over noise lines. A tap draws a new
 * code and sets mode to 1 (the user refreshed it); the login screen may put a kept code back into
 * code after a rotation.
 */
public class MyPicture extends View {

	/** 0 = first code, 1 = refreshed by a tap. */
	public int mode = 0;
	/** The code shown. */
	public String code;
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyPicture(Context context) {
		this(context, null);
	}

	public MyPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.code = newCode();
		setClickable(true);
	}

	private String newCode() {
		StringBuilder sb = new StringBuilder();
		// Each digit is 0-9, so codes run from "0000" to "9999" and may start with zeros.
		for (int i = 0; i < 4; i++)
			sb.append(this.random.nextInt(10));
		return sb.toString();
	}

	public String getCode() {
		return this.code;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only while clickable; the other actions also return true then, which keeps the
		// gesture so that ACTION_UP arrives.
		if (isClickable() && event.getAction() == MotionEvent.ACTION_UP) {
			this.code = newCode();
			this.mode = 1;
			invalidate();
			return true;
		}
		return isClickable() || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		this.paint.setColor(0xFFE8E8E8);
		canvas.drawRect(0, 0, w, h, this.paint);
		// Seeding from the code rather than using the field random keeps the picture stable across
		// redraws.
		Random noise = new Random(this.code.hashCode());
		for (int i = 0; i < 6; i++) {
			this.paint.setColor(Color.rgb(noise.nextInt(200), noise.nextInt(200), noise.nextInt(200)));
			// w + 1 and h + 1 let the endpoints range over 0..w and 0..h inclusive.
			canvas.drawLine(noise.nextInt(w + 1), noise.nextInt(h + 1), noise.nextInt(w + 1), noise.nextInt(h + 1), this.paint);
		}
		String text = this.code == null ? "" : this.code;
		this.paint.setTextSize(h * 0.6f);
		// The width is split into length + 1 slots; for 4 digits on 200 px each slot is 40 px, and
		// digit i starts at 40 * (i + 0.6), i.e. 24, 64, 104 and 144.
		float step = text.length() == 0 ? 0 : (float) w / (text.length() + 1);
		for (int i = 0; i < text.length(); i++) {
			// Channels stay below 150 so the digits are darker than the light grey background.
			this.paint.setColor(Color.rgb(noise.nextInt(150), noise.nextInt(150), noise.nextInt(150)));
			canvas.save();
			float x = step * (i + 0.6f);
			float y = h * 0.7f;
			// Each digit is rotated by -15 to +15 degrees about its own drawing point.
			canvas.rotate(noise.nextInt(31) - 15, x, y);
			canvas.drawText(String.valueOf(text.charAt(i)), x, y, this.paint);
			canvas.restore();
		}
	}
}
