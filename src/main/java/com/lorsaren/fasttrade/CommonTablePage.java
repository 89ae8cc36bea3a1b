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
    RadioButton btn1;
    RadioButton btn2;
    Drawable ewstab01;
    Drawable ewstab01ch;
    Drawable ewstab02;
    Drawable ewstab02ch;
    private String str1;
    String str2;
    String str3;
    private String btn1str;
    private String btn2str;
    /**
     * 0 is the order form; 1 and 2 are the first and second bottom tabs. setContentView wires
     * views only while this is 0.
     */
    public int tabIndex = 0;
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new PageCheckedListener(this);
    private View.OnClickListener clickListener = new PageClickListener(this);

    // Updates the current tab, the title and the tab icons after a bottom tab changes its checked state.
    static void onTabChecked(CommonTablePage page) {
        if (page.btn1.isChecked()) {
            page.tabIndex = 1;
            page.setTitle(page.str2);
            if (page.ewstab01ch != null) {
                page.btn1.setCompoundDrawables(null, page.ewstab01ch, null, null);
            }
        } else if (page.ewstab01 != null) {
            page.btn1.setCompoundDrawables(null, page.ewstab01, null, null);
        }
        if (page.btn2.isChecked()) {
            page.tabIndex = 2;
            page.setTitle(page.str3);
            if (page.ewstab02ch != null) {
                page.btn2.setCompoundDrawables(null, page.ewstab02ch, null, null);
            }
        } else if (page.ewstab02 != null) {
            page.btn2.setCompoundDrawables(null, page.ewstab02, null, null);
        }
    }

    static void refreshButtonText(CommonTablePage page) {
        page.updateButtonText();
    }

    /**
     * Tab 0 shows the first label; any other tab shows the second.
     */
    private void updateButtonText() {
        if (tabIndex == 0)
            actionButton.setText(btn1str);
        else
            actionButton.setText(btn2str);
    }

    /**
     * A tabIndex outside 0 to 2 leaves the title as it is.
     */
    private void updateTitle() {
        switch (tabIndex) {
            case 0:
                setTitle(str1);
                break;
            case 1:
                setTitle(str2);
                break;
            case 2:
                setTitle(str3);
                break;
        }
    }// updateTitle

    /**
     * All four ids must decode to bitmaps. Every icon gets the size of the checked tab-1 bitmap,
     * so icons of other sizes are scaled to it.
     */
    public final void setTabIcons(int resTab1Icon, int resTab1CheckedIcon, int resTab2Icon, int resTab2CheckedIcon) {
        Rect localRect = new Rect();
        Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), resTab1Icon);
        Bitmap localObject2 = BitmapFactory.decodeResource(getResources(), resTab1CheckedIcon);
        Bitmap localObject3 = BitmapFactory.decodeResource(getResources(), resTab2Icon);
        Bitmap localObject4 = BitmapFactory.decodeResource(getResources(), resTab2CheckedIcon);
        ewstab01ch = new BitmapDrawable(localObject2);
        localRect.set(0, 0, localObject2.getWidth(), localObject2.getHeight());
        ewstab01ch.setBounds(localRect);

        ewstab01 = new BitmapDrawable(localBitmap);
        ewstab01.setBounds(localRect);
        ewstab02ch = new BitmapDrawable(localObject4);
        ewstab02ch.setBounds(localRect);
        ewstab02 = new BitmapDrawable(localObject3);
        ewstab02.setBounds(localRect);
        // Both tabs start with their unchecked icons.
        btn1.setCompoundDrawables(null, ewstab01, null, null);
        btn2.setCompoundDrawables(null, ewstab02, null, null);
    }

    public final void setTabTexts(String tab1Text, String tab2Text) {
        btn1.setText(tab1Text);
        btn2.setText(tab2Text);
    }

    /**
     * Applies the title for the current tab at once, so setContentView must already have found the
     * title view.
     */
    public final void setTitles(String whatToDo, String titleTab1, String titleTab2) {
        str1 = whatToDo;
        str2 = titleTab1;
        str3 = titleTab2;
        updateTitle();
    }// setTitles


    /**
     * tabIndex is reset before clearCheck, so the listener's unchecked events only restore icons
     * and do not set a tab. This always returns true.
     */
    public boolean handleBack() {
        if (tabIndex != 0) {
            tabIndex = 0;
            rgBottom.clearCheck();
            updateTitle();
        }
        return true;
    }

    public final void setButtonTexts(String text1, String text2) {
        btn1str = text1;
        btn2str = text2;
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
        rgBottom.check(R.id.warnsetting);
    }// selectWarnSettingTab

    /**
     * Views are looked up only while on the form, so later calls from a tab keep the existing
     * references.
     */
    @Override
    public void setContentView(int resLayout) {
        super.setContentView(resLayout);
        if (tabIndex == 0) {
            titleText = (TextView) findViewById(R.id.ewstitle);
            backButton = (Button) findViewById(R.id.ewsback);
            actionButton = (Button) findViewById(R.id.ewsaddwarning);
            actionButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
            rgBottom = (RadioGroup) findViewById(R.id.rgBottom);
            btn1 = (RadioButton) findViewById(R.id.warnsetting);
            btn2 = (RadioButton) findViewById(R.id.warnrecord);
            btn1.setOnCheckedChangeListener(checkChangeListener);
            btn2.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    /**
     * Writes into the layout's own title bar, not the window title. titleText is null until
     * setContentView has run.
     */
    @Override
    public void setTitle(CharSequence title) {      // 修改titlebar文字
        titleText.setText(title);
    }

}
