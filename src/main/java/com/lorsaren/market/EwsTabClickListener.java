/*
 * Handles the two tab buttons of the warning screen. Each switches JQuoteEWS's shared currentPage,
 * its visible page, the radio states and the title, then asks warnService for that page's list.
 * Because the page is compared first, only a real switch sends a request.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

/**
 * Switches between PAGE_SETTINGS (640) and PAGE_HISTORY (598); clicking the current tab does nothing, so each list is
 * requested only when the page changes.
 */
final class EwsTabClickListener implements View.OnClickListener {
	private JQuoteEWS ews;

	EwsTabClickListener(JQuoteEWS ews) {
		this.ews = ews;
	}

	/**
	 * Ids other than the two tabs fall to default and change nothing.
	 */
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.warnsetting:
			if (ews.currentPage != JQuoteEWS.PAGE_SETTINGS) {
				ews.currentPage = JQuoteEWS.PAGE_SETTINGS;
				ews.showSettingPage();
				ews.settingRadio.setChecked(true);
				ews.recordRadio.setChecked(false);
				ews.titleView.setText("预警设置");
				// A true result shows message 86.
				if (ews.warnService.requestTrend(1)) {
					ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
				}
			}
			break;
		case R.id.warnrecord:
			if (ews.currentPage != JQuoteEWS.PAGE_HISTORY) {
				ews.currentPage = JQuoteEWS.PAGE_HISTORY;
				ews.showRecordPage();
				ews.settingRadio.setChecked(false);
				ews.recordRadio.setChecked(true);
				ews.titleView.setText("历史预警");
				// requestTrend(2) asks for the history list; the progress indicator is raised only
				// when the request was sent.
				if (ews.warnService.requestTrend(2)) {
					ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
				}
			}
			break;
		default:
			break;
		}
	}
}
