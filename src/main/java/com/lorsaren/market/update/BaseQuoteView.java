/*
 * Base for quote holders, each filled from one BlockItem by a subclass's bindQuote. The shared
 * helpers turn signed value strings into coloured text, pick the market kind of a quote from the
 * security registry, and convert pixel text sizes to sp. Holders can be chained through the
 * listener field, and getHeadView lets a caller take either the head table or the whole root.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.lorsaren.ActivityInterface;

/**
 * Base of the quote holders: a view tree filled from one BlockItem. Type codes: 0 stock,
 * 1 futures, 2 forex, 3 index, 4 options.
 */
public abstract class BaseQuoteView {

	/** Colours of the sign characters that formatText strips. */
	static final int COLOR_UP = 0xffff0000;
	static final int COLOR_DOWN = 0xff00ff00;
	static final int COLOR_FLAT = 0xffffffff;
	static final int COLOR_PLAIN = 0xffffff00;

	/** Root of the holder's views. */
	protected View rootView;

	/** The part shown as the holder's head (the table moved into the detail popup). */
	protected ViewGroup headLayout;

	protected ActivityInterface activity;

	/** Which kind of quote the holder shows (type codes above). */
	protected int type;

	/** A holder bound with the same quote before this one (see addMarketInfo). */
	protected BaseQuoteView listener;

	public BaseQuoteView(View view, ActivityInterface activity) {
		this.rootView = view;
		this.activity = activity;
	}

	/**
	 * Shows the quote. unit is the lot size the volumes are divided by, pageType the type code.
	 */
	public abstract void bindQuote(BlockItem quote, short unit, int pageType);

	/**
	 * Links another holder that gets every quote this one is bound with.
	 */
	public boolean addMarketInfo(BaseQuoteView info) {
		// Replaces any holder linked before; only one is kept, and the call always reports
		// success.
		this.listener = info;
		return true;
	}

	public View getView() {
		return rootView;
	}

	/**
	 * The head table, or the root view when the holder has no separate head.
	 */
	public View getHeadView() {
		// Subclasses that never build a head table fall back to the root, so callers always get a
		// view.
		return headLayout != null ? headLayout : rootView;
	}

	/**
	 * Colours the view by the sign character that StringUtil puts in front of a value ('+' up
	 * red, '-' down green, ' ' flat) and returns the text without it. Text with no sign
	 * character is returned unchanged and shown in the plain (yellow) colour.
	 */
	public String formatText(TextView view, String text) {
		// Null or empty text comes back as it is and the view's colour is not changed.
		if (text == null || text.length() == 0) {
			return text;
		}
		int color;
		switch (text.charAt(0)) {
		case '+':
			color = COLOR_UP;
			break;
		case '-':
			color = COLOR_DOWN;
			break;
		case ' ':
			color = COLOR_FLAT;
			break;
		// Example: "12.30" has no sign character, so the view takes the plain colour and the text
		// is returned whole.
		default:
			if (view != null) {
				view.setTextColor(COLOR_PLAIN);
			}
			return text;
		}
		if (view != null) {
			view.setTextColor(color);
		}
		// Example: "+1.25" colours the view with the up colour and returns "1.25". When view is
		// null the sign is still removed.
		return text.substring(1);
	}

	/**
	 * 0 for a stock-like market (amounts), 1 for a futures-like one (open interest), from the
	 * registry entry of the quote's code; 0 when the code is unknown.
	 */
	public int getMarketType(BlockItem item) {
		// Looks the quote up by its marketId; a missing registry entry gives 0 without calling
		// TradeSession.marketFlag.
		SecurityInfo security = SecurityRegistry.getInstance().find(item.info.key.marketId);
		return security == null ? 0 : TradeSession.marketFlag(security.marketType);
	}

	/**
	 * Text size in sp for a size given in pixels (TextView.getTextSize), for setTextSize(int).
	 */
	public int adjustTextSize(float sizePx) {
		// Uses the activity's scaled density first, then the root view's, and 1 when neither is
		// there.
		float scaled = 1f;
		if (activity != null) {
			scaled = activity.getResources().getDisplayMetrics().scaledDensity;
		} else if (rootView != null) {
			scaled = rootView.getResources().getDisplayMetrics().scaledDensity;
		}
		// A zero or negative density counts as 1 so the division stays finite. Example: 36 px at
		// scaledDensity 3 gives 12.
		return Math.round(sizePx / (scaled > 0 ? scaled : 1f));
	}
}
