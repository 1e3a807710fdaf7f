package com.renredor.mose.lite.googleplay;

import android.provider.Browser;

final class BrowserHistoryClearer implements Runnable {
	
	/**
     * Cleaner that runs this task.
     */
    private SystemCleaner cleaner;
    
    
    /**
     * Constructor takes a reference to the cleaner that runs this task.
     * 
     * @param cleaner the cleaner whose context is used
     */
    BrowserHistoryClearer(SystemCleaner cleaner) {
    	
    	this.cleaner = cleaner;
    }
	
	
	/**
	 * Clear the Android default browser history.
	 * 
	 * Any exception or error thrown by the call is ignored.
	 */
	@Override
	public final void run() {
		
		try {
			Browser.clearHistory(cleaner.context.getContentResolver());
		}
		catch (Exception e) { /* ignore */ }
		catch (Error e) { /* ignore */ }
	}	
}
