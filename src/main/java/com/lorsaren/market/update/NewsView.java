/*
 * Panel that shows a news list and the text of a selected item. setData or restoreBackup supplies
 * the NewsData and categories. Messages then drive the panel through onMessage: 898 resets it, 22
 * rebuilds the rows and 23 restores cached read flags first, and 38 shows the detail text. Rows go
 * into newsItems, which NewsAdapter renders into newsTitleList or secondNewsList depending on the
 * category count, listType and secondaryMode. checkStates marks read rows. createBackup and
 * restoreBackup hand the same objects over by reference.
 */
package com.lorsaren.market.update;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.quote.NewsHandler;
import com.app.quote.protocol.NewsData;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.widget.ViewListenerLayout;
import com.quarinex.settings.TradeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public final class NewsView extends BasePanel {

	private static int defaultColor = 0xFF01;

	private View footerView;
	/**
	 * Header shown above newsTitleList for list type 0x00000F03 while a NewsLoadTask runs.
	 */
	View headerView;

	/**
	 * Rows for NewsAdapter. Each entry is a HashMap with "time" and "content" strings, rebuilt
	 * from newsData on every 22 or 23 and capped at 200.
	 */
	public ArrayList newsItems;
	public ScrollView scrollView;

	/**
	 * The row last marked read. It is restored from backups and is the scroll target when pageMode
	 * is 4.
	 */
	int selectedPosition;
	private HashMap itemMap;
	/**
	 * Only its size is used here: more than one entry routes rows to secondNewsList and turns on
	 * striped, read-coloured rows in NewsAdapter.
	 */
	Vector categories;
	/**
	 * Scroll mode for the rebuilt list: 1 scrolls to the top, 2 to twenty-one rows above the end,
	 * 4 to selectedPosition, and -1 does not scroll. canRefresh turns 3 into 4 and the other modes
	 * into -1.
	 */
	int pageMode = -1;
	/**
	 * One Boolean per row position, read by NewsAdapter to grey read rows.
	 */
	public ArrayList checkStates = new ArrayList();

	public ListView newsTitleList = null;

	private ListView secondNewsList = null;

	/**
	 * Created on the constructing thread; restoreBackup posts its replay through it.
	 */
	private Handler handler = new Handler();

	/** 缓存中的新闻信息选中状态 */
	private boolean[] checkedFlags = null;

	/** 是否正在加载新的数据 */
	boolean loading = false;

	/** 是否是二级页面 */
	private boolean secondaryMode = false;

	int pendingId = -1;

	long lastUpdate = 0L;

	/**
	 * Selects layout, numbering, title handling and loading, as traced in handleMessage and
	 * updateTitle.
	 */
	int listType = 0x00000F01;

	/** Page of the market screen's pager that shows this panel (0 分时, 1 K线, 2 资讯). */
	private int page = 2;

	/** 当前显示的标题栏（符号＋名称或者是其它标题） */
	String title = "新闻资讯";

	/**
	 * The last text given to setTitle. getTitle returns it, and updateTitle falls back to it when
	 * title is blank.
	 */
	private String defaultTitle = "新闻资讯";

	/** 符号名称 */
	private String symbol = "";

	/**
	 * Set by setSymbol. Only the value "yes" shows the header progress text when type 0x00000F03
	 * starts a load.
	 */
	String loadingState = "";

	/** 新闻详细内容 */
	private String detailText = "";

	/** 没有新闻时显示的布局 */
	private View emptyView = null;

	/** 列表头部的提示文字 */
	TextView headText = null;

	/** 列表头部的进度条 */
	ProgressBar headProgress = null;

	/** 新闻的具体内容 */
	private TextView newsText = null;

	private Button actionButton = null;

	/**
	 * handleMessage for 22 and 23, and updateTitle, read items from it, so setData or
	 * restoreBackup must run first.
	 */
	NewsData newsData = null;

	private ActivityInterface activity = null;
	NewsAdapter adapter = null;

	public NewsView(View parentView, ActivityInterface activity) {
		super(parentView, null);
		this.activity = activity;
		this.initViews(parentView);
	}

	public NewsView(View parentView, JMarketView marketView) {
		super(parentView, marketView);
		this.activity = marketView;
		this.initViews(parentView);
	}

	/**
	 * 重新定义日期格式
	 */
	private static String formatDate(String source) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date = null;
		try {
			date = fmt.parse(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable string gives an empty time.
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Adds 8 hours before formatting with the same pattern, so 20:30:00 becomes 04:30:00 on
		// the following day.
		c.add(Calendar.HOUR_OF_DAY, 8);
		return fmt.format(c.getTime());
	}

	/**
	 * 刷新完成
	 */
	public static void refreshDone() {
		ToastUtil.show("已刷新");
		NewsHandler.refresh();
		ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
	}

	/**
	 * Drops the cached news of the current list and asks the server for its first 20 items again
	 * (the reply rebuilds the list through message 22).
	 */
	public static void clearCache() {
		NewsHandler.requestRefresh();
	}

	public synchronized static void setDefaultColor(int c) {
		defaultColor = c;
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews(View parentView) {

		TradeConfig.selectedIndex = 2;
		newsItems = new ArrayList();
		// The adapter reads this panel's fields at draw time, so it can be created before they are
		// filled.
		adapter = new NewsAdapter(this, this.activity);

		newsText = (TextView) parentView.findViewById(R.id.t_newstext);
		scrollView = (ScrollView) parentView
				.findViewById(R.id.ScrollView001);
		newsTitleList = (ListView) parentView.findViewById(R.id.listnewstitle);
		secondNewsList = (ListView) parentView.findViewById(R.id.listsecondnewstitle);

		// 新闻列表底部布局
		footerView = ((LayoutInflater) activity
				.getSystemService("layout_inflater")).inflate(
				R.layout.layout_newsfoot, null, false);

		// 新闻列表头部布局
		headerView = ((LayoutInflater) activity
				.getSystemService("layout_inflater")).inflate(
				R.layout.layout_newhead, null, false);
		headText = (TextView) headerView.findViewById(R.id.tvhead);
		headProgress = (ProgressBar) headerView.findViewById(R.id.pbhead);

		emptyView = parentView.findViewById(R.id.layout_nonews);

		// Pre-fills one false flag per possible row, matching the 200-item cap in handleMessage,
		// so that get and set on checkStates stay in range for every row.
		for (int i = 0; i < 200; i++) {
			checkStates.add(i, false);
		}
		setTitle("新闻资讯");
	}

	/**
	 * 显示新闻
	 */
	private synchronized boolean handleMessage(int msgType, String msg) {

		// The handler is reached through JMarketView.instance, which with its quoteModel must
		// exist before messages arrive.
		NewsHandler model = JMarketView.instance.quoteModel.newsHandler;

		// Every message, even an unknown one, replaces detailText; only 38 displays it.
		detailText = msg;

		int MAX_NEWS = 200;
		// Returns true for 898, 23, 22 and 38, and false for any other type.
		switch (msgType) {

			// 还原到初始状态
			case 898:

				resetState();
				if (listType == 0x00000F02) {
					emptyView.setVisibility(View.VISIBLE);
				}
				break;

			// There is no break: after the cached flags are restored, control falls into case 22
			// and rebuilds the list.
			case 23:
				// 使用缓存的选中状态，然后继续刷新列表 (at most the 200 rows built and the flags cached)
				for (int i = 0; i < newsData.items.length && i < MAX_NEWS && i < checkedFlags.length; i++) {
					checkStates.set(i, checkedFlags[i]);
				}
				Log.e("SymbolNews", "使用缓存的新闻资讯");

			case 22:

				// 分类的数量
				int categoryCount;
				// 新闻的数量
				int newsCount;
				scrollView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				int infoCount = newsData.items.length;
				// With 250 items only the first 200 become rows; newsCount below still uses the
				// full length.
				if (infoCount > MAX_NEWS) {
					infoCount = MAX_NEWS;
				}
				newsItems.clear();
				if (infoCount == 0) {
					// An empty list: only the "no news" layout is shown.
					newsTitleList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(View.VISIBLE);
					ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
					break;
				}

				// When the first item carries this fixed time, every row gets a blank time and has
				// its number placed in front of the content.
				if ("1970-01-01 00:00:00".equals(newsData.items[0].time)) {
					for (int i = 0; i < infoCount; ++i) {
						itemMap = new HashMap();
						itemMap.put("time", " ");
						itemMap.put("content", (i + 1) + "　" + newsData.items[i].content);
						// For an extended handler with type 0x00000F03, numbering starts at 2,
						// matching the extra count that updateTitle adds.
						if (!model.isExtended() || listType != 0x00000F03) {
							newsItems.add(itemMap);
						}else{
							itemMap.put("content", (i + 2) + "　" + newsData.items[i].content);
							newsItems.add(itemMap);
						}
					}
					title = "新闻资讯";
				} else {
					for (int i = 0; i < infoCount; ++i) {
						String content = newsData.items[i].content;
						String timeStr = formatDate(newsData.items[i].time);
						// Other types prefix the row number, so the third item reads "3、" followed
						// by the shifted time.
						if (listType != 0x00000F02) {
							timeStr = (i + 1) + "、" + timeStr;
						}

						itemMap = new HashMap();
						itemMap.put("time", timeStr);
						itemMap.put("content", content);
						newsItems.add(itemMap);
					}
				}

				// 清除缓冲加载列表
				secondNewsList.removeFooterView(footerView);

				newsCount = newsData.items.length;
				categoryCount = categories.size();

				if (categoryCount > 1) {
					newsTitleList.setVisibility(View.GONE);
					secondNewsList.setVisibility(View.VISIBLE);
					// The footer is added only for a full multiple of 20 below 200: 40 items get
					// it, while 45 or 200 do not.
					if (newsCount < 200 && newsCount >= 20 && newsCount % 20 == 0) {
						secondNewsList.addFooterView(footerView);
					}
					secondNewsList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else if (categoryCount <= 1) {
					boolean simple;
					// With exactly one category the list type decides; with no category
					// newsTitleList is used.
					if (categoryCount == 1) {
						switch (listType) {
							case 0x00000F01:
								simple = true;
								break;
							case 0x00000F02:
								if (secondaryMode) { // 二级页面，需要列表显示
									// Starts a new request for the handler's symbol while the list
									// is still filled from the current data.
									refreshFromCache();
									simple = false;
								} else {
									simple = true;
								}
								break;
							case 0x00000F03:
								// Unless a load is running, the adapter is cleared, the header is
								// attached once and a NewsLoadTask is started; the adapter is set
								// again below.
								if (!loading) {
									if (newsTitleList.getHeaderViewsCount() == 0) {
										newsTitleList.setAdapter(null);
										newsTitleList.addHeaderView(headerView);
									}
									new NewsLoadTask(this).execute(new Void[0]);
									if ("yes".equals(loadingState)) {
										headProgress.setVisibility(View.VISIBLE);
										headText.setText("网络数据请求中...");
									}
								}
								simple = true;
								break;
							default:
								simple = true;
								break;
						}
					} else {
						simple = true;
					}

					if (simple) {
						newsTitleList.setVisibility(View.VISIBLE);
						secondNewsList.setVisibility(View.GONE);
					} else {
						newsTitleList.setVisibility(View.GONE);
						secondNewsList.setVisibility(View.VISIBLE);
					}

					newsTitleList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

				// 根据页面号，选择相应的滚动条所在的位置
				switch (pageMode) {
					case 1:
						secondNewsList.setSelection(0);
						break;
					case 2:
						secondNewsList.setSelection(secondNewsList.getCount() - 21);
						break;
					case 4:
						secondNewsList.setSelection(selectedPosition);
						break;
					default:
						break;
				}

				// 新闻列表项目的点击事件处理
				newsTitleList.setOnItemClickListener(new TitleClickListener(this, model));
				// 新闻列表项目的点击事件处理
				secondNewsList.setOnItemClickListener(new SecondTitleClickListener(this, model));
				footerView.setOnClickListener(new ListClickListener(this, model));

				updateTitle();
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
				break;

			case 38:
				// 显示新闻详细信息
				scrollView.setVisibility(View.VISIBLE);
				secondNewsList.setVisibility(View.GONE);
				newsTitleList.setVisibility(View.GONE);
				newsText = (TextView) panelView.findViewById(R.id.t_newstext);
				newsText.setText(detailText);
				newsText.invalidate();
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
				if (listType != 0x00000F02) {
					// Drops a trailing range, so "News [1-20]" becomes "News".
					int index = title.indexOf('[');
					setTitle(-1 != index ? title.substring(0, index).trim() : title);
				}
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * 更新标题栏显示
	 */
	final void updateTitle() {
		// Builds "<base> [1-N]" from title with any old bracket part cut off. N is the full item
		// count, not the 200 cap: 20 items give "News [1-20]". With an extended handler, pageMode
		// -1 and a type other than 0x00000F01, the title reads "News [1-21]".
		if (listType != 0x00000F02) {

			StringBuffer sb = new StringBuffer();
			String title = defaultTitle;
			if ("".equals(this.title.trim())) {
				title = defaultTitle;
			} else {
				title = this.title;
			}
			int bracket = title.indexOf('[');
			String baseTitle = bracket == -1 ? title.trim() : title.substring(0, bracket).trim();
			sb.append(baseTitle).append(" ");

			NewsHandler model = JMarketView.instance.quoteModel.newsHandler;
			int itemCount = newsData.items.length;
			if (model.isExtended() && pageMode == -1 && listType != 0x00000F01) {
				itemCount++;
			}
			setTitle(sb.append("[").append("1-").append(itemCount).append("]").toString());
		}
	}

	/**
	 * 设置新闻列表的类型
	 */
	public final void setListType(int type) {
		listType = type;
	}

	/**
	 * 设置当前的预埋号。
	 */
	public final void setSymbol(int pendingId, String symbol, String loadingState) {
		this.pendingId = pendingId;
		this.symbol = symbol;
		this.loadingState = loadingState;
		Log.d("SymbolNews", "(" + this.pendingId + "," + this.symbol + "," + this.loadingState + ")");
	}

	/**
	 * 设置显示标题的按钮
	 */
	public final void setActionButton(Button button) {

		actionButton = button;
	}

	/**
	 * Shares the instance lock with handleMessage, so both fields change between rebuilds and
	 * never during one. Nothing is redrawn until a 22 or 23 message arrives.
	 */
	public final synchronized void setData(NewsData newsData, Vector categories) {

		this.categories = categories;
		this.newsData = newsData;

	}

	/**
	 * A null backup is ignored. Arrays and lists are taken by reference, not copied. The replay is
	 * posted to the handler so it runs after the current UI work: an empty detailText replays 22 (the
	 * list), otherwise 38 (the detail).
	 */
	public final void restoreBackup(NewsBackup backInfo) {

		if (null != backInfo) {

			selectedPosition = backInfo.selectedPosition;
			pageMode = backInfo.pageMode;

			checkedFlags = backInfo.checkedFlags;
			newsData = backInfo.newsData;
			categories = backInfo.categories;
			checkStates = backInfo.checkStates;

			detailText = backInfo.detailText;
			listType = backInfo.listType;
			defaultTitle = backInfo.defaultTitle;
			title = backInfo.title;

			// Without both data and categories, nothing is replayed, though the fields are still
			// taken over.
			if (null != newsData && null != categories) {
				int loadFlag = "".equals(detailText) ? 22 : 38;
				handler.post(new RestoreRunnable(this, backInfo, loadFlag));
				ToastUtil.send(loadFlag);
				Log.i("SymbolNews", "加载资讯备份信息。");
			}
		}
	}

	@Override
	public final void setListener(ViewListener listener) {
		// A panelView of any other type ignores the listener.
		if (panelView instanceof ViewListenerLayout) {
			((ViewListenerLayout) panelView).setListener(listener);
		}

	}

	public final void setTitle(CharSequence title) {

		if (null == title) {
			title = "新闻资讯";
		}
		// defaultTitle tracks every title set, including the "[1-N]" form produced by updateTitle.
		defaultTitle = title.toString();

		int displayType = 0;
		try {
			// Type 0x00000F01 always counts as 0x00007100. Other types keep only bits 8 to 15 of
			// the model state, so 0x00007123 becomes 0x00007100.
			if (listType == 0x00000F01) {
				displayType = 0x00007100;
			} else {
				displayType = JMarketView.instance.quoteModel.state;
				displayType &= 0x0000FF00;
			}
		} catch (NullPointerException e) {
			Log.d("SymbolNews", "获取当前界面类型失败，初始化未完成 。");
			displayType = 0x00007100;
		}
		// 当前界面就是资讯界面的才进行Button标题显示改变
		if (null != actionButton && displayType == 0x00007100) {
			actionButton.setText(title);
		}
	}

	public final void setCheckedFlags(boolean[] flags) {
		checkedFlags = flags;
	}

	/**
	 * Resets pageMode for the next rebuild, then reports whether the list for the current type is
	 * hidden. When it is hidden, the detail text and the handler are reset and the held list is
	 * replayed through 22. Any list type not handled below leaves listHidden true.
	 */
	public final boolean canRefresh() {

		switch (pageMode) {

			case -1:
			case 1:
			case 2:
			case 4:
				pageMode = -1;
				break;
			case 3:
				pageMode = 4;
				break;
			default:
				break;
		}
		boolean listHidden = true;

		switch (listType) {
			case 0x00000F01:
				listHidden = newsTitleList.getVisibility() != View.VISIBLE;
				break;
			case 0x00000F02:
				if (secondaryMode) {
					// 二级页面
					listHidden = secondNewsList.getVisibility() != View.VISIBLE;
				} else {
					// 一级页面
					listHidden = newsTitleList.getVisibility() != View.VISIBLE;
				}

				break;
			case 0x00000F03:
				listHidden = newsTitleList.getVisibility() != View.VISIBLE;

				break;
		}

		// With more than one category the rows are in the second list and the first list is hidden
		// as well: then only a shown text counts.
		if (null != categories && categories.size() > 1) {
			listHidden = scrollView.getVisibility() == View.VISIBLE;
		}

		NewsHandler newsHandler = JMarketView.instance.quoteModel.newsHandler;
		if (null != newsHandler && listHidden) {
			newsText.setText("");
			detailText = "";
			newsHandler.reset();
		}
		// Back from the text: the list held is shown again (at the row given by pageMode).
		if (listHidden && null != newsData && null != categories) {
			handleMessage(22, "");
		}

		return listHidden;
	}

	public final boolean onMessage(int msgType, String msg) {
		return handleMessage(msgType, msg);
	}

	/**
	 * Uses the controller symbol as the title and requests 20 items from offset 0. useCache is
	 * true when the symbol equals the default symbol. Afterwards the page index is set to -1.
	 */
	public final void refreshFromCache() {
		NewsHandler newsHandler = JMarketView.instance.quoteModel.newsHandler;
		title = newsHandler.getSymbol();
		newsHandler.setSymbol(newsHandler.getSymbol());
		adapter.notifyDataSetChanged();
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		boolean useCache = newsHandler.getSymbol().equals(newsHandler.getDefaultSymbol());
		JMarketView.instance.quoteModel.requestInfo(useCache, newsHandler.getSortType(), 0, 20);
		newsHandler.setPageIndex(-1);
	}

	/**
	 * 还原资讯数据到初始显示状态。
	 */
	public final void resetState() {

		// Picks the visible list with the same rule that case 22 uses for one category, but
		// without its loading or refresh side effects.
		boolean simple;
		switch (listType) {
			case 0x00000F02:
				if (secondaryMode) {
					simple = false;
				} else {
					simple = true;
				}
				break;
			default:
				simple = true;
				break;
		}
		if (simple) {
			newsTitleList.setVisibility(View.VISIBLE);
			secondNewsList.setVisibility(View.GONE);
		} else {
			newsTitleList.setVisibility(View.GONE);
			secondNewsList.setVisibility(View.VISIBLE);
		}
		secondNewsList.removeFooterView(footerView);

		scrollView.setVisibility(View.GONE);
		loading = false;

		if (newsItems != null && newsItems.size() > 0) {
			newsItems.clear();
		}

		// checkedFlags and checkStates are cleared in place, so a NewsBackup that holds the same
		// objects loses its flags too.
		if (checkedFlags != null) {
			for (int i = 0, count = checkedFlags.length; i < count; ++i) {
				checkedFlags[i] = false;
			}
		}

		int count = checkStates.size();
		for (int i = 0; i < count; i++) {
			checkStates.set(i, Boolean.parseBoolean("false"));
		}
		Log.d("SymbolNews", "defaultState()");
		ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
	}

	public final String getTitle() {
		return defaultTitle;
	}

	/**
	 * Nothing in this class clears the flag again.
	 */
	public final void enableSecondary() {
		secondaryMode = true;
	}

	public final int getListType() {
		return listType;
	}

	/**
	 * Places the panel on a page of the market screen's pager and makes it visible.
	 */
	public final void setPage(int page) {
		this.page = page;
		panelView.setVisibility(View.VISIBLE);
	}

	public final int getPage() {
		return page;
	}

	/**
	 * Marks a row read (shown grey) and remembers it as the selected row.
	 */
	final void markRead(int index) {
		// Both stores are bounds-checked, but selectedPosition takes the index even when it is out
		// of range.
		if (index >= 0 && index < checkStates.size()) {
			checkStates.set(index, true);
		}
		if (checkedFlags != null && index >= 0 && index < checkedFlags.length) {
			checkedFlags[index] = true;
		}
		selectedPosition = index;
		adapter.notifyDataSetChanged();
	}

	public final void show() {
		if (null != parentView) {
			if (ViewGroup.class.isInstance(parentView)) {
				ViewGroup parent = (ViewGroup) parentView;
				// Replaces every child of parentView with this panel.
				parent.removeAllViews();
				parent.addView(panelView);
			}
			parentView.setVisibility(View.VISIBLE);
		}
		panelView.setVisibility(View.VISIBLE);
	}

	public final void hide() {
		if (null != parentView) {
			if (ViewGroup.class.isInstance(parentView)) {
				ViewGroup parent = (ViewGroup) parentView;
				// Removes all children of parentView, not only this panel.
				parent.removeAllViews();
			}
			parentView.setVisibility(View.GONE);
		}
		panelView.setVisibility(View.GONE);
	}

	public final NewsBackup createBackup() {

		NewsBackup backup = null;
		// Returns null until both data and categories are set. Arrays and lists are stored by
		// reference, so later changes to checkStates or checkedFlags show in the backup.
		if (null != newsData && null != categories) {
			backup = new NewsBackup();
			// 备份新闻数据
			backup.selectedPosition = selectedPosition;
			backup.pageMode = pageMode;
			backup.checkedFlags = checkedFlags;
			backup.newsData = newsData;
			backup.categories = categories;
			backup.checkStates = checkStates;

			// 备份新闻内容和界面标识信息
			backup.detailText = newsText.getText().toString();
			backup.displayType = JMarketView.instance.quoteModel.state;
			backup.listType = listType;

			// 备份标题信息
			backup.defaultTitle = defaultTitle;
			backup.title = defaultTitle;

			// Here the title is the button text, so setActionButton must have run before a backup
			// is taken in this state.
			if (JMarketView.instance.quoteModel.state == 0x00007100) {
				backup.title = actionButton.getText().toString();
			}
			Log.d("SymbolNews", "保存资讯备份信息。");
		}
		return backup;
	}
}
