/*
 * Describes what to show for one colony: a shield flag, the list of slots, four arrow flags, the
 * visual model type and a cloud flag. serialize turns the whole object, nested slots included,
 * into JSON with Gson. The no-arg constructor leaves slots null and every flag false. The
 * two-argument constructor sets only the shield flag and the slots.
 */
package main.java.createix.com.battleactionlib.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ColonyModel implements Serializable {

    private boolean hasShield;
    /**
     * Held by reference, so changes made to the passed list show here; null until set when the
     * no-arg constructor is used.
     */
    private List<SlotModel> slots;
    private boolean showArrowGoldMine;
    private boolean showArrowPowerPlant;
    private boolean showArrowProductionCenter;
    private boolean showArrowOilPump;
    /**
     * This initializer runs under both constructors, so COLONY is the type until
     * setVisualModelType changes it.
     */
    private VisualModelType visualModelType = VisualModelType.COLONY;
    private boolean showClouds;

    public ColonyModel() {
    }

    public ColonyModel(boolean hasShield, List<SlotModel> slots) {
        this.hasShield = hasShield;
        this.slots = slots;
    }

    public boolean isHasShield() {
        return hasShield;
    }

    public void setHasShield(boolean hasShield) {
        this.hasShield = hasShield;
    }

    public List<SlotModel> getSlots() {
        return slots;
    }

    public void setSlots(List<SlotModel> slots) {
        this.slots = slots;
    }

    public boolean isShowArrowGoldMine() {
        return showArrowGoldMine;
    }

    public void setShowArrowGoldMine(boolean showArrowGoldMine) {
        this.showArrowGoldMine = showArrowGoldMine;
    }

    public boolean isShowArrowPowerPlant() {
        return showArrowPowerPlant;
    }

    public void setShowArrowPowerPlant(boolean showArrowPowerPlant) {
        this.showArrowPowerPlant = showArrowPowerPlant;
    }

    public boolean isShowArrowProductionCenter() {
        return showArrowProductionCenter;
    }

    public void setShowArrowProductionCenter(boolean showArrowProductionCenter) {
        this.showArrowProductionCenter = showArrowProductionCenter;
    }

    public boolean isShowArrowOilPump() {
        return showArrowOilPump;
    }

    public void setShowArrowOilPump(boolean showArrowOilPump) {
        this.showArrowOilPump = showArrowOilPump;
    }

    public VisualModelType getVisualModelType() {
        return visualModelType;
    }

    public void setVisualModelType(VisualModelType visualModelType) {
        this.visualModelType = visualModelType;
    }

    public boolean isShowClouds() {
        return showClouds;
    }

    public void setShowClouds(boolean showClouds) {
        this.showClouds = showClouds;
    }

    /**
     * Builds a new Gson for each call. By Gson's default, null fields such as unset slots are left
     * out of the JSON, and enum values are written as constant names.
     */
    public String serialize() {
        return new Gson().toJson(this);
    }

    public enum VisualModelType {
        COLONY, OUTPOST_AIR, OUTPOST_SEA, OUTPOST_GROUND
    }
}
