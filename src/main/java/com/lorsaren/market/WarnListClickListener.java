/*
 * Handles two warning-screen buttons by fixed view ids. Id 1000 asks to clear the history list
 * through a confirm dialog whose positive button runs ClearWarnListener, or shows a notice when
 * the list is empty. Id 1001 calls requestTrend(2) and shows progress when that returns true.
 */
package com.lorsaren.market;

import android.app.AlertDialog;
import android.view.View;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

final class WarnListClickListener implements View.OnClickListener {
	private JQuoteEWS ews;

	WarnListClickListener(JQuoteEWS ews) {
		this.ews = ews;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case 1000:
			if (ews.historyList.size() > 0) {
				new AlertDialog.Builder(ews).setTitle(R.string.app_name)
						.setIcon(null).setMessage("删除全部内容?")
						.setPositiveButton("确定", new ClearWarnListener(ews))
						.setNegativeButton("取消", null).show();
			} else
				ToastUtil.show("当前没有历史预警！");
			break;
		case 1001:
			if (ews.warnService.requestTrend(2))
				ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
			break;
		default:
			break;
		}
	}
}
