package com.renredor.mose.lite.googleplay;

import java.util.LinkedList;

/**
 * E-mail guard: lists the installed mail apps. A tap starts the guard (S3), coming back stops it
 * (K3).
 */
public final class EmailSecActivity extends AppListActivity {

	@Override
	protected final String getStartAction() {
		return "S3";
	}

	@Override
	protected final String getStopAction() {
		return "K3";
	}

	@Override
	protected final LinkedList getPackageList() {
		return ProcessWatcher.findMailPackages(getApplicationContext());
	}
}
