/*
 * Lets the user pick a chart indicator and a bar period on two wheels and, for the custom periods
 * 9 and 12, set a count of minutes or days in a dialog. Wheel positions are mapped to and from
 * stored values through the tables ChartQuoteView.chartTypes and periodOrder, and each lookup
 * falls back to index 0 when the value is absent. onCreate loads the stored multi-period setting
 * into the chart, and onResume fills the wheels from QuoteConfig. A rotation rebuilds the layout
 * but keeps the wheel positions. The count dialog's listeners reach this screen through maxValue,
 * hintText and settingDialog.
 */
package com.lorsaren.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.quote.QuoteConfig;
import com.app.quote.SessionState;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

public class JQuoteKlineNorm extends ActivityInterface {

	WheelView valueWheel;
	WheelView cycleWheel;
	private Button saveButton;
	private Button defaultButton;
	private Button changeButton;
	private Button returnButton;
	String hintText = "";
	
	/**
	 * Wheel position of QuoteConfig.period, taken once in onCreate.
	 */
	int cycleIndex;
	
	private String[] valueLabels;
	private String[] cycleLabels;

	Dialog settingDialog;
	/**
	 * Upper bound of the count dialog: 240 when it opens for period 9, 365 for period 12.
	 */
	int maxValue;
	SessionState quoteState;
	public static String lastMessage = "";
	/** Minutes (多分钟) or days (多日线) per bar of the custom periods 9 and 12. */
	public static int customPeriod = 5;

	/**
	 * Linear search of chartTypes; a value missing from the table yields 0, so the wheel shows its
	 * first item instead of failing.
	 */
	static int findIntervalIndex(int value) {
		final int[] chartTypes = ChartQuoteView.chartTypes;
		for (int i = 0; i < chartTypes.length; i++) {
			if (chartTypes[i] == value) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same search over periodOrder, again falling back to position 0 for an unknown period.
	 */
	private static int findCycleIndex(int value) {
		final int[] periodOrder = ChartQuoteView.periodOrder;
		for (int i = 0; i < periodOrder.length; i++) {
			if (periodOrder[i] == value) {
				return i;
			}
		}
		return 0;
	}

	static int defaultIntervalIndex() {
		return findIntervalIndex(440);
	}

	static int cycleIndexOf(int value) {
		return findCycleIndex(value);
	}

	/**
	 * Shows the configured notice text with a single button that only dismisses it.
	 */
	static void showNotice(JQuoteKlineNorm norm) {
		new AlertDialog.Builder(norm).setIcon(null).setTitle("温馨提示").setMessage(TradeConfig.getNoticeText())
				.setNegativeButton("确定", null).show();
	}

	/**
	 * 多分钟/多日线的周期数设置对话框
	 */
	static void showPeriodCountDialog(JQuoteKlineNorm norm) {
		View view = norm.getLayoutInflater().inflate(R.layout.item_multi_minorday, null);
		TextView typeView = (TextView) view.findViewById(R.id.tvklinetype);
		EditText countEdit = (EditText) view.findViewById(R.id.tvsettingnum);
		TextView maxView = (TextView) view.findViewById(R.id.tvmaxvalue);
		Button increaseButton = (Button) view.findViewById(R.id.btnincreasenum);
		Button reduceButton = (Button) view.findViewById(R.id.btnreducenum);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.skklinetype);
		// Stored count, used below only to prefill the field and the seek bar.
		int currentCount = ChartQuoteView.getPeriodCount();
		// The wheel position is compared with the position of period 9 in periodOrder, not with
		// the period itself.
		if (norm.cycleWheel.getCurrentItem() == findCycleIndex(9)) {
			typeView.setText("多分钟");
			maxView.setText("240");
			seekBar.setMax(240);
			norm.maxValue = 240;
			norm.hintText = "启用多分钟设置！";
			// Prefill only when a count is stored and it belongs to this type; e.g. a stored type
			// 12 with count 30 leaves the field empty when the dialog opens for period 9.
			if (currentCount != 0 && norm.quoteState.multiPeriodCount.type == 9) {
				countEdit.setText("" + currentCount);
				seekBar.setProgress(currentCount);
			}
		} else if (norm.cycleWheel.getCurrentItem() == findCycleIndex(12)) {
			typeView.setText("多日线");
			maxView.setText("365");
			seekBar.setMax(365);
			norm.maxValue = 365;
			norm.hintText = "启用多日线设置！";
			if (currentCount != 0 && norm.quoteState.multiPeriodCount.type == 12) {
				countEdit.setText("" + currentCount);
				seekBar.setProgress(currentCount);
			}
		}
		// The watcher gets both the field and the seek bar, so typed counts can reach the bar.
		countEdit.addTextChangedListener(new CountTextWatcher(norm, countEdit, seekBar));
		norm.settingDialog = new AlertDialog.Builder(norm).setTitle(null).setView(view)
				.setPositiveButton("确定", new CountConfirmListener(norm, countEdit))
				.setNegativeButton("取消", new CountCancelListener(norm))
				.setOnKeyListener(new CountDialogKeyListener(norm)).create();
		norm.settingDialog.show();
		// The step buttons and the seek bar are wired after the dialog is shown; they belong to
		// the inflated view, which the dialog already holds.
		increaseButton.setOnClickListener(new IncreaseClickListener(norm, countEdit, seekBar));
		reduceButton.setOnClickListener(new ReduceClickListener(norm, countEdit, seekBar));
		seekBar.setOnSeekBarChangeListener(new CountSeekBarListener(norm, countEdit));
	}

	/**
	 * Reloads both label arrays on every call and selects the items for the current
	 * QuoteConfig.indicator and QuoteConfig.period, so any earlier wheel position is replaced.
	 */
	private void initWheels() {
		valueLabels = TradeConfig.getSessionState().normSettings.names;
		cycleLabels = getResources().getStringArray(R.array.Cycle);
		
		valueWheel.setAdapter(new ArrayWheelAdapter(this, valueLabels));
		valueWheel.setCurrentItem(findIntervalIndex(QuoteConfig.indicator));
		cycleWheel.setAdapter(new ArrayWheelAdapter(this, cycleLabels));
		cycleWheel.setCurrentItem(findCycleIndex(QuoteConfig.period));
	}
	private void bindViews() {
		valueWheel = (WheelView) findViewById(R.id.hour);
		cycleWheel = (WheelView) findViewById(R.id.mins);
		saveButton = (Button) findViewById(R.id.btnnormsave);
		defaultButton = (Button) findViewById(R.id.btndefault);
		changeButton = (Button) findViewById(R.id.btnnormchange);
		returnButton = (Button) findViewById(R.id.btnreturn);
	}
	/**
	 * A single change listener and a single scroll listener are shared by both wheels.
	 */
	private void bindListeners() {
		defaultButton.setOnClickListener(new DefaultClickListener(this));
		saveButton.setOnClickListener(new KlineNormSaveClickListener(this));
		changeButton.setOnClickListener(new ChangeClickListener(this));
		returnButton.setOnClickListener(new ReturnClickListener(this));
		WheelChangeListener changeListener = new WheelChangeListener(this);
		valueWheel.addChangingListener(changeListener);
		cycleWheel.addChangingListener(changeListener);
		WheelScrollListener scrollListener = new WheelScrollListener(this);
		valueWheel.addScrollingListener(scrollListener);
		cycleWheel.addScrollingListener(scrollListener);
	}


	
	@Override
	public final void openActivity(@SuppressWarnings("rawtypes") Class target) {
		// Hides any progress indicator before the next screen starts.
		ToastUtil.send(HIDE_PROGRESS);
		Intent intent = new Intent();
		intent.setClass(this, target);
		startActivity(intent);
	}

	@Override
	public final void handleMessage(int mt) {
		super.handleMessage(mt);
		switch (mt) {
		// Message 81 first resets this screen's state, then lets the market view show its notice
		// once; nothing is shown when no market view instance exists.
		case 81:
			resetState();
			if (JMarketView.instance != null) {
				JMarketView.instance.showNoticeOnce(this, mt);
			}
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Positions must be read before setContentView, because the new layout brings new wheel
		// objects.
		final int cyclePosition = cycleWheel.getCurrentItem();
		final int valuePosition = valueWheel.getCurrentItem();
		int newOrientation = this.getResources().getConfiguration().orientation;
		switch (newOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			this.setContentView(R.layout.layout_norm);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.setContentView(R.layout.layout_land_norm);
			break;
		default:
			break;
    	}
    	bindViews();
    	initWheels();
    	// Restoring runs after initWheels, which would otherwise leave the wheels at the
    	// QuoteConfig values and drop the user's unsaved choice.
    	valueWheel.setCurrentItem(valuePosition);
    	cycleWheel.setCurrentItem(cyclePosition);
        // Listeners are bound again because the views they were attached to were replaced.
        bindListeners();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int currentOrientation = this.getResources().getConfiguration().orientation;
		switch (currentOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			this.setContentView(R.layout.layout_norm);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.setContentView(R.layout.layout_land_norm);
			break;
		default:
			break;
    	}
		// Computed before the wheels are filled, straight from the stored period.
		cycleIndex = findCycleIndex(QuoteConfig.period);
		bindViews();
		bindListeners();
		quoteState = TradeConfig.getSessionState();
		// The stored multi-period count is loaded and passed to the chart before the screen is
		// first shown.
		quoteState.multiPeriodCount.load();
		ChartQuoteView.applySetting(quoteState.multiPeriodCount.setting);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the wheels get their labels here; they are
		// refreshed again each time the user comes back.
		initWheels();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
