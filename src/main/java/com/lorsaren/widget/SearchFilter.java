/*
 * performFiltering runs on Filter's worker thread. It only reads the adapter's lists and builds a
 * new match list. publishResults then runs on the UI thread: it swaps that list into shownItems,
 * records the keyword and tells the adapter to redraw. For each item, matching first tries the
 * parallel codes and names lists, falling back to the item's own fields when those lists are
 * missing or shorter. It then tries the item's own code, then pinyin.
 */
package com.lorsaren.widget;

import android.widget.Filter;

import com.quarinex.PinyinUtil;
import com.quarinex.SearchItem;
import com.quarinex.settings.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the full list (adapter.allItems) by the typed keyword: an item matches when its code
 * or its alias contains the keyword (ignoring case), or the pinyin initials of its name start with
 * it. The matches become the list the adapter shows (adapter.shownItems); an empty keyword shows all.
 */
final class SearchFilter extends Filter {

	private final SearchAdapter adapter;

	SearchFilter(SearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		String keyword = constraint == null ? "" : constraint.toString().trim();
		List all = adapter.allItems;
		List matches = new ArrayList();
		if (keyword.length() == 0) {
			matches.addAll(all);
		} else {
			String lower = keyword.toLowerCase();
			// Pinyin matching uses only letters and digits, so a keyword such as "lw-g" is tried
			// as "lwg".
			char[] letters = PinyinUtil.normalizeKeyword(keyword).toCharArray();
			List codes = adapter.codes;
			List names = adapter.names;
			for (int i = 0; i < all.size(); i++) {
				SearchItem item = (SearchItem) all.get(i);
				// codes and names line up with allItems by index. An index past their end uses the
				// item's own field instead.
				String code = codes != null && i < codes.size() ? (String) codes.get(i) : item.code;
				String alias = names != null && i < names.size() ? (String) names.get(i) : item.alias;
				if ((code != null && code.toLowerCase().contains(lower))
						|| (alias != null && alias.toLowerCase().contains(lower))
						|| (item.code != null && item.code.toLowerCase().contains(lower))
						|| PinyinUtil.matches(letters, 0, 0, PinyinUtil.toPinyinArray(StringUtil.clean(item.name)))) {
					matches.add(item);
				}
				// matches() leaves the static matchEnd set on success. Resetting it for every item
				// keeps one item's result from carrying over to the next.
				PinyinUtil.matchEnd = -1;
			}
		}
		FilterResults results = new FilterResults();
		results.values = matches;
		results.count = matches.size();
		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.keyword = constraint == null ? "" : constraint.toString().trim();
		// Null results fall back to the full list, so the list does not go blank when a result is
		// missing.
		adapter.shownItems = results != null && results.values != null ? (List) results.values : adapter.allItems;
		SearchAdapter.markFiltered(adapter);
		adapter.notifyDataSetChanged();
	}
}
