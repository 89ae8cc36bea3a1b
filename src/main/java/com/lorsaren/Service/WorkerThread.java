/*
 * Thread that loops while service.running holds, sleeping first and checking again afterwards.
 */
package com.lorsaren.Service;

/**
 * Background loop of the push service: while the service runs, it checks every 30 s that the
 * push connection is up and starts it again when the network is there and it has dropped.
 */
final class WorkerThread extends Thread {

	private static final long INTERVAL_MS = 30 * 1000L;

	private final SuspendService service;

	WorkerThread(SuspendService service) {
		super("push-worker");
		this.service = service;
		// Marked daemon, so it does not keep the VM from exiting.
		setDaemon(true);
	}

	@Override
	public void run() {
		while (service.running) {
			try {
				Thread.sleep(INTERVAL_MS);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the thread.
				return;
			}
			// running may have gone false during the sleep, so it is read again before any network
			// work.
			if (!service.running) {
				return;
			}
			if (service.networkConnected) {
				// ensurePushClient runs before pushClient is read.
				service.ensurePushClient();
				if (service.pushClient.connection != null) {
					service.connectClient();
				}
			}
		}
	}
}
