package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Starts the launcher, lets IntroStartTask's thread get as far as started holds, runs the
	 * fade-in and fade-out to their end and returns the screen the intro opened.
	 */
	private Intent start(Predicate<IntroActivity> started) throws InterruptedException {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		TestEngine.waitFor(() -> started.test(intro));
		for (int i = 0; i < 60 && !intro.isFinishing(); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(intro.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNull(shadowOf(app).getNextStartedActivity());
		return next;
	}

	@Test
	public void firstStartOpensTheMainScreenLaterStartShowsTheLicenceMessage() throws Exception {
		InstallTimeStore store = new InstallTimeStore(app);
		Intent main = start(intro -> store.getFirstLaunchTime() != -1);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// the licence service refuses, so the second start ends in its message and no main screen
		Intent message = start(intro -> intro.preferences != null);
		assertEquals(ConfirmDialog.class.getName(), message.getComponent().getClassName());
		ConfirmDialog dialog = Robolectric.buildActivity(ConfirmDialog.class, message).setup().get();
		assertEquals(app.getString(R.string.license_refused),
				((TextView) dialog.findViewById(R.id.bigMessage)).getText().toString());
		dialog.findViewById(R.id.close).performClick();
		assertTrue(dialog.isFinishing());
	}
}
