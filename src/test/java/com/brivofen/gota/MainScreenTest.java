package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.view.View;

import com.brivofen.gota.battle.HomeBaseVisualRunner;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.LngLat;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
    }

    /**
     * A returning launch: the army is created on the stand-in server and stored locally, then
     * WelcomeActivity updates it and starts the main screen, which is built from that Intent.
     */
    static HomeBaseVisualActivity openMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit().clear().commit();
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.initMissions();
        ArmyManager.initArmy("Main Screen Colony");
        ArmyManager.army.setLngLat(new LngLat("Point", 32.08, 34.78));
        ArmyManager.army.setCountryCode("IL");
        final AtomicReference<Army> created = new AtomicReference<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", new Callback<Army>() {
            @Override
            public void success(Army army, Response response) {
                created.set(army);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created.get() != null;
            }
        });
        ArmyManager.army = created.get();
        ArmyManager.saveArmyOnLocal(context);
        // as the first launch does: the four production counters start now
        CountersManager.buildCounters = null;
        CountersManager.saveResourcesCounterOnLocal(context, System.currentTimeMillis());
        CountersManager.savePowerCounterOnLocal(context, System.currentTimeMillis());
        CountersManager.saveOilCounterOnLocal(context, System.currentTimeMillis());
        CountersManager.saveCrystalsCounterOnLocal(context, System.currentTimeMillis());
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next.set(shadowOf(welcome).getNextStartedActivity());
                return next.get() != null;
            }
        });
        assertEquals(HomeBaseVisualActivity.class.getName(), next.get().getComponent().getClassName());
        return Robolectric.buildActivity(HomeBaseVisualActivity.class, next.get()).setup().get();
    }

    /** The callback the activity hands to the colony engine's fragment, which SlotActor calls. */
    static VisualColonyCallBack colonyCallBack(HomeBaseVisualActivity home) {
        HomeBaseVisualRunner runner = (HomeBaseVisualRunner) home.getSupportFragmentManager().findFragmentById(R.id.visual_container);
        return ReflectionHelpers.getField(runner, "visualColonyCallBack");
    }

    static View latestDialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensWithTopBarAndRunsItsTimers() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.visual_container) instanceof HomeBaseVisualRunner);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.visualMapContainer) instanceof WorldMapFragment);
        ArmyManager.army.setResources(1000);
        ArmyManager.army.setTrophies(1234);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("gold " + text(home.getWindow().getDecorView(), R.id.resourcesValue) + " " + System.currentTimeMillis() + " " + new java.util.Date().getTime());
        assertTrue(ArmyManager.army.getResources() > 1000);
        assertEquals(DateUtils.getCommaSeperatedNumber((int) ArmyManager.army.getResources()), text(home.getWindow().getDecorView(), R.id.resourcesValue));
        assertEquals("15,000", text(home.getWindow().getDecorView(), R.id.powerValue));
        assertEquals("1,234", text(home.getWindow().getDecorView(), R.id.trophiesValue));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.levelValue));
        System.out.println("oil " + text(home.getWindow().getDecorView(), R.id.oilValue) + " cr " + text(home.getWindow().getDecorView(), R.id.blackCoinsValue));
    }

    @Test
    public void buildingTapUpgradesSpendsAndFinishesWithCrystals() throws Exception {
        HomeBaseVisualActivity home = openMainScreen();
        colonyCallBack(home).buildingClicked("Gold Mine");
        shadowOf(Looper.getMainLooper()).idle();
        View upgrade = latestDialogView(R.id.btnUpgrade);
        View dialog = upgrade.getRootView();
        assertEquals("GOLD MINE", text(dialog, R.id.tvUnitTitle));
        assertEquals("Not yet built", text(dialog, R.id.tvLevel));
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
        finishNow.performClick();
        assertEquals(1, ArmyManager.army.getBuildings().get("Gold Mine").getLevel());
        assertEquals(crystals - 2, ArmyManager.army.getBlackCoins());
        assertNull(CountersManager.buildCounters.get("Gold Mine"));
    }
}
