/*
 * TimerTask scheduled on the service's timer; it acts only while it is still the service's
 * pendingTask.
 */
package com.lorsaren.Service;

import java.util.TimerTask;

/**
 * Shows the push message the receiver kept (PUSHMESSAGE.SHOW) as a notification, unless
 * PUSHMESSAGE.SHOWSECOND cancelled it within 500 ms.
 */
final class ShowPushTask extends TimerTask {

	private final SuspendService service;

	ShowPushTask(SuspendService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// A newer task, a cleared pendingTask or missing pendingContent means this run was
		// cancelled, so nothing is shown.
		if (service.pendingTask != this || service.pendingContent == null) {
			return;
		}
		service.showPushNotification(service.pendingContent, service.pendingInfoId,
				service.pendingInfoType, service.pendingCreateTime, service.pendingTitle, false);
		service.pendingTask = null;
		if (service.timer != null) {
			service.timer.cancel(); // its thread ends after this task
		}
		service.timer = null;
	}
}
