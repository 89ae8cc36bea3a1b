package com.app.quote;

import java.util.TimerTask;

/**
 * Heartbeat timer task: every tick sends the heartbeat packet (command 1) of its session.
 */
public class HeartbeatTask extends TimerTask {

	private final TradeSession owner;

	public HeartbeatTask(TradeSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner != null && owner.session != null && owner.session.connection != null
				&& owner.session.connection.isOpen) {
			TradeSession.sendHeartbeat(owner);
		}
	}
}
