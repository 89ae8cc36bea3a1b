/*
 * Dialog button handler that dismisses the connection-lost dialog, then calls
 * JMarketView.reconnect.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "重新连接" in the connection-lost dialog. */
final class ReconnectClickListener implements DialogInterface.OnClickListener {
	private final JMarketView market;

	ReconnectClickListener(JMarketView market) {
		this.market = market;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		market.reconnect();
	}
}
