/*
 * Static helpers that read and change the global ArmyManager.army together with ColonyGameModel's
 * level and unit tables. They cover unmet building requirements, production limits and speed,
 * cargo capacity, the crystal cost of missing resources, shield timing, and finishing build,
 * research and unit counters. Only isShieldActive and getScavengersCaptain guard against a null
 * army; the rest need it to be loaded already. finishBuilding updates the army or an outpost, then
 * saves the army and removes and saves the counter.
 */
package com.brivofen.gota.colony;

import android.app.Activity;
import android.content.Context;

import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.BuildInProgressDialogCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ArmyUnitAmount;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Captain;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ColonyGameManager
{

	// returns the requirements that are not met yet
	public static List<UnitRequirement> isRequirementsMet( List<UnitRequirement> requirements )
	{
		// A null list is treated as having no requirements.
		if ( requirements == null )
		{
			return new ArrayList<UnitRequirement>();
		}
		List<UnitRequirement> list = new ArrayList<UnitRequirement>();
		for ( UnitRequirement unitRequirement : requirements )
		{
			// A requirement for a building the army does not have at all is skipped, so it never
			// appears in the unmet list.
			if ( ArmyManager.army.getBuildings().get( unitRequirement.getUnitRequired() ) != null )
			{
				// Example: level 3 required while the building is at 2, so the requirement is
				// added.
				if ( ArmyManager.army.getBuildings().get( unitRequirement.getUnitRequired() ).getLevel() < unitRequirement.getLevelRequired() )
				{
					list.add( unitRequirement );
				}
			}
		}
		return list;
	}


	public static long calculateProductionMax( String locationName )
	{

		// The building must exist under locationName; its current level selects the row in that
		// location's level table.
		Building building = ArmyManager.army.getBuildings().get( locationName );
		long result = 0l;
		// A flat bonus is added by building name: Oil Pump +3000, Crystals Mine +10, any other
		// +15000. For example, a table maximum of 5000 becomes 20000.
		if ( building.getName().equals( "Oil Pump" ) )
		{
			result = ColonyGameModel.getInstance().buildingLevelInformation.get( locationName ).get( building.getLevel() ).getProductionMax() + 3000;
		}
		else if ( building.getName().equals( "Crystals Mine" ) )
			result = ColonyGameModel.getInstance().buildingLevelInformation.get( locationName ).get( building.getLevel() ).getProductionMax() + 10;
		else
		{
			result = ColonyGameModel.getInstance().buildingLevelInformation.get( locationName ).get( building.getLevel() ).getProductionMax() + 15000;
		}
		return result;
	}


	public static long calculateProductionSpeed( String locationName )
	{
		Building building = ArmyManager.army.getBuildings().get( locationName );
		long result = ColonyGameModel.getInstance().buildingLevelInformation.get( locationName ).get( building.getLevel() ).getProductionSpeed();
		// Integer division truncates, so a speed of 250 gives 2 and anything below 100 gives 0;
		// the multiplication by 1 changes nothing.
		result = ( result / 100 ) * 1;
		return result;
	}


	public static long calculateLevelTrophies( int level )
	{
		return 0;
	}


	public static int calculateCargoHold( List<ArmyUnitAmount> units, List<String> techs )
	{
		int cargoHold = 0;
		for ( ArmyUnitAmount armyUnitAmount : units )
		{
			// Cargo per unit times the amount, truncated to int for each unit type; every unit
			// name must be present in unitsInformation.
			cargoHold += (int) ( ColonyGameModel.getInstance().unitsInformation.get( armyUnitAmount.getName() ).getCargo() * armyUnitAmount.getAmount() );
		}
		if ( techs.contains( "Compression" ) )
			cargoHold = MathUtils.getValue( 150L , cargoHold );
		return cargoHold;
	}


	public static long calculateCrystalsConvertion( long neededResources, long neededPower, long neededOil, long crystals )
	{
		long resourcesRequired = neededResources - ArmyManager.army.getResources();
		long powerRequired = neededPower - ArmyManager.army.getPower();
		long oilRequired = neededOil - ArmyManager.army.getOil();
		// Each shortfall is clamped at zero, so a surplus of one resource never lowers the cost of
		// another.
		powerRequired = ( powerRequired < 0l ) ? 0l : powerRequired;
		oilRequired = ( oilRequired < 0l ) ? 0l : oilRequired;
		crystals = ( crystals < 0l ) ? 0l : crystals;
		resourcesRequired = ( resourcesRequired < 0l ) ? 0l : resourcesRequired;
		// Example: 1000 resources needed with 700 held gives 300/150 = 2; a power shortfall of 100
		// adds 0 through integer division; then the crystals are added.
		return ( resourcesRequired / 150L ) + ( powerRequired / 150L ) + ( oilRequired / 150L ) + crystals;
	}


	public static boolean isShieldActive()
	{
		if ( ArmyManager.army == null )
		{
			return false;
		}
		// The shield is active while start plus duration, in epoch milliseconds, lies after the
		// current time.
		return ( ArmyManager.army.getShieldStartTime() + ArmyManager.army.getShieldDuration() ) > new Date().getTime();
	}


	public static long getShieldActiveLeft()
	{
		// The result goes negative once the shield has expired; there is no null check on the
		// army.
		return ( ArmyManager.army.getShieldStartTime() + ArmyManager.army.getShieldDuration() ) - new Date().getTime();
	}


	public static void removeShield( Context c )
	{
		// A zero duration with the start set to now makes isShieldActive false at once.
		ArmyManager.army.setShieldDuration( 0 );
		ArmyManager.army.setShieldStartTime( new Date().getTime() );
		ArmyManager.saveArmyOnLocal( c );
	}


	public static void finishBuilding( Activity c, ColonyGameModel.ProductionType productionType, String buildingName, BuildCounter buildCounter, String finishMessage, String locationName, int locationLevel, Outpost o, BuildInProgressDialogCallBack buildInProgressDialogCallBack,
			boolean isFinished )
	{
		if ( productionType == ColonyGameModel.ProductionType.BUILDING )
		{
			if ( buildingName.equals( "Ground Outpost" ) || buildingName.equals( "Air Outpost" ) || buildingName.equals( "Sea Outpost" ) )
			{
				// A missing outpost only removes and saves the counter, then returns before the
				// army save, toast or sound.
				if ( o == null )
				{
					CountersManager.deleteBuildCounter( buildCounter );
					CountersManager.saveCountersOnLocal( c );
					return;
				}
				// The outpost's level rises from its own value rather than from locationLevel, and
				// the outpost is sent to the server.
				o.setLevel( o.getLevel() + 1 );
				OutpostManager.saveOutpostOnServer( c, o, null );
			}
			else
				ArmyManager.army.getBuildings().get( buildingName ).setLevel( locationLevel + 1 );

			if ( isFinished )
			{
				CommonlDialogs.showGeneralMessageToast( c, String.format( finishMessage, locationName, ( locationLevel + 1 ) ) );
			}
		}
		else if ( ColonyGameModel.ProductionType.RESEARCH == productionType )
		{
			RndItem rndItem = null;
			// The research item comes from the army when there is no outpost and from the outpost
			// otherwise; the named item must exist.
			if ( o == null )
				rndItem = ArmyManager.army.getRndItems().get( buildingName );
			else
			{
				rndItem = o.getRndItems().get( buildingName );
			}
			int currentLevel = locationLevel + 1;
			rndItem.setLevel( currentLevel );
			if ( o != null )
				OutpostManager.saveOutpostOnServer( c, o, null );
			if ( isFinished )
				CommonlDialogs.showGeneralMessageToast( c, String.format( finishMessage, locationName, currentLevel ) );
		}
		
		else if ( ColonyGameModel.ProductionType.UNIT == productionType )
		{
			// Here locationLevel holds the current unit count: 10 units plus a build amount of 5
			// gives 15.
			ArmyManager.army.getArmyUnits().get( buildingName ).setAmount( locationLevel + buildCounter.getBuildAmount() );
			if ( isFinished )
				CommonlDialogs.showGeneralMessageToast( c, String.format( finishMessage, buildCounter.getBuildAmount() , GeneralUtils.getNameAsPlural( locationName , buildCounter.getBuildAmount() ) ) );
		}

		// Every path except the missing-outpost return reaches these saves.
		ArmyManager.saveArmyOnLocal( c );
		CountersManager.deleteBuildCounter( buildCounter );
		CountersManager.saveCountersOnLocal( c );

		// When isFinished is false, state is still updated, but no toast, sound or callback
		// follows.
		if ( isFinished )
		{
			MediaManager.getInstance().playFx( c, MediaManager.FX_BUY );
			if ( buildInProgressDialogCallBack != null )
			{
				buildInProgressDialogCallBack.onFinished();
			}
		}
	}


	public static String getLocationDisplayName( String locationName )
	{
		// The map is rebuilt on each call; only two names are renamed and any other name is
		// returned unchanged.
		HashMap<String, String> hm = new HashMap<String, String>()
		{
			{
				put( "Electric Field", "Power Panels" );
				put( "Nomads", "Rebels" );
			}
		};
		if ( hm.containsKey( locationName ) )
		{
			return hm.get( locationName );
		}
		else
			return locationName;
	}


	public static Captain getScavengersCaptain()
	{
		// Null-safe: returns the first captain named exactly Scavengers Captain, or null.
		if ( ArmyManager.army != null && ArmyManager.army.getCaptains() != null )
		{
			for ( Captain captain : ArmyManager.army.getCaptains() )
			{
				if ( captain.getName().equals( "Scavengers Captain" ) )
				{
					return captain;
				}
			}
		}
		return null;
	}
}
