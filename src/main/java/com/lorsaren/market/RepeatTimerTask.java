/*
 * TimerTask on the timer's thread that reads the quote view's touch state and posts UI work
 * through mainHandler instead of touching views itself. It acts only in display mode 2 while a
 * touch is recorded, and the masked session state picks the page.
 */
package com.lorsaren.market;

import android.os.SystemClock;

import java.util.TimerTask;

/**
 * Runs every 25 ms while a finger is down on the quote view. On the K-line page it keeps
 * scrolling while an arrow button is held; on the list pages a press held still for 600 ms
 * opens the row's float bar (快速买卖/预警/自选/条件单) once.
 */
final class RepeatTimerTask extends TimerTask {
	private static final long LONG_PRESS_MS = 600L;
	private final JViewQuote view;
	private boolean longPressDone;

	RepeatTimerTask(JViewQuote view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.lastEvent == null || view.touchStartTime == 0L || view.session == null
				|| JMarketView.displayMode != 2) {
			return;
		}
		// Masking with 0xff00 drops the low byte, so states that differ only there share a case.
		switch (view.session.state & 0xff00) {
		case 35072:
			if (view.klineView != null) {
				view.mainHandler.post(new KlineScrollTask(view));
			}
			break;
		case 28672:
		case 29184:
		case 34816:
			// touchStartTime is compared with System.currentTimeMillis, so it must hold a
			// wall-clock time.
			if (!longPressDone && System.currentTimeMillis() - view.touchStartTime >= LONG_PRESS_MS) {
				// Cancelling stops further runs, so the float bar opens once per press.
				longPressDone = true;
				cancel();
				view.mainHandler.post(new FloatBarTask(view));
			}
			break;
		default:
			break;
		}
	}
}
