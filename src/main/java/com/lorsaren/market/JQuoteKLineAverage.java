/*
 * Activity for editing the five K-line moving-average periods. onCreate fills each row's text,
 * checkbox and 0..200 seek bar from the session's averageConfig and attaches per-row listeners:
 * the checkboxes share one KLineCheckedListener, each seek bar is paired with its own text view,
 * and each step button gets increaseMode or decreaseMode for click and long click. saveSettings
 * parses the five texts, requires each to lie in 1..200, writes the enabled flags and periods
 * back, resets the shifts, persists the config, recomputes the averages on the market view's
 * K-line chart and closes the activity. onCheckBoxChanged keeps a row's seek bar and step buttons
 * in step with its checkbox.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.quote.chart.AverageCalculator;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

import java.util.Timer;

/**
 * K线平均线
 * 
 */
public class JQuoteKLineAverage extends ActivityInterface {
	/**
	 * Set to the running activity in onCreate.
	 */
	static private JQuoteKLineAverage instance = null;

	TextView ageText1 = null;
	TextView ageText2 = null;
	TextView ageText3 = null;
	TextView ageText4 = null;
	TextView ageText5 = null;
	SeekBar seekBar1 = null;
	SeekBar seekBar2 = null;
	SeekBar seekBar3 = null;
	SeekBar seekBar4 = null;
	SeekBar seekBar5 = null;
	Button nextButton1 = null;
	Button backButton1 = null;
	Button nextButton2 = null;
	Button backButton2 = null;
	Button nextButton3 = null;
	Button backButton3 = null;
	Button nextButton4 = null;
	Button backButton4 = null;
	Button nextButton5 = null;
	Button backButton5 = null;
	CheckBox checkBox1 = null;
	CheckBox checkBox2 = null;
	CheckBox checkBox3 = null;
	CheckBox checkBox4 = null;
	CheckBox checkBox5 = null;
	Handler uiHandler;
	final long shortDelay = 50;
	final long longDelay = 100;
	/**
	 * Direction codes handed to the step listeners: 0 goes to the next buttons and 1 to the back
	 * buttons.
	 */
	int increaseMode = 0;
	int decreaseMode = 1;
	Timer refreshTimer;

	// Enables or disables the seek bar and step buttons that belong to a checkbox
	static void onCheckBoxChanged(JQuoteKLineAverage average, boolean checked, int viewId) {
		// Each case handles one row the same way, and an id outside the five checkboxes changes
		// nothing.
		switch (viewId) {
		case R.id.checkbox1:
			// Hidden step buttons are GONE, so they take no layout space.
			if (!checked) {
				average.seekBar1.setEnabled(false);
				average.nextButton1.setVisibility(View.GONE);
				average.backButton1.setVisibility(View.GONE);
				break;
			}
			average.seekBar1.setEnabled(true);
			average.nextButton1.setVisibility(View.VISIBLE);
			average.backButton1.setVisibility(View.VISIBLE);
			break;
		case R.id.checkbox2:
			if (!checked) {
				average.seekBar2.setEnabled(false);
				average.nextButton2.setVisibility(View.GONE);
				average.backButton2.setVisibility(View.GONE);
				break;
			}
			average.seekBar2.setEnabled(true);
			average.nextButton2.setVisibility(View.VISIBLE);
			average.backButton2.setVisibility(View.VISIBLE);
			break;
		case R.id.checkbox3:
			if (!checked) {
				average.seekBar3.setEnabled(false);
				average.nextButton3.setVisibility(View.GONE);
				average.backButton3.setVisibility(View.GONE);
				break;
			}
			average.seekBar3.setEnabled(true);
			average.nextButton3.setVisibility(View.VISIBLE);
			average.backButton3.setVisibility(View.VISIBLE);
			break;
		case R.id.checkbox4:
			if (!checked) {
				average.seekBar4.setEnabled(false);
				average.nextButton4.setVisibility(View.GONE);
				average.backButton4.setVisibility(View.GONE);
				break;
			}
			average.seekBar4.setEnabled(true);
			average.nextButton4.setVisibility(View.VISIBLE);
			average.backButton4.setVisibility(View.VISIBLE);
			break;
		case R.id.checkbox5:
			if (!checked) {
				average.seekBar5.setEnabled(false);
				average.nextButton5.setVisibility(View.GONE);
				average.backButton5.setVisibility(View.GONE);
				break;
			}
			average.seekBar5.setEnabled(true);
			average.nextButton5.setVisibility(View.VISIBLE);
			average.backButton5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// Validates the five periods and stores them in the average line settings
	static void saveSettings(JQuoteKLineAverage average) {
		// The texts are read as typed; the checkboxes decide further down which parsed periods are
		// actually stored.
		String text1 = average.ageText1.getText().toString();
		String text2 = average.ageText2.getText().toString();
		String text3 = average.ageText3.getText().toString();
		String text4 = average.ageText4.getText().toString();
		String text5 = average.ageText5.getText().toString();
		// All five texts must pass isNumeric before any parseInt runs, so the parses below cannot
		// throw, and the nine-digit cap keeps every value inside int range.
		if (isNumeric(text1) && isNumeric(text2) && isNumeric(text4) && isNumeric(text5) && isNumeric(text3)) {
			int period1 = Integer.parseInt(average.ageText1.getText().toString());
			int period2 = Integer.parseInt(average.ageText2.getText().toString());
			int period3 = Integer.parseInt(average.ageText3.getText().toString());
			int period4 = Integer.parseInt(average.ageText4.getText().toString());
			int period5 = Integer.parseInt(average.ageText5.getText().toString());
			// Each period must be 1..200 inclusive, the same top as the seek bars' max; for
			// example 0 or 201 in any single row, even an unchecked one, rejects the whole save.
			if (period1 > 0 && period1 <= 200 && period2 > 0 && period2 <= 200 && period4 > 0
					&& period4 <= 200 && period5 > 0 && period5 <= 200 && period3 > 0 && period3 <= 200) {
				if (TradeConfig.isDebug && (!isNumeric(null) || !isNumeric(null) || !isNumeric(null)
						|| !isNumeric(null) || !isNumeric(null))) {
					ToastUtil.show("平移参数不合法，请重新输入！");
				} else {
					// An unchecked row only clears its enabled flag, so its stored period keeps
					// the old value and the text typed in that row is dropped.
					if (average.checkBox1.isChecked()) {
						TradeConfig.getSessionState().averageConfig.enabled1 = 1;
						TradeConfig.getSessionState().averageConfig.period1 = period1;
					} else {
						TradeConfig.getSessionState().averageConfig.enabled1 = 0;
					}
					if (average.checkBox2.isChecked()) {
						TradeConfig.getSessionState().averageConfig.enabled2 = 1;
						TradeConfig.getSessionState().averageConfig.period2 = period2;
					} else {
						TradeConfig.getSessionState().averageConfig.enabled2 = 0;
					}
					if (average.checkBox3.isChecked()) {
						TradeConfig.getSessionState().averageConfig.enabled3 = 1;
						TradeConfig.getSessionState().averageConfig.period3 = period3;
					} else {
						TradeConfig.getSessionState().averageConfig.enabled3 = 0;
					}
					if (average.checkBox4.isChecked()) {
						TradeConfig.getSessionState().averageConfig.enabled4 = 1;
						TradeConfig.getSessionState().averageConfig.period4 = period4;
					} else {
						TradeConfig.getSessionState().averageConfig.enabled4 = 0;
					}
					if (average.checkBox5.isChecked()) {
						TradeConfig.getSessionState().averageConfig.enabled5 = 1;
						TradeConfig.getSessionState().averageConfig.period5 = period5;
					} else {
						TradeConfig.getSessionState().averageConfig.enabled5 = 0;
					}
					// Every successful save resets all five shifts to 0, whatever they held
					// before.
					TradeConfig.getSessionState().averageConfig.shift1 = 0;
					TradeConfig.getSessionState().averageConfig.shift2 = 0;
					TradeConfig.getSessionState().averageConfig.shift3 = 0;
					TradeConfig.getSessionState().averageConfig.shift4 = 0;
					TradeConfig.getSessionState().averageConfig.shift5 = 0;
					// The config is persisted before the chart is recomputed and the activity is
					// closed.
					TradeConfig.getSessionState().averageConfig.save();
					ToastUtil.show("保存参数成功！");
					// Builds a calculator over the K-line view's current data and runs calculate
					// and then recalculate with the updated session state before redrawing; this
					// needs JMarketView.instance and its quote view to exist.
					AverageCalculator calculator = new AverageCalculator(
							JMarketView.instance.quoteView.klineView.getKLineData());
					calculator.calculate(TradeConfig.getSessionState());
					calculator.recalculate(TradeConfig.getSessionState());
					JMarketView.instance.quoteView.klineView.refresh();
					average.finish();
				}
			} else {
				ToastUtil.show("均线参数只能在1到200之间（包括200）。");
			}
		} else {
			ToastUtil.show("均线参数不合法，请重新输入！");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_quoteklineageerage);
		setTitle("k线参数设置");
		instance = this;
		TradeConfig.selectedIndex = 7;
		ageText1 = (TextView) findViewById(R.id.txtage1);
		ageText2 = (TextView) findViewById(R.id.txtage2);
		ageText3 = (TextView) findViewById(R.id.txtage3);
		ageText4 = (TextView) findViewById(R.id.txtage4);
		ageText5 = (TextView) findViewById(R.id.txtage5);
		seekBar1 = (SeekBar) findViewById(R.id.kseekbar1);
		seekBar2 = (SeekBar) findViewById(R.id.kseekbar2);
		seekBar3 = (SeekBar) findViewById(R.id.kseekbar3);
		seekBar4 = (SeekBar) findViewById(R.id.kseekbar4);
		seekBar5 = (SeekBar) findViewById(R.id.kseekbar5);
		// A max of 200 matches the upper bound that saveSettings enforces.
		seekBar1.setMax(200);
		seekBar2.setMax(200);
		seekBar3.setMax(200);
		seekBar4.setMax(200);
		seekBar5.setMax(200);

		nextButton1 = (Button) findViewById(R.id.klnextbtn1);
		nextButton2 = (Button) findViewById(R.id.klnextbtn2);
		nextButton3 = (Button) findViewById(R.id.klnextbtn3);
		nextButton4 = (Button) findViewById(R.id.klnextbtn4);
		nextButton5 = (Button) findViewById(R.id.klnextbtn5);
		backButton1 = (Button) findViewById(R.id.klbackbtn1);
		backButton2 = (Button) findViewById(R.id.klbackbtn2);
		backButton3 = (Button) findViewById(R.id.klbackbtn3);
		backButton4 = (Button) findViewById(R.id.klbackbtn4);
		backButton5 = (Button) findViewById(R.id.klbackbtn5);

		checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkbox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkbox5);
		KLineCheckedListener checkedChangeListener = new KLineCheckedListener(
				this);
		// The listener is attached before the saved states are applied by setChecked below, so any
		// change from the layout's default state reaches it.
		checkBox1.setOnCheckedChangeListener(checkedChangeListener);
		checkBox2.setOnCheckedChangeListener(checkedChangeListener);
		checkBox3.setOnCheckedChangeListener(checkedChangeListener);
		checkBox4.setOnCheckedChangeListener(checkedChangeListener);
		checkBox5.setOnCheckedChangeListener(checkedChangeListener);

		// The texts come straight from the stored int periods, so they parse without error in the
		// setProgress calls further down.
		ageText1.setText(String.valueOf(TradeConfig.getSessionState().averageConfig.period1));
		ageText2.setText(String.valueOf(TradeConfig.getSessionState().averageConfig.period2));
		ageText3.setText(String.valueOf(TradeConfig.getSessionState().averageConfig.period3));
		ageText4.setText(String.valueOf(TradeConfig.getSessionState().averageConfig.period4));
		ageText5.setText(String.valueOf(TradeConfig.getSessionState().averageConfig.period5));
		checkBox1.setChecked(TradeConfig.getSessionState().averageConfig.enabled1 == 1);
		checkBox2.setChecked(TradeConfig.getSessionState().averageConfig.enabled2 == 1);
		checkBox3.setChecked(TradeConfig.getSessionState().averageConfig.enabled3 == 1);
		checkBox4.setChecked(TradeConfig.getSessionState().averageConfig.enabled4 == 1);
		checkBox5.setChecked(TradeConfig.getSessionState().averageConfig.enabled5 == 1);
		// Each row's controls are set here explicitly from its checkbox, since setChecked notifies
		// listeners only when the state actually changes.
		if (this.checkBox1.isChecked()) { // 1
			seekBar1.setEnabled(true);
			nextButton1.setVisibility(View.VISIBLE);
			backButton1.setEnabled(true);
		} else {
			seekBar1.setEnabled(false);
			nextButton1.setVisibility(View.GONE);
			backButton1.setVisibility(View.GONE);
		}
		if (this.checkBox2.isChecked()) { // 2
			this.seekBar2.setEnabled(true);
			this.nextButton2.setVisibility(View.VISIBLE);
			this.backButton2.setVisibility(View.VISIBLE);
		} else {
			this.seekBar2.setEnabled(false);
			this.nextButton2.setVisibility(View.GONE);
			this.backButton2.setVisibility(View.GONE);
		}
		if (this.checkBox3.isChecked()) { // 3
			this.seekBar3.setEnabled(true);
			this.nextButton3.setVisibility(View.VISIBLE);
			this.backButton3.setVisibility(View.VISIBLE);
		} else {
			this.seekBar3.setEnabled(false);
			this.nextButton3.setVisibility(View.GONE);
			this.backButton3.setVisibility(View.GONE);
		}
		if (this.checkBox4.isChecked()) { // 4
			this.seekBar4.setEnabled(true);
			this.nextButton4.setVisibility(View.VISIBLE);
			this.backButton4.setVisibility(View.VISIBLE);
		} else {
			this.seekBar4.setEnabled(false);
			this.nextButton4.setVisibility(View.GONE);
			this.backButton4.setVisibility(View.GONE);
		}
		if (this.checkBox5.isChecked()) { // 5
			this.seekBar5.setEnabled(true);
			this.nextButton5.setVisibility(View.VISIBLE);
			this.backButton5.setVisibility(View.VISIBLE);
		} else {
			this.seekBar5.setEnabled(false);
			this.nextButton5.setVisibility(View.GONE);
			this.backButton5.setVisibility(View.GONE);
		}
		// Outside debug builds the three move labels are hidden.
		if (!TradeConfig.isDebug) {
			TextView moveLabel1 = (TextView) findViewById(R.id.lblmove1);
			TextView moveLabel2 = (TextView) findViewById(R.id.lblmove2);
			TextView moveLabel3 = (TextView) findViewById(R.id.lblmove3);
			moveLabel1.setVisibility(View.GONE);
			moveLabel2.setVisibility(View.GONE);
			moveLabel3.setVisibility(View.GONE);
		}

		// SeekBar clamps progress to 0..max, so a stored period above 200 shows as 200 on the bar
		// while its text keeps the stored number.
		this.seekBar1.setProgress(Integer.parseInt(this.ageText1.getText().toString()));
		this.seekBar2.setProgress(Integer.parseInt(this.ageText2.getText().toString()));
		this.seekBar3.setProgress(Integer.parseInt(this.ageText3.getText().toString()));
		this.seekBar4.setProgress(Integer.parseInt(this.ageText4.getText().toString()));
		this.seekBar5.setProgress(Integer.parseInt(this.ageText5.getText().toString()));
		// uiHandler is created before any seek bar or button listener is attached.
		this.uiHandler = new KLineHandler(this);
		// Each seek bar is given the text view of its own row.
		seekBar1.setOnSeekBarChangeListener(new KLineSeekBarListener(this, ageText1));
		seekBar2.setOnSeekBarChangeListener(new KLineSeekBarListener(this, ageText2));
		seekBar3.setOnSeekBarChangeListener(new KLineSeekBarListener(this, ageText3));
		seekBar4.setOnSeekBarChangeListener(new KLineSeekBarListener(this, ageText4));
		seekBar5.setOnSeekBarChangeListener(new KLineSeekBarListener(this, ageText5));
		// Click listeners get the row's seek bar and text view; the long-click listeners below get
		// the seek bar, the direction and the row number 1..5 instead of the text.
		nextButton1.setOnClickListener(new KLineStepClickListener(this, seekBar1, ageText1, increaseMode));
		nextButton2.setOnClickListener(new KLineStepClickListener(this, seekBar2, ageText2, increaseMode));
		nextButton3.setOnClickListener(new KLineStepClickListener(this, seekBar3, ageText3, increaseMode));
		nextButton4.setOnClickListener(new KLineStepClickListener(this, seekBar4, ageText4, increaseMode));
		nextButton5.setOnClickListener(new KLineStepClickListener(this, seekBar5, ageText5, increaseMode));
		backButton1.setOnClickListener(new KLineStepClickListener(this, seekBar1, ageText1, decreaseMode));
		backButton2.setOnClickListener(new KLineStepClickListener(this, seekBar2, ageText2, decreaseMode));
		backButton3.setOnClickListener(new KLineStepClickListener(this, seekBar3, ageText3, decreaseMode));
		backButton4.setOnClickListener(new KLineStepClickListener(this, seekBar4, ageText4, decreaseMode));
		backButton5.setOnClickListener(new KLineStepClickListener(this, seekBar5, ageText5, decreaseMode));
		nextButton1.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar1, increaseMode, 1));
		nextButton2.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar2, increaseMode, 2));
		nextButton3.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar3, increaseMode, 3));
		nextButton4.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar4, increaseMode, 4));
		nextButton5.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar5, increaseMode, 5));
		backButton1.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar1, decreaseMode, 1));
		backButton2.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar2, decreaseMode, 2));
		backButton3.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar3, decreaseMode, 3));
		backButton4.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar4, decreaseMode, 4));
		backButton5.setOnLongClickListener(new KLineStepLongClickListener(this, seekBar5, decreaseMode, 5));
		Button saveButton = (Button) findViewById(R.id.btnklinesave);
		saveButton.setOnClickListener(new KLineSaveClickListener(this));
		Button backButton = (Button) findViewById(R.id.btnklineback);
		backButton.setOnClickListener(new KLineBackClickListener(this));
	}

	/**
	 * True only when the text holds 1 to 9 characters, each '0'..'9', so that it parses as an int.
	 * null, an empty string, signs, spaces and decimal points give false, e.g. "20" is true while
	 * "", "-5" and "2.5" are false.
	 */
	private static boolean isNumeric(String str) {
		boolean numeric = false;
		if (str != null) {
			int length = str.length();
			int i = 0;
			for (;;) {
				if (i < length) {
					char c = str.charAt(i);
					if (c < '0') {
						break;
					}
					if (c > '9') {
						break;
					}
					i++;
					continue;
				} else {
					// Reached only after every character proved to be a digit; the length cap
					// makes "999999999" the longest accepted text, which stays below
					// Integer.MAX_VALUE.
					numeric = (length > 0) && (length < 10);
				}
				break;
			}
		}
		return numeric;
	}

	@Override
	public final void handleMessage(int msgId) {
		super.handleMessage(msgId);
		switch (msgId) {
		default:
			break;
		case 80:
			// The event dialog appears only when isHandled reports message 80 as not yet handled.
			if (!isHandled(msgId)) {
				DialogHelper.showEventDialog(this);
			}
			break;
		case 81:
			// Message 81 shows the market view's notice and is skipped when no market view exists.
			if (JMarketView.instance != null) {
				JMarketView.instance.showNoticeOnce(this, msgId);
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
