/*
 * Queue dialog backed by static pendingItems. It shows the queue like the phishing dialog, but
 * with an empty queue it closes and opens MainActivity. It also tracks whether an instance is
 * alive.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedList;

public class DetectVirusDialog extends QueueDialog {
	
	/**
	 * Set true in onCreate and false in onDestroy; because it is static, the latest of those calls
	 * across instances decides what isShowing returns.
	 */
	private static boolean dialogShowing;
	
	static final LinkedList pendingItems = new LinkedList();
	
	static boolean isShowing() {
		return dialogShowing;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogShowing = true;
		if (pendingItems.isEmpty()) {
			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		} else {
			showQueue();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogShowing = false;
	}
	
	@Override
	protected final LinkedList getQueue() {
		return pendingItems;
	}
}
