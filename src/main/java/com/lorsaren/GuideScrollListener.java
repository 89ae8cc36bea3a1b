/*
 * Registered as a PageChangeListener on the guide pager; it ignores page changes and reacts only
 * to the take-out gesture, saving launchState 1 and switching to JMain.
 */
package com.lorsaren;

import android.content.Intent;

import com.app.quote.SessionState;
import com.quarinex.settings.TradeConfig;

/**
 * Guide pages of the launcher: dragging past the last page ends the guide for this version
 * (launchConfig saved) and opens the login screen.
 */
public class GuideScrollListener implements PageChangeListener {

	private final ViewGroupTestActivity activity;

	public GuideScrollListener(ViewGroupTestActivity activity) {
		this.activity = activity;
	}

	public void OnViewChange(int page) {
	}

	public void OnPageTakeOut() {
		// A finishing guide has already opened JMain, so a repeated take-out does not start a
		// second one.
		if (activity.isFinishing()) {
			return;
		}
		SessionState state = TradeConfig.getSessionState();
		state.launchConfig.launchState = 1;
		state.launchConfig.save();
		Intent intent = new Intent(activity, JMain.class);
		if (activity.getIntent().getExtras() != null) {
			// Extras the launcher received are passed on to JMain unchanged.
			intent.putExtras(activity.getIntent().getExtras());
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
