/*
 * Holds the static layout data for a colony view: building names, one descriptor per building with
 * its visual model type and points, and per-level point corrections for some buildings.
 * getInstance lazily creates one shared instance through the private constructor, which fills both
 * lists. Callers look entries up by name, or by name and level, with a linear scan. The shield
 * flag and descriptor list can also be supplied and replaced through the public constructor and
 * setters.
 */
package main.java.createix.com.battleactionlib;

import java.util.ArrayList;
import java.util.List;

import main.java.createix.com.battleactionlib.model.BuildingCorrectionsDescriptor;
import main.java.createix.com.battleactionlib.model.BuildingDescriptor;
import main.java.createix.com.battleactionlib.model.ColonyModel;
import main.java.createix.com.battleactionlib.utils.Point;

public class ColonyOverviewModel {

    /**
     * Building names used both as descriptor keys and as lookup arguments, so a lookup only
     * succeeds when the exact same text is passed.
     */
    public final static String GOLD_MINE = "Gold Mine";
    public final static String CRYSTALS_MINE = "Crystals Mine";
    public final static String OIL_PUMP = "Oil Pump";
    public final static String POWER_PLANT = "Power Plant";
    public final static String RESEARCH_LABS = "Research Labs";
    public final static String ADVANCED_PRODUCTION_LABS = "Advanced Production Labs";
    public final static String PRODUCTION_CENTER = "Production Center";
    public final static String SPECIAL_FORCES_CENTER = "Special Forces Center";
    public final static String OUTPOST_GROUND = "Ground Outpost";
    public final static String OUTPOST_AIR = "Air Outpost";
    public final static String OUTPOST_SEA = "Sea Outpost";
    public final static String RADAR = "Radar";


    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static ColonyOverviewModel colonyOverviewModel;

    private boolean isShieldActive;
    private List<BuildingDescriptor> buildingDescriptors;
    /**
     * Per-level corrections; a building and level with no entry here simply has no correction.
     */
    private List<BuildingCorrectionsDescriptor> buildingCorrectionsDescriptors;

    /**
     * Takes the descriptor list as given and does not run initBuildings.
     */
    public ColonyOverviewModel(boolean isShieldActive, List<BuildingDescriptor> buildingDescriptors) {
        this.isShieldActive = isShieldActive;
        this.buildingDescriptors = buildingDescriptors;
    }

    public boolean isShieldActive() {
        return isShieldActive;
    }

    public void setShieldActive(boolean shieldActive) {
        isShieldActive = shieldActive;
    }

    public List<BuildingDescriptor> getBuildingDescriptors() {
        return buildingDescriptors;
    }

    public void setBuildingDescriptors(List<BuildingDescriptor> buildingDescriptors) {
        this.buildingDescriptors = buildingDescriptors;
    }

    /**
     * Used only by getInstance, so the shared instance always has both lists filled.
     */
    private ColonyOverviewModel() {

        initBuildings();
    }

    /**
     * The first call creates the instance and later calls return the same object.
     */
    public static ColonyOverviewModel getInstance() {
        if (colonyOverviewModel == null) {
            colonyOverviewModel = new ColonyOverviewModel();
        }
        return colonyOverviewModel;
    }

    /**
     * Both lists are built with double-brace initialization, which makes anonymous ArrayList
     * subclasses filled in their initializer blocks. Outpost entries each use their own visual
     * model type, while the other nine use COLONY.
     */
    private void initBuildings() {

        buildingDescriptors = new ArrayList<BuildingDescriptor>() {{
            add(new BuildingDescriptor(GOLD_MINE,ColonyModel.VisualModelType.COLONY,new Point(185,237),new Point(-129,43),16,20));
            add(new BuildingDescriptor(POWER_PLANT, ColonyModel.VisualModelType.COLONY,new Point(833,479),new Point(-33,8),16,19));
            add(new BuildingDescriptor(OIL_PUMP, ColonyModel.VisualModelType.COLONY,new Point(600,460),new Point(-29,10),30,20));
            add(new BuildingDescriptor(CRYSTALS_MINE, ColonyModel.VisualModelType.COLONY,new Point(459,269),new Point(-54,23),16,20));
            add(new BuildingDescriptor(RESEARCH_LABS, ColonyModel.VisualModelType.COLONY,new Point(1168,345),new Point(134,25),12,20));
            add(new BuildingDescriptor(SPECIAL_FORCES_CENTER, ColonyModel.VisualModelType.COLONY,new Point(958,356),new Point(-19,-27),27,20));
            add(new BuildingDescriptor(PRODUCTION_CENTER, ColonyModel.VisualModelType.COLONY,new Point(283,355),new Point(-40,23),21,20));
            add(new BuildingDescriptor(ADVANCED_PRODUCTION_LABS, ColonyModel.VisualModelType.COLONY,new Point(1019,476),new Point(3,22),45,20));
            add(new BuildingDescriptor(RADAR, ColonyModel.VisualModelType.COLONY,new Point(1170,420),new Point(50,200),21,20));
            add(new BuildingDescriptor(OUTPOST_SEA, ColonyModel.VisualModelType.OUTPOST_SEA,new Point(630,180),new Point(-19,-27),1,20));
            add(new BuildingDescriptor(OUTPOST_AIR, ColonyModel.VisualModelType.OUTPOST_AIR,new Point(745,215),new Point(-19,-27),1,20));
            add(new BuildingDescriptor(OUTPOST_GROUND, ColonyModel.VisualModelType.OUTPOST_GROUND,new Point(685,255),new Point(-19,-27),1,20));
        }};

        // Entries are grouped by level. Not every building appears at every level; for example
        // RESEARCH_LABS has entries for levels 1, 3 and 4 but not 2.
        buildingCorrectionsDescriptors = new ArrayList<BuildingCorrectionsDescriptor>() {{

            /* Level 1 */
            add(new BuildingCorrectionsDescriptor(POWER_PLANT, 1, new Point(20, 10)));
            add(new BuildingCorrectionsDescriptor(ADVANCED_PRODUCTION_LABS, 1, new Point(60, 30)));
            add(new BuildingCorrectionsDescriptor(RADAR, 1, new Point(60, 50)));
            add(new BuildingCorrectionsDescriptor(RESEARCH_LABS, 1, new Point(20, 20)));

            /* Level 2 */
            add(new BuildingCorrectionsDescriptor(POWER_PLANT, 2, new Point(0, 10)));
            add(new BuildingCorrectionsDescriptor(ADVANCED_PRODUCTION_LABS, 2, new Point(20, 10)));
            add(new BuildingCorrectionsDescriptor(RADAR, 2, new Point(40, 50)));

            /* Level 3 */
            add(new BuildingCorrectionsDescriptor(POWER_PLANT, 3, new Point(-30, 0)));
            add(new BuildingCorrectionsDescriptor(ADVANCED_PRODUCTION_LABS, 3, new Point(15, 0)));
            add(new BuildingCorrectionsDescriptor(RESEARCH_LABS, 3, new Point(20, 20)));

            /* Level 4 */
            add(new BuildingCorrectionsDescriptor(POWER_PLANT, 4, new Point(-30, 0)));
            add(new BuildingCorrectionsDescriptor(RESEARCH_LABS, 4, new Point(0, 20)));
            add(new BuildingCorrectionsDescriptor(RADAR, 4, new Point(-20, -10)));

            /* Level 5 */
            add(new BuildingCorrectionsDescriptor(OIL_PUMP, 5, new Point(0, -20)));
            add(new BuildingCorrectionsDescriptor(POWER_PLANT, 5, new Point(-20, 0)));
        }};
    }

    /**
     * Returns the first descriptor whose name equals the argument, so with duplicate names the
     * earlier entry wins. Returns null when nothing matches, including when name is null, because
     * getName().equals(null) is false.
     */
    public BuildingDescriptor getBuildingDescriptorByName(String name) {
        for (BuildingDescriptor buildingDescriptor : buildingDescriptors) {
            if (buildingDescriptor.getName().equals(name)) {
                return buildingDescriptor;
            }
        }

        return null;
    }

    /**
     * Both name and level must match. For example, (POWER_PLANT, 3) returns the entry with
     * Point(-30, 0), while (GOLD_MINE, 1) returns null because gold mine has no corrections.
     */
    public BuildingCorrectionsDescriptor getBuildingCorrectionDescriptorByName(String name, int level) {
        for (BuildingCorrectionsDescriptor buildingCorrectionDescriptor : buildingCorrectionsDescriptors) {
            if (buildingCorrectionDescriptor.getName().equals(name) && buildingCorrectionDescriptor.getLevel() == level) {
                return buildingCorrectionDescriptor;
            }
        }

        return null;
    }
}
