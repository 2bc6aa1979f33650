/*
 * Static helpers that convert, resize and rotate Android drawables and bitmaps, plus lookup tables
 * that turn game names into drawable resource ids, animation offsets and size overrides. All three
 * tables are filled once by the static initializer when the class is first loaded, and the getters
 * only read them afterwards. The bitmap helpers chain together: a drawable becomes a bitmap, is
 * resized or rotated, and is wrapped back into a drawable with the activity's resources. Keys are
 * built by appending the suffix constants to base names, so a lookup must build its key with
 * exactly the same suffix and spacing. A third group of methods picks thumbnail, progress and
 * background styling by army unit category.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.vo.server.Army;

import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
	/**
	 * Suffixes appended to a base name to form table keys. Every suffix except the marker one
	 * starts with a space, so "Bunker" + SMALL_ANIM_POSTFIX is "Bunker small_anim", while
	 * "Pirates" + MARKER_POSTFIX is "Pirates_marker".
	 */
	public static final String MARKER_POSTFIX = "_marker";
	public static final String BIG_POSTFIX = " big";
	public static final String SMALL_POSTFIX = " small";
	public static final String ATTACK_POSTFIX = " attack";
	public static final String MOVE_POSTFIX = " move";
	public static final String SMALL_ANIM_POSTFIX = " small_anim";
	public static final int DEFAULT_SIZE_X = 160;
	public static final int DEFAULT_SIZE_Y = 160;
	
	/**
	 * Pixel offsets keyed by name + SMALL_ANIM_POSTFIX, sometimes followed by a direction letter
	 * such as "L", "R" or "U". The static initializer creates and fills it; getAnimationCorrection
	 * reads it.
	 */
	static Map<String, Point> animationCorrections;
	/**
	 * Width and height overrides that use the same key scheme as animationCorrections. A key may
	 * appear in one table and not the other: "Bunker small" exists only here.
	 */
	static Map<String, LongPoint> sizeCorrections;

	/**
	 * Public mutable static shared by all callers. The static initializer sets it to 0 when the
	 * class loads.
	 */
	public static Integer selectedSymbol;

	/**
	 * Pair of boxed Longs used as a width/height override. Math.round(double) returns a long,
	 * which autoboxes straight into these fields.
	 */
	public static class LongPoint{
		public Long x, y;
		public LongPoint(Long x, Long y) {
			this.x = x;
			this.y = y;
		}
	}
	/**
	 * Fits the bitmap inside a scaleWidth x scaleHeight box, keeping its aspect ratio and never
	 * enlarging it. For example, 400x200 into 160x160 gives ratio 0.4, so the result is 160x80. A
	 * 100x300 image keeps its width on the first step, then the height ratio 160/300 gives about
	 * 53x160. The final casts truncate the sizes toward zero.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		if (width > scaleWidth) {
			// shrink width
			float ratio = scaleWidth / width;
			width = scaleWidth;
			height = (height * ratio);
		}

		// This check uses the height already reduced by the width step, so after both steps the
		// image fits within both limits.
		if (height > scaleHeight) {
			// shrink height
			float ratio = scaleHeight / height;
			height = scaleHeight;
			width = (width * ratio);
		}

		// Passing true asks for filtered, smoothed scaling.
		return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
	}

	/**
	 * Converts the drawable to a bitmap, rotates it and wraps the result with the activity's
	 * resources, so the density comes from that activity.
	 */
	public static Drawable rotateDrawable( Drawable drawable, float degrees, Activity activity) {
		return bitmapToDrawable(rotateBitmap( drawableToBitmap(drawable), degrees), activity );
	}

    /**
     * Rotates the whole source around the origin of the matrix. createBitmap then sizes the output
     * to the rotated bounds, so any angle that is not a multiple of 90 makes it larger: a 100x100
     * source at 45 degrees comes out at about 141x141.
     */
    public static Bitmap rotateBitmap( Bitmap source, float degrees ){
        Matrix matrix = new Matrix();
        matrix.postRotate( degrees );
        return Bitmap.createBitmap( source, 0, 0, source.getWidth(), source.getHeight(), matrix, true );
    }

	/**
	 * A BitmapDrawable hands back its own backing bitmap, not a copy. Any other drawable is drawn
	 * into a new ARGB_8888 bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
		// each dimension is clamped to at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0? drawable.getIntrinsicWidth() : 1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// draw() renders only into the drawable's bounds, so they must cover the canvas first.
		// This call also changes the bounds of the caller's drawable.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Same fit-inside-a-box rule as resizeBitmap, applied to a drawable and wrapped back for the
	 * activity.
	 */
	public static Drawable resizeDrawable(Drawable drawable, float scaleWidth, float scaleHeight, Activity activity) {
		return bitmapToDrawable(resizeBitmap(drawableToBitmap(drawable), scaleWidth, scaleHeight), activity);
	}

	/**
	 * Stretches a BitmapDrawable to exactly width x height, ignoring its aspect ratio, with
	 * filtering turned off. Null and non-bitmap drawables are returned unchanged and unscaled.
	 */
	public static Drawable scaleImage(Drawable drawable, int width, int height, Activity activity) {
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, false);
			return new BitmapDrawable(activity.getResources(), scaledBitmap);
		}
		return drawable;
	}

	/**
	 * The activity's Resources give the new BitmapDrawable the screen density it uses when
	 * drawing.
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap, Activity activity) {
		return new BitmapDrawable(activity.getResources(), bitmap);
	}

	/**
	 * Maps display names, enum names, constants and suffixed variants to drawable resource ids. A
	 * later put with the same key replaces the earlier value. Several keys share one image, such
	 * as "DESTROY_BUNKERS" and "DISCOVER_ENEMY".
	 */
	public static Map<String, Integer> imageMapping = new HashMap<>();
	
	static{
		// The static initializer runs once when the class loads. It fills imageMapping,
		// animationCorrections and sizeCorrections and sets selectedSymbol, so the getters are
		// ready before any outside call can reach them.
		imageMapping.put("Bunker", R.drawable.bunker);
		imageMapping.put("Counter RAM", R.drawable.counter_ram);
		imageMapping.put("Anti tanks weapon", R.drawable.anti_tank);
		imageMapping.put("Anti aircraft launcher", R.drawable.anti_air);
		imageMapping.put("Anti ship launcher", R.drawable.anti_ships);
		imageMapping.put("Stryker", R.drawable.light_vehicle_1);
		imageMapping.put("Panther", R.drawable.tank_5);
		imageMapping.put("Python", R.drawable.tank_3);
		imageMapping.put("Falcon", R.drawable.air_1);
		imageMapping.put("Hornet", R.drawable.ship_3);
		imageMapping.put("Marlin", R.drawable.ship_5);
		imageMapping.put("Rhyno", R.drawable.truck_1);
		imageMapping.put("Condor", R.drawable.air_3);
		imageMapping.put("Rain Maker", R.drawable.artillery_2);
		imageMapping.put("Air Carrier", R.drawable.air_2);
		imageMapping.put("Dorado", R.drawable.ship_2);
		imageMapping.put("Black Widow", R.drawable.tank_4);
		imageMapping.put("Kraken", R.drawable.ship_4);
		imageMapping.put("LOG_ICON_DAMAGE", R.drawable.icon_damage);
		imageMapping.put("LOG_ICON_MANEUVERABILITY", R.drawable.icon_manueverability);
		imageMapping.put("LOG_ICON_ARMOR", R.drawable.icon_armor);



		imageMapping.put("Infantry Corps Captain", R.drawable.level_4_hq);
		imageMapping.put("Air Force Captain", R.drawable.level_10_hq);
		imageMapping.put("Naval Force Captain", R.drawable.level_13_hq);
		imageMapping.put("Scavengers Captain", R.drawable.level_14_hq);



		
		// Keys come from the enum constant names. ResourceType.GOLD.name() is "GOLD", so the later
		// "GOLD" entry writes the same key again with the same icon.
		imageMapping.put(ColonyGameModel.ResourceType.GOLD.name(), R.drawable.icon_gold);
		imageMapping.put(ColonyGameModel.ResourceType.POWER.name(), R.drawable.icon_power);
		imageMapping.put(ColonyGameModel.ResourceType.OIL.name(), R.drawable.icon_oil);
		imageMapping.put("Timber", R.drawable.timber);
		imageMapping.put("Iron", R.drawable.iron);
		imageMapping.put("Oil Pump", R.drawable.oil_pump);
		imageMapping.put("Diamonds", R.drawable.diamonds);
		imageMapping.put("Uranium", R.drawable.uranium);
		imageMapping.put("Damage", R.drawable.rnd_damage);
		imageMapping.put("Armor", R.drawable.rnd_armor);
		imageMapping.put("Maneuverability", R.drawable.rnd_maneuverability);
		imageMapping.put("Army Control", R.drawable.rnd_army_control);
		imageMapping.put(ArmyConstants.GOLD_MINING_TECHNOLOGY, R.drawable.att_resources_mine);
		imageMapping.put(ArmyConstants.POWER_PLANT_EFFICIENCY, R.drawable.power_panels);
		imageMapping.put(ArmyConstants.UPGRADE_SOLDIERS_TENTS_CAPACITY, R.drawable.att_soldiers);
		
		imageMapping.put("Special reconnaissance team", R.drawable.special_forces);
		imageMapping.put("Light artillery battery", R.drawable.light_artilery_big);
		imageMapping.put("Heavy artillery battery", R.drawable.heavy_artilery_big);
		imageMapping.put("Special observation unit", R.drawable.artilery_3);
		imageMapping.put("Light tanks platoon", R.drawable.light_tank);
		imageMapping.put("Armored reconnaissance team", R.drawable.tank_special);
		imageMapping.put("Combat helicopter squadron", R.drawable.heli);
		imageMapping.put("Fighter aircraft squadron", R.drawable.f22_raptor_big);
		imageMapping.put("Bomb squadron", R.drawable.bomber);
		imageMapping.put("Navy patrol squadron", R.drawable.patrol);
		imageMapping.put("Destroyer squadron", R.drawable.destroyer);
		imageMapping.put("Submarin squadron", R.drawable.submarine);
		imageMapping.put("Sabotage platoon", R.drawable.sabotage);
		imageMapping.put("Advanced hypersonic weapon", R.drawable.hypersonic);
		imageMapping.put("Stealth tanks platoon", R.drawable.stealh_tank);
		imageMapping.put("Nuclear bomber", R.drawable.nuclear_bomb_big);
		imageMapping.put("Underwater aircraft carrier", R.drawable.sea_carrier);
		
		//Missions
		imageMapping.put("FIND_AND_RESCUE", R.drawable.find_and_rescue);
		imageMapping.put("DESTROY_POWER_PLANTS", R.drawable.destroy_power_plants);
		imageMapping.put("DESTROY_TURBINES", R.drawable.destroy_turbines);
		imageMapping.put("DESTROY_AIR_FORCES", R.drawable.destroy_planes);
		imageMapping.put("DESTROY_SEA_PORTS", R.drawable.destroy_ships);
		imageMapping.put("DESTROY_BUNKERS", R.drawable.total_war);
		imageMapping.put("DISCOVER_ENEMY", R.drawable.total_war);
		imageMapping.put("DESTROY_PRODUCTION", R.drawable.destroy_production);
		
		// Only the " small" variants of these stand keys exist, so a lookup by the bare name
		// returns null.
		imageMapping.put("HELICOPTER_STAND" + SMALL_POSTFIX, R.drawable.helicopter_stand);
		imageMapping.put("JET_STAND" + SMALL_POSTFIX, R.drawable.jet_stand);
		
		imageMapping.put("GOLD", R.drawable.icon_gold);
		imageMapping.put("CRYSTALS", R.drawable.icon_crystals);
		
		//Weather
		imageMapping.put(WheaterUtils.WHEATER_VISIBILITY_TYPE.CLEAR.toString(), R.drawable.wheater_clear);
		imageMapping.put(WheaterUtils.WHEATER_VISIBILITY_TYPE.FAIR.toString(), R.drawable.wheater_fair);
		imageMapping.put(WheaterUtils.WHEATER_VISIBILITY_TYPE.LOW.toString(), R.drawable.wheater_low);
		
		imageMapping.put("BODY_11", R.drawable.body_11);
		imageMapping.put("BODY_2", R.drawable.body_2);
		imageMapping.put("BODY_17", R.drawable.body_17);
		imageMapping.put("BODY_4", R.drawable.body_4);
		imageMapping.put("BODY_1", R.drawable.body_1);
		imageMapping.put("BODY_14", R.drawable.body_14);

		imageMapping.put("BODY_1000", R.drawable.body_1000);

		imageMapping.put("INTRO_0", R.drawable.intro_0);
		imageMapping.put("INTRO_1", R.drawable.intro_1);
		imageMapping.put("INTRO_2", R.drawable.intro_2);
		imageMapping.put("INTRO_3", R.drawable.intro_3);
		imageMapping.put("INTRO_4", R.drawable.intro_4);
		imageMapping.put("INTRO_5", R.drawable.lead_the_way);

		// Each trader has three keys: the bare name gives a half portrait, " small" a small body
		// image and " big" the full body image.
		imageMapping.put("TRADER_RUSSIAN" + SMALL_POSTFIX, R.drawable.body_1_small);
		imageMapping.put("TRADER_RUSSIAN_2" + SMALL_POSTFIX, R.drawable.body_5_small);
		imageMapping.put("TRADER_IRAN" + SMALL_POSTFIX, R.drawable.body_6_small);
		imageMapping.put("TRADER_OMAN" + SMALL_POSTFIX, R.drawable.body_7_small);
		imageMapping.put("TRADER_THAILAND" + SMALL_POSTFIX, R.drawable.body_3_small);

		imageMapping.put("TRADER_RUSSIAN", R.drawable.artium_half);
		imageMapping.put("TRADER_RUSSIAN_2", R.drawable.ivan_half);
		imageMapping.put("TRADER_IRAN", R.drawable.rashid_half);
		imageMapping.put("TRADER_OMAN", R.drawable.said_half);
		imageMapping.put("TRADER_THAILAND", R.drawable.teerapat_half);



		imageMapping.put("TRADER_RUSSIAN" + BIG_POSTFIX, R.drawable.body_1);
		imageMapping.put("TRADER_RUSSIAN_2" + BIG_POSTFIX, R.drawable.body_5);
		imageMapping.put("TRADER_IRAN" + BIG_POSTFIX, R.drawable.body_6);
		imageMapping.put("TRADER_OMAN" + BIG_POSTFIX, R.drawable.body_7);
		imageMapping.put("TRADER_THAILAND" + BIG_POSTFIX, R.drawable.body_3);

		
		// Keys are the values of ArmyConstants fields, so changing those constants changes which
		// lookups hit.
		imageMapping.put(ArmyConstants.ROULLETE, R.drawable.roulette_map);
		imageMapping.put(ArmyConstants.WHEEL_OF_FORTUNE, R.drawable.spinner_inside_with_prizes);

		//Outpost missions
		imageMapping.put(ArmyConstants.ATTACK_EXPLORE, R.drawable.att_steal_resources);
		imageMapping.put(ArmyConstants.ATTACK_SUCCESS, R.drawable.att_total_war);
		imageMapping.put(ArmyConstants.ATTACK_FAILED, R.drawable.att_production);

		//Map markers
		
		imageMapping.put("Electric Field", R.drawable.power_panels);
		imageMapping.put("Rock Formation", R.drawable.rock_formation);
		imageMapping.put("Abandoned Colony", R.drawable.abondened_colony);
		imageMapping.put("Oil Field", R.drawable.oil_field);
		imageMapping.put("Volcanic Tube", R.drawable.volcanic_tube);
		
		imageMapping.put("Pirates", R.drawable.pirate_big);
		imageMapping.put("Nomads", R.drawable.rebels_flag);
		imageMapping.put("Traders", R.drawable.traders_flag);
		imageMapping.put("Roulette", R.drawable.roulette_big);
		imageMapping.put("Mission", R.drawable.mission_marker);
		imageMapping.put("Outpost", R.drawable.on_target);
		imageMapping.put("Ground Outpost", R.drawable.ground_outpost_marker);
		imageMapping.put("Air Outpost", R.drawable.air_outpost_marker);
		imageMapping.put("Sea Outpost", R.drawable.sea_outpost_marker);
		
		imageMapping.put("Electric Field" + MARKER_POSTFIX, R.drawable.power_marker);
		imageMapping.put("Rock Formation" + MARKER_POSTFIX, R.drawable.gold_marker);
		imageMapping.put("Abandoned Colony" + MARKER_POSTFIX, R.drawable.abondeded_marker);
		imageMapping.put("Oil Field" + MARKER_POSTFIX, R.drawable.oil_marker);
		imageMapping.put("Volcanic Tube" + MARKER_POSTFIX, R.drawable.crystals_marker);
		imageMapping.put("Pirates" + MARKER_POSTFIX, R.drawable.pirates_marker);
		imageMapping.put("Nomads" + MARKER_POSTFIX, R.drawable.nomads_marker);
		imageMapping.put("Traders" + MARKER_POSTFIX, R.drawable.traders_marker);
		imageMapping.put("Roulette" + MARKER_POSTFIX, R.drawable.roullete_marker);
		imageMapping.put("Wheel of fortune" + MARKER_POSTFIX, R.drawable.wheel_marker);
		imageMapping.put("Colony" + MARKER_POSTFIX, R.drawable.your_colony_marker);
		imageMapping.put("Mission" + MARKER_POSTFIX, R.drawable.mission_marker);
		imageMapping.put("Outpost" + MARKER_POSTFIX, R.drawable.on_target);


		imageMapping.put("crystals_5k", R.drawable.gems_1);
		imageMapping.put("crystals_25k", R.drawable.gems_2);
		imageMapping.put("crystals_100k", R.drawable.gems_3);
		imageMapping.put("crystals_400k", R.drawable.gems_4);
		imageMapping.put("crystals_1000k", R.drawable.gems_5);
		
		
		// Each Point holds an x and y pixel offset for a small animation.
		animationCorrections = new HashMap<String, Point>();
		
		animationCorrections.put("Head Quarters"+SMALL_ANIM_POSTFIX, new Point(5, 70));
		animationCorrections.put("Power Plant"+SMALL_ANIM_POSTFIX, new Point(-10, 60));
		animationCorrections.put("Gold Mine"+SMALL_ANIM_POSTFIX, new Point(0, 100));
		animationCorrections.put("Barracks"+SMALL_ANIM_POSTFIX, new Point(0, 45));
		animationCorrections.put("Missile Control Center"+SMALL_ANIM_POSTFIX, new Point(-5, 80));
		animationCorrections.put("Light Factory"+SMALL_ANIM_POSTFIX, new Point(0, 80));
		animationCorrections.put("Heavy Factory"+SMALL_ANIM_POSTFIX, new Point(0, 70));
		animationCorrections.put("Intelligence Center"+SMALL_ANIM_POSTFIX, new Point(0, 80));
		animationCorrections.put("Air port"+SMALL_ANIM_POSTFIX, new Point(0, 100));
		animationCorrections.put("Sea Port"+SMALL_ANIM_POSTFIX, new Point(0, 100));
		animationCorrections.put("Research Labs"+SMALL_ANIM_POSTFIX, new Point(0, 80));
		animationCorrections.put("Anti aircraft launcher"+SMALL_ANIM_POSTFIX, new Point(0, 30));
		animationCorrections.put("Bunker"+SMALL_ANIM_POSTFIX, new Point(-5, 90));
		animationCorrections.put("Counter RAM"+SMALL_ANIM_POSTFIX, new Point(0, 90));


		//units
		animationCorrections.put("FUG1"+SMALL_ANIM_POSTFIX, new Point(80, 60));
		animationCorrections.put("FUG2"+SMALL_ANIM_POSTFIX, new Point(80, 60));
		animationCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX, new Point(80, 60));
		animationCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX+"L", new Point(0, 110));
		animationCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX+"R", new Point(0, 110));
		// The extra " " gives this key two spaces before "small_anim", so a lookup must include
		// both spaces to match. The same holds for the Sukhoi size entries.
		animationCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX, new Point(80, 60));
		animationCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX+"L", new Point(0, 110));
		animationCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX+"R", new Point(0, 110));
		animationCorrections.put("Avron Vulcan"+SMALL_ANIM_POSTFIX+"L", new Point(0, 130));
		animationCorrections.put("Avron Vulcan"+SMALL_ANIM_POSTFIX+"R", new Point(0, 130));
		animationCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX, new Point(80, 60));
		animationCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX+"L", new Point(0, 110));
		animationCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX+"R", new Point(0, 110));
		animationCorrections.put("KN_11 Missile"+SMALL_ANIM_POSTFIX+"L", new Point(0, 80));
		animationCorrections.put("KN_11 Missile"+SMALL_ANIM_POSTFIX+"R", new Point(0, 80));
		animationCorrections.put("Musudan Missile"+SMALL_ANIM_POSTFIX+"L", new Point(0, 80));
		animationCorrections.put("Musudan Missile"+SMALL_ANIM_POSTFIX+"R", new Point(0, 80));
		animationCorrections.put("H-14 Missile"+SMALL_ANIM_POSTFIX+"L", new Point(0, 80));
		animationCorrections.put("H-14 Missile"+SMALL_ANIM_POSTFIX+"R", new Point(0, 80));
		animationCorrections.put("Nuclear Bomber"+SMALL_ANIM_POSTFIX+"L", new Point(0, 80));
		animationCorrections.put("Nuclear Bomber"+SMALL_ANIM_POSTFIX+"R", new Point(0, 80));
		animationCorrections.put("Parachuter"+SMALL_ANIM_POSTFIX + "U", new Point(0, 80));
		animationCorrections.put("Spy"+SMALL_ANIM_POSTFIX + "U", new Point(0, 50));
		animationCorrections.put("Spy"+SMALL_ANIM_POSTFIX + "R", new Point(0, 50));
		animationCorrections.put("Parachute Vehicle"+SMALL_ANIM_POSTFIX+"L", new Point(0, 80));
		animationCorrections.put("Parachute Vehicle"+SMALL_ANIM_POSTFIX+"R", new Point(0, 80));
		
		
		// Each Math.round(x.0) yields the long x, so 96.0 becomes 96 for both width and height.
		// Most overrides are square.
		sizeCorrections = new HashMap<String, LongPoint>();

        sizeCorrections.put("Anti aircraft launcher"+SMALL_ANIM_POSTFIX, new LongPoint((Math.round(96.0)), 
        		(Math.round(96.0))));


        sizeCorrections.put("Anti aircraft launcher"+SMALL_POSTFIX, new LongPoint((Math.round(96.0)), 
        		(Math.round(96.0))));


        sizeCorrections.put("Barracks"+SMALL_ANIM_POSTFIX, new LongPoint((Math.round(96.0)), 
        		(Math.round(96.0))));


        sizeCorrections.put("Power Plant"+SMALL_ANIM_POSTFIX, new LongPoint((Math.round(136.0)),
        		(Math.round(136.0))));


        sizeCorrections.put("Bunker"+SMALL_ANIM_POSTFIX, new LongPoint((Math.round(120.0)), 
        		(Math.round(120.0))));


        sizeCorrections.put("Bunker"+SMALL_POSTFIX, new LongPoint((Math.round(96.0)), 
        		(Math.round(96.0))));

        sizeCorrections.put("Head Quarters"+SMALL_POSTFIX, new LongPoint((Math.round(64.0)), 
        		(Math.round(64.0))));

        sizeCorrections.put("Air port"+SMALL_POSTFIX, new LongPoint((Math.round(128.0)), 
        		(Math.round(128.0))));

        sizeCorrections.put("Research Labs"+SMALL_POSTFIX, new LongPoint((Math.round(128.0)), 
        		(Math.round(128.0))));

		
        // Aircraft get the same override for all four direction letters U, D, L and R.
        sizeCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX+"U", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX+"D", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX+"L", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("F22 Raptor"+SMALL_ANIM_POSTFIX+"R", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));


        sizeCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX+"U", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX+"D", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX+"L", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("SU-57 Sukhoi"+" "+SMALL_ANIM_POSTFIX+"R", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));


        sizeCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX+"U", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX+"D", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX+"L", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));

        sizeCorrections.put("F117 Night Hawk"+SMALL_ANIM_POSTFIX+"R", new LongPoint((Math.round(232.0)), 
        		(Math.round(232.0))));


        sizeCorrections.put("Avron Vulcan"+SMALL_ANIM_POSTFIX+"U", new LongPoint((Math.round(264.0)), 
        		(Math.round(264.0))));

        sizeCorrections.put("Avron Vulcan"+SMALL_ANIM_POSTFIX+"D", new LongPoint((Math.round(264.0)), 
        		(Math.round(264.0))));

        sizeCorrections.put("Avron Vulcan"+SMALL_ANIM_POSTFIX+"L", new LongPoint((Math.round(264.0)), 
        		(Math.round(264.0))));

        sizeCorrections.put("Avron Vulcan"+SMALL_ANIM_POSTFIX+"R", new LongPoint((Math.round(264.0)), 
        		(Math.round(264.0))));


        // This key has no suffix, so it matches only the bare name, unlike the suffixed building
        // keys above.
        sizeCorrections.put("Missile Control Center", new LongPoint((Math.round(64.0)), 
        		(Math.round(64.0))));
		
    	sizeCorrections.put("Spy"+SMALL_ANIM_POSTFIX + "U", new LongPoint((Math.round(96.0)), (Math.round(96.0))));
    	sizeCorrections.put("Spy"+SMALL_ANIM_POSTFIX + "R", new LongPoint((Math.round(96.0)), (Math.round(96.0))));

        // Runs last in the initializer, after the tables are built.
        selectedSymbol = 0;
	}
	
	 /**
	  * Returns null for an unknown name, so unboxing the result straight into an int throws a
	  * NullPointerException.
	  */
	 public static Integer getImageByName(String name){
		return imageMapping.get(name);
	 }
	 
	 /**
	  * A missing name gives a new (0, 0) offset, so callers need no null check. A found Point is
	  * the instance stored in the table, so changing it changes the stored correction for every
	  * later caller.
	  */
	 public static Point getAnimationCorrection(String name){
		 Point result = animationCorrections.get(name);
		 if (result == null){
			 return new Point(0, 0);
		 }
		 return result;
	 }
	 
	 /**
	  * Unlike getAnimationCorrection, this returns null when no override exists, and callers must
	  * handle that case.
	  */
	 public static LongPoint getSizeCorrection(String name){
		 return sizeCorrections.get(name);
	 }
		

	/**
	 * Picks a thumbnail per category. Categories not listed fall back to the infantry thumbnail,
	 * and a null category throws a NullPointerException at the switch.
	 */
	public static Drawable getThumbDrawableByUnitCategory(Activity activity, Army.UnitCategory category){
		switch (category) {
			case INFANTRY_CORPS:
				return activity.getResources().getDrawable(R.drawable.custom_infantry_thumb);
			case ARMOURED_CORPS:
				return activity.getResources().getDrawable(R.drawable.custom_armoured_thumb);
			case ARTILLERY_CORPS:
				return activity.getResources().getDrawable(R.drawable.custom_aritillery_thumb);
			case AIR_FORCE:
				return activity.getResources().getDrawable(R.drawable.custom_air_thumb);
			case NAVAL_FORCE:
				return activity.getResources().getDrawable(R.drawable.custom_naval_thumb);
			default:
				return activity.getResources().getDrawable(R.drawable.custom_infantry_thumb);
		}
	}

	/**
	 * Returns a seek bar style per category, with green for infantry, orange for armour, red for
	 * artillery, blue for air and light blue for naval. Other categories fall back to green.
	 */
	public static Drawable getProgressDrawableByUnitCategory(Activity activity, Army.UnitCategory category){
		switch (category) {
			case INFANTRY_CORPS:
				return activity.getResources().getDrawable(R.drawable.seekbar_style_green);
			case ARMOURED_CORPS:
				return activity.getResources().getDrawable(R.drawable.seekbar_style_orange);
			case ARTILLERY_CORPS:
				return activity.getResources().getDrawable(R.drawable.seekbar_style_red);
			case AIR_FORCE:
				return activity.getResources().getDrawable(R.drawable.seekbar_style_blue);
			case NAVAL_FORCE:
				return activity.getResources().getDrawable(R.drawable.seekbar_style_light_blue);
			default:
				return activity.getResources().getDrawable(R.drawable.seekbar_style_green);
		}
	}

	public static void setUnitCategoryTextViewStyle(Activity activity, TextView textView, Army.UnitCategory category){
		// A fresh rounded_corner drawable is loaded on each call and then tinted below.
		Drawable background = ContextCompat.getDrawable(activity, R.drawable.rounded_corner);
		switch (category) {
			case INFANTRY_CORPS:
				// SRC_IN keeps the drawable's alpha shape and replaces its colour, so the rounded
				// corners stay while the fill takes the category colour.
				background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.bubble_green), PorterDuff.Mode.SRC_IN));
				break;
			case ARMOURED_CORPS:
				background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.bubble_orange), PorterDuff.Mode.SRC_IN));
				break;
			case ARTILLERY_CORPS:
				background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.bubble_red), PorterDuff.Mode.SRC_IN));
				break;
			case AIR_FORCE:
				background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.bubble_blue), PorterDuff.Mode.SRC_IN));
				break;
			case NAVAL_FORCE:
				background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.bubble_light_blue), PorterDuff.Mode.SRC_IN));
				break;
		}

		// Categories with no case still get the rounded background, but without a colour filter.
		textView.setBackground(background);
	}
}
