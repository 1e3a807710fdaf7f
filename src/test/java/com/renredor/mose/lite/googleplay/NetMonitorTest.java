package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.IpLookupStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {
	private static final String APP = "com.example.browser";
	private static final String HEADER = "  sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInServer server;

	@After
	public void tearDown() {
		ConnectionScanner.tablesDir = "/proc/net";
		if (server != null)
			server.stop();
	}

	private static void install(String packageName, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.uid = uid;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String line(int sl, String remote, int uid) {
		return "   " + sl + ": 0F02000A:A1B2 " + remote + " 01 00000000:00000000 00:00000000 00000000 " + uid + "        0 " + (1000 + sl) + " 1 0000000000000000 20 4 30 10 -1\n";
	}

	private static NetDetailsDialog details(String address) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetDetailsDialog.class).putExtra("0", address).putExtra("1", APP);
		return Robolectric.buildActivity(NetDetailsDialog.class, intent).setup().get();
	}

	@Test
	public void connectionsOfAKnownAppAreListedOnePerAddress() throws Exception {
		install(APP, 10123);
		File dir = tmp.newFolder("net");
		// words in the kernel's little-endian order: 93.184.216.34:443, a listening socket of the
		// app (no remote address), a connection of a uid that no app has
		Files.writeString(new File(dir, "tcp").toPath(), HEADER + line(0, "22D8B85D:01BB", 10123)
				+ line(1, "00000000:0000", 10123) + line(2, "08080808:0035", 10999));
		// 2001:db8::1 and 93.184.216.34 again, as an IPv4-mapped address
		Files.writeString(new File(dir, "tcp6").toPath(), HEADER
				+ line(0, "B80D0120000000000000000001000000:01BB", 10123)
				+ line(1, "0000000000000000FFFF000022D8B85D:01BB", 10123));
		ConnectionScanner.tablesDir = dir.getPath();

		NetMonitorActivity activity = Robolectric.setupActivity(NetMonitorActivity.class);
		ListAdapter adapter = activity.getListAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, activity.getListView());
		assertEquals(APP, ((TextView) row.findViewById(R.id.svapp_result_title)).getText().toString());
		ViewGroup lines = row.findViewById(R.id.svapp_permissions_container);
		assertEquals(2, lines.getChildCount());
		ViewGroup first = (ViewGroup) lines.getChildAt(0);
		assertEquals("93.184.216.34", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("2001:db8:0:0:0:0:0:1", ((TextView) ((ViewGroup) lines.getChildAt(1)).getChildAt(0)).getText().toString());

		// the address's button opens its details
		first.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NetDetailsDialog.class.getName(), intent.getComponent().getClassName());
		assertEquals("93.184.216.34", intent.getStringExtra("0"));
		assertEquals(APP, intent.getStringExtra("1"));

		// the row's button removes the app from the list
		row.findViewById(R.id.svapp_result_btn_details).performClick();
		assertEquals(0, activity.getListAdapter().getCount());
	}

	@Test
	public void detailsShowTheLookupAndOpenTheMap() throws Exception {
		install("com.google.android.apps.maps", 10200);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.google.android.apps.maps", new ColorDrawable(Color.GREEN));
		Map<String, String> record = new HashMap<String, String>();
		record.put("isp", "Example Net");
		record.put("org", "Example Org");
		record.put("region", "California");
		record.put("countrycode", "US");
		record.put("latitude", "34.05");
		record.put("longitude", "-118.24");
		Map<String, Map<String, String>> records = new HashMap<String, Map<String, String>>();
		records.put("93.184.216.34", record);
		// The lookup goes HttpFetcher.fetch -> ViewHolder3.executeRequest -> createHttpClient to the
		// stand-in on this machine, so this also shows that a request really travels (issue 2).
		server = StandInServer.start().handle("/", new IpLookupStandIn(records, 10));

		NetDetailsDialog dialog = details("93.184.216.34");
		TextView info = dialog.findViewById(R.id.data_map_title_view);
		TestEngine.waitFor(() -> info.getText().length() > 0 || dialog.isFinishing());
		String text = info.getText().toString();
		for (String value : new String[] { "93.184.216.34", "Example Net", "Example Org", "California", "US", "34.05", "-118.24" })
			assertTrue(text, text.contains(value));
		assertTrue(text.startsWith(dialog.getString(R.string.alert_dialog_ipinfo) + "93.184.216.34\n"));

		dialog.findViewById(R.id.result_map).performClick();
		Intent map = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:34.05,-118.24", map.getDataString());
	}

	@Test
	public void failedLookupsShowTheirMessageAndClose() throws Exception {
		// one query a day: the first finds nothing for the address, the second is over quota
		server = StandInServer.start().handle("/", new IpLookupStandIn(new HashMap<String, Map<String, String>>(), 1));

		NetDetailsDialog unknown = details("203.0.113.9");
		TestEngine.waitFor(unknown::isFinishing);
		String failed = ShadowToast.getTextOfLatestToast();
		assertEquals(unknown.getString(2131165214), failed);

		NetDetailsDialog overQuota = details("203.0.113.9");
		TestEngine.waitFor(overQuota::isFinishing);
		assertEquals(overQuota.getString(R.string.api_query_limit), ShadowToast.getTextOfLatestToast());
		assertNotEquals(failed, ShadowToast.getTextOfLatestToast());
	}
}
