/*
 * Tests HomeBaseVisualActivity, the main screen, starting each run from a returning launch.
 * openMainScreen creates an army on the game server and saves it locally, lets WelcomeActivity
 * run, and builds the main screen from the intent WelcomeActivity starts. The colony engine's
 * renderer does not run, so tests reach buildings through the activity's VisualColonyCallBack and
 * drive timers, dialogs and build counters through the main looper, ShadowDialog and reflection.
 * Shared helpers find dialogs and rows, pass time and store events or outposts. The static screen
 * field keeps the last controller for lifecycle steps, and tearDown clears the game's static state
 * after each test.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.WorldMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.battle.HomeBaseVisualRunner;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.dialogs.UnitsDialog;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;
import com.brivofen.gota.vo.server.LngLat;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.War;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;


/**
 * The main screen's jobs, each from a returning launch against the stand-in server: the colony
 * view, its building taps and bottom-bar dialogs, the checks run at start and the navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The main screen the last openMainScreen started. */
    static ActivityController<HomeBaseVisualActivity> screen;

    @BeforeClass
    public static void startServer() {
        // Called once for the class, so every test's server calls have a server to reach.
        GameServerTestSupport.server();
    }

    @Before
    public void setUp() {
        // Sends Robolectric's log output to standard out, so the app's logs appear with the test
        // output.
        ShadowLog.stream = System.out;
    }

    /** The game's static state outlives a test; later tests start from a launch without it. */
    @After
    public void tearDown() {
        // Every field cleared here is static. A leftover build counter, visited outpost or active
        // event would otherwise change the next test's launch. The tutorial map and the cached
        // units dialog are private statics, so reflection resets them.
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        CountersManager.buildCounters = null;
        OutpostManager.lastVisitedOutpost = null;
        OutpostManager.lastVisitedMapLocation = null;
        EventsManager.activeEventIndication = null;
        EventsManager.eventTimeleft = 0;
        InAppManager.userClickOnRate = false;
        ReflectionHelpers.setStaticField(TutorialManager.class, "tutorialMap", null);
        ReflectionHelpers.setStaticField(UnitsDialog.class, "unitsDialog", null);
        screen = null;
    }

    /**
     * A returning launch: the army is created on the stand-in server and stored locally, then
     * WelcomeActivity updates it and starts the main screen, which is built from that Intent.
     */
    static HomeBaseVisualActivity openMainScreen() throws Exception {
        // A null setup skips both ArmySetup hooks.
        return openMainScreen(null);
    }

    /** What a test gives the new army before it is created on the server, and after. */
    abstract static class ArmySetup {
        /**
         * Both hooks do nothing by default, so a test overrides only the step it needs.
         */
        void apply(Army army) {
        }

        /**
         * Receives the server's copy after it is saved locally but before WelcomeActivity starts,
         * so work done here on the server is in place for the launch.
         */
        void created(Army army) throws Exception {
        }
    }


    static HomeBaseVisualActivity openMainScreen(ArmySetup setup) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing appLocal and the static army means WelcomeActivity finds only what this method
        // saves.
        context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit().clear().commit();
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.initMissions();
        // The army gets a fixed name, position and country IL; several tests compare against the
        // name Main Screen Colony.
        ArmyManager.initArmy("Main Screen Colony");
        ArmyManager.army.setLngLat(new LngLat("Point", 32.08, 34.78));
        ArmyManager.army.setCountryCode("IL");
        if (setup != null) {
            setup.apply(ArmyManager.army);
        }
        Answer<Army> created = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", created);
        // The server's reply replaces the local army, so later calls use its id and access token.
        ArmyManager.army = created.await();
        ArmyManager.saveArmyOnLocal(context);
        if (setup != null) {
            setup.created(ArmyManager.army);
        }
        // as the first launch does: the four production counters start now
        CountersManager.buildCounters = null;
        // All four counters get the current time, and buildCounters is cleared first so no counter
        // from an earlier setup survives into the launch.
        CountersManager.saveResourcesCounterOnLocal(context, System.currentTimeMillis());
        CountersManager.savePowerCounterOnLocal(context, System.currentTimeMillis());
        CountersManager.saveOilCounterOnLocal(context, System.currentTimeMillis());
        CountersManager.saveCrystalsCounterOnLocal(context, System.currentTimeMillis());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // awaitStarted idles the main looper until WelcomeActivity starts another activity; the
        // launch must lead to the main screen.
        Intent next = LaunchTestSupport.awaitStarted(welcome);
        assertEquals(HomeBaseVisualActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept in screen so a test can drive the lifecycle later, as the rating
        // test does with pause and resume.
        screen = Robolectric.buildActivity(HomeBaseVisualActivity.class, next).setup();
        HomeBaseVisualActivity home = screen.get();
        // what the colony engine's render tick does first; its renderer does not run here
        colonyCallBack(home).loadingCompleted();
        // The model call's return value is dropped. The looper is then idled so that work posted
        // by the two calls has run before the test starts.
        colonyCallBack(home).getVisualColonyModel();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Lets time pass for the build counters, which read the wall clock: their start moves back by
     * the given time while the main looper runs the screen's timers for it.
     */
    static void passTime(Duration duration) {
        // Only counters present at the call are shifted; with none, only the looper runs. For
        // example, a 30-second build moved back 31 seconds reads as finished when a timer checks
        // it during idleFor.
        if (CountersManager.buildCounters != null) {
            for (BuildCounter counter : CountersManager.buildCounters.values()) {
                // startTime is written by reflection, so the counter's build time is unchanged and
                // only its apparent age grows.
                ReflectionHelpers.setField(counter, "startTime", counter.getStartTime() - duration.toMillis());
            }
        }
        // idleFor advances the main looper's clock by the same duration, so the screen's timers
        // fire as if that time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The callback the activity hands to the colony engine's fragment, which SlotActor calls. */
    static VisualColonyCallBack colonyCallBack(HomeBaseVisualActivity home) {
        // The runner is found by its container id, and its private visualColonyCallBack field is
        // read by reflection, so tests can call the callback as the engine would.
        HomeBaseVisualRunner runner = (HomeBaseVisualRunner) home.getSupportFragmentManager().findFragmentById(R.id.visual_container);
        return ReflectionHelpers.getField(runner, "visualColonyCallBack");
    }

    static View latestDialogView(int id) {
        // Looks only in the most recent dialog; an id that is not there gives null rather than an
        // error.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void mainScreenOpensWithTopBarAndRunsItsTimers() throws Exception {
        // Both fragments must be attached: the colony runner in visual_container and the world map
        // in visualMapContainer.
        HomeBaseVisualActivity home = openMainScreen();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.visual_container) instanceof HomeBaseVisualRunner);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.visualMapContainer) instanceof WorldMapFragment);
        // shipping belongs to an outpost's view
        assertFalse(home.findViewById(R.id.btnShip).isShown());
        // Gold and trophies are set after launch; three idle seconds must raise gold above 1000.
        // The top bar must then show the values with comma grouping, for example 1234 trophies as
        // 1,234. The other values are those the launch left.
        ArmyManager.army.setResources(1000);
        ArmyManager.army.setTrophies(1234);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ArmyManager.army.getResources() > 1000);
        assertEquals(DateUtils.getCommaSeperatedNumber((int) ArmyManager.army.getResources()), text(home.getWindow().getDecorView(), R.id.resourcesValue));
        assertEquals("15,000", text(home.getWindow().getDecorView(), R.id.powerValue));
        assertEquals("1,234", text(home.getWindow().getDecorView(), R.id.trophiesValue));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.levelValue));
        assertEquals("3,000", text(home.getWindow().getDecorView(), R.id.oilValue));
        assertEquals("10", text(home.getWindow().getDecorView(), R.id.blackCoinsValue));
    }

    @Test
    public void buildingTapUpgradesSpendsAndFinishesWithCrystals() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // The tap goes through the callback because the engine's renderer cannot be tapped here;
        // the looper is idled so the building dialog shows.
        colonyCallBack(home).buildingClicked("Gold Mine");
        shadowOf(Looper.getMainLooper()).idle();
        View upgrade = latestDialogView(R.id.btnUpgrade);
        View dialog = upgrade.getRootView();
        assertEquals("GOLD MINE", text(dialog, R.id.tvUnitTitle));
        assertEquals("Not yet built", text(dialog, R.id.tvLevel));
        // An unbuilt Gold Mine costs 800 gold and 400 power. The upgrade must take exactly the 800
        // gold and start a counter keyed by the building's name.
        assertEquals("800", text(dialog, R.id.tvGold));
        assertEquals("400", text(dialog, R.id.tvPower));
        long gold = ArmyManager.army.getResources();
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gold - 800, ArmyManager.army.getResources());
        assertNotNull(CountersManager.buildCounters.get("Gold Mine"));
        View finishNow = latestDialogView(R.id.btnFinishNow);
        assertEquals("Level 1", text(finishNow.getRootView(), R.id.tvUpgradingTo));
        long crystals = ArmyManager.army.getBlackCoins();
        // Finishing at once here costs 2 crystals, sets level 1 and removes the counter in the
        // same click.
        finishNow.performClick();
        assertEquals(1, ArmyManager.army.getBuildings().get("Gold Mine").getLevel());
        assertEquals(crystals - 2, ArmyManager.army.getBlackCoins());
        assertNull(CountersManager.buildCounters.get("Gold Mine"));

        // level 2 needs the Power Plant first
        colonyCallBack(home).buildingClicked("Gold Mine");
        shadowOf(Looper.getMainLooper()).idle();
        View requirements = latestDialogView(R.id.btnRequirements);
        // At level 1 of 9, with the Power Plant still unbuilt, btnUpgrade is hidden; the
        // requirements list names Power Plant at level 1.
        assertEquals("Level: 1/9", text(requirements.getRootView(), R.id.tvLevel));
        assertEquals(View.GONE, requirements.getRootView().findViewById(R.id.btnUpgrade).getVisibility());
        requirements.performClick();
        View needed = latestDialogView(R.id.tvName1).getRootView();
        assertEquals("Power Plant", text(needed, R.id.tvName1));
        assertEquals("level: 1", text(needed, R.id.tvLevel1));
    }

    @Test
    public void cancelledBuildDoesNotFinishWhenItsTimeRunsOut() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // Missions 2, 4, 6 and 8 are marked done in the tutorial values before the tap.
        for (String mission : new String[]{"MISSION_2", "MISSION_4", "MISSION_6", "MISSION_8"}) {
            TutorialManager.setTutorialValue(mission, true);
        }
        colonyCallBack(home).buildingClicked("Gold Mine");
        shadowOf(Looper.getMainLooper()).idle();
        latestDialogView(R.id.btnUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The counter is kept before cancelling, so its start can still be moved back after it is
        // gone from buildCounters.
        BuildCounter counter = CountersManager.buildCounters.get("Gold Mine");
        // Cancel asks for confirmation, and btnOk confirms it.
        latestDialogView(R.id.btnCancel).performClick();
        latestDialogView(R.id.btnOk).performClick();
        assertNull(CountersManager.buildCounters.get("Gold Mine"));
        // The start is moved back past the whole build time plus two seconds. Had the cancelled
        // counter still been tracked, two idle seconds of timers would finish it, so level 0 shows
        // the cancel held.
        ReflectionHelpers.setField(counter, "startTime", counter.getStartTime() - counter.getBuildTime() - 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ArmyManager.army.getBuildings().get("Gold Mine").getLevel());
    }

    @Test
    public void shortOfGoldConvertsCrystalsAndTheBuildFinishesOnItsCounter() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // With no gold and 100 crystals, the Power Plant upgrade cannot be paid in gold, so its
        // dialog offers a conversion.
        ArmyManager.army.setResources(0);
        ArmyManager.army.setBlackCoins(100);
        colonyCallBack(home).buildingClicked("Power Plant");
        shadowOf(Looper.getMainLooper()).idle();
        latestDialogView(R.id.btnUpgrade).performClick();
        View convert = latestDialogView(R.id.btnConvert);
        // 600 gold short costs 600 / 150 = 4 crystals
        assertEquals("4", text(convert.getRootView(), R.id.tvCrystals));
        convert.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 100 crystals minus the 4 converted leaves 96. The build then starts on its counter, and
        // a finish-now button is offered.
        assertEquals(96, ArmyManager.army.getBlackCoins());
        assertNotNull(CountersManager.buildCounters.get("Power Plant"));
        assertNotNull(latestDialogView(R.id.btnFinishNow));
        // Passing 31 seconds finishes the build through its counter: the level becomes 1 and the
        // counter is removed.
        passTime(Duration.ofSeconds(31));
        assertEquals(1, ArmyManager.army.getBuildings().get("Power Plant").getLevel());
        assertNull(CountersManager.buildCounters.get("Power Plant"));

        // a crystal pack goes through billing, which answers unpaid: nothing is granted or built
        ArmyManager.army.setBlackCoins(0);
        colonyCallBack(home).buildingClicked("Oil Pump");
        shadowOf(Looper.getMainLooper()).idle();
        latestDialogView(R.id.btnUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no crystals, the convert button is INVISIBLE, which leaves only the crystal-pack
        // purchase.
        assertEquals(View.INVISIBLE, latestDialogView(R.id.btnConvert).getVisibility());
        latestDialogView(R.id.btnBuyCrystals).performClick();
        // Forty idle seconds give billing time to answer before crystals, counter and level are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(0, ArmyManager.army.getBlackCoins());
        assertNull(CountersManager.buildCounters.get("Oil Pump"));
        assertEquals(0, ArmyManager.army.getBuildings().get("Oil Pump").getLevel());
    }

    @Test
    public void unitsAreBuiltWithThePickerAndCompleteOnTheirCounter() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // Level 1 is set directly on the army's Production Center before the tap, without a build.
        ArmyManager.army.getBuildings().get("Production Center").setLevel(1);
        home.findViewById(R.id.btnAttackUnits).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss(); // the first-time "BUILD UNITS" explanation
        // After the explanation is dismissed, the picker is the second-to-last entry, because
        // ShadowDialog's shown list keeps dismissed dialogs too.
        ViewGroup items = (ViewGroup) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).findViewById(R.id.attackUnitsItemsContainer);
        View stryker = null;
        // Rows are matched by their productionName text; if several match, the last one is kept.
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("Stryker".equals(text(items.getChildAt(i), R.id.productionName))) {
                stryker = items.getChildAt(i);
            }
        }
        stryker.performClick();
        View plus = latestDialogView(R.id.btnPickerPlus);
        // Three taps on plus set the amount to 3, which costs 900 gold, 300 per Stryker, taken
        // when Build is clicked.
        plus.performClick();
        plus.performClick();
        plus.performClick();
        assertEquals("900", text(plus.getRootView(), R.id.goldValue));
        long gold = ArmyManager.army.getResources();
        plus.getRootView().findViewById(R.id.btnBuild).performClick();
        assertEquals(gold - 900, ArmyManager.army.getResources());
        assertEquals(3, CountersManager.buildCounters.get("Stryker").getBuildAmount());
        // After 61 seconds on the counter, three Strykers are in the army and the counter is gone.
        passTime(Duration.ofSeconds(61));
        assertEquals(3, ArmyManager.army.getArmyUnits().get("Stryker").getAmount());
        assertNull(CountersManager.buildCounters.get("Stryker"));
    }

    @Test
    public void armyResearchCompletesOnItsCounter() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // Level 1 is set directly on the Research Labs so the research list can be opened.
        ArmyManager.army.getBuildings().get("Research Labs").setLevel(1);
        home.findViewById(R.id.btnResearch).performClick();
        // The research list is in the latest dialog, and the Damage row is found by its rndName
        // text.
        ViewGroup items = (ViewGroup) latestDialogView(R.id.researchItemsContainer);
        View damage = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("Damage".equals(text(items.getChildAt(i), R.id.rndName))) {
                damage = items.getChildAt(i);
            }
        }
        assertEquals("Level 0/10", text(damage, R.id.ownedValue));
        long power = ArmyManager.army.getPower();
        damage.findViewById(R.id.btnResearch).performClick();
        // Damage level 1 costs 1000 power. The counter's own build time plus two seconds is then
        // passed, so the test does not depend on the exact duration.
        assertEquals(power - 1000, ArmyManager.army.getPower());
        long buildTime = CountersManager.buildCounters.get("Damage").getBuildTime();
        passTime(Duration.ofMillis(buildTime + 2000));
        assertEquals(1, ArmyManager.army.getRndItems().get("Damage").getLevel());
        assertNull(CountersManager.buildCounters.get("Damage"));
    }

    /** Gives the stand-in server a second to answer calls whose answer changes nothing. */
    static void settle() throws Exception {
        // The condition looks only at the wall clock, so idleUntil keeps running the main looper
        // until a second has gone, whatever the replies change.
        final long end = System.currentTimeMillis() + 1000;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * Counts every dialog in ShadowDialog's shown list, dismissed or not, whose view with this id
     * is a TextView with exactly this text. A result of 1 shows a message appeared once, not
     * twice.
     */
    static int dialogsShowing(int id, String value) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(id);
            if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first child whose view with this id has exactly this text, or fails with the
     * missing text in the message.
     */
    static View rowWithText(ViewGroup rows, int id, String value) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (value.equals(text(rows.getChildAt(i), id))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + value);
    }

    @Test
    public void commanderSquadHiresACaptainAndFitsAModule() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // 500 crystals pay for the hire. The Infantry Corps Captain costs 100, leaving 400,
        // becomes the army's first captain, and its hire button is hidden.
        ArmyManager.army.setBlackCoins(500);
        home.findViewById(R.id.btnCommanderSquad).performClick();
        View squad = latestDialogView(R.id.commanderSquadContainer).getRootView();
        assertEquals("None", text(squad, R.id.commanderSquadModule1));
        View captain = rowWithText((ViewGroup) squad.findViewById(R.id.captainsItemsContainer), R.id.captainName, "Infantry Corps Captain");
        captain.findViewById(R.id.btnHire).performClick();
        assertEquals(400, ArmyManager.army.getBlackCoins());
        assertEquals("Infantry Corps Captain", ArmyManager.army.getCaptains().get(0).getName());
        assertEquals(View.GONE, captain.findViewById(R.id.btnHire).getVisibility());

        // The first module slot opens a list in a researchItemsContainer. Basic Armor costs 5000
        // gold to buy and is then equipped, and the open squad dialog shows it at once.
        squad.findViewById(R.id.btnEquipModule1).performClick();
        View module = rowWithText((ViewGroup) latestDialogView(R.id.researchItemsContainer), R.id.moduleName, "Basic Armor");
        long gold = ArmyManager.army.getResources();
        module.findViewById(R.id.btnBuy).performClick();
        assertEquals(gold - 5000, ArmyManager.army.getResources());
        module.findViewById(R.id.btnEquip).performClick();
        assertEquals("Basic Armor", ArmyManager.army.getCommanderSquadModule1());
        assertEquals("Basic Armor", text(squad, R.id.commanderSquadModule1));
    }

    @Test
    public void scavengersCaptainBringsAGiftToAReturningCommander() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void apply(Army army) {
                // The army is created already on mission 2. After 15 idle seconds the captain's
                // greeting is the latest dialog, gold has risen and the unlock flag is set.
                army.setCurrentMissionId(2);
            }
        });
        long gold = ArmyManager.army.getResources();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        View hire = latestDialogView(R.id.btnHire);
        assertEquals("Hi Commander, nice to meet you!", text(hire.getRootView(), R.id.tvSubTitle));
        assertTrue(ArmyManager.army.getResources() > gold);
        assertTrue(TutorialManager.getTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED"));
        // Hiring from the greeting opens the captains view.
        hire.performClick();
        assertEquals(View.VISIBLE, latestDialogView(R.id.captainsContainer).getVisibility());
    }

    @Test
    public void shieldIsBoughtWithCrystalsAndShowsItsTimeLeft() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // The 12 Hours Shield costs 50 of the 100 crystals and turns the shield on.
        ArmyManager.army.setBlackCoins(100);
        home.findViewById(R.id.btnShield).performClick();
        View shield = rowWithText((ViewGroup) latestDialogView(R.id.shieldItemsContainer), R.id.tvName, "12 Hours Shield");
        assertEquals("50", text(shield, R.id.tvCrystals));
        shield.findViewById(R.id.btnActivate).performClick();
        assertEquals(50, ArmyManager.army.getBlackCoins());
        assertTrue(ColonyGameManager.isShieldActive());
        home.findViewById(R.id.btnShield).performClick();
        View active = latestDialogView(R.id.tvShieldTitle).getRootView();
        assertEquals("SHIELD ACTIVE", text(active, R.id.tvShieldTitle));
        // The time left may read 11 or 12 hours with any minutes and seconds, so seconds elapsed
        // since activation do not break the match.
        assertTrue(text(active, R.id.tvShieldTime).matches("1[12]:\\d\\d:\\d\\d"));
    }

    @Test
    public void shopListsTheInAppItemsAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        home.findViewById(R.id.btnShop).performClick();
        ViewGroup items = (ViewGroup) latestDialogView(R.id.attackUnitsItemsContainer);
        // The shop shows one row fewer than ArmyManager.inAppPurchases holds.
        assertEquals(ArmyManager.inAppPurchases.size() - 1, items.getChildCount());
        View pack = rowWithText(items, R.id.name, "Small pack");
        long crystals = ArmyManager.army.getBlackCoins();
        pack.findViewById(R.id.btnBuy).performClick();
        // Five idle seconds let billing answer; the crystal count must be unchanged afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(crystals, ArmyManager.army.getBlackCoins());
    }

    @Test
    public void advisorMissionRewardIsCollectedOnce() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        home.findViewById(R.id.btnMissions).performClick();
        View mission = latestDialogView(R.id.actionsButtonsContainer).getRootView();
        // Mission 1 opens with its action buttons hidden.
        assertEquals("MISSION 1", text(mission, R.id.tvTitle));
        assertEquals(View.GONE, mission.findViewById(R.id.actionsButtonsContainer).getVisibility());
        mission.findViewById(R.id.btnClose).performClick();

        // Building and instantly finishing the Gold Mine completes mission 1, and three idle
        // seconds let the unread mark on the missions button appear.
        colonyCallBack(home).buildingClicked("Gold Mine");
        shadowOf(Looper.getMainLooper()).idle();
        latestDialogView(R.id.btnUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        latestDialogView(R.id.btnFinishNow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, home.findViewById(R.id.missionsUnreadIndication).getVisibility());

        home.findViewById(R.id.btnMissions).performClick();
        mission = latestDialogView(R.id.actionsButtonsContainer).getRootView();
        assertEquals(View.VISIBLE, mission.findViewById(R.id.actionsButtonsContainer).getVisibility());
        long gold = ArmyManager.army.getResources();
        long trophies = ArmyManager.army.getTrophies();
        // Collecting grants 2000 gold and 10 trophies and moves to mission 2, whose action buttons
        // are hidden again, so the reward cannot be taken twice.
        mission.findViewById(R.id.btnCollect).performClick();
        assertEquals(gold + 2000, ArmyManager.army.getResources());
        assertEquals(trophies + 10, ArmyManager.army.getTrophies());
        assertEquals(2, ArmyManager.army.getCurrentMissionId());
        assertEquals("MISSION 2", text(mission, R.id.tvTitle));
        assertEquals(View.GONE, mission.findViewById(R.id.actionsButtonsContainer).getVisibility());
    }

    @Test
    public void colonyIsNamedAfterAMinuteAndAnEmptyNameIsRefused() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void created(Army army) throws Exception {
                // Three earlier sessions plus the launch's own update make 4. With that count, one
                // idle minute brings up the naming dialog.
                LaunchTestSupport.sessionsBefore(army, 3);
            }
        });
        assertEquals(4, ArmyManager.army.getSessions());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        View ok = latestDialogView(R.id.btnOk);
        EditText name = (EditText) ok.getRootView().findViewById(R.id.armyName);
        // OK with the name field untouched keeps the dialog open and the name unchanged. After New
        // Haven is typed, OK closes it, renames the army and sets COLONY_NAME_GIVEN.
        ok.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Main Screen Colony", ArmyManager.army.getName());
        name.setText("New Haven");
        ok.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("New Haven", ArmyManager.army.getName());
        assertTrue(TutorialManager.getTutorialValue("COLONY_NAME_GIVEN"));
    }

    @Test
    public void liveUpdateMessageIsShownOnce() throws Exception {
        // A MESSAGE live update is added on the server before the launch, and the army is created
        // on mission 2.
        JsonObject update = new JsonObject();
        update.addProperty("type", "MESSAGE");
        update.addProperty("title", "Server maintenance tonight");
        update.addProperty("description", "The colonies rest for an hour.");
        GameServerTestSupport.server().addLiveUpdate(update);
        ArmySetup returning = new ArmySetup() {
            @Override
            void apply(Army army) {
                army.setCurrentMissionId(2);
            }
        };
        openMainScreen(returning);
        settle(); // the live updates' answer
        assertEquals(1, dialogsShowing(R.id.tvMessage, "Server maintenance tonight"));
        // the next launch remembers what this device has shown
        Robolectric.buildActivity(HomeBaseVisualActivity.class).setup();
        settle();
        assertEquals(1, dialogsShowing(R.id.tvMessage, "Server maintenance tonight"));
    }

    @Test
    public void firstLaunchTutorialPointsToTheMissions() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        // A fresh army's launch shows the tutorial on its New Mission step, with an arrow at the
        // missions button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tutorialContainer).getVisibility());
        assertEquals("New Mission", text(home.getWindow().getDecorView(), R.id.tvTutorialTitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.missionsArrow).getVisibility());
        home.findViewById(R.id.btnMissions).performClick();
        latestDialogView(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Closing the missions dialog and waiting three seconds moves the tutorial to its Gold
        // Mine step.
        assertEquals("Gold Mine", text(home.getWindow().getDecorView(), R.id.tvTutorialTitle));
    }

    @Test
    public void attackReceivedIsReportedAndItsResultsOpenFromTheWarLog() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void created(Army army) throws Exception {
                // another commander attacks this colony while its player is away
                Army other = new Army();
                // The attacker is created on the server with only a name, and its server id is
                // used as the attacking army's id.
                other.setName("Raiders");
                Answer<Army> raiders = new Answer<Army>();
                RemoteService.getInstance().getArmyServiceApi().createArmy(other, "COLONY_COMMANDER_TOKEN", raiders);
                other = raiders.await();
                Attack sent = new Attack();
                Map<String, Long> units = new HashMap<String, Long>();
                // The attack sends 300 Strykers, with no upgrades and no commander squad, as a
                // Colony attack.
                units.put("Stryker", 300L);
                sent.setUnits(units);
                sent.setUpgrades(new HashMap<String, Long>());
                sent.setWithCommanderSquad(false);
                sent.setType("Colony");
                Answer<Attack> attack = new Answer<Attack>();
                RemoteService.getInstance().getAttackServiceApi().attackArmyV4(army.getId(), other.getId(), 0, sent, attack);
                attack.await();
            }
        });
        // At launch the attack is reported exactly once, with the count 1, and the army's first
        // attack is marked updated.
        assertEquals(1, dialogsShowing(R.id.tvMessage, "We have been attacked 1 times"));
        assertTrue(ArmyManager.army.getAttacks().get(0).getUpdated());
        View showWarLog = null;
        // The attack report is the dialog that has a tvMessage and the title ATTACK; its OK button
        // leads to the war log.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tvMessage) != null && "ATTACK".equals(text(dialog.getWindow().getDecorView(), R.id.tvTitle))) {
                showWarLog = dialog.findViewById(R.id.btnOk);
            }
        }
        showWarLog.performClick();
        Intent warLog = shadowOf(home).getNextStartedActivity();
        assertEquals(WarLogActivity.class.getName(), warLog.getComponent().getClassName());
        // WarLogActivity is built from the recorded intent, and the first row's view is taken
        // straight from the adapter to click its view button.
        WarLogActivity log = Robolectric.buildActivity(WarLogActivity.class, warLog).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) log.findViewById(R.id.warLogListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnView).performClick();
        View results = latestDialogView(R.id.tvAttackResult).getRootView();
        assertEquals("Raiders", text(results, R.id.tvAttackerName));
        assertEquals("Main Screen Colony (you)", text(results, R.id.tvEnemyName));
        assertEquals(View.VISIBLE, results.findViewById(R.id.btnShowBattle).getVisibility());
        results.findViewById(R.id.btnShowBattle).performClick();
        RecyclerView battle = (RecyclerView) latestDialogView(R.id.recyclerview);
        // The results name the raiders as attacker and mark this colony with "(you)". Show Battle
        // then opens a list of 2 items.
        assertEquals(2, battle.getAdapter().getItemCount());
    }

    /** Stores an event on the stand-in server the way the game proposes one. */
    static Event addEvent(EventsManager.EventType type, EventsManager.AwardType award, long duration, Map<String, Object> properties) throws Exception {
        // The first two constructor arguments are null, and the type's name is also the event's
        // name. The event is stored with ArmyManager.army's access token, so an army must be set,
        // and the server's copy is returned.
        Event event = new Event(null, null, type, type.name(), "test event", award);
        event.setDuration(duration);
        event.setProperties(properties);
        Answer<Event> stored = new Answer<Event>();
        RemoteService.getInstance().getEventsServiceApi().addEvent(ArmyManager.army.getAccessToken(), event, stored);
        return stored.await();
    }

    /**
     * Builds the properties of a war event: the attacking and enemy country codes.
     */
    static Map<String, Object> war(String attacker, String enemy) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("attackerCountryCode", attacker);
        properties.put("enemyCountryCode", enemy);
        return properties;
    }

    /**
     * Unlike dialogsShowing, only dialogs still showing count. The decor view is returned so any
     * of the dialog's views can be looked up.
     */
    static View dialogWithTitle(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(R.id.tvTitle);
            if (dialog.isShowing() && view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void medalWarResultAndActiveWarAreShownAtStart() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void apply(Army army) {
                // The army is created at level 5 in country NO, the attacker side of both wars
                // below.
                army.setLevel(5);
                army.setCountryCode("NO");
            }

            @Override
            void created(Army army) throws Exception {
                // a colony event this colony leads and a war its country wins end before it returns
                Event medalEvent = addEvent(EventsManager.EventType.EVENT_COLONY, EventsManager.AwardType.MEDAL_OF_HONOR, 1500, null);
                // The army scores 10 on the medal event, using the event id the server returned.
                Answer<List<EventScore>> scored = new Answer<List<EventScore>>();
                RemoteService.getInstance().getEventsServiceApi().addEventScore(army.getAccessToken(), medalEvent.getId(), 10, scored);
                scored.await();
                // The army donates 5 to the NO against FI war. The 1600 ms sleep is longer than
                // the 1500 given as both events' duration, so they have ended before the launch.
                addEvent(EventsManager.EventType.WAR, null, 1500, war("NO", "FI"));
                Answer<War> donated = new Answer<War>();
                RemoteService.getInstance().getWarServiceApi().donateToWar(army.getAccessToken(), 5, donated);
                donated.await();
                Thread.sleep(1600);
                // and a new war is running
                addEvent(EventsManager.EventType.WAR, null, 10000, war("NO", "DK"));
            }
        });
        // After a second for the launch's replies, the medal and war-result dialogs are both
        // showing. The result reads a 10,000 gold prize, and the latest enemy-name dialog names
        // Denmark, from the running war.
        settle();
        View medal = dialogWithTitle("EVENT MEDAL");
        View result = dialogWithTitle("WAR FINISHED");
        assertEquals("Congratulations! You won the war with Finland", text(result, R.id.tvMessage));
        assertEquals("Gold: 10,000", text(result, R.id.tvDescription));
        assertEquals("Denmark", text(latestDialogView(R.id.tvEnemyName).getRootView(), R.id.tvEnemyName));

        // Cancelling the result brings up a dialog naming Finland. Closing the medal dialog then
        // leads to a dialog with an infoContainer.
        result.findViewById(R.id.btnCancel).performClick();
        settle();
        assertEquals("Finland", text(latestDialogView(R.id.tvEnemyName).getRootView(), R.id.tvEnemyName));
        medal.findViewById(R.id.btnOk).performClick();
        settle();
        assertNotNull(latestDialogView(R.id.infoContainer));
    }

    @Test
    public void runningEventCountsDownOnTheTopBar() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void created(Army army) throws Exception {
                // A country event with a duration of 20000 is running when the screen opens.
                addEvent(EventsManager.EventType.EVENT_COUNTRY, EventsManager.AwardType.BRAVERY_AWARD, 20000, null);
            }
        });
        settle();
        TextView countdown = (TextView) home.findViewById(R.id.eventsUnreadIndication);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown text comes from EventsManager.eventTimeleft. After three idle seconds it
        // must show exactly the value 3000 lower; for example, left t becomes getBuildTimeString(t
        // - 3000).
        long left = EventsManager.eventTimeleft;
        assertEquals(DateUtils.getBuildTimeString(left), countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(DateUtils.getBuildTimeString(left - 3000), countdown.getText().toString());
    }

    @Test
    public void rouletteDiscoveryIsOfferedToAThirdSession() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void apply(Army army) {
                // Mission 6 and the two unlock flags are saved locally before the server create.
                // With two earlier sessions the launch is the third, and 20 idle seconds bring the
                // DISCOVERY dialog.
                army.setCurrentMissionId(6);
                Context context = RuntimeEnvironment.getApplication();
                TutorialManager.init(context);
                TutorialManager.setTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED", true);
                TutorialManager.setTutorialValue("WORLD_MAP_OUTPOSTS_UNLOCKED", true);
                TutorialManager.saveOnLocal(context);
            }

            @Override
            void created(Army army) throws Exception {
                LaunchTestSupport.sessionsBefore(army, 2);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        View discovery = dialogWithTitle("DISCOVERY");
        assertEquals("New location was spotted!", text(discovery, R.id.tvMessage));
        // OK on the discovery switches to the world map: the toggle is selected and the map
        // container is visible.
        discovery.findViewById(R.id.btnOk).performClick();
        assertTrue(home.findViewById(R.id.btnToggleWorldMap).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.visualMapContainer).getVisibility());
    }

    @Test
    public void rateRequestRewardsAPlayerBackFromTheStore() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void apply(Army army) {
                // With mission 12 and Damage research at level 2, collecting the mission reward
                // brings up the RATE US dialog.
                army.setCurrentMissionId(12);
                army.getRndItems().get("Damage").setLevel(2);
            }
        });
        home.findViewById(R.id.btnMissions).performClick();
        latestDialogView(R.id.btnCollect).performClick();
        View rate = dialogWithTitle("RATE US");
        rate.findViewById(R.id.btnOk).performClick();
        // OK must start an ACTION_VIEW intent, which is consumed here.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        // the player spends eleven seconds rating the game, then comes back
        InAppManager.userClickOnRateStartTime -= 11000;
        long crystals = ArmyManager.army.getBlackCoins();
        // Pausing and resuming the kept controller stands for the return to the game. The test
        // then idles until RATE_COMPLETED is set and expects the toast, 1000 more crystals and the
        // rate flag cleared.
        screen.pause().resume();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TutorialManager.getTutorialValue("RATE_COMPLETED");
            }
        });
        assertEquals("+1000 crystals! Thanks for rating us!", ShadowToast.getTextOfLatestToast());
        assertEquals(crystals + 1000, ArmyManager.army.getBlackCoins());
        assertFalse(InAppManager.userClickOnRate);
    }

    /** An outpost the stand-in server shows on the map near the colony. */
    static MapLocation nearbyOutpost() throws Exception {
        // Scans around the army's own position with a radius of 1000000 and returns the first
        // location whose type is Outpost; the test fails if none is found.
        Answer<List<MapLocation>> scanned = new Answer<List<MapLocation>>();
        RemoteService.getInstance().getWorldMapServiceApi().scanArea(ArmyManager.army.getAccessToken(),
                ArmyManager.army.getLngLat().getLatitude(), ArmyManager.army.getLngLat().getLongitude(), 1000000, scanned);
        for (MapLocation location : scanned.await()) {
            if ("Outpost".equals(location.getType())) {
                return location;
            }
        }
        throw new AssertionError("no outpost near the colony");
    }

    /** Taps the outpost on the world map: the map fetches it and the screen shows it. */
    static Outpost visitOutpost(HomeBaseVisualActivity home, MapLocation outpostLocation) throws Exception {
        // The field is nulled first, so the wait below ends only on this visit's result. The
        // private map method is called by reflection with the location.
        OutpostManager.lastVisitedOutpost = null;
        WorldMapFragment map = (WorldMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.visualMapContainer);
        ReflectionHelpers.callInstanceMethod(map, "getOutpostFromServerAndToggleView",
                ReflectionHelpers.ClassParameter.from(MapLocation.class, outpostLocation));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OutpostManager.lastVisitedOutpost != null;
            }
        });
        return OutpostManager.lastVisitedOutpost;
    }

    @Test
    public void outpostResearchCompletesOnItsCounter() throws Exception {
        // The location is kept in an AtomicReference because the anonymous ArmySetup can only use
        // a final local variable.
        final AtomicReference<MapLocation> held = new AtomicReference<MapLocation>();
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void created(Army army) throws Exception {
                // the colony's clan holds an outpost nearby
                Answer<Clan> clan = new Answer<Clan>();
                // A clan named after the army's id is created with the army's token, and then the
                // first outpost the scan returns is taken over for it.
                RemoteService.getInstance().getClansServiceApi().createClan(army.getAccessToken(), "Keepers of " + army.getId(), "", "1", null, clan);
                clan.await();
                held.set(nearbyOutpost());
                Answer<Outpost> taken = new Answer<Outpost>();
                RemoteService.getInstance().getOutpostServiceApi().takeoverOutpost(army.getAccessToken(), held.get().getOutpostId(), taken);
                taken.await();
            }
        });
        Outpost outpost = visitOutpost(home, held.get());
        home.findViewById(R.id.btnResearch).performClick();
        ShadowDialog.getLatestDialog().dismiss(); // the first-time "OUTPOST RESEARCH" explanation
        View capacity = null;
        // The research dialog is found among the showing dialogs that have a
        // researchItemsContainer; if several match, the last one is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.researchItemsContainer) != null) {
                capacity = rowWithText((ViewGroup) dialog.findViewById(R.id.researchItemsContainer), R.id.rndName, "Outpost Capacity");
            }
        }
        assertEquals("Level 0/5", text(capacity, R.id.ownedValue));
        capacity.findViewById(R.id.btnResearch).performClick();
        BuildCounter counter = CountersManager.buildCounters.get("Outpost Capacity");
        // Outpost research runs on a RESEARCH_OUTPOST counter. After its time plus two seconds,
        // level 1 must hold both on the visited outpost and on the server's copy fetched
        // afterwards.
        assertEquals("RESEARCH_OUTPOST", counter.getType());
        passTime(Duration.ofMillis(counter.getBuildTime() + 2000));
        assertEquals(1, outpost.getRndItems().get("Outpost Capacity").getLevel());
        assertNull(CountersManager.buildCounters.get("Outpost Capacity"));
        Answer<Outpost> stored = new Answer<Outpost>();
        RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(), outpost.getId(), stored);
        assertEquals(1, stored.await().getRndItems().get("Outpost Capacity").getLevel());
    }

    @Test
    public void navigationTogglesTheMapAndOpensEachScreen() throws Exception {
        HomeBaseVisualActivity home = openMainScreen(new ArmySetup() {
            @Override
            void apply(Army army) {
                // The army is created at level 5.
                army.setLevel(5);
            }
        });
        // The two toggles swap which container is visible: the world map or the colony view.
        home.findViewById(R.id.btnToggleWorldMap).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.visualMapContainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.visual_container).getVisibility());
        home.findViewById(R.id.btnToggleColony).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.visualMapContainer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.visual_container).getVisibility());

        // buttons and screens are parallel arrays: each button must start the activity at the same
        // index, and each recorded intent is consumed before the next click.
        int[] buttons = {R.id.btnChatRoom, R.id.btnDiplomacy, R.id.btnRanks, R.id.btnClans, R.id.btnProfiles, R.id.btnWarLog, R.id.btnEvents};
        Class<?>[] screens = {ChatRoomActivity.class, DiplomacyActivity.class, RanksActivity.class, ClansActivity.class, AccountActivity.class,
                WarLogActivity.class, EventsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Visiting an outpost shows the members button, which starts OutpostMembersActivity.
        visitOutpost(home, nearbyOutpost());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnOutpostMembers).getVisibility());
        home.findViewById(R.id.btnOutpostMembers).performClick();
        assertEquals(OutpostMembersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
