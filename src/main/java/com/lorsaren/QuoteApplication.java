/*
 * Application subclass; onCreate runs before any activity is created, so the crash handler covers
 * the whole app.
 */
package com.lorsaren;

import android.app.Application;

import com.lorsaren.Service.CrashHandler;

/** The app: installs the crash handler (restart after an uncaught exception). */
public class QuoteApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
	}
}
