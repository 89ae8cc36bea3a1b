/*
 * Cancel button of the upgrade screen: stops the download, then closes the screen.
 */
package com.lorsaren.system;

import android.view.View;

/** "取消" of the upgrade screen: stops the download (it resumes later from where it stopped). */
final class CancelClickListener implements View.OnClickListener {

	private final UpgradeDownloading downloading;

	CancelClickListener(UpgradeDownloading downloading) {
		this.downloading = downloading;
	}

	public void onClick(View v) {
		// The download is stopped before the screen finishes, so it does not go on after the
		// screen has closed.
		downloading.cancelDownload();
		downloading.finish();
	}
}
