/*
 * Decides whether a numbered mission is complete. Missions 1 to 24 each check either a building
 * level, a unit count, a research level, the commander level, an equipped squad module, or a
 * tutorial flag. Any other number is reported as not complete. Every building, unit and research
 * entry looked up by name must already be present in the army's maps.
 */
package com.brivofen.gota.colony;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.RndItem;

public class ColonyMissionsManager
{

	// checks whether the mission with the given number is completed
	public static boolean isMissionCompleted( int mission )
	{
		// Thresholds use >=, so going past a target still counts as complete.
		switch ( mission )
		{
			// Gold Mine 1
			case 1:
				return ArmyManager.army.getBuildings().get( "Gold Mine" ).getLevel() >= 1;
			// Power Plant 1
			case 2:
				return ArmyManager.army.getBuildings().get( "Power Plant" ).getLevel() >= 1;
			// production center level 1
			case 3:
				return ArmyManager.army.getBuildings().get( "Production Center" ).getLevel() >= 1;
			// train stryker 10
			case 4:
				return ArmyManager.army.getArmyUnits().get( "Stryker" ).getAmount() >= 10;
			// 5 tutorial mission 10 done
			case 5:
				return TutorialManager.getTutorialValue( "MISSION_10" );
			// 6 conquer 2 pirates location
			case 6:
				return TutorialManager.getTutorialValue( "ATTACK_ENEMY_PIRATES_2" );
			// 7 build 5 Pythons
			case 7:
				return ArmyManager.army.getArmyUnits().get( "Python" ).getAmount() >= 5;
			// 8 Conquer 3 locations
			case 8:
				return TutorialManager.getTutorialValue( "ATTACK_ENEMY_PIRATES_3" );
			// 9 build 3 Gold Mine level
			case 9:
				return ArmyManager.army.getBuildings().get( "Gold Mine" ).getLevel() >= 3;
			// 10 train 25 Panthers and 5 Rhyno
			case 10:
				// Both counts must be met: 30 Panthers with only 4 Rhyno is not complete.
				return ( ArmyManager.army.getArmyUnits().get( "Panther" ).getAmount() >= 25 ) && ( ArmyManager.army.getArmyUnits().get( "Rhyno" ).getAmount() >= 5 );
			// 11 explore
			case 11:
				return TutorialManager.getTutorialValue( "FIRST_EXPLORE" );
			// 12 damage upgrade
			case 12:
				return ArmyManager.army.getRndItems().get( "Damage" ).getLevel() >= 2;
			// 13 Conquer Nomads
			case 13:
				return TutorialManager.getTutorialValue( "LEVEL_1_NOMADS_PIRATES_DEFEATED" );
				// 14 Commander 3
			case 14:
				return ArmyManager.army.getLevel() >= 3;
			// 15 Radar 1
			case 15:
				return ArmyManager.army.getBuildings().get( "Radar" ).getLevel() >= 1;
			// 16 Basic Armor
			case 16:
				// Each slot is null-checked before equals; any one of the three slots holding
				// Basic Armor is enough.
				return ( ( ArmyManager.army.getCommanderSquadModule1() != null && ArmyManager.army.getCommanderSquadModule1().equals( "Basic Armor" ) )
						|| ( ArmyManager.army.getCommanderSquadModule2() != null && ArmyManager.army.getCommanderSquadModule2().equals( "Basic Armor" ) ) || ( ArmyManager.army
						.getCommanderSquadModule3() != null && ArmyManager.army.getCommanderSquadModule3().equals( "Basic Armor" ) ) );
			// 17 train 100 Hornets
			case 17:
				return ArmyManager.army.getArmyUnits().get( "Hornet" ).getAmount() >= 100;
			// 18 Production center 8
			case 18:
				return ArmyManager.army.getBuildings().get( "Production Center" ).getLevel() >= 8;
			// 19 Gold Mine 9
			case 19:
				return ArmyManager.army.getBuildings().get( "Gold Mine" ).getLevel() >= 9;
			// 20 Expert Damage
			case 20:
				// Calling equals on the constant string copes with null slots without explicit
				// checks.
				return ( "Expert Damage".equals( ArmyManager.army.getCommanderSquadModule1() ) || "Expert Damage".equals( ArmyManager.army.getCommanderSquadModule2() ) || "Expert Damage"
						.equals( ArmyManager.army.getCommanderSquadModule3() ) );
			// 21 50 Rain makers
			case 21:
				return ArmyManager.army.getArmyUnits().get( "Rain Maker" ).getAmount() >= 50;
			// 22 Level 9 army control
			case 22:
				return ArmyManager.army.getRndItems().get( "Army Control" ).getLevel() >= 9;
			// 23 Train 20 Black Widow
			case 23:
				return ArmyManager.army.getArmyUnits().get( "Black Widow" ).getAmount() >= 20;
			// 24 Train 20 Kraken
			case 24:
				return ArmyManager.army.getArmyUnits().get( "Kraken" ).getAmount() >= 20;

		}
		// Numbers outside 1 to 24, including zero and negatives, fall through to false.
		return false;
	}
}
