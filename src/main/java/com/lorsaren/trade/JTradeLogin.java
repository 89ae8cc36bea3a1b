/*
 * Drives the trade login screen, shown either as a full page with a custom title bar or, when the
 * launch extra iType is 121, as a dialog layout. onCreate loads the stored server, builds the
 * views through initViews and initControls, and reads title, context and iType from the intent
 * extras. handleMessage reacts to numeric codes from the base class by re-enabling inputs, showing
 * messages or opening the next screen through openActivity, which finishes this one. Global state
 * in TradeConfig and JMarketView.instance is read and written throughout, so JMarketView.instance
 * must exist before this screen is created.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.trade.TradeAccount;
import com.app.quote.TradeSession;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.fasttrade.ConditionDeal;
import com.lorsaren.fasttrade.FastTrade;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.TradeServerSelectPage;

public class JTradeLogin extends ActivityInterface {

    EditText loginName = null;
    private String savedName = null;
    EditText loginPwd = null;
    private String savedPwd = null;
    Button serverSpinner = null;
    CheckBox autoSaveCheck = null;
    CheckBox settlementCheck = null;
    /**
     * Launch mode from the iType extra; 121 selects the dialog layout and changes the behavior of
     * back navigation, pause and resume, and the next screen after login.
     */
    int type = -1;
    TextView tipText = null;
    private boolean initialized = true;
    MyPicture pictureView = null;
    boolean configChanging = false;
    /**
     * Captcha text kept across configuration changes so the same code is redrawn after the layout
     * is rebuilt.
     */
    String captchaText = null;

    Button loginButton;
    Button backButton;

    private static JTradeLogin instance = null;
    /**
     * Quote model taken from JMarketView.instance in onCreate; initControls reads its quoteItems
     * to bound the stored server index.
     */
    private TradeSession tradeData;
    private LinearLayout verificationLayout;
    private Button cancelButton;
    private String title;
    EditText verificationCode;

    /**
     * Clears focus and closes the soft keyboard for both the name and the password fields.
     */
    void hideKeyboard() {
        loginName.clearFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(loginName.getWindowToken(), 0);
        loginPwd.clearFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(loginPwd.getWindowToken(), 0);
    }

    /**
     * Runs on the back key: it resets the selected page index to 0, closes this screen and resets
     * the shared TradeSession state.
     */
    final void exitLogin() {
        TradeConfig.selectedIndex = 0;
        finish();
        TradeSession.instance.resetState();
    }

    /**
     * Binds widgets from the current layout and must run again after every setContentView, because
     * each layout supplies new view objects.
     */
    private void initViews() {
        loginName = (EditText) findViewById(R.id.loginName);
        loginPwd = (EditText) findViewById(R.id.loginPwd);
        loginButton = (Button) findViewById(R.id.btnLogin);
        backButton = (Button) findViewById(R.id.btnBack);
        pictureView = (MyPicture) findViewById(R.id.mypicture);
        verificationCode = (EditText) findViewById(R.id.verification_code);
        tipText = (TextView) findViewById(R.id.tvlogintrade);
        serverSpinner = (Button) findViewById(R.id.loginSpinnerServer);
        verificationLayout = (LinearLayout) findViewById(R.id.verificationlayout);
        String serverName = TradeConfig.getSessionState().selectedServer.name;
        // An empty stored server name is replaced by the "请选择" placeholder.
        if (serverName.equals("")) {
            serverName = "请选择";
        }
        try {
	        // A missing or failing resource lookup drops to the catch, which hides the
	        // verification row as well.
	        if("1".equals((getString(R.string.verificationcode)))){//配置为"1"时显示验证码
	        	verificationLayout.setVisibility(View.VISIBLE);
	        }else{
	        	verificationLayout.setVisibility(View.GONE);
	        }
        }catch(Exception e){
        	verificationLayout.setVisibility(View.GONE);
        }
        serverSpinner.setText(serverName);
        cancelButton = (Button) findViewById(R.id.btnTradeCancel);
    }

    /**
     * Loads the account store and trade settings, sets up the check boxes and fields and attaches
     * the click listeners. Because it clears the password and reloads the account name, callers
     * that must keep user input have to restore it afterwards, as onConfigurationChanged does.
     */
    private void initControls() {
        autoSaveCheck = (CheckBox) findViewById(R.id.cb_autosave);
        settlementCheck = (CheckBox) findViewById(R.id.cb_saveJiesuan);
        // The account store is keyed by storeKey before load, so the account name that is read
        // matches the current key.
        TradeConfig.getSessionState().accountStore.setAccount(TradeConfig.getSessionState()
                .storeKey.value);
        TradeConfig.getSessionState().accountStore.load();
        TradeConfig.getSessionState().tradeSettings.load();
        // An autoSaveFlag of 0 ticks auto-save; any other value blanks the stored account, so the
        // name field starts empty.
        if (TradeConfig.getSessionState().tradeSettings.autoSaveFlag == 0) {
            autoSaveCheck.setChecked(true);
        } else {
            TradeConfig.getSessionState().accountStore.account = "";
        }

        if (TradeConfig.pageNumber == 0) {
            settlementCheck.setChecked(true);
        } else {
            settlementCheck.setChecked(false);
        }
        settlementCheck.setOnCheckedChangeListener(new SaveCheckListener(this));

        loginName.setText(TradeConfig.getSessionState().accountStore.account);
        loginPwd.setText("");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int length = 0;
        if (tradeData.quoteItems != null) {
            length = tradeData.quoteItems.length;
        }
        // Clamps the stored index to the last quote item, for example 5 becomes 2 with three
        // items; with no items the length is 0 and the index becomes -1.
        if (TradeConfig.getSessionState().tradeSettings.index > length - 1) {
            TradeConfig.getSessionState().tradeSettings.index = length - 1;
        }
        serverSpinner.setOnClickListener(new ServerClickListener(this));

        loginButton.setOnClickListener(new LoginClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Locks every input except the login button itself; enableInputs later restores the same set
     * and also makes the login button clickable.
     */
    static void disableInputs(JTradeLogin login) {
        login.verificationCode.setEnabled(false);
        login.loginName.setEnabled(false);
        login.loginPwd.setEnabled(false);
        login.serverSpinner.setClickable(false);
        login.autoSaveCheck.setClickable(false);
        login.settlementCheck.setClickable(false);
        login.pictureView.setClickable(false);
    }

    final void enableInputs() {
        verificationCode.setEnabled(true);
        loginName.setEnabled(true);
        loginPwd.setEnabled(true);
        loginButton.setClickable(true);
        serverSpinner.setClickable(true);
        autoSaveCheck.setClickable(true);
        settlementCheck.setClickable(true);
        pictureView.setClickable(true);
    }

    /**
     * Opens the server picker without finishing, so onResume runs when the user comes back and
     * refreshes the server label.
     */
    public final void openServerSelect() {
        Intent intent = new Intent();
        intent.setClass(JTradeLogin.this, TradeServerSelectPage.class);
        startActivity(intent);
    }

    /**
     * Passes fixed placeholder extras ("1", "1", -1000) under the same keys that onCreate reads,
     * then finishes so this login screen leaves the back stack.
     */
    @Override
    public final void openActivity(@SuppressWarnings("rawtypes") Class targetClass) {
        ToastUtil.send(HIDE_PROGRESS);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", "1");
        bundle.putString("context", "1");
        bundle.putInt("iType", -1000);

        intent.putExtras(bundle);
        intent.setClass(this, targetClass);
        startActivity(intent);
        finish();
    }

    @Override
    public final void openActivity(@SuppressWarnings("rawtypes") Class targetClass,
                                              String title, String context, int iType) {
        ToastUtil.send(HIDE_PROGRESS);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("context", context);
        bundle.putInt("iType", iType);

        intent.putExtras(bundle);
        intent.setClass(this, targetClass);
        startActivity(intent);
        finish();
    }

    @Override
    public final void handleMessage(int what) {
        super.handleMessage(what);
        switch (what) {
            case 1110:
                DialogHelper.showMessage(this, "温馨提示", messageText);
                break;
            case 81:
                enableInputs();
                if (JMarketView.instance != null) {
                    JMarketView.instance.showNoticeOnce(this, what);
                }
                break;
            case 5:
                enableInputs();
                break;
            case 1111:
                finish();
                break;
            // Clears the stored account and server, then picks the next screen. In dialog mode a
            // title of "conditionDeal" opens ConditionDeal only if the quote view's checkCondition
            // passes, and otherwise this screen stays open. Any other title opens FastTrade, and
            // non-dialog mode opens JTradeOrder. The dialog branch requires title to be non-null.
            case 34821:
                TradeConfig.isCompressed = true;
                TradeConfig.getSessionState().accountStore.clear();
                TradeConfig.getSessionState().selectedServer.clear();
                if (type == 121) {
                    if (title.equals("conditionDeal")) {
                        if (JMarketView.instance.quoteView.checkCondition()) {
                            openActivity(ConditionDeal.class);
                        }
                    }  else {
                        openActivity(FastTrade.class, title, "", 0);
                    }
                } else {
                    openActivity(JTradeOrder.class, "", "", -1);
                }
                break;
            case 34822:
                TradeConfig.getSessionState().accountStore.clear();
                TradeConfig.getSessionState().selectedServer.clear();
                // With no title the dialog heading is just "结算单"; otherwise the title is appended
                // to it.
                if (title == null || title.equals("")) {
                    openActivity(JDialog.class, "结算单", messageText, 1);
                } else {
                    openActivity(JDialog.class, "结算单" + title, messageText,
                            1);
                }
                break;
            case 34837:
                // Inputs are re-enabled even when the base class has handled the code, unlike code
                // 34840 below, which re-enables them only when it is unhandled.
                enableInputs();
                if (!isHandled(what)) {
                    TradeConfig.isCompressed = false;
                    DialogHelper.showError(this, messageText);
                    tipText.setText("请设置网络");
                    // Outside dialog mode the login button comes back and the back button is
                    // hidden, so the user can retry.
                    if (type != 121) {
                        backButton.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 34840:
                if (!isHandled(what)) {
                    enableInputs();
                    DialogHelper.showError(this, messageText);
                    tipText.setText(messageText);
                    if (type != 121) {
                        backButton.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 34839:
                tipText.setText(messageText);
                break;
            case 34838:
                tipText.setText(messageText);
                break;
        }
    }

    @Override
    public final void onTradePause() {
        if (type == 121) {
            super.onTradePause();
        }
    }

    @Override
    public final void onTradeResume() {
        if (type == 121) {
            super.onTradeResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        hideKeyboard();

        configChanging = true;

        String tip = tipText.getText().toString();
        savedName = loginName.getText().toString();
        savedPwd = loginPwd.getText().toString();
        int loginVisibility = loginButton.getVisibility();
        int backVisibility = backButton.getVisibility();
        String verCode = verificationCode.getText().toString().trim();
		// A new code is read from the picture only when none is saved yet or the picture is in
		// mode 1; otherwise the earlier code is kept.
		if (captchaText == null || pictureView.mode == 1) {
			captchaText = pictureView.getCode().toString();
        }
        boolean autoSave = autoSaveCheck.isChecked();
        String serverStr = serverSpinner.getText().toString();

        int orientation = getResources().getConfiguration().orientation;
        // Dialog mode keeps its single layout. Any orientation other than portrait or landscape
        // leaves the current content view in place, but the views are still rebound and reset.
        if (type == 121) {
            setContentView(R.layout.layout_dialog_trade_login);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.layout_tradelogin);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.layout_land_tradelogin);
        }

        initViews();
        initControls();
        verificationCode.setText(verCode);
        loginButton.setVisibility(loginVisibility);
        backButton.setVisibility(backVisibility);
        loginName.setText(savedName);
        loginPwd.setText(savedPwd);
        autoSaveCheck.setChecked(autoSave);
        serverSpinner.setText(serverStr);
        tipText.setText(tip);
        pictureView.code = captchaText;
        pictureView.invalidate();//刷新验证码组件
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        messageText = bundle.getString("context");
        type = bundle.getInt("iType");
        if (type != 121) {
            setTheme(R.style.MyTitleBackground);
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置自己定义的标题
        }
        super.onCreate(savedInstanceState);

        tradeData = JMarketView.instance.quoteModel;

        // The server store is keyed and loaded before initViews, which reads selectedServer.name
        // for the server button.
        TradeConfig.getSessionState().selectedServer.setKey(TradeConfig.getSessionState().storeKey.value);
        TradeConfig.getSessionState().selectedServer.load();
        if (type == 121) {
            setContentView(R.layout.layout_dialog_trade_login);
        } else {
            // The first layout is always the portrait one; a landscape layout is chosen only in
            // onConfigurationChanged.
            setContentView(R.layout.layout_tradelogin);
        }
        initViews();
        initControls();

        if (type != 121) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_customtitle);
            Button titleButton = (Button) findViewById(R.id.btnCustomTitleName);
            titleButton.setText(R.string.logintitle);
            Button returnBtn = (Button) findViewById(R.id.btnTitleReturn);
            returnBtn.setOnClickListener(new TitleReturnListener(this));
            titleButton.setVisibility(View.VISIBLE);
            returnBtn.setVisibility(View.VISIBLE);
        }
        // After a forced logout or a password change (-100) the reason is shown on the login.
        if (type == -100 && messageText != null && messageText.length() > 0) {
            tipText.setText(messageText);
        }
        // Marks page 9 as current, turns on silent mode and publishes this object through the
        // static instance field.
        TradeConfig.selectedIndex = 9;
        TradeConfig.isSilentMode = true;
        instance = this;

        // Clears the contract cache, resets code filtering and asks the market session for its
        // total count before login starts.
        if (JMarketView.instance.session.contracts != null) {
            JMarketView.instance.session.contracts.clearCache();
        }
        JMarketView.instance.session.filterCode = false;
        JMarketView.instance.session.getTotalCount();


        // Stores the app's version code on TradeAccount and also writes it to the log.
        TradeAccount.version = StringUtil.getVersionCode(this);
        Log.e("----------", StringUtil.getVersionCode(this) + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitLogin();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String serverName = TradeConfig.getSessionState().selectedServer.name;
        if (serverName.equals("")) {
            serverName = "请选择";
        }
        serverSpinner.setText(serverName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return super.onTouchEvent(event);
    }
}
