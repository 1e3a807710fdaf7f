package com.renredor.mose.lite.googleplay;

import android.graphics.drawable.Drawable;

/**
 * One detection in a queue: an app (type 0, target = package) or a file (type 1, target = path).
 */
final class QueueItem {
	int type;
	String target;
	String title;
	String message;
	Drawable icon;
}
