package com.app.quote;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.app.quote.protocol.QuoteResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's saved state: every setting and small store the screens and the session keep between
 * runs. Each member is a record with load()/save() through SharedPreferences; one shared instance
 * comes from TradeConfig.getSessionState().
 */
public class SessionState {
	/** SharedPreferences file of the quote side (login, start page, display settings). */
	static final String QUOTE_PREFS = "quote_settings";
	/** SharedPreferences file of the trade side (trade login, order settings). */
	static final String TRADE_PREFS = "trade_settings";

	public Context context;

	public final Prefs prefs;
	public final Account account;
	public final Layout layout;
	public final Connector connector;
	public final Storage storage;
	public final LaunchConfig launchConfig;
	public final UserSettings userSettings;
	public final Settings settings;
	public final Traffic traffic;
	public final SelectedServer selectedServer;
	public final AccountStore accountStore;
	public final StoreKey storeKey;
	public final TradeSettings tradeSettings;
	public final Options options;
	public final ServerOptions server;
	public final Signal acceptSignal = new Signal();
	public final Signal rejectSignal = new Signal();
	public final AverageConfig averageConfig;
	public final NormSettings normSettings;
	public final PageSetting multiPeriodCount;
	public final NotifyState notifyState;
	public final MessageNotifier messageNotifier;
	public final ReadIds readIds;
	public final BlockOrder blockOrder;
	public final OptionSettings optionSettings;
	public final TokenSettings tokenSettings;
	public final LoginInfo loginInfo;
	public final QuoteConfig quoteConfig;
	public final MarketStore marketStore;
	public final MessageStore msgStore;
	public final PendingRequests pendingRequests;
	public final ConnectionConfig connection;
	public final PushState pushState;
	public final ServerSettings serverSettings;
	public final MarketInfo marketInfo;
	public final OptionStore optionStore;

	public SessionState(Context context) {
		// The application context: the state outlives the screen that made it.
		this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = new Prefs(this);
		account = new Account(this);
		layout = new Layout(this);
		connector = new Connector(this);
		storage = new Storage(this);
		launchConfig = new LaunchConfig(this);
		userSettings = new UserSettings(this);
		settings = new Settings(this);
		traffic = new Traffic(this);
		selectedServer = new SelectedServer(this);
		accountStore = new AccountStore(this);
		storeKey = new StoreKey(this);
		tradeSettings = new TradeSettings(this);
		options = new Options(this);
		server = new ServerOptions(this);
		averageConfig = new AverageConfig(this);
		normSettings = new NormSettings(this);
		multiPeriodCount = new PageSetting(this);
		notifyState = new NotifyState(this);
		messageNotifier = new MessageNotifier(this);
		readIds = new ReadIds(this);
		blockOrder = new BlockOrder(this);
		optionSettings = new OptionSettings(this);
		tokenSettings = new TokenSettings(this);
		loginInfo = new LoginInfo(this);
		quoteConfig = new QuoteConfig(this);
		marketStore = new MarketStore(this);
		msgStore = new MessageStore(this);
		pendingRequests = new PendingRequests(this);
		connection = new ConnectionConfig(this);
		pushState = new PushState(this);
		serverSettings = new ServerSettings(this);
		marketInfo = new MarketInfo(this);
		optionStore = new OptionStore(this);
		// Records whose values are read without an explicit load() start from the saved values.
		Record[] loaded = { prefs, layout, userSettings, settings, traffic, tradeSettings, options, server, averageConfig, normSettings,
				notifyState, readIds, optionSettings, tokenSettings, quoteConfig, pendingRequests, connection,
				pushState, serverSettings, marketInfo, storeKey };
		for (int i = 0; i < loaded.length; i++) {
			loaded[i].load();
		}
	}

	// ------------------------------------------------------------------ helpers shared by the records

	/** Base of the records: one SharedPreferences file, values under the record's key prefix. */
	public abstract static class Record {
		public final SessionState owner;
		public final String prefsName;
		final String prefix;

		Record(SessionState owner, String prefsName, String prefix) {
			this.owner = owner;
			this.prefsName = prefsName;
			this.prefix = prefix;
		}

		/** The record's preferences, null while there is no context (values then live in memory only). */
		SharedPreferences sp() {
			Context c = owner.context;
			return c == null ? null : c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor() {
			SharedPreferences sp = sp();
			return sp == null ? null : sp.edit();
		}

		int getInt(SharedPreferences sp, String key, int def) {
			return sp == null ? def : sp.getInt(prefix + key, def);
		}

		long getLong(SharedPreferences sp, String key, long def) {
			return sp == null ? def : sp.getLong(prefix + key, def);
		}

		boolean getBoolean(SharedPreferences sp, String key, boolean def) {
			return sp == null ? def : sp.getBoolean(prefix + key, def);
		}

		String getString(SharedPreferences sp, String key, String def) {
			return sp == null ? def : sp.getString(prefix + key, def);
		}

		int[] getInts(SharedPreferences sp, String key, int[] def) {
			String s = getString(sp, key, null);
			return s == null ? def : splitInts(s);
		}

		String[] getStrings(SharedPreferences sp, String key, String[] def) {
			String s = getString(sp, key, null);
			return s == null ? def : splitStrings(s);
		}

		void putInts(SharedPreferences.Editor e, String key, int[] values) {
			if (values == null) {
				e.remove(prefix + key);
			} else {
				e.putString(prefix + key, joinInts(values));
			}
		}

		void putStrings(SharedPreferences.Editor e, String key, String[] values) {
			if (values == null) {
				e.remove(prefix + key);
			} else {
				e.putString(prefix + key, joinStrings(values));
			}
		}

		public abstract void load();

		public abstract void save();
	}

	private static final char SEP = '\u0001';

	static String joinInts(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	static int[] splitInts(String s) {
		if (s.length() == 0) {
			return new int[0];
		}
		String[] parts = s.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				values[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				values[i] = 0;
			}
		}
		return values;
	}

	static String joinStrings(String[] values) {
		StringBuilder sb = new StringBuilder();
		sb.append(values.length);
		for (int i = 0; i < values.length; i++) {
			sb.append(SEP).append(values[i] == null ? "" : values[i]);
		}
		return sb.toString();
	}

	static String[] splitStrings(String s) {
		int first = s.indexOf(SEP);
		int count;
		try {
			count = Integer.parseInt(first < 0 ? s : s.substring(0, first));
		} catch (NumberFormatException e) {
			return new String[0];
		}
		String[] values = new String[count];
		int pos = first + 1;
		for (int i = 0; i < count; i++) {
			int next = s.indexOf(SEP, pos);
			if (next < 0) {
				next = s.length();
			}
			values[i] = pos <= s.length() ? s.substring(Math.min(pos, s.length()), next) : "";
			pos = next + 1;
		}
		return values;
	}

	// ------------------------------------------------------------------ quote login screen (JMain)

	/** Start-up and quote-login flags. */
	public static class Prefs extends Record {
		/** 1 after a crash restart was scheduled (CrashRestartThread); JMain then ends the old process. */
		public int pendingRestart;
		/** 0 on the first run, 1 once the app has run (JMain shows first-run pages on 0). */
		public int runMode;
		public String savedVersion = "";
		/** 0 right after an upgrade, 1 when the saved version is the running one. */
		public int versionStatus;
		/** Quote auto login: 1 on. Same stored value as userSettings.autoLogin. */
		public int autoLogin;
		/** Remember name and password: 0 on. */
		public int autoSave;
		public boolean clearPassword;
		public int loginCount;
		public int savedCount;
		/** 0 until the push service has initialised once. */
		public int initState;

		Prefs(SessionState owner) {
			super(owner, QUOTE_PREFS, "");
		}

		public void load() {
			SharedPreferences sp = sp();
			pendingRestart = getInt(sp, "restartFlag", 0);
			runMode = getInt(sp, "runMode", 0);
			savedVersion = getString(sp, "savedVersion", "");
			versionStatus = getInt(sp, "versionStatus", 0);
			autoLogin = getInt(sp, "autoLogin", 0);
			autoSave = getInt(sp, "autoSave", 0);
			clearPassword = getBoolean(sp, "clearPassword", false);
			loginCount = getInt(sp, "loginCount", 0);
			savedCount = getInt(sp, "savedCount", 0);
			initState = getInt(sp, "initState", 0);
			owner.account.load();
		}

		/** Saves the flags and the remembered name and password (account). */
		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt("restartFlag", pendingRestart).putInt("runMode", runMode).putString("savedVersion", savedVersion)
						.putInt("versionStatus", versionStatus).putInt("autoLogin", autoLogin).putInt("autoSave", autoSave)
						.putBoolean("clearPassword", clearPassword).putInt("loginCount", loginCount)
						.putInt("savedCount", savedCount).putInt("initState", initState).commit();
			}
			owner.account.save();
		}
	}

	/** Remembered quote login name and password. */
	public static class Account extends Record {
		public String savedName = "";
		public String savedPwd = "";

		Account(SessionState owner) {
			super(owner, QUOTE_PREFS, "account.");
		}

		public void load() {
			SharedPreferences sp = sp();
			savedName = getString(sp, "name", "");
			savedPwd = getString(sp, "pwd", "");
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + "name", savedName).putString(prefix + "pwd", savedPwd).commit();
			}
		}

		/** Drops the values held in memory (the saved ones stay for the next load()). */
		public void clear() {
			savedName = "";
			savedPwd = "";
		}
	}

	/** Screen measures taken at the first login, reused on later starts. */
	public static class Layout extends Record {
		public int menuSize;
		public int bottomHeight;
		public int buttonWidth;
		public int offsetY;
		public int rotation;
		public int screenHeight;
		public int screenWidth;
		public int statusBarHeight;
		public int titleHeight;
		public float density;

		Layout(SessionState owner) {
			super(owner, QUOTE_PREFS, "layout.");
		}

		public void load() {
			SharedPreferences sp = sp();
			menuSize = getInt(sp, "menuSize", 0);
			bottomHeight = getInt(sp, "bottomHeight", 0);
			buttonWidth = getInt(sp, "buttonWidth", 0);
			offsetY = getInt(sp, "offsetY", 0);
			rotation = getInt(sp, "rotation", 0);
			screenHeight = getInt(sp, "screenHeight", 0);
			screenWidth = getInt(sp, "screenWidth", 0);
			statusBarHeight = getInt(sp, "statusBarHeight", 0);
			titleHeight = getInt(sp, "titleHeight", 0);
			density = sp == null ? 0f : sp.getFloat(prefix + "density", 0f);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "menuSize", menuSize).putInt(prefix + "bottomHeight", bottomHeight)
						.putInt(prefix + "buttonWidth", buttonWidth).putInt(prefix + "offsetY", offsetY)
						.putInt(prefix + "rotation", rotation).putInt(prefix + "screenHeight", screenHeight)
						.putInt(prefix + "screenWidth", screenWidth).putInt(prefix + "statusBarHeight", statusBarHeight)
						.putInt(prefix + "titleHeight", titleHeight).putFloat(prefix + "density", density).commit();
			}
		}

		/** Saves the measures. */
		public void apply() {
			save();
		}
	}

	/**
	 * The last successful auth login kept for an offline start: start() looks it up; client is the
	 * saved auth data, or null when there is none (then JMain reports the failed connection).
	 */
	public static class Connector extends Record {
		public String client;

		Connector(SessionState owner) {
			super(owner, LoginInfo.PREFS, "");
		}

		public void start() {
			load();
		}

		public void load() {
			String s = getString(sp(), "aryAuthInfo", "");
			client = s == null || s.length() == 0 ? null : s;
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString("aryAuthInfo", client == null ? "" : client).commit();
			}
		}
	}

	/** The saved combination groups as JSON text (TradeSession.serializeCombos). */
	public static class Storage extends Record {
		private String json = "";

		Storage(SessionState owner) {
			super(owner, QUOTE_PREFS, "combos.");
		}

		public String read() {
			load();
			return json;
		}

		/** Stores new JSON text. */
		public void update(String json) {
			this.json = json == null ? "" : json;
			save();
		}

		public void load() {
			json = getString(sp(), "json", json);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + "json", json).commit();
			}
		}
	}

	/** Guide pages shown at start (ViewGroupTestActivity). */
	public static class LaunchConfig extends Record {
		public boolean showLaunch;
		/** versionCode that last showed the guide. */
		public int versionCode;
		/** 1: the guide has been seen. */
		public int launchState;

		LaunchConfig(SessionState owner) {
			super(owner, QUOTE_PREFS, "launch.");
		}

		public void load() {
			SharedPreferences sp = sp();
			showLaunch = getBoolean(sp, "show", showLaunch);
			versionCode = getInt(sp, "versionCode", 0);
			launchState = getInt(sp, "state", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putBoolean(prefix + "show", showLaunch).putInt(prefix + "versionCode", versionCode)
						.putInt(prefix + "state", launchState).commit();
			}
		}
	}

	/** Quote system settings (JQuoteChildSetUp, JHqLoginSetup). */
	public static class UserSettings extends Record {
		/** Self-select list kept 0 on the server, 1 on the phone. */
		public int favoriteSaveMode;
		/** 0 open the default page, 1 keep the page named startPageName. */
		public int startPageMode;
		public String startPageName = "默认";
		public int showNotice;
		/** Same stored value as prefs.autoLogin. */
		public int autoLogin;
		public int messageAlert;
		public int warningAlert;
		public int offlinePush;
		/** 1 shows the self-check entry. */
		public int checkEnabled;
		/** 0 shows the hint before quote login. */
		public int loginHint;

		UserSettings(SessionState owner) {
			super(owner, QUOTE_PREFS, "");
		}

		public void load() {
			SharedPreferences sp = sp();
			favoriteSaveMode = getInt(sp, "favoriteSaveMode", 0);
			startPageMode = getInt(sp, "startPageMode", 0);
			startPageName = getString(sp, "startPageName", "默认");
			showNotice = getInt(sp, "showNotice", 0);
			autoLogin = getInt(sp, "autoLogin", 0);
			messageAlert = getInt(sp, "messageAlert", 0);
			warningAlert = getInt(sp, "warningAlert", 0);
			offlinePush = getInt(sp, "offlinePush", 0);
			checkEnabled = getInt(sp, "checkEnabled", 0);
			loginHint = getInt(sp, "loginHint", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt("favoriteSaveMode", favoriteSaveMode).putInt("startPageMode", startPageMode)
						.putString("startPageName", startPageName).putInt("showNotice", showNotice)
						.putInt("autoLogin", autoLogin).putInt("messageAlert", messageAlert)
						.putInt("warningAlert", warningAlert).putInt("offlinePush", offlinePush)
						.putInt("checkEnabled", checkEnabled).putInt("loginHint", loginHint).commit();
			}
			owner.prefs.autoLogin = autoLogin;
		}
	}

	/** Quote view settings (JViewQuote): start page, text size, server rights. */
	public static class Settings extends Record {
		/** 0 while the quote server lacks the extended functions (JViewQuote then shows the upgrade hint). */
		public int quoteRight = 1;
		public String startName = "默认";
		/** 1: the start page is the main-contract page. */
		public int startOption;
		public int startPage;
		/** 0 default, 1 a block page, 2 self-select, 3 main contracts. */
		public int startType;
		/** 0 small … 3 extra large. */
		public int fontSize = 1;

		Settings(SessionState owner) {
			super(owner, QUOTE_PREFS, "view.");
		}

		public void load() {
			SharedPreferences sp = sp();
			quoteRight = getInt(sp, "quoteRight", quoteRight);
			startName = getString(sp, "startName", "默认");
			startOption = getInt(sp, "startOption", 0);
			startPage = getInt(sp, "startPage", 0);
			startType = getInt(sp, "startType", 0);
			fontSize = getInt(sp, "fontSize", 1);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "quoteRight", quoteRight).putString(prefix + "startName", startName)
						.putInt(prefix + "startOption", startOption).putInt(prefix + "startPage", startPage)
						.putInt(prefix + "startType", startType).putInt(prefix + "fontSize", fontSize).commit();
			}
		}
	}

	/** Data traffic counters (JQuoteGprs). Current session values plus the totals of earlier sessions. */
	public static class Traffic extends Record {
		public int sentBytes;
		public int sentBytesHistory;
		public int receivedBytes;
		public int receivedBytesHistory;
		public int sentPackets;
		public int sentPacketsHistory;
		public int receivedPackets;
		public int receivedPacketsHistory;
		public int dropCount;
		public int dropCountHistory;
		/** When the totals were last cleared. */
		public long historyStartTime;
		public long historyOnlineTime;
		public long sessionStartTime;
		private static final long SAVE_MS = 30000L;
		private long lastSave;

		Traffic(SessionState owner) {
			super(owner, QUOTE_PREFS, "traffic.");
		}

		/**
		 * Adds to the session counters; with save the counters are stored at once. The values of
		 * the previous run are added to the history totals when the record is loaded.
		 */
		public synchronized void update(int sentBytes, int receivedBytes, int sentPackets, int receivedPackets,
				int drops, boolean save) {
			this.sentBytes += sentBytes;
			this.receivedBytes += receivedBytes;
			this.sentPackets += sentPackets;
			this.receivedPackets += receivedPackets;
			this.dropCount += drops;
			long now = System.currentTimeMillis();
			if (sessionStartTime == 0) {
				sessionStartTime = now;
			}
			// Counted traffic is also stored every SAVE_MS, so a run that ends without a save loses little.
			if (save || now - lastSave >= SAVE_MS) {
				lastSave = now;
				save();
			}
		}

		public synchronized void load() {
			SharedPreferences sp = sp();
			// Counters saved by the last run become history of this one.
			sentBytesHistory = getInt(sp, "sentBytesHistory", 0) + getInt(sp, "sentBytes", 0);
			receivedBytesHistory = getInt(sp, "receivedBytesHistory", 0) + getInt(sp, "receivedBytes", 0);
			sentPacketsHistory = getInt(sp, "sentPacketsHistory", 0) + getInt(sp, "sentPackets", 0);
			receivedPacketsHistory = getInt(sp, "receivedPacketsHistory", 0) + getInt(sp, "receivedPackets", 0);
			dropCountHistory = getInt(sp, "dropCountHistory", 0) + getInt(sp, "dropCount", 0);
			historyStartTime = getLong(sp, "historyStartTime", 0L);
			historyOnlineTime = getLong(sp, "historyOnlineTime", 0L) + getLong(sp, "sessionOnlineTime", 0L);
			sentBytes = 0;
			receivedBytes = 0;
			sentPackets = 0;
			receivedPackets = 0;
			dropCount = 0;
			sessionStartTime = 0;
		}

		public synchronized void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "sentBytes", sentBytes).putInt(prefix + "sentBytesHistory", sentBytesHistory)
						.putInt(prefix + "receivedBytes", receivedBytes)
						.putInt(prefix + "receivedBytesHistory", receivedBytesHistory)
						.putInt(prefix + "sentPackets", sentPackets).putInt(prefix + "sentPacketsHistory", sentPacketsHistory)
						.putInt(prefix + "receivedPackets", receivedPackets)
						.putInt(prefix + "receivedPacketsHistory", receivedPacketsHistory)
						.putInt(prefix + "dropCount", dropCount).putInt(prefix + "dropCountHistory", dropCountHistory)
						.putLong(prefix + "historyStartTime", historyStartTime)
						.putLong(prefix + "historyOnlineTime", historyOnlineTime)
						.putLong(prefix + "sessionOnlineTime", sessionStartTime == 0 ? 0L
								: Math.max(0L, System.currentTimeMillis() - sessionStartTime)).commit();
			}
		}
	}

	// ------------------------------------------------------------------ trade login and orders

	/** The chosen trade server line, stored per broker key (setKey). */
	public static class SelectedServer extends Record {
		public String name = "";
		public String host = "";
		public String port = "";
		private String key = "";

		SelectedServer(SessionState owner) {
			super(owner, TRADE_PREFS, "server.");
		}

		/** Sets the context when the state was made without one. */
		public void init(Context context) {
			if (owner.context == null && context != null) {
				owner.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			}
		}

		/** Chooses the broker whose server choice load()/save() use. */
		public void setKey(String key) {
			this.key = key == null ? "" : key;
		}

		public void load() {
			SharedPreferences sp = sp();
			name = getString(sp, key + ".name", "");
			host = getString(sp, key + ".host", "");
			port = getString(sp, key + ".port", "");
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + key + ".name", name).putString(prefix + key + ".host", host)
						.putString(prefix + key + ".port", port).commit();
			}
		}

		/** Drops the values held in memory; load() reads the saved ones again. */
		public void clear() {
			name = "";
			host = "";
			port = "";
		}
	}

	/** Saved trade account, per broker key (setAccount). */
	public static class AccountStore extends Record {
		public String account = "";
		private String key = "";

		AccountStore(SessionState owner) {
			super(owner, TRADE_PREFS, "account.");
		}

		/** Chooses the broker key whose account load()/save() use. */
		public void setAccount(String key) {
			this.key = key == null ? "" : key;
		}

		public void load() {
			account = getString(sp(), key, "");
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + key, account).commit();
			}
		}

		/** Drops the value held in memory; load() reads the saved one again. */
		public void clear() {
			account = "";
		}
	}

	/** Key under which the trade login data of the current broker are stored. */
	public static class StoreKey extends Record {
		public String value = "default";

		StoreKey(SessionState owner) {
			super(owner, TRADE_PREFS, "");
		}

		public void load() {
			value = getString(sp(), "storeKey", "default");
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString("storeKey", value).commit();
			}
		}
	}

	/** Trade settings (JTradeLogin, JTradeSetUp, FastTrade, one-key order, condition orders). */
	public static class TradeSettings extends Record {
		/** 0: remember the trade account. */
		public int autoSaveFlag;
		/** Index of the chosen trade line. */
		public int index;
		/** 1: the price step is tickSize instead of the contract's own. */
		public int priceSwitch;
		/** 1: an ordered contract is added to the self-select list. */
		public int addToWatch;
		public int defaultHands = 1;
		/** Price step used when priceSwitch is 1. */
		public String tickSize = "1";
		/** 1: orders are confirmed before they are sent (one-key order off). */
		public int confirmMode = 1;
		/** 1: the trade panel is refreshed after an order. */
		public int refreshAfterOrder = 1;
		/** Condition orders also set a price warning. */
		public boolean conditionWarning;
		/** 1: the trade risk notice is not shown again ("不再提示"). */
		public int riskHint;

		TradeSettings(SessionState owner) {
			super(owner, TRADE_PREFS, "order.");
		}

		public void load() {
			SharedPreferences sp = sp();
			autoSaveFlag = getInt(sp, "autoSave", 0);
			index = getInt(sp, "index", 0);
			priceSwitch = getInt(sp, "priceSwitch", 0);
			addToWatch = getInt(sp, "addToWatch", 0);
			defaultHands = getInt(sp, "defaultHands", 1);
			tickSize = getString(sp, "tickSize", "1");
			confirmMode = getInt(sp, "confirmMode", 1);
			refreshAfterOrder = getInt(sp, "refreshAfterOrder", 1);
			conditionWarning = getBoolean(sp, "conditionWarning", false);
			riskHint = getInt(sp, "riskHint", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "autoSave", autoSaveFlag).putInt(prefix + "index", index)
						.putInt(prefix + "priceSwitch", priceSwitch).putInt(prefix + "addToWatch", addToWatch)
						.putInt(prefix + "defaultHands", defaultHands).putString(prefix + "tickSize", tickSize)
						.putInt(prefix + "confirmMode", confirmMode).putInt(prefix + "refreshAfterOrder", refreshAfterOrder)
						.putBoolean(prefix + "conditionWarning", conditionWarning).putInt(prefix + "riskHint", riskHint).commit();
			}
		}
	}

	/** Trade login options. */
	public static class Options extends Record {
		/** 1 sends the trade login in debug mode. */
		public int debug;

		Options(SessionState owner) {
			super(owner, TRADE_PREFS, "");
		}

		public void load() {
			debug = getInt(sp(), "debug", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt("debug", debug).commit();
			}
		}
	}

	/** Trade gateway: proxy "host:port" of the chosen trade line and the gateway id. */
	public static class ServerOptions extends Record {
		public String proxy = "";
		public String gatewayId = "";

		ServerOptions(SessionState owner) {
			super(owner, TRADE_PREFS, "gateway.");
		}

		public void load() {
			SharedPreferences sp = sp();
			proxy = getString(sp, "proxy", "");
			gatewayId = getString(sp, "id", "");
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + "proxy", proxy).putString(prefix + "id", gatewayId).commit();
			}
		}
	}

	/** One-shot signal a waiting thread blocks on (the settlement dialog's accept/reject). */
	public static class Signal {
		private boolean fired;

		public synchronized void fire() {
			fired = true;
			notifyAll();
		}

		public synchronized void reset() {
			fired = false;
		}

		public synchronized boolean isFired() {
			return fired;
		}

		/** Waits until fire() or the timeout; returns whether it fired. */
		public synchronized boolean await(long timeoutMs) throws InterruptedException {
			long end = System.currentTimeMillis() + timeoutMs;
			while (!fired) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				wait(left);
			}
			return fired;
		}
	}

	// ------------------------------------------------------------------ charts

	/** Moving averages of the K-line: shown (1) or not, period and shift of each of the five. */
	public static class AverageConfig extends Record {
		public int enabled1 = 1, enabled2 = 1, enabled3 = 1, enabled4, enabled5;
		public int period1 = 5, period2 = 10, period3 = 20, period4 = 30, period5 = 60;
		public int shift1, shift2, shift3, shift4, shift5;

		AverageConfig(SessionState owner) {
			super(owner, QUOTE_PREFS, "ma.");
		}

		public void load() {
			SharedPreferences sp = sp();
			enabled1 = getInt(sp, "e1", 1);
			enabled2 = getInt(sp, "e2", 1);
			enabled3 = getInt(sp, "e3", 1);
			enabled4 = getInt(sp, "e4", 0);
			enabled5 = getInt(sp, "e5", 0);
			period1 = getInt(sp, "p1", 5);
			period2 = getInt(sp, "p2", 10);
			period3 = getInt(sp, "p3", 20);
			period4 = getInt(sp, "p4", 30);
			period5 = getInt(sp, "p5", 60);
			shift1 = getInt(sp, "s1", 0);
			shift2 = getInt(sp, "s2", 0);
			shift3 = getInt(sp, "s3", 0);
			shift4 = getInt(sp, "s4", 0);
			shift5 = getInt(sp, "s5", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "e1", enabled1).putInt(prefix + "e2", enabled2).putInt(prefix + "e3", enabled3)
						.putInt(prefix + "e4", enabled4).putInt(prefix + "e5", enabled5).putInt(prefix + "p1", period1)
						.putInt(prefix + "p2", period2).putInt(prefix + "p3", period3).putInt(prefix + "p4", period4)
						.putInt(prefix + "p5", period5).putInt(prefix + "s1", shift1).putInt(prefix + "s2", shift2)
						.putInt(prefix + "s3", shift3).putInt(prefix + "s4", shift4).putInt(prefix + "s5", shift5).commit();
			}
		}
	}

	/** Indicator choice: all indicator ids and names, and the ids and names of the shown ones. */
	public static class NormSettings extends Record {
		public int[] allIds;
		public String[] names;
		public int[] selectedIds;
		public String[] shortNames;
		public int selectedCount;
		/** Non-zero once a choice has been saved. */
		public int saved;

		NormSettings(SessionState owner) {
			super(owner, QUOTE_PREFS, "norm.");
		}

		public void load() {
			SharedPreferences sp = sp();
			allIds = getInts(sp, "allIds", allIds);
			names = getStrings(sp, "names", names);
			selectedIds = getInts(sp, "selectedIds", selectedIds);
			shortNames = getStrings(sp, "shortNames", shortNames);
			selectedCount = getInt(sp, "selectedCount", selectedIds == null ? 0 : selectedIds.length);
			saved = getInt(sp, "saved", 0);
		}

		public void save() {
			saved = 1;
			if (selectedIds != null && selectedCount == 0) {
				selectedCount = selectedIds.length;
			}
			SharedPreferences.Editor e = editor();
			if (e != null) {
				putInts(e, "allIds", allIds);
				putStrings(e, "names", names);
				putInts(e, "selectedIds", selectedIds);
				putStrings(e, "shortNames", shortNames);
				e.putInt(prefix + "selectedCount", selectedCount).putInt(prefix + "saved", saved).commit();
			}
		}
	}

	/** Custom K-line period: type (9 multi-minute, 12 multi-day) and its count. */
	public static class PageSetting extends Record {
		public int type;
		public int setting;

		PageSetting(SessionState owner) {
			super(owner, QUOTE_PREFS, "period.");
		}

		public void load() {
			SharedPreferences sp = sp();
			type = getInt(sp, "type", 0);
			setting = getInt(sp, "count", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "type", type).putInt(prefix + "count", setting).commit();
			}
		}
	}

	// ------------------------------------------------------------------ messages

	/** New-message marks: infoFlag new information, warnFlag triggered warnings, count unread messages. */
	public static class NotifyState extends Record {
		public int infoFlag;
		public int warnFlag;
		public int count;

		NotifyState(SessionState owner) {
			super(owner, QUOTE_PREFS, "notify.");
		}

		public void load() {
			SharedPreferences sp = sp();
			infoFlag = getInt(sp, "info", 0);
			warnFlag = getInt(sp, "warn", 0);
			count = getInt(sp, "count", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "info", infoFlag).putInt(prefix + "warn", warnFlag).putInt(prefix + "count", count).commit();
			}
		}
	}

	/** Removes the app's message notifications from the status bar (the message centre is open). */
	public static class MessageNotifier {
		private final SessionState owner;

		MessageNotifier(SessionState owner) {
			this.owner = owner;
		}

		public void reset() {
			Context c = owner.context;
			if (c == null) {
				return;
			}
			NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				nm.cancelAll();
			}
		}
	}

	/** Ids of the messages already read. */
	public static class ReadIds extends Record {
		public int[] ids;

		ReadIds(SessionState owner) {
			super(owner, QUOTE_PREFS, "read.");
		}

		public void load() {
			ids = getInts(sp(), "ids", null);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				putInts(e, "ids", ids);
				e.commit();
			}
		}
	}

	// ------------------------------------------------------------------ quote lists

	/** Order of the market blocks on the main page. */
	public static class BlockOrder extends Record {
		public int[] columns;
		public int count;
		public int[] indexes;
		public String[] names;
		public String[] sortedNames;
		public int saved;
		public int versionCode;

		BlockOrder(SessionState owner) {
			super(owner, QUOTE_PREFS, "blocks.");
		}

		public void load() {
			SharedPreferences sp = sp();
			columns = getInts(sp, "columns", null);
			count = getInt(sp, "count", 0);
			indexes = getInts(sp, "indexes", null);
			names = getStrings(sp, "names", null);
			sortedNames = getStrings(sp, "sortedNames", null);
			saved = getInt(sp, "saved", 0);
			versionCode = getInt(sp, "versionCode", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				putInts(e, "columns", columns);
				putInts(e, "indexes", indexes);
				putStrings(e, "names", names);
				putStrings(e, "sortedNames", sortedNames);
				e.putInt(prefix + "count", count).putInt(prefix + "saved", saved).putInt(prefix + "versionCode", versionCode)
						.commit();
			}
		}
	}

	/** Option quotes: mode 1 opens the option page of the selected underlying. */
	public static class OptionSettings extends Record {
		public int mode;

		OptionSettings(SessionState owner) {
			super(owner, QUOTE_PREFS, "option.");
		}

		public void load() {
			mode = getInt(sp(), "mode", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "mode", mode).commit();
			}
		}
	}

	/** Trade token registered on this phone and the order mode that goes with it. */
	public static class TokenSettings extends Record {
		public String token = "";
		public int orderMode;

		TokenSettings(SessionState owner) {
			super(owner, TRADE_PREFS, "token.");
		}

		public void load() {
			SharedPreferences sp = sp();
			token = getString(sp, "value", "");
			orderMode = getInt(sp, "orderMode", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + "value", token == null ? "" : token).putInt(prefix + "orderMode", orderMode).commit();
			}
		}
	}

	// ------------------------------------------------------------------ quote session (TradeSession)

	/** Quote login switches from the auth reply. */
	public static class QuoteConfig extends Record {
		public int flagValue;
		/** 1: the self-select list is kept on the phone (msgStore) instead of the server. */
		public int localMode;
		public int notifyFlag;
		/** 1: the quote server could not be reached at the last login. */
		public int offline;

		QuoteConfig(SessionState owner) {
			super(owner, QUOTE_PREFS, "quote.");
		}

		public void load() {
			SharedPreferences sp = sp();
			flagValue = getInt(sp, "flag", 0);
			localMode = getInt(sp, "localMode", 0);
			notifyFlag = getInt(sp, "notify", 0);
			offline = getInt(sp, "offline", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "flag", flagValue).putInt(prefix + "localMode", localMode).putInt(prefix + "notify", notifyFlag)
						.putInt(prefix + "offline", offline).commit();
			}
		}
	}

	/**
	 * The quote-server reply of the last login (QuoteResponse), reused when a login has to go on
	 * without a fresh one. Stored when the reply object is Serializable, else kept for this run.
	 */
	public static class MarketStore extends Record {
		public QuoteResponse config;

		MarketStore(SessionState owner) {
			super(owner, QUOTE_PREFS, "market.");
		}

		public void load() {
			String s = getString(sp(), "config", "");
			if (s == null || s.length() == 0) {
				return;
			}
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
				Object o = in.readObject();
				in.close();
				if (o instanceof QuoteResponse) {
					config = (QuoteResponse) o;
				}
			} catch (Exception e) {
				// unreadable (older format): keep what is in memory
			}
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e == null) {
				return;
			}
			Object o = config;
			if (o == null) {
				e.remove(prefix + "config").commit();
			} else if (o instanceof Serializable) {
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bytes);
					out.writeObject(o);
					out.close();
					e.putString(prefix + "config", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
				} catch (Exception ex) {
					// not serializable after all: kept in memory only
				}
			}
		}
	}

	/** The self-select list kept on the phone in local mode (JSON text and its item count). */
	public static class MessageStore extends Record {
		private String json = "";
		public int count;

		MessageStore(SessionState owner) {
			super(owner, QUOTE_PREFS, "local.");
		}

		public void store(String json, int count) {
			this.json = json == null ? "" : json;
			this.count = count;
			save();
		}

		/** The stored list as UTF-8 bytes, null when nothing is stored. */
		public byte[] getData() {
			load();
			if (json.length() == 0) {
				return null;
			}
			try {
				return json.getBytes("UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				return json.getBytes();
			}
		}

		public void load() {
			SharedPreferences sp = sp();
			json = getString(sp, "json", json);
			count = getInt(sp, "count", count);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putString(prefix + "json", json).putInt(prefix + "count", count).commit();
			}
		}
	}

	/** Set after a password change on the auth server, so the next login sends the new password. */
	public static class PendingRequests extends Record {
		public boolean changed;

		PendingRequests(SessionState owner) {
			super(owner, QUOTE_PREFS, "pending.");
		}

		public void load() {
			changed = getBoolean(sp(), "changed", false);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putBoolean(prefix + "changed", changed).commit();
			}
		}
	}

	/** Quote connection switches: protocol version of the server and which pushes it sends. */
	public static class ConnectionConfig extends Record {
		public int protocolVersion;
		public int pushMode;
		public int tradeMode;

		ConnectionConfig(SessionState owner) {
			super(owner, QUOTE_PREFS, "conn.");
		}

		public void load() {
			SharedPreferences sp = sp();
			protocolVersion = getInt(sp, "version", 0);
			pushMode = getInt(sp, "pushMode", 0);
			tradeMode = getInt(sp, "tradeMode", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "version", protocolVersion).putInt(prefix + "pushMode", pushMode)
						.putInt(prefix + "tradeMode", tradeMode).commit();
			}
		}

		/** Saves the values. */
		public void apply() {
			save();
		}
	}

	/** Push subscriptions made in this session: main quotes and sub-list quotes. */
	public static class PushState extends Record {
		public int mainPush;
		public int subPush;

		PushState(SessionState owner) {
			super(owner, QUOTE_PREFS, "push.");
		}

		public void load() {
			mainPush = 0;
			subPush = 0;
		}

		public void save() {
		}
	}

	/** Quote server kind of the current line and the deal-detail row count. */
	public static class ServerSettings extends Record {
		public int serverType;
		public int dealCount;

		ServerSettings(SessionState owner) {
			super(owner, QUOTE_PREFS, "srv.");
		}

		public void load() {
			SharedPreferences sp = sp();
			serverType = getInt(sp, "type", 0);
			dealCount = getInt(sp, "dealCount", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "type", serverType).putInt(prefix + "dealCount", dealCount).commit();
			}
		}
	}

	/** Names of the markets offered on the main page. */
	public static class MarketInfo extends Record {
		public String[] names = new String[0];

		MarketInfo(SessionState owner) {
			super(owner, QUOTE_PREFS, "markets.");
		}

		public void load() {
			names = getStrings(sp(), "names", names);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				putStrings(e, "names", names);
				e.commit();
			}
		}
	}

	/** Option quote page switch, read again when the server enables options. */
	public static class OptionStore extends Record {
		public int enabled;

		OptionStore(SessionState owner) {
			super(owner, QUOTE_PREFS, "options.");
		}

		public void reload() {
			load();
		}

		public void load() {
			enabled = getInt(sp(), "enabled", 0);
		}

		public void save() {
			SharedPreferences.Editor e = editor();
			if (e != null) {
				e.putInt(prefix + "enabled", enabled).commit();
			}
		}
	}
}
