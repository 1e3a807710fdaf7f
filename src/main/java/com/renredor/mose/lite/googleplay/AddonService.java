package com.renredor.mose.lite.googleplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

public class AddonService extends Service {
	
	Context context;
	AppSettings settings;
	Thread workerThread;
	private Runnable workerTask = new AddonScanTask(this);
	int actionFlags;
	String targetPackage;
	String packageName;
	private NotificationManager notificationManager;

	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		context = getApplicationContext();
		settings = new AppSettings(context);
		notificationManager = (NotificationManager) 
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		packageName = getPackageName();
	}

	
	/**
	 * Called by the worker when its run ends; the service stops itself.
	 */
	final void onTaskFinished(String result) {
		stopSelf();
	}


	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		settings.setAddonServiceStarted(false);
		notificationManager.cancel(getPackageName().hashCode());
	}

	
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		// read the extras passed by the service starter
		if (intent != null) {
			
			targetPackage = intent.getStringExtra("");
			actionFlags = intent.getIntExtra("flag", 3);
			settings.setAddonServiceStarted(true);
		}
		
		// start worker thread
		if (workerThread == null) {
			workerThread = new Thread(workerTask);	
			workerThread.start();
		}
		
		// show ongoing notification in the notification bar
		try {
			Notification notification = new Notification(
					R.drawable.ic_notification_lite, 
					getString(R.string.app_message_removed_title), 
					0);
			notification.setLatestEventInfo(
					context, 
					getString(R.string.app_short_name), 
					getString(R.string.app_message_removed_text), 
					PendingIntent.getService(context, 0, new Intent(), 0));
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			
			notificationManager.notify(getPackageName().hashCode(), notification);			
		} 
		catch (Exception e) { /* ignore */ }
		catch (Error e) { /* ignore */ }
			
		// show custom toast
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_simple, null);
		TextView text = (TextView) layout.findViewById(R.id.app_version);
		text.append(DeviceInfo.getAppVersion(getApplicationContext()));
		LinkedList<ViewGroup> viewList = new LinkedList<ViewGroup>();
		viewList.add((ViewGroup) layout);
		CommonActivity.scaleViewTree(context, viewList);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
