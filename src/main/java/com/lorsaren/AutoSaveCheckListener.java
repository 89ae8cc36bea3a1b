/*
 * Listener on the save box; with AutoLoginCheckListener it keeps the two boxes consistent in both
 * directions.
 */
package com.lorsaren;

import android.widget.CompoundButton;

/** Not saving the password rules out auto-login. */
public class AutoSaveCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final JMain main;

	public AutoSaveCheckListener(JMain main) {
		this.main = main;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked && main.autoLoginBox.isChecked()) {
			// This fires the auto-login listener, which ignores unchecking, so the boxes never
			// bounce back and forth.
			main.autoLoginBox.setChecked(false);
		}
	}
}
