package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {
	/** Longer than one 20-byte name record of the engine's signature list. */
	private static final String BANK = "com.example.bank.mobile.app";
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Set<String> started = new HashSet<>();

	@After
	public void tearDown() {
		DetectPhishingDialog.pendingItems.clear();
	}

	private ApplicationInfo install(String pkg, byte[] cert, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = pkg;
		info.signatures = new Signature[] {new Signature(cert)};
		info.requestedPermissions = permissions;
		info.requestedPermissionsFlags = new int[permissions.length];
		java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
		shadowOf(app.getPackageManager()).installPackage(info);
		return info.applicationInfo;
	}

	private void resolve(Intent intent, ApplicationInfo target) {
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.activityInfo = new ActivityInfo();
		resolveInfo.activityInfo.packageName = target.packageName;
		resolveInfo.activityInfo.name = target.packageName + ".Main";
		resolveInfo.activityInfo.applicationInfo = target;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
	}

	/** The activities started so far, as "package/class". */
	private boolean wasStarted(String component) {
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
			if (intent.getComponent() != null)
				started.add(intent.getComponent().getPackageName() + "/" + intent.getComponent().getClassName());
		return started.contains(component);
	}

	private Intent tapFirstRow(AppListActivity activity) throws InterruptedException {
		TestEngine.waitFor(() -> activity.adapter != null);
		activity.adapter.getView(0, null, activity.getListView()).performClick();
		return TestEngine.nextService(activity.getStartAction());
	}

	/** An archive holding two apps, one stored and one deflated, each with its manifest. */
	private static byte[] archiveWithTwoApps(String first, String second) throws IOException {
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(archive)) {
			for (String nested : new String[] {first, second}) {
				ByteArrayOutputStream apk = new ByteArrayOutputStream();
				try (ZipOutputStream apkOut = new ZipOutputStream(apk)) {
					ZipReadingTest.putEntry(apkOut, EncryptedData.dataFour, ZipReadingTest.manifest(false, true, nested), false);
				}
				ZipReadingTest.putEntry(out, nested + ".apk", apk.toByteArray(), nested.equals(first));
			}
		}
		return archive.toByteArray();
	}

	@Test
	public void financeGuardListsSignedAppLaunchesItAndWatchesTheFront() throws Exception {
		byte[] cert = {0x30, 0x01, 0x02, 0x03};
		ApplicationInfo bank = install(BANK, cert);
		// The apps inside the bank's archive are its own: the guard kills neither.
		bank.sourceDir = Files.write(folder.newFile("bank.apk").toPath(), archiveWithTwoApps("com.bank.one", "com.bank.two")).toString();
		install("com.spy.app", new byte[] {9}, Manifest.permission.GET_TASKS);
		install("com.bank.one", new byte[] {9}, Manifest.permission.GET_TASKS);
		install("com.bank.two", new byte[] {9}, Manifest.permission.GET_TASKS);
		install("com.other.app", new byte[] {8});
		// The list holds the inverted HMAC-SHA1 of the certificate (the key is passed on as it is).
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(ObfuscationKeys.maskI, "HmacSHA1"));
		byte[] listed = mac.doFinal(cert);
		for (int i = 0; i < listed.length; i++)
			listed[i] = (byte) ~listed[i];
		new TestEngine().addSignature(BANK, listed).install(app, 1L);
		resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BANK), bank);
		ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		activityManager.setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
			"com.spy.app", 42, new String[] {"com.spy.app", "com.bank.one", "com.bank.two"})));
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		activityManager.setTasks(Collections.singletonList(front));

		FinanceSecActivity activity = Robolectric.buildActivity(FinanceSecActivity.class).setup().get();
		TestEngine.nextService("K2");
		Intent s2 = tapFirstRow(activity);
		assertEquals(BANK, s2.getStringExtra("0"));

		ServiceController<Services> service = Robolectric.buildService(Services.class, s2).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(FinanceSecActivity.class.hashCode()));
		TestEngine.waitFor(() -> wasStarted(BANK + "/" + BANK + ".Main"));
		TestEngine.waitFor(() -> "com.spy.app".equals(activityManager.getBackgroundPackage()));
		// The other user app on top is reported through the phishing dialog.
		TestEngine.waitFor(() -> wasStarted(app.getPackageName() + "/" + DetectPhishingDialog.class.getName()));
		assertEquals("com.other.app", ((QueueItem) DetectPhishingDialog.pendingItems.getFirst()).target);
		assertEquals("com.spy.app", activityManager.getBackgroundPackage());

		service.withIntent(new Intent(app, Services.class).setAction("K2")).startCommand(0, 2);
		assertNull(shadowOf(notifications).getNotification(FinanceSecActivity.class.hashCode()));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void emailGuardListsMailApp() throws Exception {
		ApplicationInfo mail = install("com.mail.app", new byte[] {7});
		resolve(new Intent(Intent.ACTION_VIEW, Uri.fromParts("mailto", "", null)), mail);
		EmailSecActivity activity = Robolectric.buildActivity(EmailSecActivity.class).setup().get();
		TestEngine.nextService("K3");
		assertEquals("com.mail.app", tapFirstRow(activity).getStringExtra("0"));
	}
}
