/*
 * Button handler that dismisses the dialog, starts UpgradeDownloading with TradeConfig.upgradeUrl
 * as the "url" extra, then finishes JMain, so only the download screen remains.
 */
package com.lorsaren;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorsaren.system.UpgradeDownloading;
import com.quarinex.settings.TradeConfig;

/** "升级" of the forced-upgrade dialog (event 2): downloads the new version. */
public class UpgradeListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public UpgradeListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(main, UpgradeDownloading.class);
		intent.putExtra("url", TradeConfig.upgradeUrl);
		main.startActivity(intent);
		main.finish();
	}
}
