package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Installs a user app whose APK file holds content. */
	static File installApp(Application app, String packageName, String content) throws Exception {
		File apk = new File(app.getCacheDir(), packageName + ".apk");
		Files.write(apk.toPath(), content.getBytes());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		return apk;
	}

	/** Starts a scan screen with focus and runs its worker until done holds (at most 10 s). */
	static <T extends ScanCommonActivity> T run(Class<T> type, java.util.function.Predicate<T> done)
			throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		controller.windowFocusChanged(true);
		T activity = controller.get();
		TestEngine.waitFor(() -> done.test(activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.test(activity));
		return activity;
	}

	private Intent scan() throws InterruptedException {
		run(ScanActivity.class, a -> shadowOf(app).peekNextStartedActivity() != null || a.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	/** The dialog a test opened; destroying it clears the static DetectVirusDialog.isShowing(). */
	private ActivityController<DetectVirusDialog> virusDialog;

	@After
	public void clear() {
		DetectVirusDialog.pendingItems.clear();
		if (virusDialog != null)
			virusDialog.destroy();
	}

	@Test
	public void scanListsInfectedAppAndFile() throws Exception {
		File apk = installApp(app, "com.example.bad", "bad app");
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		File file = new File(storage, "bad.bin");
		Files.write(file.toPath(), "bad file".getBytes());
		new AppSettings(app).setStorageScan(true);
		new TestEngine().add(16, 1, TestEngine.sha1(apk)).add(16, 1, TestEngine.sha1(file)).install(app, 1L);

		Intent started = scan();
		assertEquals(DetectVirusDialog.class.getName(), started.getComponent().getClassName());
		assertEquals(2, DetectVirusDialog.pendingItems.size());
		QueueItem appItem = (QueueItem) DetectVirusDialog.pendingItems.get(0), fileItem = (QueueItem) DetectVirusDialog.pendingItems.get(1);
		assertEquals("com.example.bad", appItem.target);
		assertEquals(0, appItem.type);
		assertEquals(app.getString(R.string.threat), appItem.message);
		assertEquals(file.getAbsolutePath(), fileItem.target);
		assertEquals(1, fileItem.type);
		// the time the main screen shows
		assertTrue(new InstallTimeStore(app).getFirstTime() > 0);

		// The dialog's rows act: the file is deleted, the app goes to the uninstaller, then it closes.
		DetectVirusDialog dialog = (virusDialog = Robolectric.buildActivity(DetectVirusDialog.class, started).setup()).get();
		ListView list = dialog.getListView();
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.aaButtonDelete).performClick();
		assertFalse(file.exists());
		list.getAdapter().getView(0, null, list).findViewById(R.id.aaButtonDelete).performClick();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.bad", uninstall.getDataString());
		assertTrue(DetectVirusDialog.pendingItems.isEmpty());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void cleanDeviceGetsProducts() throws Exception {
		installApp(app, "com.example.good", "good app");
		new TestEngine().add(16, 1, TestEngine.sha1("other".getBytes())).install(app, 1L);

		Intent started = scan();
		assertEquals(ConfirmDialog.class.getName(), started.getComponent().getClassName());
		assertEquals(R.string.products, started.getIntExtra("0", 0));
		assertTrue(DetectVirusDialog.pendingItems.isEmpty());
	}

	@Test
	public void withoutEngineTheScanShowsItsMessageAndCloses() throws InterruptedException {
		run(ScanActivity.class, Activity::isFinishing);
		assertEquals(app.getString(R.string.release), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void crackerAndPuaEntriesAreReportedOnlyWithTheirFlag() throws Exception {
		File cracker = new File(app.getCacheDir(), "cracker"), pua = new File(app.getCacheDir(), "pua");
		Files.write(cracker.toPath(), new byte[] { 1 });
		Files.write(pua.toPath(), new byte[] { 2 });
		new TestEngine().add(16, 2, TestEngine.sha1(cracker)).add(16, 3, TestEngine.sha1(pua)).install(app, 5L);

		// ThreatScanner reports Cracker and PUA only when asked to.
		ThreatScanner scanner = new ThreatScanner();
		assertTrue(scanner.init(app));
		String path = cracker.getPath();
		assertEquals(0, scanner.scan(path, false, true, false, false));
		assertEquals(R.string.threat_hacking, scanner.scan(path, true, false, false, false));
		assertEquals(0, scanner.scan(pua.getPath(), true, false, false, false));
	}
}
