/*
 * Keeps process-wide static lists. addError appends to the error list, and readErrors restarts the
 * result rows with a count of those errors. readInfo then rebuilds the run-time info and appends
 * it, so readErrors must come first. Callers get the live lists back, so an entry removed from
 * getWishNames' list is gone for good.
 */
package com.config;

import android.os.Build;

import com.quarinex.settings.TradeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the self-check screen (CheckActivity): run-time information (load(1)) and the error
 * records kept in this process (addError), shown as result rows (getItems) and, for the errors,
 * as entries the user can tick and delete (getWishNames; a deleted entry stays deleted).
 */
public final class SelfCheckData {
	public static final int INFO = 1;
	public static final int ERRORS = 2;

	private static final List<String> info = new ArrayList<String>();
	private static final List<String> items = new ArrayList<String>();
	private static final List<String> wishNames = new ArrayList<String>();

	private SelfCheckData() {
	}

	/** Collects the data of one kind: INFO the run-time information, ERRORS the error records. */
	public static synchronized void load(int kind) {
		if (kind == INFO) {
			// Cleared first so repeated loads do not stack duplicate lines.
			info.clear();
			info.add("机型：" + Build.MANUFACTURER + " " + Build.MODEL);
			info.add("系统版本：Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
			info.add("软件版本：" + TradeConfig.pkgName);
			info.add("行情服务器：" + TradeConfig.serverHost + ":" + TradeConfig.serverPort);
			info.add("网络状态：" + (TradeConfig.isConnected ? "已连接" : "未连接"));
		}
		// ERRORS: the error records are kept in wishNames itself (addError), so deletions stick.
	}

	/** Records an error (e.g. an uncaught exception) for the self-check screen. */
	public static synchronized void addError(String text) {
		if (text != null) {
			wishNames.add(text);
		}
	}

	/** The result rows (filled by readErrors and readInfo). */
	public static synchronized List getItems() {
		return items;
	}

	/** Starts the result rows afresh with the error summary row (readInfo adds the rest). */
	public static synchronized void readErrors() {
		// Only this clear keeps the rows from growing. readInfo does not clear, so two readInfo
		// calls without readErrors between them repeat the info rows.
		items.clear();
		items.add("错误记录：" + wishNames.size() + "条");
	}

	/** Adds the run-time information rows (as they are now). */
	public static synchronized void readInfo() {
		load(INFO);
		items.addAll(info);
	}

	/** The error entries shown with tick boxes (removing from this list deletes them). */
	public static synchronized List<String> getWishNames() {
		return wishNames;
	}
}
