// Stand-in for the Google ads library (com.google.ads.AdView): an empty view that loads and
// shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Shows no ad, so takes the width it is offered and no height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	/**
	 * Loads nothing.
	 */
	public void loadAd(AdRequest request) {
	}

	/**
	 * Destroys the view's ad; there is none.
	 */
	public void destroy() {
	}
}
