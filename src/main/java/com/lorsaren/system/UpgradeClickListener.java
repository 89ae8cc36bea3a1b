/*
 * Starts the download screen with TradeConfig.upgradeUrl as its url extra, then closes JQuoteGoUp.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.view.View;

import com.lorsaren.ToastUtil;
import com.quarinex.settings.TradeConfig;

/** "升级": downloads the newer version, if there is one. */
final class UpgradeClickListener implements View.OnClickListener {

	private final JQuoteGoUp goUp;

	UpgradeClickListener(JQuoteGoUp goUp) {
		this.goUp = goUp;
	}

	public void onClick(View v) {
		// An up-to-date flag, or a null or empty url, leaves nothing to fetch, so only a toast is
		// shown.
		if (goUp.upToDate || TradeConfig.upgradeUrl == null || TradeConfig.upgradeUrl.length() == 0) {
			ToastUtil.show("当前已是最新版本");
			return;
		}
		Intent intent = new Intent(goUp, UpgradeDownloading.class);
		intent.putExtra("url", TradeConfig.upgradeUrl);
		goUp.startActivity(intent);
		goUp.finish();
	}
}
