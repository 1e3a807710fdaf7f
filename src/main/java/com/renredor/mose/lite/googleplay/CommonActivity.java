package com.renredor.mose.lite.googleplay;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Locale;

public class CommonActivity extends ListActivity {

	/**
	 * Screen scaling factors and typeface shared by all activities.
	 */
	private static float widthScale, heightScale, minScale;
	private static Typeface typeface;
	private static boolean fontLoaded, scalesComputed;
	
	
	/**
	 * Scales all UI sizes from integer values to float values to take the
	 * screen height and width into account.
	 */
	static void scaleViewTree(Context context, LinkedList<ViewGroup> viewGroups) {
		
		// get window height and width, and compute scaling factors
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		float widthScale = (float) display.getWidth() / 752;
		float heightScale = (float) display.getHeight() / 1280;
		float minScale = widthScale < heightScale ? widthScale : heightScale;
				
		if (viewGroups != null && !viewGroups.isEmpty()) {
			
			// check if scales are unity (no need to iterate through the views)
			if (!(widthScale == 1 && heightScale == 1 && typeface == null)) {
			
				// viewGroups.size() may grow during the iteration, so we may not store it in a variable 
				for (int i = 0; i < viewGroups.size(); i++) {
					ViewGroup viewGroup = viewGroups.get(i);
					
					// iterate through all views, which might be containers themselves
					int childCount = viewGroup.getChildCount();
					for (int j = 0; j < childCount; j++) {
						
						View view = viewGroup.getChildAt(j);
						
						// compute new width, height, and margin values
						try {
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
							
							if (params.width > 0)
								params.width *= minScale;
							if (params.height > 0)
								params.height *= minScale;
							
							params.leftMargin *= widthScale;
							params.rightMargin *= widthScale;
							params.topMargin *= heightScale;
							params.bottomMargin *= heightScale;
							
							view.setLayoutParams(params);
						}
						catch (ClassCastException e) { /* ignore */ }
						
						// replace view by subgroup or compute new padding values
						if (view instanceof ViewGroup) {
							
							view.setPadding(
									(int) (view.getPaddingLeft() * widthScale),
									(int) (view.getPaddingTop() * heightScale),
									(int) (view.getPaddingRight() * widthScale),
									(int) (view.getPaddingBottom() * heightScale));							
							viewGroups.add((ViewGroup) view);
						}
						
						// compute padding values and resize fonts also
						else {
							
							view.setPadding(
									(int) (view.getPaddingLeft() * minScale),
									(int) (view.getPaddingTop() * minScale),
									(int) (view.getPaddingRight() * minScale),
									(int) (view.getPaddingBottom() * minScale));
							
							if (view instanceof TextView) {
									
								TextView textView = (TextView) view;
								
								// set internationalized typeface for all views
								if (typeface != null) {
									textView.setTypeface(typeface);
								}
					    		
					    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * minScale));
				    		}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Activities that are made up by a dialog-styled layout are not treated
	 * as dialogs automatically. These activities are named Dialog, as they
	 * represent a logical dialog, so we will consider them as such here.
	 */
	private boolean isDialog() {
		
		// get name of activity class (without package path)
		String activityName = this.getClass().getSimpleName();
		
		// check if name ends with "Dialog"
		return activityName.endsWith("Dialog");
	}
	
	
	private void loadTypeface() {
		
		// load custom typeface according to system language (may not be available)
		if (!fontLoaded && typeface == null) {
			fontLoaded = true;
			try {
				typeface = Typeface.createFromAsset(getAssets(), "fonts/" + Locale.getDefault().getLanguage());
			}
			catch (Exception e) { /* ignore */ }
		}
	}
	
	
	/**
	 * A variant of the scaling function below, provided for external calls,
	 * requires only one viewGroup.
	 * @see CommonActivity#scaleViewList(LinkedList)
	 */
	final void scaleViewGroup(ViewGroup viewGroup) {
		
		LinkedList<ViewGroup> viewGroups = new LinkedList<ViewGroup>();
		viewGroups.add(viewGroup);	
		scaleViewList(viewGroups);
	}
	
	
	/**
	 * For calls from subclasses, uses the scaling parameters if already known.
	 */
	final void scaleViewList(LinkedList<ViewGroup> viewGroups) {
		
		float widthScale, heightScale, minScale;
		
		// scaling parameters already known
		if (CommonActivity.scalesComputed) {
			
			widthScale = CommonActivity.widthScale;
			heightScale = CommonActivity.heightScale;
			minScale = CommonActivity.minScale;
		}
		
		// scaling parameters still unknown
		else {
			
			// get window height and width, and compute scaling factors
			Display display = getWindowManager().getDefaultDisplay();
			widthScale = (float) display.getWidth() / 752;
			heightScale = (float) display.getHeight() / 1280;
			minScale = widthScale < heightScale ? widthScale : heightScale;
		}
		
		// load typeface, if not loaded yet
		if (!CommonActivity.fontLoaded) {
			loadTypeface();
		}
				
		if (viewGroups != null && !viewGroups.isEmpty()) {
			
			// check if scales are unity (no need to iterate through the views)
			if (!(widthScale == 1 && heightScale == 1 && typeface == null)) {
			
				// viewGroups.size() may grow during the iteration, so we may not store it in a variable 
				for (int i = 0; i < viewGroups.size(); i++) {
					ViewGroup viewGroup = viewGroups.get(i);
					
					// iterate through all views, which might be containers themselves
					int childCount = viewGroup.getChildCount();
					for (int j = 0; j < childCount; j++) {
						
						View view = viewGroup.getChildAt(j);
						
						// compute new width, height, and margin values
						try {
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
							
							if (params.width > 0)
								params.width *= minScale;
							if (params.height > 0)
								params.height *= minScale;
							
							params.leftMargin *= widthScale;
							params.rightMargin *= widthScale;
							params.topMargin *= heightScale;
							params.bottomMargin *= heightScale;
							
							view.setLayoutParams(params);
						}
						catch (ClassCastException e) { /* ignore */ }
						
						// replace view by subgroup or compute new padding values
						if (view instanceof ViewGroup) {
							
							view.setPadding(
									(int) (view.getPaddingLeft() * widthScale),
									(int) (view.getPaddingTop() * heightScale),
									(int) (view.getPaddingRight() * widthScale),
									(int) (view.getPaddingBottom() * heightScale));							
							viewGroups.add((ViewGroup) view);
						}
						
						// compute padding values and resize fonts also
						else {
							
							view.setPadding(
									(int) (view.getPaddingLeft() * minScale),
									(int) (view.getPaddingTop() * minScale),
									(int) (view.getPaddingRight() * minScale),
									(int) (view.getPaddingBottom() * minScale));
							
							if (view instanceof TextView) {
									
								TextView textView = (TextView) view;
								
								// set internationalized typeface for all views
								if (typeface != null) {
									textView.setTypeface(typeface);
								}
					    		
					    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * minScale));
				    		}
						}
					}
				}			
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// hide default title header for dialogs
		if (isDialog()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	
	
	// view tree only available in this method
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	    super.onWindowFocusChanged(hasFocus);
	    final View rootView = findViewById(R.id.layout_root_list);
	    
	    // get real available window height and width and compute scaling factors
		if (!CommonActivity.scalesComputed && rootView != null && !isDialog()) {
			CommonActivity.scalesComputed = true;
		    
			int shortSide = rootView.getWidth();
			int longSide = rootView.getHeight();
			
			// use portrait orientation: smaller side first
			if (shortSide > longSide) {
				int swap = shortSide;
				shortSide = longSide;
				longSide = swap;
			}
			
			CommonActivity.widthScale = (float) shortSide / 752;
			CommonActivity.heightScale = (float) longSide / 1280;
			CommonActivity.minScale = widthScale < heightScale ? widthScale : heightScale;
		}
	}

	
	@Override
	public void setContentView(int layoutResId) {

		super.setContentView(layoutResId);
		
		// append app version
		TextView version = (TextView) findViewById(R.id.app_version);
		if (version != null) {
			version.append(DeviceInfo.getAppVersion(getApplicationContext()));
		}
		
		float widthScale, heightScale, minScale;
		
		// scaling parameters already known
		if (CommonActivity.scalesComputed) {
			
			widthScale = CommonActivity.widthScale;
			heightScale = CommonActivity.heightScale;
			minScale = CommonActivity.minScale;
		}
		
		// scaling parameters still unknown
		else {
			
			// get window height and width, and compute scaling factors
			Display display = getWindowManager().getDefaultDisplay();
			widthScale = (float) display.getWidth() / 752;
			heightScale = (float) display.getHeight() / 1280;
			minScale = widthScale < heightScale ? widthScale : heightScale;
		}
		
		// load typeface, if not loaded yet
		if (!CommonActivity.fontLoaded) {
			loadTypeface();
		}
		
		View rootView = findViewById(R.id.layout_root_list);
		
		// set common application background image
		if (rootView != null
				&& !isDialog()
				&& !this.getClass().getSimpleName().equals(IntroActivity.class.getSimpleName())) {
			
			try {
				// set background image
				rootView.setBackgroundResource(R.drawable.background);
			}
			
			// image loading failed, set yellow background color as a replacement
			catch (OutOfMemoryError e) {
				rootView.setBackgroundColor(Color.YELLOW);
			}
		}
		
		// scale the view tree unless the scales are unity
		if (rootView != null && !(widthScale == 1 && heightScale == 1 && typeface == null)) {
			
			// rootView is only the top level view, which can contain a lot of sub-layouts,
			// represented in the code by viewGroups
			LinkedList<ViewGroup> viewGroups = new LinkedList<ViewGroup>();
			viewGroups.add((ViewGroup) rootView);
			
			// viewGroup.size() may grow during the iteration, so we may not store it in a variable 
			for (int i = 0; i < viewGroups.size(); i++) {
				
				ViewGroup viewGroup = viewGroups.get(i);
				
				// iterate through all views, which might be containers themselves
				int childCount = viewGroup.getChildCount();
				for (int j = 0; j < childCount; j++) {
					
					View view = viewGroup.getChildAt(j);
					
					// compute new width, height, and margin values
					try {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						
						// only positive sizes are scaled, special values stay unchanged
						if (params.width > 0)
							params.width *= minScale;
						if (params.height > 0)
							params.height *= minScale;
						
						params.leftMargin *= widthScale;
						params.rightMargin *= widthScale;
						params.topMargin *= heightScale;
						params.bottomMargin *= heightScale;
						
						view.setLayoutParams(params);
					}
					catch (ClassCastException e) { /* ignore */ }
					
					// replace view by subgroup
					if (view instanceof ViewGroup) {
						
						view.setPadding(
								(int) (view.getPaddingLeft() * widthScale),
								(int) (view.getPaddingTop() * heightScale),
								(int) (view.getPaddingRight() * widthScale),
								(int) (view.getPaddingBottom() * heightScale));							
						viewGroups.add((ViewGroup) view);
					}
					
					// compute padding values and resize fonts also
					else {
						
						view.setPadding(
								(int) (view.getPaddingLeft() * minScale),
								(int) (view.getPaddingTop() * minScale),
								(int) (view.getPaddingRight() * minScale),
								(int) (view.getPaddingBottom() * minScale));
						
						if (view instanceof TextView) {
								
							TextView textView = (TextView) view;
							
							// set internationalized typeface for all views
							if (typeface != null) {
								textView.setTypeface(typeface);
							}
				    		
				    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * minScale));
			    		}
					}
				}
			}
			viewGroups.clear();
		}
	}
}
