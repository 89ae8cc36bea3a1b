/*
 * Runnable that sends a stored code and the backup's detail text to NewsView.onMessage, so a saved
 * state is replayed through the normal message path.
 */
package com.lorsaren.market.update;

/**
 * Replays a restored news state (22 = the list, 38 = the detail text) once the UI is ready.
 */
final class RestoreRunnable implements Runnable {

	private final NewsView owner;
	private final NewsBackup backup;
	private final int code;

	RestoreRunnable(NewsView owner, NewsBackup backup, int code) {
		this.owner = owner;
		this.backup = backup;
		this.code = code;
	}

	@Override
	public final void run() {
		// The detail text is passed with every code; onMessage decides what to do with it for the
		// given code.
		owner.onMessage(code, backup.detailText);
	}
}
