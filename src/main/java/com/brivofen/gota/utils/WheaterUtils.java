/*
 * Draws a random visibility level and maps it to display text and to a random chance of drawing a
 * cloud. Levels pass around as enum constant names such as "FAIR", so callers compare strings, not
 * enum values.
 */
package com.brivofen.gota.utils;

import android.app.Activity;

import com.brivofen.gota.R;

public class WheaterUtils {

	public final static int LOW_RANGE = 50;
	public final static int HIGH_RANGE = 85;
	public static final int LOW_CLOUDS_PRECENTAGE = 50;
	public static final int FAIR_CLOUD_PRECENTAGE = 30;
	public static final int CLEAR_CLOUD_PRECENTAGE = 15;

	public enum WHEATER_VISIBILITY_TYPE {
		CLEAR, FAIR, LOW
	};

	public static String getRandomWheater() {

		int rand = MathUtils.getRandom(1, 100);
		String type = "";
		// A draw up to 50 is CLEAR, 51 to 85 is FAIR and above 85 is LOW. The real odds depend on
		// the range MathUtils.getRandom returns.
		if (rand <= LOW_RANGE) {
			type = WHEATER_VISIBILITY_TYPE.CLEAR.toString();
		}
		else if (rand > LOW_RANGE && rand <= HIGH_RANGE) {
			type = WHEATER_VISIBILITY_TYPE.FAIR.toString();
		}
		else if (rand > HIGH_RANGE) {
			type = WHEATER_VISIBILITY_TYPE.LOW.toString();
		}
		else {
			type = WHEATER_VISIBILITY_TYPE.CLEAR.toString();
		}

		return type;
	}

	/**
	 * The type must not be null. Unknown strings fall back to the clear text.
	 */
	public static String getWheaterVisibiltyText(Activity activity, String wheatherType) {

		String desc = "";
		if (wheatherType.equals(WHEATER_VISIBILITY_TYPE.CLEAR.toString())) {
			desc = activity.getString(R.string.clear_visibility);
		}
		else if (wheatherType.equals(WHEATER_VISIBILITY_TYPE.FAIR.toString())) {
			desc = activity.getString(R.string.fail_visibility);
		}
		else if (wheatherType.equals(WHEATER_VISIBILITY_TYPE.LOW.toString())) {
			desc = activity.getString(R.string.low_visibility);
		}
		else {
			desc = activity.getString(R.string.clear_visibility);
		}

		return desc;
	}

	/**
	 * The test is strict less-than, so CLEAR needs a draw of 14 or less. Unknown types never show
	 * a cloud.
	 */
	public static boolean shouldShowCloud(String wheatherType) {

		boolean result = false;

		if (wheatherType.equals(WHEATER_VISIBILITY_TYPE.CLEAR.toString())) {
			int range = MathUtils.getRandom(1, 100);
			if (range < CLEAR_CLOUD_PRECENTAGE) {
				result = true;
			}
		}
		else if (wheatherType.equals(WHEATER_VISIBILITY_TYPE.FAIR.toString())) {
			int range = MathUtils.getRandom(1, 100);
			if (range < FAIR_CLOUD_PRECENTAGE) {
				result = true;
			}
		}
		else if (wheatherType.equals(WHEATER_VISIBILITY_TYPE.LOW.toString())) {
			int range = MathUtils.getRandom(1, 100);
			if (range < LOW_CLOUDS_PRECENTAGE) {
				result = true;
			}
		}

		return result;
	}
}
