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
	EditText nameField;
	EditText groupField;
	EditText corpField;
	EditText passcodeField;
	/** The posted name/value pairs. */
	List postParams = new LinkedList();
	/** The device id. */
	String deviceId;
	HttpFetcher httpFetcher;
	String registerUrl;
	InstallTimeStore registrationStore;
	ProgressDialog progressDialog;
	Thread workerThread;
	Runnable submitRunnable = new RegisterTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		appContext = getApplicationContext();
		handler = new Handler();
		nameField = (EditText) findViewById(R.id.reg_name);
		groupField = (EditText) findViewById(R.id.reg_group);
		corpField = (EditText) findViewById(R.id.reg_corp);
		passcodeField = (EditText) findViewById(R.id.reg_passcode);
		deviceId = new DeviceInfo(appContext).getDeviceId2();
		httpFetcher = new HttpFetcher(appContext);
		registerUrl = getString(R.string.register_url);
		registrationStore = new InstallTimeStore(appContext);
		findViewById(R.id.reg_submit).setOnClickListener(new RegisterClickListener(this));
	}
}
