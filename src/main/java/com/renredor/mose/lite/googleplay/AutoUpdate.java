package com.renredor.mose.lite.googleplay;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Update checker as a broadcast receiver - part of the Android app
 * infrastructure.
 * 
 * Update checking is done on a regular pulse (schedule) set by an alarm.
 */
public final class AutoUpdate extends BroadcastReceiver {

	/**
	 * Schedule the auto update to start six hours from now,
	 * unless the stored alarm time still lies in the future.
	 * Store alarm time to prevent duplicate updates.
	 */
	final void scheduleUpdateAlarm(Context context) {
		
		// get alarm time store
        InstallTimeStore store = new InstallTimeStore(context);
        
        // read alarm time from store
        long now = System.currentTimeMillis();
        if (store.getAlarmTime() < now) {
			
			// set new alarm in six hours and store
        	long sixHoursTime = now + 6 * 60 * 60 * 1000;
        	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        	Intent intent = new Intent(context, getClass());
        	alarmManager.set(AlarmManager.RTC_WAKEUP, sixHoursTime, PendingIntent.getBroadcast(context, 0, intent, 0));
        	store.setAlarmTime(sixHoursTime);
        }
	}
	

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// re-schedule next update check
    	scheduleUpdateAlarm(context);
		
    	// start update check in worker thread so that Android main thread is NOT blocked
    	new Thread(new UpdateCheckTask(this, context)).start();
	}
}
