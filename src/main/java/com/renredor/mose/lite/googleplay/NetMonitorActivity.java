package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;

/**
 * Lists the installed apps with open network connections, one row per app with a line for each
 * remote address.
 */
public final class NetMonitorActivity extends CommonActivity {

	Context appContext;
	LinkedList<AppInfoHolder> scanResults;
	ConnectionListAdapter resultAdapter;
	ConnectionScanner connectionScanner;
	boolean isConnected;

	// the row's button removes the app from the list, an address's button shows its details
	View.OnClickListener removeClickListener = new DeleteClickListener(this);
	View.OnClickListener detailsClickListener = new DetailsClickListener(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_monitor);

		appContext = getApplicationContext();

		// read the connection tables
		connectionScanner = new ConnectionScanner(appContext);
		scanResults = connectionScanner.getResults();

		resultAdapter = new ConnectionListAdapter(this, appContext, R.layout.scananapp_result_row, scanResults);
		setListAdapter(resultAdapter);
	}
}
