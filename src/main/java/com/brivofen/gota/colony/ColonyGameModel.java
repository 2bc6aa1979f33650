/*
 * Builds the colony game's constant rule tables once, in the private constructor, on the first
 * call to getInstance, and exposes them as public final collections keyed mostly by display name.
 * Each init method fills only its own fields, turning compact arrays into per-level entries
 * through small helpers. createBuildingLevels, addResearch and addOutpostResearch scale base costs
 * geometrically with grow, which rounds to multiples of 50. addRequirement and the requirements
 * helpers attach the buildings that a level or unit needs. The field references are final, but
 * apart from botColoniesNames the collections are plain LinkedHashMap and ArrayList instances that
 * stay changeable after construction.
 */
package com.brivofen.gota.colony;

import android.util.Pair;

import com.brivofen.gota.colony.vo.CSModuleInformation;
import com.brivofen.gota.colony.vo.CaptainInformation;
import com.brivofen.gota.colony.vo.CaptainProgress;
import com.brivofen.gota.colony.vo.LevelInformation;
import com.brivofen.gota.colony.vo.MissionInformation;
import com.brivofen.gota.colony.vo.ResearchInformation;
import com.brivofen.gota.colony.vo.ResourcesSiteInformation;
import com.brivofen.gota.colony.vo.ShieldInformation;
import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.vo.server.Army.UnitCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The colony game's rule tables: buildings and their levels, research, units, commander levels,
 * missions, resource sites, commander squad modules, captains, scavenger findings and shields.
 * Built once by the single instance. Every map keeps the order entries are added in here, and the
 * dialogs list their rows in that order. Times are in milliseconds.
 */
public class ColonyGameModel
{

	/**
	 * Resource kinds used as keys of each site's yield ranges and of scavengersFindings. In both
	 * maps the resources follow the order of the put calls, not this declaration order.
	 */
	public enum ResourceType
	{
		GOLD,
		POWER,
		OIL,
		/**
		 * Among the sites built here, only the Volcanic Tube yields CRYSTALS.
		 */
		CRYSTALS
	}

	/**
	 * What a build counter produces: a building level, a research level or units.
	 */
	public enum ProductionType
	{
		BUILDING,
		RESEARCH,
		UNIT
	}

	/**
	 * Time units in milliseconds. The L suffix makes every constant derived from SECOND a long, so
	 * an expression such as 7 * DAY (604,800,000) is computed in long arithmetic.
	 */
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Build time of each building level, indexed by the level being built. Index 0 (not built)
	 * is never built.
	 */
	private static final long[] BUILDING_BUILD_TIMES = { 0L, 30 * SECOND, 2 * MINUTE, 5 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR,
			4 * HOUR, 8 * HOUR };

	/**
	 * Research time of each army research entry; entry i researches level i + 1.
	 */
	private static final long[] RESEARCH_BUILD_TIMES = { MINUTE, 5 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 3 * HOUR, 5 * HOUR,
			8 * HOUR, 12 * HOUR };

	/**
	 * Research time of each outpost research entry; entry i researches level i + 1.
	 */
	private static final long[] OUTPOST_RESEARCH_BUILD_TIMES = { 10 * MINUTE, 30 * MINUTE, HOUR, 3 * HOUR, 6 * HOUR };

	/**
	 * Names offered by the colony naming dialog's random button.
	 */
	public static final List<String> botColoniesNames = Collections.unmodifiableList( Arrays.asList( "Iron Haven", "Red Mesa", "Dust Harbor",
			"Granite Point", "Storm Ridge", "Cobalt Bay", "Silent Valley", "Ember Fields", "Frost Hollow", "Sandstone Keep", "Black Reef",
			"Copper Canyon", "High Plains", "Misty Shore", "Thunder Rock", "Golden Dunes", "Steel Crest", "Amber Falls", "Wolf Creek",
			"Desert Star", "North Bastion", "Salt Flats", "Jade Lagoon", "Crimson Peak", "Ash Valley", "Blue Horizon", "Eagle Nest",
			"Stone Harbor", "Obsidian Gate", "Last Frontier" ) );

	/**
	 * Created lazily by getInstance and never reset in this class, so every later call returns the
	 * same tables.
	 */
	private static ColonyGameModel colonyGameModel;

	/**
	 * Building name to the building's description.
	 */
	public final Map<String, String> buildingslInformation = new LinkedHashMap<String, String>();

	/**
	 * Building name to its levels, indexed by level. Index 0 is the unbuilt building, so the
	 * highest level is size - 1. Entry n holds the gold, power, time and requirements to build
	 * level n, and the production speed and maximum at level n.
	 */
	public final Map<String, List<LevelInformation>> buildingLevelInformation = new LinkedHashMap<String, List<LevelInformation>>();

	/**
	 * Army research name to the text shown before the upgrade value.
	 */
	public final Map<String, String> researchInformation = new LinkedHashMap<String, String>();

	/**
	 * Army research name to its upgrades. Entry i is researched at level i and reached level
	 * i + 1, so a research is complete when its level equals the list size.
	 */
	public final Map<String, List<ResearchInformation>> researchLevelInformation = new LinkedHashMap<String, List<ResearchInformation>>();

	/**
	 * Outpost research name to the text shown before the upgrade value.
	 */
	public final Map<String, String> researchOutpostInformation = new LinkedHashMap<String, String>();

	/**
	 * Outpost research name to its upgrades, laid out like researchLevelInformation.
	 */
	public final Map<String, List<ResearchInformation>> researchOutpostLevelInformation = new LinkedHashMap<String, List<ResearchInformation>>();

	/**
	 * Unit name to the unit's stats, costs and requirements.
	 */
	public final Map<String, UnitInformation> unitsInformation = new LinkedHashMap<String, UnitInformation>();

	/**
	 * Units that never show up in scan results.
	 */
	public final List<String> stealthUnis = new ArrayList<String>();

	/**
	 * Trophy thresholds indexed by commander level: a commander passes level n once the trophies
	 * exceed levels[n + 1]. The last entry is Long.MAX_VALUE, so every trophy count maps to a
	 * level and the entry after the highest level always exists.
	 */
	public final List<Long> levels = new ArrayList<Long>();

	/**
	 * Mission number (1 to 24, checked by ColonyMissionsManager) to its text and rewards.
	 */
	public final Map<Integer, MissionInformation> missionsInformation = new LinkedHashMap<Integer, MissionInformation>();

	/**
	 * Map location type to what exploring it can yield.
	 */
	public final Map<String, ResourcesSiteInformation> resourcesSitesInformation = new LinkedHashMap<String, ResourcesSiteInformation>();

	/**
	 * Commander squad module name to the module.
	 */
	public final Map<String, CSModuleInformation> csModulesInformation = new LinkedHashMap<String, CSModuleInformation>();

	/**
	 * Captain name to the captain.
	 */
	public final Map<String, CaptainInformation> captainsInformation = new LinkedHashMap<String, CaptainInformation>();

	/**
	 * Captain name to its XP bands in rising order. Attack captains go from 2% to 20% attack bonus
	 * in steps of 2; the Scavengers Captain goes from level 1 to 5. The last band is open ended.
	 */
	public final Map<String, List<CaptainProgress>> captainProgress = new LinkedHashMap<String, List<CaptainProgress>>();

	/**
	 * Resource to the percentage range, of the Scavengers Captain's level cap, found per visit.
	 */
	public final Map<ResourceType, Pair<Integer, Integer>> scavengersFindings = new LinkedHashMap<ResourceType, Pair<Integer, Integer>>();

	/**
	 * Shield name to the shield.
	 */
	public final Map<String, ShieldInformation> shieldsInformation = new LinkedHashMap<String, ShieldInformation>();


	/**
	 * Synchronized on the class, so when two threads make the first call together only one of them
	 * builds the tables and both receive the same instance. The whole table build runs while the
	 * lock is held.
	 */
	public static synchronized ColonyGameModel getInstance()
	{
		if ( colonyGameModel == null )
		{
			colonyGameModel = new ColonyGameModel();
		}
		return colonyGameModel;
	}


	/**
	 * Instance field initializers run before this body, so every map and list already exists when
	 * the init methods fill it. Each init writes its own set of fields and looks nothing up in
	 * another table, so reordering these calls would not change the results.
	 */
	private ColonyGameModel()
	{
		initBuildings();
		initResearch();
		initOutpostResearch();
		initUnits();
		initLevels();
		initMissions();
		initResourcesSites();
		initCommanderSquadModules();
		initCaptains();
		initScavengersFindings();
		initShields();
	}


	/*
	 * Buildings
	 * *********
	 */
	private void initBuildings()
	{
		// Gold Mine, levels 0 to 9, with costs growing by 1.8 per level. Level 1 costs 800 gold
		// and 400 power. Level 2 is 800 * 1.8 = 1440, rounded to 1450 gold, and 400 * 1.8 = 720,
		// rounded to 700 power. Level 3 is 2592, rounded to 2600 gold.
		List<LevelInformation> goldMine = createBuildingLevels( 800, 400, 1.8, new int[] { 100, 200, 300, 400, 500, 600, 800, 1000, 1200, 1500 },
				new long[] { 0, 10000, 20000, 35000, 60000, 100000, 150000, 220000, 300000, 400000 } );
		// From level 2 up, Gold Mine level n needs Power Plant level n - 1, and the Power Plant
		// below needs the Gold Mine in the same way. Level 1 of each therefore has no requirement,
		// and the two buildings climb in turns.
		addRequirement( goldMine, "Power Plant", new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8 } );
		addBuilding( "Gold Mine", "The Gold Mine digs the gold your colony spends on buildings and units. "
				+ "Upgrade it to mine faster and to store more gold.", goldMine );

		List<LevelInformation> powerPlant = createBuildingLevels( 600, 300, 1.8, new int[] { 100, 200, 300, 400, 500, 600, 800, 1000, 1200, 1500 },
				new long[] { 0, 10000, 20000, 35000, 60000, 100000, 150000, 220000, 300000, 400000 } );
		addRequirement( powerPlant, "Gold Mine", new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8 } );
		addBuilding( "Power Plant", "The Power Plant generates the power needed for construction, units and research. "
				+ "Upgrade it to generate and store more power.", powerPlant );

		// The Oil Pump already needs Power Plant level 1 for its own level 1, so it can only be
		// started after the Power Plant is built.
		List<LevelInformation> oilPump = createBuildingLevels( 1500, 1000, 1.8, new int[] { 100, 100, 200, 200, 300, 400, 500, 600, 800, 1000 },
				new long[] { 0, 5000, 10000, 20000, 35000, 55000, 80000, 110000, 150000, 200000 } );
		addRequirement( oilPump, "Power Plant", new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } );
		addBuilding( "Oil Pump", "The Oil Pump extracts the oil used for research and radar scans. "
				+ "Upgrade it to pump faster and to store more oil.", oilPump );

		// Growth here is 1.6 instead of 1.8: level 9 costs 5000 * 1.6^8, about 214,748, rounded to
		// 214,750 gold.
		List<LevelInformation> crystalsMine = createBuildingLevels( 5000, 3000, 1.6, new int[] { 0, 100, 100, 100, 100, 100, 100, 100, 100, 100 },
				new long[] { 0, 5, 10, 15, 20, 25, 30, 40, 50, 60 } );
		addRequirement( crystalsMine, "Gold Mine", new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } );
		addBuilding( "Crystals Mine", "The Crystals Mine refills your crystals up to its capacity. "
				+ "Upgrade it to raise the capacity.", crystalsMine );

		// Every max is 0 here and the speed rises by 5 per level. Both arrays still need ten
		// entries, because createBuildingLevels reads maxes at every index where it reads speeds.
		List<LevelInformation> productionCenter = createBuildingLevels( 1500, 800, 1.8, new int[] { 0, 5, 10, 15, 20, 25, 30, 35, 40, 45 },
				new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } );
		addRequirement( productionCenter, "Gold Mine", new int[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8 } );
		addBuilding( "Production Center", "The Production Center builds your ground, air and naval units. "
				+ "Higher levels unlock more advanced units.", productionCenter );

		// Six entries, levels 0 to 5. Level 5 is the highest, and it is also the Research Labs
		// level that addResearch asks for at its last two entries, so every army research can be
		// finished. Level 5 costs 4000 * 2.2^4 = 93,702.4, rounded to 93,700 gold.
		List<LevelInformation> researchLabs = createBuildingLevels( 4000, 3000, 2.2, new int[] { 0, 5, 10, 15, 20, 25 },
				new long[] { 0, 0, 0, 0, 0, 0 } );
		addRequirement( researchLabs, "Production Center", new int[] { 0, 2, 3, 5, 7, 9 } );
		addBuilding( "Research Labs", "The Research Labs develop new technologies for your army. "
				+ "Higher levels unlock more research levels.", researchLabs );

		List<LevelInformation> specialForcesCenter = createBuildingLevels( 8000, 6000, 2.2, new int[] { 0, 5, 10, 15, 20, 25 },
				new long[] { 0, 0, 0, 0, 0, 0 } );
		addRequirement( specialForcesCenter, "Production Center", new int[] { 0, 4, 5, 6, 7, 8 } );
		addBuilding( "Special Forces Center", "The Special Forces Center trains the crews of your elite units.", specialForcesCenter );

		// addRequirement is called twice on the same list, and the second call appends to the
		// requirement lists the first one created. Level 1 therefore needs both Research Labs 2
		// and Production Center 5.
		List<LevelInformation> advancedProductionLabs = createBuildingLevels( 15000, 12000, 2.2, new int[] { 0, 5, 10, 15, 20, 25 },
				new long[] { 0, 0, 0, 0, 0, 0 } );
		addRequirement( advancedProductionLabs, "Research Labs", new int[] { 0, 2, 2, 3, 4, 5 } );
		addRequirement( advancedProductionLabs, "Production Center", new int[] { 0, 5, 6, 7, 8, 9 } );
		addBuilding( "Advanced Production Labs", "The Advanced Production Labs build the most powerful units of your army.",
				advancedProductionLabs );

		List<LevelInformation> radar = createBuildingLevels( 3000, 2000, 2.2, new int[] { 0, 10, 20, 30, 40, 45 },
				new long[] { 0, 250, 500, 750, 1000, 1500 } );
		addRequirement( radar, "Production Center", new int[] { 0, 2, 3, 4, 5, 6 } );
		addBuilding( "Radar", "The Radar scans enemy colonies and outposts. "
				+ "Upgrade it for more accurate scans.", radar );

		// createOutpostLevels is called once per outpost, so the three buildings get separate
		// lists and LevelInformation objects. A change made to one outpost's levels does not reach
		// the other two.
		addBuilding( "Ground Outpost", "The Ground Outpost stores gold and ships it to members with Rhynos. "
				+ "Upgrade it to store more gold.", createOutpostLevels() );
		addBuilding( "Air Outpost", "The Air Outpost stores power panels and ships them to members with Air Carriers. "
				+ "Upgrade it to store more power.", createOutpostLevels() );
		addBuilding( "Sea Outpost", "The Sea Outpost stores oil and ships it to members with Dorados. "
				+ "Upgrade it to store more oil.", createOutpostLevels() );
	}


	/**
	 * Writes the description and the levels under the same name. A repeated name would replace
	 * both values but keep the first name's place in the iteration order, as LinkedHashMap does on
	 * re-insertion.
	 */
	private void addBuilding( String name, String description, List<LevelInformation> levelInformation )
	{
		buildingslInformation.put( name, description );
		buildingLevelInformation.put( name, levelInformation );
	}


	/**
	 * Six levels with no speed and a growth of 2.0. Level 1 costs 20,000 gold and 15,000 power,
	 * and each further level doubles both, up to 320,000 and 240,000 at level 5.
	 */
	private static List<LevelInformation> createOutpostLevels()
	{
		return createBuildingLevels( 20000, 15000, 2.0, new int[] { 0, 0, 0, 0, 0, 0 }, new long[] { 0, 50000, 100000, 200000, 350000, 500000 } );
	}


	/**
	 * One entry per level from 0 to speeds.length - 1. Level 0 is free; level n costs the base
	 * amounts times growth^(n - 1), rounded to 50, and takes BUILDING_BUILD_TIMES[n].
	 */
	private static List<LevelInformation> createBuildingLevels( long baseGold, long basePower, double growth, int[] speeds, long[] maxes )
	{
		List<LevelInformation> result = new ArrayList<LevelInformation>();
		// The length of speeds decides the level count, so maxes must be at least as long.
		// BUILDING_BUILD_TIMES has ten entries, so more than ten levels would throw
		// ArrayIndexOutOfBoundsException.
		for ( int level = 0; level < speeds.length; level++ )
		{
			// Level n is scaled by growth^(n - 1), so level 1 costs exactly the base amount
			// whenever the base is a multiple of 50, as every caller here passes.
			long gold = ( level == 0 ) ? 0L : grow( baseGold, growth, level - 1 );
			long power = ( level == 0 ) ? 0L : grow( basePower, growth, level - 1 );
			long buildTime = ( level == 0 ) ? 0L : BUILDING_BUILD_TIMES[level];
			// No requirement list is filled in here. addRequirement creates one on demand, so a
			// level that no call touches has no requirement.
			result.add( new LevelInformation( level, gold, power, buildTime, speeds[level], maxes[level], null ) );
		}
		return result;
	}


	/**
	 * Adds a requirement on another building to each level; a required level of 0 adds nothing.
	 */
	private static void addRequirement( List<LevelInformation> levelInformation, String building, int[] requiredLevels )
	{
		// Walks the building's levels, so requiredLevels must have at least as many entries. Index
		// 0, the unbuilt level, carries 0 in every call here.
		for ( int level = 0; level < levelInformation.size(); level++ )
		{
			if ( requiredLevels[level] > 0 )
			{
				LevelInformation information = levelInformation.get( level );
				// The list is created lazily, so a second call for another building appends to the
				// same list instead of replacing the first requirement.
				if ( information.getUnitRequirements() == null )
				{
					information.setUnitRequirements( new ArrayList<UnitRequirement>() );
				}
				information.getUnitRequirements().add( new UnitRequirement( building, requiredLevels[level] ) );
			}
		}
	}


	/**
	 * base * growth^steps, rounded to the nearest 50.
	 */
	private static long grow( long base, double growth, int steps )
	{
		// Math.round of the quotient gives the nearest whole count of 50s, with halves rounding
		// up, and the product restores the amount. For example, 800 * 1.8 = 1440 gives 28.8,
		// rounded to 29, so 1450. With steps 0, pow returns 1, and a base that is already a
		// multiple of 50 comes back unchanged.
		return Math.round( base * Math.pow( growth, steps ) / 50.0 ) * 50L;
	}


	/*
	 * Research
	 * ********
	 */
	private void initResearch()
	{
		// Each research gets ten entries, the number RESEARCH_BUILD_TIMES covers. For Damage,
		// entry 0 costs 1000 power and 500 oil and takes a minute. Entry 9 costs 1000 * 1.6^9,
		// about 68,719, rounded to 68,700 power, plus 34,350 oil, and takes 12 hours.
		addResearch( "Damage", "Increases the damage of all your units by ", 1000, 500, new int[] { 2, 4, 6, 8, 10, 12, 14, 16, 18, 20 } );
		addResearch( "Armor", "Increases the armor of all your units by ", 1000, 500, new int[] { 2, 4, 6, 8, 10, 12, 14, 16, 18, 20 } );
		addResearch( "Maneuverability", "Increases the maneuverability of all your units by ", 1000, 500,
				new int[] { 2, 4, 6, 8, 10, 12, 14, 16, 18, 20 } );
		// The upgrade is the number of task forces added to the base limit.
		addResearch( "Army Control", "Adds task forces you can send at the same time: +", 2000, 1000, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 } );
		// The base's own research; ArmyManager adds 5 percent per level.
		addResearch( "Gold mining technology", "Increases the gold of your gold mines by ", 1000, 500, new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 } );
		addResearch( "Power plant effiency", "Increases the power of your power plants by ", 1000, 500, new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 } );
		addResearch( "Upgrade soldier tents capacity", "Increases the capacity of your soldier tents by ", 1000, 500,
				new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50 } );
	}


	/**
	 * Entry i reaches level i + 1; it costs the base power and oil times 1.6^i and needs the
	 * Research Labs at level (i / 2) + 1.
	 */
	private void addResearch( String name, String description, long basePower, long baseOil, int[] upgrades )
	{
		List<ResearchInformation> result = new ArrayList<ResearchInformation>();
		// upgrades may have at most ten entries, the length of RESEARCH_BUILD_TIMES; a longer
		// array throws ArrayIndexOutOfBoundsException.
		for ( int i = 0; i < upgrades.length; i++ )
		{
			// A fresh list is made for each entry, so no two levels share a requirement list.
			List<UnitRequirement> requirements = new ArrayList<UnitRequirement>();
			// Integer division pairs the entries: 0 and 1 need Research Labs 1, 2 and 3 need level
			// 2, and so on up to 8 and 9, which need level 5, the Research Labs' highest level.
			requirements.add( new UnitRequirement( "Research Labs", ( i / 2 ) + 1 ) );
			result.add( new ResearchInformation( i + 1, grow( basePower, 1.6, i ), grow( baseOil, 1.6, i ), RESEARCH_BUILD_TIMES[i], upgrades[i],
					requirements ) );
		}
		// Both maps get the same key, so a repeated name would overwrite both.
		researchInformation.put( name, description );
		researchLevelInformation.put( name, result );
	}


	private void initOutpostResearch()
	{
		// The upgrade is added to an outpost's base capacity of 5 members.
		addOutpostResearch( "Outpost Capacity", "Members this outpost can hold: +", 5000, 2500, new int[] { 2, 4, 6, 8, 10 } );
		addOutpostResearch( "Outpost Defense", "Increases the armor of the units guarding this outpost by ", 5000, 2500,
				new int[] { 5, 10, 15, 20, 25 } );
	}


	/**
	 * Entry i reaches level i + 1 and costs the base power and oil times 1.8^i. Outpost research
	 * has no building requirements.
	 */
	private void addOutpostResearch( String name, String description, long basePower, long baseOil, int[] upgrades )
	{
		List<ResearchInformation> result = new ArrayList<ResearchInformation>();
		// upgrades may have at most five entries, the length of OUTPOST_RESEARCH_BUILD_TIMES.
		for ( int i = 0; i < upgrades.length; i++ )
		{
			// Entry 4 of either outpost research costs 5000 * 1.8^4 = 52,488, rounded to 52,500
			// power, plus 26,250 oil, and takes six hours.
			result.add( new ResearchInformation( i + 1, grow( basePower, 1.8, i ), grow( baseOil, 1.8, i ), OUTPOST_RESEARCH_BUILD_TIMES[i],
					upgrades[i], null ) );
		}
		researchOutpostInformation.put( name, description );
		researchOutpostLevelInformation.put( name, result );
	}


	/*
	 * Units
	 * *****
	 */
	private void initUnits()
	{
		// Units are keyed by the name inside each UnitInformation. Their requirements name
		// buildings from initBuildings, and nothing here links the two except equal strings, so a
		// building renamed there must be renamed here too.
		addUnit( new UnitInformation( "Stryker", "A fast armored personnel carrier. Cheap and quick to build, the backbone of every early army.",
				UnitCategory.INFANTRY_CORPS, 300, 100, 20 * SECOND, 50, 2, 2, 6, 100, requirements( "Production Center", 1 ) ) );
		addUnit( new UnitInformation( "Python", "A light tank with a good balance of firepower and armor.", UnitCategory.ARMOURED_CORPS, 700, 300,
				MINUTE, 50, 4, 5, 3, 50, requirements( "Production Center", 2 ) ) );
		addUnit( new UnitInformation( "Rhyno", "A heavy cargo truck. Carries resources home from explored locations and ground outposts.",
				UnitCategory.INFANTRY_CORPS, 500, 200, 40 * SECOND, 50, 1, 4, 3, 2000, requirements( "Production Center", 2 ) ) );
		addUnit( new UnitInformation( "Panther", "A main battle tank with a heavy gun and thick armor.", UnitCategory.ARMOURED_CORPS, 1200, 500,
				90 * SECOND, 50, 6, 7, 3, 50, requirements( "Production Center", 3, "Research Labs", 1 ) ) );
		addUnit( new UnitInformation( "Falcon", "A light fighter jet. Fast and hard to hit.", UnitCategory.AIR_FORCE, 1500, 800, 2 * MINUTE, 50, 5,
				3, 8, 100, requirements( "Production Center", 3 ) ) );
		addUnit( new UnitInformation( "Hornet", "A fast attack boat armed with missiles.", UnitCategory.NAVAL_FORCE, 1000, 500, MINUTE, 100, 4, 4,
				5, 200, requirements( "Production Center", 4 ) ) );
		addUnit( new UnitInformation( "Air Carrier", "A cargo plane. Carries resources home and ships power panels from air outposts.",
				UnitCategory.AIR_FORCE, 2000, 1200, 3 * MINUTE, 50, 1, 4, 5, 5000, requirements( "Production Center", 4 ) ) );
		addUnit( new UnitInformation( "Dorado", "A cargo ship. Carries resources home and ships oil from sea outposts.", UnitCategory.NAVAL_FORCE,
				2500, 1500, 3 * MINUTE, 50, 1, 6, 3, 8000, requirements( "Production Center", 4 ) ) );
		addUnit( new UnitInformation( "Condor", "A strike bomber that hits ground targets hard.", UnitCategory.AIR_FORCE, 3500, 2000, 4 * MINUTE, 50,
				9, 5, 7, 100, requirements( "Production Center", 5, "Research Labs", 2 ) ) );
		addUnit( new UnitInformation( "Marlin", "A destroyer with long range guns and strong armor.", UnitCategory.NAVAL_FORCE, 4000, 2500,
				5 * MINUTE, 50, 8, 8, 4, 300, requirements( "Production Center", 5, "Research Labs", 2 ) ) );
		addUnit( new UnitInformation( "Rain Maker", "A rocket artillery launcher. Devastating damage from a distance, but lightly armored.",
				UnitCategory.ARTILLERY_CORPS, 3000, 2000, 4 * MINUTE, 50, 12, 2, 2, 0, requirements( "Production Center", 6, "Research Labs", 3 ) ) );
		// Black Widow and Kraken, the two names added to stealthUnis below, each need two
		// buildings, one of them the Advanced Production Labs.
		addUnit( new UnitInformation( "Black Widow", "A stealth tank. Invisible to radar scans.", UnitCategory.ARMOURED_CORPS, 8000, 5000,
				10 * MINUTE, 20, 14, 12, 5, 50, requirements( "Advanced Production Labs", 2, "Special Forces Center", 1 ) ) );
		addUnit( new UnitInformation( "Kraken", "A stealth submarine. Invisible to radar scans.", UnitCategory.NAVAL_FORCE, 12000, 8000,
				15 * MINUTE, 20, 16, 14, 4, 100, requirements( "Advanced Production Labs", 4, "Special Forces Center", 2 ) ) );
		// The special crate's units (RewardManager): built only by the Special Forces Center.
		addUnit( new UnitInformation( "Armored reconnaissance team", "Armored scouts that find the enemy and strike first.",
				UnitCategory.ARMOURED_CORPS, 5000, 3000, 6 * MINUTE, 20, 10, 9, 7, 50, requirements( "Special Forces Center", 1 ) ) );
		addUnit( new UnitInformation( "Bomb squadron", "Heavy bombers that flatten defences.", UnitCategory.AIR_FORCE, 7000, 4000,
				8 * MINUTE, 20, 15, 6, 5, 100, requirements( "Special Forces Center", 2 ) ) );
		addUnit( new UnitInformation( "Submarin squadron", "Attack submarines that hunt ships unseen.", UnitCategory.NAVAL_FORCE, 7000, 4000,
				8 * MINUTE, 20, 13, 10, 5, 100, requirements( "Special Forces Center", 2 ) ) );

		// stealthUnis holds plain names, so an entry only matches a unit while the string equals
		// that unit's key in unitsInformation.
		stealthUnis.add( "Black Widow" );
		stealthUnis.add( "Kraken" );
	}


	private void addUnit( UnitInformation unitInformation )
	{
		// A second unit with the same name would replace the first but keep its place in the
		// iteration order.
		unitsInformation.put( unitInformation.getName(), unitInformation );
	}


	/**
	 * Returns a new mutable list on every call, so no two units share a requirement list.
	 */
	private static List<UnitRequirement> requirements( String building, int level )
	{
		List<UnitRequirement> result = new ArrayList<UnitRequirement>();
		result.add( new UnitRequirement( building, level ) );
		return result;
	}


	private static List<UnitRequirement> requirements( String building, int level, String secondBuilding, int secondLevel )
	{
		// Building on the one-requirement list keeps the first building first.
		List<UnitRequirement> result = requirements( building, level );
		result.add( new UnitRequirement( secondBuilding, secondLevel ) );
		return result;
	}


	/*
	 * Commander levels
	 * ****************
	 */
	private void initLevels()
	{
		// Indexes 0 and 1 are both 0. With the Long.MAX_VALUE appended below, the list has 26
		// entries, and the last finite threshold, 80,000, sits at index 24. By the rule on levels,
		// 150 trophies exceed levels[2] = 100 but not levels[3] = 250.
		long[] thresholds = { 0, 0, 100, 250, 500, 900, 1500, 2300, 3300, 4600, 6200, 8200, 10600, 13500, 17000, 21000, 25500, 30500, 36000,
				42000, 48500, 55500, 63000, 71000, 80000 };
		for ( long threshold : thresholds )
		{
			levels.add( threshold );
		}
		// The sentinel is added last, so looking up levels[n + 1] from the highest finite level
		// still finds an entry, and no trophy count exceeds it.
		levels.add( Long.MAX_VALUE );
	}


	/*
	 * Missions
	 * ********
	 */
	private void initMissions()
	{
		// Ids run from 1 to 24 without gaps and are inserted in order. The goals, such as training
		// 10 Strykers, exist only in the description text. The five numbers follow addMission's
		// parameter order: trophies, gold, power, oil, crystals.
		addMission( 1, "Gold Mine", "Build the Gold Mine. Gold pays for everything in your colony.", 10, 2000, 1000, 0, 0 );
		addMission( 2, "Power Plant", "Build the Power Plant. Power keeps construction and production running.", 10, 2000, 2000, 0, 0 );
		addMission( 3, "Production Center", "Build the Production Center to start producing units.", 15, 3000, 2000, 500, 0 );
		addMission( 4, "First Squad", "Train 10 Strykers in the Production Center.", 15, 3000, 1500, 500, 0 );
		addMission( 5, "Task Force", "Send your first task force and check its report in the war log.", 20, 4000, 2000, 1000, 5 );
		addMission( 6, "Pirates Hunt", "Conquer 2 pirate locations.", 20, 5000, 2500, 1000, 0 );
		addMission( 7, "Armored Force", "Build 5 Pythons.", 20, 5000, 3000, 1000, 0 );
		addMission( 8, "Clear The Area", "Conquer 3 pirate locations.", 25, 6000, 3000, 1500, 5 );
		addMission( 9, "Rich Colony", "Upgrade the Gold Mine to level 3.", 25, 6000, 4000, 1500, 0 );
		addMission( 10, "Heavy Support", "Train 25 Panthers and 5 Rhynos.", 30, 10000, 6000, 2000, 0 );
		addMission( 11, "Explorer", "Send a task force to explore a resources location.", 30, 8000, 5000, 2000, 5 );
		addMission( 12, "Firepower", "Research Damage to level 2.", 35, 10000, 8000, 3000, 0 );
		addMission( 13, "Rebels", "Defeat the level 1 rebels.", 40, 12000, 8000, 3000, 10 );
		addMission( 14, "Commander", "Reach commander level 3.", 40, 15000, 10000, 4000, 0 );
		addMission( 15, "Eyes In The Sky", "Build the Radar.", 45, 15000, 10000, 5000, 0 );
		addMission( 16, "Basic Armor", "Equip the Basic Armor module on your commander squad.", 50, 20000, 15000, 5000, 10 );
		addMission( 17, "Navy", "Train 100 Hornets.", 60, 30000, 20000, 8000, 0 );
		addMission( 18, "Industry", "Upgrade the Production Center to level 8.", 80, 50000, 40000, 15000, 20 );
		addMission( 19, "Gold Rush", "Upgrade the Gold Mine to level 9.", 100, 80000, 60000, 20000, 0 );
		addMission( 20, "Expert Damage", "Equip the Expert Damage module on your commander squad.", 100, 80000, 80000, 25000, 25 );
		addMission( 21, "Artillery", "Train 50 Rain Makers.", 120, 100000, 80000, 30000, 0 );
		addMission( 22, "Army Control", "Research Army Control to level 9.", 150, 120000, 100000, 40000, 30 );
		addMission( 23, "Stealth Armor", "Train 20 Black Widows.", 180, 150000, 120000, 50000, 0 );
		addMission( 24, "Deep Waters", "Train 20 Krakens.", 200, 200000, 150000, 60000, 50 );
	}


	/**
	 * A repeated id would replace the earlier mission but keep its place in the iteration order.
	 */
	private void addMission( int id, String title, String description, int trophies, long gold, long power, long oil, long crystals )
	{
		missionsInformation.put( id, new MissionInformation( title, description, trophies, gold, power, oil, crystals ) );
	}


	/*
	 * Resource sites
	 * **************
	 */
	private void initResourcesSites()
	{
		// Each site gets its own LinkedHashMaps, so the resource list that addResourcesSite
		// derives and the abandoned units both follow the order of the put calls.
		Map<ResourceType, Pair<Integer, Integer>> rockFormation = new LinkedHashMap<ResourceType, Pair<Integer, Integer>>();
		rockFormation.put( ResourceType.GOLD, new Pair<Integer, Integer>( 5000, 20000 ) );
		Map<String, Integer> rockFormationUnits = new LinkedHashMap<String, Integer>();
		rockFormationUnits.put( "Stryker", 5 );
		rockFormationUnits.put( "Python", 3 );
		addResourcesSite( "Rock Formation", "Rocky ground rich with gold veins.", 70, rockFormation, 10, rockFormationUnits, 10 );

		Map<ResourceType, Pair<Integer, Integer>> electricField = new LinkedHashMap<ResourceType, Pair<Integer, Integer>>();
		electricField.put( ResourceType.POWER, new Pair<Integer, Integer>( 5000, 20000 ) );
		Map<String, Integer> electricFieldUnits = new LinkedHashMap<String, Integer>();
		electricFieldUnits.put( "Stryker", 5 );
		electricFieldUnits.put( "Falcon", 2 );
		addResourcesSite( "Electric Field", "An abandoned field of power panels.", 70, electricField, 10, electricFieldUnits, 10 );

		Map<ResourceType, Pair<Integer, Integer>> oilField = new LinkedHashMap<ResourceType, Pair<Integer, Integer>>();
		oilField.put( ResourceType.OIL, new Pair<Integer, Integer>( 2000, 10000 ) );
		Map<String, Integer> oilFieldUnits = new LinkedHashMap<String, Integer>();
		oilFieldUnits.put( "Rhyno", 3 );
		oilFieldUnits.put( "Hornet", 3 );
		addResourcesSite( "Oil Field", "Untapped oil wells.", 60, oilField, 10, oilFieldUnits, 15 );

		Map<ResourceType, Pair<Integer, Integer>> volcanicTube = new LinkedHashMap<ResourceType, Pair<Integer, Integer>>();
		volcanicTube.put( ResourceType.GOLD, new Pair<Integer, Integer>( 1000, 5000 ) );
		volcanicTube.put( ResourceType.CRYSTALS, new Pair<Integer, Integer>( 5, 30 ) );
		Map<String, Integer> volcanicTubeUnits = new LinkedHashMap<String, Integer>();
		volcanicTubeUnits.put( "Panther", 2 );
		addResourcesSite( "Volcanic Tube", "A cooled lava tube with crystal deposits.", 40, volcanicTube, 5, volcanicTubeUnits, 20 );

		// Three resources in the order GOLD, POWER, OIL, which becomes the order of this site's
		// resource list, and four abandoned unit types.
		Map<ResourceType, Pair<Integer, Integer>> abandonedColony = new LinkedHashMap<ResourceType, Pair<Integer, Integer>>();
		abandonedColony.put( ResourceType.GOLD, new Pair<Integer, Integer>( 3000, 12000 ) );
		abandonedColony.put( ResourceType.POWER, new Pair<Integer, Integer>( 3000, 12000 ) );
		abandonedColony.put( ResourceType.OIL, new Pair<Integer, Integer>( 1000, 6000 ) );
		Map<String, Integer> abandonedColonyUnits = new LinkedHashMap<String, Integer>();
		abandonedColonyUnits.put( "Stryker", 10 );
		abandonedColonyUnits.put( "Python", 5 );
		abandonedColonyUnits.put( "Rhyno", 3 );
		abandonedColonyUnits.put( "Falcon", 3 );
		addResourcesSite( "Abandoned Colony", "The ruins of a colony. Supplies and units may be left behind.", 60, abandonedColony, 40,
				abandonedColonyUnits, 20 );
	}


	private void addResourcesSite( String type, String description, int successOds, Map<ResourceType, Pair<Integer, Integer>> resourceFoundRange,
			int abondonedUnitsOds, Map<String, Integer> abondonedUnits, int ambushOds )
	{
		// The resource list is a new ArrayList copied from the key set at this point, in the range
		// map's insertion order.
		List<ResourceType> resourceTypes = new ArrayList<ResourceType>( resourceFoundRange.keySet() );
		resourcesSitesInformation.put( type, new ResourcesSiteInformation( description, 1, successOds, resourceTypes, resourceFoundRange,
				abondonedUnitsOds, abondonedUnits, ambushOds ) );
	}


	/*
	 * Commander squad modules
	 * ***********************
	 */
	private void initCommanderSquadModules()
	{
		// Keyed by the name inside each CSModuleInformation. The percentages appear only in the
		// description text.
		addCommanderSquadModule( new CSModuleInformation( "Basic Armor", "Adds 5% armor to units attacking with the commander squad.", 5000, 3000 ) );
		addCommanderSquadModule( new CSModuleInformation( "Basic Damage", "Adds 5% damage to units attacking with the commander squad.", 5000,
				3000 ) );
		addCommanderSquadModule( new CSModuleInformation( "Compression", "Raises the cargo hold of task forces leaving home by 50%.", 15000,
				10000 ) );
		addCommanderSquadModule( new CSModuleInformation( "Expert Armor", "Adds 15% armor to units attacking with the commander squad.", 50000,
				40000 ) );
		addCommanderSquadModule( new CSModuleInformation( "Expert Damage", "Adds 15% damage to units attacking with the commander squad.", 50000,
				40000 ) );
	}


	private void addCommanderSquadModule( CSModuleInformation csModuleInformation )
	{
		csModulesInformation.put( csModuleInformation.getName(), csModuleInformation );
	}


	/*
	 * Captains
	 * ********
	 */
	private void initCaptains()
	{
		// XP band limits shared by the attack captains: band i gives 2 * (i + 1) percent.
		int[] attackBands = { 0, 20, 50, 90, 140, 200, 270, 350, 440, 540 };
		// XP band limits of the Scavengers Captain: band i is level i + 1.
		int[] scavengerBands = { 0, 25, 75, 150, 250 };

		// The three attack captains share the attackBands array; addCaptain only reads it and
		// builds a separate progress list for each. With 100 XP, an attack captain sits in band 3
		// (90 to 140), worth (3 + 1) * 2 = 8 percent.
		addCaptain( new CaptainInformation( "Infantry Corps Captain", "Leads your infantry and armoured corps. "
				+ "Gives an attack bonus that grows with the XP you award.", 100 ), attackBands, 2 );
		addCaptain( new CaptainInformation( "Air Force Captain", "Leads your air force. "
				+ "Gives an attack bonus that grows with the XP you award.", 150 ), attackBands, 2 );
		addCaptain( new CaptainInformation( "Naval Force Captain", "Leads your naval force. "
				+ "Gives an attack bonus that grows with the XP you award.", 150 ), attackBands, 2 );
		// Step 1 makes the band value equal the level. For example, 100 XP falls in band 2 (75 to
		// 150), which is level 3, and the last band, from 250 XP up, is level 5.
		addCaptain( new CaptainInformation( "Scavengers Captain", "Brings you gold, power and oil found across the globe. "
				+ "Award XP to raise the amounts.", 200 ), scavengerBands, 1 );
	}


	/**
	 * Band i covers XP from bands[i] up to bands[i + 1] and has the value (i + 1) * step. The last
	 * band has no upper limit.
	 */
	private void addCaptain( CaptainInformation captainInformation, int[] bands, int step )
	{
		List<CaptainProgress> progress = new ArrayList<CaptainProgress>();
		for ( int i = 0; i < bands.length; i++ )
		{
			// Each band's upper limit is the next band's lower limit, and the last band uses
			// Integer.MAX_VALUE as an open end.
			int max = ( i + 1 < bands.length ) ? bands[i + 1] : Integer.MAX_VALUE;
			// The value is (i + 1) * step, so the tenth attack band, from 540 XP, gives 10 * 2 =
			// 20.
			progress.add( new CaptainProgress( bands[i], max, ( i + 1 ) * step ) );
		}
		// Both maps are keyed by the captain's own name, so each captain and its progress list
		// stay paired.
		captainsInformation.put( captainInformation.getName(), captainInformation );
		captainProgress.put( captainInformation.getName(), progress );
	}


	private void initScavengersFindings()
	{
		// Only three resources are added and there is no CRYSTALS entry, so a get with CRYSTALS
		// returns null.
		scavengersFindings.put( ResourceType.GOLD, new Pair<Integer, Integer>( 10, 40 ) );
		scavengersFindings.put( ResourceType.POWER, new Pair<Integer, Integer>( 10, 30 ) );
		scavengersFindings.put( ResourceType.OIL, new Pair<Integer, Integer>( 5, 25 ) );
	}


	/*
	 * Shields
	 * *******
	 */
	private void initShields()
	{
		// Shields take no name argument, so the key given here is their only name. Durations run
		// from 12 * HOUR = 43,200,000 ms up to 7 * DAY = 604,800,000 ms. The puts go from shortest
		// to longest, which is also the order the map iterates in.
		shieldsInformation.put( "12 Hours Shield", new ShieldInformation( "Protects your colony from other players for 12 hours.", 50, 12 * HOUR ) );
		shieldsInformation.put( "1 Day Shield", new ShieldInformation( "Protects your colony from other players for 1 day.", 90, DAY ) );
		shieldsInformation.put( "3 Days Shield", new ShieldInformation( "Protects your colony from other players for 3 days.", 220, 3 * DAY ) );
		shieldsInformation.put( "7 Days Shield", new ShieldInformation( "Protects your colony from other players for 7 days.", 450, 7 * DAY ) );
	}
}
