package com.renredor.mose.lite.googleplay;

/**
 * Callback receiving a result id
 */
interface ResultListener {
	/**
	 * The id is passed through as the caller gives it.
	 */
	void onResult(int msgId);
}
