package com.renredor.mose.lite.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// create instance, as this implements the functionality
		new StartupChecker(context);
	}
}
