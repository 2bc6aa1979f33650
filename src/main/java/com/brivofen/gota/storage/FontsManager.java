/*
 * Loads the app's typefaces from bundled asset files by name. Each call builds a new Typeface with
 * createFromAsset and nothing is cached, so callers that reuse a font should keep the returned
 * object.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.graphics.Typeface;

public class FontsManager {

	/**
	 * These names must match files in the assets root exactly, case included, and a missing file
	 * makes createFromAsset fail at runtime.
	 */
	public static final String FONT_LIGHT = "Gotham-Light.otf";
	public static final String FONT_MEDIDUM = "Gotham-Medium.otf";
	public static final String FONT_BOLD = "Gotham-Bold.otf";
	public static final String AGNECY_MEDIUM = "AGENCYR.TTF";
	public static final String AGNECY_BOLD = "AGENCYB.TTF";

	public static Typeface getLightFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				FONT_LIGHT);
		return typeface;
	}

	public static Typeface getMediumFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				FONT_MEDIDUM);
		return typeface;
	}

	public static Typeface getBoldFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				FONT_BOLD);
		return typeface;
	}

	public static Typeface getAgencyNormalFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				AGNECY_MEDIUM);
		return typeface;
	}

	public static Typeface getAgencyBoldFont(Context context) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				AGNECY_BOLD);
		return typeface;
	}
}
