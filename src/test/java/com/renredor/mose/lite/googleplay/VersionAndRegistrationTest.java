package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.RegistrationStandIn;
import standin.StandInServer;
import standin.StoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class VersionAndRegistrationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		// a system app skips the signature checks; the device id needs the phone permission
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		info.versionName = "2.0";
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	/** Taps refresh on the main screen; returns the started intent or null once the thread ended. */
	private Intent refresh(String storeVersion) throws Exception {
		server = StandInServer.start().handle("/store/apps/details",
				new StoreStandIn(Map.of(app.getPackageName(), storeVersion, "com.other.app", "9.0")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		main.secondPage.findViewById(R.id.sdcard_button).performClick();
		TestEngine.waitFor(() -> !main.versionCheckThread.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void newerVersionOpensTheStoreSameVersionShowsTheMessage() throws Exception {
		Intent store = refresh("2.1");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		server.stop();

		assertNull(refresh("2.0"));
		assertEquals(app.getString(2131165308), ShadowToast.getTextOfLatestToast());
	}

	private RegistrationStandIn register(String passcode) throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		RegistrationStandIn registration = new RegistrationStandIn(Map.of("Example Corp", "123456", "Other Corp", "654321"));
		server = StandInServer.start().handle("/mose/register", registration);
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		reg.nameField.setText("Alice");
		reg.groupField.setText("Sales");
		reg.corpField.setText("Example Corp");
		reg.passcodeField.setText(passcode);
		reg.findViewById(R.id.reg_submit).performClick();
		TestEngine.waitFor(() -> reg.workerThread == null);
		shadowOf(Looper.getMainLooper()).idle();
		return registration;
	}

	@Test
	public void replyZeroStoresTheValuesAndOpensIntro() throws Exception {
		RegistrationStandIn registration = register("123456");
		assertEquals(Map.of("devid", "356938035643809", "name", "Alice", "group", "Sales", "corp", "Example Corp"),
				registration.registrations().get(0));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("Alice", prefs.getString("name", null));
		assertEquals("Sales", prefs.getString("group", null));
		assertEquals("Example Corp", prefs.getString("corp", null));
		assertTrue(prefs.getBoolean("registered", false));
		assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedRegistrationAndShortPasscodeShowTheirMessages() throws Exception {
		// the other corporation's passcode is refused with -3
		assertTrue(register("654321").registrations().isEmpty());
		assertEquals(app.getString(2131165243), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		server.stop();

		register("123");
		assertEquals(app.getString(R.string.email_domain_restricted), ShadowToast.getTextOfLatestToast());
	}
}
