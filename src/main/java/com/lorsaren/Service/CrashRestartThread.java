/*
 * Runs on its own thread after an uncaught failure. It lets the owning CrashHandler process the
 * exception, shows a restart Toast and clears the push service's notices. It then arms a one-shot
 * alarm that reopens JMain about a second later and kills the process. It reads SuspendService's
 * static notificationManager, which stays null until that service has been created, hence the null
 * checks.
 */
package com.lorsaren.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.JMain;
import com.lorsaren.donghaiqihuo.R;

final class CrashRestartThread extends Thread {
	private CrashHandler owner;

	CrashRestartThread(CrashHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.handleException();
		// Toast needs a Looper on the calling thread, and a plain Thread has none until one is
		// prepared.
		Looper.prepare();
		   if(!(SuspendService.notificationManager == null)){
			   
			                SuspendService.notificationManager.cancel(R.string.local_service_started);		
			        
			    }
			Toast.makeText(owner.context, "很抱歉，程序出错！程序将重新启动！", Toast.LENGTH_LONG)
					.show();
			System.out.println("=========程序重启2==============");
			if(!(SuspendService.notificationManager == null)){
				SuspendService.notificationManager.cancelAll();
			}
			
			Intent intent = new Intent(owner.context, JMain.class);
			PendingIntent restartIntent = PendingIntent.getActivity(owner.context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager)owner.context.getSystemService(Context.ALARM_SERVICE);
			// The alarm is set before the kill so that the system, not this dying process, fires
			// the relaunch 1000 ms later.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
			Process.killProcess(Process.myPid());
			System.exit(0);
			if(JMain.instance == null){
			TradeConfig.getSessionState().prefs.pendingRestart = 1;
			TradeConfig.getSessionState().prefs.save();
			}
			owner.context.stopService(new Intent(owner.context,SuspendService.class));
			
			Looper.loop();
		}
		
	
}
