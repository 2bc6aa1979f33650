package com.brivofen.gota.colony.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.client.ArmyUnitAmount;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the persistence of predefined units amounts
 * per filter name.
 */
public class PredefinedUnitsAmountsManager {
	
	/*
	 * Static
	 * ******
	 * */
	private static Map<String, List<ArmyUnitAmount>> filterToUnitAmounts;
	

	/**
	 * Method called to load the filter to units map
	 * from SharedPreferences.
	 * 
	 * If, for some reason, no filter to units amounts were saved, will initialize in-memory list;
	 * otherwise, we have filters in-memory ready to serve.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		//load from local
		loadFromLocal(context);
		
		//init if needed
		if (filterToUnitAmounts == null) {
			// The empty map is written back so later loads return a map rather than null.
			filterToUnitAmounts = new HashMap<String, List<ArmyUnitAmount>>();
			//also save this one to SP
			saveOnLocal(context);
		}
	}
	
	/**
	 * Loads the predefined units amounts from shared preferences.
	 * 
	 * @return the loaded map, or null if nothing was saved
	 */
	public static Map<String, List<ArmyUnitAmount>> loadFromLocal(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("filterToUnitsAmounts", Context.MODE_PRIVATE);
		String serializedData = sharedPref.getString("filterToUnitsAmounts", null);
		// This overwrites the in-memory map, and leaves it null when nothing was stored.
		filterToUnitAmounts = create(serializedData);
		return filterToUnitAmounts;
	}
	
	/**
	 * Persists the filter to units amounts to shared preferences.
	 * 
	 * @param context
	 */
	public static void saveOnLocal(Context context) {
		try {
			SharedPreferences sharedPref = context.getSharedPreferences("filterToUnitsAmounts", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("filterToUnitsAmounts", serialize());
			// Failures are only logged, so a failed write leaves memory and storage out of step.
			editor.commit();
		} catch (Exception e) {
			Log.i("FILTER_TO_UNITS_AMOUNTS", "Create filter to units amounts on local failed!" + e.getMessage());
		}
	}
	
	/**
	 * Serialize filter to unit amounts.
	 * 
	 * @return
	 */
	public static String serialize() {
		return new Gson().toJson(filterToUnitAmounts);
	}
	
	/**
	 * Convert filter to unit amounts from string to corresponding
	 * in-memory map.
	 * 
	 * @param outpostListStr
	 * @return
	 */
	public static Map<String, List<ArmyUnitAmount>> create(String outpostListStr) {
		if (outpostListStr == null) return null;
		// The TypeToken makes Gson build ArmyUnitAmount lists rather than its default generic
		// objects.
		Type type = new TypeToken<Map<String, List<ArmyUnitAmount>>>(){}.getType();
		return new Gson().fromJson(outpostListStr, type);
	}
	
	/**
	 * Get value from in-memory cache
	 * 
	 * @param filterName
	 * @return
	 */
	public static List<ArmyUnitAmount> getValue(String filterName) {
		//if init didn't happen
		if (filterToUnitAmounts == null) return null;
		
		// Returns null both before init and for an unknown filter name.
		return filterToUnitAmounts.get(filterName);
	}
	
	/**
	 * Set value in in-memory cache
	 * 
	 * @param filterName
	 * @param unitAmounts
	 */
	public static void setValue(String filterName, List<ArmyUnitAmount> unitAmounts) {
		// Before init this does nothing. Changes stay in memory until saveOnLocal is called.
		if (filterToUnitAmounts != null) {
			filterToUnitAmounts.put(filterName, unitAmounts);
		}
	}
}
