/*
 * UI and device helpers: a signed change label next to a value, simple plurals, dip conversion,
 * cached display metrics and the name of the first Google account.
 */
package com.brivofen.gota.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import android.view.View;

public class GeneralUtils {
	/**
	 * getDisplayMetrics fills this once and then returns the same object to every caller.
	 */
	public static DisplayMetrics displayMetrics;

	/**
	 * Both Boolean flags are unboxed, so neither may be null. A zero change hides the view.
	 * Otherwise, 120 against 100 shows "(+20)", and the reverse shows "(-20)". In white mode the
	 * sign does not set the colour. Otherwise a rise is green and a fall is red, and
	 * dontInverseColors swaps them.
	 */
	public static void updateChange(long newAmount, long oldAmount, final TextView txtView, Boolean dontInverseColors,
			Boolean isWhite) {

		long tempDiff = newAmount - oldAmount;
		txtView.setVisibility(View.VISIBLE);
		txtView.setTypeface(null, Typeface.BOLD);
		if (tempDiff == 0) {
			txtView.setVisibility(View.GONE);
		}
		else if (isWhite) {
			if (tempDiff > 0) {
				txtView.setText("(+" + String.valueOf(tempDiff) + ")");
			}
			else {
				txtView.setText("(" + String.valueOf(tempDiff) + ")");
			}
			txtView.setTextColor(Color.WHITE);
		}
		else {
			if (tempDiff > 0) {
				txtView.setText("(+" + String.valueOf(tempDiff) + ")");

			}
			else {
				txtView.setText("(" + String.valueOf(tempDiff) + ")");
			}

			if (dontInverseColors) {
				if (tempDiff < 0)
					txtView.setTextColor(Color.rgb(42, 226, 17));
				else if (tempDiff > 0)
					txtView.setTextColor(Color.RED);
			}
			else {
				if (tempDiff > 0)
					txtView.setTextColor(Color.rgb(42, 226, 17));
				else if (tempDiff < 0)
					txtView.setTextColor(Color.RED);
			}

		}

	}

	public static String getUnitsPlural(String s) {

		// Every "battery" is replaced, so "heavy battery" becomes "heavy batteries". Other strings
		// get an "s".
		if (s.contains("battery")) {
			s = s.replace("battery", "batteries");
		}
		else {
			s += "s";

		}
		return s;
	}

	public static int convertDipToPixels(Activity act, int dip) {
		Resources r = act.getResources();
		// The cast truncates: 5 dip at density 1.5 gives 7 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip, r.getDisplayMetrics());
		return px;
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		// Once the metrics are cached, later activities are ignored.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			return displayMetrics;
		}
		else {
			return displayMetrics;
		}
	}

	public static Object getNameAsPlural(String name, int count) {

		// Zero and negative counts get the plural form.
		if (count == 1) {
			return name.toLowerCase();
		}
		else {
			return name.toLowerCase() + "s";
		}
	}

	public static String getEmail(Context context) {
		String email = "N/A";
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account account = getAccount(accountManager);

			if (account != null) {
				email = account.name;
			}

		}
		catch (Exception e) {
		}
		return email;
	}

	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		}
		else {
			account = null;
		}
		return account;
	}

}
