/*
 * Binder wrapping one SuspendService; getService returns that same instance to every caller.
 */
package com.lorsaren.Service;

import android.os.Binder;

/** Binder handed to clients in the same process: gives them the service. */
public class LocalBinder extends Binder {

	private final SuspendService service;

	public LocalBinder(SuspendService service) {
		this.service = service;
	}

	public SuspendService getService() {
		return service;
	}
}
