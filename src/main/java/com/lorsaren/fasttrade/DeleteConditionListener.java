/*
 * Confirm button for deleting a condition order: reaches ConditionDeal through the click
 * listener's deal field and passes it to cancelSelectedOrder without dismissing anything itself.
 */
package com.lorsaren.fasttrade;

import android.content.DialogInterface;

/** Confirms deleting the selected condition order. */
final class DeleteConditionListener implements DialogInterface.OnClickListener {

	private final ConditionDealClickListener listener;

	DeleteConditionListener(ConditionDealClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConditionDeal.cancelSelectedOrder(this.listener.deal);
	}
}
