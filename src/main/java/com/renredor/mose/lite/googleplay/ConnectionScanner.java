package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Reads the system's connection tables and lists each installed app that has a connection to a
 * remote address, with one entry per address.
 */
final class ConnectionScanner {

	/** The system's connection tables. */
	private static final String[] TABLES = { "/proc/net/tcp", "/proc/net/tcp6", "/proc/net/udp", "/proc/net/udp6" };

	private LinkedList<AppInfoHolder> results = new LinkedList<AppInfoHolder>();

	ConnectionScanner(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// the installed apps by uid; apps sharing a uid share its connections
		LinkedHashMap<Integer, LinkedList<String>> packages = new LinkedHashMap<Integer, LinkedList<String>>();
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			if (!packages.containsKey(info.uid))
				packages.put(info.uid, new LinkedList<String>());
			packages.get(info.uid).add(info.packageName);
		}

		LinkedHashMap<String, AppInfoHolder> apps = new LinkedHashMap<String, AppInfoHolder>();
		for (String table : TABLES) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(table));
				// the first line holds the column names
				String line = reader.readLine();
				while ((line = reader.readLine()) != null) {
					// sl local_address rem_address st tx:rx tr:when retrnsmt uid ...
					String[] fields = line.trim().split("\\s+");
					if (fields.length < 8)
						continue;
					LinkedList<String> owners = packages.get(Integer.valueOf(fields[7]));
					String address = toAddress(fields[2]);
					if (owners == null || address == null)
						continue;
					for (String packageName : owners) {
						AppInfoHolder app = apps.get(packageName);
						if (app == null) {
							app = new AppInfoHolder(packageName, packageManager);
							apps.put(packageName, app);
						}
						app.addEntry(address);
					}
				}
			} catch (Exception e) {
				// a missing or unreadable table adds nothing
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (Exception e) {
				}
			}
		}
		results.addAll(apps.values());
	}

	/**
	 * Turns a table's "HEX:PORT" into the address, or null when no remote address is set. The hex
	 * digits hold 32-bit words in the machine's byte order.
	 */
	private static String toAddress(String field) throws Exception {
		String hex = field.substring(0, field.indexOf(':'));
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			for (int i = 0; i < bytes.length; i += 4) {
				byte b = bytes[i];
				bytes[i] = bytes[i + 3];
				bytes[i + 3] = b;
				b = bytes[i + 1];
				bytes[i + 1] = bytes[i + 2];
				bytes[i + 2] = b;
			}
		}
		InetAddress address = InetAddress.getByAddress(bytes);
		return address.isAnyLocalAddress() ? null : address.getHostAddress();
	}

	final LinkedList<AppInfoHolder> getResults() {
		return results;
	}

	final void remove(AppInfoHolder app) {
		results.remove(app);
	}
}
