/*
 * Caches one row's cell views, so they are looked up once and refilled on reuse. table links back
 * to the owning screen.
 */
package com.lorsaren.trade;

import android.widget.TextView;

/** The nine cells of one transfer history row (TranRowAdapter). */
final class RowHolder {

	final QueryTranTable table;
	TextView text01;
	TextView text02;
	TextView text03;
	TextView text04;
	TextView text05;
	TextView text06;
	TextView text07;
	TextView text08;
	TextView text09;

	RowHolder(QueryTranTable table) {
		this.table = table;
	}
}
