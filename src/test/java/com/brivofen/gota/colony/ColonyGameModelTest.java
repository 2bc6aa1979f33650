/*
 * Checks the singleton ColonyGameModel's rule tables for internal consistency, using a fresh army
 * from ArmyManager.initArmy in each test. assertExists checks requirements against the building
 * tables. buildEverything raises the army's buildings as far as
 * ColonyGameManager.isRequirementsMet allows, so research, units and missions can be checked from
 * a fully built colony. Other tests cover outpost capacity, commander levels, captain bands and
 * the building sprite files under src/main/assets. The static army is cleared after each test.
 */
package com.brivofen.gota.colony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivofen.gota.colony.vo.CaptainProgress;
import com.brivofen.gota.colony.vo.LevelInformation;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.ResearchInformation;
import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.java.createix.com.battleactionlib.ColonyOverviewModel;
import main.java.createix.com.battleactionlib.model.BuildingDescriptor;

/**
 * The rule tables agree with each other and with the code that reads them by name.
 */
public class ColonyGameModelTest {

    private final ColonyGameModel model = ColonyGameModel.getInstance();

    @Before
    public void newArmy() {
        ArmyManager.initMissions();
        ArmyManager.initArmy("Model Colony");
    }

    @After
    public void noArmy() {
        ArmyManager.army = null;
    }

    /** Names an existing building, at a level its table has. */
    private void assertExists(UnitRequirement requirement) {
        // Levels index the table directly, so a requirement of level 3 needs a table with at least
        // four entries.
        List<LevelInformation> levels = model.buildingLevelInformation.get(requirement.getUnitRequired());
        assertNotNull(requirement.getUnitRequired(), levels);
        assertTrue(requirement.getUnitRequired() + " " + requirement.getLevelRequired(), requirement.getLevelRequired() < levels.size());
    }

    /** Builds every building level whose requirements are met, until nothing more can be built. */
    private void buildEverything() {
        // Repeats whole passes until one raises nothing, since raising one building can unlock
        // another's next level on a later pass. Each step raises a building by exactly one level.
        // The loop ends because levels only rise and are capped at the table's last index.
        boolean built = true;
        while (built) {
            built = false;
            for (Building building : ArmyManager.army.getBuildings().values()) {
                List<LevelInformation> levels = model.buildingLevelInformation.get(building.getName());
                // The next index must lie inside the table, and an empty list from
                // isRequirementsMet means no requirement of that level is missing.
                if (building.getLevel() + 1 < levels.size()
                        && ColonyGameManager.isRequirementsMet(levels.get(building.getLevel() + 1).getUnitRequirements()).isEmpty()) {
                    building.setLevel(building.getLevel() + 1);
                    built = true;
                }
            }
        }
    }

    @Test
    public void everyRequirementNamesABuildingLevelAndEverythingCanBeReached() {
        for (List<LevelInformation> levels : model.buildingLevelInformation.values()) {
            for (LevelInformation level : levels) {
                // Levels with no requirement list are skipped.
                if (level.getUnitRequirements() != null) {
                    for (UnitRequirement requirement : level.getUnitRequirements()) {
                        assertExists(requirement);
                    }
                }
            }
        }
        // After building everything, each building must sit at its table's last index; a building
        // stuck lower has a requirement that can't be met.
        buildEverything();
        for (Building building : ArmyManager.army.getBuildings().values()) {
            assertEquals(building.getName(), model.buildingLevelInformation.get(building.getName()).size() - 1, building.getLevel());
        }

        // With every building at its top level, all research and every unit can be started.
        for (List<ResearchInformation> research : model.researchLevelInformation.values()) {
            for (ResearchInformation entry : research) {
                for (UnitRequirement requirement : entry.getUnitRequirements()) {
                    assertExists(requirement);
                }
                // With every building at its top level, each research entry's requirements must
                // report nothing missing.
                assertTrue(ColonyGameManager.isRequirementsMet(entry.getUnitRequirements()).isEmpty());
            }
        }
        for (UnitInformation unit : model.unitsInformation.values()) {
            for (UnitRequirement requirement : unit.getUnitRequirements()) {
                assertExists(requirement);
            }
        }
        // Stealth units and units left at resource sites must be known unit names.
        assertTrue(model.unitsInformation.keySet().containsAll(model.stealthUnis));
        for (String site : model.resourcesSitesInformation.keySet()) {
            assertTrue(site, model.unitsInformation.keySet().containsAll(model.resourcesSitesInformation.get(site).getAbondonedUnits().keySet()));
        }
        // every unit a crate gives is one the army can hold
        for (int roll = 0; roll < 200; roll++) {
            // The roll cycles through the reward types in order for 200 draws, so each type is
            // drawn about 200 divided by the number of types times. With three types, for example,
            // each is drawn 66 or 67 times.
            for (String prize : RewardManager.getUnitsReward(RewardManager.REWARD_TYPE.values()[roll % RewardManager.REWARD_TYPE.values().length]).keySet()) {
                assertTrue(prize, prize.equals("GOLD") || prize.equals(RewardManager.CRYSTALS) || model.unitsInformation.containsKey(prize));
            }
        }
    }

    @Test
    public void everyMissionExistsAndTheArmyStateMissionsCanBeCompleted() {
        buildEverything();
        for (Map.Entry<String, RndItem> rnd : ArmyManager.army.getRndItems().entrySet()) {
            // Sets each research to its table's size, one past the last index; as the capacity
            // test shows, level n reads entry n - 1, so this is the top level.
            rnd.getValue().setLevel(model.researchLevelInformation.get(rnd.getKey()).size());
        }
        for (ArmyUnit unit : ArmyManager.army.getArmyUnits().values()) {
            unit.setAmount(1000);
        }
        // The module names are checked to exist before they are set on the army.
        assertTrue(model.csModulesInformation.keySet().containsAll(Arrays.asList("Basic Armor", "Expert Damage")));
        ArmyManager.army.setCommanderSquadModule1("Basic Armor");
        ArmyManager.army.setCommanderSquadModule2("Expert Damage");

        // Missions 5, 6, 8, 11 and 13 follow tutorial flags, 14 the commander level.
        List<Integer> flagMissions = Arrays.asList(5, 6, 8, 11, 13, 14);
        // Missions are looked up by their numbers 1 to 24. The flag-driven ones are only checked
        // to exist, because army state alone can't complete them.
        for (int mission = 1; mission <= 24; mission++) {
            assertNotNull("mission " + mission, model.missionsInformation.get(mission));
            assertTrue("mission " + mission, flagMissions.contains(mission) || ColonyMissionsManager.isMissionCompleted(mission));
        }
        assertEquals(24, model.missionsInformation.size());
    }

    @Test
    public void outpostCapacityGrowsWithEveryResearchLevelUpToTheTop() {
        List<ResearchInformation> capacity = model.researchOutpostLevelInformation.get("Outpost Capacity");
        Outpost outpost = new Outpost();
        outpost.setRndItems(new HashMap<String, RndItem>());
        // The loop runs to capacity.size() inclusive, so the top level is covered. Level 0 gives
        // the base of 5, and level L adds entry L - 1's upgrade; for example, level 1 with an
        // upgrade of 10 gives 15.
        for (int level = 0; level <= capacity.size(); level++) {
            outpost.getRndItems().put("Outpost Capacity", new RndItem("Outpost Capacity", level));
            assertEquals(level == 0 ? 5 : 5 + capacity.get(level - 1).getUpgrade(), OutpostManager.calculateRndCapacity(outpost));
        }
    }

    @Test
    public void commanderLevelsAndCaptainBandsLeaveNoGap() {
        // The trophies of the next level (levels[level + 1]) exist for every level, even the last.
        List<Long> levels = model.levels;
        // A last threshold of Long.MAX_VALUE can never be reached; the loop then requires
        // thresholds never to decrease.
        assertEquals(Long.MAX_VALUE, (long) levels.get(levels.size() - 1));
        for (int i = 1; i < levels.size(); i++) {
            assertTrue(levels.get(i) >= levels.get(i - 1));
        }
        for (List<CaptainProgress> bands : model.captainProgress.values()) {
            // Bands start at 0, each begins where the previous one ends, and the last runs to
            // Integer.MAX_VALUE, so every value from 0 up falls into exactly one band.
            assertEquals(0, bands.get(0).getMin());
            for (int i = 1; i < bands.size(); i++) {
                assertEquals(bands.get(i - 1).getMax(), bands.get(i).getMin());
            }
            assertEquals(Integer.MAX_VALUE, bands.get(bands.size() - 1).getMax());
        }
    }

    @Test
    public void everyBuildingIsDrawnWithASpriteForEachLevel() {
        // The colony view draws 10-level buildings in 5 stages (levels 7 to 9 as the 5th) and the
        // others at their own level, from units/<name>/<stage>.png.
        for (Map.Entry<String, List<LevelInformation>> building : model.buildingLevelInformation.entrySet()) {
            int size = building.getValue().size();
            // For example, a 10-entry table needs sprites 1 to 5, while a 4-entry table needs 1 to
            // 3, one per level above 0.
            int topStage = size == 10 ? 5 : size - 1;
            assertTrue(building.getKey(), topStage <= 5);
            for (int stage = 1; stage <= topStage; stage++) {
                // The relative path resolves against the working directory, so the test must run
                // from the directory that holds src/main/assets.
                assertTrue(building.getKey() + " " + stage, new File("src/main/assets/units/" + building.getKey() + "/" + stage + ".png").isFile());
            }
            boolean placed = false;
            // Each building in the tables must also have a descriptor in the colony overview
            // model.
            for (BuildingDescriptor descriptor : ColonyOverviewModel.getInstance().getBuildingDescriptors()) {
                placed |= descriptor.getName().equals(building.getKey());
            }
            assertTrue(building.getKey(), placed);
        }
    }
}
