package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;

/**
 * Runs the alarm's engine size check off the main thread and opens UpdateDialog when the server
 * has another engine.
 */
final class UpdateCheckTask implements Runnable {
	
	private final Context context;
	
	UpdateCheckTask(AutoUpdate receiver, Context context) {
		this.context = context;
	}
	
	@Override
	public final void run() {
		// 0 means the same engine, a negative size a failed check: both leave the dialog closed.
		if (new EngineCache(context).checkEngineSize() > 0)
			context.startActivity(new Intent(context, UpdateDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
