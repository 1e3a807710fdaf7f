package com.renredor.mose.lite.googleplay;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;

final class AppInfoHolder {

	String packageName;
	String label;
	Drawable icon;
	LinkedList addresses;
	
	AppInfoHolder(String packageName, PackageManager packageManager) {
		
		this.packageName = packageName;
		this.label = packageName;
		
		try {
			
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			
			// label = application name, id = package name
			try {
				
				label = applicationInfo.loadLabel(packageManager).toString();
			}
			catch (Exception e) { /* ignore */ }
			catch (Error e) { /* ignore */ }
			
			// load app icon
			try {
				
				icon = applicationInfo.loadIcon(packageManager);
			}
			catch (Exception e) { /* ignore */ }
			catch (Error e) { /* ignore */ }
		}
		// could not determine this package
		catch (PackageManager.NameNotFoundException e) { /* ignore */ }
		
		addresses = new LinkedList();
	}
	
	
	final void addEntry(String address) {
		
		// check if the list exists and the entry
		// has not been added yet
		if (addresses != null && !addresses.contains(address)) {
		
			// add the address to the list
			addresses.add(address);
		}
	}
	
	
	@Override
	protected final void finalize() throws Throwable {

		super.finalize();
		if (addresses != null) {
		
			// empty addresses list
			addresses.clear();
			addresses = null;
		}
		
		// set other references null to help gc
		packageName = null;
		label = null;
		icon = null;
	}
	
}
