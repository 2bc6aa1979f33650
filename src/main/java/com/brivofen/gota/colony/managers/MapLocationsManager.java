package com.brivofen.gota.colony.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.MapLocation;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the persistence of war map location markers.
 * It keeps a map of (timestamp -> MapLocation) in memory
 * and in SharedPreferences.
 */
public class MapLocationsManager {
	
	/*
	 * Constants
	 * *********
	 * */
	public static final int MARKER_WIDTH = 80;
	public static final int MARKER_HEIGHT = 120;
	
	
	
	/*
	 * Static
	 * *****
	 * */
	public static Map<Long, MapLocation> mapLocations;
	/**
	 * This caps the map size: when a new location arrives and 10 are already stored, the entry
	 * with the smallest timestamp key is removed first.
	 */
	private static int MAX_LOCATIONS_ON_MAP = 10;

	/**
	 * Method called to load the map locations map
	 * from SharedPreferences.
	 * 
	 * If no map locations were saved, will initialize an empty in-memory map
	 * and save it; otherwise, the loaded locations are ready to serve.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		//load from local
		loadFromLocal(context);
		
		//init to avoid nulls
		if (mapLocations == null) {
			// The empty map is saved straight away, so the next load finds a stored value instead
			// of null.
			mapLocations = new HashMap<Long, MapLocation>();
			//also save this one to SP
			saveOnLocal(context);
		}
	}
	
	/**
	 * Loads the map locations from shared preferences.
	 * 
	 * @return the loaded map, or null if nothing was saved
	 */
	public static Map<Long, MapLocation> loadFromLocal(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("mapLocations", Context.MODE_PRIVATE);
		String serializedData = sharedPref.getString("mapLocations", null);
		// This always replaces the in-memory map, and sets it to null when nothing was stored;
		// init relies on that null to create an empty map.
		mapLocations = create(serializedData);
		return mapLocations;
	}
	
	/**
	 * Persists the map locations to shared preferences.
	 * 
	 * @param context
	 */
	public static void saveOnLocal(Context context) {
		try {
			SharedPreferences sharedPref = context.getSharedPreferences("mapLocations", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("mapLocations", serialize());
			// commit() writes synchronously. Any exception is only logged, so the in-memory map
			// and the stored copy can differ afterwards.
			editor.commit();
		} catch (Exception e) {
			Log.i("MAP_LOCATIONS", "Create map location on local on local failed!" + e.getMessage());
		}
	}
	
	/**
	 * Serialize map locations
	 * 
	 * @return
	 */
	public static String serialize() {
		return new Gson().toJson(mapLocations);
	}
	
	/**
	 * Convert map locations from string to Map<Long, MapLocation>.
	 * 
	 * @param outpostListStr
	 * @return
	 */
	public static Map<Long, MapLocation> create(String outpostListStr) {
		// A null return marks "never saved", as distinct from a saved empty map.
		if (outpostListStr == null) return null;
		// The TypeToken keeps the generic types. Gson writes the Long keys as JSON object names,
		// and this type turns them back into Long keys with MapLocation values.
		Type type = new TypeToken<Map<Long, MapLocation>>(){}.getType();
		return new Gson().fromJson(outpostListStr, type);
	}
	
	/**
	 * Get value from in-memory cache
	 * 
	 * @param idKey
	 * @return
	 */
	public static MapLocation getValue(String idKey) {
		//if init didn't happen
		if (mapLocations == null) return null;
		
		return mapLocations.get(Long.valueOf(idKey));
	}
	
	/**
	 * Set value in in-memory cache
	 * 
	 * @param timestamp
	 * @param mapLocation
	 */
	public static void putValue(Long timestamp, MapLocation mapLocation) {
		//skip locations that are already on the map
		if (isMapLocationAlreadyExists(mapLocation)) return;
		
		/*
		 * Remove earliest location on map if we've
		 * passed the maximum allowed locations.
		 * */
		if (mapLocations.size() >= MAX_LOCATIONS_ON_MAP) {
			// The eviction happens before the put, so the map holds at most 10 entries after the
			// new one is added.
			mapLocations.remove(getEarliestEntry());
		}
		
		if (mapLocations != null) {
			mapLocations.put(timestamp, mapLocation);
		}
	}
	
	/**
	 * Simple, fast parsing to get earliest
	 * Long value key in the map.
	 * 
	 * @return
	 */
	private static Long getEarliestEntry() {
		// The search starts from the current time, so only keys earlier than now can win. On an
		// empty map it returns now, which matches no key, and the remove does nothing.
		Long earliestTimestamp = new Date().getTime();
		for (Map.Entry<Long, MapLocation> entry : mapLocations.entrySet()) {
			if (entry.getKey() < earliestTimestamp) {
				earliestTimestamp = entry.getKey();
			}
		}
		return earliestTimestamp;
	}
	
	/**
	 * Checks whether this map location has already
	 * been saved to the map.
	 * 
	 * @param mapLocation
	 * @return
	 */
	private static boolean isMapLocationAlreadyExists(MapLocation mapLocation) {
		for (Map.Entry<Long, MapLocation> entry : mapLocations.entrySet()) {
			// Both ids are compared with equals. Every stored value and the argument must have a
			// non-null id.
			if (entry.getValue().getId().equals(mapLocation.getId())) return true;
		}
		return false;
	}

	/**
	 * Adds an outpost marker to the war map 
	 * 
	 * @param mapLocation
	 */
	public static void addOutpostMarker(Activity activity, GoogleMap map, MapLocation mapLocation) {
		// The marker is placed from the location's getLngLat latitude and longitude.
		Marker outpostMarker = map.addMarker(new MarkerOptions()
				.position(new LatLng(mapLocation.getLngLat().getLatitude(), mapLocation.getLngLat().getLongitude()))
				.visible(true));
		outpostMarker.setVisible(true);
		// The MapLocation is attached as the tag so map code can read it back from the marker.
		outpostMarker.setTag(mapLocation);
		
		outpostMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByMapLocation(activity, mapLocation)));
	}

	/**
	 * Retrieves an outpost marker's bitmap.
	 * 
	 * @param activity
	 * @param mapLocation
	 * @return
	 */
	private static Bitmap getBitmapByMapLocation(Activity activity, MapLocation mapLocation) {
		
		BitmapDrawable bitmapDrawable = null;
		int width = 0, height = 0;
		// The icon depends on the outpost type and the owner. The order is: our own army, then a
		// status other than IDLE (attack), then another owner's idle outpost. With no army id, the
		// grey icon is used.
		switch(mapLocation.getOutpostType()) {
		case GROUND:
			width = 115;
			height = 69;
			if (mapLocation.getArmyId() != null) {
				//mine
				if (mapLocation.getArmyId().equals(ArmyManager.army.getId())) {
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ground_outpost_marker_mine);			
				} else if (mapLocation.getAttackStatus().equals(OutpostManager.OutpostAttackStatus.IDLE.name()) == false) {
					//in attack
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ground_outpost_marker_attack);
				} else {
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ground_outpost_marker);
				}
			} else {
				//no owner
				bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.ground_outpost_marker_grey);
			}
			break;
		case AIR:
			width = 69;
			height = 110;
			if (mapLocation.getArmyId() != null) {
				//mine
				if (mapLocation.getArmyId().equals(ArmyManager.army.getId())) {
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.air_outpost_marker_mine);			
				} else if (mapLocation.getAttackStatus().equals(OutpostManager.OutpostAttackStatus.IDLE.name()) == false) {
					//in attack
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.air_outpost_marker_attack);
				} else {
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.air_outpost_marker);
				}
			} else {
				bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.air_outpost_marker_grey);
			}
			break;
		case SEA:
			width = 104;
			height = 69;
			if (mapLocation.getArmyId() != null) {
				//mine
				if (mapLocation.getArmyId().equals(ArmyManager.army.getId())) {
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.sea_outpost_marker_mine);			
				} else if (mapLocation.getAttackStatus().equals(OutpostManager.OutpostAttackStatus.IDLE.name()) == false) {
					//in attack
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.sea_outpost_marker_attack);
				} else {
					bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.sea_outpost_marker);
				}
			} else {
				bitmapDrawable = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.sea_outpost_marker_grey);
			}
			break;
		}
		
		// The icon is rescaled to the per-type size, for example GROUND at 115x69 pixels. Passing
		// false skips bilinear filtering.
		return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, false);
	}
}
