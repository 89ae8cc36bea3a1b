/*
 * Message-center screen that shows message categories as tabs, a list for the selected tab and one
 * message's details, switching between list and detail mode through showingDetail. The shared
 * TradeSession model is asked for data, and its replies arrive as handleMessage codes: 1157 brings
 * the categories, 872 a list and 873 one message. Intent extras, including those from a tapped
 * notification (messageType 1), decide which tab or message opens first. Ids of viewed messages
 * gather in the model's changeList, and leaving the screen saves them as read ids in the session
 * state.
 */
package com.lorsaren.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.quote.QuoteConfig;
import com.app.quote.SessionState;
import com.app.quote.TradeSession;
import com.app.quote.protocol.InfoItem;
import com.app.data.InfoDatabase;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JQuoteMC extends ActivityInterface {

	/**
	 * Tab-count threshold: up to 3 tabs share the fixed row by weight; more go into a horizontal
	 * scroll row.
	 */
	final private int columnCount = 3;
	private Button backButton;
	private ImageButton refreshButton;
	//列表与内容显示
	private TextView titleView;
	LinearLayout contentLayout;
	private LinearLayout listLayout;
	private RadioGroup tabGroup;
	private HorizontalScrollView tabScroll;
	RadioButton[] tabButtons;
	private TextView emptyView;
	TextView contentTitleView;
	TextView timeView;
	TextView contentView;
	ListView listView;
	private MessageListAdapter listAdapter;
	/**
	 * Set in onCreate and cleared when back leaves the screen.
	 */
	public static JQuoteMC currentInstance;
	
    private View footerView;
    private ResumeReceiver resumeReceiver;
	
	
//以下是相关数据源
	private SessionState sessionState;
	TradeSession dataModel;
	/**
	 * Set from outside; onResume consumes it once to reload the detail named by contextId.
	 */
	public boolean pendingReload;
	
	/**
	 * 424 until readExtras runs; 1 marks a message opened from a push notification, and handleBack
	 * resets it to 0.
	 */
	private int messageType = 424;
	String infoId;
	private String create_time;
	private String titles;
	private String content;
	private String infotype;
	String selectedTab = "";
	String contextId;
	int pageIndex = 0;
	int unreadCount = 0;
	/**
	 * True while the detail layout is shown instead of the list.
	 */
	boolean showingDetail = false;
	/**
	 * Limits the list-mode user-info request to once; onCreate presets it when entries are already
	 * cached.
	 */
	private boolean dataRequested = false;
	/**
	 * Maps each category key to its tab button; put replaces older buttons per key, so lookups
	 * find the newest.
	 */
	private HashMap<String, RadioButton> tabButtonMap;
	/**
	 * Category keys in tab order, so index i matches tabButtons[i].
	 */
	ArrayList<String> tabKeys;
	public JQuoteMC() {
		tabKeys = new ArrayList<String>();
		tabButtonMap = new HashMap<String, RadioButton>();
	}
	
/*------------------相关初始化的工作-------------------*/
	private void bindViews() {
		refreshButton = (ImageButton) findViewById(R.id.mcreFresh);
		backButton = (Button) findViewById(R.id.mcback);
		titleView = (TextView) findViewById(R.id.tvMsgCenterTitle);
		contentLayout = (LinearLayout) findViewById(R.id.layoutInfoContent);
		listLayout = (LinearLayout) findViewById(R.id.layoutInfoList);
		tabScroll = (HorizontalScrollView) findViewById(R.id.listhorblock);
		tabGroup = (RadioGroup) findViewById(R.id.innerlayout);
		listView = (ListView) findViewById(R.id.lvInfoTitle);
    	emptyView = (TextView) findViewById(R.id.tvNoNews);
    	contentTitleView = (TextView) findViewById(R.id.tvContentTitle);
    	timeView = (TextView) findViewById(R.id.tvContentTime);
    	contentView = (TextView) findViewById(R.id.tvInfoContent);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once and then added to or removed from the list as the reply size
        // requires.
        footerView = inflater.inflate(R.layout.layout_info_foot, null, false);
	}
	/** dp in pixels on this screen. */
	private int dpToPx(int dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel; e.g. 40 dp at density 1.5
		// gives 60.5, stored as 60.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
	}

	private Drawable drawableForButton(int resid) {
		return getResources().getDrawable(resid);
	}
	private ColorStateList colorListForButton(int resid) {
		return getResources().getColorStateList(resid);
	}
	private void bindListeners() {
        listAdapter = new MessageListAdapter(this);
        // The footer is added before setAdapter; refreshView removes it again until a list reply
        // decides whether it belongs.
        listView.addFooterView(footerView);
        listView.setAdapter(listAdapter);
		backButton.setOnClickListener(new BackClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
    	footerView.setOnClickListener(new FooterClickListener(this));
	}
	
	/**
	 * A 2-pixel-wide view that fills the height between two tabs.
	 */
	private View createDivider() {
        TextView tv = new TextView(this);
        RadioGroup.LayoutParams dividerParams =
				new RadioGroup.LayoutParams(2, RadioGroup.LayoutParams.FILL_PARENT);
        tv.setBackgroundResource(R.drawable.radiobutton_divider);
        tv.setLayoutParams(dividerParams);
		return tv;
	}
	/**
	 * 信息栏的生成全部是动态生成的
	 */
	private void buildTabs() {
		// Without categories no tab is built and the previous tabs stay as they were.
		if ((dataModel.cache == null) || (dataModel.cache.size() <= 0)) {
			return;
		}
		final int n = dataModel.cache.size();
		tabButtons = new RadioButton[n];
		RadioGroup scrollTabGroup = null;
		// Example: 2 categories go into tabGroup with weight 1 each, splitting the width; 5
		// categories go into a new scroll row at 160 dp per tab.
		if (n <= columnCount) {
			tabScroll.setVisibility(View.GONE);
			tabGroup.removeAllViews();
		}
		else {
			scrollTabGroup = new RadioGroup(this);
			RadioGroup.LayoutParams groupParams =
				new RadioGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(40));
			scrollTabGroup.setLayoutParams(groupParams);
			scrollTabGroup.setGravity(Gravity.CENTER_VERTICAL);
			scrollTabGroup.setOrientation(RadioGroup.HORIZONTAL);
			tabScroll.setVisibility(View.VISIBLE);
			scrollTabGroup.removeAllViews();
		}
		// Keys are taken in the cache's own iteration order, which also sets the order of tabKeys.
		final Iterator<String> iterator = dataModel.cache.keySet().iterator();
		tabKeys.clear();
		for (int i = 0; i < n; i++) {
			if (!iterator.hasNext()) {
				continue;
			}
			final String key = iterator.next();
			tabKeys.add(key);
			RadioGroup.LayoutParams equalWidthParams =
				new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
						RadioGroup.LayoutParams.FILL_PARENT, 1.0f);
			RadioGroup.LayoutParams fixedWidthParams =
				new RadioGroup.LayoutParams(dpToPx(160), RadioGroup.LayoutParams.FILL_PARENT);
			tabButtons[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.checkmenu, null);
			tabButtons[i].setButtonDrawable(null);
			if (n > columnCount) {
				tabButtons[i].setLayoutParams(fixedWidthParams);
			} else {
				tabButtons[i].setLayoutParams(equalWidthParams);
			}
			tabButtons[i].setGravity(Gravity.CENTER);
			tabButtons[i].setBackgroundDrawable(drawableForButton(R.drawable.listinfomenu_bg));
			tabButtons[i].setTextColor(colorListForButton(R.color.mc_radiobutton_textcolor));
			tabButtons[i].setTextSize(18F);
			tabButtonMap.put(key, tabButtons[i]);
			tabButtons[i].setText((CharSequence) dataModel.cache.get(key));
			// Ids start at 1000, so with 5 tabs they run from 1000 to 1004, and check() below
			// selects by these ids.
			tabButtons[i].setId(i+1000);
			if (n > columnCount) {
				scrollTabGroup.addView(tabButtons[i]);
				// A divider follows every tab except the last, so n tabs get n - 1 dividers.
				if ((n > 0) && (i < (n - 1))) {
					scrollTabGroup.addView(createDivider());
				}
			} 
			else {
				tabGroup.addView(tabButtons[i]);
				if ((n > 0) && (i < (n - 1))) {
					tabGroup.addView(createDivider());
				}
			}
			tabButtons[i].setOnCheckedChangeListener(new TabCheckListener(this));
		}
		// With no tab chosen by the intent or earlier, the first key is selected.
		if (((selectedTab == null) || selectedTab.equals("")) && 
				((dataModel.cache != null) && (dataModel.cache.size() > 0))) {
			selectedTab = tabKeys.get(0);
		}
		final int selectedId = tabButtonMap.get(selectedTab).getId();
		if (n > columnCount) {
			tabGroup.setVisibility(View.GONE);
			// Clearing first makes check() fire a change for the selected tab even when its id was
			// checked before.
			scrollTabGroup.clearCheck();
			scrollTabGroup.check(selectedId);
			// The old scroll content is removed so each rebuild shows exactly one tab row.
			tabScroll.removeAllViews();
			tabScroll.addView(scrollTabGroup);
		} 
		else {
			tabGroup.clearCheck();
			tabGroup.check(selectedId);
		}
	}
	
	/**
	 * Returns the category title for a key, or "" for a null, empty or unknown key; a null cache
	 * makes containsKey throw.
	 */
	private String lookupTitle(String key) {
		if ((key != null) && !key.equals("")) {
			return dataModel.cache.containsKey(key)?(String) dataModel.cache.get(key):"";
		}
		return "";
	}
	
	
	/**
	 * 显示列表页面或详情页面
	 */
	final void refreshView() {
		if (!showingDetail) {
			listLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			buildTabs();
			// The footer comes back only when a later 872 reply shows more entries to load.
			listView.removeFooterView(footerView);
			// dataRequested limits this request to once per screen; a tapped notification (messageType 1)
			// asks again, as its message is shown from the reply (872).
			if (((dataModel.cache == null) && !dataRequested) || messageType == 1) {
				dataRequested = true;
				ToastUtil.send(SHOW_PROGRESS);
				dataModel.requestUserInfo();
			}
			if ((selectedTab != null) && !selectedTab.equals("")) {
				// Tells the model which category is current before its list is drawn.
				dataModel.selectEntry(selectedTab);
			}
			if (unreadCount > 0) {
				// The title shows the entry count, e.g. "消息中心[1-15]" for 15 entries.
				titleView.setText(new StringBuilder("消息中心[1-")
				.append(unreadCount).append("]").toString());
			} else {
				titleView.setText("消息中心");
			}
		}
		else {
			try {
				titleView.setText(lookupTitle(selectedTab));
			}
			catch (Exception e) {
				dataModel.requestUserInfo();
				titleView.setText("");
			}
			listLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	/*------------------End of 相关初始化的工作---------------*/
	
	
	@Override
	public final void openActivity(@SuppressWarnings("rawtypes") Class target, String title, String context, int type) {
		// Starts the target screen with the title, context and type as extras, after hiding the
		// progress indicator.
		ToastUtil.send(HIDE_PROGRESS);
		Intent intent = new Intent();
		Bundle extras=new Bundle();
		extras.putString("title", title);
		extras.putString("context", context);
		extras.putInt("iType", type);
		intent.putExtras(extras);
		intent.setClass(this, target);
		startActivity(intent);
	}

	@Override
	public final void handleMessage(int mt) {
		super.handleMessage(mt);
		switch (mt) {
		case 81:
			if (JMarketView.instance != null) {
				JMarketView.instance.showNoticeOnce(this, mt);
			}
			break;
		// Clears the market view's connection-lost flag.
		case 34848:
			JMarketView.instance.session.connectionLost = false;
			break;
		case 21:
			// The error and event dialogs open only when the base class has not already dealt with
			// this code.
			if (!isHandled(mt)) {
				DialogHelper.showErrorDialog(this);
			}
			break;
		case 80:
			if (!isHandled(mt)) {
				DialogHelper.showEventDialog(this);
			}
			break;
		case 872:
			// A list response is applied only when listChannel is empty or equals the selected tab.
			// Otherwise listChannel is cleared and the response is ignored.
			if (dataModel.listChannel.equals(selectedTab) || dataModel.listChannel.equals("")) {
				emptyView.setVisibility(View.GONE);
				// A pending info flag is cleared and saved once the list arrives.
				if (TradeConfig.getSessionState().notifyState.infoFlag == 1) {
					TradeConfig.getSessionState().notifyState.infoFlag = 0;
					TradeConfig.getSessionState().notifyState.save();
				}
				ToastUtil.send(880);
				// The count of entries in the reply; the title and footer both follow it.
				unreadCount = dataModel.entryList.size();
				// Example with entryIndex 40: 20 entries add the load-more footer, 40 entries
				// remove it, and 0 or 200 and more entries always remove it.
				if (unreadCount <= 0 || unreadCount >= 200) {
					if (listView.getFooterViewsCount() != 0) {
						listView.removeFooterView(footerView);
					}
				}
				else {
					if (listView.getFooterViewsCount() == 0 
							&& dataModel.entryIndex > 20 
							&& unreadCount != dataModel.entryIndex) {
						listView.addFooterView(footerView);
					}
					else if (unreadCount >= dataModel.entryIndex) {
						listView.removeFooterView(footerView);
					}
				}
				if (unreadCount == 0) {
					titleView.setText("消息中心");
					emptyView.setVisibility(View.VISIBLE);
				}	
				// A context id from the intent opens that message's detail right after the list
				// arrives.
				if (contextId != null && !contextId.equals("")) {
					dataModel.requestInfo(contextId);
					showingDetail = true;
					refreshView();
				}
				else if (messageType==1) {//从推送通知接收的公告
					// The notification's own fields are shown by the 873 handler, which this
					// reposts.
					showingDetail = true;
					refreshView();
					ToastUtil.send(873);
				}
				if (!showingDetail) {
					listView.setVisibility(View.VISIBLE);
					if (unreadCount == 0) {
						titleView.setText("消息中心");
					} else {
						titleView.setText(new StringBuilder("消息中心[1-")
							.append(unreadCount).append("]").toString());
					}
				}
				listAdapter.notifyDataSetChanged();	
				ToastUtil.send(HIDE_PROGRESS);
			} 
			else {
				dataModel.listChannel = "";
			}
			break;
		case 873:
			showingDetail = true;
			// Notification messages use the extras saved by readExtras or onRestart instead of the
			// model's fields.
			if (messageType == 1) {
				titleView.setText(lookupTitle(infotype));
				contentTitleView.setText(titles);
				timeView.setText(create_time);
				contentView.setText(content);
				// infoId must be a decimal integer string; parseInt throws NumberFormatException
				// otherwise.
				int readId = Integer.parseInt(infoId);
				if (!dataModel.changeList.contains(readId)) {
					dataModel.changeList.add(readId);
				}
				// The read mark is sent in the background, not saved on back like the other ids.
				new MarkReadTask(this).execute();
			}
			else {
				final String title = dataModel.infoTitle;
				final String time = dataModel.infoTime;
				final String content = dataModel.infoText;
				titleView.setText(lookupTitle(selectedTab));
				contentTitleView.setText(title);
				timeView.setText(StringUtil.formatTime(time));
				// The two tabs indent the first line of the body.
				contentView.setText("\t\t" + content);
				int readId = Integer.parseInt(dataModel.infoId);
				// A non-empty contextId takes precedence over the model's id and is cleared, so it
				// opens a detail only once.
				if (contextId!=null && !contextId.equals("")) {
					readId = Integer.parseInt(contextId);
					contextId = "";
				}
				if (!dataModel.changeList.contains(readId)) {
					dataModel.changeList.add(readId);
				}
			}
			ToastUtil.send(HIDE_PROGRESS);
			break;
		// Categories have arrived: the tabs are rebuilt and the first page of the selected tab is
		// requested.
		case 1157:
			buildTabs();
			if (dataModel.cache.size() > 0) {
				// Progress shows only when sendInfoRequest reports that a request was sent.
				if (dataModel.sendInfoRequest(selectedTab, "0", "1", "20")) {
					ToastUtil.send(SHOW_PROGRESS);
				}
			}
			else {
				emptyView.setVisibility(View.VISIBLE);
			}
			// In detail mode the blank title left by the failed lookup in refreshView is filled
			// once categories exist.
			if (titleView.getText().toString().equals("") 
					&& selectedTab != null 
					&& !selectedTab.equals("")
					&& showingDetail) {
				titleView.setText(lookupTitle(selectedTab));
			}
			break;
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the market view's model, so this screen assumes that view already exists.
		dataModel = JMarketView.instance.quoteModel;
		dataModel.loadPendingIds();
		if (dataModel.entryList != null) {
			unreadCount = dataModel.entryList.size();
		}
		
		// Cached entries count as already requested, so refreshView asks again only when there are
		// none.
		dataRequested = (unreadCount > 0);
		currentInstance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_message_center);
		bindViews();
		bindListeners();
		sessionState = TradeConfig.getSessionState();
		sessionState.messageNotifier.reset();
		// A simulated back key closes an open message dialog before the center takes over.
		if (JQuoteMessageDialog.current != null) {
			JQuoteMessageDialog.current.onKeyDown(KeyEvent.KEYCODE_BACK, 
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		TradeConfig.getSessionState().notifyState.count = 0;
		TradeConfig.getSessionState().notifyState.save();
		// Extras are read before the first refreshView so the intent's tab and type drive the
		// first render.
		readExtras();
		ToastUtil.send(SHOW_PROGRESS);
		refreshView();
		resumeReceiver = new ResumeReceiver(this);
		IntentFilter filters = new IntentFilter();
		filters.addAction(getPackageName() + ".action.RESUME_CURRENTVIEW");
		// The receiver is unregistered in onDestroy.
		registerReceiver(resumeReceiver, filters);
		ToastUtil.send(HIDE_PROGRESS);
		// Stored notification items are cleared, and both notification flags are reset.
		InfoDatabase.getInstance(this).clear();
		QuoteConfig.hasNewMessage = false;
		QuoteConfig.fromNotification = false;
	}

	/** The message, tab or context the intent that started or reached this screen names. */
	private void readExtras() {
		// A missing string extra gives null and a missing iType gives 0, so an intent with extras
		// but no iType resets messageType from 424 to 0.
		Bundle extras=getIntent().getExtras();
		if (extras != null) {
			messageType = extras.getInt("iType");
			selectedTab = extras.getString("title");
			infoId=extras.getString("info_id");
			infotype=extras.getString("info_type");
			create_time=extras.getString("create_time");
			titles=extras.getString("titles");
			content=extras.getString("content");
			contextId=extras.getString("context");
		}
	}

	/** A notification tapped while this screen is open (JQuoteToMC): its message is shown as on create. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, which readExtras reads.
		setIntent(intent);
		readExtras();
		// List mode first; with messageType 1 refreshView asks for the data again and the 872
		// reply opens the detail.
		showingDetail = false;
		refreshView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resumeReceiver);
	}

	final boolean handleBack() {
		// In detail mode back only returns to the list and the method reports false; the screen
		// stays open.
		if (showingDetail) {
			showingDetail = false;
			if (messageType == 1) {
				// A notification message returns to its own category's tab.
				selectedTab = infotype;
			}
			tabButtonMap.get(selectedTab).performClick();
			// Reset so later list replies do not reopen the notification's detail.
			messageType = 0;
			contentLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
			if (unreadCount == 0) {
				titleView.setText("消息中心");
			} 
			else {
				titleView.setText(new StringBuilder("消息中心[1-")
					.append(unreadCount).append("]").toString());
			}
			if (unreadCount == 0) {
				listView.setVisibility(View.INVISIBLE);
			}
			return false;
		}
		// Example: changeList [12, 40] is saved as read ids {12, 40}; with no viewed messages the
		// stored ids are left untouched.
		int markedCount = dataModel.changeList.size();
		if (markedCount > 0) {
			TradeConfig.getSessionState().readIds.ids = new int[markedCount];
			for (int i = 0; i < markedCount; i++) {
				TradeConfig.getSessionState().readIds.ids[i] = (Integer) dataModel.changeList.get(i);
			}
			TradeConfig.getSessionState().readIds.save();
		}
		finish();
		currentInstance = null;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is fully handled by handleBack; super.onKeyDown is not called.
			handleBack();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingReload) {
			// The reload runs only when a context id is set, but the flag is cleared either way.
			if (contextId != null && !contextId.equals("")) {
				dataModel.requestInfo(contextId);
				showingDetail = true;
				refreshView();
			}
			pendingReload = false;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only when the screen was stopped and restarted and the user came from a
		// notification with stored type-2 items.
		List<InfoItem> list = InfoDatabase.getInstance(JQuoteMC.this).query("info_type", 2);
		if (list.size() > 0 && QuoteConfig.fromNotification) {
			showingDetail = true;
			messageType = 1;
			SharedPreferences s = getSharedPreferences("saveNotifyInfo", 
				Context.MODE_PRIVATE);
			// The notification's type and id come from preferences, defaulting to "2" and "0" when
			// they were never saved.
			infotype = s.getString("pminfo_type", "2");
			infoId=s.getString("pminfo_id", "0");
			int readId = Integer.parseInt(infoId);
			if (!dataModel.changeList.contains(readId)) {
				dataModel.changeList.add(readId);
			}
			listLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			// Only the first stored item is shown.
			titles=list.get(0).title;
			create_time=list.get(0).createTime;
			content=list.get(0).content;
			titleView.setText(lookupTitle(infotype));
			contentTitleView.setText(
					list.get(0).title);
			timeView.setText(
					list.get(0).createTime);
			contentView.setText(
					list.get(0).content);
			Intent intent = new Intent(getPackageName() + ".action.CLEAR_COUNT");
			// Broadcasts a count-clear request with type 424 before the stored items are deleted.
			intent.putExtra("iType", 424);
			sendBroadcast(intent);
			InfoDatabase.getInstance(JQuoteMC.this).clear();
		}
		// Cleared even when nothing was shown, so a later restart does not reopen an old
		// notification.
		QuoteConfig.fromNotification = false;
	}
}
