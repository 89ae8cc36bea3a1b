/*
 * Clears the static state the system screens read, as a new process would: AppState's part first,
 * then the context, the screen instances, the upgrade fields and the self-check lists.
 */
package com.lorsaren.system;

import com.lorsaren.AppState;

import com.config.SelfCheckData;
import com.lorsaren.ActivityInterface;
import com.lorsaren.JMain;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import com.quarinex.settings.TradeConfig;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric keeps the app's static fields between tests: what the system screens rest on is
 * dropped here, as a new process would (the AppState.reset() pattern of BaseScreenTest).
 */
final class SystemState {
	private SystemState() {
	}

	static void reset() throws Exception {
		AppState.reset();
		// The context is set again right after AppState.reset, before anything else touches
		// TradeConfig.
		TradeConfig.setContext(org.robolectric.RuntimeEnvironment.getApplication()); // as the launcher does first
		JMain.instance = null;
		JMarketView.instance = null;
		TradeConfig.serverVersion = "";
		TradeConfig.upgradeUrl = "";
		TradeConfig.authHosts = null;
		// These SelfCheckData lists are reached through reflection and emptied in place, so any
		// reference to the same list objects also sees them empty.
		for (String name : new String[] { "info", "items", "wishNames" }) {
			Field f = SelfCheckData.class.getDeclaredField(name);
			f.setAccessible(true);
			((List<?>) f.get(null)).clear();
		}
	}
}
