package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static AntiTheftDialog open() {
		return Robolectric.buildActivity(AntiTheftDialog.class).setup().get();
	}

	/** Fills in the inputs, presses OK and returns the message shown, or null. */
	private static String ok(AntiTheftDialog dialog, String old, String password, String again) {
		((EditText) dialog.findViewById(R.id.antitheft_old_password)).setText(old);
		((EditText) dialog.findViewById(R.id.antitheft_new_password)).setText(password);
		((EditText) dialog.findViewById(R.id.antitheft_confirm_password)).setText(again);
		ShadowToast.reset();
		dialog.findViewById(R.id.button_ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordIsSetThenChangedOnlyWithTheOldOne() {
		AntiTheftDialog dialog = open();
		assertFalse(dialog.findViewById(R.id.antitheft_old_password).isEnabled());
		dialog.findViewById(R.id.button_cancel).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals("", new InstallTimeStore(app).getPassword());

		dialog = open();
		assertNull(ok(dialog, "", "1234", "1234"));
		assertTrue(dialog.isFinishing());
		assertEquals(ViewHolder3.sha256Hex("1234"), new InstallTimeStore(app).getPassword());

		dialog = open();
		assertTrue(dialog.findViewById(R.id.antitheft_old_password).isEnabled());
		assertEquals(app.getString(R.string.antitheft_wrong_password), ok(dialog, "4321", "abcde", "abcde"));
		assertEquals(app.getString(R.string.antitheft_password_length), ok(dialog, "1234", "123", "123"));
		assertEquals(app.getString(R.string.antitheft_password_mismatch), ok(dialog, "1234", "abcde", "abcdf"));
		assertFalse(dialog.isFinishing());
		assertEquals(ViewHolder3.sha256Hex("1234"), new InstallTimeStore(app).getPassword());

		assertNull(ok(dialog, "1234", "abcde", "abcde"));
		assertTrue(dialog.isFinishing());
		assertEquals(ViewHolder3.sha256Hex("abcde"), new InstallTimeStore(app).getPassword());
	}

	@Test
	public void deviceAdministratorIsAskedForUntilActive() {
		AntiTheftDialog dialog = open();
		Intent request = shadowOf(dialog).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		ComponentName admin = new ComponentName(app, DevAdminReceiver.class);
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		DevicePolicyManager manager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(manager).setActiveAdmin(admin);
		assertNull(shadowOf(open()).getNextStartedActivity());
	}
}
