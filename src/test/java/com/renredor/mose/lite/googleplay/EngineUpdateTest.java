package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.EngineStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EngineUpdateTest {
	private static final String PATH = "/mose/libAVEngine.so";
	private static final long OLD = 1300000000000L, NEW = 1600000000000L;

	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		// free space for the install's checks
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		// cancel sets it for every EngineCache
		EngineCache.skipWrite = false;
	}

	/** Waits until the dialog shows text (the update runs on its own thread). */
	private static void awaitText(UpdateDialog dialog, String text) throws InterruptedException {
		TestEngine.waitFor(() -> dialog.detailView.getText().toString().contains(text));
	}

	private File engine() {
		return new File(app.getDir("MoSe", 0), "libAVEngine.so");
	}

	private static byte[] served(long date) throws Exception {
		return new TestEngine().add(16, 2, TestEngine.sha1("served".getBytes())).build(date);
	}

	@Test
	public void alarmOpensUpdateDialogThatInstallsTheServedEngine() throws Exception {
		new TestEngine().install(app, OLD);
		byte[] engine = served(NEW);
		server = StandInServer.start().handle(PATH, new EngineStandIn(engine));

		new AutoUpdate().onReceive(app, new Intent(app, AutoUpdate.class));
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		TestEngine.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateDialog.class.getName(), started.getComponent().getClassName());

		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, started).setup().get();
		awaitText(dialog, DeviceInfo.formatDateTime(NEW));
		assertArrayEquals(engine, Files.readAllBytes(engine().toPath()));
		assertEquals(100, dialog.progressBar.getProgress());
		assertTrue(new InstallTimeStore(app).getLastTime() > 0);
	}

	@Test
	public void failingServerShowsItsMessageAndCancelCloses() throws Exception {
		server = StandInServer.start().handle(PATH, new EngineStandIn(500));
		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class).setup().get();
		awaitText(dialog, app.getString(R.string.googleplay_str_4c));
		assertEquals(app.getString(R.string.googleplay_str_4f), dialog.statusView.getText().toString());
		assertEquals(-1, new InstallTimeStore(app).getLastTime());

		dialog.cancelButton.performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void engineNotNewerThanTheInstalledOneIsRefused() throws Exception {
		byte[] installed = Files.readAllBytes(new TestEngine().install(app, NEW).toPath());
		server = StandInServer.start().handle(PATH, new EngineStandIn(served(OLD)));
		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class).setup().get();
		awaitText(dialog, app.getString(R.string.googleplay_str_4a));
		assertArrayEquals(installed, Files.readAllBytes(engine().toPath()));
	}
}
