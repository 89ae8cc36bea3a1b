/*
 * Tracks which screens are alive and which one is in front, routes event codes through
 * handleMessage and isHandled, and owns each screen's busy dialog. The static screens list and
 * current are updated in onCreate, onResume and onDestroy. setCurrent also points
 * ToastUtil.activity at the same screen, so events follow the front screen. Helpers open screens
 * with Intent extras, measure views before layout and close all screens on exit.
 */
package com.lorsaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JQuoteMessageDialog;

import java.util.ArrayList;

/**
 * Base of every screen of the app. ToastUtil delivers event codes to the front screen
 * (handleMessage, on the UI thread); the base handles the codes common to all screens
 * (86 show the busy indicator, 87 hide it, 870/871 new pushed messages) and guards the
 * error dialogs (isHandled).
 * Subclasses must not expect a content view from onCreate: they request window features
 * after super.onCreate.
 */
public class ActivityInterface extends Activity {

	/** Event code: show the busy indicator. */
	public static final int SHOW_PROGRESS = 86;
	/** Event code: hide the busy indicator. */
	public static final int HIDE_PROGRESS = 87;
	/** The same error code reported again within this time (ms) counts as already handled. */
	private static final long REPEAT_WINDOW = 3000L;

	/** The front screen (set in onResume). */
	public static ActivityInterface current;
	/** Screens alive (created and not yet destroyed), oldest first. */
	private static final ArrayList<ActivityInterface> screens = new ArrayList<ActivityInterface>();

	/** Text that goes with the last event code (server message, error text, ...). */
	public String messageText = "";
	/** Page shown by showPage. */
	protected int currentPage;

	/**
	 * Created lazily by showProgress and then reused, one per screen.
	 */
	private ProgressDialog progressDialog;
	/**
	 * -1 (as after resetState) means nothing is remembered yet. Together with lastErrorTime it
	 * suppresses a repeat of the same code within REPEAT_WINDOW.
	 */
	private int lastErrorCode = -1;
	private long lastErrorTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (screens) {
			// Registered so that onDestroy of a later screen can fall back to this one.
			screens.add(this);
		}
		// a new screen comes to the front: events posted while it starts are meant for it
		setCurrent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrent(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive its window.
		hideProgress();
		ActivityInterface next = null;
		synchronized (screens) {
			screens.remove(this);
			// Searches newest first for a screen that is not finishing. With A, B and C alive, and
			// C destroyed while B is finishing, A becomes the front screen.
			for (int i = screens.size() - 1; i >= 0 && next == null; i--) {
				if (!screens.get(i).isFinishing()) {
					next = screens.get(i);
				}
			}
		}
		// Only the front screen hands over; a background screen ending leaves current alone.
		if (current == this) {
			setCurrent(next);
		}
		super.onDestroy();
	}

	private static void setCurrent(ActivityInterface screen) {
		current = screen;
		// Keeps ToastUtil's target in step with current, including null when no screen remains.
		ToastUtil.activity = screen;
	}

	/**
	 * Event hook, called on the UI thread with the code ToastUtil posted. Subclasses call
	 * super.handleMessage(code) first, then handle their own codes.
	 */
	public void handleMessage(int code) {
		switch (code) {
		case SHOW_PROGRESS:
			showProgress();
			break;
		case HIDE_PROGRESS:
			hideProgress();
			break;
		case 870: // a pushed information (870) or warning (871) message: the message dialog shows it
		case 871:
			if (JQuoteMessageDialog.current != null) {
				// An open dialog is told to refresh: code 870 becomes type 424 and code 871 type
				// 2.
				JQuoteMessageDialog.current.postRefresh(code == 870 ? 424 : 2);
			} else if (!JQuoteMessageDialog.starting) { // the started dialog reads the later messages too
				// The flag is set before startActivity, so a second event that arrives before the
				// dialog exists does not open another one.
				JQuoteMessageDialog.starting = true;
				openActivity(JQuoteMessageDialog.class, code == 870 ? 424 : 2);
			}
			break;
		default:
			// Code 0 goes to onEmptyEvent; other codes are left to the subclass.
			if (code == 0) {
				onEmptyEvent();
			}
			break;
		}
	}

	/**
	 * Handles the codes common to all screens. Returns true when nothing is left for the
	 * caller to do: the busy codes, and error codes that this screen must not show a dialog
	 * for (it is finishing or not in front, or the same code was just reported). Returns
	 * false when the caller should show its own dialog for the code.
	 */
	public boolean isHandled(int code) {
		switch (code) {
		case SHOW_PROGRESS:
			showProgress();
			return true;
		case HIDE_PROGRESS:
			hideProgress();
			return true;
		default:
			break;
		}
		// An error ends any pending request of this screen.
		hideProgress();
		// A screen that is not in front answers true, so only the front screen shows a dialog.
		// With current null the check falls through to the repeat test.
		if (isFinishing() || (current != null && current != this)) {
			return true;
		}
		long now = SystemClock.elapsedRealtime();
		// Example: code 5 at 10000 ms and again at 12000 ms is swallowed, but at 13000 ms or later
		// it shows again. The time is updated only when a dialog is allowed, so the window counts
		// from the last dialog shown.
		if (code == lastErrorCode && now - lastErrorTime < REPEAT_WINDOW) {
			return true;
		}
		lastErrorCode = code;
		lastErrorTime = now;
		return false;
	}

	/** isHandled with the message text that goes with the code (kept in messageText). */
	public boolean isHandled(int code, String text) {
		// A null text keeps the earlier messageText.
		if (text != null) {
			this.messageText = text;
		}
		return isHandled(code);
	}

	/** Opens a screen; this one stays. */
	public void openActivity(Class target) {
		// The busy dialog is hidden before leaving, since this screen stays behind the new one.
		hideProgress();
		Intent intent = new Intent();
		intent.setClass(this, target);
		startActivity(intent);
	}

	/** Opens a screen with a type ("iType"); this one stays. */
	public void openActivity(Class target, int iType) {
		hideProgress();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(this, target);
		startActivity(intent);
	}

	/** Opens a screen with extras "title", "context" and "iType"; this one stays. */
	public void openActivity(Class target, String title, String context, int iType) {
		hideProgress();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(this, target);
		startActivity(intent);
	}

	/** Shows page number page of this screen: runs onPrepare for it. */
	public void showPage(int page) {
		this.currentPage = page;
		// currentPage is set first so onPrepare reads the new page.
		onPrepare();
	}

	/**
	 * Fills the custom title (layout_customtitle) with the screen's title. Only when the
	 * window was given FEATURE_CUSTOM_TITLE; a window without it keeps no title at all.
	 */
	public void initCustomTitle() {
		Window window = getWindow();
		// Without the feature, the method returns and leaves the window as it is.
		if (window == null || !window.hasFeature(Window.FEATURE_CUSTOM_TITLE)) {
			return;
		}
		// The title layout must be installed before findViewById can find the button in it.
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_customtitle);
		View name = findViewById(R.id.btnCustomTitleName);
		if (name instanceof Button) {
			((Button) name).setText(getTitle());
			name.setVisibility(View.VISIBLE);
		}
	}

	/** Closes every open screen of the app (exit, kick-out). */
	public void finishAndExit() {
		// Off the UI thread, the call reposts itself to run there, because activities and dialogs
		// are finished on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				public void run() {
					finishAndExit();
				}
			});
			return;
		}
		onFinish();
		ArrayList<ActivityInterface> open;
		synchronized (screens) {
			// A copy is iterated, so the loop holds no lock and is not affected when onDestroy
			// removes entries from screens.
			open = new ArrayList<ActivityInterface>(screens);
		}
		for (ActivityInterface screen : open) {
			screen.hideProgress();
			if (!screen.isFinishing()) {
				screen.finish();
			}
		}
		// This screen is normally in the copy and already finishing, so the check avoids a second
		// finish.
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * Measures view before layout (unbounded, or exactly its LayoutParams size where it has
	 * one), so getMeasuredWidth/Height are valid.
	 */
	public void measureView(View view) {
		android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int widthSpec = unspecified;
		int heightSpec = unspecified;
		// MATCH_PARENT, WRAP_CONTENT and 0 are not positive, so those dimensions stay UNSPECIFIED.
		if (lp != null) {
			if (lp.width > 0) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
			}
			if (lp.height > 0) {
				heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
			}
		}
		view.measure(widthSpec, heightSpec);
	}

	/** Shows the busy indicator of this screen. */
	public void showProgress() {
		// Nothing is shown while finishing, because the window may be going away.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.setIndeterminate(true);
			// The user can dismiss the dialog with back; a later HIDE_PROGRESS then finds it not
			// showing and does nothing.
			progressDialog.setCancelable(true);
		}
		if (!progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (RuntimeException e) {
				// window gone (screen closing): nothing to show
			}
		}
	}

	/** Hides the busy indicator of this screen. */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				// window already gone
			}
		}
	}

	/** Clears the screen's busy state and message text. */
	public void resetState() {
		hideProgress();
		this.messageText = "";
		// Forgetting the last error lets the same code show a dialog again at once.
		this.lastErrorCode = -1;
		this.lastErrorTime = 0L;
	}

	/** Hook: the screen is about to show a page (showPage). */
	public void onPrepare() {
	}

	/** Hook: the app is closing (finishAndExit). */
	public void onFinish() {
	}

	/** Hook: a trade request is running; the screen waits. */
	public void onTradePause() {
		showProgress();
	}

	/** Hook: the trade request ended; the screen takes input again. */
	public void onTradeResume() {
		hideProgress();
	}

	/** Hook: an event without content (code 0) arrived. */
	public void onEmptyEvent() {
	}

	/** Shows a message in a plain dialog. */
	public void showMessageDialog(String text) {
		if (isFinishing()) {
			return;
		}
		new android.app.AlertDialog.Builder(this).setIcon(null).setTitle(R.string.app_name)
				.setMessage(text).setNegativeButton("确定", null).show();
	}

	/** Asks for a refresh of the messages of the given type (default: at once). */
	public void postRefresh(int type) {
		// The default refreshes at once through refreshMessages, which does nothing here.
		refreshMessages(type);
	}

	/** Reloads the messages of the given type. */
	public void refreshMessages(int type) {
	}

	/** Whether the screen offers a refresh of its data. */
	protected boolean supportsRefresh() {
		return false;
	}

	/** Rows on one page of the screen's list. */
	protected int getPageSize() {
		// Uses the shared value from ScreenMetrics unless a screen overrides this method.
		return ScreenMetrics.pageSize;
	}
}
