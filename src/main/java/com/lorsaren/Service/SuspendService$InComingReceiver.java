package com.lorsaren.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.app.quote.TradeSession;
import com.lorsaren.donghaiqihuo.R;

import java.util.Timer;

public class SuspendService$InComingReceiver extends BroadcastReceiver {
	
	private SuspendService service;

	public SuspendService$InComingReceiver(SuspendService service_) {
		service = service_;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(service.packageName + ".action.NEWMESSAGE")) {
			int type = intent.getIntExtra("iType", 0);
			service.tickerText = intent.getStringExtra("content");
			service.infoType = intent.getStringExtra("infoType");
			service.createTime =  intent.getStringExtra("mInfoTime");	
			service.infoId =  intent.getStringExtra("iInfoPushID");
			service.infoTitle =  intent.getStringExtra("mInfoTitle");
			boolean deviceReboot =  intent.getBooleanExtra("showAppName",false);				
			service.showNotification2(type,service.infoTitle,service.tickerText+"",deviceReboot);
			service.newMessageFlag = true;
		} else if (action.equals(service.packageName+".action.CANCEL_NOTICE")) {
			try {
				SuspendService.notificationManager.cancel(R.string.local_service_started);
			} catch (Exception ex) {

			}
		} else if (action.equals(service.packageName + ".action.CLEAR_COUNT")) {
			if (service.unreadCount != 0)
				service.refresh();
			int type = intent.getIntExtra("iType", 0);
			if (type == 424 ) {
				service.unreadCount = 0;
			} else
				service.unreadCount = 0;
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {	
			service.screenOn = true;
			
			
			if (service.isAppRunning() && TradeSession.instance != null){
				TradeSession.instance.session.resume();
			}
			
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			service.screenOn = false;
		} else if (action.equals(service.packageName + ".action.RESUNE_FRONT")) {
			if (TradeSession.instance != null && service.inBackground) {
				TradeSession.instance.session.resume();
			}
			service.inBackground = false;
		} else if (action.equals(service.packageName + ".action.INTO_BACK")) {		
		service.inBackground = !service.isAppRunning();

		} else if (action.equals(service.packageName + ".action.APP_RESTART")) {
			
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			
			ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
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
		if (action.equals(service.packageName + ".action.DELETENUMBER")) {
			service.unreadCount = 0;
			service.refresh();
		}
		if (action.equals(service.packageName + ".action.PUSHMESSAGE.SHOW")) {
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

			if (service.timer != null) {
				service.timer.cancel();
				service.timer = null;
				service.pendingTask = null;
			}

		}

	}
}
