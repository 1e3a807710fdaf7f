package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The statics the screens share stay behind for the next class otherwise. */
	@After
	public void tearDown() {
		AnalysisResultActivity.results.clear();
		QueryDialog.instance = null;
		QueryDialog.buttonClickListener = null;
	}

	private Intent analyze() throws InterruptedException {
		ScanTest.run(AnalysisActivity.class, a -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void listedAppIsShownAndTrustingItRemovesIt() throws Exception {
		File apk = ScanTest.installApp(app, "com.example.phish", "phishing app");
		ScanTest.installApp(app, "com.example.fine", "fine app");
		byte[] key = TestEngine.sha1(apk);
		new TestEngine().add(32, 2, key).install(app, 1L);

		Intent started = analyze();
		assertEquals(AnalysisResultActivity.class.getName(), started.getComponent().getClassName());
		AnalysisResultActivity results = Robolectric.buildActivity(AnalysisResultActivity.class, started).setup().get();
		ListView list = results.getListView();
		assertEquals(1, list.getAdapter().getCount());
		QueueItem item = AnalysisResultActivity.results.get(0);
		assertEquals("com.example.phish", item.target);
		assertEquals(java.util.HexFormat.of().formatHex(key), item.message);

		// Trust, then confirm.
		list.getAdapter().getView(0, null, list).findViewById(R.id.aaButtonLaunch).performClick();
		Intent query = shadowOf(app).getNextStartedActivity();
		QueryDialog dialog = Robolectric.buildActivity(QueryDialog.class, query).setup().get();
		dialog.findViewById(R.id.bt_confirm).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new WhitelistPrefs(app).isWhitelisted("com.example.phish", 2));

		Intent again = analyze();
		assertEquals(ConfirmDialog.class.getName(), again.getComponent().getClassName());
		assertEquals(R.string.error_no_result, again.getIntExtra("0", 0));
	}

	@Test
	public void withoutEngineAnalysisAsksForIt() throws InterruptedException {
		ScanTest.run(AnalysisActivity.class, Activity::isFinishing);
		assertEquals(app.getString(R.string.requires_analysis_frame), ShadowToast.getTextOfLatestToast());
	}
}
