package com.renredor.mose.lite.googleplay;

import java.util.LinkedList;

/**
 * Finance guard: lists the installed apps the engine's signature list names. A tap starts the
 * guard (S2), coming back stops it (K2).
 */
public final class FinanceSecActivity extends AppListActivity {

	@Override
	protected final String getStartAction() {
		return "S2";
	}

	@Override
	protected final String getStopAction() {
		return "K2";
	}

	@Override
	protected final LinkedList getPackageList() {
		return ProcessWatcher.findMatchingSignedApps(getApplicationContext());
	}
}
