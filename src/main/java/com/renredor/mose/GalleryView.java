package com.renredor.mose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryView extends Gallery {

	private boolean enabled = true;
	private boolean intercepting;
	private boolean touchActive;
	private float downX, downY;

	public GalleryView(Context context) {
		this(context, null);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	private boolean handleTouch(MotionEvent event) {
		
		boolean result = false;
		
		// do nothing if scrolling is disabled
		if (enabled) {

			switch (event.getAction()) {

				// touch press
				case MotionEvent.ACTION_DOWN:				
					downX = event.getX();
					downY = event.getY();
					touchActive = true;
					break;

				// touch release
				case MotionEvent.ACTION_UP:
					if (touchActive) {
						touchActive = false;
						intercepting = false;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchActive && !intercepting) {

						float absPosX = event.getX();
						float absPosY = event.getY();
						float absDeltaX = absPosX - downX;
						float absDeltaY = absPosY - downY;

						if (Math.abs(absDeltaX) > 10 || Math.abs(absDeltaY) > 10) {

							MotionEvent evt = MotionEvent.obtain(event);
							evt.setAction(MotionEvent.ACTION_DOWN);
							evt.setLocation(absPosX - absDeltaX, absPosY - absDeltaY);
							super.onTouchEvent(evt);

							intercepting = true;
						}
					}
					break;
			}
			result = intercepting;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return enabled ? handleTouch(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (enabled) {
			handleTouch(event);
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
