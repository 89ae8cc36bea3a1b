/*
 * Shows stored info and warning messages as swipeable pages, one page per String[] entry of
 * messages, and keeps the trade session's lists in step with the local info database. onCreate
 * copies database rows into dataModel.dataList and dataModel.historyList, picks a tab from the
 * iType extra, loads that tab's messages and builds the pages with showMessages. Later updates
 * arrive through postRefresh, which hands the type to MessageHandler. refreshMessages re-reads the
 * database, skips rows already held and rebuilds the open tab. Leaving by back or by finishing
 * clears the session lists and, when messages were present, sets JQuoteMC's pendingReload.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ScrollViewGroup;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.widget.FriendlyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pops up the stored messages one page per entry inside a ScrollViewGroup. The info tab reads
 * dataModel.getMessages() and the warning tab reads dataModel.getWarnings().
 */
public class JQuoteMessageDialog extends ActivityInterface {
	/**
	 * Live instance, set in onCreate and set back to null by onDestroy and by the back key.
	 */
	public static JQuoteMessageDialog current;
	/** Set while a started dialog is not yet created (ActivityInterface, 870/871). */
	public static boolean starting;
	/**
	 * Tab selector from the iType extra: -1 (no extras) or 424 selects info, 2 selects warnings,
	 * and 0 is replaced by dataModel.iType. Any other value checks neither tab and loads nothing.
	 */
	int msgType = -1;// 消息类型
	/**
	 * reloadTab resets it to 0, and refreshMessages scrolls back to it after rebuilding the pages.
	 */
	int pageIndex = 0;// 当前的页面索引，从零开始
	/**
	 * Size of messages at the last showMessages call; showMessagePage accepts only 0 to count-1,
	 * so with count 0 even the placeholder page is not reachable through it.
	 */
	public int count = 0;// 信息总数
	/**
	 * Rows of info_type 2, queried in onCreate and copied into dataModel.dataList.
	 */
	List warnItems;
	/**
	 * Rows of info_type 1, queried in onCreate and copied into dataModel.historyList.
	 */
	List infoItems;
	String title = "";// 标题
	/**
	 * Entries for the open tab; each is a String[] whose index 0 is the title and index 1 the
	 * text, as showMessages casts them. It is cleared before every reload so pages are not
	 * doubled.
	 */
	ArrayList messages = new ArrayList();// 预警消息和提示消息

	RadioButton infoTab;
	RadioButton warnTab;

	ScrollViewGroup messageContainer;
	/** 更多按钮 */
	private Button moreButton;
	/** 关闭按钮 */
	private Button closeButton;
	/** 上一条按钮 */
	Button prevButton;
	/** 下一条按钮 */
	Button nextButton;

	/**
	 * Session taken from JMarketView's quoteModel in onCreate; its lists outlive this dialog until
	 * clearLists runs.
	 */
	com.app.quote.TradeSession dataModel;
	/**
	 * Receives the Messages queued by postRefresh.
	 */
	private Handler handler = new MessageHandler(this);

	/** 手势监听器 */
	GestureDetector gestureDetector;
	/**
	 * Attached to every page's FriendlyScrollView along with gestureDetector, so all pages share
	 * one touch and gesture handling.
	 */
	private View.OnTouchListener touchListener = new TouchListener(this);

	/** dp in pixels on this screen. */
	private int dp(int value) {
		// Rounds to nearest: at density 1.5, dp(20) = (int)(30 + 0.5) = 30 pixels; at density 1.33
		// it is (int)(26.6 + 0.5) = 27.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * 加载提示消息
	 */
	public final void loadInfoMessages() {
		// Appends rather than replaces, so callers clear messages first.
		messages.addAll(dataModel.getMessages());// 加载提示消息
	}

	/**
	 * 加载预警消息
	 */
	public final void loadWarnMessages() {
		messages.addAll(dataModel.getWarnings());// 加载预警消息
	}

	/**
	 * 打开指定界面并关闭当前对话框
	 */
	@Override
	public final void openActivity(Class target, String title, String context, int type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", type);
		intent.putExtras(bundle);
		intent.setClass(this, target);
		startActivity(intent);
		// Finishing right after starting the target removes the dialog from the back stack, so
		// back from the target does not return here.
		finish();
	}

	/**
	 * 清除提示图标
	 */
	static void clearInfoFlag() {
		// Writes and saves only when the flag is 1, so an already cleared flag causes no save.
		if (com.quarinex.settings.TradeConfig.getSessionState().notifyState.infoFlag == 1) {
			com.quarinex.settings.TradeConfig.getSessionState().notifyState.infoFlag = 0;
			com.quarinex.settings.TradeConfig.getSessionState().notifyState.save();
		}
	}

	/**
	 * 清除预警图标
	 */
	static void clearWarnFlag() {
		// Same rule as clearInfoFlag, applied to warnFlag.
		if (com.quarinex.settings.TradeConfig.getSessionState().notifyState.warnFlag == 1) {
			com.quarinex.settings.TradeConfig.getSessionState().notifyState.warnFlag = 0;
			com.quarinex.settings.TradeConfig.getSessionState().notifyState.save();
		}
	}

	/** Shows message page (within the pages built). */
	final void showMessagePage(int page) {
		// Out-of-range pages are ignored, which includes every page when count is 0.
		if (page < 0 || page >= count) {
			return;
		}
		messageContainer.scrollToPage(page);
	}

	/** Rebuilds the pages from the info (true) or warning messages, from the first one. */
	final void reloadTab(boolean info) {
		// Old views and entries go first because showMessages only adds pages.
		messageContainer.removeAllViews();
		messages.clear();
		if (info) {
			loadInfoMessages();
		} else {
			loadWarnMessages();
		}
		pageIndex = 0;
		// With an empty type, the placeholder page has an empty title when the tab has no
		// messages.
		showMessages("");
		messageContainer.scrollToPage(0);
	}

	/**
	 * 更新数据显示
	 */
	public final void showMessages(String type) {
		// Prev is hidden because a rebuild starts at page 0. Next shows only when a second page
		// exists, so count 1 hides both buttons.
		count = messages.size();
		prevButton.setVisibility(View.INVISIBLE);
		if (count > 1) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.INVISIBLE);
		}
		// With no messages, one blank page titled with type is still added, so the container is
		// not left empty.
		if (count == 0) {
			View view = getLayoutInflater().inflate(
					R.layout.layout_msgdialog_content, null, false);
			TextView tvTitle = (TextView) view
					.findViewById(R.id.tvMsgDialogTitle);
			TextView tvContent = (TextView) view
					.findViewById(R.id.tvMsgDialogContent);
			FriendlyScrollView content = (FriendlyScrollView) view
					.findViewById(R.id.friendlyScrollView);
			content.setOnTouchListener(touchListener);
			content.gestureDetector = gestureDetector;
			tvTitle.setText(type);
			tvContent.setText("");
			messageContainer.addView(view);
		} else {
			for (int i = 0; i < count; i++) {
				View view = getLayoutInflater().inflate(
						R.layout.layout_msgdialog_content, null, false);
				TextView tvTitle = (TextView) view
						.findViewById(R.id.tvMsgDialogTitle);
				TextView tvContent = (TextView) view
						.findViewById(R.id.tvMsgDialogContent);
				FriendlyScrollView content = (FriendlyScrollView) view
						.findViewById(R.id.friendlyScrollView);
				// Sets 20dp side padding in pixels and 1 pixel top and bottom, only on real
				// message pages; the placeholder keeps the layout's padding.
				tvContent.setPadding(dp(20), 1, dp(20), 1);
				content.setOnTouchListener(touchListener);
				content.gestureDetector = gestureDetector;

				String titleText = ((String[]) messages.get(i))[0];
				String contentText = ((String[]) messages.get(i))[1];
				tvTitle.setText(titleText);
				// On the warning tab the title is made INVISIBLE rather than GONE, so its space in
				// the layout is kept.
				if (warnTab.isChecked()) {
					tvTitle.setVisibility(View.INVISIBLE);
				}
				tvContent.setText(contentText);
				messageContainer.addView(view);
			}
		}
	}

	/** Whether rows already hold the stored message: same title, text ending with its content. */
	private static boolean holds(List rows, com.app.quote.protocol.InfoItem item) {
		// Linear scan, so each stored row costs one pass over the list. endsWith matches every row
		// shape used here: onCreate puts plain content or createTime plus newline plus content in
		// row[1], and refreshMessages puts createTime plus content. For example, row {"A",
		// "0930hello"} holds an item with title "A" and content "hello".
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (row[0].equals(item.title) && row[1].endsWith(item.content)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void refreshMessages(int type) {
		// Type 2 refreshes warnings from info_type 1 rows into historyList. Type 424 refreshes
		// info from info_type 2 rows into dataList; rows the list already holds are not added
		// again. The store is closed only when rows were read.
		if (type == 2) {// 预警
			List stored = com.app.data.InfoDatabase.getInstance(this)
					.query("info_type", 1);
			if (stored.size() > 0) {
				for (int i = 0; i < stored.size(); i++)
					if (!holds(dataModel.historyList, (com.app.quote.protocol.InfoItem) stored.get(i))) dataModel.historyList
							.add(new String[] {
									((com.app.quote.protocol.InfoItem) stored
											.get(i)).title,
									((com.app.quote.protocol.InfoItem) stored
											.get(i)).createTime
											+ ((com.app.quote.protocol.InfoItem) stored
													.get(i)).content });
				com.app.data.InfoDatabase.getInstance(this).close();
			}

			// When the warning tab is open, its pages are rebuilt in place and scrolled back to
			// pageIndex. Otherwise performClick checks warnTab as a tap would and fires the click
			// listener set on it in onCreate.
			if (warnTab.isChecked()) {
				messageContainer.removeAllViews();// 清空消息
				messages.clear();
				loadWarnMessages();
				showMessages("");// 更新消息
				messageContainer.scrollToPage(pageIndex);
				if (count - 1 > pageIndex) {
					nextButton.setVisibility(View.VISIBLE);
				}
			} else {
				warnTab.performClick();
			}
		} else if (type == 424) {// 信息
			List stored = com.app.data.InfoDatabase.getInstance(this)
					.query("info_type", 2);
			if (stored.size() > 0) {
				for (int i = 0; i < stored.size(); i++)
					if (!holds(dataModel.dataList, (com.app.quote.protocol.InfoItem) stored.get(i))) dataModel.dataList
							.add(new String[] {
									((com.app.quote.protocol.InfoItem) stored.get(i)).title,
									((com.app.quote.protocol.InfoItem) stored.get(i)).createTime
											+ ((com.app.quote.protocol.InfoItem) stored
													.get(i)).content,
									String.valueOf(((com.app.quote.protocol.InfoItem) stored
											.get(i)).id) });
				com.app.data.InfoDatabase.getInstance(this).close();
			}

			// Same rebuild as for warnings, applied to the info tab.
			if (infoTab.isChecked()) {
				messageContainer.removeAllViews();// 清空消息
				messages.clear();
				loadInfoMessages();
				showMessages("");// 更新消息
				messageContainer.scrollToPage(pageIndex);
				if (count - 1 > pageIndex) {
					nextButton.setVisibility(View.VISIBLE);
				}
			} else {
				infoTab.performClick();
			}
		}
	}

	/**
	 * 处理数据更新
	 */
	@Override
	public final void handleMessage(int messageType) {
		super.handleMessage(messageType);
	}

	@Override
	public final void postRefresh(int type) {
		// Hands type to MessageHandler as arg1 of a new Message; nothing is refreshed within this
		// call.
		Message msg = new Message();
		msg.arg1 = type;
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// current and starting are updated before any view work, marking the dialog as created for
		// code that reads these statics.
		current = this;
		starting = false;
		dataModel = JMarketView.instance.quoteModel;
		getWindow().setBackgroundDrawableResource(R.drawable.window_frame);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_message_dialog);

		infoTab = (RadioButton) findViewById(R.id.rbMsgTabInfo);
		warnTab = (RadioButton) findViewById(R.id.rbMsgTabWarn);
		moreButton = (Button) findViewById(R.id.btnMsgDialogMore);
		closeButton = (Button) findViewById(R.id.btnMsgDialogClose);
		prevButton = (Button) findViewById(R.id.btnMsgPre);
		nextButton = (Button) findViewById(R.id.btnMsgNext);
		messageContainer = (ScrollViewGroup) findViewById(R.id.svgMsg);

		// Both queries use the same database instance, which is closed once after the copies
		// below.
		warnItems = com.app.data.InfoDatabase.getInstance(this)
				.query("info_type", 2);// 提示信息
		infoItems = com.app.data.InfoDatabase.getInstance(this)
				.query("info_type", 1);// 预警信息

		gestureDetector = new GestureDetector(new GestureListener(this));

		// The CLEAR_COUNT broadcast with iType 424 is sent on create, on restart and on back.
		Intent intent = new Intent(getPackageName() + ".action.CLEAR_COUNT");
		intent.putExtra("iType", 424);
		sendBroadcast(intent);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			msgType = extras.getInt("iType");
			title = extras.getString("title");
			// An explicit 0 defers to the session's own iType.
			if (msgType == 0) {
				msgType = dataModel.iType;
			}
		}

		// dataList rows carry a third element, the row id as a string; historyList rows have only
		// title and content.
		int size = warnItems.size();
		if (size > 0) {
			for (int i = 0; i < size; i++)
				dataModel.dataList
						.add(new String[] {
								((com.app.quote.protocol.InfoItem) warnItems.get(i)).title,
								((com.app.quote.protocol.InfoItem) warnItems.get(i)).createTime
										+ "\n"
										+ ((com.app.quote.protocol.InfoItem) warnItems
												.get(i)).content,
								String.valueOf(((com.app.quote.protocol.InfoItem) warnItems
										.get(i)).id) });
		}

		if (infoItems.size() > 0) {
			for (int i = 0; i < infoItems.size(); i++)
				dataModel.historyList
						.add(new String[] {
								((com.app.quote.protocol.InfoItem) infoItems.get(i)).title,
								((com.app.quote.protocol.InfoItem) infoItems.get(i)).content });
		}

		// Only the matching tab is checked and loaded, and the flag for that tab's icon is cleared
		// at the same time.
		if (msgType == -1 || msgType == 424) {
			infoTab.setChecked(true);
			clearInfoFlag();// 清除提示图标
			loadInfoMessages();
		} else if (msgType == 2) {
			warnTab.setChecked(true);
			clearWarnFlag();// 清除预警图标
			loadWarnMessages();
		}

		com.app.data.InfoDatabase.getInstance(this).close();
		// 更新数据显示
		showMessages("");
		// 加载数据
		new LoadMessagesTask(this).execute();
		warnTab.setOnClickListener(new WarnTabClickListener(this));
		infoTab.setOnClickListener(new InfoTabClickListener(this));
		moreButton.setOnClickListener(new MoreClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		messageContainer.setScrollListener(new ScrollListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static so it no longer points at the destroyed dialog.
		if (current != null) {
			current = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			// The lists are cleared here, so JQuoteMC is told now (onPause finds them empty).
			if (JQuoteMC.currentInstance != null && dataModel.getMessages().size() > 0) {
				JQuoteMC.currentInstance.pendingReload = true;
			}
			dataModel.clearLists();
			current = null;

			if (JQuoteEWS.instance != null
					&& JQuoteEWS.instance.mode != 0) {
				JQuoteEWS.instance.currentPage = 640;
			}
			Intent intent = new Intent(getPackageName() + ".action.CLEAR_COUNT");
			intent.putExtra("iType", 424);
			sendBroadcast(intent);
			finish();
		}
		// super.onKeyDown is never called, so no key, back included, reaches the default handling;
		// back is handled entirely above.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs only on a real exit; a pause for another screen keeps the lists.
		if (isFinishing()) {
			if (JQuoteMC.currentInstance != null) {
				if (dataModel.getMessages().size() > 0) {
					JQuoteMC.currentInstance.pendingReload = true;
				}
			}
			dataModel.clearLists();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the dialog repeats the CLEAR_COUNT broadcast from onCreate.
		Intent intent = new Intent(getPackageName() + ".action.CLEAR_COUNT");
		intent.putExtra("iType", 424);
		sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
