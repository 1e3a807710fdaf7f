package com.renredor.mose.lite.googleplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.List;

/**
 * Corporate registration: name, group, corporation and passcode are posted with the device id to
 * the registration server (the setting register_url) by RegisterTask.
 */
public final class RegActivity extends CommonActivity {

	Context appContext;
	Handler handler;
	EditText usernameField;
	EditText passwordField;
	EditText emailField;
	EditText confirmField;
	/** The posted name/value pairs. */
	List pendingItems = new LinkedList();
	/** The device id. */
	String responseText;
	HttpFetcher httpFetcher;
	String outputPath;
	InstallTimeStore timestampStore;
	ProgressDialog progressDialog;
	Thread workerThread;
	Runnable submitRunnable = new RegisterTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		appContext = getApplicationContext();
		handler = new Handler();
		usernameField = (EditText) findViewById(R.id.reg_name);
		passwordField = (EditText) findViewById(R.id.reg_group);
		emailField = (EditText) findViewById(R.id.reg_corp);
		confirmField = (EditText) findViewById(R.id.reg_passcode);
		responseText = new DeviceInfo(appContext).getDeviceId2();
		httpFetcher = new HttpFetcher(appContext);
		outputPath = getString(R.string.register_url);
		timestampStore = new InstallTimeStore(appContext);
		findViewById(R.id.reg_submit).setOnClickListener(new RegisterClickListener(this));
	}
}
