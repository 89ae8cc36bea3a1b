/*
 * Builds the typed code in the static JViewQuote.pendingText and copies it into view.codeInput
 * after each change, which makes the typed text outlive one dialog unless a close or query clears
 * it.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys in the code dialog: back closes it; digits and letters of a hardware keyboard go into
 * the code (at most 6 characters), del removes the last one.
 */
final class CodeDialogKeyListener implements DialogInterface.OnKeyListener {
	private final JViewQuote view;

	CodeDialogKeyListener(JViewQuote view) {
		this.view = view;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Key-up events return false, so each press is counted once.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JViewQuote.pendingText = "";
			dialog.dismiss();
			return true;
		}
		// Without an input field, typing keys are left to the dialog.
		if (view.codeInput == null) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (JViewQuote.pendingText.length() > 0) {
				JViewQuote.pendingText = JViewQuote.pendingText.substring(0, JViewQuote.pendingText.length() - 1);
			}
		} else {
			// Letters are upper-cased before they are stored; a key with no character gives 0,
			// fails isLetterOrDigit and is passed on, as is any key once six characters are held.
			char c = Character.toUpperCase((char) event.getUnicodeChar());
			if (!Character.isLetterOrDigit(c) || JViewQuote.pendingText.length() >= 6) {
				return false;
			}
			JViewQuote.pendingText = JViewQuote.pendingText + c;
		}
		// Moves the cursor to the end so it sits after the last typed character.
		view.codeInput.setText(JViewQuote.pendingText);
		view.codeInput.setSelection(JViewQuote.pendingText.length());
		return true;
	}
}
