/*
 * One class serves two kinds of button. The View click works on the JDialog from the first
 * constructor; the DialogInterface click needs only the dialog it is passed.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;
import android.view.View;

/**
 * Accept button of JDialog (a ticked "no more hint" box is remembered first), and the OK button
 * of ListViewTable's trade server alert (34833), which only closes the alert.
 */
final class DialogOkListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private JDialog dialog;

	DialogOkListener(JDialog dialog) {
		this.dialog = dialog;
	}

	DialogOkListener(ListViewTable table) {
	}

	@Override
	public void onClick(View view) {
		// markConfirmed runs before accept, so the ticked box is recorded before the dialog acts
		// on the acceptance.
		if (this.dialog.noMoreHint != null && this.dialog.noMoreHint.isChecked())
			JDialog.markConfirmed(this.dialog);
		JDialog.accept(this.dialog);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
