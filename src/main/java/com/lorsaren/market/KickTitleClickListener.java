/*
 * Ends the kick-out screen through finishAndExit, then starts JMain with that screen as the
 * context, so the login screen opens after the exit call.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.view.View;

import com.lorsaren.JMain;

/** "重新登录" of the kick-out screen: back to the login screen. */
final class KickTitleClickListener implements View.OnClickListener {
	private final JQuoteKick page;

	KickTitleClickListener(JQuoteKick page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finishAndExit();
		page.startActivity(new Intent(page, JMain.class));
	}
}
