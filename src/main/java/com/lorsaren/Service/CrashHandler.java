/*
 * Process-wide singleton: init stores the prior default handler and installs itself;
 * uncaughtException records the crash, then either logs and prints it itself or hands off to
 * CrashRestartThread.
 */
package com.lorsaren.Service;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions of the app: logs the crash, tells the user and
 * restarts the app through CrashRestartThread. Where the platform has no handler of its own
 * (a plain JVM) the crash is only logged and passed on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	Context context;
	private Thread.UncaughtExceptionHandler previous;
	private Throwable crash;
	private Thread crashedThread;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** Installs the handler for all threads of the process. */
	public void init(Context context) {
		// The application context is kept when there is one, so the handler does not hold on to a
		// screen.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Repeated init leaves previous alone, so the handler never records itself as its own
		// predecessor.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// Thread and throwable are stored together under the lock that handleException reads them
		// with, so it always logs a matching pair.
		synchronized (this) {
			crash = ex;
			crashedThread = thread;
		}
		if (previous == null) {
			// plain JVM: what its default handler would do
			handleException();
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace();
			return;
		}
		new CrashRestartThread(this).start();
	}

	/** Logs the last crash. */
	final synchronized void handleException() {
		if (crash != null) {
			Log.e(TAG, "uncaught exception in " + (crashedThread != null ? crashedThread.getName() : "?"), crash);
		}
	}
}
