package com.renredor.mose.lite.googleplay;

import android.Manifest;
import android.app.ActivityManager;
import android.os.SystemClock;

import java.util.List;

/**
 * Worker for ProcessWatcher. It sweeps the running processes once, then polls the foreground app
 * every 3 seconds until stopped.
 */
final class MonitorTask implements Runnable {
	private ProcessWatcher monitor;

	MonitorTask(ProcessWatcher monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		// A stop() made before this line is overwritten, and the run keeps going.
		monitor.stopped = false;

		//Apply white list to task
		monitor.packageList = ProcessWatcher.buildWhiteList(monitor, monitor.targetPackage);

		//Stop running user packages that request task or event permissions
    	//Get snapshot of current process tree
		List<ActivityManager.RunningAppProcessInfo> processes = monitor.processSource.getRunningProcesses();
		for (ActivityManager.RunningAppProcessInfo process: processes) {
			//Check every process for hacking behavior
			String[] packages = process.pkgList;
			// One process can host several packages; each one is checked and killed on its own.
			for (String packageName : packages) {
				//Only user installed packages are checked
				if (!monitor.isListed(packageName) && 
					monitor.processSource.isUserInstalled(packageName) &&
					(monitor.processSource.hasPermission(
						Manifest.permission.GET_TASKS, packageName) ||
					 monitor.processSource.hasPermission(
					 	Manifest.permission.INJECT_EVENTS, packageName))) {
					
					//Enforce system to kill hacking package
					monitor.processSource.killPackage(packageName);
				}
			}
		}
		
		//Wait for foreground app to change
		while(!monitor.stopped) {
	    	//Get top package
	    	String activePackage = monitor.processSource.getTopPackageName();
	    	
	    	//After each change check the new app
	    	if (!monitor.isListed(activePackage) &&
	    		monitor.processSource.isUserInstalled(activePackage)) {
		    	//Avoid rechecking trusted apps afterwards
		    	monitor.packageList.add(activePackage);
		    	
				//Scan top package
				monitor.onAppDetected(activePackage);
			}

			//Sleep for a while till the next loop
			SystemClock.sleep(3000);
		}
	}
}
