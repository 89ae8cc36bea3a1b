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
import com.config.ConfigLoader;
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
	public static JMain instance;
	public static boolean sessionActive = false;
	public TradeSession dataManager = null;
	SessionState session = null;
	private RelativeLayout layoutWelcome;
	private LinearLayout layoutLogin;
	Button loginButton;
	Button cancelButton;
	private RelativeLayout layoutAbout;
	private Button aboutButton;
	EditText loginNameInput;
	EditText loginPwdInput;
	boolean autoLoginFailed;
	boolean initialized;
	private Button registerButton;
	public static String appVersion = "";
	boolean suspended = false;
	private ArrayList serverList;
	CheckBox autoSaveBox;
	CheckBox autoLoginBox;
	boolean firstRun = true;
	private boolean autoLoginAllowed = true;
	String savedMessage = null;
	String savedLoginName = null;
	String savedLoginPwd = null;
	private boolean dialogShown = false;
	public static String appName;
	boolean alertsEnabled = true;
	ImageView deleteNameButton;
	boolean loginFailed;
	private String startFlag, infoId, infoType, createTime, titles, content;
	
	private void showErrorDialog(Context arg0) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(arg0);
		alertBuilder.setIcon(null)
				.setTitle(R.string.app_name)
				.setMessage(viewWidth)
				.setNegativeButton("确定", new ErrorDismissListener(this))
				.setCancelable(false).show();
	}
	
	private void showMessageDialog(Context arg0, String arg1) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(arg0);
		alertBuilder.setIcon(null).setTitle(R.string.app_name).setMessage(arg1)
				.setNegativeButton("确定", new MessageDismissListener(this))
				.setCancelable(false).create().show();
	}
	
	public JMain() {
		instance = this;
	}

	private void initView() {
		setContentView(R.layout.layout_quotelogin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_customtitle);

		final JMain arg0 = this;
		initCustomTitle();
		{
			instance = arg0;
			TradeConfig.selectedIndex = 16;
			TradeConfig.setContext(arg0);
			if (TradeConfig.getTradeClient().prefs.pendingRestart == 1) {
				TradeConfig.getTradeClient().prefs.pendingRestart = 0;
				TradeConfig.getTradeClient().prefs.save();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
			session = TradeConfig.getTradeClient();
			session.prefs.load();
			if (session.prefs.runMode == 0) {
				TradeConfig.isCancelled = true;
			} else {
				TradeConfig.isCancelled = false;
			}
			if (this.dataManager == null) {
				this.dataManager = new TradeSession();
			}
			this.dataManager.setContext(arg0);
			appVersion = arg0.getResources().getString(R.string.app_version);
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
			if (getString(R.string.openregister).equals("0")) {
				registerButton.setVisibility(8);
			}
			loginButton.postDelayed(new LoginDelayRunnable(this), 200L);
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(
					localDisplayMetrics);
			ScreenMetrics.screenWidth = localDisplayMetrics.widthPixels;
			ScreenMetrics.screenHeight = localDisplayMetrics.heightPixels;
			ScreenMetrics.density = localDisplayMetrics.density;
			this.autoSaveBox = ((CheckBox) findViewById(R.id.cb_autosave));
			this.autoLoginBox = ((CheckBox) findViewById(R.id.cb_autologin));
			if (session.prefs.autoLogin == 0) {
				this.autoLoginBox.setChecked(false);
			} else {
				this.autoLoginBox.setChecked(true);
			}
			if (session.prefs.autoSave == 0) {
				this.autoSaveBox.setChecked(true);
			} else {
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
			if (this.savedLoginName != null) {
				this.loginNameInput.setText(this.savedLoginName);
			}
			if (this.savedLoginPwd != null) {
				this.loginPwdInput.setText(this.savedLoginPwd);
			}
			if (session.prefs.clearPassword) {
				this.loginPwdInput.setText("");
				session.prefs.save();
			}
			if ((session.prefs.autoLogin == 1)
					&& (session.prefs.versionStatus == 1)
					&& (this.autoLoginAllowed)) {
				if (!session.prefs.clearPassword) {
					showWelcomeLayout();
					this.savedLoginName = this.loginNameInput.getText()
							.toString();
					this.savedLoginPwd = this.loginPwdInput.getText().toString();
					this.loginFailed = attemptLogin();
					if (!this.loginFailed) {
						this.autoLoginFailed = true;
						this.loginButton.setVisibility(8);
						this.cancelButton.setVisibility(0);
						ToastUtil.send(98);
					}
				}
			}
			session.prefs.clearPassword = false;
			if (session.prefs.versionStatus == 0) {
				session.prefs.versionStatus = 1;
				session.prefs.loginCount = 0;
				int i = ScreenMetrics.screenWidth;
				if (i > ScreenMetrics.screenHeight) {
					i = ScreenMetrics.screenHeight;
				}
				if ((i >= 600) && (ScreenMetrics.density <= 1.5D)
						&& (!this.dialogShown)) {
					this.dialogShown = true;
					DialogHelper.showMessage(this, getResources().getString(
							R.string.app_name));
				}
			}
			int i = ScreenMetrics.screenHeight;
			if (i >= ScreenMetrics.screenWidth) {
				i = ScreenMetrics.screenWidth;
			}
			ScreenMetrics.gridUnit = i / 10;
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

	final void hideFocusedKeyboard() {
		try {
			((InputMethodManager) getSystemService("input_method"))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void hideKeyboard() {
		((InputMethodManager) getSystemService("input_method"))
				.hideSoftInputFromWindow(this.loginNameInput.getWindowToken(),
						0);
		((InputMethodManager) getSystemService("input_method"))
				.hideSoftInputFromWindow(this.loginPwdInput.getWindowToken(), 0);
	}

	// 根据可见区域计算状态栏位置、内容区顶部和标题栏高度
	final void measureDisplay() {
		Rect rect = new Rect();
		Window window = getWindow();
		loginButton.getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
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

	final boolean attemptLogin() {
		String str1 = this.loginNameInput.getText().toString();
		String str2 = this.loginPwdInput.getText().toString();
		if ((str1.equals("")) || (str2.equals(""))) {
			ToastUtil.show("用户名或密码不能为空！");
			showLoginLayout();
			return true;
		}

		loadServerList();

		int autoSave = (!this.autoSaveBox.isChecked()) ? 1 : 0;
		int autoLogin = (!this.autoLoginBox.isChecked()) ? 0 : 1;
		this.session.account.load();
		if ((session.account.savedName.equals(str1))
				|| (session.account.savedName.equals(""))) {
			TradeConfig.isLoggedIn = true;
		} else {
			TradeConfig.isLoggedIn = false;
		}
		if (autoSave == 0) {
			session.account.savedName = str1;
			session.account.savedPwd = str2;
			session.prefs.autoSave = autoSave;
			session.prefs.autoLogin = autoLogin;
		} else {
			session.account.savedName = str1;
			session.account.savedPwd = "";
			session.prefs.autoSave = autoSave;
			session.prefs.autoLogin = autoLogin;
		}
		this.dataManager.account = str1;
		this.dataManager.password = str2;
		session.prefs.save();
		return false;
	}

	public final void loadServerList() {
		SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
		try {
			SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
			XMLReader localXMLReader = localSAXParser.getXMLReader();
			this.serverList = new ArrayList();
			localXMLReader.setContentHandler(new ServerListHandler(
					this.serverList));
			localXMLReader.parse( new InputSource(
				getResources().openRawResource(R.raw.ipport)) );
		} catch (Exception localException) {
		}
		TradeConfig.pendingRequests = this.serverList;
		List list1 = new ArrayList();
		
		List list2 = new ArrayList();
		List list3 = new ArrayList();
		
		List list4 = new ArrayList();
		for (int i = 0; i < this.serverList.size(); i++) {
			CompanyRecord currRecord = (CompanyRecord) this.serverList.get(i);				
			if (currRecord.getType().equals("1") )
			    list1.add(currRecord);
			else if (currRecord.getType().equals("2") )
			    list2.add(currRecord);
			else if (currRecord.getType().equals("3") )
			    list3.add(currRecord);
			else if (currRecord.getType().equals("4") )
			    list4.add(currRecord);
		} 
		
		List    list5  =  new ArrayList();
		int t1 = 0;
		int t2 = 0;
		int t3 = 0;

		Random random = new Random();
		
		if(list1.size()!=0){
			t1   = random.nextInt(list1.size());
			CompanyRecord   c1  =  (CompanyRecord)list1.get(t1);
			list5.add(c1);
		}
		if(list2.size()!=0){
		    t2   = random.nextInt( list2.size());
			CompanyRecord  c2  =  (CompanyRecord)list2.get(t2);				
			list5.add(c2);
		}
		if(list3.size()!=0){
			t3   = random.nextInt(list3.size());
			System.out.println(list3.size()+"+++++++++++++++"+ t3);
			CompanyRecord  c3  =  (CompanyRecord)list3.get(t3);
			list5.add(c3);
		}
		
		CompanyRecord[]  records  =  (CompanyRecord[])list5.toArray(new CompanyRecord[list5.size()]);
		String[] holdLabels = new String[records.length];
		String[] kindNames = new String[holdLabels.length];
		String[] withdrawLabels = new String[holdLabels.length];
		for (int idx = 0; idx < holdLabels.length; ++idx) {
			holdLabels[idx] = records[idx].getPlace();
			kindNames[idx] = records[idx].getCompany();
			withdrawLabels[idx] = records[idx].getName();
		}
		
		String [] sourceNames = null;
		String [] statusNames = null;
		String [] typeNames =null;
		if(list4.size()!=0){
			sourceNames = new String[list4.size()];
			statusNames = new String[list4.size()];
			typeNames = new String[list4.size()];
			for (int i = 0; i < sourceNames.length; ++i) {
				sourceNames[i] = ((CompanyRecord)list4.get(i)).getPlace();
				statusNames[i] = ((CompanyRecord)list4.get(i)).getCompany();
				typeNames[i] = ((CompanyRecord)list4.get(i)).getName();
			}
		}
		
		TradeConfig.holdLabels = holdLabels;
		TradeConfig.kindNames = kindNames;
		TradeConfig.sourceNames = sourceNames;
		TradeConfig.statusNames = statusNames;
		TradeConfig.typeNames = typeNames;
		TradeConfig.clientCode = holdLabels[0];
		TradeConfig.sessionKey = kindNames[0];
		TradeConfig.backupPort =  kindNames[0];
		TradeConfig.withdrawLabels = withdrawLabels;
		
		
	}
	
	
	private void setLoginButtonListener() {
		cancelButton.setOnClickListener(new ResetClickListener(this));
	}

	final void showWelcomeLayout() {
		layoutWelcome.setVisibility(0);
		layoutLogin.setVisibility(8);
		layoutAbout.setVisibility(8);
	}

	final void showLoginLayout() {
		layoutWelcome.setVisibility(8);
		layoutLogin.setVisibility(0);
		layoutAbout.setVisibility(0);
	}

	public final void exitApp() {
		sendBroadcast(new Intent(new StringBuilder(getPackageName())
				.append(".action.CANCEL_NOTICE").toString()));
		stopService(new Intent(this, SuspendService.class));
		finish();
		finishAndExit();
	}

	@Override
	public final void handleMessage(int arg0) {
		super.handleMessage(arg0);
		switch (arg0) {
		case 2:
			String str = viewWidth;
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder
					.setIcon(null)
					.setTitle(R.string.app_name)
					.setMessage(str)
					.setNegativeButton("退出", new ExitConfirmListener(this))
					.setPositiveButton("升级", new UpgradeListener(this))
					.setCancelable(false).show();
			break;
		case 3:
			if ((TradeConfig.isCancelled) && (this.initialized)) {
				loginButton.setVisibility(8);
				cancelButton.setVisibility(8);
				this.suspended = true;
			}

			this.suspended = true;
			setLoginButtonListener();
			break;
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
			if (TradeConfig.getTradeClient().prefs.savedCount > 0) {
				this.dataManager.openWatchList();
			}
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
		case 49:
			cancelButton.setOnClickListener(new ServiceResetListener(this));
			this.savedMessage = viewWidth;
			break;
		case 64:
			showLoginLayout();
			TradeConfig.getTradeClient().connector.start();
			if (this.dataManager.authLink.client != null) {
				this.dataManager.authLink.client.busy = false;
				this.dataManager.authLink.client.dirty = false;
				this.dataManager.authLink.client.pending = null;
				this.dataManager.authLink.reset();
			}
			if (this.dataManager.session.client != null) {
				this.dataManager.session.client.busy = false;
				this.dataManager.session.client.dirty = false;
				this.dataManager.session.client.pending = null;
				this.dataManager.session.reset();
			}
			if ((this.firstRun) && (this.alertsEnabled)) {
				this.dataManager.authLink.connect();
				this.firstRun = false;
				if (TradeConfig.getTradeClient().connector.client == null) {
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
		case 81:
			showLoginLayout();
			if (this.alertsEnabled) {
				this.dataManager.session.disconnect();
				showMessageDialog(this, "行情服务器连接失败,可能原因：您网络不稳定。");
			}

			break;
		case 85:
			showLoginLayout();
			showErrorDialog(this);
			break;
		case 98:
			showWelcomeLayout();
			new LoginTask(this).execute(new Void[0]);
			break;
		case 884:
			this.dataManager.scheduleKeepAlive();
			break;
		case 905:
			ToastUtil.send(36);
			break;
		case 1365:
			this.savedMessage = viewWidth;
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
		hideKeyboard();
		this.savedMessage = viewWidth;
		String str1 = loginNameInput.getText().toString();
		String str2 = loginPwdInput.getText().toString();
		boolean sv = autoSaveBox.isChecked();
		boolean lo = autoLoginBox.isChecked();
		this.autoLoginAllowed = false;
		super.onConfigurationChanged(config);
		initView();
		if (this.suspended) {
			setLoginButtonListener();
		}
		loginNameInput.setText(str1);
		loginPwdInput.setText(str2);
		viewWidth = this.savedMessage;
		autoSaveBox.setChecked(sv);
		autoLoginBox.setChecked(lo);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.d("JMain", "onCreate()");
		requestWindowFeature(1);
		Bundle bundle2 = this.getIntent().getExtras();
		if (bundle2 != null) {
			startFlag = bundle2.getString("start_flag");
			infoId = bundle2.getString("info_id");
			infoType = bundle2.getString("info_type");
			createTime = bundle2.getString("create_time");
			titles = bundle2.getString("titles");
			content = bundle2.getString("content");
		}
		initView();
		getWindow().getDecorView().setOnTouchListener(new DecorTouchListener(this));
		appName = this.getString(R.string.app_name).toString();
		TradeConfig.deviceId = this.getString(R.string.pushServiceIP);
		TradeConfig.deviceModel = this.getString((R.string.pushServicePort));
		try {
			ConfigLoader.load(1);
			ConfigLoader.load(2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!TradeConfig.dbFileName.startsWith(getPackageName())) {
			TradeConfig.dbIdFileName = getPackageName() + TradeConfig.dbIdFileName;
			TradeConfig.dbFileName = getPackageName() + TradeConfig.dbFileName;
		}
		String str = TradeConfig.getTradeClient().storage.read();
		if (!(("".equals(str)) || (str == null))) {
			byte[] data = null;
			try {
				data = str.getBytes("utf-8");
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
		if (RegisterHelper.getInstance() != null) {
			RegisterHelper.getInstance().dispose();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToastUtil.send(87);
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
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("JMain", "onPause()");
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
