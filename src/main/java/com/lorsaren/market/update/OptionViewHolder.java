/*
 * Caches the single text view of one option list row.
 */
package com.lorsaren.market.update;

import android.widget.TextView;

/**
 * Views of one option list row.
 */
final class OptionViewHolder {
	TextView subMatterText;

	OptionViewHolder(OptionListHolder owner) {
	}
}
