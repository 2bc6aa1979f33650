/*
 * Holds the game's shared string constants and one text lookup table. Most constants are display
 * names of units, buildings, weapons, resources and locations; others are upper-case identifiers.
 * The static block fills textMapping once, when the class is first loaded. Its keys are a
 * constant's value plus DESCRIPTION_POSTFIX or UNITS_POSTFIX, or an Army.UnitCategory name, and
 * each maps to an English text. Callers compare against these values and build keys from them, so
 * the string value, not the Java name, is what matters when editing one.
 */
package com.brivofen.gota.storage;

import com.brivofen.gota.vo.server.Army;

import java.util.HashMap;
import java.util.Map;

public class ArmyConstants {
	
	
	/**
	 * These values are human-readable names, not identifiers, and some contain spaces or a
	 * trailing space (SU_57 ends with one). Any key built from them must use the exact string, and
	 * changing a value changes every key derived from it, including the textMapping entries below.
	 */
	public static final String ANTI_AIRCRAFT 				= "Anti aircraft launcher";
	public static final String ANTI_SHIPS 					= "Anti ship launcher";
	public static final String ANTI_TANK 					= "Anti tanks weapon";
	public static final String SATELITE_SCAN 				= "Satelite Scan";
	/**
	 * The BODY_ constants use their own Java name as their value, unlike the display-name
	 * constants around them.
	 */
	public static final String BODY_1 						= "BODY_1";
	public static final String BODY_14 						= "BODY_14";
	public static final String BODY_4 						= "BODY_4";
	public static final String BODY_11 						= "BODY_11";
	public static final String BODY_17 						= "BODY_17";
	public static final String BODY_2 						= "BODY_2";
	public static final String BODY_1000 					= "BODY_1000";
	public static final String BOMBER 						= "Bomb squadron";
	public static final String COUNTER_RAM 					= "Counter RAM";
	public static final String KIDD_DESTROYER 				= "Kidd Destroyer";
	public static final String AVRON_VULCAN 				= "Avron Vulcan";
	public static final String CVN_78_SUPER_CARRIER			= "CVN 78 Super Carrier";
	public static final String DESTROYER 					= "Destroyer squadron";
	public static final String F117_NIGHTHAWK 				= "F117 Night Hawk";
	public static final String F22_RAPTOR 					= "F22 Raptor";
	public static final String SU_57 						= "SU-57 Sukhoi ";
	public static final String FOSTER 						= "Foster";
	public static final String H14_MISSILE 					= "H-14 Missile";
	public static final String JET_FIGHTER 					= "Fighter aircraft squadron";
	public static final String KN_11_MISSILE 				= "KN_11 Missile";
	public static final String LARGE_TENT 					= "Large Tent";
	public static final String LIGHT_AIRCRAFT 				= "Combat helicopter squadron";
	public static final String LIGHT_BOAT 					= "Navy patrol squadron";
	public static final String LIGHT_INFANTRY 				= "Infantry platoon";
	public static final String MARIN_RESEARCH_LAB_FACILITY 	= "Marin Research Lab";
	public static final String MEDIUM_TENT 					= "Medium Tent";
	public static final String MQ9_REAPER 					= "MQ9 Reaper";
	public static final String MUSUDAN_MISSILE 				= "Musudan Missile";
	public static final String NUCLEAR_BOMBER 				= "Nuclear bomber";
	public static final String PARACHUTER 					= "Parachuter";
	public static final String PARACHUTE_VEHICLE 			= "Parachute Vehicle";
	public static final String RQ4_GLOBAL_HAWK 				= "RQ4 Global Hawk";
	public static final String SMALL_TENT 					= "Small Tent";
	public static final String SPY 							= "Spy";
	public static final String SUBMARINE 					= "Submarin squadron";
	/**
	 * Several constants carry a value that differs from their Java name (this one, LIGHT_AIRCRAFT,
	 * LIGHT_BOAT, HEAVY_TROOPERS, SUBMARINE, SPECIAL_FORCES and others). Only the string value
	 * takes part in equals checks and map keys.
	 */
	public static final String ADVANCED_BATTLE_TANK 		= "Armored reconnaissance team"; 
	public static final String BUNKER 						= "Bunker";
	public static final String HEAVY_TROOPERS 				= "Paratrooper platoon";
	public static final String HEAVY_BATTLE_TANK 			= "Heavy tanks platoon";
	public static final String LIGHT_COMBAT_TANK 			= "Light tanks platoon";
	public static final String SPECIAL_FORCES 				= "Special reconnaissance team";
	public static final String STEALTH_TANK 				= "Stealth tanks platoon";
	public static final String BARRACKS 					= "Barracks";
	/**
	 * NUCLEAR_BOMB is "Nuclear Bomber" while NUCLEAR_BOMBER above is "Nuclear bomber".
	 * String.equals and HashMap keys are case-sensitive, so the two stay distinct, and the
	 * description stored under NUCLEAR_BOMB + DESCRIPTION_POSTFIX is found only through
	 * NUCLEAR_BOMB.
	 */
	public static final String NUCLEAR_BOMB 					= "Nuclear Bomber";
	/**
	 * FACTORIES and FACILITES hold the same texts that the static block stores as UNITS_POSTFIX
	 * values ("Trainers", "Engineers"). The block writes those as separate literals, so editing
	 * one of these two constants does not change the map.
	 */
	public static final String FACTORIES 					= "Trainers";
	public static final String FACILITES 					= "Engineers";
	public static final String MISSILE_CENTER 				= "Missile Control Center";
	public static final String SPECIAL_FORCES_BARRACKS 		= "Special Forces Center";
	public static final String LIGHT_FACTORY 				= "Light Factory";
	public static final String HEAVY_FACTORY 				= "Heavy Factory";
	public static final String AIR_PORT 					= "Air port";
	public static final String SEA_PORT 					= "Sea Port";
	public static final String INTELLIGENCE_CENTER 			= "Intelligence Center";
	public static final String RESEARCH_LABS 				= "Research Labs";
	public static final String SABOTAGE_SOLDIER 			= "Sabotage platoon";
	/**
	 * RESOURCES is the upper-case "GOLD", while RESOURCE_MINE further down is "Gold Mine"; the two
	 * never compare equal.
	 */
	public static final String RESOURCES 					= "GOLD";
	public static final String POWER_PLANT 					= "Power Plant";
	public static final String PROUCTION_FACILITY 			= "Production Facility";
	public static final String TECHNOLOGY_FACILITY 			= "Technology Facility";
	public static final String HIGH_TECH_FACILITY 			= "High Tech Factory";
	public static final String UFO_LANDING_SITE 			= "UFO Landing Site";
	public static final String WEIRD_CREATURE 				= "Weird Creature";
	public static final String WORKERS_HOUSE_SMALL 			= "Small Workers House";
	public static final String WORKERS_HOUSE_MEDIUM 		= "Medium Workers House";
	public static final String WORKERS_HOUSE_LARGE 			= "Large Workers House";
	public static final String DEFENSE_POWER_UPGRADE 		= "Defense power upgrade";
	public static final String GRAVEYARD 					= "Graveyard";
	public static final String SONIC_STRIKE_VECHICLE 		= "Advanced hypersonic weapon";
	public static final String NATURAL_RESOURCES_MINING_TECHNOLOGY = "Natural resources mining technology";
	public static final String GOLD_MINING_TECHNOLOGY = "Gold mining technology";
	public static final String UPGRADE_SOLDIERS_TENTS_CAPACITY = "Upgrade soldier tents capacity";
	public static final String UPGRADE_WORKERS_HOUSE_CAPACITY = "Upgrade workers house capacity";
	public static final String LIGHT_STRIKE_VEHICLE = "Heavy artillery battery";
	public static final String URANIUM = "Uranium";
	/**
	 * OIL and OIL_PUMP both equal "Oil Pump", so they are interchangeable in equals checks and
	 * produce identical textMapping keys; a lookup cannot tell them apart.
	 */
	public static final String OIL = "Oil Pump";
	public static final String IRON = "Iron";
	public static final String SQUATTING_FRONT = "SQUATTING_FRONT"; 
	public static final String SQUATTING_REAR   = "SQUATTING_REAR"; 

	/**
	 * Like the BODY_ constants, the explosion, intro, FUG and stand constants use their own name
	 * as value.
	 */
	public static final String EXPLOSION_BIG_1              = "EXPLOSION_BIG_1";
	public static final String EXPLOSION_BIG_2              = "EXPLOSION_BIG_2";
	public static final String EXPLOSION_BIG_3              = "EXPLOSION_BIG_3";
	public static final String EXPLOSION_SMALL              = "EXPLOSION_SMALL";
	public static final String	   UNDERWATER_AIRCRAFT_CARRIER 	= "Underwater aircraft carrier";
		
	
	public static final String JET_STAND 	 = "JET_STAND";
	
	/**
	 * RESOURCE_MINE is the key for the mine texts in textMapping. The "5 gold every 5 minutes"
	 * figure in its description exists only as text and is not computed in this class.
	 */
	public static final String RESOURCE_MINE 	 = "Gold Mine";
	public static final String OIL_PUMP	 		 = "Oil Pump";
	public static final String WIND_TURBINE 	 = "WIND_TURBINE";
	public static final String POWER_PLANT_EFFICIENCY	 = "Power plant effiency";
	public static final String INTRO_0	 	 = "INTRO_0";
	public static final String INTRO_1	 	 = "INTRO_1";
	public static final String INTRO_2	 	 = "INTRO_2";
	public static final String INTRO_3	 	 = "INTRO_3";
	public static final String INTRO_4	 	 = "INTRO_4";
	public static final String INTRO_5	 	 = "INTRO_5";
	public static final String INTRO_6	 	 = "INTRO_6";

	public static final String FUG1	 	 = "FUG1";
	public static final String FUG2	 	 = "FUG2";	

	public static final String HELICOPTER_STAND 	 = "HELICOPTER_STAND";
	
	public static final String CURSED_VILLAGE 	= "Cursed Village";
	public static final String DARK_FOREST 		= "Dark Forest";
	/**
	 * Upper-case identifiers whose value equals their name, except EXPLORE_LOCATIONS, whose value
	 * is the mixed-case "Explore_locations"; a case-sensitive comparison treats that spelling as
	 * different from an all-capitals one.
	 */
	public static final String DESTROY_AIR_FORCES  = "DESTROY_AIR_FORCES";
	public static final String DESTROY_SEA_PORTS  = "DESTROY_SEA_PORTS";
	public static final String DESTROY_TANKS  = "DESTROY_TANKS";
	public static final String DESTROY_PRODUCTION  = "DESTROY_PRODUCTION";
	public static final String DESTROY_BUNKERS  = "DESTROY_BUNKERS";
	public static final String DESTROY_TURBINES  = "DESTROY_TURBINES";
	public static final String DESTROY_POWER_PLANTS  = "DESTROY_POWER_PLANTS";
	public static final String FIND_AND_RESCUE  = "FIND_AND_RESCUE";
	public static final String EXPLORE_LOCATIONS  = "Explore_locations";
	public static final String SECURE_CONVOY  = "SECURE_CONVOY";
	public static final String KILL_GENERAL  = "KILL_GENERAL";
	public static final String DISCOVER_ENEMY  = "DISCOVER_ENEMY";
	public static final String AIRPLANE_HIJACK  = "AIRPLANE_HIJACK";
	

	/**
	 * Display-style names like the unit constants above; none of this group has an entry in
	 * textMapping.
	 */
	public static final String DIAMONDS   		= "Diamonds";
	public static final String ENEMIES   		= "Enemies";
	public static final String TIMBER   		= "Timber";
	public static final String PLANE_RUINS   		= "Plane Ruins";
	public static final String SHIPWRECK   		= "Shipwreck";
	public static final String NATIVES_VILLAGE   		= "Natives Village";
	public static final String ANCIENT_MINE   		= "Ancient Mine";
	public static final String CRYSTALS_MINE   		= "Crystals Mine";
	public static final String OCEAN_WHIRPOOL   		= "Ocean Whirpool";
	public static final String BLACK_MARKET   		= "Black Market";
	public static final String HEAD_QUARTES   		= "Head Quarters";
	public static final String RADAR   		= "Radar";
	public static final String SHIELD   		= "Shield";

	/**
	 * Both strike names have description entries in textMapping below.
	 */
	public static final String STEALTH_STRIKE 		= "Stealth Strike";
	public static final String SEA_COMANDO_STRIKE 	= "Sea Commando Strike";

	/**
	 * Trader identifiers, upper-case with their name as value; none appears in textMapping.
	 */
	public static final String TRADER_IRAN 		= "TRADER_IRAN";
	public static final String TRADER_OMAN 		= "TRADER_OMAN";
	public static final String TRADER_RUSSIAN 		= "TRADER_RUSSIAN";
	public static final String TRADER_RUSSIAN_2 	= "TRADER_RUSSIAN_2";
	public static final String TRADER_THAILAND 	= "TRADER_THAILAND";

	/**
	 * As with LIGHT_STRIKE_VEHICLE ("Heavy artillery battery"), these two values are unrelated to
	 * their Java names.
	 */
	public static final String PATROL_RECON = "Light artillery battery";
	public static final String ARMOURED_VEHICLE = "Special observation unit";



	/**
	 * These suffixes are appended to a constant's value to form textMapping keys. For example,
	 * POWER_PLANT + DESCRIPTION_POSTFIX is "Power Plant_DESCRIPTION", and RESOURCE_MINE +
	 * UNITS_POSTFIX is "Gold Mine_UNITS".
	 */
	public static final String DESCRIPTION_POSTFIX   = "_DESCRIPTION";
	public static final String UNITS_POSTFIX = "_UNITS";

	/**
	 * Public, static and mutable, so any class can read or change entries. Looking up a key that
	 * was never put, such as SPY + UNITS_POSTFIX, returns null rather than a default text.
	 */
	public static Map<String, String> textMapping         = new HashMap<String, String>();
	/**
	 * Runs once, at class initialization, before any caller can read textMapping. It can use the
	 * constants above because they are compile-time constant Strings; the non-final ROULLETE group
	 * declared later is not used here. Putting the same key twice would keep only the last text.
	 */
	static
	{
		
		// Buildings get both a description and a UNITS_POSTFIX label. The label is "Owned:" for
		// power plants and mines, and "Trainers" or "Engineers" for the others.
		textMapping.put(POWER_PLANT + DESCRIPTION_POSTFIX, 				"Power Plants generate the power used to run all of your defense and production units. \nBuild more Power Plants to produce more power");
		textMapping.put(POWER_PLANT + UNITS_POSTFIX, 					"Owned:");
		textMapping.put(RESOURCE_MINE + DESCRIPTION_POSTFIX, 			"Resource Mines generate gold from excavations into the earth.\nEach Resource Mine generates 5 gold every 5 minutes");
		textMapping.put(RESOURCE_MINE + UNITS_POSTFIX, 			 		"Owned:");

		textMapping.put(BARRACKS + DESCRIPTION_POSTFIX, 				"Barracks are used to house and train soldiers. \nSoldiers are an essential part of your army!");
		textMapping.put(BARRACKS + UNITS_POSTFIX, 						"Trainers");
			
		textMapping.put(MISSILE_CENTER + DESCRIPTION_POSTFIX, 			"The Missile Control Center is necessary for intercontinental ballistic missiles. \nBalistic missiles are vital to striking the heart of the enemy!");
		textMapping.put(MISSILE_CENTER + UNITS_POSTFIX, 				"Trainers");
		
		textMapping.put(SPECIAL_FORCES_BARRACKS + DESCRIPTION_POSTFIX, 	"Special Forces Barracks train your troops for unconventional missions.");
		textMapping.put(SPECIAL_FORCES_BARRACKS + UNITS_POSTFIX, 		"Trainers");

		textMapping.put(LIGHT_FACTORY + DESCRIPTION_POSTFIX, 			"Light Factories build light vehicles. Though minimally protected, they are essential to success in battle!");
		textMapping.put(LIGHT_FACTORY + UNITS_POSTFIX, 					"Trainers");

		textMapping.put(HEAVY_FACTORY + DESCRIPTION_POSTFIX, 			"Heavy Factories build tanks, the key component of modern armies. \nTanks are protected by armor and fulfill a fire-and-maneuver role.");
		textMapping.put(HEAVY_FACTORY + UNITS_POSTFIX, 					"Trainers");

		textMapping.put(AIR_PORT + DESCRIPTION_POSTFIX, 				"Airports provide planes designed for air-to-air or air-to-ground combat. \nThe hallmarks of a fighter are its speed, maneuverability, and small size!");
		textMapping.put(AIR_PORT + UNITS_POSTFIX, 						"Trainers");

		textMapping.put(SEA_PORT + DESCRIPTION_POSTFIX, 				"The Seaport builds light boats and destroyers. \nWield superior firepower and guided missiles in deep waters!");
		textMapping.put(SEA_PORT + UNITS_POSTFIX, 						"Trainers");

			
		textMapping.put(INTELLIGENCE_CENTER + DESCRIPTION_POSTFIX, 		"The Intelligence Center allows you to gather intelligence on enemies. \nUse it to know your enemy.");
		textMapping.put(INTELLIGENCE_CENTER + UNITS_POSTFIX, 			"Engineers");

		textMapping.put(RESEARCH_LABS + DESCRIPTION_POSTFIX, 			"Research Labs can develop new and futuristic attack units. \nThis will give you a huge advantage in battle.");
		textMapping.put(RESEARCH_LABS + UNITS_POSTFIX, 					"Engineers");

		
	
		
		// From here on only descriptions are stored, so a UNITS_POSTFIX lookup for these units
		// returns null.
		textMapping.put(BUNKER + DESCRIPTION_POSTFIX, 					"Bunkers defend your base from spies and parachuters. \nEquipped with heavy machine guns that can shoot parachuters as they descend.");
		textMapping.put(COUNTER_RAM + DESCRIPTION_POSTFIX, 				"Watch Towers defend your base from spies and parachuters. Vigilant guards can detect any threat from their elevated position.");
		textMapping.put(ANTI_AIRCRAFT + DESCRIPTION_POSTFIX, 			"Anti Aircraft provide defense against all manner of enemy attack planes. Position them wisely to get efficient coverage.");
		textMapping.put(PARACHUTER + DESCRIPTION_POSTFIX, 				"Parachuters can deploy anywhere on the battlefield. They will strike hard and effectively.");
		textMapping.put(SPY + DESCRIPTION_POSTFIX, 						"One of the most effective ways to gather data and information about the enemy.");

		textMapping.put(H14_MISSILE + DESCRIPTION_POSTFIX, 				"A two-stage intercontinental ballistic missile. Accurate and powerful.");
		textMapping.put(MUSUDAN_MISSILE + DESCRIPTION_POSTFIX, 			"A single-stage intermediate-range ballistic missile.");
		
		textMapping.put(SU_57 + DESCRIPTION_POSTFIX, 					"A single-seat, multirole fighter jet. Designed for air superiority and attack operations.");
		textMapping.put(SATELITE_SCAN + DESCRIPTION_POSTFIX, 					"An Earth Observation Satellite that provides continuous surveillance and a clear view of enemy units.");
		textMapping.put(F22_RAPTOR + DESCRIPTION_POSTFIX, 				"All-weather stealth tactical fighter aircraft. Has ground attack, electronic warfare, and intel-op capabilities.");
		textMapping.put(AVRON_VULCAN + DESCRIPTION_POSTFIX, 			"A jet-powered delta wing high-altitude strategic bomber. Relies upon high-speed, high-altitude flight to evade interception.");
		textMapping.put(MQ9_REAPER + DESCRIPTION_POSTFIX, 				"An unmanned aerial vehicle capable of remotely-controlled or autonomous flight operations. Will help to reveal enemy territory.");
		textMapping.put(RQ4_GLOBAL_HAWK + DESCRIPTION_POSTFIX, 			"An unmanned surveillance aircraft. Will help you shine a light on enemy secrets.");
		textMapping.put(FOSTER + DESCRIPTION_POSTFIX, 					"A Spruance-class destroyer. Capable of firing accurate missiles at land targets");
		textMapping.put(KIDD_DESTROYER + DESCRIPTION_POSTFIX, 			"An advanced multipurpose ship. Capable of shooting ballistic missiles at land targets.");
		textMapping.put(CVN_78_SUPER_CARRIER + DESCRIPTION_POSTFIX, 	"The  largest warship ever built. Can supply heavy air support.");
		textMapping.put(PARACHUTE_VEHICLE + DESCRIPTION_POSTFIX,  	 "An Armoured vehicle deployed from a stealth jet with heavy destruction capabilities.");
		textMapping.put(STEALTH_STRIKE+ DESCRIPTION_POSTFIX,  	 "Stealth aircraft are designed to avoid detection using a variety of technologies. Bombs will fall like rain drops.");
		textMapping.put(NUCLEAR_BOMB+ DESCRIPTION_POSTFIX,  	 "Derives its destructive force from nuclear reactions, in efficient weapon for destroying a large number of units.");
		textMapping.put(SEA_COMANDO_STRIKE+ DESCRIPTION_POSTFIX,  	 "A stealth commando weapon that can destroy multiple targets accurately.");

		// Unit categories are keyed by the enum constant's name() with no suffix; for example,
		// "INFANTRY_CORPS" maps to "Infantry Corps". Renaming an enum constant in
		// Army.UnitCategory changes the key, so the text is then found only under the new name.
		textMapping.put(Army.UnitCategory.INFANTRY_CORPS.name(), "Infantry Corps");
	    textMapping.put(Army.UnitCategory.ARTILLERY_CORPS.name(), "Artillery Corps");
		textMapping.put(Army.UnitCategory.ARMOURED_CORPS.name(), "Armoured Corps");
		textMapping.put(Army.UnitCategory.AIR_FORCE.name(), "Air Force");
		textMapping.put(Army.UnitCategory.NAVAL_FORCE.name(), "Naval Force");

	}

	/**
	 * Unlike everything above, these are static but not final, so any code can reassign them at
	 * run time; none of them is part of textMapping.
	 */
	public static String ROULLETE   = "Roullete";
	public static String WHEEL_OF_FORTUNE   = "Wheel of fortune";
	public static String ATTACK_EXPLORE   = "ATTACK_EXPLORE";
	public static String ATTACK_SUCCESS   = "ATTACK_SUCCESS";
	public static String ATTACK_FAILED   = "ATTACK_FAILED";
	
}
