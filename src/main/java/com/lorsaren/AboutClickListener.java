/*
 * Click handler that asks the given JMain to open the JProductAbout screen.
 */
package com.lorsaren;

import android.view.View;

import com.lorsaren.system.JProductAbout;

/** "关于" button: opens the about screen. */
public class AboutClickListener implements View.OnClickListener {

	private final JMain main;

	public AboutClickListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		main.openActivity(JProductAbout.class);
	}
}
