/*
 * Retries a failed download. It resets the cancelled flag, stops the percentage text from taking
 * clicks so a second retry cannot start at once, shows the preparing hint and starts the download
 * again.
 */
package com.lorsaren.system;

import android.view.View;

/** Tapping the percentage after a failed download tries again. */
final class TextViewClickListener implements View.OnClickListener {

	private final UpgradeDownloading downloading;

	TextViewClickListener(UpgradeDownloading downloading) {
		this.downloading = downloading;
	}

	public void onClick(View v) {
		downloading.resetCancelled();
		downloading.textView.setClickable(false);
		downloading.titleHintView.setText(downloading.getString(com.lorsaren.donghaiqihuo.R.string.download_prep));
		downloading.startDownload();
	}
}
