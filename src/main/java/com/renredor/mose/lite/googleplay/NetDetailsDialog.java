package com.renredor.mose.lite.googleplay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Looks up one remote address (extra "0") of an app (extra "1") and shows what is known about it,
 * with the maps app at its position.
 */
public final class NetDetailsDialog extends CommonActivity {

	// lengths of the opening tags of the lookup's reply; a closing tag is one longer
	static final int ipTagLength = "<ip>".length();
	static final int ispTagLength = "<isp>".length();
	static final int orgTagLength = "<org>".length();
	static final int regionTagLength = "<region>".length();
	static final int countryCodeTagLength = "<countrycode>".length();
	static final int latitudeTagLength = "<latitude>".length();
	static final int longitudeTagLength = "<longitude>".length();

	// the address that is looked up
	String address;

	// filled by IpLookupTask: address, isp, organisation, region, country, latitude, longitude
	String ip;
	String isp;
	String organization;
	String region;
	String countryCode;
	String latitude;
	String longitude;

	HttpFetcher httpFetcher;
	Handler uiHandler;
	ProgressDialog progressDialog;
	private Thread loaderThread;


	/**
	 * Called from the lookup thread: shows the info and the map on the UI thread.
	 */
	static void showInfo(NetDetailsDialog dialog, CharSequence info) {

		dialog.uiHandler.post(new MapUpdater(dialog, info));
	}


	static void setProgressDialog(NetDetailsDialog dialog, ProgressDialog progressDialog) {

		dialog.progressDialog = progressDialog;
	}


	static void setLoaderThread(NetDetailsDialog dialog, Thread loaderThread) {

		dialog.loaderThread = loaderThread;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_details_dialog);

		address = getIntent().getStringExtra("0");
		// the app's name heads the dialog
		((TextView) findViewById(R.id.net_details_title)).setText(
				new AppInfoHolder(getIntent().getStringExtra("1"), getPackageManager()).label);
		findViewById(R.id.net_details_close).setOnClickListener(new FinishClickListener(this));

		httpFetcher = new HttpFetcher(getApplicationContext());
		uiHandler = new Handler();

		progressDialog = ProgressDialog.show(this, null, getString(R.string.net_lookup_running));
		loaderThread = new Thread(new IpLookupTask(this));
		loaderThread.start();
	}
}
