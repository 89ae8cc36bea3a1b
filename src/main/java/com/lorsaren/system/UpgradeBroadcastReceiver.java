/*
 * Receiver held by the download screen. onReceive never looks at the intent, so any broadcast it
 * gets finishes that screen; which broadcasts arrive depends on how it is registered.
 */
package com.lorsaren.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The new package was installed: the download screen is done. */
final class UpgradeBroadcastReceiver extends BroadcastReceiver {

	private final UpgradeDownloading downloading;

	UpgradeBroadcastReceiver(UpgradeDownloading downloading) {
		this.downloading = downloading;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		downloading.finish();
	}
}
