package com.renredor.mose.lite.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Scans each newly installed package with the scan options of AppSettings.
 */
public final class InstallReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		Context appContext = context.getApplicationContext();
		// The scan runs on its own thread, off the broadcast thread.
		new Thread(new InstallScanTask(this, appContext, data.getSchemeSpecificPart(),
				new AppSettings(appContext))).start();
	}
}
