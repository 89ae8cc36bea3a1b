/*
 * Runs the login screen. initView builds the views from the saved SessionState preferences, may
 * start an automatic login, and wires the listeners. attemptLogin checks the two fields, loads the
 * server list and saves the account choices. handleMessage reacts to numeric codes by switching
 * layouts or showing dialogs; on code 36 it stores the screen metrics and opens JMarketView.
 * Shared state lives in static TradeConfig and ScreenMetrics fields and in the SessionState prefs,
 * account and layout records. initView must run before anything touches dataManager or the views,
 * and it runs again after every configuration change.
 */
package com.lorsaren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.quote.SessionState;
import com.app.quote.TradeSession;
import com.app.quote.protocol.ComboGroup;
import com.app.quote.protocol.JsonWriter;
import com.config.SelfCheckData;
import com.quarinex.settings.CompanyRecord;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.RegisterHelper;
import com.quarinex.settings.ServerListHandler;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.Service.SuspendService;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 首页，处理用户登录
 *
 */
public class JMain extends ActivityInterface {
	/**
	 * Static handle to the latest JMain; both the constructor and initView set it.
	 */
	public static JMain instance;
	/**
	 * Set true just before JMarketView is started from case 36.
	 */
	public static boolean sessionActive = false;
	public TradeSession dataManager = null;
	/**
	 * Shared SessionState; initView takes it from TradeConfig, and case 36 sets it to null after
	 * handing over to the market view.
	 */
	SessionState session = null;
	private RelativeLayout layoutWelcome;
	private LinearLayout layoutLogin;
	Button loginButton;
	Button cancelButton;
	private RelativeLayout layoutAbout;
	private Button aboutButton;
	EditText loginNameInput;
	EditText loginPwdInput;
	/**
	 * initView sets it true when the automatic login got past attemptLogin; case 36 opens the
	 * market view only when it is true.
	 */
	boolean autoLoginFailed;
	boolean initialized;
	private Button registerButton;
	public static String appVersion = "";
	boolean suspended = false;
	/**
	 * Records from the ipport resource, rebuilt on every loadServerList call.
	 */
	private ArrayList serverList;
	CheckBox autoSaveBox;
	CheckBox autoLoginBox;
	boolean firstRun = true;
	/**
	 * Cleared by onConfigurationChanged so that rebuilding the views through initView does not
	 * start a second automatic login.
	 */
	private boolean autoLoginAllowed = true;
	/**
	 * savedMessage holds messageText across a rebuild; savedLoginName and savedLoginPwd are
	 * written on automatic login and, when non-null, refill the fields in initView.
	 */
	String savedMessage = null;
	String savedLoginName = null;
	String savedLoginPwd = null;
	private boolean dialogShown = false;
	public static String appName;
	boolean alertsEnabled = true;
	ImageView deleteNameButton;
	boolean loginFailed;
	/**
	 * Extras from the launching intent, read in onCreate and passed unchanged to JMarketView in
	 * case 36; they stay null when the intent had none.
	 */
	private String startFlag, infoId, infoType, createTime, titles, content;
	
	/**
	 * Shows the shared messageText in a non-cancelable dialog whose only button is handled by
	 * ErrorDismissListener; used by codes 37 and 85.
	 */
	private void showErrorDialog(Context context) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setIcon(null)
				.setTitle(R.string.app_name)
				.setMessage(messageText)
				.setNegativeButton("确定", new ErrorDismissListener(this))
				.setCancelable(false).show();
	}
	
	/**
	 * Like showErrorDialog but with an explicit message; setCancelable(false) means only the
	 * button can close it.
	 */
	private void showMessageDialog(Context context, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setIcon(null).setTitle(R.string.app_name).setMessage(message)
				.setNegativeButton("确定", new MessageDismissListener(this))
				.setCancelable(false).create().show();
	}
	
	public JMain() {
		instance = this;
	}

	/**
	 * Builds the login screen and restores its state from SessionState; called from onCreate and
	 * again from onConfigurationChanged, so every step here runs twice on the same instance after
	 * a rotation.
	 */
	private void initView() {
		setContentView(R.layout.layout_quotelogin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_customtitle);

		initCustomTitle();
		{
			instance = this;
			TradeConfig.selectedIndex = 16;
			TradeConfig.setContext(this);
			// The pending-restart flag is cleared and saved before the process is killed, so the
			// next launch does not kill itself again.
			if (TradeConfig.getSessionState().prefs.pendingRestart == 1) {
				TradeConfig.getSessionState().prefs.pendingRestart = 0;
				TradeConfig.getSessionState().prefs.save();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
			session = TradeConfig.getSessionState();
			session.prefs.load();
			// runMode 0 sets TradeConfig.isCancelled; case 36 later saves runMode 1, so this holds
			// only until one session reaches that code.
			if (session.prefs.runMode == 0) {
				TradeConfig.isCancelled = true;
			} else {
				TradeConfig.isCancelled = false;
			}
			// Kept across initView reruns, so a configuration change does not replace the session
			// object.
			if (this.dataManager == null) {
				this.dataManager = new TradeSession();
			}
			this.dataManager.setContext(this);
			appVersion = this.getResources().getString(R.string.app_version);
			// versionStatus 0 marks the first launch where the stored version differs from
			// app_version; it blocks automatic login below and triggers the one-time reset further
			// down.
			if (!session.prefs.savedVersion.equals(appVersion)) {
				session.prefs.versionStatus = 0;
			} else {
				session.prefs.versionStatus = 1;
			}
			TradeConfig.appTitle = getResources().getString(R.string.app_name);
			TradeConfig.pkgName = getString(R.string.app_version);
			this.initialized = true;
			layoutWelcome = (RelativeLayout) findViewById(R.id.layoutWelcome);
			layoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);
			deleteNameButton = (ImageView) findViewById(R.id.ivDelLoginName);
			aboutButton = (Button) findViewById(R.id.btnabout);
			loginButton = (Button) findViewById(R.id.btnLogin);
			cancelButton = (Button) findViewById(R.id.btn_cancel);
			layoutAbout = (RelativeLayout) findViewById(R.id.layoutAbout);
			loginNameInput = (EditText) findViewById(R.id.loginName);
			loginPwdInput = (EditText) findViewById(R.id.loginPwd);
			loginNameInput.setText(session.account.savedName);
			loginPwdInput.setText(session.account.savedPwd);
			registerButton = (Button) findViewById(R.id.regeist);
			// The register button is hidden when the openregister resource is the string "0".
			if (getString(R.string.openregister).equals("0")) {
				registerButton.setVisibility(View.GONE);
			}
			loginButton.postDelayed(new LoginDelayRunnable(this), 200L);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(
					metrics);
			ScreenMetrics.screenWidth = metrics.widthPixels;
			ScreenMetrics.screenHeight = metrics.heightPixels;
			ScreenMetrics.density = metrics.density;
			this.autoSaveBox = ((CheckBox) findViewById(R.id.cb_autosave));
			this.autoLoginBox = ((CheckBox) findViewById(R.id.cb_autologin));
			// prefs.autoLogin 1 means checked, while prefs.autoSave uses the opposite sense, 0
			// meaning checked, matching how attemptLogin stores them.
			if (session.prefs.autoLogin == 0) {
				this.autoLoginBox.setChecked(false);
			} else {
				this.autoLoginBox.setChecked(true);
			}
			if (session.prefs.autoSave == 0) {
				this.autoSaveBox.setChecked(true);
			} else {
				// With saving off, the stored credentials are blanked in memory after the fields
				// were already filled from them above.
				session.account.savedName = "";
				session.account.savedPwd = "";
			}
			this.autoSaveBox
					.setOnCheckedChangeListener(new AutoSaveCheckListener(
							this));
			this.autoLoginBox
					.setOnCheckedChangeListener(new AutoLoginCheckListener(
							this));
			this.loginNameInput.setMaxWidth(this.loginPwdInput.getWidth());
			// Values captured by an earlier automatic login override what came from the account
			// record.
			if (this.savedLoginName != null) {
				this.loginNameInput.setText(this.savedLoginName);
			}
			if (this.savedLoginPwd != null) {
				this.loginPwdInput.setText(this.savedLoginPwd);
			}
			// A clearPassword request empties the password field and also suppresses the automatic
			// login below; the flag is reset after that check.
			if (session.prefs.clearPassword) {
				this.loginPwdInput.setText("");
				session.prefs.save();
			}
			// Automatic login needs the box saved as on, an unchanged version and no preceding
			// configuration change.
			if ((session.prefs.autoLogin == 1)
					&& (session.prefs.versionStatus == 1)
					&& (this.autoLoginAllowed)) {
				if (!session.prefs.clearPassword) {
					showWelcomeLayout();
					this.savedLoginName = this.loginNameInput.getText()
							.toString();
					this.savedLoginPwd = this.loginPwdInput.getText().toString();
					// attemptLogin returns true only when a field is empty, so loginFailed false
					// means the credentials were stored for sending and the screen switches to the
					// cancel button.
					this.loginFailed = attemptLogin();
					if (!this.loginFailed) {
						this.autoLoginFailed = true;
						this.loginButton.setVisibility(View.GONE);
						this.cancelButton.setVisibility(View.VISIBLE);
						// Sends code 98, the code on which handleMessage shows the welcome layout
						// and runs LoginTask.
						ToastUtil.send(98);
					}
				}
			}
			// Reset in memory only; it is persisted by the next prefs.save, as in attemptLogin or
			// case 36.
			session.prefs.clearPassword = false;
			// First launch after a version change: marks the version as seen, resets loginCount,
			// and may show a one-time message on large low-density screens.
			if (session.prefs.versionStatus == 0) {
				session.prefs.versionStatus = 1;
				session.prefs.loginCount = 0;
				int shortSide = ScreenMetrics.screenWidth;
				if (shortSide > ScreenMetrics.screenHeight) {
					shortSide = ScreenMetrics.screenHeight;
				}
				// Example: an 800x1280 screen at density 1.0 has short side 800, so the message
				// shows once; a 1080x1920 screen at density 3.0 does not.
				if ((shortSide >= 600) && (ScreenMetrics.density <= 1.5D)
						&& (!this.dialogShown)) {
					this.dialogShown = true;
					DialogHelper.showMessage(this, getResources().getString(
							R.string.app_name));
				}
			}
			// gridUnit is a tenth of the shorter screen side; for 1080x1920 it is 108, later saved
			// as session.layout.menuSize.
			int shortSide = ScreenMetrics.screenHeight;
			if (shortSide >= ScreenMetrics.screenWidth) {
				shortSide = ScreenMetrics.screenWidth;
			}
			ScreenMetrics.gridUnit = shortSide / 10;
			// Listeners are attached to the freshly inflated views on every run, which is why
			// onConfigurationChanged has to reapply the reset listener afterwards.
			this.loginNameInput.setOnTouchListener(new LoginNameTouchListener(
					this));
			this.loginPwdInput.setOnTouchListener(new PwdTouchListener(this));
			this.loginButton.setOnClickListener(new LoginClickListener(this));
			this.cancelButton.setOnClickListener(new CancelClickListener(this));
			this.aboutButton.setOnClickListener(new AboutClickListener(this));
			this.registerButton
					.setOnClickListener(new RegisterClickListener(this));
			this.deleteNameButton
					.setOnClickListener(new DeleteNameClickListener(this));
			this.loginNameInput.addTextChangedListener(new LoginNameWatcher(
					this));
			this.loginNameInput
					.setOnFocusChangeListener(new LoginNameFocusListener(this));
			return;
		}
	}

	/**
	 * getCurrentFocus returns null when no view holds focus; the catch absorbs that and any other
	 * failure.
	 */
	final void hideFocusedKeyboard() {
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard for both input fields, since either may own it.
	 */
	final void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.loginNameInput.getWindowToken(),
						0);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.loginPwdInput.getWindowToken(), 0);
	}

	// 根据可见区域计算状态栏位置、内容区顶部和标题栏高度
	final void measureDisplay() {
		Rect rect = new Rect();
		Window window = getWindow();
		loginButton.getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A zero frame top is treated as orientation 1, with the offset measured at the bottom: a
		// height of 1920 and a frame bottom of 1845 give 75. Otherwise orientation is 0 and the
		// offset is the frame top.
		if (rect.top == 0) {
			ScreenMetrics.orientation = 1;
			ScreenMetrics.statusBarOffset = metrics.heightPixels - rect.bottom;
			ScreenMetrics.contentTop = window.findViewById(android.R.id.content).getTop()
					+ metrics.heightPixels - rect.bottom;
		} else {
			ScreenMetrics.orientation = 0;
			ScreenMetrics.statusBarOffset = rect.top;
			ScreenMetrics.contentTop = window.findViewById(android.R.id.content).getTop();
		}
		ScreenMetrics.titleHeight = (int) getResources().getDimension(R.dimen.customTitleHeight);
	}

	/**
	 * Reads both fields and refuses empty ones, then loads the server list and saves the account
	 * and checkbox choices into session; it returns true on empty input and false otherwise, so
	 * callers treat false as go-ahead.
	 */
	final boolean attemptLogin() {
		String name = this.loginNameInput.getText().toString();
		String password = this.loginPwdInput.getText().toString();
		if ((name.equals("")) || (password.equals(""))) {
			ToastUtil.show("用户名或密码不能为空！");
			showLoginLayout();
			return true;
		}

		loadServerList();

		// autoSave is 0 when the box is checked and 1 when not, while autoLogin is 1 when checked;
		// initView reads them back with the same meanings.
		int autoSave = (!this.autoSaveBox.isChecked()) ? 1 : 0;
		int autoLogin = (!this.autoLoginBox.isChecked()) ? 0 : 1;
		this.session.account.load();
		// isLoggedIn is set when the typed name matches the stored one or no name is stored yet.
		if ((session.account.savedName.equals(name))
				|| (session.account.savedName.equals(""))) {
			TradeConfig.isLoggedIn = true;
		} else {
			TradeConfig.isLoggedIn = false;
		}
		// The name is always kept; the password is kept only when saving is on.
		if (autoSave == 0) {
			session.account.savedName = name;
			session.account.savedPwd = password;
			session.prefs.autoSave = autoSave;
			session.prefs.autoLogin = autoLogin;
		} else {
			session.account.savedName = name;
			session.account.savedPwd = "";
			session.prefs.autoSave = autoSave;
			session.prefs.autoLogin = autoLogin;
		}
		// dataManager receives the credentials before the prefs are saved; nothing is sent from
		// here.
		this.dataManager.account = name;
		this.dataManager.password = password;
		session.prefs.save();
		return false;
	}

	/**
	 * Parses the raw ipport XML into CompanyRecords, splits them by type "1" to "4" and fills
	 * TradeConfig. One random record each of types 1, 2 and 3 supplies authHosts, authPorts and
	 * withdrawLabels, while all type 4 records fill sourceNames, statusNames and typeNames.
	 */
	public final void loadServerList() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// The list exists before parsing starts, so an error inside parse, swallowed below,
			// leaves only the records added before it.
			this.serverList = new ArrayList();
			reader.setContentHandler(new ServerListHandler(
					this.serverList));
			reader.parse( new InputSource(
				getResources().openRawResource(R.raw.ipport)) );
		} catch (Exception e) {
		}
		// authServers receives the whole parsed list, including type 4 records and unknown types.
		TradeConfig.authServers = this.serverList;
		List type1Records = new ArrayList();
		
		List type2Records = new ArrayList();
		List type3Records = new ArrayList();
		
		List type4Records = new ArrayList();
		// Records with any other type value go into none of the four lists.
		for (int i = 0; i < this.serverList.size(); i++) {
			CompanyRecord currRecord = (CompanyRecord) this.serverList.get(i);				
			if (currRecord.getType().equals("1") )
			    type1Records.add(currRecord);
			else if (currRecord.getType().equals("2") )
			    type2Records.add(currRecord);
			else if (currRecord.getType().equals("3") )
			    type3Records.add(currRecord);
			else if (currRecord.getType().equals("4") )
			    type4Records.add(currRecord);
		} 
		
		List    chosen  =  new ArrayList();
		int t1 = 0;
		int t2 = 0;
		int t3 = 0;

		Random random = new Random();
		
		// Example: with three type-1 records, nextInt(3) picks index 0, 1 or 2. An empty type is
		// skipped, so the arrays can hold fewer than three entries, and index 0 holds the pick
		// from the first non-empty type in the order 1, 2, 3.
		if(type1Records.size()!=0){
			t1   = random.nextInt(type1Records.size());
			CompanyRecord   c1  =  (CompanyRecord)type1Records.get(t1);
			chosen.add(c1);
		}
		if(type2Records.size()!=0){
		    t2   = random.nextInt( type2Records.size());
			CompanyRecord  c2  =  (CompanyRecord)type2Records.get(t2);				
			chosen.add(c2);
		}
		if(type3Records.size()!=0){
			t3   = random.nextInt(type3Records.size());
			System.out.println(type3Records.size()+"+++++++++++++++"+ t3);
			CompanyRecord  c3  =  (CompanyRecord)type3Records.get(t3);
			chosen.add(c3);
		}
		
		CompanyRecord[]  records  =  (CompanyRecord[])chosen.toArray(new CompanyRecord[chosen.size()]);
		String[] hosts = new String[records.length];
		String[] ports = new String[hosts.length];
		String[] names = new String[hosts.length];
		for (int idx = 0; idx < hosts.length; ++idx) {
			hosts[idx] = records[idx].getPlace();
			// Each port comes from getCompany and each host from getPlace.
			ports[idx] = records[idx].getCompany();
			names[idx] = records[idx].getName();
		}
		
		String [] type4Hosts = null;
		String [] type4Ports = null;
		String [] type4Names =null;
		// With no type 4 records, the three type-4 arrays stay null when assigned to TradeConfig.
		if(type4Records.size()!=0){
			type4Hosts = new String[type4Records.size()];
			type4Ports = new String[type4Records.size()];
			type4Names = new String[type4Records.size()];
			for (int i = 0; i < type4Hosts.length; ++i) {
				type4Hosts[i] = ((CompanyRecord)type4Records.get(i)).getPlace();
				type4Ports[i] = ((CompanyRecord)type4Records.get(i)).getCompany();
				type4Names[i] = ((CompanyRecord)type4Records.get(i)).getName();
			}
		}
		
		TradeConfig.authHosts = hosts;
		TradeConfig.authPorts = ports;
		TradeConfig.sourceNames = type4Hosts;
		TradeConfig.statusNames = type4Ports;
		TradeConfig.typeNames = type4Names;
		// authHost, authPort and backupPort all come from the first chosen record.
		TradeConfig.authHost = hosts[0];
		TradeConfig.authPort = ports[0];
		TradeConfig.backupPort =  ports[0];
		TradeConfig.withdrawLabels = names;
		
		
	}
	
	
	/**
	 * Swaps the cancel button's handler to ResetClickListener; it is reapplied after configuration
	 * changes because initView sets CancelClickListener again.
	 */
	private void setLoginButtonListener() {
		cancelButton.setOnClickListener(new ResetClickListener(this));
	}

	/**
	 * Only the welcome view stays visible; used while a login runs.
	 */
	final void showWelcomeLayout() {
		layoutWelcome.setVisibility(View.VISIBLE);
		layoutLogin.setVisibility(View.GONE);
		layoutAbout.setVisibility(View.GONE);
	}

	/**
	 * The login form and the about section are shown together.
	 */
	final void showLoginLayout() {
		layoutWelcome.setVisibility(View.GONE);
		layoutLogin.setVisibility(View.VISIBLE);
		layoutAbout.setVisibility(View.VISIBLE);
	}

	/**
	 * Broadcasts the package-specific CANCEL_NOTICE action and stops SuspendService before closing
	 * the activity.
	 */
	public final void exitApp() {
		sendBroadcast(new Intent(new StringBuilder(getPackageName())
				.append(".action.CANCEL_NOTICE").toString()));
		stopService(new Intent(this, SuspendService.class));
		finish();
		finishAndExit();
	}

	@Override
	public final void handleMessage(int code) {
		super.handleMessage(code);
		switch (code) {
		// Code 2: an exit-or-upgrade dialog showing messageText.
		case 2:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder
					.setIcon(null)
					.setTitle(R.string.app_name)
					.setMessage(messageText)
					.setNegativeButton("退出", new ExitConfirmListener(this))
					.setPositiveButton("升级", new UpgradeListener(this))
					.setCancelable(false).show();
			break;
		case 3:
			// suspended is set whether or not the buttons are hidden, so onConfigurationChanged
			// reapplies the reset listener in both cases.
			if ((TradeConfig.isCancelled) && (this.initialized)) {
				loginButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				this.suspended = true;
			}

			this.suspended = true;
			setLoginButtonListener();
			break;
		// Code 36 saves the current version and runMode 1, then copies every ScreenMetrics value
		// into session.layout and applies it; it continues to the market view only when
		// autoLoginFailed is set.
		case 36:
			ScreenMetrics.fastTradeWidth = ((int) getResources().getDimension(
					R.dimen.fast_trade_button_width));
			ScreenMetrics.bottomHeight = ((int) getResources()
					.getDimension(R.dimen.bottom_button_height));

			session.prefs.savedVersion = appVersion;
			session.prefs.runMode = 1;
			session.prefs.save();
			session.layout.menuSize = ScreenMetrics.gridUnit;
			session.layout.bottomHeight = ScreenMetrics.bottomHeight;
			session.layout.buttonWidth = ScreenMetrics.fastTradeWidth;
			session.layout.offsetY = ScreenMetrics.contentTop;
			session.layout.rotation = ScreenMetrics.orientation;
			session.layout.screenHeight = ScreenMetrics.screenHeight;
			session.layout.screenWidth = ScreenMetrics.screenWidth;
			session.layout.statusBarHeight = ScreenMetrics.statusBarOffset;
			session.layout.titleHeight = ScreenMetrics.titleHeight;
			session.layout.density = ScreenMetrics.density;
			session.layout.apply();
			if (TradeConfig.getSessionState().prefs.savedCount > 0) {
				this.dataManager.openWatchList();
			}
			// Hands over to JMarketView with the intent extras from onCreate, starts
			// SuspendService, clears the account data and finishes; session is null afterwards.
			if (this.autoLoginFailed) {
				this.dataManager.filterTdEntries(this.dataManager.allLines);
				
				Intent quoteIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("start_flag", startFlag);
				bundle.putString("info_id", infoId);
				bundle.putString("info_type", infoType);
				bundle.putString("create_time", createTime);
				bundle.putString("titles", titles);
				bundle.putString("content", content);
				quoteIntent.putExtras(bundle);
				quoteIntent.setClass(this, JMarketView.class);
				sessionActive = true;
				startService(new Intent(this, SuspendService.class));
				startActivity(quoteIntent);
				session.account.clear();
				session = null;
				finish();
			}
			break;
		case 37:
			showLoginLayout();
			showErrorDialog(this);
			break;
		// Code 49: the cancel button switches to ServiceResetListener and the current messageText
		// is remembered.
		case 49:
			cancelButton.setOnClickListener(new ServiceResetListener(this));
			this.savedMessage = messageText;
			break;
		// Code 64 returns to the form and starts the connector; it also clears busy, dirty and
		// pending on both links' clients and resets them.
		case 64:
			showLoginLayout();
			TradeConfig.getSessionState().connector.start();
			if (this.dataManager.authLink.client != null) {
				this.dataManager.authLink.client.busy = false;
				this.dataManager.authLink.client.dirty = false;
				this.dataManager.authLink.client.pending = null;
				this.dataManager.authLink.reset();
			}
			if (this.dataManager.connectionManager.client != null) {
				this.dataManager.connectionManager.client.busy = false;
				this.dataManager.connectionManager.client.dirty = false;
				this.dataManager.connectionManager.client.pending = null;
				this.dataManager.connectionManager.reset();
			}
			// Only the first such code with alerts enabled retries the auth link; firstRun is an
			// instance field, so later code 64 events only reset the links, without dialogs.
			if ((this.firstRun) && (this.alertsEnabled)) {
				this.dataManager.authLink.connect();
				this.firstRun = false;
				// A null connector client gets a plain failure message and ends handling here;
				// otherwise a dialog offers to log in with the last successful details.
				if (TradeConfig.getSessionState().connector.client == null) {
					showMessageDialog(this, "认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。");
					return;
				}
				
				AlertDialog.Builder reconnectBuilder = new AlertDialog.Builder(this);
				reconnectBuilder
						.setIcon(null)
						.setTitle("系统提示")
						.setMessage("网络原因未能连接上认证服务器，点击确定使用上次登录成功的信息登录。")
						.setNegativeButton("取消",
								new ReconnectCancelListener(this))
						.setPositiveButton("确定",
								new ReconnectOkListener(this)).setCancelable(false)
						.create().show();
			}
			break;
		// Code 81: market connection failure; it disconnects and reports only when alerts are
		// enabled.
		case 81:
			showLoginLayout();
			if (this.alertsEnabled) {
				this.dataManager.connectionManager.disconnect();
				showMessageDialog(this, "行情服务器连接失败,可能原因：您网络不稳定。");
			}

			break;
		case 85:
			showLoginLayout();
			showErrorDialog(this);
			break;
		// Code 98: shows the welcome view and starts LoginTask with no arguments.
		case 98:
			showWelcomeLayout();
			new LoginTask(this).execute(new Void[0]);
			break;
		// Code 884 schedules a keep-alive, 905 sends code 36, and 1365 only stores messageText.
		case 884:
			this.dataManager.scheduleKeepAlive();
			break;
		case 905:
			ToastUtil.send(36);
			break;
		case 1365:
			this.savedMessage = messageText;
			break;
		}

	}

	@Override
	public final void onPrepare() {
	}

	@Override
	public final void onFinish() {
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		// Request 125 with RESULT_OK carries userPhoneNum; a non-empty value becomes the login
		// name with the cursor at its end, and the password is cleared.
		if (req == 125 && res == RESULT_OK) {
			String phoneNum = data.getStringExtra("userPhoneNum");
			if (!phoneNum.equals("")) {
				loginNameInput.setText(phoneNum);
				loginNameInput.setSelection(phoneNum.length());
				loginPwdInput.setText("");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Captures field text, checkbox states and messageText before initView rebuilds the views,
		// then restores them; autoLoginAllowed is cleared first so the rebuild does not log in
		// again.
		hideKeyboard();
		this.savedMessage = messageText;
		String name = loginNameInput.getText().toString();
		String password = loginPwdInput.getText().toString();
		boolean autoSave = autoSaveBox.isChecked();
		boolean autoLogin = autoLoginBox.isChecked();
		this.autoLoginAllowed = false;
		super.onConfigurationChanged(config);
		initView();
		if (this.suspended) {
			setLoginButtonListener();
		}
		loginNameInput.setText(name);
		loginPwdInput.setText(password);
		messageText = this.savedMessage;
		autoSaveBox.setChecked(autoSave);
		autoLoginBox.setChecked(autoLogin);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.d("JMain", "onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Extras are read before initView, which may already start an automatic login.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			startFlag = extras.getString("start_flag");
			infoId = extras.getString("info_id");
			infoType = extras.getString("info_type");
			createTime = extras.getString("create_time");
			titles = extras.getString("titles");
			content = extras.getString("content");
		}
		initView();
		getWindow().getDecorView().setOnTouchListener(new DecorTouchListener(this));
		appName = this.getString(R.string.app_name);
		TradeConfig.pushHost = this.getString(R.string.pushServiceIP);
		TradeConfig.pushPort = this.getString((R.string.pushServicePort));
		try {
			SelfCheckData.load(1);
			SelfCheckData.load(2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The db file names are static, so the package prefix is added only when it is not already
		// there; without the check, a second onCreate in the same process would prefix them twice.
		if (!TradeConfig.dbFileName.startsWith(getPackageName())) {
			TradeConfig.dbIdFileName = getPackageName() + TradeConfig.dbIdFileName;
			TradeConfig.dbFileName = getPackageName() + TradeConfig.dbFileName;
		}
		// A non-empty stored string is parsed as UTF-8 into ComboGroup items that replace
		// dataManager.comboGroups; a parse error returns early, so showPage(0) is not reached.
		String stored = TradeConfig.getSessionState().storage.read();
		if (!(("".equals(stored)) || (stored == null))) {
			byte[] data = null;
			try {
				data = stored.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			JsonWriter writer = new JsonWriter();
			try {
				writer.parse(data);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			int size = writer.items.size();
			// With zero items, comboGroups keeps its previous value, and that is what
			// serializeCombos receives.
			if (size > 0) {
				dataManager.comboGroups = new ComboGroup[size];
			}
			for (int i = 0; i < size; i++) {
				dataManager.comboGroups[i] = (ComboGroup) writer.items.get(i);
			}
			TradeSession.serializeCombos(dataManager.comboGroups);
		}
		this.showPage(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("JMain", "onDestroy()");
		this.session = null;
		// Releases RegisterHelper's shared instance if one exists.
		if (RegisterHelper.getInstance() != null) {
			RegisterHelper.getInstance().dispose();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back is always consumed: it sends HIDE_PROGRESS and asks for confirmation instead of
		// leaving the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToastUtil.send(HIDE_PROGRESS);
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setIcon(null).setTitle(R.string.app_name)
					.setMessage("您确定退出吗？")
					.setNegativeButton("取消", new QuitCancelListener(this))
					.setPositiveButton("确定", new QuitConfirmListener(this))
					.show();
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from opening.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("JMain", "onPause()");
		// Fills statusBarOffset from the top of the decor view's visible frame only while it is
		// still 0.
		if (ScreenMetrics.statusBarOffset == 0) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();  
	        int height = wm.getDefaultDisplay().getHeight();  
	        Rect rect = new Rect(); 
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
			ScreenMetrics.statusBarOffset = rect.top;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("JMain", "onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("JMain", "onResume()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("JMain", "onStart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("JMain", "onStop()");
	}
}
