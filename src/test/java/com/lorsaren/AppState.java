package com.lorsaren;

import com.quarinex.settings.TradeConfig;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's static fields: the stored
 * settings object made for an earlier test's application is dropped here, as a new process would.
 */
public final class AppState {
	private AppState() {
	}

	public static void reset() throws Exception {
		Field client = TradeConfig.class.getDeclaredField("tradeClient");
		client.setAccessible(true);
		client.set(null, null);
		ToastUtil.activity = null;
		ActivityInterface.current = null;
		TradeConfig.isSilentMode = false; // set by the trade login; it silences the quote login's event 36
	}
}
