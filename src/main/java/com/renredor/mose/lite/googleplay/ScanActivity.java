package com.renredor.mose.lite.googleplay;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * The malware scan: ScanFilesTask checks every installed app and, if option 10000001 is on, the
 * files on external storage.
 */
public final class ScanActivity extends ScanCommonActivity {

	ThreatScanner virusChecker = new ThreatScanner();
	AppSettings settings;
	File[] storageFiles;
	int stepCount;
	int itemCount;
	// threats found
	int threatCount;

	@Override
	final int getTotalCount() {
		// One step per installed app and per top-level entry of external storage.
		int count = getPackageManager().getInstalledApplications(0).size();
		if (settings.getStorageScan() && storageFiles != null)
			count += storageFiles.length;
		return count;
	}

	@Override
	final int getExitQuestionId() {
		return R.string.scan_exit_question;
	}

	@Override
	final Thread getScanThread() {
		return new Thread(new ScanFilesTask(this));
	}

	/**
	 * Returns an item with the threat message for a package or path, or null when it is clean.
	 */
	final QueueItem scanApkContent(String target) {
		int result = virusChecker.scan(target, settings.getHackToolDetection(), settings.getPuaDetection(),
				settings.getCertificateCheck(), settings.getContactsReadCheck());
		if (result == 0)
			return null;
		QueueItem item = new QueueItem();
		item.message = getString(result);
		setCountText(++threatCount);
		return item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first: the total is counted in super.onCreate.
		settings = new AppSettings(this);
		storageFiles = Environment.getExternalStorageDirectory().listFiles();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		virusChecker.reset();
	}
}
