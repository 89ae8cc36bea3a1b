/*
 * Keeps one shared instance, guarded by the class lock. getInstance(Context) creates it or
 * repoints it at the caller's context; the plain getInstance only reads it. dispose() clears the
 * context and, if this object is still the shared one, the instance too, so the next
 * getInstance(Context) builds a new helper.
 */
package com.quarinex.settings;

import android.content.Context;

/**
 * Registration helper of the phone-number registration screen: one instance while that screen
 * exists (getInstance(Context)), dropped by dispose() when the app leaves the login screen.
 */
public class RegisterHelper {
	private static RegisterHelper instance;

	private Context context;

	private RegisterHelper(Context context) {
		this.context = context;
	}

	/** The helper for context (created on first use; a later call moves it to the new screen). */
	public static synchronized RegisterHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RegisterHelper(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/** The current helper, null when none exists. */
	public static synchronized RegisterHelper getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/** Releases the screen reference and the instance. */
	public void dispose() {
		synchronized (RegisterHelper.class) {
			context = null;
			// A helper that was already replaced does not clear its successor.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
