/*
 * Renders a colony map with libGDX scene2d: a scaled background, one slot actor per building
 * descriptor, drifting clouds, a pointer arrow, a shield and a cloud transition overlay. show
 * builds these in a fixed order, because clouds, slots and the transition size themselves from the
 * background image, and then adds them to two stages. Once a second, a timer task pulls a
 * ColonyModel from the callback and applies it. It updates the shield, switches the background on
 * a visual type change, shows and levels the matching slots, places the arrow and moves the clouds
 * in or out. update and render drive mapStage first and the overlay stage second, and dispose
 * cancels the timer before freeing both stages.
 */
package main.java.createix.com.battleactionlib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;
import java.util.Map;

import main.java.createix.com.battleactionlib.actors.CloudsTransition;
import main.java.createix.com.battleactionlib.actors.Parallax;
import main.java.createix.com.battleactionlib.actors.Shield;
import main.java.createix.com.battleactionlib.actors.SlotActor;
import main.java.createix.com.battleactionlib.assets.Assets;
import main.java.createix.com.battleactionlib.assets.TexturePath;
import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;
import main.java.createix.com.battleactionlib.model.BuildingDescriptor;
import main.java.createix.com.battleactionlib.model.ColonyModel;
import main.java.createix.com.battleactionlib.model.SlotModel;
import main.java.createix.com.battleactionlib.screens.Screen;
import main.java.createix.com.battleactionlib.utils.Controller;

public class ColonyOverviewScreen extends Screen {

    private final VisualColonyGDXScreen game;
    private final Assets assets;
    private final VisualColonyCallBack visualColonyCallBack;

    /**
     * Pointer arrow placed over a building when the model asks for it.
     */
    public Image arrow_down;
    public Image bg;
    public Stage mapStage;
    /**
     * Overlay stage drawn after mapStage; it holds the shield and cloud transition and is not
     * wired to input.
     */
    private Stage stage;
    private Shield shield;
    private Parallax clouds;
    private CloudsTransition cloudsTransition;
    /**
     * Last model received from the callback; moveAllSlotsActorsToFront reads its slots.
     */
    private ColonyModel visualColonyModel;

    /**
     * Enum name of the background type now shown; compared against each new model to detect a
     * switch.
     */
    private String currentBackground = null;
    /**
     * Slot actors keyed by building name, matching SlotModel names.
     */
    private Map<String, SlotActor> slotsActors = null;
    private Timer.Task updateModelTask;

    public ColonyOverviewScreen(VisualColonyGDXScreen game, Assets assets, VisualColonyCallBack visualColonyCallBack) {
        slotsActors = new HashMap<String, SlotActor>();

        this.game = game;
        this.assets = assets;
        this.visualColonyCallBack = visualColonyCallBack;
    }

    /**
     * Order matters: initBackground must run before initClouds, initSlots and initCloudsTransition
     * because they read bg, and initStage must come last because it adds every actor built before
     * it.
     */
    @Override
    public void show() {

        initArrows();
        initBackground();
        initClouds();
        initShield(false);
        initSlots();
        initCloudsTransition();
        initStage();

        scheduleUpdateModel();
    }

    private void initArrows() {
        final Texture texture = assets.getTexture(TexturePath.ARROW_DOWN);
        Scaling.fillY.apply(texture.getWidth(), texture.getHeight(), 0, Gdx.graphics.getHeight());
        arrow_down = new Image(texture);
        // Fixed 80x120 size and a visible starting position until the first model update decides
        // visibility.
        arrow_down.setSize(80, 120);
        arrow_down.setPosition(400, 500);
        arrow_down.setVisible(true);
    }

    /**
     * Cancelling any earlier task keeps a repeated show from running two updaters. The new task
     * first runs after one second and then repeats every second.
     */
    private void scheduleUpdateModel() {
        if (updateModelTask != null) {
            updateModelTask.cancel();
        }
        updateModelTask = new Timer.Task() {
            @Override
            public void run() {
                applyVisualColonyModel();
            }
        };
        Timer.schedule(updateModelTask, 1, 1);
    }


    /**
     * Runs on each timer tick. loadingCompleted is signalled on every tick once assets report
     * loaded, not just once. A null model skips the rest of the tick.
     */
    private void applyVisualColonyModel() {

        if (visualColonyCallBack == null) return;

        if (assets.isLoadedFinished()) {
            visualColonyCallBack.loadingCompleted();
        }
        if ((visualColonyModel = visualColonyCallBack.getVisualColonyModel()) == null) return;

        // The shield is only toggled when the model's flag differs from its current state, so it
        // is not re-activated every second.
        if (visualColonyModel.isHasShield() != shield.isActivated()) {
            shield.activate(visualColonyModel.isHasShield());
        }

        showBackground(visualColonyModel);
        showSlots(visualColonyModel);
        showArrowOnBuilding(visualColonyModel);

        // The transition is told goIn or goOut on every tick according to the model flag.
        if (visualColonyModel.isShowClouds()) {
            cloudsTransition.goIn();
        } else {
            cloudsTransition.goOut();
        }
    }

    /**
     * Slots with no actor of that name are skipped. An actor is shown only when its visual model
     * type matches the model's current type, and level and construction state are pushed only to
     * shown actors.
     */
    private void showSlots(ColonyModel colonyModel) {
        for (SlotModel slotModel : colonyModel.getSlots()) {
            SlotActor slotActor = slotsActors.get(slotModel.getName());
            if (slotActor == null) continue;

            slotActor.setVisible(slotActor.getVisualModelType() == colonyModel.getVisualModelType());
            if (!slotActor.isVisible()) continue;

            slotActor.setLevel(slotModel.getBuilding().getLevel());
            slotActor.setUnderConstruction(slotModel.isUnderConstruction());
        }
    }

    /**
     * On a type change the old image is removed and a new one is added to mapStage and sent to the
     * back. Slot actors are then brought forward so they draw over it. currentBackground is
     * updated on every call.
     */
    private void showBackground(ColonyModel colonyModel) {

        if (!currentBackground.equals(colonyModel.getVisualModelType().name())) {
            cloudsTransition.goOut();
            bg.remove();
            setBackground(getTexturePath(colonyModel.getVisualModelType()));
            mapStage.addActor(bg);
            bg.toBack();
            moveAllSlotsActorsToFront();
        }
        currentBackground = colonyModel.getVisualModelType().name();

    }

    private void moveAllSlotsActorsToFront() {
        for (SlotModel slotModel : visualColonyModel.getSlots()) {
            slotsActors.get(slotModel.getName()).toFront();
        }
    }

    /**
     * Maps each visual model type to its background texture; COLONY uses the main BG texture.
     */
    private TexturePath getTexturePath(ColonyModel.VisualModelType visualModelType) {
        switch (visualModelType) {
            case COLONY:
                return TexturePath.BG;
            case OUTPOST_GROUND:
                return TexturePath.OUTPOST_GROUND;
            case OUTPOST_AIR:
                return TexturePath.OUTPOST_AIR;
            case OUTPOST_SEA:
                return TexturePath.OUTPOST_SEA;
        }

        return null;
    }

    /**
     * The arrow is hidden first and shown for only one building, checked in the order gold mine,
     * power plant, production center. The scale factor is shown background width over BG texture
     * width. For example, a location x of 200 at scale 0.5 gives an arrow x of 100 + 93 = 193.
     */
    private void showArrowOnBuilding(ColonyModel colonyModel) {
        float scaleFactor = bg.getWidth() / assets.getTexture(TexturePath.BG).getWidth();
        arrow_down.setVisible(false);
        if (colonyModel.isShowArrowGoldMine()) {
            BuildingDescriptor buildingDescriptor = ColonyOverviewModel.getInstance().getBuildingDescriptorByName(ColonyOverviewModel.GOLD_MINE);
            arrow_down.setPosition((float) buildingDescriptor.getBuildingLocation().x * scaleFactor + 93, (float) buildingDescriptor.getBuildingLocation().y * scaleFactor + 154);
            arrow_down.setVisible(true);
        } else if (colonyModel.isShowArrowPowerPlant()) {
            BuildingDescriptor buildingDescriptor = ColonyOverviewModel.getInstance().getBuildingDescriptorByName(ColonyOverviewModel.POWER_PLANT);
            arrow_down.setPosition((float) buildingDescriptor.getBuildingLocation().x * scaleFactor + 46, (float) buildingDescriptor.getBuildingLocation().y * scaleFactor + 77);
            arrow_down.setVisible(true);
        } else if (colonyModel.isShowArrowProductionCenter()) {
            BuildingDescriptor buildingDescriptor = ColonyOverviewModel.getInstance().getBuildingDescriptorByName(ColonyOverviewModel.PRODUCTION_CENTER);
            arrow_down.setPosition((float) buildingDescriptor.getBuildingLocation().x * scaleFactor + 186, (float) buildingDescriptor.getBuildingLocation().y * scaleFactor + 154);
            arrow_down.setVisible(true);
        }
    }

    /**
     * Actors added to mapStage draw in insertion order: background, slots, clouds, arrow. The
     * multiplexer offers input to Controller before mapStage.
     */
    private void initStage() {

        mapStage = new Stage();
        stage = new Stage();

        mapStage.addActor(bg);
        for (Map.Entry<String, SlotActor> slotActorEntry : slotsActors.entrySet()) {
            slotActorEntry.getValue().setVisualColonyCallBack(visualColonyCallBack);
            mapStage.addActor(slotActorEntry.getValue());
        }
        mapStage.addActor(clouds);
        stage.addActor(shield);
        mapStage.addActor(arrow_down);
        stage.addActor(cloudsTransition);

        InputMultiplexer multiplexer = new InputMultiplexer(new Controller(this), mapStage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Creates one SlotActor per descriptor, keyed by name, so a duplicate name would replace the
     * earlier actor. All actors share the same background scale.
     */
    private void initSlots() {
        float scale = bg.getWidth() / assets.getTexture(TexturePath.BG).getWidth();
        for (BuildingDescriptor buildingDescriptor : ColonyOverviewModel.getInstance().getBuildingDescriptors()) {
            slotsActors.put(buildingDescriptor.getName(), new SlotActor(assets, buildingDescriptor.getVisualModelType(), buildingDescriptor.getName(), false, 0, scale));
        }
    }

    private void initShield(boolean isActive) {
        Shield.Style shieldStyle = new Shield.Style();
        shieldStyle.bg = assets.getTexture(TexturePath.SHIELD_BG);
        shieldStyle.highlight = assets.getTexture(TexturePath.SHIELD_HIGHLIGHT);
        shieldStyle.hexagonON = assets.getTexture(TexturePath.SHIELD_HEXAGON_ON);

        shield = new Shield(isActive, shieldStyle);
        // Spans the screen width and is centred vertically: with a 720 screen and a 200 tall
        // shield, y = 360 - 100 = 260.
        shield.fillWidth(Gdx.graphics.getWidth());
        shield.setPosition(0, Gdx.graphics.getHeight() / 2 - shield.getHeight() / 2);
    }

    private void initClouds() {
        Parallax.Layer layer1 = new Parallax.Layer(assets.getTexture(TexturePath.CLOUDS_LAYER1), 20);
        Parallax.Layer layer2 = new Parallax.Layer(assets.getTexture(TexturePath.CLOUDS_LAYER2), 5);
        clouds = new Parallax(layer1, layer2);
        clouds.fillWidth(bg.getWidth());
        // Aligns the cloud strip's top edge with the background's top edge.
        clouds.setPosition(0, bg.getTop() - clouds.getHeight());
    }

    private void initCloudsTransition() {
        float scale = bg.getWidth() / assets.getTexture(TexturePath.BG).getWidth();
        cloudsTransition = new CloudsTransition(assets, scale);
    }

    /**
     * Starts on the COLONY background so the first showBackground only swaps when the model's type
     * differs.
     */
    private void initBackground() {
        currentBackground = ColonyModel.VisualModelType.COLONY.name();
        setBackground(TexturePath.BG);
    }

    private void setBackground(TexturePath bgPath) {
        final Texture texture = assets.getTexture(bgPath);
        // Scaling.fill keeps the aspect ratio and uses the larger ratio. With target width 0, the
        // height ratio decides: a 2048x1024 texture on a 720 tall screen scales by 0.703 to
        // 1440x720.
        Vector2 bgScaledSize = Scaling.fill.apply(texture.getWidth(), texture.getHeight(), 0, Gdx.graphics.getHeight());
        bg = new Image(texture);
        bg.setSize(bgScaledSize.x, bgScaledSize.y);
    }

    @Override
    public void update() {
        // Any exception while acting either stage is printed and the frame's update is dropped, so
        // the loop keeps running.
        try {
            mapStage.act();
            stage.act();
        } catch (Exception e) {
            System.out.println("Skipping - Error update colony overview screen....");
        }
    }

    @Override
    public void render(float alpha) {
        mapStage.draw();
        stage.draw();
    }

    @Override
    public void dispose() {
        // The timer is cancelled before the stages are disposed, so no later tick works on freed
        // stages.
        if (updateModelTask != null) {
            updateModelTask.cancel();
        }
        stage.dispose();
        mapStage.dispose();
    }
}
