package com.renredor.mose.lite.googleplay;

/**
 * Callback receiving the progress of a copy, in percent
 */
interface ProgressListener {
	/**
	 * The percent is passed through as the caller gives it.
	 */
	void onProgress(int percent);
}
