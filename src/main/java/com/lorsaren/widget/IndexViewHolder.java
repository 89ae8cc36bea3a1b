/*
 * Caches one row's two text views so each is found once and reused.
 */
package com.lorsaren.widget;

import android.widget.TextView;

/**
 * Views of one IndexedListAdapter row: the letter header and the name.
 */
final class IndexViewHolder {
	TextView catalogText;
	TextView nickText;
}
