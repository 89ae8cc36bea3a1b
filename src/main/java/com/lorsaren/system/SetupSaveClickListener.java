/*
 * Writes the seven settings rows from currentValues into the session's user settings and saves
 * them. It then copies the values into savedValues, so a second save with no change is reported as
 * unchanged.
 */
package com.lorsaren.system;

import android.view.View;

import com.app.quote.SessionState;
import com.lorsaren.ToastUtil;
import com.quarinex.settings.TradeConfig;

/** "保存": stores the chosen values of the seven settings rows. */
final class SetupSaveClickListener implements View.OnClickListener {

	private final JQuoteChildSetUp setup;

	SetupSaveClickListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public void onClick(View v) {
		int[] values = setup.currentValues;
		// Arrays.equals compares the values one by one; for example, {0,1,0,0,0,0,0} against an
		// identical array counts as unchanged, and nothing is written.
		if (java.util.Arrays.equals(values, setup.savedValues)) {
			ToastUtil.show("未更改设置");
			return;
		}
		SessionState state = TradeConfig.getSessionState();
		state.userSettings.favoriteSaveMode = values[0];
		// Row 1 acts only on value 0; any other value leaves the start page settings as they are.
		if (values[1] == 0) {
			// "恢复默认": the market's main page again (the start page the quote view opens)
			state.settings.startType = 0;
			state.settings.startName = "默认";
			state.settings.save();
		}
		state.userSettings.showNotice = values[2];
		state.userSettings.autoLogin = values[3];
		state.userSettings.messageAlert = values[4];
		state.userSettings.warningAlert = values[5];
		state.userSettings.offlinePush = values[6];
		state.userSettings.save();
		// Copying in place keeps savedValues a separate array. Aliasing it to currentValues would
		// make every later option pick look already saved.
		System.arraycopy(values, 0, setup.savedValues, 0, values.length);
		ToastUtil.show("已保存");
	}
}
