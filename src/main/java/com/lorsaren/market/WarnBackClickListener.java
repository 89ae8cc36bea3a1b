/*
 * Handles the back and add buttons of the warning screen JQuoteEWS. Back finishes the activity.
 * Add works only on the form page: with a current quote code, a contract and a market set, and
 * input that passes validateInput, it sends a modify request when editMode is nonzero or a new
 * warning otherwise, recording requestType 2 or 1, then hides the soft keyboard. On any other
 * page, add switches to page 0.
 */
package com.lorsaren.market;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

final class WarnBackClickListener implements View.OnClickListener {
	private JQuoteEWS ews;

	WarnBackClickListener(JQuoteEWS ews) {
		this.ews = ews;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ewsback:
			ews.finish();
			break;
		case R.id.ewsaddwarning:
			if (ews.currentPage == JQuoteEWS.PAGE_FORM) {
				String code = ews.warnService.getCurrentQuoteCode();
				if ((code != null) && (!"".equals(code))) {
					// A missing contract or market gets the same notice as a missing code.
					if ((ews.warnContract != null) && (ews.warnMarket != null)) {
						if (JQuoteEWS.validateInput(ews)) {
							if (ews.editMode != 0) {
								ews.requestType = 2;
								ews.warnService.sendSnapshot(JQuoteEWS.buildModifyRequest(ews,
										ews.editWarning));
							} else {
								ews.requestType = 1;
								if (ews.warnService.sendUpdate(JQuoteEWS.buildNewWarning(ews))) {
									ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
								}
							}
							// getCurrentFocus returns null when no view has focus; the catch then
							// skips hiding the keyboard.
							try {
								InputMethodManager inputManager = (InputMethodManager) ews
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								IBinder windowToken = ews.getCurrentFocus()
										.getWindowToken();
								inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}
						}
					} else
						ToastUtil.show("当前没有预警商品，请重新选择商品再添加");
				} else
					ToastUtil.show("当前没有预警商品，请重新选择商品再添加");
			} else
				ews.switchPage(0);
			break;
		default:
			break;
		}
	}
}
