/*
 * Caches a search row's two text views so each is found once.
 */
package com.lorsaren.widget;

import android.widget.TextView;

/**
 * Views of one SearchAdapter row.
 */
final class SearchViewHolder {
	TextView catalogText;
	TextView nickText;

	SearchViewHolder(SearchAdapter owner) {
	}
}
