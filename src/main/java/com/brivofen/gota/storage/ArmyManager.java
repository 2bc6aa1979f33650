/*
 * Keeps the player's army and related catalogues in static fields, and applies the game rules that
 * read and change them. initArmy builds a new Army from the hard-coded unit tables below and from
 * the building, research and unit keys of ColonyGameModel; missions must already be set, which
 * initMissions does. Name lookups scan the army's production, defence and attack lists, and the
 * unlock checks, worth, worker and soldier counts, per-action gold balance and attack damage are
 * all computed from those lists. doAction spends actions, adds the gold balance and shows a result
 * toast. The army is stored as a serialized string in SharedPreferences, and updateArmyOnServer
 * replaces it with the server's copy.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.HomeBaseActivity;
import com.brivofen.gota.HomeBaseVisualActivity;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.client.InAppPurchase;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.MapItem;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.ProductionUnit;
import com.brivofen.gota.vo.server.RndItem;
import com.brivofen.gota.vo.server.Unit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArmyManager 
{	
	/**
	 * List scanned by findPositionOfMe for the entry whose id matches the player's army, giving a
	 * 1-based position.
	 */
	public static List<ArmyItem> armyItems;
	public static List<ClanItem> clanItems;
	public static List<ArmyItem> armyItemsAroundMe;
	public static ArmyItem selectedArmyToAttack;
	
	/**
	 * The player's army, read by most methods here. initArmy and loadArmyFromLocal assign it, and
	 * a successful updateArmyOnServer replaces it with the object the server returns.
	 */
	public static Army army;
	/**
	 * Snapshot taken with selectiveClone just before a server response replaces army; its worth is
	 * then copied onto the new army.
	 */
	public static Army beforeArmy;
	public static Clan clan;
	public static Attack lastAttack;
	public static String lastInAppCategory;
	/**
	 * Private, and set and read only through setHomeBaseVisualActivity and
	 * getHomeBaseVisualActivity.
	 */
	private static HomeBaseVisualActivity homeBaseVisualActivity;
	public static String failedMessage;
	/**
	 * Controls the losing-gold dialog in doAction. It is cleared after the dialog is shown and set
	 * again by the next action with a positive gold balance, so one losing streak shows the dialog
	 * once.
	 */
	public static boolean showLoosingMoneyNotification = true;
	public static long totalMessagesCount;
	
	/**
	 * Only 30 percent of total defence power, and likewise of attack power below, counts toward
	 * worth in calculateWorth; 50 defence power adds 15.
	 */
	public static final double DEFENSE_FACTOR = 0.3;
	public static final double ATTACK_FACTOR = 0.3;
	public static final long RESOURCES_PER_CYCLE = 2; 
	public static final long UNIT_ATTACK_DAMAGE = 25;
	/**
	 * getBuildCapacity multiplies the army level by this, so level 3 gives 15.
	 */
	public static final int BUILD_CAPACITY_MULTIPLIER = 5;
	public static final int HIGHER_HARDER_TO_LEVEL_UP = 200;
	public static final int AGGRESSIVE_RANK_MULTIPLIER_STEP = 5;
	
	public static final int REPAIR_COST = 10;
	/**
	 * Actions a new army starts with in initArmy.
	 */
	public static final int MAX_ACTIONS = 150;
	/**
	 * Millisecond units for the build durations in the unit tables: MINUTE is 60000, so 30 *
	 * SECOND is 30000 ms and 2 * MINUTE is 120000 ms.
	 */
	public static int SECOND = 1000;
	public static int MINUTE = 60 * SECOND;
	/**
	 * Subtracted from the army's actions on each doAction. The toast in showActionResultsToast
	 * prints a fixed "-5", so a change here has to be mirrored there.
	 */
	public static final int ACTIONS_PER_CYCLE = 5; 
	public static final int ACTIONS_CYCLE_MS = 300000; 
	public static final int PRODUCTION_CYCLE_MS = 100; 
	public static final int FINISH_NOW_COST = 1;
	public static final int ARMIES_RANGE = 10;
	public static final int MAX_RESEARCH_LABS_AMOUNT = 1;
	/**
	 * Base gold one Gold Mine yields per action, before the research bonus added in
	 * getResourceMineActionProduce.
	 */
	public static final int PRODUCE_GOLD_PER_ACTION = 50;
	
	
	public static List<AttackDescriptor> attackDescriptors;
	public static List<Mission> missions;
	public static List<InAppPurchase> inAppPurchases;
	
	public static int actions = 200;
	/**
	 * Sent as the second argument of updateArmy, next to the army's own access token.
	 */
	public static final String COLONY_COMMANDER_TOKEN = "COLONY_COMMANDER_TOKEN";
	/**
	 * Attack picked for the next fight. checkIfTooDamaged reads its type, so it must be set before
	 * that call.
	 */
	public static AttackDescriptor selectedAttack;
	public static int MAX_PRODUCTION_LEVEL = 10;
	/**
	 * Attack type id for pirate fights, kept apart from the regular ids used in getRequiredUnits,
	 * getDefenceLevelsRequired and initAttacksDescriptors.
	 */
	public static final int PIRATE_ATTACK_TYPE = 1000;
	public static int lastAttackMyUnitsLostPrecentage;
	
	/**
	 * Keys in the army's properties map; initArmyProperties seeds both with "0".
	 */
	public static String TRADING_RELATIONS = "TRADING_RELATIONS";
	public static String MILITARY_DETERRENCE = "MILITARY_DETERRENCE";
	
	/**
	 * Replaces the static army with a new one using fixed starting values. The building, research
	 * and army-unit maps get one entry per key of the matching ColonyGameModel table, so that
	 * model must be loaded first. getInitMissionsProgress iterates missions, which must already be
	 * set or a NullPointerException follows. Nothing is saved here.
	 */
	public static void initArmy(String name) 
	{
		army = new Army();
		army.setName(name);
		
		army.setLevel(1);
		army.setRank(-1);
		army.setWorth(0l);
		army.setAggressiveRank(0);
		army.setActions(ArmyManager.MAX_ACTIONS);
		army.setResources(15000);
		army.setPower(15000);
		army.setBlackCoins(10l);

		army.setOfflineMode(Army.OfflineMode.PRODUCTION);
		
		army.setProductionUnits(getInitProductionUnits());
		
		army.setDefenceUnits(getInitDefenceUnits());
		army.setAttackUnits(getInitAttackUnits());
		army.setTotalSuccessfullAttacks(0);
		army.setMissionsProgress(getInitMissionsProgress());
		army.setNaturalResources(getInitNaturalResources());
		army.setTrophies(0);
		army.setOil(3000);
		
		army.setBuildings(getInitialBuildings());
		army.setRndItems(getInitialRndItems());		
		army.setArmyUnits(getInitialArmyUnits());
		
		army.setCurrentMissionId(1);
		army.setShieldDuration(0);
		army.setShieldStartTime(new Date().getTime());
	}
	
	/**
	 * Maps each mission id to a progress of 0; if two missions share an id they collapse into one
	 * entry.
	 */
	private static Map<Integer, Integer> getInitMissionsProgress()
	{
		Map<Integer, Integer> result = new HashMap<>();
		
		for(Mission mission: missions)
			result.put(mission.getId(), 0);
		
		return result;
		
	}
	
	
	/**
	 * One Building per ColonyGameModel building name, created with 1 for the three outposts and 0
	 * for all others. The names are matched exactly, so an outpost renamed in the model would
	 * start at 0.
	 */
	private static Map<String, Building> getInitialBuildings() 
	{
		Map<String, Building> result = new HashMap<>();
		
		for(String buildingName : ColonyGameModel.getInstance().buildingslInformation.keySet())
		{
			if(buildingName.equals("Ground Outpost") || buildingName.equals("Air Outpost") || buildingName.equals("Sea Outpost"))
			{
				result.put(buildingName, new Building(buildingName, 1));
			}
			else
			{
				result.put(buildingName, new Building(buildingName, 0));
				
			}
		}
		
		return result;
	}
	
	/**
	 * One RndItem per research name in the model, each created with 0.
	 */
	private static Map<String, RndItem> getInitialRndItems()
	{
		Map<String, RndItem> result = new HashMap<>();
		
		for(String rndName : ColonyGameModel.getInstance().researchInformation.keySet())
		{			
			result.put(rndName, new RndItem(rndName, 0));
		}
		
		return result;
	}
	
	/**
	 * One ArmyUnit(0, 0) per unit name in the model; addAttackUnitsToArmy later looks entries up
	 * by these names.
	 */
	private static Map<String, ArmyUnit> getInitialArmyUnits()
	{
		Map<String, ArmyUnit> result = new HashMap<>();
		
		for(String unitName : ColonyGameModel.getInstance().unitsInformation.keySet())
		{			
			result.put(unitName, new ArmyUnit(0, 0));
		}
		
		return result;
	}
	
	/**
	 * Turns a name-to-count map into ArmyUnit entries, with the count as first argument and 0 as
	 * second. A null map gives an empty result. A count outside int range makes Math.toIntExact
	 * throw ArithmeticException, and a null count throws NullPointerException on unboxing.
	 */
	public static Map<String, ArmyUnit> convertToArmyUnitsMap(Map<String, Long> map)
	{
		Map<String, ArmyUnit> result = new HashMap<>();
		
		if(map == null) return result;
		
		for(Map.Entry<String, Long> entry : map.entrySet())
		{
			result.put(entry.getKey(), new ArmyUnit(Math.toIntExact(entry.getValue()), 0));
		}
		
		return result;
	}
	

	/**
	 * Starting production buildings. Their names are the keys every by-name lookup in this class
	 * uses, such as "Gold Mine" in getMaxResourcesAllowed and in the unlock checks, so renaming
	 * one makes those lookups return null. The durations are milliseconds built from SECOND and
	 * MINUTE.
	 */
	private static List<ProductionUnit> getInitProductionUnits() 
	{
		List<ProductionUnit> result = new ArrayList<>();
		result.add(new ProductionUnit("Power Plant", 5, 100l, 30 * SECOND, 50, R.drawable.power_panels, 1, 2, 1));
		result.add(new ProductionUnit("Gold Mine", 5, 150l, 30 * SECOND, 5, R.drawable.att_resources_mine, 1, 2, 1));
		result.add(new ProductionUnit("Barracks", 10, 300l, 2 * MINUTE, 10, R.drawable.att_soldiers, 1, 5, 0));
		result.add(new ProductionUnit("Special Forces Center", 15, 500l, 5 * MINUTE, 15, R.drawable.special_forces, 1, 5, 0));
		result.add(new ProductionUnit("Light Factory", 20, 800l, 10 * MINUTE, 20, R.drawable.att_production, 2, 10, 0));
		result.add(new ProductionUnit("Production Facility", 25, 1000l, 12 * MINUTE, 25, R.drawable.att_production, 2, 10, 0));
		result.add(new ProductionUnit("Heavy Factory", 30, 1500l, 15 * MINUTE, 30, R.drawable.att_production, 3, 15, 0));
		result.add(new ProductionUnit("Technology Facility", 35, 2000l, 20 * MINUTE, 35, R.drawable.att_production, 3, 15, 0));
		result.add(new ProductionUnit("Research Labs", 40, 2500l, 20 * MINUTE, 40, R.drawable.rnd_damage, 3, 20, 0));
		result.add(new ProductionUnit("Air port", 45, 3000l, 25 * MINUTE, 45, R.drawable.jet_stand, 4, 20, 0));
		result.add(new ProductionUnit("High Tech Factory", 50, 4000l, 30 * MINUTE, 50, R.drawable.att_production, 4, 25, 0));
		result.add(new ProductionUnit("Sea Port", 55, 5000l, 30 * MINUTE, 55, R.drawable.ship_2, 5, 25, 0));
		result.add(new ProductionUnit("Marin Research Lab", 60, 6000l, 40 * MINUTE, 60, R.drawable.submarine, 5, 30, 0));
		
		return result;
	}
	
	/**
	 * Starting defence units. Each is tagged with the unit category that getTotalDefenceByCategory
	 * and calcaulteDefensePoints group by.
	 */
	private static List<DefenceUnit> getInitDefenceUnits() 
	{
		List<DefenceUnit> result = new ArrayList<>();
		result.add(new DefenceUnit("Bunker", 10, Army.UnitCategory.INFANTRY_CORPS, 10l, 30 * SECOND, R.drawable.bunker, 2, -5, 20, 5, 5));
		result.add(new DefenceUnit("Counter RAM", 14, Army.UnitCategory.ARTILLERY_CORPS, 15l, 30 * SECOND, R.drawable.counter_ram, 5, -5, 20, 5, 7));
		result.add(new DefenceUnit("Anti tanks weapon", 20, Army.UnitCategory.ARMOURED_CORPS, 25l, 10 * MINUTE, R.drawable.anti_tank, 7, -5, 20, 5, 10));
		result.add(new DefenceUnit("Anti aircraft launcher", 35, Army.UnitCategory.AIR_FORCE, 40l, 12 * MINUTE, R.drawable.anti_air, 7, -5, 20, 5, 10));
		result.add(new DefenceUnit("Anti ship launcher", 40, Army.UnitCategory.NAVAL_FORCE, 50l, 15 * MINUTE, R.drawable.anti_ships, 7, -5, 20, 5, 10));
		
		return result;
	}
	
	/**
	 * Starting natural resources. Their amounts and workers feed getTotalNaturalResources,
	 * getTotalNaturalResourcesWorkers and getTotalEmployedWorkers.
	 */
	private static List<NaturalResource> getInitNaturalResources() 
	{
		List<NaturalResource> result = new ArrayList<>();
		result.add(new NaturalResource("Timber", "", 10, 0, 0.05f));
		result.add(new NaturalResource("Iron", "", 10, 0, 0.02f));
		result.add(new NaturalResource("Oil Pump", "", 10, 0, 0.02f));
		result.add(new NaturalResource("Diamonds", "", 10, 0, 0.01f));
		result.add(new NaturalResource("Uranium", "", 10, 0, 0.002f));

		
		return result;
	}

	/**
	 * Starting attack units, each tagged with a category that getTotalAttackPowerByCategory groups
	 * by. The last five are the ones isSpecialAttackUnit lists, and they need Research Labs in
	 * isAttackUnitEnabled and getProductionByAttackUnit.
	 */
	private static List<AttackUnit> getInitAttackUnits() 
	{
		List<AttackUnit> result = new ArrayList<>();
		result.add(new AttackUnit("Infantry platoon", 5, Army.UnitCategory.INFANTRY_CORPS, 50, 0l, 30 * SECOND, R.drawable.att_soldiers, 0, 1, 10));
		result.add(new AttackUnit("Paratrooper platoon", 7, Army.UnitCategory.INFANTRY_CORPS, 80, 0l, MINUTE, R.drawable.lead_the_way, 0, 1, 10));
		result.add(new AttackUnit("Special reconnaissance team", 10, Army.UnitCategory.INFANTRY_CORPS, 120, 0l, 2 * MINUTE, R.drawable.special_forces, 0, 1, 5));
		result.add(new AttackUnit("Light artillery battery", 12, Army.UnitCategory.ARTILLERY_CORPS, 200, 0l, 3 * MINUTE, R.drawable.light_artilery_big, 0, 2, 8));
		result.add(new AttackUnit("Heavy artillery battery", 18, Army.UnitCategory.ARTILLERY_CORPS, 300, 0l, 5 * MINUTE, R.drawable.heavy_artilery_big, 0, 2, 10));
		result.add(new AttackUnit("Special observation unit", 15, Army.UnitCategory.ARTILLERY_CORPS, 250, 0l, 4 * MINUTE, R.drawable.artilery_3, 0, 2, 5));
		result.add(new AttackUnit("Light tanks platoon", 20, Army.UnitCategory.ARMOURED_CORPS, 400, 0l, 6 * MINUTE, R.drawable.light_tank, 0, 3, 8));
		result.add(new AttackUnit("Heavy tanks platoon", 30, Army.UnitCategory.ARMOURED_CORPS, 600, 0l, 8 * MINUTE, R.drawable.tank_5, 0, 3, 10));
		result.add(new AttackUnit("Armored reconnaissance team", 25, Army.UnitCategory.ARMOURED_CORPS, 500, 0l, 7 * MINUTE, R.drawable.tank_special, 0, 3, 6));
		result.add(new AttackUnit("Combat helicopter squadron", 35, Army.UnitCategory.AIR_FORCE, 800, 0l, 10 * MINUTE, R.drawable.heli, 0, 4, 6));
		result.add(new AttackUnit("Fighter aircraft squadron", 45, Army.UnitCategory.AIR_FORCE, 1000, 0l, 12 * MINUTE, R.drawable.f22_raptor_big, 0, 4, 4));
		result.add(new AttackUnit("Bomb squadron", 55, Army.UnitCategory.AIR_FORCE, 1200, 0l, 15 * MINUTE, R.drawable.bomber, 0, 4, 6));
		result.add(new AttackUnit("Navy patrol squadron", 40, Army.UnitCategory.NAVAL_FORCE, 900, 0l, 12 * MINUTE, R.drawable.patrol, 0, 5, 10));
		result.add(new AttackUnit("Destroyer squadron", 60, Army.UnitCategory.NAVAL_FORCE, 1500, 0l, 15 * MINUTE, R.drawable.destroyer, 0, 5, 15));
		result.add(new AttackUnit("Submarin squadron", 70, Army.UnitCategory.NAVAL_FORCE, 1800, 0l, 20 * MINUTE, R.drawable.submarine, 0, 5, 12));
		result.add(new AttackUnit("Sabotage platoon", 1000, Army.UnitCategory.INFANTRY_CORPS, 0, 100l, 30 * MINUTE, R.drawable.sabotage, 3, 4, 10));
		result.add(new AttackUnit("Advanced hypersonic weapon", 1000, Army.UnitCategory.AIR_FORCE, 0, 125l, 30 * MINUTE, R.drawable.sabotage, 5, 5, 15));
		result.add(new AttackUnit("Stealth tanks platoon", 1000, Army.UnitCategory.ARMOURED_CORPS, 0, 150l, 30 * MINUTE, R.drawable.sabotage, 1, 6, 5));
		result.add(new AttackUnit("Nuclear bomber", 1000, Army.UnitCategory.ARTILLERY_CORPS, 0, 200l, 30 * MINUTE, R.drawable.sabotage, 3, 7, 10));
		result.add(new AttackUnit("Underwater aircraft carrier", 1000, Army.UnitCategory.NAVAL_FORCE, 0, 250l, 30 * MINUTE, R.drawable.sabotage, 4, 8, 10));
		
		return result;
	}
	
	/**
	 * Sums unit counts, not power, over the army passed in rather than the static one;
	 * getDefencePrecentage adds this to getTotalAttackUnits for its base.
	 */
	public static long getTotalProductionUnits(Army army)
	{
		long result = 0;
		
		for(ProductionUnit unit : army.getProductionUnits())
		{
			result+=unit.getAmount();
		}
			
		return result;
	}
	
	public static long getTotalDefenceUnits(Army army)
	{
		long result = 0;
		
		for(DefenceUnit unit : army.getDefenceUnits())
		{
			result+=unit.getAmount();
		}
			
		return result;
	}
	
	public static long getTotalAttackUnits(Army army)
	{
		long result = 0;
		
		for(AttackUnit unit : army.getAttackUnits())
		{
			result+=unit.getAmount();
		}
			
		return result;
	}

	/**
	 * Serializes the static army under the key "army" in the "appLocal" preferences; mode 0 is
	 * MODE_PRIVATE. commit writes synchronously. Any exception, including one from a null army, is
	 * logged and swallowed, so the caller gets no signal that the save failed.
	 */
	public static void saveArmyOnLocal(Context context)
	{
		//save
		try
		{
			SharedPreferences settings = context.getSharedPreferences("appLocal", 0);
	        SharedPreferences.Editor editor = settings.edit();
	        
	        editor.putString("army", army.serialize());
		    editor.commit();  
		}
		catch(Exception e)
		{
			Log.i("WELCOME", "Create army failed!" + e.getMessage());

		}
	}
	
	/**
	 * Reads the same "appLocal"/"army" entry that saveArmyOnLocal writes and assigns the result of
	 * Army.create to the static army. When nothing was saved, Army.create receives null.
	 */
	public static Army loadArmyFromLocal(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("appLocal", 0);
		army = Army.create(settings.getString("army", null));
		return army;
	}

	/**
	 * Build capacity is the level times BUILD_CAPACITY_MULTIPLIER, so level 4 allows 20.
	 */
	public static long getBuildCapacity() 
	{		
		return army.getLevel() * BUILD_CAPACITY_MULTIPLIER;
	}

	/**
	 * The gold cap is 100000 per Gold Mine, so 3 mines allow 300000. A missing Gold Mine entry
	 * throws NullPointerException.
	 */
	public static long getMaxResourcesAllowed() 
	{
		return ArmyManager.getProductionUnitByName("Gold Mine").getAmount() * 100000;
	}

	/**
	 * The gold mine limit is 25 per level plus the level squared: level 4 gives 100 + 16 = 116.
	 * getGoldMinesAvailabelToBuild subtracts the existing mines from it.
	 */
	public static long getMaxResourcesMines() 
	{
		return army.getLevel() * 25 + army.getLevel() * army.getLevel();
	}

	/**
	 * One rank per 5 successful attacks, starting at 1. The fraction is dropped before adding 1,
	 * so 12 attacks give 2 + 1 = 3.
	 */
	public static int calculateAggressiveRank()
	{
		return ((int) (army.getTotalSuccessfullAttacks() / 5) + 1);
	}
	
	/**
	 * Successful-attack count at which the next rank begins: rank 3 gives 15, and 15 attacks yield
	 * 15/5 + 1 = 4.
	 */
	public static int getNextAggressiveRankValue()
	{
		return calculateAggressiveRank() * 5;
	}
	
	/**
	 * Returns "TRUE" when the building may be built, otherwise the first unmet requirement as
	 * display text. Each building has one gate: another building with a count above zero, or a
	 * minimum army level. Power Plant and any name not listed always return "TRUE". Only one
	 * branch of the else-if chain runs; Barracks checks Power Plant before Gold Mine and reports
	 * whichever is missing first.
	 */
	public static String isProductionUnitEnabled(ProductionUnit unit) 
	{
		if(unit.getName().equals("Gold Mine"))
		{
			if(ArmyManager.getUnitAmount("Power Plant", true) == 0) return "Requires Power Plant";
		}
		else if(unit.getName().equals("Barracks"))
		{
			if(ArmyManager.getUnitAmount("Power Plant", true) == 0) return "Requires Power Plant";
			if(ArmyManager.getUnitAmount("Gold Mine", true) == 0) return "Requires Gold Mine";
		}
		
		else if(unit.getName().equals("Special Forces Center"))
		{
			if(ArmyManager.getUnitAmount("Barracks", true) == 0) return "Requires Barracks";
		}
		else if(unit.getName().equals("Light Factory"))
		{
			if(army.getLevel() < 2) return "Requires Level 2";
		}
		else if(unit.getName().equals("Production Facility"))
		{
			if(ArmyManager.getUnitAmount("Light Factory", true) == 0) return "Requires Light Factory";
		}
		else if(unit.getName().equals("Heavy Factory"))
		{
			if(army.getLevel() < 3) return "Requires Level 3";
		}
		else if(unit.getName().equals("Technology Facility"))
		{
			if(ArmyManager.getUnitAmount("Heavy Factory", true) == 0) return "Requires Heavy Factory";
		}
		else if(unit.getName().equals("Research Labs"))
		{
			if(army.getLevel() < 3) return "Requires Level 3";
		}
		else if(unit.getName().equals("Air port")) 
		{
			if(army.getLevel() < 4) return "Requires Level 4";
		}	
		else if(unit.getName().equals("High Tech Factory")) 
		{
			if(ArmyManager.getUnitAmount("Air port", true) == 0) return "Requires Air port";
		}	
		else if(unit.getName().equals("Sea Port")) 
		{
			if(army.getLevel() < 5) return "Requires Level 5";
		}	
		else if(unit.getName().equals("Marin Research Lab")) 
		{
			if(ArmyManager.getUnitAmount("Sea Port", true) == 0) return "Requires Sea Port";
		}	

		
		return "TRUE";
	}	
	
	/**
	 * Every defence unit first needs a Power Plant and then a Gold Mine, checked in that order.
	 * The three anti units then need level 2 and a factory, while Bunker and Counter RAM have no
	 * further checks. Returns "TRUE" or the first unmet requirement.
	 */
	public static String isDefenceUnitEnabled(DefenceUnit unit) 
	{	
		
		if(ArmyManager.getUnitAmount("Power Plant", true) == 0) return "Requires Power Plant";
		if(ArmyManager.getUnitAmount("Gold Mine", true) == 0) return "Requires Gold Mine";
		
		if(unit.getName().equals("Anti tanks weapon"))
		{
			if(army.getLevel() < 2) return "Requires Level 2";
			if(ArmyManager.getUnitAmount("Light Factory", true) == 0) return "Requires Light Factory";
		}
		
		if(unit.getName().equals("Anti aircraft launcher"))
		{
			if(army.getLevel() < 2) return "Requires Level 2";
			if(ArmyManager.getUnitAmount("Heavy Factory", true) == 0) return "Requires Heavy Factory";
		}

		if(unit.getName().equals("Anti ship launcher"))
		{
			if(army.getLevel() < 2) return "Requires Level 2";
			if(ArmyManager.getUnitAmount("Heavy Factory", true) == 0) return "Requires Heavy Factory";
		}

		return "TRUE";
	}

	/**
	 * Same contract as the two checks above, but it calls getProductionUnitByName directly, so
	 * each named building must exist in the army's list or a NullPointerException follows. The
	 * building required for each unit matches the one getProductionByAttackUnit returns, so the
	 * two tables should change together.
	 */
	public static String isAttackUnitEnabled(AttackUnit unit) 
	{	
		if(getProductionUnitByName("Power Plant").getAmount() == 0) return "Requires Power Plant";
		if(getProductionUnitByName("Gold Mine").getAmount() == 0) return "Requires Gold Mine";
		
		if(unit.getName().equals("Infantry platoon") 
				|| unit.getName().equals("Paratrooper platoon"))
		{
			if(getProductionUnitByName("Barracks").getAmount() == 0) return "Requires Barracks";
		}
		else if(unit.getName().equals("Special reconnaissance team"))
		{
			if(getProductionUnitByName("Special Forces Center").getAmount() == 0) return "Requires Special Forces Center";
		}
		else if(unit.getName().equals("Light artillery battery")
				|| unit.getName().equals("Heavy artillery battery"))
		{
			if(getProductionUnitByName("Light Factory").getAmount() == 0) return "Requires Light Factory";
		}
		else if(unit.getName().equals("Special observation unit"))
		{
			if(getProductionUnitByName("Production Facility").getAmount() == 0) return "Requires Production Facility";
		}
		else if(unit.getName().equals("Light tanks platoon")
				|| unit.getName().equals("Heavy tanks platoon"))
		{
			if(getProductionUnitByName("Heavy Factory").getAmount() == 0) return "Requires Heavy Factory";
		}
		else if(unit.getName().equals("Armored reconnaissance team"))
		{
			if(getProductionUnitByName("Technology Facility").getAmount() == 0) return "Requires Technology Facility";
		}
		else if(unit.getName().equals("Combat helicopter squadron")
				|| unit.getName().equals("Fighter aircraft squadron"))
		{
			if(getProductionUnitByName("Air port").getAmount() == 0) return "Requires Air port";
		}
		else if(unit.getName().equals("Bomb squadron"))
		{
			if(getProductionUnitByName("High Tech Factory").getAmount() == 0) return "Requires High Tech Factory";
		}		
		else if(unit.getName().equals("Navy patrol squadron")
				|| unit.getName().equals("Destroyer squadron"))
		{
			if(getProductionUnitByName("Sea Port").getAmount() == 0) return "Requires Sea Port";
		}
		else if(unit.getName().equals("Submarin squadron"))
		{
			if(getProductionUnitByName("Marin Research Lab").getAmount() == 0) return "Requires Marin Research Lab";
		}
		else if(unit.getName().equals("Stealth tanks platoon")
				|| unit.getName().equals("Sabotage platoon")
				|| unit.getName().equals("Advanced hypersonic weapon")
				|| unit.getName().equals("Nuclear bomber")
				|| unit.getName().equals("Underwater aircraft carrier"))
		{
			if(getProductionUnitByName("Research Labs").getAmount() == 0) return "Requires Research Labs";
		}
		
		return "TRUE";
	}	



	public static void updateWorth(Context context) 
	{
		army.setWorth(calculateWorth());
	}

	/**
	 * Worth is production power, plus the ceiling of 30 percent of defence power and of attack
	 * power, plus battle experience, with each power weighted by unit count. Example: production
	 * 100, defence 50, attack 33 and experience 5 give 100 + ceil(15) + ceil(9.9) + 5 = 100 + 15 +
	 * 10 + 5 = 130.
	 */
	public static long calculateWorth() 
	{
		long totalProductionPower = 0l;
		long totalDefensePower = 0l;
		long totalAttackPower = 0l;
		
		for(ProductionUnit unit : army.getProductionUnits())
		{
			totalProductionPower += unit.getProductionPower() * unit.getAmount();
		}
		
		for(DefenceUnit unit : army.getDefenceUnits())
		{
			totalDefensePower += unit.getDefencePower() * unit.getAmount();
		}
		
		for(AttackUnit unit : army.getAttackUnits())
		{
			totalAttackPower += unit.getAttackPower() * unit.getAmount();
		}
		
		return totalProductionPower + (long) Math.ceil((float) (totalDefensePower * DEFENSE_FACTOR)) + (long) Math.ceil((float) (totalAttackPower * ATTACK_FACTOR)) + army.getBattleExperience();
	}
	
	public static void updatePower(Context context) 
	{
		army.setPower(calculatePower());
	}

	/**
	 * Raises the stored aggressive rank when calculateAggressiveRank is higher, but never to rank
	 * 1 or to anything above 25. The new rank is stored before the dialog and war-log entry
	 * because getNameForArmyRank(null) and getImageForArmyRank(null) read the stored value.
	 * Example: stored rank 2 and 10 successful attacks give 10/5 + 1 = 3, so the rank becomes 3.
	 * The army is not saved here.
	 */
	public static void checkArmyRank(FragmentActivity activity, LayoutInflater layoutInflater, View viewById, GeneralDialogCallBack callback) 
	{
		int newRank = ArmyManager.calculateAggressiveRank();
		
		if(newRank > 25) return;
		
		if(newRank > army.getAggressiveRank() && newRank > 1)
		{
			army.setAggressiveRank(newRank);
			DialogManager.openArmyRankDialog(layoutInflater, activity, viewById, "Army Rank Upgrade", callback);
			WarLogManager.addLog(new Event(activity.getResources().getString(R.string.army_rank_up), activity.getResources().getString(R.string.army_rank_up_message) + " " + ArmyManager.getNameForArmyRank(null), System.currentTimeMillis(), ArmyManager.getImageForArmyRank(null)), activity);
		}

	}
	
	/**
	 * Counts map items that have exactly this name and whose destroyed flag is set.
	 */
	public static int getDestroyedUnits(String unitName)
	{
		int result = 0;
		
		for(MapItem item : ArmyManager.army.getMapItems())
		{
			if(item.getName().equals(unitName) && item.getIsDestroyed())
			{
				result++;
			}
		}
		
		return result;
	}
	
	
	private static long calculatePower()
	{
		return ArmyManager.army.getPower();
	}

	/**
	 * The result is the Power Plant count times one plant's power, raised by 5 percent per research
	 * level, minus the power of every other production unit, not only gold mines. With 3 plants at
	 * 50, no research and the others totalling 40, it returns "110". The Power Plant unit and the
	 * "Power plant effiency" research item must both exist.
	 */
	public static String getPowerCalculationString()
	{
		int techLevel = RndManager.getRndItemByName("Power plant effiency").getLevel();
		int percentage = techLevel * 5;
		
		long goldMinePower = 0;
		long powerPlantPower = 0;
		for(ProductionUnit unit : ArmyManager.getProductionUnits())
		{
			if(unit.getName().equals("Power Plant"))
			{
				powerPlantPower += unit.getPower() * unit.getAmount();
				
				//research efficiency bonus
				powerPlantPower+=MathUtils.getValue(percentage, powerPlantPower);
			}
			else
			{
				goldMinePower+=unit.getPower() * unit.getAmount(); 
			}
		}
		
		goldMinePower*=-1;
		
		return String.format("%s", powerPlantPower + goldMinePower);
	}
	
	/**
	 * With forceUpgrade it logs level + 1, saves and opens the level dialog without changing the
	 * stored level itself. Otherwise the level derived from trophies is capped at one above the
	 * current level, so a jump of several levels advances one per call. Example: current level 2
	 * and a derived level of 5 are capped to 3, which is stored, logged and saved before the
	 * dialog opens. Returns true whenever a dialog was opened.
	 */
	public static boolean checkLevel(FragmentActivity activity, LayoutInflater layoutInflater, View viewById, boolean forceUpgrade, GeneralDialogCallBack generalDialogCallBack) 
	{
		int newLevel = ArmyManager.getLevel();
		
		if(forceUpgrade)
		{
			WarLogManager.addLog(new Event(activity.getResources().getString(R.string.level_up_title), activity.getResources().getString(R.string.level_up_message) + " " + (int) (ArmyManager.army.getLevel() + 1), System.currentTimeMillis(), getImageForLevel()), activity);
			ArmyManager.saveArmyOnLocal(activity);
			DialogManager.openLevelDialog(layoutInflater, activity, generalDialogCallBack, false);
			return true;
		}
		
		if(newLevel > ArmyManager.army.getLevel() + 1)
			newLevel = (int) ArmyManager.army.getLevel() + 1;
			
		if(newLevel > ArmyManager.army.getLevel())
		{
			ArmyManager.army.setLevel(newLevel);
			WarLogManager.addLog(new Event(activity.getResources().getString(R.string.level_up_title), activity.getResources().getString(R.string.level_up_message)+ " " + newLevel, System.currentTimeMillis(), getImageForLevel()), activity);
			ArmyManager.saveArmyOnLocal(activity);
			DialogManager.openLevelDialog(layoutInflater, activity, generalDialogCallBack, false);
			return true;
		}
		
		return false;		
	}

	/**
	 * Worth needed for the next level, read from ColonyGameModel's levels table at index level +
	 * 1; at level 3 it reads entry 4.
	 */
	public static long getNextLevelWorth()
	{
		return ColonyGameModel.getInstance().levels.get((int) (army.getLevel() + 1));
	}
	
	/**
	 * Derives a level from trophies: the first index i whose next entry, levels at i + 1, is at
	 * least the trophy count. With entries 0, 100, 300 and 150 trophies, i = 0 fails because 150 >
	 * 100 and i = 1 succeeds because 150 <= 300, so the result is 1.
	 */
	private static int getLevel() 
	{
		for(int i = 0; i < ColonyGameModel.getInstance().levels.size(); i++)
		{
			if(ArmyManager.army.getTrophies() <= ColonyGameModel.getInstance().levels.get(i + 1))
				return i;
		}
		
		return 0;
	}

	/**
	 * Linear scan with an exact, case-sensitive name match. Returns the first match, or null when
	 * there is none.
	 */
	public static ProductionUnit getProductionUnitByName(String name) 
	{
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(unit.getName().equals(name))
			{
				return unit;
			}
		}
		
		return null;
	}
	
	/**
	 * Looks in production units first, then defence units. Attack unit names and unknown names
	 * both give 0.
	 */
	public static int getUnitAmount(String name, boolean isInBuildSlot) 
	{
		Unit tempUnit = ArmyManager.getProductionUnitByName(name);
		if(tempUnit != null)
		{
			return tempUnit.getAmount();
		}
		
		tempUnit = ArmyManager.getDefenceUnitByName(name);
		if(tempUnit != null)
		{
			return tempUnit.getAmount(); 
		}
		
		return 0;
	}
	
	/**
	 * Same exact-match scan as getProductionUnitByName, over defence units.
	 */
	public static DefenceUnit getDefenceUnitByName(String name) 
	{
		for(DefenceUnit unit : ArmyManager.army.getDefenceUnits())
		{
			if(unit.getName().equals(name))
			{
				return unit;
			}
		}
		
		return null;
	}
	
	/**
	 * Same exact-match scan over attack units. Several methods below use the result without a null
	 * check, so their names must exist here.
	 */
	public static AttackUnit getAttackUnitByName(String name) 
	{
		for(AttackUnit unit : ArmyManager.army.getAttackUnits())
		{
			if(unit.getName().equals(name))
			{
				return unit;
			}
		}
		
		return null;
	}
	
	/**
	 * Same exact-match scan over natural resources; null when absent.
	 */
	public static NaturalResource getNaturalResourceByName(String name) 
	{
		for(NaturalResource item : ArmyManager.army.getNaturalResources())
		{
			if(item.getName().equals(name))
			{
				return item;
			}
		}
		
		return null;
	}

	/**
	 * The checks run in order and each can overwrite the last, so 0 ends as "Severe" even though
	 * it also passed the first test. Power 1 to 30, and any negative value, gives "Warning!"; 31
	 * to 99 stays "Stable"; 100 and above gives "Excellent".
	 */
	public static String getPowerMessage() 
	{
		String result = "Stable";

		if(ArmyManager.army.getPower() <= 30) result = "Warning!";
		if(ArmyManager.army.getPower() >= 100) result = "Excellent";
		if(ArmyManager.army.getPower() == 0) result = "Severe";
		
		return result;
	}
	
	/**
	 * Same bands and order as getPowerMessage, mapped to colour resource ids: 0 is low, up to 30
	 * medium, and everything above 30 high.
	 */
	public static int getPowerMessageColor() 
	{
		int color = R.color.high;

		if(ArmyManager.army.getPower() <= 30) color = R.color.medium;
		if(ArmyManager.army.getPower() >= 100) color = R.color.high;
		if(ArmyManager.army.getPower() == 0) color = R.color.low;
		
		return color;
	}
	
	/**
	 * Builds the mission catalogue once and returns the cached list on later calls. initArmy,
	 * getMissionsByType and getMissionById all iterate this list. Only the two clan challenges,
	 * ids 100 and 101, are created here.
	 */
	public static List<Mission> initMissions()
	{
		if(missions != null) return missions;
		
		missions = new ArrayList<>();

		//daily clan
		missions.add(new Mission(100, Mission.MISSION_TYPE.CLAN_MISSION, "Daily Clan Challenge", "Carry out 50 successful attacks in 24 hours", "DISCOVER_ENEMY", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(100), 100000, 10, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
		missions.add(new Mission(101, Mission.MISSION_TYPE.CLAN_MISSION, "Weekly Clan Challenge", "Carry out 300 successful attacks in 7 days", "DISCOVER_ENEMY", Mission.DIFFICULTY.HARD, MissionsManager.getRequirements(101), 1000000, 50, RewardManager.REWARD_TYPE.SPECIAL_CRATE));
				
		return missions;
	}
	
	/**
	 * Builds the attack catalogue once and returns the cached list on later calls. Each entry's
	 * required units and defence levels come from getRequiredUnits and getDefenceLevelsRequired
	 * with the same type id, so a new attack needs a branch in both or its maps stay empty. The
	 * category lists are anonymous ArrayList subclasses filled in an instance initializer.
	 */
	public static List<AttackDescriptor> initAttacksDescriptors()
	{
		if(attackDescriptors != null) return attackDescriptors;
		
		attackDescriptors = new ArrayList<>();
		
		
		
		//steal gold
		attackDescriptors.add(new AttackDescriptor(10, "Steal gold", "Steal 10% of enemy gold", getRequiredUnits(10), getDefenceLevelsRequired(10), 50, R.drawable.att_steal_resources, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.INFANTRY_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(101, "Steal natural resources", "Steal 5% of enemy natural resources", getRequiredUnits(101), getDefenceLevelsRequired(101), 50, R.drawable.att_steal_resources, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.INFANTRY_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(1, "Destroy enemy infantry", "Destroy 10% of enemy infantry corps", getRequiredUnits(1), getDefenceLevelsRequired(1), 10, R.drawable.att_soldiers, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.ARMOURED_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(2, "Destroy ground defence", "Destroy 5% of enemy defenses", getRequiredUnits(2), getDefenceLevelsRequired(2), 15, R.drawable.att_defence, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.ARTILLERY_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(3, "Destroy power plants", "Destroy 10% of enemy power plants", getRequiredUnits(3), getDefenceLevelsRequired(3), 20, R.drawable.att_power_plants, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.ARTILLERY_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(4, "Destroy production", "Destroy 5% of enemy production", getRequiredUnits(4), getDefenceLevelsRequired(4), 30, R.drawable.att_production, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.AIR_FORCE);}}));
		attackDescriptors.add(new AttackDescriptor(9, "Destroy gold mines", "Destroy 15% of gold mines", getRequiredUnits(9), getDefenceLevelsRequired(9), 50, R.drawable.att_resources_mine, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.NAVAL_FORCE);}}));
		attackDescriptors.add(new AttackDescriptor(11, "Defense forces fist", "Destroy 20% of enemy defenses", getRequiredUnits(11), getDefenceLevelsRequired(11), 0, R.drawable.att_defence_fist, 2l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.ARMOURED_CORPS);add(Army.UnitCategory.AIR_FORCE);add(Army.UnitCategory.NAVAL_FORCE);}}));
		attackDescriptors.add(new AttackDescriptor(12, "Total war", "Destroy 10% of all enemy units", getRequiredUnits(12), getDefenceLevelsRequired(12), 0, R.drawable.att_total_war, 2l,new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.INFANTRY_CORPS);add(Army.UnitCategory.ARTILLERY_CORPS);add(Army.UnitCategory.ARMOURED_CORPS);}}));
		
		//special
		attackDescriptors.add(new AttackDescriptor(13, "Sabotage production", "Destroy 10% of enemy production", getRequiredUnits(13), getDefenceLevelsRequired(13), 100, R.drawable.sabotage, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.INFANTRY_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(14, "Sonic strike", "Destroy 15% of enemy attack forces", getRequiredUnits(14), getDefenceLevelsRequired(14), 150, R.drawable.hypersonic, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.AIR_FORCE);}}));
		attackDescriptors.add(new AttackDescriptor(15, "Stealth attack", "Destroy 15% of enemy defence", getRequiredUnits(15), getDefenceLevelsRequired(15), 200, R.drawable.stealh_tank, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.ARMOURED_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(16, "Nuke bombing", "Destroy 10% of all enemy units", getRequiredUnits(16), getDefenceLevelsRequired(16), 250, R.drawable.nuclear_bomb_big, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.ARTILLERY_CORPS);}}));
		attackDescriptors.add(new AttackDescriptor(17, "Underwater strike", "Destroy 15% of all enemy units", getRequiredUnits(17), getDefenceLevelsRequired(17), 300, R.drawable.sea_carrier, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.NAVAL_FORCE);}}));

		//pirate
		attackDescriptors.add(new AttackDescriptor(PIRATE_ATTACK_TYPE, "Pirate Attack", "Defeat the pirate and scare him away!", getRequiredUnits(PIRATE_ATTACK_TYPE), getDefenceLevelsRequired(PIRATE_ATTACK_TYPE), 300, R.drawable.pirate_big, 0l, new ArrayList<Army.UnitCategory>() {{add(Army.UnitCategory.NAVAL_FORCE);}}));
		
		return attackDescriptors;
	}
	
	/**
	 * Linear search by type; null when absent. attackDescriptors must already be built, or the
	 * loop throws NullPointerException.
	 */
	public static AttackDescriptor getAttackDescriptorByType(int type)
	{
		for(AttackDescriptor descriptor : attackDescriptors)
		{
			if(descriptor.getType() == type)
				return descriptor;
		}
		
		return null;
	}
	
	public static List<AttackDescriptor> initExploreLocationsDescriptors()
	{
		if(attackDescriptors != null) return attackDescriptors;
		
		attackDescriptors = new ArrayList<>();
				
		return attackDescriptors;
	}
	
	/**
	 * Builds the in-app purchase catalogue once and caches it. The first string of each entry is
	 * its id, the key getInAppPurchaseById matches exactly.
	 */
	public static List<InAppPurchase> initInAppPurchases()
	{
		if(inAppPurchases != null) return inAppPurchases;
		
		inAppPurchases = new ArrayList<>();
		
						

		//crystals
		inAppPurchases.add(new InAppPurchase("remove_ads", "Remove Ads", "Remove all advertisements", 0, R.drawable.no_ads, InAppManager.InAppSaleType.POPULAR));
				
		inAppPurchases.add(new InAppPurchase("crystals_5k", "Small pack", "Receive 12 crystals", 5000, R.drawable.crystals_10, InAppManager.InAppSaleType.NONE));
		inAppPurchases.add(new InAppPurchase("crystals_25k", "Medium pack", "Receive 25 crystals", 25000, R.drawable.crystals_25, InAppManager.InAppSaleType.NONE));
		inAppPurchases.add(new InAppPurchase("crystals_100k", "Large pack", "Receive 100 crystals", 100000, R.drawable.crystals_100, InAppManager.InAppSaleType.NONE));
		inAppPurchases.add(new InAppPurchase("crystals_400k", "Huge pack", "Receive 400 crystals", 400000, R.drawable.crystals_100, InAppManager.InAppSaleType.BEST_VALUE));
		inAppPurchases.add(new InAppPurchase("crystals_1000k", "Massive pack", "Receive 300 crystals", 1000000, R.drawable.crystals_100, InAppManager.InAppSaleType.BEST_OFFER));
		
		//other
		inAppPurchases.add(new InAppPurchase("internal_research_crate", "Research Crate", "Receive a research crate", 5, R.drawable.reward3, InAppManager.InAppSaleType.NONE));
				
		return inAppPurchases;
	}
	
	/**
	 * Returns the purchase whose id equals the argument, or null. initInAppPurchases must have run
	 * first, or the loop throws NullPointerException.
	 */
	public static InAppPurchase getInAppPurchaseById(String id)
	{
		for(InAppPurchase item : ArmyManager.inAppPurchases)
		{
			if(item.getId().equals(id))
				return item;
		}
		
		return null;
	}
	
	/**
	 * Maps an attack type id to the attack units it uses, each with count 1. LinkedHashMap keeps
	 * insertion order, which is the order checkIfTooDamaged tests units in. Some ids share a set,
	 * such as 2 and 3, 10 and 101, and 17 and the pirate type. An unknown id gives an empty map,
	 * so applyDamageOnUnits and applyDestruction then change nothing.
	 */
	public static LinkedHashMap<String, Integer> getRequiredUnits(int attackType)
	{
		LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
		
		
		if(attackType == 1)
		{
			result.put("Heavy tanks platoon", 1);
			result.put("Armored reconnaissance team", 1);
		}
		else if(attackType == 2)
		{
			result.put("Heavy artillery battery", 1);
			result.put("Special observation unit", 1);
		}
		else if(attackType == 3)
		{
			result.put("Heavy artillery battery", 1);
			result.put("Special observation unit", 1);
		}
		else if(attackType == 4)
		{
			result.put("Fighter aircraft squadron", 1);
			result.put("Bomb squadron", 1);
		}
		else if(attackType == 5)
		{
			result.put("Combat helicopter squadron", 1);
			result.put("Fighter aircraft squadron", 1);
			result.put("Bomb squadron", 1);
		}
		else if(attackType == 6)
		{
			result.put("Infantry platoon", 1);
			result.put("Paratrooper platoon", 1);
			result.put("Special reconnaissance team", 1);
			result.put("Light artillery battery", 1);
			result.put("Heavy artillery battery", 1);
			result.put("Special observation unit", 1);
			result.put("Light tanks platoon", 1);
			result.put("Heavy tanks platoon", 1);
			result.put("Armored reconnaissance team", 1);
		}
		else if(attackType == 7)
		{
			result.put("Special reconnaissance team", 1);
			result.put("Combat helicopter squadron", 1);
			result.put("Fighter aircraft squadron", 1);
			result.put("Bomb squadron", 1);
		}
		else if(attackType == 8)
		{
			result.put("Special reconnaissance team", 1);
			result.put("Light tanks platoon", 1);
			result.put("Heavy tanks platoon", 1);
			result.put("Armored reconnaissance team", 1);
		}
		else if(attackType == 9)
		{
			result.put("Destroyer squadron", 1);
			result.put("Submarin squadron", 1);
		}
		else if(attackType == 10)
		{
			result.put("Infantry platoon", 1);
			result.put("Special reconnaissance team", 1);
		}
		else if(attackType == 101)
		{
			result.put("Infantry platoon", 1);
			result.put("Special reconnaissance team", 1);
		}
		else if(attackType == 11)
		{
			result.put("Armored reconnaissance team", 1);
			result.put("Bomb squadron", 1);
			result.put("Submarin squadron", 1);
		}
		else if(attackType == 12)
		{
			result.put("Infantry platoon", 1);
			result.put("Heavy artillery battery", 1);
			result.put("Heavy tanks platoon", 1);
		}
		else if(attackType == 13)
		{
			result.put("Sabotage platoon", 1);
		}
		else if(attackType == 14)
		{
			result.put("Advanced hypersonic weapon", 1);
		}
		else if(attackType == 15)
		{
			result.put("Stealth tanks platoon", 1);
		}
		else if(attackType == 16)
		{
			result.put("Nuclear bomber", 1);
		}
		else if(attackType == 17)
		{
			result.put("Underwater aircraft carrier", 1);
		}
		else if(attackType == PIRATE_ATTACK_TYPE)
		{
			result.put("Underwater aircraft carrier", 1);
		}
		
		
		return result;
	}
	
	/**
	 * Draws a random threshold from MathUtils.getRandom(0, 30) and returns the name of the first
	 * required unit whose health is below it, or null. selectedAttack must be set and every
	 * required unit must exist in the army, or a NullPointerException follows. Example: threshold
	 * 20 and an Infantry platoon at health 15 return "Infantry platoon".
	 */
	public static String checkIfTooDamaged()
	{
		int randomPrecentage = MathUtils.getRandom(0, 30);
		
		//the first required unit whose health is below the random threshold is too damaged
		for(Map.Entry<String , Integer> unit : getRequiredUnits(ArmyManager.selectedAttack.getType()).entrySet())
		{
			AttackUnit attackUnit = ArmyManager.getAttackUnitByName(unit.getKey());
			
			if(attackUnit.getHealth() < randomPrecentage) return attackUnit.getName(); 
		}
		
		return null;
	}

	/**
	 * Maps an attack type id to the enemy defence categories it faces, each with a level label.
	 * calcaulteDefensePoints only tests whether a category is present, so the label text does not
	 * change its result. Unknown ids give an empty map.
	 */
	public static LinkedHashMap<Army.UnitCategory, String> getDefenceLevelsRequired(int attackType) 
	{
		LinkedHashMap<Army.UnitCategory, String> result = new LinkedHashMap<>();
		
		if(attackType == 1)
		{
			result.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
		}
		else if(attackType == 2)
		{
			result.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
		}
		else if(attackType == 3)
		{
			result.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
		}
		else if(attackType == 4)
		{
			result.put(Army.UnitCategory.AIR_FORCE, "HIGH");
		}
		else if(attackType == 5)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
			result.put(Army.UnitCategory.AIR_FORCE, "MEDIUM");
		}
		else if(attackType == 6)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
			result.put(Army.UnitCategory.ARTILLERY_CORPS, "MEDIUM");
			result.put(Army.UnitCategory.ARMOURED_CORPS, "LOW");
		}
		else if(attackType == 7)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
			result.put(Army.UnitCategory.AIR_FORCE, "HIGH");
		}
		else if(attackType == 8)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
			result.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
		}
		else if(attackType == 9)
		{
			result.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
		}
		else if(attackType == 10)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
		}
		else if(attackType == 101)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
		}
		else if(attackType == 11)
		{
			result.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
			result.put(Army.UnitCategory.AIR_FORCE, "HIGH");
			result.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
		}
		else if(attackType == 12)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
			result.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
			result.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
		}
		else if(attackType == 13)
		{
			result.put(Army.UnitCategory.INFANTRY_CORPS, "HIGH");
		}
		else if(attackType == 14)
		{
			result.put(Army.UnitCategory.AIR_FORCE, "HIGH");
		}
		else if(attackType == 15)
		{
			result.put(Army.UnitCategory.ARMOURED_CORPS, "HIGH");
		}
		else if(attackType == 16)
		{
			result.put(Army.UnitCategory.ARTILLERY_CORPS, "HIGH");
		}
		else if(attackType == 17)
		{
			result.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
		}
		else if(attackType == PIRATE_ATTACK_TYPE)
		{
			result.put(Army.UnitCategory.NAVAL_FORCE, "HIGH");
		}
		
		return result;
	}

	
	
	/**
	 * Returns a new list holding the same unit objects. Callers can reorder or filter it without
	 * touching the army's list, but changes to a unit still reach the army.
	 */
	public static List<ProductionUnit> getProductionUnits()
	{
		List<ProductionUnit> result = new ArrayList<>();
		
		for(ProductionUnit unit : army.getProductionUnits())
		{
			result.add(unit);
		}
		
		return result;
	}
	
	/**
	 * Same shallow copy as getProductionUnits, for attack units.
	 */
	public static List<AttackUnit> getAttackUnits()
	{
		List<AttackUnit> result = new ArrayList<>();
		
		for(AttackUnit unit : army.getAttackUnits())
		{
			result.add(unit);
		}
		
		return result;
	}
	
	public static List<AttackUnit> getProductionAttackUnits()
	{
		List<AttackUnit> result = new ArrayList<>();
		
		result.add(ArmyManager.getAttackUnitByName("Parachuter"));
		result.add(ArmyManager.getAttackUnitByName("Spy"));
		result.add(ArmyManager.getAttackUnitByName("H-14 Missile"));
		result.add(ArmyManager.getAttackUnitByName("Musudan Missile"));
		// Wraps the Anti aircraft launcher defence as an attack-shaped entry via
		// convertDefenceToAttack. getDefenceUnitByName must find it, or the conversion throws
		// NullPointerException.
		result.add(convertDefenceToAttack(ArmyManager.getDefenceUnitByName("Anti aircraft launcher")));
		
		result.add(ArmyManager.getAttackUnitByName("MQ9 Reaper"));
		result.add(ArmyManager.getAttackUnitByName("RQ4 Global Hawk"));
		result.add(ArmyManager.getAttackUnitByName("Armored reconnaissance team"));
		result.add(ArmyManager.getAttackUnitByName("SU-57 Sukhoi "));
		result.add(ArmyManager.getAttackUnitByName("F22 Raptor"));
		
		result.add(ArmyManager.getAttackUnitByName("Avron Vulcan"));
		result.add(ArmyManager.getAttackUnitByName("Foster"));
		result.add(ArmyManager.getAttackUnitByName("Kidd Destroyer"));
		result.add(ArmyManager.getAttackUnitByName("CVN 78 Super Carrier"));
		
		result.add(ArmyManager.getAttackUnitByName("Parachute Vehicle"));
		result.add(ArmyManager.getAttackUnitByName("Nuclear Bomber"));
		
		
		result.add(ArmyManager.getAttackUnitByName("Stealth Strike"));
		result.add(ArmyManager.getAttackUnitByName("Satelite Scan"));
		result.add(ArmyManager.getAttackUnitByName("Sea Commando Strike"));
		
		return result;
	}
	
	/**
	 * Returns the building that produces the named attack unit, or null for other names. The pairs
	 * match the buildings required in isAttackUnitEnabled.
	 */
	public static ProductionUnit getProductionByAttackUnit(String name)
	{
		List<ProductionUnit> result = new ArrayList<>();
				
		if(name.equals("Infantry platoon") 
				|| name.equals("Paratrooper platoon"))
		{
			return ArmyManager.getProductionUnitByName("Barracks");
		}
		else if(name.equals("Special reconnaissance team"))
		{
			return ArmyManager.getProductionUnitByName("Special Forces Center");
		}
		else if(name.equals("Light artillery battery")
				|| name.equals("Heavy artillery battery"))
		{
			return ArmyManager.getProductionUnitByName("Light Factory");
		}
		else if(name.equals("Special observation unit"))
		{
			return ArmyManager.getProductionUnitByName("Production Facility");
		}
		else if(name.equals("Light tanks platoon")
				|| name.equals("Heavy tanks platoon"))
		{
			return ArmyManager.getProductionUnitByName("Heavy Factory");
		}
		else if(name.equals("Armored reconnaissance team"))
		{
			return ArmyManager.getProductionUnitByName("Technology Facility");
		}
		else if(name.equals("Combat helicopter squadron")
				|| name.equals("Fighter aircraft squadron"))
		{
			return ArmyManager.getProductionUnitByName("Air port");
		}
		else if(name.equals("Bomb squadron"))
		{
			return ArmyManager.getProductionUnitByName("High Tech Factory");
		}		
		else if(name.equals("Navy patrol squadron")
				|| name.equals("Destroyer squadron"))
		{
			return ArmyManager.getProductionUnitByName("Sea Port");
		}
		else if(name.equals("Submarin squadron"))
		{
			return ArmyManager.getProductionUnitByName("Marin Research Lab");
		}
		else if(name.equals("Sabotage platoon")
				|| name.equals("Advanced hypersonic weapon")
				|| name.equals("Stealth tanks platoon")
				|| name.equals("Nuclear bomber")
				|| name.equals("Underwater aircraft carrier"))
		{
			return ArmyManager.getProductionUnitByName("Research Labs");
		}
		
		return null;
	}	
	
	/**
	 * Copies only the name and resource cost. The category is set to NONE and unit building is
	 * disabled, while all other fields keep the AttackUnit defaults.
	 */
	private static AttackUnit convertDefenceToAttack(DefenceUnit defenceUnit)
	{
		AttackUnit result = new AttackUnit();
		
		result.setName(defenceUnit.getName());
		result.setResourcesCost(defenceUnit.getResourcesCost());
		
		result.setUnitCategory(Army.UnitCategory.NONE);
		result.setUnitsBuildDisabled(true);
		
		
		return result;
	}

	/**
	 * Returns every attack unit whose black-coin cost is above zero; no level test is applied.
	 */
	public static List<AttackUnit> getCurrentLevelSpecialAttackUnits()
	{
		List<AttackUnit> result = new ArrayList<>();

		for(AttackUnit unit : army.getAttackUnits())
		{
			if(unit.getBlackCoinsCost() > 0)
				result.add(unit);
		}
		
		return result;
	}
	
	/**
	 * Returns every production unit in the army; no level test is applied.
	 */
	public static List<ProductionUnit> getCurrentLevelNewProductionUnits()
	{
		List<ProductionUnit> result = new ArrayList<>();

		for(ProductionUnit unit : army.getProductionUnits())
		{
				result.add(unit);
		}
		
		return result;
	}
	
	/**
	 * Keeps only attack units unlocked at exactly the current level, so units from earlier levels
	 * are left out.
	 */
	public static List<AttackUnit> getCurrentLevelNewAttackUnits()
	{
		List<AttackUnit> result = new ArrayList<>();

		for(AttackUnit unit : army.getAttackUnits())
		{
			if(army.getLevel() == unit.getAvailableAtLevel())
				result.add(unit);
		}
		
		return result;
	}
	
	/**
	 * Maps each name to its image id in list order. A repeated name keeps its first position but
	 * takes the later image, as LinkedHashMap.put does for an existing key.
	 */
	public static LinkedHashMap<String, Integer> convertProductionsToMap(List<ProductionUnit> units)
	{
		LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
		for(ProductionUnit unit : units)
			result.put(unit.getName(), unit.getImage());
		
		return result;
	}
	
	/**
	 * Same name-to-image map as convertProductionsToMap, for attack units.
	 */
	public static LinkedHashMap<String, Integer> convertAttacksToMap(List<AttackUnit> units)
	{
		LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
		for(AttackUnit unit : units)
			result.put(unit.getName(), unit.getImage());
		
		return result;
	}

	/**
	 * Image for the stored level, which is narrowed to int for the overload below.
	 */
	public static int getImageForLevel() 
	{
		return getImageForLevel((int) army.getLevel());
	}
	
	/**
	 * A null argument means the stored aggressive rank. Ranks 14 and above return army_strap_15
	 * before the switch, and zero or negative ranks fall to army_strap_1. A call with an int value
	 * picks the int overload further down, so only a null or Integer argument reaches this one.
	 */
	public static int getImageForArmyRank(Integer armyRank) 
	{
		int result = 0;
		
		int currentArmyRank = armyRank != null ? armyRank : army.getAggressiveRank();
		
		if(currentArmyRank >= 14) return R.drawable.army_strap_15;
		
		switch(currentArmyRank)
		{
		case 1:
			result = R.drawable.army_strap_1;
			break;
		case 2:
			result = R.drawable.army_strap_2;
			break;
		case 3:
			result = R.drawable.army_strap_3;
			break;
		case 4:
			result = R.drawable.army_strap_4;
			break;
		case 5:
			result = R.drawable.army_strap_5;
			break;
		case 6:
			result = R.drawable.army_strap_6;
			break;
		case 7:
			result = R.drawable.army_strap_7;
			break;
		case 8:
			result = R.drawable.army_strap_8;
			break;
		case 9:
			result = R.drawable.army_strap_9;
			break;
		case 10:
			result = R.drawable.army_strap_10;
			break;
		case 11:
			result = R.drawable.army_strap_11;
			break;
		case 12:
			result = R.drawable.army_strap_12;
			break;
		case 13:
			result = R.drawable.army_strap_13;
			break;
		case 14:
			result = R.drawable.army_strap_14;
			break;
		default:
			result = R.drawable.army_strap_1;
			break;

		}

		return result;
	}
	
	/**
	 * A null argument means the stored aggressive rank. Ranks 24 and above return "General of the
	 * Armies" before the switch, 1 to 23 map to fixed titles, and zero or negative values fall to
	 * "Sergeant".
	 */
	public static String getNameForArmyRank(Integer rank)
	{
		String result = "General of the Armies";

		int currentArmyRank = rank == null ? army.getAggressiveRank() : rank;
		
		if(currentArmyRank >= 24) return "General of the Armies";
		
		switch(currentArmyRank)
		{
		case 1:
			result = "Private";
			break;
		case 2:
			result = "Private First Class";
			break;
		case 3:
			result = "Specialist";
			break;
		case 4:
			result = "Corporal";
			break;
		case 5:
			result = "Sergeant";
			break;
		case 6:
			result = "Staff Sergeant";
			break;
		case 7:
			result = "Sergeant First Class";
			break;
		case 8:
			result = "Master Sergeant";
			break;
		case 9:
			result = "First Sergeant";
			break;
		case 10:
			result = "Sergeant Major";
			break;
		case 11:
			result = "Command Sergeant Major";
			break;
		case 12:
			result = "Sergeant Major of the Army";
			break;
		case 13:
			result = "Second Lieutenant";
			break;
		case 14:
			result = "First Lieutenant";
			break;
		case 15:
			result = "Captain";
			break;
		case 16:
			result = "Major";
			break;
		case 17:
			result = "Lieutenant Colonel";
			break;
		case 18:
			result = "Colonel";
			break;
		case 19:
			result = "Brigadier General";
			break;
		case 20:
			result = "Major General";
			break;
		case 21:
			result = "Lieutenant General";
			break;
		case 22:
			result = "General";
			break;
		case 23:
			result = "3rd General of the Army";
			break;
		case 24:
			result = "General of the Army";
			break;
		default:
			result = "Sergeant";
			break;
		}		
		
		return result;
	}

	/**
	 * Applies calculateNewHealth to each unit the attack type requires, using that unit's required
	 * count. Each unit must exist in the army, or getAttackUnitByName returns null and setHealth
	 * throws.
	 */
	public static void applyDamageOnUnits(int attackType) 
	{		
		//lower the health of every unit required for the attack
		for(Map.Entry<String , Integer> unit : getRequiredUnits(attackType).entrySet())
		{
			AttackUnit attackUnit = ArmyManager.getAttackUnitByName(unit.getKey());
			
			attackUnit.setHealth((int) calculateNewHealth(attackUnit.getAmount(), unit.getValue(), attackUnit.getHealth()));
		}
	}
	
	/**
	 * Blends health when units are added, counting the new ones at full health 100. The first
	 * argument is the current health points plus 100 per new unit; the second is the maximum for
	 * the new total. Example: 4 units at 50 plus 4 new give 200 + 400 = 600 out of 800.
	 */
	public static void applyHealthWithNewUnits(AttackUnit unit, long newAmount)
	{
		unit.setHealth(MathUtils.getPercentage(unit.getAmount() * unit.getHealth() + newAmount * 100, (newAmount + unit.getAmount()) * 100));
	}
	
	/**
	 * Removes units from each required attack unit. Normally the loss is MathUtils.getValue of the
	 * percentage and the required count, which is 1 for every entry, not of the unit's stock. With
	 * absoluteDestruction exactly one unit is removed from each.
	 */
	public static void applyDestruction(int attackType, int percentage, boolean absoluteDestruction) 
	{
		int damageInPrecentage = percentage;
		
		//remove destroyed units from every unit required for the attack
		for(Map.Entry<String , Integer> unit : getRequiredUnits(attackType).entrySet())
		{
			AttackUnit attackUnit = ArmyManager.getAttackUnitByName(unit.getKey());
			
			if(!absoluteDestruction)
				attackUnit.setAmount(attackUnit.getAmount() - MathUtils.getValue(damageInPrecentage, unit.getValue()));
			else attackUnit.setAmount(attackUnit.getAmount() - 1);
		}
	}

	/**
	 * 1-based position of the player's army in armyItems, matched by id. Returns -1 when the list
	 * is null or the army is not in it.
	 */
	public static int findPositionOfMe()
	{
		if(armyItems == null) return -1;
		
		int position = 1;
	
		for(ArmyItem item : armyItems)
		{
			if(item.getId().equals(army.getId()))
				return position;

			position++;
		}
		
		return -1;
	}
	
	private static long calculateNewHealth(long amount, Integer value, int health) 

	{		
		//units used in the attack lose 25 health points
		long newAmount = amount - value;
		
		// Unused units keep their health and used ones drop by 25. Example: 10 units at 80 with 1
		// used give 9 * 80 + 1 * 55 = 775 health points.
		long newHealth = newAmount * health + value * (health - 25);
		
		// The health points are set against the maximum of amount * 100, so the 775 above is
		// measured against 1000.
		return MathUtils.getPercentage(newHealth, amount * 100);
	}


	/**
	 * Applies one loss entry to the given army and ignores updateAttackUnit's found flag.
	 */
	public static void updateAttackOnUnit(Map.Entry<String, Long> entry, Army army) 
	{
		updateAttackUnit(entry, army);
	}	

	/**
	 * Finds the attack unit whose name matches the key ignoring case, subtracts the loss and
	 * floors the amount at 0, so 3 units losing 5 end at 0. Returns true on a match and false when
	 * no unit has that name. It works on the army passed in, not the static one.
	 */
	private static Boolean updateAttackUnit(Map.Entry<String, Long> entry, Army army) 
	{
		for(AttackUnit unit : army.getAttackUnits()) 
		{
			if(unit.getName().toUpperCase().equals(entry.getKey().toUpperCase()))
			{
				unit.setAmount((int) (unit.getAmount() - entry.getValue()));
				if(unit.getAmount() < 0) unit.setAmount(0);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns a negative total: for each loss, the unit's power times the count lost. Names are
	 * looked up in the static army as production, then attack, then defence, and unknown names are
	 * skipped. Example: losing 3 of a defence unit with power 10 and 2 of an attack unit with
	 * power 50 gives -30 - 100 = -130. Null or empty input gives 0.
	 */
	public static long getWorthDamage(Map<String, Long> losses) 
	{
		long result = 0;

		if(losses == null || losses.size() == 0) return result;

		for(Map.Entry<String, Long> loss : losses.entrySet())
		{
			ProductionUnit production = getProductionUnitByName(loss.getKey());
			
			if(production != null)
			{
				result -= (production.getProductionPower() * loss.getValue());
				continue;
			}
			
			AttackUnit attack = getAttackUnitByName(loss.getKey());
			
			if(attack != null)
			{
				result -= (attack.getAttackPower() * loss.getValue());
				continue;
			}
			
			DefenceUnit defence = getDefenceUnitByName(loss.getKey());
			
			if(defence != null)
			{
				result -= (defence.getDefencePower() * loss.getValue());
				continue;
			}
		}
		
		return result;
	}

	/**
	 * Levels 1 to 10 allow 13 per level, so level 4 gives 52. Any other level uses 25 plus 2 for
	 * each level above 5, so level 12 gives 39.
	 */
	public static int getMaxDeployLimit() 
	{
		if(army.getLevel() >= 1 && army.getLevel() <= 10)
		{
			return (int) army.getLevel() * 13;
		}		
		
		return 25 + ((int) army.getLevel() - 5) * 2; 
	}


	/**
	 * Filters missions by type with equals; missions must already be set.
	 */
	public static List<Mission> getMissionsByType(Mission.MISSION_TYPE type) 
	{
		List<Mission> result = new ArrayList<>();
		
		for(Mission mission : missions)
		{
			if(mission.getMission_type().equals(type))
				result.add(mission);
		}
				
		return result;
	}

	/**
	 * Linear search on mission id; null when absent.
	 */
	public static Mission getMissionById(long id)
	{
		for(Mission mission : missions)
		{
			if(mission.getId() == id)
				return mission;
		}
		
		return null;
	}

	/**
	 * Adds to the count of the ArmyUnit stored under this name. The key must exist, as those made
	 * by getInitialArmyUnits or convertToArmyUnitsMap do, or a NullPointerException follows.
	 */
	public static void addAttackUnitsToArmy(String productionUnitToCreate, int amountToCreate) 
	{
		ArmyUnit armyUnit = army.getArmyUnits().get(productionUnitToCreate);
		armyUnit.setAmount(armyUnit.getAmount() + amountToCreate);
	}

	/**
	 * Uses production power first, then defence power; attack units and unknown names give 0. The
	 * long result is narrowed to int on return.
	 */
	public static int getPowerConsumption(String name) 
	{
		long result = 0;
		
		Unit tempUnit = getProductionUnitByName(name);
		if(tempUnit != null)
		{
			result = tempUnit.getPower();
		}
		else 
		{
			//attack units consume no power
			tempUnit = getAttackUnitByName(name);
			if(tempUnit == null)
			{
				tempUnit = getDefenceUnitByName(name);
				if(tempUnit != null)
				{
					result = tempUnit.getPower();
				}
			}
		}			
		
		return (int) result;
	}

	/**
	 * Reports the first list that holds the name, checked in the order production, attack,
	 * defence; null when none does.
	 */
	public static String getUnitType(String name) 
	{
		if(getProductionUnitByName(name) != null)
			return "PRODUCTION";
		
		if(getAttackUnitByName(name) != null)
			return "ATTACK";
		
		if(getDefenceUnitByName(name) != null)
			return "DEFENCE";
		
		return null;
	}

	/**
	 * Text form of getTotalEmployedWorkers for display.
	 */
	public static String getTotalWorkersAmountString()
	{
		return String.valueOf(getTotalEmployedWorkers());
	}

	/**
	 * Workers in use. Each production building that is not civil (its name contains WORKERS or
	 * TENT, as in isCivilBuilding) adds count times workers per unit plus the units still building
	 * in CountersManager; all natural-resource workers are added after that. Example: 2 Gold Mines
	 * at 5 workers with 1 more building, and 30 resource workers, give 10 + 1 + 30 = 41.
	 */
	public static long getTotalEmployedWorkers() 
	{
		long result = 0;
		
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(unit.getName().toUpperCase().contains("WORKERS") || unit.getName().toUpperCase().contains("TENT") ) continue;
			
			result += (unit.getAmount() * unit.getWorkers()) + getInBuildingEmployers(unit.getName());
		}
		
		for(NaturalResource resource : ArmyManager.army.getNaturalResources())
		{
			result += resource.getWorkers();
		}
		
		return result;
	}
	
	public static long getTotalWorkersAmount() 
	{
		if(army == null) return 0;
		
		long result = 0;
		
		return result;
	}

	/**
	 * Worker upkeep: the employed count, plus MathUtils.getValue of the country's worker tax rate
	 * and that count. The tax is added only at level 5 or higher with a country set; otherwise the
	 * cost equals the count. Returns 0 when there is no army.
	 */
	public static long getTotalWorkersCost() 
	{
		if(army == null) return 0;

		long result = getTotalEmployedWorkers();
		
		if(army.getLevel() < 5 || CountriesManager.country == null) return result;
		
		result = result + MathUtils.getValue(CountriesManager.country.getWorkersTaxRate(), result);
		
		return result;
	}

	/**
	 * Soldiers in attack and defence units, count times soldiers per unit. Unlike
	 * getTotalEmployedSoldiers, it leaves out units still being built.
	 */
	public static String getTotalSoldiersAmountString()
	{
		int result = 0;
		
		for(AttackUnit unit : ArmyManager.army.getAttackUnits())
		{
			result += unit.getSoldiers() * unit.getAmount();
		}
		
		for(DefenceUnit unit : ArmyManager.army.getDefenceUnits())
		{
			result += unit.getSoldiers() * unit.getAmount();
		}
		
		
		return String.valueOf(result);
	}
	
	/**
	 * Soldier capacity from buildings whose name contains TENT. Each one contributes count times
	 * workers per building, plus a bonus from MathUtils.getValueFloat with 5 times the tent
	 * research level, rounded up with Math.ceil per building. The "Upgrade soldier tents capacity"
	 * research item must exist.
	 */
	public static long getTotalSoldiersAmount() 
	{
		int result = 0;
		int tentBonus = RndManager.getRndItemByName("Upgrade soldier tents capacity").getLevel() * 5;
		

		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(unit.getName().toUpperCase().contains("TENT"))
			{			
				float temp = unit.getAmount() * unit.getWorkers(); 
				temp += MathUtils.getValueFloat(tentBonus, temp);
				result += (int) Math.ceil(temp);
			}
		}
		
		return result;
	}
	
	/**
	 * Soldiers in use: count times soldiers per unit for attack and defence units, plus each
	 * unit's count still in the build queue.
	 */
	public static long getTotalEmployedSoldiers() 
	{
		int result = 0;
		
		for(AttackUnit unit : ArmyManager.army.getAttackUnits())
		{
			result += (unit.getSoldiers() * unit.getAmount()) + getInBuildingEmployers(unit.getName());
		}
		
		for(DefenceUnit unit : ArmyManager.army.getDefenceUnits())
		{
			result += (unit.getSoldiers() * unit.getAmount()) + getInBuildingEmployers(unit.getName());
		}

		return result;
	}

	/**
	 * Count of units with this name currently building, from CountersManager.buildCounters; 0 when
	 * the map is null or has no such key.
	 */
	private static int getInBuildingEmployers(String productionUnit) 
	{
		if(CountersManager.buildCounters == null || !CountersManager.buildCounters.containsKey(productionUnit)) return 0;
			
		return CountersManager.buildCounters.get(productionUnit).getBuildAmount();
	}

	/**
	 * Soldier upkeep, taxed the same way as getTotalWorkersCost: the tax is added only at level 5
	 * or higher with a country set.
	 */
	public static long getTotalSoldiersCost() 
	{
		long result = getTotalEmployedSoldiers();
		
		if(army.getLevel() < 5 || CountriesManager.country == null) return result;
		
		result = result + MathUtils.getValue(CountriesManager.country.getSoldiersTaxRate(), result);
		
		return result;
	}

	/**
	 * Civil buildings are recognised by name alone: WORKERS or TENT anywhere in the name, ignoring
	 * case. None of the starting units from getInitProductionUnits match.
	 */
	public static boolean isCivilBuilding(Unit unit) 
	{
		return unit.getName().toUpperCase().contains("WORKERS") || unit.getName().toUpperCase().contains("TENT");
	}
	

	public static boolean isPowerAndResourcesBuilding(Unit unit) 
	{
		return unit.getName().equals("Power Plant") || unit.getName().equals("Gold Mine");
	}
	
	/**
	 * Everything that is neither civil nor Power Plant or Gold Mine counts as an attack building,
	 * including Research Labs and the ports.
	 */
	public static boolean isAttackBuilding(Unit unit) 
	{
		return !isCivilBuilding(unit) && !isPowerAndResourcesBuilding(unit);
	}

	/**
	 * Count of civil buildings, using the name test in isCivilBuilding.
	 */
	public static int getTotalCivilBuildingsAmount() 
	{
		int result = 0;
		
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(isCivilBuilding(unit))
			{
				result += unit.getAmount();
			}
		}
		
		return result;
	}
	
	public static int getTotalAttackBuildingsAmount() 
	{
		int result = 0;
		
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(isAttackBuilding(unit))
			{
				result += unit.getAmount();
			}
		}
		
		return result;
	}	
	
	/**
	 * Power of civil buildings, count times power per building, narrowed to int per building.
	 */
	public static int getTotalCivilBuildingsPower() 
	{
		int result = 0;
		
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(isCivilBuilding(unit))
			{
				result += (int) (unit.getPower() * unit.getAmount());
			}
		}
		
		return result;
	}
	
	public static int getTotalAttackBuildingsPower() 
	{
		int result = 0;
		
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(isAttackBuilding(unit))
			{
				result += (int) (unit.getAmount() * unit.getPower());
			}
		}
		
		return result;
	}

	/**
	 * Gold per mine per action: 50 plus MathUtils.getValue of 5 times the "Gold mining technology"
	 * level and 50. At research level 0 the bonus input is 0. That research item must exist.
	 */
	public static int getResourceMineActionProduce()
	{
    	int percentage = RndManager.getRndItemByName("Gold mining technology").getLevel() * 5;

		return MathUtils.getValue(percentage, (long) PRODUCE_GOLD_PER_ACTION) + PRODUCE_GOLD_PER_ACTION;
	}
	
	public static long getTotalDefenceSoldiers()
	{
		long result = 0;
		
		for(DefenceUnit unit : ArmyManager.army.getDefenceUnits())
		{
			result += unit.getAmount() * unit.getSoldiers();
		}
		
		return result;
	}
	
	public static long getTotalAttackSoldiers()
	{
		long result = 0;
		
		for(AttackUnit unit : ArmyManager.army.getAttackUnits())
		{
			result += unit.getAmount() * unit.getSoldiers();
		}
		
		return result;
	}

	public static long getTotalAttackWorkers() 
	{
		int result = 0;
		
		for(ProductionUnit unit : ArmyManager.army.getProductionUnits())
		{
			if(isAttackBuilding(unit))
			{
				result += unit.getAmount() * unit.getWorkers();
			}
		}
		
		return result;
	}

	/**
	 * Per-action gold: mines times getResourceMineActionProduce, minus worker and soldier upkeep.
	 * Example: 3 mines at 50 give 150, and upkeep of 100 workers plus 80 soldiers makes 150 - 180
	 * = -30. A negative value is what triggers the warning in doAction.
	 */
	public static long getGoldBalanceOnAction() 
	{
		long recurreingGoldBalance = (ArmyManager.getProductionUnitByName("Gold Mine").getAmount() * ArmyManager.getResourceMineActionProduce()) -
				(
						ArmyManager.getTotalWorkersCost() + 
				ArmyManager.getTotalSoldiersCost() 		 
		);
		
		return recurreingGoldBalance;
	}
	
	/**
	 * Computes the same figure as getGoldBalanceOnAction from the same inputs.
	 */
	public static long getResourcesOnAction() 
	{
		long recurreingNaturalResourcesBalance = (getProductionUnitByName("Gold Mine").getAmount() * getResourceMineActionProduce()) -
				(
						getTotalWorkersCost() + 
				getTotalSoldiersCost() 		 
		);
		
		return recurreingNaturalResourcesBalance;
	}

	/**
	 * Runs one action step. It spends ACTIONS_PER_CYCLE actions, works out this step's gold and
	 * natural resources, shows them, may warn about losing gold, and only then applies the gold
	 * and resource changes. pointsOnAction is used only for the toast.
	 */
	public static void doAction(final Activity activity, boolean isArmyPage, long pointsOnAction) 
	{
		ArmyManager.army.setActions(ArmyManager.army.getActions() - ACTIONS_PER_CYCLE);

		
		// Both values are computed before the army changes, so the toast shows the same gold that
		// is added below.
		long gold = getGoldBalanceOnAction();
		long naturalResources = NaturalResourcesManager.getNewNaturalResourcesOnAction(ArmyManager.army);  
		
		// The toast always shows on HomeBaseActivity; on other screens it is held back while
		// TutorialManager.isFirstTime is set.
		if(activity instanceof HomeBaseActivity)
		{
			ArmyManager.showActionResultsToast(activity, new ActionResult(gold, naturalResources, null, null, pointsOnAction, true));
		}
		else if(!TutorialManager.isFirstTime)
		{
			ArmyManager.showActionResultsToast(activity, new ActionResult(gold, naturalResources, null, null, pointsOnAction, true));
		}
		
		// Any positive balance re-arms the warning, so the dialog can show again at the next loss.
		if(gold > 0) ArmyManager.showLoosingMoneyNotification = true;
		
		// The warning needs a negative balance, the armed flag and isArmyPage, all at once.
		if(ArmyManager.showLoosingMoneyNotification && gold < 0 && isArmyPage)
		{
			// Remaining mine headroom: at level 4 with 10 mines, 116 - 10 = 106. When it is zero
			// or less, only the plain warning is shown.
			int maxGoldMinesToBuild = getGoldMinesAvailabelToBuild();
			
			if(maxGoldMinesToBuild > 0)
			{					
				DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "" ,"You are loosing gold!", " You can build " + maxGoldMinesToBuild+ " more gold mines" , -1, false, true, "BUILD MORE GOLD MINES", null, new GeneralDialogCallBack() {
					
					@Override
					public void onOk() 
					{
						DialogManager.openDialog(activity.getLayoutInflater(),  activity, "Gold Mine", ArmyManager.getProductionUnitByName("Gold Mine"), "PRODUCTION", 5, null, new DialogCallBack() {
							
							@Override
							public void refresh() {
								
							}
							
							@Override
							public void redirect() {
								
							}
						},
						null
						, maxGoldMinesToBuild, true, true);
						
					}

					@Override
					public void onCancel() { /*do nothing*/}
				}, true);
			}
			else
			{
				DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "", "You are loosing gold!", "Please make sure to keep your gold balance positive. Sell unneeded civilian buildings or build more gold mines." , -1, false, false, null, null, null, false);
			}
			
			// Disarmed whichever dialog was shown, so later losing actions stay silent until a
			// gain.
			ArmyManager.showLoosingMoneyNotification = false;
		}
		
		// A negative balance lowers the stored resources.
		ArmyManager.army.setResources(ArmyManager.army.getResources() + gold);
		
		// Natural resources are updated last, after the toast has already shown the value from
		// getNewNaturalResourcesOnAction.
		NaturalResourcesManager.updateNaturalResourcesAction(ArmyManager.army);
	}
	
	/**
	 * Builds a full-screen custom toast from the result. Every row but actions starts hidden and
	 * is shown only when its value is non-null; natural resources also need level 3 and a positive
	 * value, and colony power a positive value. Positive numbers get a "+" prefix and others print
	 * as they are, so 120 shows "+120" and -30 shows "-30".
	 */
	public static void showActionResultsToast(Activity activity, ActionResult actionResult)
	{
		LayoutInflater inflater =  activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.balance_resources_side_toast, null);
        
        LinearLayout goldBalanceContainer = (LinearLayout) layout.findViewById(R.id.goldBalanceContainer);
        LinearLayout naturalResourcesContainer = (LinearLayout) layout.findViewById(R.id.naturalResourcesContainer);
        LinearLayout colonyPowerContainer = (LinearLayout) layout.findViewById(R.id.colonyPowerContainer);
        LinearLayout actionsContainer = (LinearLayout) layout.findViewById(R.id.actionsContainer);
        LinearLayout tradingRelationsContainer = (LinearLayout) layout.findViewById(R.id.tradingRelationsContainer);
        LinearLayout militaryDeterrencContainer = (LinearLayout) layout.findViewById(R.id.militaryDeterrenceContainer);
        LinearLayout pointsContainer = (LinearLayout) layout.findViewById(R.id.pointsContainer);
        
        goldBalanceContainer.setVisibility(View.GONE);
        naturalResourcesContainer.setVisibility(View.GONE);
        colonyPowerContainer.setVisibility(View.GONE);
        tradingRelationsContainer.setVisibility(View.GONE);
        militaryDeterrencContainer.setVisibility(View.GONE);
        pointsContainer.setVisibility(View.GONE);
        
        if(actionResult.getGoldBalance() != null)
        {
	        goldBalanceContainer.setVisibility(View.VISIBLE);
	        String text = actionResult.getGoldBalance() > 0 ? String.format("+%s", actionResult.getGoldBalance()) : String.valueOf(actionResult.getGoldBalance());
	        ((TextView) layout.findViewById(R.id.balanceValueTv)).setText(text);
        }
        
        if(actionResult.getResources() != null && army.getLevel() >= 3 && actionResult.getResources() > 0)
        {
        	naturalResourcesContainer.setVisibility(View.VISIBLE);
        	String text = String.format("+%s", actionResult.getResources());
        	((TextView) layout.findViewById(R.id.naturalResourcesValueTv)).setText(text);
        }

        if(actionResult.getColonyPower() != null && actionResult.getColonyPower() > 0)
        {
        	colonyPowerContainer.setVisibility(View.VISIBLE);
        	String text = actionResult.getColonyPower() > 0 ? String.format("+%s", actionResult.getColonyPower()) : String.valueOf(actionResult.getColonyPower());
        	((TextView) layout.findViewById(R.id.tvColonyPower)).setText(text);
        }
        
        if(actionResult.getMilitaryDeterrence() != null)
        {
        	militaryDeterrencContainer.setVisibility(View.VISIBLE);
        	String text = actionResult.getMilitaryDeterrence() > 0 ? String.format("+%s", actionResult.getMilitaryDeterrence()) : String.valueOf(actionResult.getMilitaryDeterrence());
        	((TextView) layout.findViewById(R.id.militaryDeterrenceTv)).setText(text);
        }
        
        if(actionResult.getTradingRelations() != null)
        {
        	tradingRelationsContainer.setVisibility(View.VISIBLE);
        	String text = actionResult.getTradingRelations() > 0 ? String.format("+%s", actionResult.getTradingRelations()) : String.valueOf(actionResult.getTradingRelations());
        	((TextView) layout.findViewById(R.id.tradingRelationsTv)).setText(text);
        }
        
        
        if(actionResult.getPoints() != null)
        {
        	pointsContainer.setVisibility(View.VISIBLE);
        	String pointsLabel = actionResult.isAttack() ? "ATTACK POINTS" : "DEFENSE POINTS";
        	((TextView) layout.findViewById(R.id.pointsLabel)).setText(pointsLabel);
        	
        	String text = actionResult.getPoints() > 0 ? String.format("+%s", actionResult.getPoints()) : String.valueOf(actionResult.getPoints());
        	((TextView) layout.findViewById(R.id.tvPoints)).setText(text);
        	
        	((ImageView) layout.findViewById(R.id.ivUnitCategory)).setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, actionResult.getUnitCategory()));
        }
        
        // The actions row follows getAction, and its value is always the literal "-5".
        if(actionResult.getAction())
        {
        	actionsContainer.setVisibility(View.VISIBLE);
        }
        else //dont show action
        {
    		actionsContainer.setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.actionValue)).setText("-5");
        
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
        // Gravity.FILL stretches the toast over the screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(layout);
        toast.show();
	}

	/**
	 * Mine headroom: getMaxResourcesMines minus the existing Gold Mines, narrowed to int.
	 */
	private static int getGoldMinesAvailabelToBuild() 
	{
		return (int) (getMaxResourcesMines() - getProductionUnitByName("Gold Mine").getAmount()); 
	}
	
	
	/**
	 * Defence power in one category: count times defence power for each matching unit.
	 */
	public static long getTotalDefenceByCategory(Army.UnitCategory category)
	{
		long result = 0;
		
		for(DefenceUnit unit : ArmyManager.army.getDefenceUnits())
		{
			if(unit.getUnitCategory().equals(category))
				result+=unit.getAmount() * unit.getDefencePower();
		}
		
		return result;
	}

	/**
	 * Adds unit counts, not power, for attack units in the category; getAttackPowerPrecentage sets
	 * this against 100.
	 */
	public static long getTotalAttackPowerByCategory(Army.UnitCategory category)
	{
		long result = 0;
		
		for(AttackUnit unit : ArmyManager.army.getAttackUnits())
		{
			if(unit.getUnitCategory().equals(category))
				result+=unit.getAmount();
		}
		
		return result;
	}

	
	/**
	 * Passes the category's defence power and, as the 100 percent base, the combined count of
	 * attack and production units to MathUtils.getPercentage.
	 */
	public static int getDefencePrecentage(Army.UnitCategory category)
	{
		long _100percentage = getTotalAttackUnits(ArmyManager.army) + getTotalProductionUnits(ArmyManager.army);

		return MathUtils.getPercentage(getTotalDefenceByCategory(category), _100percentage);
	}
	
	public static int getAttackPowerPrecentage(Army.UnitCategory category)
	{
		return MathUtils.getPercentage(getTotalAttackPowerByCategory(category), 100L);
	}
	
	
	/**
	 * Returns the member whose id equals the clan's founder id; null for a null clan or when no
	 * member matches.
	 */
	public static ArmyItem getChieftCommander(Clan myClan)
	{
		if(myClan == null) return null;
		
		for(ArmyItem item : myClan.getMembers())
		{
			if(item.getId().equals(myClan.getFounderId()))
				return item;
		}
		
		return null;
	}

	/**
	 * Sums over the army passed in, so it works for an enemy army as well as the player's.
	 */
	public static long getTotalNaturalResources(Army targetArmy) 
	{
		long result = 0;
		
		for(NaturalResource resource: targetArmy.getNaturalResources())
		{
			result+=resource.getAmount();
		}
		
		return result;
		
	}
	
	public static long getTotalNaturalResourcesWorkers(Army targetArmy) 
	{
		long result = 0;
		
		for(NaturalResource resource: targetArmy.getNaturalResources())
		{
			result+=resource.getWorkers();
		}
		
		return result;
		
	}

	/**
	 * The five units that isAttackUnitEnabled and getProductionByAttackUnit tie to Research Labs.
	 */
	public static boolean isSpecialAttackUnit(AttackUnit unit) 
	{
		return unit.getName().equals("Sabotage platoon") 
				|| unit.getName().equals("Advanced hypersonic weapon")
				|| unit.getName().equals("Stealth tanks platoon")
				|| unit.getName().equals("Nuclear bomber")
				|| unit.getName().equals("Underwater aircraft carrier");
	}

	/**
	 * Sums count times defence power over the given defence units whose category appears in
	 * getDefenceLevelsRequired for the attack's type; the HIGH, MEDIUM or LOW label is not used.
	 * Example: type 1 lists only ARMOURED_CORPS, so 4 armoured units of power 20 give 80 and units
	 * of other categories add nothing. The += narrows each product to int.
	 */
	public static int calcaulteDefensePoints(AttackDescriptor attackDescriptor, List<DefenceUnit> defenceUnits) 
	{
		int result = 0;
		
		LinkedHashMap<Army.UnitCategory, String> requiredDefenceCategories =  getDefenceLevelsRequired(attackDescriptor.getType());
		
		for(DefenceUnit unit : defenceUnits)
		{
			if(requiredDefenceCategories.get(unit.getUnitCategory()) == null) continue;
			
			result+=unit.getAmount() * unit.getDefencePower();
		}			
		return result;
	}
	
	/**
	 * Random points between the pirate's minimum and maximum, as MathUtils.getRandom picks them.
	 */
	public static int calcaultePirateDefensePoints(Pirate pirate) 
	{
		return MathUtils.getRandom(pirate.getMinDefensePoints(), pirate.getMaxDefensePoints());
	}
	


	/**
	 * Returns "" when there is no army. It creates the properties map on first use and returns
	 * null for a key that was never set.
	 */
	public static String getArmyPropertyValue(String propertyName)
	{
		if(ArmyManager.army == null) return "";
		
		if(ArmyManager.army.getProperties() == null)
			initArmyProperties();
		
		return ArmyManager.army.getProperties().get(propertyName);
	}
		
	/**
	 * Writes the property and saves the army locally at once; the static army must be non-null.
	 */
	public static void setArmyPropertyValue(Activity activity, String propertyName, String propertyValue)
	{
		if(ArmyManager.army.getProperties() == null)
			initArmyProperties();

		ArmyManager.army.getProperties().put(propertyName, propertyValue);
		
		ArmyManager.saveArmyOnLocal(activity);
	}
	
	/**
	 * Creates the properties map only when an army exists without one, seeding both keys with "0";
	 * an existing map is left alone.
	 */
	public static void initArmyProperties()
	{
		if(ArmyManager.army == null || ArmyManager.army.getProperties() != null) return;
		
		ArmyManager.army.setProperties(new HashMap<String, String>());
		ArmyManager.army.getProperties().put(MILITARY_DETERRENCE, "0");
		ArmyManager.army.getProperties().put(TRADING_RELATIONS, "0");
		
	}

	/**
	 * Sends the whole army asynchronously. On success the old army is cloned into beforeArmy, and
	 * the server's object becomes the static army and is saved locally; edits made to the old
	 * object while the request was in flight are not carried over. On failure a toast and a log
	 * entry appear and the local army stays as it was.
	 */
	public static void updateArmyOnServer(final Activity activity) 
	{
        
		RemoteService.getInstance().getArmyServiceApi().updateArmy(army.getAccessToken(), COLONY_COMMANDER_TOKEN, army.getId(), army, new Callback<Army>() 
        {
            @Override
            public void success(Army result, Response response) 
            {
            	// The clone must come before the reassignment below, because its worth is copied
            	// onto the new army.
            	ArmyManager.beforeArmy = ArmyManager.army.selectiveClone();
            	army = result;
            	
            	//keep the locally calculated worth
            	army.setWorth(beforeArmy.getWorth());
            	ArmyManager.saveArmyOnLocal(activity);
		   	
            }

			@Override
			public void failure(RetrofitError error) 
			{
				Toast.makeText(activity, "Network error! some functions may not work when offline." , Toast.LENGTH_LONG).show();
				Log.i(activity.getString(R.string.welcome), "Update Failed!" + error.getMessage());
			}
        });
	}
	
	/**
	 * Picks a badge set by the exact category text (Air Force, Naval Force or Infantry Corps
	 * captain) and a numbered image by age 1 to 10. Other ages use image 01 of the set, and other
	 * categories get air_badge_01.
	 */
	public static int getCaptainBadge(String category, int age)
	{
		int result = R.drawable.air_badge_01;
		
		if(category.equals("Air Force Captain"))
		{
			switch(age)
			{
			case 1:
				result = R.drawable.air_badge_01;
				break;
			case 2:
				result = R.drawable.air_badge_02;
				break;
			case 3:
				result = R.drawable.air_badge_03;
				break;
			case 4:
				result = R.drawable.air_badge_04;
				break;
			case 5:
				result = R.drawable.air_badge_05;
				break;
			case 6:
				result = R.drawable.air_badge_06;
				break;
			case 7:
				result = R.drawable.air_badge_07;
				break;
			case 8:
				result = R.drawable.air_badge_08;
				break;
			case 9:
				result = R.drawable.air_badge_09;
				break;
			case 10:
				result = R.drawable.air_badge_10;
				break;
			default:
				result = R.drawable.air_badge_01;
				break;
			}
		}
		
		else if(category.equals("Naval Force Captain"))
		{
			switch(age)
			{
			case 1:
				result = R.drawable.navy_badge_01;
				break;
			case 2:
				result = R.drawable.navy_badge_02;
				break;
			case 3:
				result = R.drawable.navy_badge_03;
				break;
			case 4:
				result = R.drawable.navy_badge_04;
				break;
			case 5:
				result = R.drawable.navy_badge_05;
				break;
			case 6:
				result = R.drawable.navy_badge_06;
				break;
			case 7:
				result = R.drawable.navy_badge_07;
				break;
			case 8:
				result = R.drawable.navy_badge_08;
				break;
			case 9:
				result = R.drawable.navy_badge_09;
				break;
			case 10:
				result = R.drawable.navy_badge_10;
				break;
			default:
				result = R.drawable.navy_badge_01;
				break;
			}
		}
		
		else if(category.equals("Infantry Corps Captain"))
		{
			switch(age)
			{
			case 1:
				result = R.drawable.army_badge_01;
				break;
			case 2:
				result = R.drawable.army_badge_02;
				break;
			case 3:
				result = R.drawable.army_badge_03;
				break;
			case 4:
				result = R.drawable.army_badge_04;
				break;
			case 5:
				result = R.drawable.army_badge_05;
				break;
			case 6:
				result = R.drawable.army_badge_06;
				break;
			case 7:
				result = R.drawable.army_badge_07;
				break;
			case 8:
				result = R.drawable.army_badge_08;
				break;
			case 9:
				result = R.drawable.army_badge_09;
				break;
			case 10:
				result = R.drawable.army_badge_10;
				break;
			default:
				result = R.drawable.army_badge_01;
				break;
			}
		}
			
		return result;
	}

	public static void setHomeBaseVisualActivity(HomeBaseVisualActivity activity) 
	{
		ArmyManager.homeBaseVisualActivity = activity;
	}
	
	public static HomeBaseVisualActivity getHomeBaseVisualActivity()
	{
		return ArmyManager.homeBaseVisualActivity;
	}

	public static long getAvailableWorkersToHire()
	{
		return 1000;
	}
	
	/**
	 * Bands: 0 is white, below 33 (negatives included) low, 33 to 66 medium, and above 66 high; 50
	 * gives medium.
	 */
	public static int getDefenceLevelColor(int percentage) 
	{
		int result = R.color.high;

		if(percentage == 0) result = R.color.white;
		else if(percentage < 33) result = R.color.low;
		else if(percentage >= 33 && percentage <= 66) result = R.color.medium;
		else if(percentage > 66) result = R.color.high;

		return result;
	}
	
	/**
	 * Same bands as getDefenceLevelColor, returned as colour strings.
	 */
	public static String getDefenceLevelColorString(int percentage) 
	{
		String result = "#a027dc10";

		if(percentage == 0) result = "#66000000";
		else if(percentage < 33) result = "#96ff0007";
		else if(percentage >= 33 && percentage <= 66) result = "#bdff851c";
		else if(percentage > 66) result = "#a027dc10";

		return result;
	}

	/**
	 * Same bands as text; the words match the labels used in getDefenceLevelsRequired.
	 */
	public static String getDefenceLevelText(int percentage) 
	{
		String result = "HIGH";

		if(percentage == 0) result = "NONE";
		else if(percentage < 33) result = "LOW";
		else if(percentage >= 33 && percentage <= 66) result = "MEDIUM";
		else if(percentage > 66) result = "HIGH";

		return result;
	}

	/**
	 * int overload of the rank image lookup: 14 and above return army_strap_15, and zero or
	 * negative ranks army_strap_1.
	 */
	public static int getImageForArmyRank(int rank) 
	{
		int result = 0;

		if(rank >= 14) return R.drawable.army_strap_15;

		switch(rank)
		{
		case 1:
			result = R.drawable.army_strap_1;
			break;
		case 2:
			result = R.drawable.army_strap_2;
			break;
		case 3:
			result = R.drawable.army_strap_3;
			break;
		case 4:
			result = R.drawable.army_strap_4;
			break;
		case 5:
			result = R.drawable.army_strap_5;
			break;
		case 6:
			result = R.drawable.army_strap_6;
			break;
		case 7:
			result = R.drawable.army_strap_7;
			break;
		case 8:
			result = R.drawable.army_strap_8;
			break;
		case 9:
			result = R.drawable.army_strap_9;
			break;
		case 10:
			result = R.drawable.army_strap_10;
			break;
		case 11:
			result = R.drawable.army_strap_11;
			break;
		case 12:
			result = R.drawable.army_strap_12;
			break;
		case 13:
			result = R.drawable.army_strap_13;
			break;
		case 14:
			result = R.drawable.army_strap_14;
			break;
		default:
			result = R.drawable.army_strap_1;
			break;

		}

		return result;
	}
	
	/**
	 * Headquarters image for a level: 10 and above return level_11_hq before the switch, and 0 or
	 * negative levels keep level_1_hq.
	 */
	public static int getImageForLevel(int level)
	{
		if(level >= 10) return R.drawable.level_11_hq;
		
		int image = R.drawable.level_1_hq;
		
		switch(level)
		{
			case 1:
				image = R.drawable.level_1_hq;
				break;
			case 2:
				image = R.drawable.level_2_hq;
				break;
			case 3:
				image = R.drawable.level_3_hq;
				break;
			case 4:
				image = R.drawable.level_4_hq;
				break;
			case 5:
				image = R.drawable.level_5_hq;
				break;
			case 6:
				image = R.drawable.level_6_hq;
				break;
			case 7:
				image = R.drawable.level_7_hq;
				break;
			case 8:
				image = R.drawable.level_8_hq;
				break;
			case 9:
				image = R.drawable.level_9_hq;
				break;
			case 10:
				image = R.drawable.level_10_hq;
				break;
			default:
				break;
		}
		
		return image;
	}

	public static int getProductionAttackUnitsInProgress(String name)
	{
		return 5;
	}

	/**
	 * Fixed amount per attack type: 20, 25, 40 and 40 for types 1 to 4, then 50 for types 5 to 9,
	 * and 60, 70, 80 and 90 for types 10 to 13. Every other type, including 14 to 17, 101 and the
	 * pirate type, gets 0.
	 */
	public static int getSuccessAttackResources(int attackType) 
	{
		int result = 0;
		
		switch(attackType)
		{
		case 1:
			result = 20;
			break;
		case 2:
			result = 25;
			break;
		case 3:
			result = 40;
			break;
		case 4:
			result = 40;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			result = 50;
			break;
		case 10:
			result = 60;
			break;
		case 11:
			result = 70;
			break;
		case 12:
			result = 80;
			break;
		case 13:
			result = 90;
			break;
		}
		return result;
	}
}
