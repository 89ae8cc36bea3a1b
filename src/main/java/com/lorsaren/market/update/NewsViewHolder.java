/*
 * Caches the time and content text views of one news title row.
 */
package com.lorsaren.market.update;

import android.widget.TextView;

/**
 * Views of one news title row.
 */
final class NewsViewHolder {
	TextView timeText;
	TextView contentText;

	NewsViewHolder(NewsAdapter owner) {
	}
}
