/*
 * Switches the activity between immersive full screen and visible system bars through the decor
 * view's visibility flags; both methods set the same layout flags, so content keeps its place when
 * the bars appear.
 */
package com.brivofen.gota.colony.managers;

import android.app.Activity;
import android.view.View;

public class ScreenManager {
	
	/**
	 * Hides status + control bars
	 * 
	 * @param activity
	 */
	public static void hideSystemUI(Activity activity) {
	    View decorView = activity.getWindow().getDecorView();
	    // The sticky immersive flag lets an edge swipe reveal the bars briefly without clearing
	    // the hidden state.
	    decorView.setSystemUiVisibility(
	    			View.SYSTEM_UI_FLAG_FULLSCREEN |
	    			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
	                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
	                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
	                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
	                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	
	/**
	 * Shows status + control bars
	 * 
	 * @param activity
	 */
	public static void showSystemUI(Activity activity) {
	    View decorView = activity.getWindow().getDecorView();
	    decorView.setSystemUiVisibility(
	    			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
	                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
	                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}
}
