/*
 * Listener on the auto-login box of the login form, paired with AutoSaveCheckListener on the save
 * box.
 */
package com.lorsaren;

import android.widget.CompoundButton;

/** Auto-login needs the saved password: checking it checks "save" too. */
public class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final JMain main;

	public AutoLoginCheckListener(JMain main) {
		this.main = main;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Unchecking auto-login leaves the save box as it is.
		if (checked && !main.autoSaveBox.isChecked()) {
			main.autoSaveBox.setChecked(true);
		}
	}
}
