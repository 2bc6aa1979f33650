/*
 * Checks the shared ColonyOverviewModel's building table and its lookups by name and by name with
 * level, then the JSON that ColonyModel.serialize writes. The expected coordinates, tile counts
 * and corrections are values the shared instance holds for its 12 buildings.
 */
package main.java.createix.com.battleactionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import main.java.createix.com.battleactionlib.model.BuildingCorrectionsDescriptor;
import main.java.createix.com.battleactionlib.model.BuildingDescriptor;
import main.java.createix.com.battleactionlib.model.BuildingModel;
import main.java.createix.com.battleactionlib.model.ColonyModel;
import main.java.createix.com.battleactionlib.model.SlotModel;

public class ColonyOverviewModelTest {

    @Test
    public void sharedModelPlacesEveryBuildingOnItsMap() {
        ColonyOverviewModel model = ColonyOverviewModel.getInstance();
        // getInstance hands out one shared model.
        assertSame(model, ColonyOverviewModel.getInstance());
        assertEquals(12, model.getBuildingDescriptors().size());

        BuildingDescriptor goldMine = model.getBuildingDescriptorByName(ColonyOverviewModel.GOLD_MINE);
        assertEquals(185, goldMine.getBuildingLocation().x);
        assertEquals(237, goldMine.getBuildingLocation().y);
        assertEquals(16, goldMine.getBuildingNumberOfTiles());
        assertEquals(ColonyModel.VisualModelType.COLONY, goldMine.getVisualModelType());
        assertEquals(ColonyModel.VisualModelType.OUTPOST_SEA,
                model.getBuildingDescriptorByName(ColonyOverviewModel.OUTPOST_SEA).getVisualModelType());

        // Name lookup is exact, case included, and a null name gives null instead of failing.
        assertNull(model.getBuildingDescriptorByName("gold mine"));
        assertNull(model.getBuildingDescriptorByName(null));
    }

    @Test
    public void correctionsMatchBothNameAndLevel() {
        ColonyOverviewModel model = ColonyOverviewModel.getInstance();
        BuildingCorrectionsDescriptor radar = model.getBuildingCorrectionDescriptorByName(ColonyOverviewModel.RADAR, 4);
        assertEquals(-20, radar.getBuildingCorrection().x);
        assertEquals(-10, radar.getBuildingCorrection().y);

        // A correction needs both name and level to match: Radar has one at level 4 but not at
        // level 3, and Gold Mine has none at level 1.
        assertNull(model.getBuildingCorrectionDescriptorByName(ColonyOverviewModel.RADAR, 3));
        assertNull(model.getBuildingCorrectionDescriptorByName(ColonyOverviewModel.GOLD_MINE, 1));
        // A model built with an empty descriptor list finds nothing.
        assertNull(new ColonyOverviewModel(false, new ArrayList<BuildingDescriptor>())
                .getBuildingDescriptorByName(ColonyOverviewModel.GOLD_MINE));
    }

    @Test
    public void colonyModelSerializesSlotsAndDefaults() {
        List<SlotModel> slots = new ArrayList<SlotModel>();
        slots.add(new SlotModel(ColonyOverviewModel.GOLD_MINE, true, new BuildingModel(3)));
        ColonyModel colonyModel = new ColonyModel(true, slots);
        colonyModel.setShowArrowGoldMine(true);

        String json = colonyModel.serialize();
        assertTrue(json.contains("\"visualModelType\":\"COLONY\""));
        // The slot's fields appear in the order name, underConstruction, building, with the level
        // nested inside building.
        assertTrue(json.contains("\"name\":\"Gold Mine\",\"underConstruction\":true,\"building\":{\"level\":3}"));
        assertTrue(json.contains("\"hasShield\":true"));

        slots.add(new SlotModel());
        // The model keeps the list it was given, not a copy: a slot added afterwards shows up in
        // getSlots.
        assertEquals(2, colonyModel.getSlots().size());
        // A model built without arguments writes no slots key at all.
        assertFalse(new ColonyModel().serialize().contains("slots"));
    }
}
