package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Spy on running apps for suspicious ones
 */
abstract class ProcessWatcher {
	Context context;
	private boolean ready;
	SystemHelper processSource;
	
	/**
	 * Filled by MonitorTask on the worker thread and grown as new foreground apps are seen. It may
	 * hold duplicates, which is harmless because it is only used for contains checks.
	 */
	LinkedList packageList;
	/**
	 * Reset to false each time the worker starts. The loop checks it once per pass, so stop takes
	 * effect up to about 3 seconds later.
	 */
	boolean stopped;
	private Thread worker;
	private Runnable workerTask = new MonitorTask(this);

	String targetPackage;
	
	/**
	 * Called on the worker thread, at most once per package per run, for user-installed packages
	 * not on the list.
	 */
	abstract void onAppDetected(String result);

	/**
	 * Build white list of packages that are not checked
	 * @param watcher watcher to read from
	 * @param packageName target package
	 * @return white list
	 */
	static LinkedList buildWhiteList(ProcessWatcher watcher, String packageName) {
		//The target app package is already part of the white list
		LinkedList preList = null;
    	// A null path means no archive is read; only the fixed entries below are added.
    	String filePath = watcher.processSource.getApkPath(packageName);
    	
    	//Extract package names of APKs inside the target archive
    	if (filePath != null)
    		preList = readApkNames(filePath);

    	//Add target package itself and backup if APK reading failed
		if (preList == null)
			preList = new LinkedList();
		preList.add(packageName);
		// Own package, so the app never reports itself.
		preList.add(watcher.context.getPackageName());

		//Add home launcher to white list
		Intent searchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> launcherPackages = watcher.context.getPackageManager().queryIntentActivities(
			searchIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo launcherPackage: launcherPackages) {
			String applicationPackage = launcherPackage.activityInfo.packageName;
			preList.add(applicationPackage);
		}
		// Only the query result is cleared; the names were already copied into preList.
		launcherPackages.clear();

		return preList;
	}

	/**
	 * Checks if current wifi is safe to use
	 * @param context current context
	 * @return true if safe
	 */
	static boolean isWifiSafe(Context context) {
		// Counts as safe when there is no connection info, no BSSID, no scan results, or no scan
		// entry with the connected BSSID.
		boolean returnValue = true;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		//Read network we are connected to and it's settings
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			String targetMAC = wifiInfo.getBSSID();
			if (targetMAC != null) {
				//Scan for wifi networks in area
				List<ScanResult> scanResults = wifiManager.getScanResults();
				if (scanResults != null) {
					for (ScanResult scanResult : scanResults) {
						//Got the network
						if (scanResult.BSSID.equals(targetMAC)) {
							//Empty capabilities mean unknown security
							if (scanResult.capabilities == null ||
								scanResult.capabilities.length() == 0) {
								returnValue = false;
								break;
							}
							
							//AP is safe for WPA/WPA2 protected
							String[] knownAlgo = {
								"WPA", "PSK", "TKIP", "CCMP", "RADIUS",	//WPA/WPA2
								"WIDS", "WIPS", "EAP", "WEP", "AES"		//Hacking protection
							};
							
							//Try to find at least one WPA entry in the device description for success
							String networkModes = scanResult.capabilities.toUpperCase();
							boolean found = false;
							for (String algo : knownAlgo) {
								if (networkModes.contains(algo)) {
									found = true;
									break;
								}
							}
							
							//If not found - open network
							if (!found)
								returnValue = false;
							// Only the first scan entry with the connected BSSID is judged.
							break;
						}
					}
				}
			} 
		}
		return returnValue;
	}
	
	/**
	 * Find installed packages whose signing certificate digest matches a listed entry
	 * @param context current context
	 * @return list of matching packages
	 */
	static LinkedList findMatchingSignedApps(Context context) {
		LinkedList returnValue = new LinkedList();
		
    	try {
    		//Read package manager and prepare a digest instance
    		PackageManager packages = context.getPackageManager();
    		SignatureDecryptor crypt = new SignatureDecryptor(context);
    		DigestHelper digest = new DigestHelper(crypt.decrypt(ObfuscationKeys.maskI));
    		// 40 characters fit a 20-byte digest at two hex digits per byte; a longer digest just
    		// grows the builder.
    		StringBuilder buffer = new StringBuilder(40); 
    		// Each record is "package;hexdigest". A record without ';' throws at parts[1], and the
    		// outer catch then ends the loop and keeps the matches found so far.
    		String[] records = new ApkVerifier(context).readSignatureList().split("\n");

	    	//Check every listed package
    		for (String line : records) {
    			//Decode record
    			String[] parts = line.split(";");
    			
    			//Create digest of each certificate for matching
    			try {
	    			//Read certificate list for every package
	    			PackageInfo pkgInfo = packages.getPackageInfo(parts[0], PackageManager.GET_SIGNATURES);
	    			Signature[] signatures = pkgInfo.signatures;
	    			for (Signature signature : signatures) {
		    			//Create digest of certificate
		    			byte[] signatureHash = digest.digest(signature.toByteArray());
		
		    			//Format to hex
		    			buffer.setLength(0);
		    			for (byte entry : signatureHash) {
		    				// Each byte is inverted before formatting, so listed digests are
		    				// complements; for example, 0x5a is written as "a5" and 0x00 as "ff".
		    				String hex = String.format("%02x", (byte)~entry);
		    				buffer.append(hex);
		    			}
	
		    			//Compare digests
		    			if (buffer.toString().equals(parts[1])) {
		    				returnValue.add(pkgInfo.packageName);
		    				// One matching signature is enough, so a package is added at most
		    				// once.
		    				break;
		    			}
	    			}
    			} catch (PackageManager.NameNotFoundException ignored) {}
    		}
    	} catch (Exception | Error e) {
    	} catch (Throwable e) {}		
    	
		// Never null; on failure it holds whatever matched before the failure.
		return returnValue;
	}


	/**
	 * Check if package is on white list
	 * @param packageName name to search
	 * @return true if found on list
	 */
	boolean isListed(String packageName) {
		// Before the worker has built the list, every package counts as unlisted.
		return (packageList != null && packageList.contains(packageName));
	}
	
	/**
	 * Build list of mail apps
	 * @param context current context
	 * @return list of e-mail apps or null if none found
	 */
	static LinkedList findMailPackages(Context context) {
		// Null rather than empty when no app handles mailto or when anything fails.
		LinkedList mailPackages = null;
		
		try {
			//Prepare manager and search intent
			PackageManager packageManager = context.getPackageManager();
			Intent forEmailApps = new Intent(Intent.ACTION_VIEW);
			// Empty recipient, so only the mailto scheme decides the match.
			Uri uri = Uri.fromParts("mailto", "", null);
			forEmailApps.setData(uri);
			
			//Search for compatible apps
			List<ResolveInfo> packageList = packageManager.queryIntentActivities(forEmailApps, 0);
			// Carrier mail packages are added only if at least one app resolves mailto.
			if (packageList != null && !packageList.isEmpty()) {
				//Create empty list
				mailPackages = new LinkedList();
				
				//Add Japanese carrier mail apps on matching builds
				if (DeviceInfo.isModemBuild(context)) {
					//Japanese mail systems
					String[] japaneseMailPackages = {
						"com.kddi.android.email",
						"jp.co.nttdocomo.carriermail",
						"com.kddi.android.cmail",
						"com.nhn.android.mail"
					};
	
					//Check all known Japanese mail packages
					for (String japaneseMailPackage : japaneseMailPackages) {
						//Skip package check if it isn't present on this device
						try {
							// Flags 0: this only checks that the package is installed.
							packageManager.getPackageInfo(japaneseMailPackage, 0);
							//App is installed
							mailPackages.add(japaneseMailPackage);
						} catch (PackageManager.NameNotFoundException ignored) {}
					}
				}
				
				//Fill list with package names matching intent
				for (ResolveInfo resolveInfo : packageList)
					mailPackages.add(resolveInfo.activityInfo.packageName);
			}
		} catch (Exception | Error e) {
			mailPackages = null;
		}

		return mailPackages;
	}
	
	
	 /**
	  * Read package names of APKs stored inside an archive
	  * @param path file to read
	  * @return list of package names
	  */
	private static LinkedList readApkNames(String path) {
		// Never null; on a read failure it returns the names found up to that point.
		LinkedList packageNames = new LinkedList();
		ZipEntry zipEntry = null;
		ZipInputStream zipIn = null;
		FileInputStream fileIn = null;
		
    	//Try to read archive
    	try {
    		//Open file handles
			fileIn = new FileInputStream(path);
			zipIn = new ZipInputStream(fileIn);
			
	    	//Search for zip entries of APK files
        	while ((zipEntry = zipIn.getNextEntry()) != null) {
    			String zipEntryName = zipEntry.getName();
    			if (zipEntryName.endsWith(".apk")) {
    				//Read package name from manifest
    				String packageName = ViewHolder3.readManifestPackage(zipIn);
					if (packageName != null)
						packageNames.add(packageName);
    			}

        		//Prepare stream for next entry
        		zipIn.closeEntry();
        	}
		} catch (Exception e) {
		} finally {
			//Close file handles
        	if (zipIn != null) {
	        	// Closing the zip stream also closes fileIn, and closing fileIn a second time does
	        	// nothing.
	        	try {zipIn.close();} catch (IOException ignored) {}
        	}
        	
        	if (fileIn != null) {
	    		try {fileIn.close();} catch (IOException ignored) {}
        	}
		}
    	
    	return packageNames;
	}

	/**
	 * Stop monitor activity
	 */
	final void stop() {
		stopped = true;
	}

	/**
	 * Init activity manager
	 * @param context current context
	 * @return true if successfully initialized
	 */
	final boolean init(Context context) {
    	// Later calls keep the first context and source. This method always returns true.
    	if (!ready) {
    		this.context = context;
    		this.processSource = new SystemHelper(this.context);
    		this.ready = true;
    	}
    	return true;
	}
	
	/**
	 * Run task to spy for foreground package changes
	 * @return true if spy thread was started, false if not ready or already running
	 */
	final boolean start(String packageName) {
    	if (ready) {
    		//Run thread and spy in background
    		if (worker == null || !worker.isAlive()) {
	    		// Set before start(), so the new thread is guaranteed to see this value.
	    		this.targetPackage = packageName;
			    worker = new Thread(workerTask);
			    worker.start();
    		} else
    			return false;
    	} else
    		return false;
    	
    	return true;
	}
	
	
	/**
	 * Check if currently running
	 * @return true if spy thread is alive
	 */
	final boolean isRunning() {
		return (worker != null) ? worker.isAlive() : false;
	}
}
