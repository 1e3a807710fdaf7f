package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final String MODULE = "com.renredor.telesecurity.module.googleplay";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Before
	public void setUp() {
		// a system app skips the signature checks; the device id needs the phone permission
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The exit question's statics stay behind for the next class otherwise. */
	@After
	public void tearDown() {
		QueryDialog.instance = null;
		QueryDialog.buttonClickListener = null;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps the status line; its one dialog shows message and its button opens the returned action. */
	private String riskDialog(MainActivity main, int message) {
		int shown = ShadowDialog.getShownDialogs().size();
		main.findViewById(R.id.settings_status).performClick();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		assertEquals(shown + 1, dialogs.size());
		AlertDialog dialog = (AlertDialog) dialogs.get(shown);
		assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity().getAction();
	}

	@Test
	public void showsEachRiskWithItsDialogAndTheStoredScanAndUpdateTimes() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(app.getString(R.string.status_valid), text(main, R.id.settings_status));
		assertEquals(app.getString(R.string.no_entry), text(main, R.id.first_time));
		assertEquals(app.getString(R.string.no_entry), text(main, R.id.last_time));

		// the full scan's time shows as first_time, the engine update's as last_time
		InstallTimeStore store = new InstallTimeStore(app);
		store.setInstallTime(1000L * 86400000L);
		store.setTime(2000L * 86400000L);
		Settings.Secure.putInt(resolver, Settings.Secure.ADB_ENABLED, 1);
		controller.pause().resume();
		assertEquals(app.getString(R.string.status_missing), text(main, R.id.settings_status));
		assertEquals(DeviceInfo.formatDate(1000L * 86400000L), text(main, R.id.first_time));
		assertEquals(DeviceInfo.formatDate(2000L * 86400000L), text(main, R.id.last_time));
		assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", riskDialog(main, 2131165270));

		Settings.Secure.putInt(resolver, Settings.Secure.ADB_ENABLED, 0);
		Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
		controller.pause().resume();
		assertEquals(app.getString(R.string.status_missing), text(main, R.id.settings_status));
		assertEquals("android.settings.SECURITY_SETTINGS", riskDialog(main, 2131165269));
	}

	@Test
	public void eachButtonOpensItsScreenAndBackThenConfirmCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View third = ReflectionHelpers.getField(main, "thirdPage");
		Object[][] screens = {
			{main.mainPage, R.id.install_button, ScanActivity.class.getName()},
			{main.mainPage, R.id.mail_button, EmailSecActivity.class.getName()},
			{main.mainPage, R.id.wifi_button, NetMonitorActivity.class.getName()},
			{main.mainPage, R.id.pim_button, AntiTheftDialog.class.getName()},
			{main.mainPage, R.id.webview_button, FinanceSecActivity.class.getName()},
			{main.secondPage, R.id.apk_button, AnalysisActivity.class.getName()},
			{main.secondPage, R.id.browser_button, SysCleanActivity.class.getName()},
			{main.secondPage, R.id.carrier_button, ConfirmDialog.class.getName()},
			{main.secondPage, R.id.website_button, HelpActivity.class.getName()},
			{main.secondPage, R.id.kill_button, SettingActivity.class.getName()},
			{third, R.id.igfried, MODULE + ".LogActivity"},
			{third, R.id.blackpanda, MODULE + ".BlockActivity"},
			{third, R.id.lp_assange, MODULE + ".SettingActivity"},
		};
		for (Object[] screen : screens) {
			View button = ((View) screen[0]).findViewById((Integer) screen[1]);
			// the laid-out screen shows the buttons of the pager's two pages (the third page is not in it)
			assertTrue(screen[0] == third || button.getHeight() > 0);
			button.performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screen[2], started.getComponent().getClassName());
			if (screen[2].equals(ConfirmDialog.class.getName()))
				assertTrue(started.getStringExtra("1").startsWith(app.getString(2131165398)));
		}
		assertTrue(main.findViewById(R.id.main_pro_button).getHeight() > 0);
		main.findViewById(R.id.main_pro_button).performClick();
		assertEquals(View.GONE, main.adContainer.getVisibility());
		main.findViewById(R.id.status_label_2).performClick();
		assertEquals(1, main.gallery.getSelectedItemPosition());

		// back asks first: cancel keeps the main screen, confirm closes it
		for (int button : new int[] {R.id.bt_cancel, R.id.bt_confirm}) {
			main.onBackPressed();
			Intent query = shadowOf(app).getNextStartedActivity();
			QueryDialog dialog = Robolectric.buildActivity(QueryDialog.class, query).setup().get();
			assertEquals(app.getString(R.string.exit_question),
					((TextView) dialog.findViewById(R.id.query_message)).getText().toString());
			dialog.findViewById(button).performClick();
			assertTrue(dialog.isFinishing());
			assertEquals(button == R.id.bt_confirm, main.isFinishing());
		}
	}
}
