package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Applies the app's options at start and on boot, and reads single entries of APK files.
 */
final class StartupChecker {

	/**
	 * Real-time protection (option 10000000) on starts the watch (S1), off stops it (K0, K1);
	 * option 10000004 on schedules the update check.
	 */
	StartupChecker(Context context) {
		AppSettings settings = new AppSettings(context);
		if (settings.getRealTimeProtection()) {
			context.startService(new Intent(context, Services.class).setAction("S1"));
		} else {
			context.startService(new Intent(context, Services.class).setAction("K0"));
			context.startService(new Intent(context, Services.class).setAction("K1"));
		}
		if (settings.getEngineAutoUpdate())
			new AutoUpdate().scheduleUpdateAlarm(context);
	}

	/**
	 * Returns the uncompressed bytes of the named entry of the APK, or null when it has none.
	 */
	static byte[] readEntry(String apkPath, String entryName) throws IOException {
		ApkFileReader reader = new ApkFileReader(new File(apkPath));
		try {
			JarEntryInfo entry = reader.getEntry(entryName);
			if (entry == null)
				return null;
			InputStream in = reader.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			in.close();
			return out.toByteArray();
		} finally {
			reader.close();
		}
	}
}
