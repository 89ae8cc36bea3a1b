/*
 * Adapts a list of SearchItem entries for a searchable list and highlights the current keyword in
 * each shown name. The constructor points both shownItems and allItems at the source and starts a
 * SearchIndexTask on the adapter. buildIndex fills the code, name and detail lookup lists, and
 * getFilter hands out a SearchFilter over this adapter. getCount, getItem and getView all read
 * shownItems, while keyword, matchMode and the filtered flag are package-private state.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quarinex.ContractItem;
import com.quarinex.PinyinUtil;
import com.quarinex.SearchItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;
import java.util.List;

//搜索适配器
public final class SearchAdapter extends BaseAdapter implements Filterable {
    boolean filtered = false;
    String keyword = "";
    /**
     * Selects how buildIndex keys items: 0 by ContractItem search key, 1 by name; it starts at 1.
     */
    int	matchMode	= 1;					
	List shownItems;
	List allItems;
	List   	codes;
	List   	names;
	List   	details;
	
	
	private LayoutInflater inflater;
	
	/**
	 * allItems and shownItems start as the same list. The lookup lists are built on a background
	 * task, so they may be unset right after construction.
	 */
	public SearchAdapter(Context context, List source) {
		this.inflater = LayoutInflater.from(context);
		this.shownItems = source;
		this.allItems = source;

		new SearchIndexTask(this).execute(new Void[0]);
	}

	// Fills the lookup lists from the source items according to the match mode.
	static void buildIndex(SearchAdapter adapter) {
		// codes, names and details are parallel to shownItems by index. Mode 0 requires ContractItem
		// items. Any mode other than 0 or 1 leaves all three lists empty.
		adapter.codes = new ArrayList<>();
		adapter.names = new ArrayList<>();
		adapter.details = new ArrayList<>();
		if (adapter.matchMode == 0) {
			// The index is built from shownItems, so it covers whatever list shownItems refers to
			// when this runs.
			for (SearchItem item : (List<SearchItem>) adapter.shownItems) {
				String key = ((ContractItem) item).getSearchKey();
				adapter.codes.add(key);
				adapter.names.add(item.alias);
				adapter.details.add(item.detail);
			}
			return;
		}
		if (adapter.matchMode == 1) {
			for (SearchItem item : (List<SearchItem>) adapter.shownItems) {
				String name = item.name;
				adapter.codes.add(name);
				adapter.names.add(item.alias);
				adapter.details.add(item.detail);
			}
		}
	}

	static void markFiltered(SearchAdapter adapter) {
		adapter.filtered = true;
	}

	public final boolean isFiltered() {
		
		return this.filtered;
	}

	@Override
	public final int getCount() {
		
		// Count and items come from shownItems, not from allItems.
		return this.shownItems.size();
		
	}

	@Override
	public final Filter getFilter() {
		
		// A new SearchFilter is created on each call, each holding a reference to this adapter.
		return new SearchFilter(this);
	}

	@Override
	public final Object getItem(int position) {
		
		return this.shownItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		SearchViewHolder holder;
		if (convertView == null){
			holder = new SearchViewHolder(this);
			convertView = this.inflater.inflate(R.layout.layout_search_list_item, null);
			holder.catalogText = ((TextView) convertView.findViewById(R.id.tv_catalog));
			holder.nickText = ((TextView) convertView.findViewById(R.id.tv_nick));
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		SearchItem item = (SearchItem) this.shownItems.get(position);

		String name = StringUtil.clean(item.name);
		holder.catalogText.setVisibility(View.GONE);

		// This first sets the name with each exact keyword occurrence wrapped in an orange font
		// tag; the branches below replace that text with a span when they find a match.
		holder.nickText.setText(Html.fromHtml(name.replace(this.keyword,
				"<font color='#ff8c00'>" + this.keyword + "</font>")));

		if (!this.keyword.equals("")) {
			if (name.contains(this.keyword)) {
				// e.g. name "ABC123" and keyword "C1" give index 2 and a colored span from 2 to 4.
				int index = name.indexOf(this.keyword);
				if (index != -1) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							name);
					// -29696 is 0xFFFF8C00, the same orange as #ff8c00.
					style.setSpan(
							new ForegroundColorSpan(-29696),
							index,
							index
									+ this.keyword
											.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.nickText.setText(style);
				}
			} else if (item.code.toLowerCase().contains(
					this.keyword.toLowerCase())) {
				// When only the code matches, the keyword is looked up in the name ignoring case,
				// e.g. name "ABCD" and keyword "bc" give index 1 and a span from 1 to 3; if the
				// name lacks it, the HTML text set above stays.
				int index = name.toLowerCase().indexOf(this.keyword.toLowerCase());
				if (index != -1) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							name);
					style.setSpan(
							new ForegroundColorSpan(-29696),
							index,
							index
									+ keyword
											.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.nickText.setText(style);
				}
			} else if (PinyinUtil.matches(PinyinUtil.normalizeKeyword(this.keyword)
					.toCharArray(), 0, 0, PinyinUtil
					.toPinyinArray(name))) {
				// The span runs from the first character through PinyinUtil.matchEnd as left by
				// matches, e.g. matchEnd 1 colors the first two characters; matchEnd is reset to
				// -1 afterwards so a later row does not reuse the old end.
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				style.setSpan(
						new ForegroundColorSpan(-29696),
						0,
						0 + PinyinUtil.matchEnd
								+ 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nickText.setText(style);
				PinyinUtil.matchEnd = -1;
			}
		}
		
		return convertView;
	}
}
