package com.renredor.mose.lite.googleplay;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class AnalysisActivity extends ScanCommonActivity {
	
	PhishingScanner analyzer;
	int scannedCount;
	int suspiciousCount;
	int checkedCount;
	
	@Override
	final int getTotalCount() {
		
		// number of installed applications
		PackageManager packageManager = getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
		return packages.size();
	}
	

	@Override
	final int getExitQuestionId() {
		
		return R.string.app_short_name_long;
	}
	
	
	private Thread scanThread = new Thread(new AppScanTask(this));
	
	
	@Override
	final Thread getScanThread() {
		
		return scanThread;
	}
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		analyzer = new PhishingScanner();
		AnalysisResultActivity.results.clear();
		
		// set progress header text
		((TextView) findViewById(R.id.progress_text)).setText(R.string.analysis_header);
	}

	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
    	
    	// cleanup
		analyzer.release();
		analyzer = null;
	}
}
