/*
 * Static helpers that post work to the main looper through one lazily made Handler; each posted
 * runnable reads the static activity when it runs, not when posted.
 */
package com.lorsaren;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Event bus and toast helper. Event codes go to the front screen (activity) on the main
 * looper, whatever thread sends them (network threads do).
 */
public class ToastUtil {

	/** The screen that receives the events (the front ActivityInterface). */
	public static ActivityInterface activity;

	private static Handler handler;

	/**
	 * Synchronized so threads racing on their first send share one Handler.
	 */
	private static synchronized Handler mainHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** Posts the event code to the front screen's handleMessage, on the UI thread. */
	public static void send(final int code) {
		// Always posted, even from the main thread, so the event runs after the caller's current
		// work.
		mainHandler().post(new Runnable() {
			public void run() {
				// Read once into a local so the null check and the call use the same screen even
				// if activity is replaced meanwhile.
				ActivityInterface target = activity;
				if (target != null) {
					target.handleMessage(code);
				} else {
					Log.w("ToastUtil", "no screen for event " + code);
				}
			}
		});
	}

	/** Sets the front screen's message text (messageText), then posts the event code. */
	public static void show(final String text, final int code) {
		mainHandler().post(new Runnable() {
			public void run() {
				ActivityInterface target = activity;
				if (target != null) {
					// The text is set before the code so that handleMessage can read it.
					target.messageText = text;
					target.handleMessage(code);
				} else {
					Log.w("ToastUtil", "no screen for event " + code + ": " + text);
				}
			}
		});
	}

	/** Shows the text as a short toast. */
	public static void show(final String text) {
		Runnable toast = new Runnable() {
			public void run() {
				ActivityInterface target = activity;
				if (target != null) {
					Toast.makeText(target.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				} else {
					Log.i("ToastUtil", String.valueOf(text));
				}
			}
		};
		// On the main thread the toast shows at once; elsewhere it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			toast.run();
		} else {
			mainHandler().post(toast);
		}
	}
}
