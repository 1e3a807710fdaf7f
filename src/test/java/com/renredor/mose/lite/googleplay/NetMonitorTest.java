package com.renredor.mose.lite.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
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

	private StandInServer server;

	@After
	public void tearDown() {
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

	private static NetDetailsDialog details(String address) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetDetailsDialog.class).putExtra("0", address).putExtra("1", APP);
		return Robolectric.buildActivity(NetDetailsDialog.class, intent).setup().get();
	}

	/** The uid that the kernel gives this process's sockets. */
	private static int ownUid() throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/self/status")))
			if (line.startsWith("Uid:"))
				return Integer.parseInt(line.split("\\s+")[1]);
		throw new AssertionError("no Uid: in /proc/self/status");
	}

	@Test
	public void theRealConnectionsOfAnAppAreListedAndOpenAndRemovable() throws Exception {
		install(APP, ownUid());
		// a real connection on loopback, open while the tables are read; Java may open it
		// dual-stack, so it shows in tcp6 as ::ffff:127.0.0.1, which the scanner gives as 127.0.0.1
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket(listener.getInetAddress(), listener.getLocalPort());
				Socket accepted = listener.accept()) {
			NetMonitorActivity activity = Robolectric.setupActivity(NetMonitorActivity.class);
			ListAdapter adapter = activity.getListAdapter();
			int count = adapter.getCount();
			// other processes of this uid may have connections too, and so the app more addresses
			int position = 0;
			while (position < count && !APP.equals(((AppInfoHolder) adapter.getItem(position)).packageName))
				position++;
			assertTrue("no row for " + APP, position < count);
			View row = adapter.getView(position, null, activity.getListView());
			assertEquals(APP, ((TextView) row.findViewById(R.id.svapp_result_title)).getText().toString());
			ViewGroup lines = row.findViewById(R.id.svapp_permissions_container);
			ViewGroup loopback = null;
			for (int i = 0; i < lines.getChildCount(); i++)
				if ("127.0.0.1".equals(((TextView) ((ViewGroup) lines.getChildAt(i)).getChildAt(0)).getText().toString()))
					loopback = (ViewGroup) lines.getChildAt(i);
			assertNotNull("127.0.0.1 not listed", loopback);

			// the address's button opens its details
			loopback.getChildAt(1).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(NetDetailsDialog.class.getName(), intent.getComponent().getClassName());
			assertEquals("127.0.0.1", intent.getStringExtra("0"));
			assertEquals(APP, intent.getStringExtra("1"));

			// the row's button removes the app from the list
			row.findViewById(R.id.svapp_result_btn_details).performClick();
			assertEquals(count - 1, activity.getListAdapter().getCount());
			for (int i = 0; i < count - 1; i++)
				assertNotEquals(APP, ((AppInfoHolder) activity.getListAdapter().getItem(i)).packageName);
		}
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
