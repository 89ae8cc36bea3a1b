/*
 * Broadcast receiver that stores the "info_id" extra on the message-centre page and sets
 * pendingReload; it opens nothing itself and leaves the page to act on these fields.
 */
package com.lorsaren.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "<pkg>.action.RESUME_CURRENTVIEW" (JQuoteToMC, a notification tapped while the message
 * centre is open): remember the message and open it when the screen resumes.
 */
final class ResumeReceiver extends BroadcastReceiver {
	private final JQuoteMC page;

	ResumeReceiver(JQuoteMC page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("info_id");
		// A missing or empty id keeps the previous contextId, but pendingReload is still set.
		if (id != null && id.length() > 0) {
			page.contextId = id;
		}
		page.pendingReload = true;
	}
}
