/*
 * Vertical LinearLayout that stacks an ImageView over a TextView, both centred. The whole layout
 * is clickable and focusable, so a listener set on it gets taps anywhere on the icon or the label.
 */
package com.lorsaren.market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A button of an icon above its label (清除/刷新 of the warning and condition order lists). */
public class MyImageButton extends LinearLayout {
	private final ImageView icon;
	private final TextView label;

	public MyImageButton(Context context, int drawableRes, int stringRes) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);
		icon = new ImageView(context);
		icon.setImageResource(drawableRes);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		label = new TextView(context);
		// stringRes is a string resource id, resolved by the setText(int) overload.
		label.setText(stringRes);
		label.setTextSize(12);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only the label colour can change after construction; the icon stays as given.
	 */
	public void setLabelColor(int color) {
		label.setTextColor(color);
	}
}
