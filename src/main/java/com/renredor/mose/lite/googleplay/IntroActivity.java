package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows intro page at application boot
 */
public class IntroActivity extends CommonActivity {
	/**
	 * Assigned in onCreate, so isLicenseValid throws NullPointerException if it runs before
	 * onCreate.
	 */
	InstallTimeStore licenseStore;

	Context context;
	LicenseChecker preferences;
	View splashView;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	/**
	 * One listener serves both the fade-in and the fade-out, so it must tell the two animations
	 * apart itself.
	 */
	private Animation.AnimationListener animationListener = new IntroAnimationListener(this);
	private Runnable loadTask = new IntroStartTask(this);

	//Run background task on a separate thread
	static void startBackgroundTask(IntroActivity activity) {
		new Thread(new IntroStartTask(activity)).start();
	}

	//True while the stored license expiry is not in the past
	static boolean isLicenseValid(IntroActivity activity) {
		// An expiry equal to the current millisecond still counts as valid.
		return activity.licenseStore.getLicenseExpiry() >= System.currentTimeMillis();
	}

	//True only while no first launch time is stored; this call stores it
	final boolean firstLaunch() {
		boolean first = licenseStore.getFirstLaunchTime() == -1;
		setFirstLaunchTime();
		return first;
	}

	//Stores the time of the first launch; a stored time is kept
	final void setFirstLaunchTime() {
		if (licenseStore.getFirstLaunchTime() == -1)
			licenseStore.setFirstLaunchTime(System.currentTimeMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		context = getApplicationContext();
		licenseStore = new InstallTimeStore(context);
		splashView = findViewById(R.id.splash);

        //Animator for entire page
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.splash_fadein);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.splash_fadeout);
		// Keeps the display on while this window is visible, so the screen does not sleep during
		// the splash.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Show logo image in Japan, text title elsewhere
		TextView logoView = (TextView)findViewById(R.id.logo);
		Locale appLocale = Locale.getDefault();
        // Compares only the language code, so Japanese in any country gets the logo image.
        if (appLocale.getLanguage().equals(Locale.JAPAN.getLanguage()))
        	logoView.setBackgroundResource(R.drawable.logo);
        else {
    		// Changes the existing params object in place before the first layout pass, so the
    		// view sizes itself to the title text.
    		ViewGroup.LayoutParams params = logoView.getLayoutParams();
    		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		logoView.setText(R.string.title);
        }
		
        //Watcher for entire animation sequence
        fadeInAnimation.setAnimationListener(animationListener);
        fadeOutAnimation.setAnimationListener(animationListener);
        splashView.startAnimation(fadeInAnimation);
        
        //Start background task on a separate thread
    	Thread thread = new Thread(loadTask);
        // loadTask runs at the same time as the fade-in; neither one waits for the other.
        thread.start();
	}
}
