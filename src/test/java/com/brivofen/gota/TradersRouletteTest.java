/*
 * Checks three map points of interest that exchange gold with the player: a roulette unlocked by a
 * timed discovery, the wheel of fortune on the sites layer, and a trader that buys a whole
 * resource stock. Each test opens the main screen for a new colony through WorldMapTest and finds
 * a marker by its tag. It then presses the panel action and works the dialog or activity that
 * opens, comparing gold before and after. World-map statics and cached resource trends are cleared
 * around each test, because the trader's price comes from those trends.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.ScanTest.waitForDialogWith;
import static com.brivofen.gota.WorldMapTest.idle;
import static com.brivofen.gota.WorldMapTest.openMainScreen;
import static com.brivofen.gota.WorldMapTest.openWorldMap;
import static com.brivofen.gota.WorldMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.Army;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TradersRouletteTest {

    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }

    @Before
    @After
    public void resetStatics() {
        WorldMapTest.resetWorldMapState();
        // Clearing the trends means the trader test's wait only ends once they have loaded in that
        // test.
        NaturalResourcesManager.naturalResourceTrends = null;
    }

    /**
     * Returns null instead of failing, so callers can assert presence themselves.
     */
    static Marker interestMarker(GoogleMap map, String name) {
        for (Marker m : map.getMarkers()) {
            if (m.getTag() instanceof MapInterest && ((MapInterest) m.getTag()).getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** Waits for a showing general dialog with this title. */
    static Dialog waitForDialogTitled(final String title) throws Exception {
        // The match is carried out of the anonymous Callable in an AtomicReference, since a
        // captured local cannot be reassigned; the last showing match in the list is kept.
        final AtomicReference<Dialog> found = new AtomicReference<Dialog>();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView tv = (TextView) d.findViewById(R.id.tvTitle);
                    if (d.isShowing() && tv != null && title.contentEquals(tv.getText())) {
                        found.set(d);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    @Test
    public void discoveredRouletteTakesTheBetAndPaysTheWin() throws Exception {
        // A returning player, third session, past the captain and outposts introductions.
        Context context = RuntimeEnvironment.getApplication();
        // The tutorial flags are saved locally before the main screen opens, so they are in
        // storage when it starts.
        TutorialManager.init(context);
        TutorialManager.setTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED", true);
        TutorialManager.setTutorialValue("WORLD_MAP_OUTPOSTS_UNLOCKED", true);
        TutorialManager.saveOnLocal(context);
        HomeBaseVisualActivity home = openMainScreen("Roulette Player", 32.08, 34.78, "IL", new WorldMapTest.ArmySetup() {
            @Override
            public void apply(Army army) throws Exception {
                LaunchTestSupport.sessionsBefore(army, 2);
                army.setCurrentMissionId(20);
            }
        });

        // The discovery comes 20 s later; GO TO LOCATION shows the roulette on the map.
        idle(20000);
        waitForDialogTitled("DISCOVERY").findViewById(R.id.btnOk).performClick();
        // The map is read from the fragment's mMap field because this path does not go through
        // openWorldMap.
        GoogleMap map = (GoogleMap) WorldMapTest.field(WorldMapTest.worldMapFragment(home), "mMap");
        assertTrue(interestMarker(map, "Roulette") != null);
        View mapView = WorldMapTest.worldMapFragment(home).getView();
        assertEquals("TRY YOUR LUCK!", text(mapView, R.id.btnAction));
        // Once discovered it stays on the map through redraws.
        ColonyWorldMapManager.invalidateMap = true;
        idle(2100);
        assertTrue(interestMarker(map, "Roulette") != null);

        mapView.findViewById(R.id.btnAction).performClick();
        Dialog roulette = waitForDialogWith(R.id.btnSpin);
        long gold = ArmyManager.army.getResources();
        ((SeekBar) roulette.findViewById(R.id.sbBet)).setProgress(1000);
        roulette.findViewById(R.id.btnSpin).performClick();
        // Settled at the tap; the wheel then plays out the result.
        long settled = ArmyManager.army.getResources();
        idle(2000);
        // The result shown must be a number, and it decides which outcome the checks expect.
        int pocket = Integer.parseInt(text(roulette.getWindow().getDecorView(), R.id.tvResult));
        long win = pocket >= 1 && pocket <= 7 ? 2000 : 0;
        assertEquals(gold - 1000 + win, settled);
        assertEquals(win > 0 ? "You won 2,000 gold!" : "You lost 1,000 gold", text(roulette.getWindow().getDecorView(), R.id.tvMessage));
    }

    @Test
    public void wheelOfFortuneFromTheSitesLayerSpinsForAPrize() throws Exception {
        HomeBaseVisualActivity home = openMainScreen("Wheel Player", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);
        View mapView = WorldMapTest.worldMapFragment(home).getView();
        // Switching on the sites layer places the wheel marker that is tapped next.
        mapView.findViewById(R.id.worldSitesTb).performClick();
        assertTrue(map.performMarkerClick(interestMarker(map, "Wheel of fortune")));
        assertEquals("TRY YOUR LUCK!", text(mapView, R.id.btnAction));
        mapView.findViewById(R.id.btnAction).performClick();
        // The wheel is its own activity, built from the intent that the action queued.
        SpinnerActivity wheel = LaunchTestSupport.start(SpinnerActivity.class, home);

        long gold = ArmyManager.army.getResources();
        wheel.findViewById(R.id.btnSpin).performClick();
        assertFalse(wheel.findViewById(R.id.btnSpin).isEnabled());
        // The cost (150) is paid and the prize granted at the tap: nothing, gold or a crate.
        long paid = gold - ArmyManager.army.getResources();
        // This passes only if exactly 150 left the balance or the prize at least covered the cost;
        // for example, a 500 gold prize makes paid -350.
        assertTrue(paid == 150 || paid <= 0);
    }

    @Test
    public void traderOnTheMapBuysTheWholeStockForGold() throws Exception {
        HomeBaseVisualActivity home = openMainScreen("Trader Player", 32.08, 34.78, "IL", new WorldMapTest.ArmySetup() {
            @Override
            public void apply(Army army) {
                army.setLevel(3);
            }
        });
        GoogleMap map = openWorldMap(home);
        View mapView = WorldMapTest.worldMapFragment(home).getView();
        // The traders layer is switched on before the markers are searched.
        mapView.findViewById(R.id.tradersTb).performClick();
        // If several Timber traders exist the last one wins; with none, timberTrader stays null.
        Marker timberTrader = null;
        for (Marker m : map.getMarkers()) {
            if (m.getTag() instanceof Trader && ((Trader) m.getTag()).getTradeWith().equals("Timber")) {
                timberTrader = m;
            }
        }
        assertTrue(map.performMarkerClick(timberTrader));
        assertEquals("VISIT", text(mapView, R.id.btnAction));
        // The sale value uses the latest trend price, so the action is pressed only after the
        // trends have loaded.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NaturalResourcesManager.naturalResourceTrends != null;
            }
        });
        mapView.findViewById(R.id.btnAction).performClick();

        // The trader pays its range (80%) of the market value of the whole timber stock.
        Dialog trade = waitForDialogWith(R.id.btnSellOk);
        View content = trade.getWindow().getDecorView();
        // Worked numbers: a price of 12.5 and 400 Timber give a value of 5,000, so the trader
        // offers 5,000 * 80 / 100 = 4,000 gold; both the cast and the integer division truncate.
        long value = (long) (NaturalResourcesManager.getLatestDate("TIMBER").getValue() * ArmyManager.getNaturalResourceByName("Timber").getAmount());
        assertEquals(String.valueOf(value * 80 / 100), text(content, R.id.tvGivesUnitAmount));
        long gold = ArmyManager.army.getResources();
        trade.findViewById(R.id.btnOk).performClick();
        assertEquals(gold + value * 80 / 100, ArmyManager.army.getResources());
        assertEquals(0f, ArmyManager.getNaturalResourceByName("Timber").getAmount(), 0f);
        // After this first sale, the trading relations property reads 1.
        assertEquals("1", ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));
        // The army is read back from the appLocal preferences, so the new balance is checked as
        // saved and not only as held in memory.
        Army saved = Army.create(home.getSharedPreferences("appLocal", 0).getString("army", null));
        assertEquals(ArmyManager.army.getResources(), saved.getResources());
        trade.findViewById(R.id.btnClose).performClick();
        assertFalse(trade.isShowing());
    }
}
