/*
 * Builds the main screen: onCreate inflates three pages of action buttons, wires them and the page
 * indicators to listener objects that each receive this activity, relabels buttons for
 * non-Japanese locales, hides buttons by build type and telephony support, and hands the pages to
 * a GalleryView. The storage and device objects are created only when DeviceInfo reports a device
 * id, and onResume later reads them to show a warning status from three system settings plus the
 * first and last stored times. Back presses and module launches leave through intents, and a
 * banner ad is added only on non-pro Google Play builds and released in onDestroy.
 */
package com.renredor.mose.lite.googleplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.renredor.mose.GalleryView;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Anti-malware main page
 */
public class MainActivity extends CommonActivity {
	GalleryView gallery;
	Context appContext;
	ViewGroup mainPage;
	ViewGroup secondPage;
	private ViewGroup thirdPage;

	private TextView statusView;
	private TextView firstTimeView;
	private TextView lastTimeView;
	/**
	 * Created in onCreate only when a device id exists; otherwise it stays null and the reads in
	 * onResume fail into that method's catch.
	 */
	private InstallTimeStore licenseStore;
	DeviceInfo deviceState;

	/**
	 * Set from DeviceInfo.isProBuild, and only when a device id exists; it decides whether the
	 * gallery is enabled, whether the indicators show, and whether the ad box is added.
	 */
	private boolean galleryEnabled;
	View adContainer;

	Thread versionCheckThread;
	/**
	 * Stays null unless the ad box was built, which is why onDestroy checks it before destroying.
	 */
	private AdView adView;
	private View.OnClickListener statusClickListener = new SecurityWarningsClickListener(this);
	private View.OnClickListener galleryClickListener = new TabClickListener(this);
	private View.OnClickListener buttonClickListener = new MainButtonClickListener(this);
	Runnable versionCheckTask = new VersionCheckTask(this);

	/**
	 * Opens an activity of the module app, falls back to its store page on failure
	 * @param activity calling activity
	 * @param className activity class name inside the module package
	 */
	static void launchModule(MainActivity activity, String className) {
		// Sends this app's package name and the stored license expiry to the module activity; if
		// that component cannot be started, the RuntimeException leads to opening the module's
		// store listing instead, and any failure there is dropped.
		try {
			Intent moduleIntent = new Intent();
			moduleIntent.setComponent(new ComponentName("com.renredor.telesecurity.module.googleplay",
					"com.renredor.telesecurity.module.googleplay." + className));
			moduleIntent.putExtra("PackageName", activity.getPackageName());
			moduleIntent.putExtra("License", new InstallTimeStore(activity.appContext).getLicenseExpiry());
			activity.startActivity(moduleIntent);
		} catch (RuntimeException e) {
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.renredor.telesecurity.module.googleplay"));
				// Pinning the package limits the market URI to the Play Store app, and
				// FLAG_ACTIVITY_NEW_TASK starts it as its own task.
				marketIntent.setPackage("com.android.vending");
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(marketIntent);
			} catch (Exception | Error ignored) {}
		}
	}
    
    /**
     * Asks for confirmation before exit
     */
	@Override
	public void onBackPressed() {
		// The dialog gets its message string id under the key "0" and its button handler through a
		// static field, so that field must be set before startActivity; each back press replaces
		// the previous handler.
		Intent exitQuery = new Intent(appContext, QueryDialog.class);
		exitQuery.putExtra("0", R.string.exit_question);
		QueryDialog.buttonClickListener = new ExitDialogListener(this);
		startActivity(exitQuery);
	}

	/**
	 * getInt without a default throws when the setting is missing; every throwable ends at false,
	 * so an unreadable setting never counts as a warning.
	 */
	final boolean isNonMarketInstallEnabled() {
		try {
			return Settings.Secure.getInt(appContext.getContentResolver(), 
					Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
		} catch (Exception e) {
		} catch (Error e) {
		} catch (Throwable e) {}
		return false;
	}
	
    /**
     * Same pattern as above: 1 means ADB is on, anything else or any failure gives false.
     */
    final boolean isAdbEnabled() {
		try {
			return (Settings.Secure.getInt(appContext.getContentResolver(), 
					Settings.Secure.ADB_ENABLED) == 1);
		} catch (Exception e) {
		} catch (Error e) {
		} catch (Throwable e) {}
		return false;

	}
    
    //package_verifier_enable
	final boolean isVerifierDisabled() {
		try {
			// Only API 17 through 19 read the verifier flag; a missing value defaults to 0 and so
			// reports the verifier as disabled, while every other version returns false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				return (Settings.Secure.getInt(appContext.getContentResolver(), 
						"package_verifier_enable", 0) == 0);
			} else
				return false; 
		} catch (Exception e) {
		} catch (Error e) {
		} catch (Throwable e) {}
		return false;

	}
	
    
    
    /**
     * Display app contents on activity start
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        statusView = (TextView)findViewById(R.id.settings_status);
        firstTimeView = (TextView)findViewById(R.id.first_time);
        lastTimeView = (TextView)findViewById(R.id.last_time);
        this.appContext = getApplicationContext();

        // checkSignatureLength runs on every launch; the store, the second DeviceInfo and the pro
        // flag are set up only when a device id is found, so without one galleryEnabled stays
        // false and licenseStore stays null.
        DeviceInfo deviceInfo = new DeviceInfo(appContext);
        deviceInfo.checkSignatureLength();
        if (deviceInfo.hasDeviceId()) {
	        //Prepare access to persistent storage
	        licenseStore = new InstallTimeStore(appContext);
    		deviceState = new DeviceInfo(appContext);
	        galleryEnabled = DeviceInfo.isProBuild(appContext);
	        deviceInfo.verifySignature();
        }
        
        //Setup gallery container
        LayoutInflater inflater = (LayoutInflater) 
			getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // Inflated with a null parent, so the pages have no layout parent here and their root
        // layout parameters are not applied at inflation.
        mainPage = (ViewGroup)inflater.inflate(R.layout.main_page, null);
        secondPage = (ViewGroup)inflater.inflate(R.layout.main_more_page, null);
        thirdPage = (ViewGroup)inflater.inflate(R.layout.main_corp_page, null);
        
		//Connect page buttons to click listener
		Button button1 = (Button)mainPage.findViewById(R.id.install_button);
		Button button2 = (Button)mainPage.findViewById(R.id.mail_button);
		Button button3 = (Button)mainPage.findViewById(R.id.wifi_button);
		Button button4 = (Button)mainPage.findViewById(R.id.pim_button);
		Button button5 = (Button)mainPage.findViewById(R.id.webview_button);

		Button button6 = (Button)secondPage.findViewById(R.id.apk_button);
		Button button7 = (Button)secondPage.findViewById(R.id.browser_button);
		Button button8 = (Button)secondPage.findViewById(R.id.carrier_button);
		Button button9 = (Button)secondPage.findViewById(R.id.website_button);
		Button button10 = (Button)secondPage.findViewById(R.id.kill_button);
		Button button11 = (Button)secondPage.findViewById(R.id.sdcard_button);

		// lp_assange is fetched as a plain View, so it receives the shared listener but gets no
		// label change below.
		Button button14 = (Button)thirdPage.findViewById(R.id.igfried);
		Button button15 = (Button)thirdPage.findViewById(R.id.blackpanda);
		View button16 = thirdPage.findViewById(R.id.lp_assange);

		// The same listener instance receives the clicks of all fourteen views, from all three
		// pages.
		button1.setOnClickListener(buttonClickListener);
		button2.setOnClickListener(buttonClickListener);
		button3.setOnClickListener(buttonClickListener);
		button4.setOnClickListener(buttonClickListener);
		button5.setOnClickListener(buttonClickListener);
		button6.setOnClickListener(buttonClickListener);
		button7.setOnClickListener(buttonClickListener);
		button8.setOnClickListener(buttonClickListener);
		button9.setOnClickListener(buttonClickListener);
		button10.setOnClickListener(buttonClickListener);
		button11.setOnClickListener(buttonClickListener);
		button14.setOnClickListener(buttonClickListener);
		button15.setOnClickListener(buttonClickListener);
		button16.setOnClickListener(buttonClickListener);
		
		//Set language dependent button labels
		Locale appLocale = Locale.getDefault();
        // Non-Japanese locales replace the thirteen Button labels with their own string resources;
        // in Japanese the buttons keep the text they were inflated with.
        if (!appLocale.getLanguage().equals(Locale.JAPAN.getLanguage())) {
        	button1.setText(R.string.button_apk_install);
        	button2.setText(R.string.button_mail);
        	button3.setText(R.string.button_wireless);
        	button4.setText(R.string.button_phone);
        	button5.setText(R.string.button_news);
        	
        	button6.setText(R.string.button_download);
        	button7.setText(R.string.button_google);
        	button8.setText(R.string.button_carrier);
        	button9.setText(R.string.button_twitter);
        	button10.setText(R.string.button_kill);
        	button11.setText(R.string.button_sdcard);

        	button14.setText(R.string.button_igfried);
        	button15.setText(R.string.button_blackpanda);

        	//Check label length for multi line display
        	String button1String = button1.getText().toString();
        	String button2String = button2.getText().toString();
        	// Buttons are checked in groups: if any label in a group contains a line break, every
        	// button in that group gets a bottom padding of 5 pixels, so a group's padding stays
        	// uniform.
        	if (button1String.contains("\n") || button2String.contains("\n")) {
        		button1.setPadding(button1.getPaddingLeft(), button1.getPaddingTop(), 
        				button1.getPaddingRight(), 5);
        		button2.setPadding(button2.getPaddingLeft(), button2.getPaddingTop(), 
        				button2.getPaddingRight(), 5);
        	}

        	String button3String = button3.getText().toString();
        	String button4String = button4.getText().toString();
        	String button5String = button5.getText().toString();
        	if (button3String.contains("\n") || button4String.contains("\n") || 
        		button5String.contains("\n")) {
        		button3.setPadding(button3.getPaddingLeft(), button3.getPaddingTop(), 
        			button3.getPaddingRight(), 5);
        		button4.setPadding(button4.getPaddingLeft(), button4.getPaddingTop(), 
        			button4.getPaddingRight(), 5);
        		button5.setPadding(button5.getPaddingLeft(), button5.getPaddingTop(), 
        			button5.getPaddingRight(), 5);
        	}
        	
        	String button6String = button6.getText().toString();
        	String button7String = button7.getText().toString();
        	if (button6String.contains("\n") || button7String.contains("\n")) {
        		button6.setPadding(button6.getPaddingLeft(), button6.getPaddingTop(), 
        			button6.getPaddingRight(), 5);
        		button7.setPadding(button7.getPaddingLeft(), button7.getPaddingTop(), 
        			button7.getPaddingRight(), 5);
        	}
        	
        	String button8String = button8.getText().toString();
        	String button9String = button9.getText().toString();
        	String button10String = button10.getText().toString();
        	String button11String = button11.getText().toString();
        	if (button8String.contains("\n") || button9String.contains("\n") ||
        		button10String.contains("\n") || button11String.contains("\n")) {
        		button8.setPadding(button8.getPaddingLeft(), button8.getPaddingTop(), 
        			button8.getPaddingRight(), 5);
        		button9.setPadding(button9.getPaddingLeft(), button9.getPaddingTop(), 
        			button9.getPaddingRight(), 5);
        		button10.setPadding(button10.getPaddingLeft(), button10.getPaddingTop(), 
        			button10.getPaddingRight(), 5);
        		button11.setPadding(button11.getPaddingLeft(), button11.getPaddingTop(), 
        			button11.getPaddingRight(), 5);
        	}

        	String button14String = button14.getText().toString();
        	String button15String = button15.getText().toString();
        	if (button14String.contains("\n") || button15String.contains("\n")) {
        		// getTextSize returns pixels, so the reduced size is set back in COMPLEX_UNIT_PX;
        		// for example a 20 px label becomes 18 px.
        		button14.setTextSize(TypedValue.COMPLEX_UNIT_PX, button14.getTextSize() * 0.9f);
        		button15.setTextSize(TypedValue.COMPLEX_UNIT_PX, button15.getTextSize() * 0.9f);
        		button14.setPadding(button14.getPaddingLeft(), button14.getPaddingTop(), 
        			button14.getPaddingRight(), 5);
        		button15.setPadding(button15.getPaddingLeft(), button15.getPaddingTop(), 
        			button15.getPaddingRight(), 5);
        	}
        }
        
        //Remove carrier button on modem builds
        if (DeviceInfo.isModemBuild(appContext))
        	button8.setVisibility(View.GONE);
        
        //Hide one of the two buttons depending on telephony support
        if (!DeviceInfo.hasTelephony(appContext))
        	button10.setVisibility(View.INVISIBLE);
        else
        	button11.setVisibility(View.INVISIBLE);
        
        //The view list contains all possible tabs independent of version flavor
        LinkedList<ViewGroup> viewList = new LinkedList<ViewGroup>();
        viewList.add(mainPage);
        viewList.add(secondPage);
        viewList.add(thirdPage);
        scaleViewList(viewList);
        viewList.clear();
        
		//Setup gallery
        gallery = (GalleryView)findViewById(R.id.main_gallery);
        gallery.setAdapter(new MainPagerAdapter(this));

        //Connect indicator icons to gallery click listener
		View labelView1 = findViewById(R.id.status_label_1);
		View labelView2 = findViewById(R.id.status_label_2);
		View labelView3 = findViewById(R.id.status_label_3);
		labelView1.setOnClickListener(galleryClickListener);
		labelView2.setOnClickListener(galleryClickListener);
		labelView3.setOnClickListener(galleryClickListener);
		
		//Highlight indicator of the selected page
		gallery.setOnItemSelectedListener(new TabSelectionHighlighter(this, labelView1, labelView2, 
			labelView3));

		//Show proper controls
		gallery.setEnabled(galleryEnabled);

		//Remove selection indicators if not gallery
		if (!galleryEnabled) {
			labelView1.setVisibility(View.GONE);
			labelView2.setVisibility(View.GONE);
			labelView3.setVisibility(View.GONE);
		} else {
			//Remove corporate view if not a corporate build
			if (!DeviceInfo.isCorporateBuild(appContext))
				labelView3.setVisibility(View.GONE);
		}
		labelView3.setVisibility(View.GONE);
		
		//Status label click listener
		statusView.setOnClickListener(statusClickListener);

		//Create startup checker for the application context
		new StartupChecker(appContext);
        
		//Add advertisement box
        if (!galleryEnabled && DeviceInfo.isGooglePlayBuild(appContext)) {
	        adContainer = findViewById(R.id.advertisement);
	        adContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.main_pro_button).setOnClickListener(buttonClickListener);
	
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.main_ad);
	        adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
	        layout.addView(adView);
	        AdRequest request = new AdRequest();
	        adView.loadAd(request);
        }
    }
    
    @Override
	protected void onDestroy() {
		// Failures while destroying the ad are ignored so super.onDestroy still runs.
		if (adView != null) {
			try {adView.destroy();} catch (Exception ignored) {}
		}
    	super.onDestroy();
    }
    
    /**
     * Update values on return
     */
	@Override
    protected void onResume() {
		super.onResume();
		
        // Any of unknown sources, ADB or a disabled verifier selects status_missing. A stored time
        // of -1 shows no_entry and other values are formatted by deviceState. If no device id was
        // found in onCreate, licenseStore is null, the exception is swallowed, and the three views
        // keep their previous text.
        try {
			//Re-read current settings
    		long lastTime = licenseStore.getLastTime();
    		long firstTime = licenseStore.getFirstTime();
    		boolean hasWarning = isNonMarketInstallEnabled() || isAdbEnabled() || isVerifierDisabled();
    		
        	statusView.setText(hasWarning ? R.string.status_missing : R.string.status_valid);
        	firstTimeView.setText((firstTime == -1) ? getString(R.string.no_entry) : deviceState.formatDate(firstTime));
        	lastTimeView.setText((lastTime == -1) ? getString(R.string.no_entry) : deviceState.formatDate(lastTime));
    	} catch (Exception ignored) {}
	}
}
