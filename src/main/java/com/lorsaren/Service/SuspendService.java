/*
 * Keeps a push connection and a WorkerThread alive in the background, turns push messages into one
 * ongoing notification and relaunches itself through a repeating alarm. onCreate looks up the
 * foreground API by reflection, fills in TradeConfig's push host, port and device id, starts the
 * worker, registers InComingReceiver and posts the first notice. From then on the receiver's
 * broadcasts drive showNotification, the unread counter, the screen and background flags and a
 * delayed ShowPushTask. Every notice uses the id R.string.local_service_started, so each new one
 * replaces the last and one cancel removes it. The static instance and notificationManager stay
 * null until onStart and onCreate have run.
 */
package com.lorsaren.Service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.app.data.InfoDatabase;
import com.app.quote.PushClient;
import com.app.quote.TradeSession;
import com.app.quote.protocol.InfoItem;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ViewGroupTestActivity;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JQuoteToMC;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;

public class SuspendService extends Service {
	
	public PushClient pushClient = null;
	/**
	 * Counts messages shown since the last reset. Both notification paths increment it before
	 * drawing, and CLEAR_COUNT, DELETENUMBER and the reboot branch of showNotification set it back
	 * to zero. Only values above 1 produce the count line.
	 */
	public int unreadCount = 0;
	
	CharSequence tickerText;
	/**
	 * Shared by all builders: buildBaseNotification, checkAndNotify and showPushNotification each
	 * replace it, and showNotification decorates the one that buildBaseNotification has just made.
	 */
	private static Notification notification;
	private RemoteViews remoteViews;
	/**
	 * Message fields copied from a NEWMESSAGE broadcast; showNotification's type-424 branch puts
	 * them into the extras of the notice that gets tapped.
	 */
	String infoType = "";		
	String createTime;
	String infoId;
	String infoTitle;
	/**
	 * InComingReceiver keeps these flags current; inBackground decides whether RESUNE_FRONT
	 * resumes the trade connection.
	 */
	public boolean screenOn = true;
	public boolean inBackground = false;	
	boolean networkConnected = true;
	boolean running = true;
	boolean newMessageFlag = false;
	private ActivityManager activityManager;	
	String  packageName;	
	private Thread workerThread;
	/**
	 * Held so that onDestroy can cancel exactly the alarm that scheduleRepeat set last.
	 */
	private PendingIntent repeatIntent = null;
	/**
	 * Filled from a PUSHMESSAGE.SHOW broadcast just before pendingTask is scheduled on timer 500
	 * ms later. A PUSHMESSAGE.SHOWSECOND arriving inside that window cancels the timer and drops
	 * the task. Each SHOW cancels the previous timer first, so at most one timer is pending.
	 */
	String pendingContent = null;
	String pendingInfoType = null;
	String pendingCreateTime = null;
	String pendingInfoId = null;
	String  pendingTitle = null;
	ShowPushTask pendingTask = null;
	Timer timer = null;

	
	private InComingReceiver inComingReceiver = new InComingReceiver(this);

	private final IBinder binder = new LocalBinder(this);
	
	/**
	 * Parameter types used in onCreate to look up startForeground(int, Notification),
	 * stopForeground(boolean) and setForeground(boolean) by reflection; a failed lookup leaves its
	 * Method null.
	 */
	private static final Class[] setForegroundSignature = new Class[] {
	    boolean.class};
	private static final Class[] startForegroundSignature = new Class[] {
	    int.class, Notification.class};
	private static final Class[] stopForegroundSignature = new Class[] {
	    boolean.class};
	
	private Method startForegroundMethod;
	private Method setForegroundMethod;
	private Method stopForegroundMethod;
	
	public static NotificationManager notificationManager;
	public static SuspendService instance;
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	/**
	 * When startForeground was found, it is called with the fixed id. Otherwise
	 * setForeground(true) is tried if present and the notice is posted directly, which needs
	 * notificationManager; onCreate assigns that before its first call here. Either way the id is
	 * R.string.local_service_started, which CANCEL_NOTICE and onDestroy cancel.
	 */
	private void startForegroundCompat(Notification notification2) {
		System.out.println("startForegroundCompat()");
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(R.string.local_service_started);
	        startForegroundArgs[1] = notification2;
	        invokeSafely(startForegroundMethod, startForegroundArgs);
		} else {
	        setForegroundArgs[0] = Boolean.TRUE;
	        if (setForegroundMethod != null) {
	        	this.invokeSafely(setForegroundMethod, setForegroundArgs);
	        }
	        notificationManager.notify(R.string.local_service_started, notification2);			
		}		        	
	}
	
	/**
	 * Reflection failures are logged and swallowed, so the caller carries on even when the notice
	 * was not posted.
	 */
	private void invokeSafely(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}
	

	/**
	 * Chooses one of three outcomes. With push switched off, it closes the connection and stops
	 * the service. With unread items and deviceReboot set, it replays the newest stored item;
	 * unreadCount is set one below the unread total because showPushNotification adds one back, so
	 * 3 unread items end as 3. Passing flag true keeps that item from being saved twice. Otherwise
	 * it posts the plain service-started notice, but only when the loaded prefs have initState 0.
	 */
	private void checkAndNotify(boolean deviceReboot) {
				
		if(!isPushEnabled()){
			disposeClient();
			this.stopSelf();		
		}else{
			List<InfoItem> infos=InfoDatabase.getInstance(this).getUnreadList();
			if(infos.size() > 0 && deviceReboot ){
				// Element 0 of getLatestList is taken as the item to show, so this branch relies
				// on that list being non-empty whenever the unread list is.
				InfoItem item = InfoDatabase.getInstance(this).getLatestList().get(0);															
				unreadCount = infos.size() - 1;
				showPushNotification(item.content, item.id+"", item.infoType, item.createTime, item.title, deviceReboot );
				System.out.println("从数据库中获取数据:\r\n" +item.toString());
			}else{
				TradeConfig.setContext(this);
				TradeConfig.getSessionState().prefs.load();
				boolean shouldInit = TradeConfig.getSessionState().prefs.initState == 0;
				if (shouldInit) {
							long when = System.currentTimeMillis();		
							notification = new Notification(R.drawable.ic_072,
							getText(R.string.local_service_started), when);
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setClass(this , ViewGroupTestActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|   
							        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
							notification.flags = Notification.FLAG_ONGOING_EVENT;
							remoteViews = new RemoteViews(this.getPackageName(),R.layout.layout_pm_notification);			
							remoteViews.setTextViewText(R.id.noticetext, getText(R.string.local_service_started));
							remoteViews.setFloat(R.id.noticetext, "setTextSize",18);
							remoteViews.setViewVisibility(R.id.noticetext2, View.GONE);
							remoteViews.setViewVisibility(R.id.noticenum, View.GONE);
							notification.contentView = remoteViews;
							notification.contentIntent = contentIntent;
							notification.tickerText = "";
							startForegroundCompat(notification);
				}
			}
		}
		
	}
	
	/**
	 * A missing key counts as enabled, so push stays on until the setting is explicitly written as
	 * false.
	 */
	private boolean isPushEnabled(){
		SharedPreferences settings = this.getSharedPreferences("sharepreference", 0);
		return settings.getBoolean("pushSwitchOn",true);	
	}
	
	/**
	 * The first start comes 5 s from now, then one every 30 s. Each alarm delivers a service
	 * start, which lands in onStart and revives a dead worker. FLAG_CANCEL_CURRENT replaces any
	 * earlier PendingIntent for this service, and the new one is kept in repeatIntent for
	 * onDestroy.
	 */
	private void scheduleRepeat(){		
		System.out.println("SuspendService.repeatStartingService()");
		Intent i = new Intent(getApplicationContext(),SuspendService.class);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		repeatIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + 5 * 1000,
				30 * 1000,
				repeatIntent);
	}
	
	final void ensurePushClient() {
		if (pushClient == null) {
			pushClient = new PushClient(this);
		}
	}
	/**
	 * Requires pushClient to exist, which onCreate ensures beforehand; it does nothing while the
	 * client is suspended or has no connection.
	 */
	final void connectClient(){
		if(!pushClient.suspended && pushClient.connection != null){
			pushClient.connection.start();
		}
	}
	/**
	 * Nulling the connection after close and release keeps connectClient and later disposeClient
	 * calls from touching it again.
	 */
	private void disposeClient() {
		if (pushClient != null && pushClient.connection != null) {
			pushClient.connection.close();
			pushClient.connection.release();
			pushClient.connection = null;
		}
	}
	
	/**
	 * Starts a fresh ongoing notice with a green light blinking 300 ms on and 1000 ms off, plus a
	 * new RemoteViews from the notification layout. Nothing is posted here; callers fill in the
	 * views and post it.
	 */
	private void buildBaseNotification(){
		tickerText = getText(R.string.local_service_started);		
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.ic_notification, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300; 
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		remoteViews = new RemoteViews(this.getPackageName(),R.layout.layout_pm_notification);		
		notification.contentView = remoteViews;
		
	}
	
	/**
	 * Wakes the screen for 5 s, vibrates for 500 ms and plays the default notification sound. If
	 * setDataSource fails it is only logged; prepare then fails too, so prepared stays false and
	 * the player is released at once. Once started, the player releases itself when playback
	 * completes.
	 */
	private void playAlert() {
		WakeLock wl = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
		wl.acquire(5000);
		Vibrator vibrator= (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500); 
		MediaPlayer mp = new MediaPlayer(); 
		mp.reset(); 
		boolean prepared = false;
		try
		{
			mp.setDataSource(getApplicationContext() , RingtoneManager.getDefaultUri (RingtoneManager.TYPE_NOTIFICATION));
		}
		catch (IllegalArgumentException e)
		{ 
			e.printStackTrace();
		}
		catch (SecurityException e)
		{ 
			e.printStackTrace();
		} 
		catch (IllegalStateException e)
		{ 
			e.printStackTrace();
		}
		catch (IOException e)
		{ 
			e.printStackTrace();
		} 

		try
		{
			mp.prepare();
			prepared = true;
		}
		catch (IllegalStateException e)
		{ 
			e.printStackTrace();
		}
		catch (IOException e)
		{ 
			e.printStackTrace();
		} 
		if (!prepared) {
			mp.release();
			return;
		}
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}
	
	/**
	 * Reposts the plain notice through checkAndNotify with deviceReboot false, so no stored item
	 * is replayed; with push switched off it stops the service instead.
	 */
	public final void refresh(){
		checkAndNotify(false);
	}
		

	/**
	 * Type 0 only plays the alert and rebuilds the base notice without posting it. For other
	 * types, deviceReboot false opens JQuoteToMC on tap and true opens the launcher activity as a
	 * new task. Type 424 carries the message fields that InComingReceiver copied into this
	 * service. Any other type carries only iType, plus infoType under the key title, and clears
	 * the task above the target.
	 */
	public final void showNotification(int type,String title,String content,boolean deviceReboot){
		System.out.println("showNotification(" + type + "," + title + "," + content + "," + deviceReboot + ")");
		playAlert();
		buildBaseNotification();
		if (type != 0) {
			Intent newIntent = null;
			if(!deviceReboot){
				newIntent = new Intent(this, JQuoteToMC.class);
			}else{	
			    newIntent = new Intent(Intent.ACTION_MAIN);
			    newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			    newIntent.setClass(this , ViewGroupTestActivity.class);
			    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|   
			    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}

			// Counted before drawing: a second unread message makes this 2, which shows the line
			// 您有2条未读信息, while a first one keeps the count line hidden.
			unreadCount++;		
			if(type == 424){
			        Bundle mBundle = new Bundle();
					mBundle.putInt("iType", 1);
					mBundle.putString("start_flag", "service");
					mBundle.putString("info_id", infoId);
					mBundle.putString("info_type", infoType);
					mBundle.putString("create_time", createTime);
					mBundle.putString("titles", infoTitle);
					mBundle.putString("content", content);			
					newIntent.putExtras(mBundle);
			}else{
				Bundle mBundle = new Bundle();
				mBundle.putInt("iType", type);
				mBundle.putString("title", infoType);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.putExtras(mBundle);
			}			
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.icon = R.drawable.ic_072;
			notification.when = System.currentTimeMillis();
			if (!deviceReboot) {
				remoteViews.setTextViewText(R.id.noticetext, title);
				remoteViews.setTextViewText(R.id.noticetext2, content);
				remoteViews.setViewVisibility(R.id.noticetext2, View.VISIBLE);
					String num = "";
					if (unreadCount > 1) {
						num = "您有" + unreadCount + "条未读信息";
						remoteViews.setViewVisibility(R.id.noticenum,View.VISIBLE);
					} else {
						remoteViews.setViewVisibility(R.id.noticenum, View.GONE);
					}
				remoteViews.setTextViewText(R.id.noticenum, num);
			} else {
					// The reboot branch shows only the service-started text at size 18 and resets
					// the counter, so notification.number below becomes 0.
					remoteViews.setTextViewText(R.id.noticetext,
							getText(R.string.local_service_started));
					remoteViews.setFloat(R.id.noticetext, "setTextSize", 18);
					remoteViews.setViewVisibility(R.id.noticetext2, View.GONE);
					remoteViews.setViewVisibility(R.id.noticenum, View.GONE);
					unreadCount = 0;
			}	
			     notification.tickerText = title +":"+content;
				notification.number = unreadCount;				
				// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent
				// and replaces its extras, so the notice always opens with the latest message's
				// fields.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentView = remoteViews;
				notification.contentIntent = contentIntent;
				startForegroundCompat(notification);
		}

	}

	/**
	 * Builds a new notice with its own RemoteViews, leaving the shared remoteViews field
	 * untouched, and posts it. Unless flag is true, it then stores the message in InfoDatabase;
	 * checkAndNotify passes true when it replays an item already stored. iInfoPushID must be
	 * numeric, because parseInt throws after the notice is posted and nothing is saved.
	 */
	public final void showPushNotification(String content, String iInfoPushID,String mInfoType, String mInfoTime,String titles, boolean flag)
	{
	
		System.out.println("showNotification(String, String, String, String, String, boolean)");
		
		unreadCount++;
		playAlert();
		long when = System.currentTimeMillis();		
		notification = new Notification(R.drawable.ic_072, content, when);
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300; 
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;		
		Intent newIntent = new Intent(getApplicationContext(),JQuoteToMC.class);	
		
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();	
		// mInfoType "1" maps to iType 2 here but to a first InfoItem argument of 1 below; any
		// other value gives iType 1 and argument 2.
		int type = mInfoType.equals("1")?2:1;
		mBundle.putInt("iType",type);
		mBundle.putString("start_flag", "service");
		mBundle.putString("info_id", iInfoPushID);
		mBundle.putString("info_type", mInfoType);
		mBundle.putString("create_time", mInfoTime);
		mBundle.putString("titles", titles);
		mBundle.putString("content", content);		
		newIntent.putExtras(mBundle);	
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews remoteV = new RemoteViews(this.getPackageName(),R.layout.layout_pm_notification);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;	
		notification.contentView = remoteV;
		notification.contentIntent = contentIntent;
		notification.tickerText =  titles +":"+content;
		remoteV.setTextViewText(R.id.noticetext, titles);
		remoteV.setTextViewText(R.id.noticetext2, content);
		remoteV.setViewVisibility(R.id.noticetext2, View.VISIBLE);
		String status = "";
		if (unreadCount > 1) {
			status = "您有" +unreadCount+"条未读信息";
			remoteV.setViewVisibility(R.id.noticenum, View.VISIBLE);
			System.out.println(status);
		}else{
			remoteV.setViewVisibility(R.id.noticenum, View.GONE);
		}
		remoteV.setTextViewText(R.id.noticenum, status);
		
		startForegroundCompat(notification);
		InfoItem info = null;
		if(mInfoType.equals("1")){
			info = new InfoItem(1,Integer.parseInt(iInfoPushID),titles,content,mInfoTime,mInfoType);
		}else{
			info = new InfoItem(2,Integer.parseInt(iInfoPushID),titles,content,mInfoTime,mInfoType);
		}
		if(!flag){
			InfoDatabase.getInstance(this).save(info);
		}
	}
	
	/**
	 * Returns true only when a process named packageName plus :zscf has foreground importance; a
	 * null process list counts as not running.
	 */
	public final boolean isAppRunning(){
		boolean isRunning = false;
		List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (procList == null){
			return false;
		}
		for (RunningAppProcessInfo procInfo : procList) {
			procInfo.processName.equals(packageName);
			if (procInfo.processName.equals(packageName+":zscf")) {
				if (procInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isRunning = true;
					break;
				}
			}				
		}
		return isRunning;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Order matters here. Reflection lookups run first, then the TradeConfig defaults, then the
	 * client and worker. notificationManager is assigned next, because startForegroundCompat needs
	 * it once checkAndNotify runs. The receiver is registered last.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("SuspendService.onCreate()");													
		try {
			// startForeground and stopForeground are looked up together; if either is missing,
			// both are nulled so that startForegroundCompat falls back to setForeground.
			startForegroundMethod = getClass().getMethod("startForeground",
					startForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = null;
			stopForegroundMethod = null;
		}
		try {
			setForegroundMethod = getClass().getMethod("setForeground",
					setForegroundSignature);
		} catch (NoSuchMethodException e) {
			// newer systems have startForeground only
			setForegroundMethod = null;
		}
				
		activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		packageName = this.getPackageName();
	
		if (TradeConfig.pushHost.equals("")) {
			TradeConfig.pushHost = this.getString(R.string.pushServiceIP);
		}
		if (TradeConfig.pushPort.equals("")) {
			TradeConfig.pushPort = this.getString(R.string.pushServicePort);
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The id is filled only when empty, so later creations keep the first one. A null
		// telephony id takes the same Wi-Fi path as a refused one.
		if (TradeConfig.deviceId.equals("")) {
			String deviceId = null;
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				// no access to the device id: the Wi-Fi MAC stands in
			}
			if (deviceId != null) {
				TradeConfig.deviceId = deviceId;
			} else {
				WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				TradeConfig.deviceId = wifiInfo.getMacAddress();
			}
		}
		
		ensurePushClient();
		if (workerThread == null) {
			running = true;
			workerThread = new WorkerThread(this);			
			workerThread.start();
		}	
		notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		buildBaseNotification();	
		IntentFilter inComingfilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		inComingfilter.addAction(packageName + ".action.STARTPUSHMESSAGE");
		inComingfilter.addAction(packageName + ".action.STARANANOTHERTPUSHMESSAGE");
		inComingfilter.addAction(packageName + ".action.DELETENUMBER");
		inComingfilter.addAction(packageName + ".action.PUSHMESSAGE.SHOW");
		inComingfilter.addAction(packageName + ".action.PUSHMESSAGE.SHOWSECOND");
		inComingfilter.addAction(Intent.ACTION_SCREEN_OFF);
		inComingfilter.addAction(Intent.ACTION_SCREEN_ON);
		inComingfilter.addAction(packageName + ".action.CLEAR_COUNT");
		inComingfilter.addAction(packageName + ".action.CANCEL_NOTICE");
		inComingfilter.addAction(packageName + ".action.NEWMESSAGE");
		inComingfilter.addAction(packageName + ".action.RESUNE_FRONT");
		inComingfilter.addAction(packageName + ".action.INTO_BACK");
		inComingfilter.addAction(packageName + ".action.APP_RESTART");
		inComingfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(inComingReceiver,inComingfilter);
		

		
		// DeviceReboot is read for checkAndNotify and cleared at once, so a later onCreate without
		// a new reboot mark does not replay a stored item.
		SharedPreferences settings = this.getSharedPreferences("sharepreference", 0);
		boolean deviceReboot = settings.getBoolean("DeviceReboot", false);
		checkAndNotify(deviceReboot);		
		Editor editor = this.getSharedPreferences("sharepreference", 0).edit();
		editor.putBoolean("DeviceReboot", false);
		editor.commit();
		scheduleRepeat();
		connectClient(); // last: a message pushed at once must not be covered by the notice above
	}

	/**
	 * Marks the connection stopRequested before closing it, then drops the worker reference and
	 * unregisters the receiver. The finally block removes the notice and the alarm even if
	 * unregistering throws. It re-arms the alarm while push is still enabled, so the service
	 * returns about 5 s later.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("SuspendService.onDestory()");
		running = false;
		
		if(pushClient != null && pushClient.connection != null){
			pushClient.connection.stopRequested  = true;
		}
		disposeClient();
		
		if(workerThread != null){
			workerThread = null;
		}
		try {
		unregisterReceiver(inComingReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally{							
			notificationManager.cancel(R.string.local_service_started);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(repeatIntent);			
			if(isPushEnabled()){
				scheduleRepeat();
			} 
		}

	}
	
	/**
	 * Each alarm tick lands here: it publishes instance, sets running and starts a new
	 * WorkerThread if the previous one has finished. It relies on onCreate having created
	 * workerThread.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SuspendService.instance = this;
		running = true;
		if (!workerThread.isAlive()) {
			workerThread = new WorkerThread(this);			
			workerThread.start();
		}
	}

	/** Receives the push, screen, network and app-state broadcasts for the service. */
	static class InComingReceiver extends BroadcastReceiver {
	
		private SuspendService service;

		public InComingReceiver(SuspendService service_) {
			service = service_;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// NEWMESSAGE copies the broadcast's extras into the service fields that
			// showNotification's type-424 branch reads, then shows the notice; the extra
			// showAppName is passed as deviceReboot.
			if (action.equals(service.packageName + ".action.NEWMESSAGE")) {
				int type = intent.getIntExtra("iType", 0);
				service.tickerText = intent.getStringExtra("content");
				service.infoType = intent.getStringExtra("infoType");
				service.createTime =  intent.getStringExtra("mInfoTime");	
				service.infoId =  intent.getStringExtra("iInfoPushID");
				service.infoTitle =  intent.getStringExtra("mInfoTitle");
				boolean deviceReboot =  intent.getBooleanExtra("showAppName",false);				
				service.showNotification(type,service.infoTitle,service.tickerText+"",deviceReboot);
				service.newMessageFlag = true;
			} else if (action.equals(service.packageName+".action.CANCEL_NOTICE")) {
				try {
					SuspendService.notificationManager.cancel(R.string.local_service_started);
				} catch (Exception ex) {

				}
			} else if (action.equals(service.packageName + ".action.CLEAR_COUNT")) {
				// CLEAR_COUNT refreshes the plain notice only when there is a count to clear, then
				// zeroes the count whatever iType says.
				if (service.unreadCount != 0)
					service.refresh();
				int type = intent.getIntExtra("iType", 0);
				if (type == 424 ) {
					service.unreadCount = 0;
				} else
					service.unreadCount = 0;
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {	
				service.screenOn = true;
			
			
				// SCREEN_ON resumes the trade connection only if a session exists and the :zscf
				// process is in the foreground.
				if (service.isAppRunning() && TradeSession.instance != null){
					TradeSession.instance.connectionManager.resume();
				}
			
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				service.screenOn = false;
			} else if (action.equals(service.packageName + ".action.RESUNE_FRONT")) {
				// RESUNE_FRONT resumes the trade connection only when returning from the
				// background, then clears the flag.
				if (TradeSession.instance != null && service.inBackground) {
					TradeSession.instance.connectionManager.resume();
				}
				service.inBackground = false;
			} else if (action.equals(service.packageName + ".action.INTO_BACK")) {		
			// INTO_BACK counts as background only when the :zscf process is not in the foreground.
			service.inBackground = !service.isAppRunning();

			} else if (action.equals(service.packageName + ".action.APP_RESTART")) {
			
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			
				ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);  
		        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		        // The network counts as connected when either Wi-Fi or mobile data is connected;
		        // either lookup may return null.
		        if((wifiInfo != null && wifiInfo.isConnected()) || (netInfo != null && netInfo.isConnected())){  
		        	service.networkConnected  = true;
		        }else{
		        	service.networkConnected  = false;
		        }
			
			
			}else if (action.equals(service.packageName + ".action.CANCEL_NOTICE")) {
				if(!(SuspendService.notificationManager == null)){
					SuspendService.notificationManager.cancel(R.string.local_service_started);
				}
			}
			// These checks sit outside the if-else chain, so they run for every action;
			// DELETENUMBER zeroes the count and then reposts the plain notice.
			if (action.equals(service.packageName + ".action.DELETENUMBER")) {
				service.unreadCount = 0;
				service.refresh();
			}
			if (action.equals(service.packageName + ".action.PUSHMESSAGE.SHOW")) {
				// PUSHMESSAGE.SHOW stores the message fields, cancels any earlier timer and
				// schedules a ShowPushTask 500 ms later, so when several SHOW broadcasts arrive in
				// quick succession only the last one's task runs.
				Bundle mBundle = intent.getExtras();
				service.pendingContent = mBundle
						.getString("content");
				service.pendingInfoId = mBundle
						.getString("info_id");
				service.pendingInfoType = mBundle
						.getString("info_type");
				service.pendingCreateTime = mBundle
						.getString("create_time");
				service.pendingTitle = mBundle.getString("info_title");
				service.pendingTask = new ShowPushTask(
						service);
				if (service.timer != null) {
					service.timer.cancel();
				}
				service.timer = new Timer();
				service.timer.schedule(service.pendingTask, 500);
				System.out.println("SespendService receive "
						+ service.packageName + ".action.PUSHMESSAGE.SHOW");
			}
			if (action.equals(service.packageName + ".action.PUSHMESSAGE.SHOWSECOND")) {
				Log.e("ACTION_PUSHMESSAGE_SHOW_SECOND",
						"ACTION_PUSHMESSAGE_SHOW_SECOND");

				// A SHOWSECOND that arrives within the 500 ms window cancels the pending task
				// before it runs.
				if (service.timer != null) {
					service.timer.cancel();
					service.timer = null;
					service.pendingTask = null;
				}

			}

		}
	}
}
