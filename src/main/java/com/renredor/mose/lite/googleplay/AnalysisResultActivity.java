package com.renredor.mose.lite.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class AnalysisResultActivity extends CommonActivity {

	
	Context context;
	
	final static ArrayList<QueueItem> results = new ArrayList<>();
	AnalysisResultAdapter adapter;

	View.OnClickListener uninstallClickListener = new UninstallClickListener(this);
	View.OnClickListener trustClickListener = new TrustClickListener(this);
	WhitelistPrefs checker;
	
	/**
	 * Receives notifications from the OS about removed apps,
	 * as they may have been removed by the user after scanning.
	 */
	private BroadcastReceiver packageRemovedReceiver = new PackageRemovedReceiver(this);
	String packageName;

	
	boolean isTrusted(String packageName) {
		
		return checker.isWhitelisted(packageName, 2);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		
		context = getApplicationContext();
		
		// get reference to "trusted app" component
		checker = new WhitelistPrefs(context);
		
		// custom list view adapter
		adapter = new AnalysisResultAdapter(this, this, R.layout.list_items, results);
		
		setListAdapter(adapter);
		
		// register package removal receiver to remove list entry,
		// as dangerous apps may have been removed after scanning.
		IntentFilter packageRemovedFilter = new IntentFilter();
		packageRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageRemovedFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		packageRemovedFilter.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, new IntentFilter(packageRemovedFilter));
	}

	
	@Override
	protected void onDestroy() {
		
		// unregister broadcast receiver
		unregisterReceiver(packageRemovedReceiver);
		results.clear();
		
		super.onDestroy();
	}
}
