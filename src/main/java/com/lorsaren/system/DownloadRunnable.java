/*
 * Body of the upgrade screen's download: it calls loadFile with the screen's url field, read when
 * run starts.
 */
package com.lorsaren.system;

/** Download thread of the upgrade screen. */
final class DownloadRunnable implements Runnable {

	private final UpgradeDownloading downloading;

	DownloadRunnable(UpgradeDownloading downloading) {
		this.downloading = downloading;
	}

	public void run() {
		downloading.loadFile(downloading.url);
	}
}
