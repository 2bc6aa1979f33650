/*
 * Displays one building slot on the colony view. It fetches its BuildingDescriptor by name from
 * the ColonyOverviewModel singleton for position and tile counts, and sizes itself by name. It
 * holds an animated building sprite chosen by level, plus an animated crane that is a child only
 * while the slot is under construction. Clicks forward the building name to an optional callback.
 * setLevel swaps the building sprite and applies a per-level position correction, and
 * setUnderConstruction adds or removes the crane on each change.
 */
package main.java.createix.com.battleactionlib.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import main.java.createix.com.battleactionlib.ColonyOverviewModel;
import main.java.createix.com.battleactionlib.assets.Assets;
import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;
import main.java.createix.com.battleactionlib.model.BuildingCorrectionsDescriptor;
import main.java.createix.com.battleactionlib.model.BuildingDescriptor;
import main.java.createix.com.battleactionlib.model.ColonyModel;
import main.java.createix.com.battleactionlib.utils.Point;

public class SlotActor extends Group {
  /**
   * Default slot size in unscaled units, used for names not listed in setSizeByName.
   */
  public static final int SLOT_WIDTH = 186;
  public static final int SLOT_HEIGHT = 154;
  private VisualColonyCallBack visualColonyCallBack = null;
  private final Assets assets;
  private final float scale;
  private final ColonyModel.VisualModelType visualModelType;
  private int level;
  private final String name;
  private boolean underConstruction;
  private ClickListener clickListener;
  private final BuildingDescriptor buildingDescriptor;
  private AnimatedActor buildingActor = null;
  private AnimatedActor craneActor = null;
  private BuildingCorrectionsDescriptor buildingCorrectionDescriptor;

  public SlotActor(final Assets assets, ColonyModel.VisualModelType visualModelType, String name, boolean underConstruction, int level, float scale) {
    this.assets = assets;
    this.visualModelType = visualModelType;
    this.name = name;
    this.underConstruction = underConstruction;
    this.level = level;
    this.scale = scale;

    //haal het juiste buildingdesc op basis van naam
    this.buildingDescriptor = ColonyOverviewModel.getInstance().getBuildingDescriptorByName(name);
    // The descriptor location is scaled here, and no per-level correction is applied yet.
    setPosition(buildingDescriptor.getBuildingLocation().x*scale, buildingDescriptor.getBuildingLocation().y*scale);

    //change grootte
    setSizeByName(name, scale);

    //initListeners
    initListeners();

    //set texture and initAnimation gebouw
    buildingActor = new AnimatedActor(assets, getBuildingSpriteString(), buildingDescriptor.getBuildingNumberOfTiles(), scale, AnimatedActor.DEFAULT_FRAME_DURATION);

    // set texture and initializeAnimation crane
    // positieren crane
    craneActor = new AnimatedActor(assets, getCraneSpriteString(), buildingDescriptor.getCraneNumberOfTiles(), scale, AnimatedActor.SLOW_FRAME_DURATION);
    // The crane position is local to the slot and not multiplied by scale, unlike the slot's own
    // position.
    craneActor.setPosition(buildingDescriptor.getCraneLocation().x, buildingDescriptor.getCraneLocation().y);
    // setUnderConstruction adds the crane only on a change, so a slot built under construction adds it here.
    if (underConstruction) addActor(craneActor);

  }

  /**
   * Sizes are scaled and truncated to int: Air Outpost at scale 0.5 becomes 175×500.
   */
  private void setSizeByName(String name, float scale) {
    switch (name) {
      case "Ground Outpost":
      case "Sea Outpost":
        this.setSize((int) (470 * scale), (int) (450 * scale));
        break;
      case "Air Outpost":
        this.setSize((int) (350 * scale), (int) (1000 * scale));
        break;
      case "Crystals Mine":
        this.setSize((int) (SLOT_WIDTH * scale), (int) (80 * scale));
        break;
      default:
          this.setSize((int) (SLOT_WIDTH * scale), (int) (SLOT_HEIGHT * scale));
          break;
    }
  }

  private void initListeners() {
    clickListener = new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // With no callback set, clicks are ignored.
        if (visualColonyCallBack != null) {
          visualColonyCallBack.buildingClicked(name);
        }
      }
    };
    this.addListener(clickListener);
  }

  public boolean isUnderConstruction() {
    return underConstruction;
  }

  public void setUnderConstruction(boolean underConstruction) {
    if (underConstruction == this.underConstruction) return;   //prevent unneeded action
    this.underConstruction = underConstruction;

    if(underConstruction){
      addActor(craneActor);
    } else{
      removeActor(craneActor);
    }
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    if (level == this.level) return;   //prevent unneeded action
    this.level = level;
    removeActor(buildingActor);
    // level was assigned above, so getBuildingSpriteString already returns the new level's sheet.
    buildingActor = new AnimatedActor(assets, getBuildingSpriteString(), buildingDescriptor.getBuildingNumberOfTiles(), scale, AnimatedActor.DEFAULT_FRAME_DURATION);
    buildingCorrectionDescriptor = ColonyOverviewModel.getInstance().getBuildingCorrectionDescriptorByName(this.name, this.level);

    // without a descriptor no correction is applied
    if (buildingCorrectionDescriptor==null) {buildingCorrectionDescriptor = new BuildingCorrectionsDescriptor(name, this.level, new Point(0, 0));}

    addActor(buildingActor);
    // The correction is added after scaling and is not scaled itself: location (100, 200), scale
    // 0.5 and correction (10, -5) give (60, 95).
    setPosition(buildingDescriptor.getBuildingLocation().x*scale + buildingCorrectionDescriptor.getBuildingCorrection().x, buildingDescriptor.getBuildingLocation().y* scale +buildingCorrectionDescriptor.getBuildingCorrection().y);

  }

  public VisualColonyCallBack getVisualColonyCallBack() {
    return visualColonyCallBack;
  }

  public void setVisualColonyCallBack(VisualColonyCallBack visualColonyCallBack) {
    this.visualColonyCallBack = visualColonyCallBack;
  }

  public String getBuildingSpriteString() {
    // Name "Sea Outpost" at level 2 gives "units/Sea Outpost/2.png".
    return String.format("units/%s/%s.png", name, this.level);
  }

  public String getCraneSpriteString() {
    // The crane sheet depends only on the name, not the level.
    return String.format("units/%s/crane.png", name);
  }

  public ColonyModel.VisualModelType getVisualModelType() {
    return visualModelType;
  }
}
