/*
 * Click handler for the name field's clear icon, which LoginNameWatcher and the focus and touch
 * listeners show.
 */
package com.lorsaren;

import android.view.View;

/** Clear icon of the name field: empties the name. */
public class DeleteNameClickListener implements View.OnClickListener {

	private final JMain main;

	public DeleteNameClickListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		main.loginNameInput.setText("");
		main.loginNameInput.requestFocus();
		// The field is now empty, so the icon has nothing to clear.
		main.deleteNameButton.setVisibility(View.INVISIBLE);
	}
}
