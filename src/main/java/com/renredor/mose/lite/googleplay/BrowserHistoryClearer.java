package com.renredor.mose.lite.googleplay;

import android.provider.Browser;

final class BrowserHistoryClearer implements Runnable {
	
	/**
     * Activity that created this task.
     */
    private BrowserCleaner activity;
    
    
    /**
     * Constructor takes a reference to the activity that created the thread.
     * 
     * @param activity reference to the creating context
     */
    BrowserHistoryClearer(BrowserCleaner activity) {
    	
    	this.activity = activity;
    }
	
	
	/**
	 * Clear the Android default browser history.
	 * 
	 * Any exception or error thrown by the call is ignored.
	 */
	@Override
	public final void run() {
		
		try {
			Browser.clearHistory(activity.context.getContentResolver());
		}
		catch (Exception e) { /* ignore */ }
		catch (Error e) { /* ignore */ }
	}	
}
