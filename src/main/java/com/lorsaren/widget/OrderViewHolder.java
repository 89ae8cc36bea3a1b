/*
 * Holds one row's views, an upper and a lower line of three texts plus the action button, so the
 * adapter can refill a reused row.
 */
package com.lorsaren.widget;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one fast-trade row.
 */
final class OrderViewHolder {
	TextView above1Text;
	TextView above2Text;
	TextView above3Text;
	TextView below1Text;
	TextView below2Text;
	TextView below3Text;
	Button orderButton;
	LinearLayout belowLayout;

	OrderViewHolder(OrderListAdapter owner) {
	}
}
