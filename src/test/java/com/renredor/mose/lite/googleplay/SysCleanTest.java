package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Browser;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SysCleanTest.ShadowBrowser.class)
public class SysCleanTest {

    /**
     * Records the resolver Browser.clearHistory is handed; the platform's own clearHistory does
     * nothing since API 23, so this is where the call shows.
     */
    @Implements(Browser.class)
    public static class ShadowBrowser {
        static ContentResolver cleared;

        @Implementation
        protected static void clearHistory(ContentResolver resolver) {
            cleared = resolver;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private SysCleanActivity start() {
        return Robolectric.buildActivity(SysCleanActivity.class).setup().get();
    }

    @Test
    public void cleanRunsTheChosenOptionsThenRedrawsSummaryAndGraph() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadowAm = shadowOf(am);
        RunningAppProcessInfo self = new RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        RunningAppProcessInfo idle = new RunningAppProcessInfo("com.example.idle", 2, new String[]{"com.example.idle"});
        idle.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowAm.setProcesses(Arrays.asList(self, idle));
        AppSettings prefs = new AppSettings(app);
        prefs.setCleanProcesses(true);
        prefs.setCleanBrowserHistory(true);
        ShadowBrowser.cleared = null;

        SysCleanActivity activity = start();
        TextView summary = (TextView) activity.findViewById(R.id.txt_summary);
        summary.setText("");
        ViewGroup graph = (ViewGroup) activity.findViewById(2131296361);
        assertEquals(0, graph.getChildCount());

        activity.cleanButton.performClick();
        assertFalse(activity.cleanButton.isEnabled());
        TestEngine.waitFor(() -> graph.getChildCount() > 0);

        assertEquals("com.example.idle", shadowAm.getBackgroundPackage());
        assertSame(app.getContentResolver(), ShadowBrowser.cleared);
        assertNotNull(activity.switchOne.getBackground());
        assertNull(activity.switchTwo.getBackground());
        assertNotNull(activity.switchSix.getBackground());
        assertTrue(summary.getText().toString().startsWith(activity.getString(R.string.iCacheCleanRefresh1) + "2\n"));
        GraphView graphView = (GraphView) graph.getChildAt(0);
        assertTrue(graphView.getSeries().size() >= 3);
        assertTrue(graphView.getLegendRenderer().isVisible());
        assertTrue(activity.cleanButton.isEnabled());
    }

    @Test
    public void noOptionChosenSaysSoAndStartsNoWorker() {
        SysCleanActivity activity = start();
        activity.cleanButton.performClick();
        assertEquals(app.getString(R.string.clean_no_option), ShadowToast.getTextOfLatestToast());
        assertNull(activity.worker);
        assertTrue(activity.cleanButton.isEnabled());
    }

    @Test
    public void tappingARowFlipsItsOptionAndRedrawsItsToggle() {
        SysCleanActivity activity = start();
        AppSettings prefs = new AppSettings(app);
        activity.findViewById(2131296365).performClick();
        assertTrue(prefs.getCleanServices());
        assertEquals(R.drawable.setting_toggle_on, shadowOf(activity.panelTwo.getBackground()).getCreatedFromResId());
        assertFalse(prefs.getCleanProcesses());
        activity.findViewById(2131296365).performClick();
        assertFalse(prefs.getCleanServices());
        assertEquals(R.drawable.setting_toggle_off, shadowOf(activity.panelTwo.getBackground()).getCreatedFromResId());
    }
}
