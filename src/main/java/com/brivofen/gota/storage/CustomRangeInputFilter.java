/*
 * Limits a text field to numbers within a range by working out what the text would become after
 * each edit and refusing the edit when that text is not a double or lies outside the bounds.
 */
package com.brivofen.gota.storage;

import android.text.InputFilter;
import android.text.Spanned;

public class CustomRangeInputFilter implements InputFilter {
	private double minValue;
	private double maxValue;

	public CustomRangeInputFilter(double minValue, double maxValue2) {
		this.minValue = minValue;
		this.maxValue = maxValue2;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Builds the new text by cutting dest from dstart to dend and inserting source at dstart.
		// Returning null keeps the edit, and returning an empty string drops the inserted text.
		try {
			// Remove the string out of destination that is to be replaced
			String newVal = dest.toString().substring(0, dstart)
					+ dest.toString().substring(dend, dest.toString().length());
			// Add the new string in
			newVal = newVal.substring(0, dstart) + source.toString()
					+ newVal.substring(dstart, newVal.length());
			double input = Double.parseDouble(newVal);
			if (isInRange(minValue, maxValue, input))
				return null;
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return "";
	}

	private boolean isInRange(double a, double b, double c) {
		// The bounds may come in either order, so with 10 and 1 an input of 5 is in range.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
