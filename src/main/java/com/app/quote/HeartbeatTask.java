/*
 * Timer task that sends the session's heartbeat on each tick, only while the connection is open
 * and auto refresh is off.
 */
package com.app.quote;

import java.util.TimerTask;

/**
 * Heartbeat timer task: every tick sends the heartbeat packet (command 1) of its session while its
 * auto refresh is off; with auto refresh on, the poll's requests (PollTask) keep the connection alive,
 * and a heartbeat would restart the poll's delay before it ran.
 */
public class HeartbeatTask extends TimerTask {

	private final TradeSession owner;

	public HeartbeatTask(TradeSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Every link is checked, so a tick before the connection exists or after it is dropped
		// does nothing.
		if (owner != null && owner.connectionManager != null && owner.connectionManager.connection != null
				&& owner.connectionManager.connection.isOpen && !owner.autoRefresh) {
			TradeSession.sendHeartbeat(owner);
		}
	}
}
