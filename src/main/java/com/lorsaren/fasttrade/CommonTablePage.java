/*
 * Builds a shared activity frame with a title bar, a back button, an action button and a bottom
 * radio group of two tabs, where tabIndex 0 means the main form and 1 or 2 the selected tab.
 * Subclasses must call setContentView first, because it binds the views that setTitles,
 * setButtonTexts, setTabIcons, setTabTexts and setTitle later use. onTabChecked moves tabIndex,
 * title and icons together when a tab's checked state changes. handleBack clears the radio group
 * to return to index 0, and refreshViews reapplies the title and button text for the current
 * index.
 */
package com.lorsaren.fasttrade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

// 公用的选有表格页框架.
public class CommonTablePage extends ActivityInterface {
    private TextView titleText;
    private Button backButton;
    private Button actionButton;
    private RadioGroup rgBottom;
    RadioButton tab1Button;
    RadioButton tab2Button;
    Drawable tab1Icon;
    Drawable tab1CheckedIcon;
    Drawable tab2Icon;
    Drawable tab2CheckedIcon;
    private String formTitle;
    String tab1Title;
    String tab2Title;
    private String formButtonText;
    private String tabButtonText;
    /**
     * 0 is the form with no tab checked, 1 the first tab, 2 the second; updateTitle picks the
     * title from it and updateButtonText the action button text.
     */
    public int tabIndex = 0;
    /**
     * Both listeners hold this page and are attached to the views in setContentView.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new PageCheckedListener(this);
    private View.OnClickListener clickListener = new PageClickListener(this);

    // Updates the current tab, the title and the tab icons after a bottom tab changes its checked state.
    static void onTabChecked(CommonTablePage page) {
        // Each tab is handled on its own: a checked tab sets tabIndex and the title and shows its
        // checked icon, and an unchecked tab falls back to its normal icon. When neither is
        // checked, as after clearCheck, tabIndex is left as it was, so handleBack sets it to 0
        // itself.
        if (page.tab1Button.isChecked()) {
            page.tabIndex = 1;
            page.setTitle(page.tab1Title);
            if (page.tab1CheckedIcon != null) {
                page.tab1Button.setCompoundDrawables(null, page.tab1CheckedIcon, null, null);
            }
        } else if (page.tab1Icon != null) {
            page.tab1Button.setCompoundDrawables(null, page.tab1Icon, null, null);
        }
        if (page.tab2Button.isChecked()) {
            page.tabIndex = 2;
            page.setTitle(page.tab2Title);
            if (page.tab2CheckedIcon != null) {
                page.tab2Button.setCompoundDrawables(null, page.tab2CheckedIcon, null, null);
            }
        } else if (page.tab2Icon != null) {
            page.tab2Button.setCompoundDrawables(null, page.tab2Icon, null, null);
        }
    }

    /**
     * Static entry so other classes can run the private updateButtonText.
     */
    static void refreshButtonText(CommonTablePage page) {
        page.updateButtonText();
    }

    private void updateButtonText() {
        // The form uses formButtonText, while both tabs share tabButtonText.
        if (tabIndex == 0)
            actionButton.setText(formButtonText);
        else
            actionButton.setText(tabButtonText);
    }

    private void updateTitle() {
        // An index other than 0, 1 or 2 leaves the title as it is.
        switch (tabIndex) {
            case 0:
                setTitle(formTitle);
                break;
            case 1:
                setTitle(tab1Title);
                break;
            case 2:
                setTitle(tab2Title);
                break;
        }
    }// updateTitle

    public final void setTabIcons(int resTab1Icon, int resTab1CheckedIcon, int resTab2Icon, int resTab2CheckedIcon) {
        // All four drawables reuse this one rectangle sized from the first tab's checked bitmap,
        // so the images are expected to match in size; a 48x48 bitmap gives every icon bounds (0,
        // 0, 48, 48). setCompoundDrawables draws nothing useful without bounds, which is why they
        // are set before use.
        Rect bounds = new Rect();
        Bitmap tab1Bitmap = BitmapFactory.decodeResource(getResources(), resTab1Icon);
        Bitmap tab1CheckedBitmap = BitmapFactory.decodeResource(getResources(), resTab1CheckedIcon);
        Bitmap tab2Bitmap = BitmapFactory.decodeResource(getResources(), resTab2Icon);
        Bitmap tab2CheckedBitmap = BitmapFactory.decodeResource(getResources(), resTab2CheckedIcon);
        tab1CheckedIcon = new BitmapDrawable(tab1CheckedBitmap);
        bounds.set(0, 0, tab1CheckedBitmap.getWidth(), tab1CheckedBitmap.getHeight());
        tab1CheckedIcon.setBounds(bounds);

        tab1Icon = new BitmapDrawable(tab1Bitmap);
        tab1Icon.setBounds(bounds);
        tab2CheckedIcon = new BitmapDrawable(tab2CheckedBitmap);
        tab2CheckedIcon.setBounds(bounds);
        tab2Icon = new BitmapDrawable(tab2Bitmap);
        tab2Icon.setBounds(bounds);
        // Both tabs start with their unchecked icons, and onTabChecked swaps them later.
        tab1Button.setCompoundDrawables(null, tab1Icon, null, null);
        tab2Button.setCompoundDrawables(null, tab2Icon, null, null);
    }

    public final void setTabTexts(String tab1Text, String tab2Text) {
        tab1Button.setText(tab1Text);
        tab2Button.setText(tab2Text);
    }

    public final void setTitles(String whatToDo, String titleTab1, String titleTab2) {
        // The titles are stored before updateTitle runs, so the current index shows its title at
        // once.
        formTitle = whatToDo;
        tab1Title = titleTab1;
        tab2Title = titleTab2;
        updateTitle();
    }// setTitles


    public boolean handleBack() {
        // If the form is already showing, nothing changes; either way the method returns true.
        if (tabIndex != 0) {
            tabIndex = 0;
            // clearCheck unchecks both radio buttons, so neither tab looks selected after
            // returning to the form.
            rgBottom.clearCheck();
            updateTitle();
        }
        return true;
    }

    public final void setButtonTexts(String text1, String text2) {
        formButtonText = text1;
        tabButtonText = text2;
        updateButtonText();
    }

    /** Shows the current tab's title and button text again. */
    public void refreshViews() {
        updateTitle();
        updateButtonText();
    }

    public void showPrimaryView(){}
    public void showSecondaryView(){}

    public final void selectWarnSettingTab() {
        // R.id.warnsetting is the button bound as tab1Button, so this selects the first tab.
        rgBottom.check(R.id.warnsetting);
    }// selectWarnSettingTab

    @Override
    public void setContentView(int resLayout) {
        super.setContentView(resLayout);
        // Views are looked up only while tabIndex is 0, so a later call made from a tab keeps the
        // references bound earlier.
        if (tabIndex == 0) {
            titleText = (TextView) findViewById(R.id.ewstitle);
            backButton = (Button) findViewById(R.id.ewsback);
            actionButton = (Button) findViewById(R.id.ewsaddwarning);
            actionButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
            rgBottom = (RadioGroup) findViewById(R.id.rgBottom);
            tab1Button = (RadioButton) findViewById(R.id.warnsetting);
            tab2Button = (RadioButton) findViewById(R.id.warnrecord);
            tab1Button.setOnCheckedChangeListener(checkChangeListener);
            tab2Button.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    @Override
    public void setTitle(CharSequence title) {      // 修改titlebar文字
        // titleText stays null until setContentView has run, so titles can only be set after it.
        titleText.setText(title);
    }

}
