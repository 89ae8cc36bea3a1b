/*
 * Every public method funnels into show(), which skips a missing or finishing Activity and builds
 * a one-button AlertDialog. Dialogs without a button action can also be closed with the back key.
 * Those that close the screen on confirm are made non-cancelable, so the screen is only left
 * through the button. isBusy is separate: it is a static time stamp shared by all callers that
 * debounces query buttons.
 */
package com.quarinex.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * The canned dialogs of the quote and trade screens. Each one is shown on the given Activity
 * (nothing is shown while it is finishing).
 */
public final class DialogHelper {
	/** A query started within this time counts as still running (isBusy). */
	private static final long BUSY_MS = 1500;
	/**
	 * Epoch milliseconds of the last accepted query. It starts at 0, so the first call is never
	 * busy.
	 */
	private static long lastQuery;

	private DialogHelper() {
	}

	/**
	 * Whether a query was started just before (a double tap on a query button). When not busy, the
	 * new query is recorded.
	 */
	public static synchronized boolean isBusy() {
		long now = System.currentTimeMillis();
		// now >= lastQuery covers a clock set backwards: such a call is accepted and the stamp
		// reset. Example: a call at 0 ms is accepted, and one at 1000 ms is busy and leaves the
		// stamp at 0. A third at 1600 ms is accepted (1600 ≥ 1500).
		if (now - lastQuery < BUSY_MS && now >= lastQuery) {
			return true;
		}
		lastQuery = now;
		return false;
	}

	/** A message: an AlertDialog on an Activity, a toast on any other context. */
	public static void showMessage(Context context, String message) {
		// A non-Activity context, such as an application context, cannot host an AlertDialog, so a
		// toast is used instead. A null context shows nothing.
		if (context instanceof Activity) {
			show((Activity) context, "提示", message, null);
		} else if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** A message with its title. */
	public static void showMessage(Activity activity, String title, String message) {
		show(activity, title, message, null);
	}

	/** A failed operation. */
	public static void showError(Activity activity, String message) {
		show(activity, "错误提示", message, null);
	}

	/** The account has no right for the chosen function. */
	public static void showNoRight(Activity activity) {
		show(activity, "温馨提示", "您没有开通此项功能的权限，如需开通请联系您的期货公司。", null);
	}

	/** The server ended the session (event 80): the screen is closed when the dialog is confirmed. */
	public static void showEventDialog(Activity activity) {
		show(activity, "系统提示", "与服务器的连接已断开，您的登录已失效，请重新登录。", new FinishListener(activity));
	}

	/** A request the server could not answer (event 21). */
	public static void showErrorDialog(Activity activity) {
		show(activity, "系统提示", "数据请求失败，请稍后再试。", null);
	}

	/** The quote server cannot be reached (event 81). */
	public static void showLoginDialog(Activity activity) {
		show(activity, "系统提示", "行情服务器连接失败，可能原因：您网络不稳定，请稍后重新登录。", null);
	}

	/** The trade connection was lost (event 34848): the trade screen is closed when confirmed. */
	public static void showReconnect(Activity activity) {
		show(activity, "系统提示", "与交易服务器的连接已断开，请重新登录交易。", new FinishListener(activity));
	}

	private static void show(Activity activity, String title, String message, DialogInterface.OnClickListener ok) {
		// Calls made while a screen is closing, or with no screen, are dropped without showing
		// anything.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// With setCancelable(ok == null), only plain messages close on back. Dialogs carrying a
		// FinishListener must be confirmed, so finish() is reached through the button.
		new AlertDialog.Builder(activity).setIcon(null).setTitle(title).setMessage(message == null ? "" : message)
				.setCancelable(ok == null).setPositiveButton("确定", ok).create().show();
	}

	/** Closes the screen the dialog was shown on. */
	static final class FinishListener implements DialogInterface.OnClickListener {
		private final Activity activity;

		FinishListener(Activity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Dismissing before finish() removes the dialog's window while its Activity is still
			// alive.
			dialog.dismiss();
			activity.finish();
		}
	}
}
