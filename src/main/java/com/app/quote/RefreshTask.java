/*
 * Each run asks the owner to resend its current request, passing true, and does nothing when the
 * owner is null.
 */
package com.app.quote;

import java.util.TimerTask;

/**
 * One-shot refresh of the current view: asks the session to request its data again.
 */
public class RefreshTask extends TimerTask {

	private final TradeSession owner;

	public RefreshTask(TradeSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner != null) {
			owner.resend(true);
		}
	}
}
