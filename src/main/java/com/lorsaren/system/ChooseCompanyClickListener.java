/*
 * Opens the region list JQuoteRegeist under request code 100; Android delivers its answer back to
 * this JQuoteSendMessage under that code.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.view.View;

/** "期货公司": chooses region and company (request 100, result RESULT_OK with id/company/place). */
final class ChooseCompanyClickListener implements View.OnClickListener {

	private final JQuoteSendMessage activity;

	ChooseCompanyClickListener(JQuoteSendMessage activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, JQuoteRegeist.class), 100);
	}
}
