/*
 * Dismisses the dialog whose button was pressed; the click does not touch the ConditionDeal given
 * at construction.
 */
package com.lorsaren.fasttrade;

/** Closes ConditionDeal's trade server notice. */
final class AlertOkListener implements android.content.DialogInterface.OnClickListener {

	private final ConditionDeal host;

	AlertOkListener(ConditionDeal host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
