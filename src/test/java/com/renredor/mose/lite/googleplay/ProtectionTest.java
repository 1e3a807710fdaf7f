package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetectVirusDialog.pendingItems.clear();
	}

	/** The queued items stay behind for the next class otherwise. */
	@After
	public void tearDown() {
		DetectVirusDialog.pendingItems.clear();
	}

	/** Waits until the target is queued and DetectVirusDialog is opened. */
	private void assertQueued(String target) throws InterruptedException {
		TestEngine.waitFor(() -> {
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
				if (DetectVirusDialog.class.getName().equals(intent.getComponent().getClassName()))
					return true;
			return false;
		});
		assertEquals(target, ((QueueItem) DetectVirusDialog.pendingItems.getFirst()).target);
	}

	/** An installed user app whose APK's SHA-1 the engine lists as malware. */
	private void installListedApp(String pkg) throws Exception {
		new TestEngine().add(16, 1, TestEngine.sha1(ScanTest.installApp(app, pkg, pkg))).install(app, 1L);
	}

	@Test
	public void protectionToggleStartsDownloadWatchThatQueuesListedFile() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View toggle = activity.findViewById(R.id.arrow_setting_lock_screen);
		toggle.performClick();
		assertFalse(new AppSettings(app).getRealTimeProtection());
		TestEngine.nextService("K1");
		toggle.performClick();
		ServiceController<Services> service = Robolectric.buildService(Services.class, TestEngine.nextService("S1")).create().startCommand(0, 1);

		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		assertTrue(download.isDirectory());
		byte[] content = {1, 2, 3};
		new TestEngine().add(16, 1, TestEngine.sha1(content)).install(app, 1L);
		File file = new File(download, "listed.apk");
		Files.write(file.toPath(), content);
		Field watcher = Services.class.getDeclaredField("downloadObserver");
		watcher.setAccessible(true);
		((FileObserver) watcher.get(service.get())).onEvent(FileObserver.CLOSE_WRITE, "listed.apk");
		assertQueued(file.getAbsolutePath());

		// K1 ends the watch and, with nothing else running, the service.
		service.withIntent(new Intent(app, Services.class).setAction("K1")).startCommand(0, 2);
		assertEquals(null, watcher.get(service.get()));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void installedListedAppIsQueued() throws Exception {
		installListedApp("com.evil.app");
		// Robolectric's manifest parser drops the filter's package scheme, so the broadcast is handed
		// to the receiver as the system would.
		new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.evil.app")));
		assertQueued("com.evil.app");
	}

	@Test
	public void addonServiceWithFlag4QueuesListedAppAndStops() throws Exception {
		installListedApp("com.evil.app");
		Intent intent = new Intent(app, AddonService.class).putExtra("", "com.caller.app").putExtra("flag", 4);
		ServiceController<AddonService> service = Robolectric.buildService(AddonService.class, intent).create().startCommand(0, 1);
		assertQueued("com.evil.app");
		TestEngine.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}
}
