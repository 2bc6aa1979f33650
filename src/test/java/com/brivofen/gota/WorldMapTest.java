/*
 * Provides the shared helpers that world-map tests use to seed the game server and reach the map,
 * plus one test of the map's markers, scan dialog and marker panel. Server calls go through
 * call(), which blocks on a GameServerTestSupport.Answer until the callback fires. createColony
 * builds an army with ArmyManager's static initialisers and posts it without leaving it as the
 * player's army. openMainScreen then stores the player's army locally and walks WelcomeActivity
 * into HomeBaseVisualActivity, after which openWorldMap, waitForLocationMarker and scanArea drive
 * the map on the main looper. The game keeps its state in static fields, so resetWorldMapState
 * must run around every test.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.dialogs.OutpostActivityDialog;
import com.brivofen.gota.colony.dialogs.UnitsDialog;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.managers.MapLocationsManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.LngLat;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.MapLocationsNode;
import com.brivofen.gota.vo.server.Outpost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Callback;

/** The world map's jobs, and the helpers the other world-map tests share. */
@RunWith(RobolectricTestRunner.class)
public class WorldMapTest {

    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }

    @Before
    @After
    public void resetStatics() {
        resetWorldMapState();
    }

    /**
     * Clears the static caches that the world-map screens read or fill, so a test sees no army,
     * country, locations, activities, outposts or message target from the one before. The tutorial
     * flag goes back to its first-time value rather than being cleared.
     */
    static void resetWorldMapState() {
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.armyItems = null;
        ArmyManager.selectedArmyToAttack = null;
        OnTargetManager.armyItems = null;
        MessagesManager.toId = null;
        MessagesManager.to = null;
        MessagesManager.toMessages = false;
        MessagesManager.fromMessages = false;
        CountriesManager.country = null;
        MapLocationsManager.mapLocations = null;
        ActivitiesManager.activities = null;
        OutpostManager.outposts = null;
        OutpostManager.lastVisitedOutpost = null;
        OutpostManager.lastVisitedMapLocation = null;
        ColonyWorldMapManager.invalidateMap = false;
        TutorialManager.isFirstTime = true;
        // Their refresh handlers belong to the last test's looper.
        ReflectionHelpers.setStaticField(UnitsDialog.class, "unitsDialog", null);
        ReflectionHelpers.setStaticField(OutpostActivityDialog.class, "unitsDialog", null);
    }

    /** A server call made as a test's input; returns the server's answer. */
    interface Call<T> {
        void run(Callback<T> callback);
    }

    /**
     * Passes an Answer as the request's callback and blocks on await(), so an asynchronous server
     * call reads as an ordinary return value in a test.
     */
    static <T> T call(Call<T> call) throws Exception {
        Answer<T> answer = new Answer<T>();
        call.run(answer);
        return answer.await();
    }

    /** A new colony at (lat, lng) with strykers and a level-1 radar, created on the server. */
    static Army createColony(String name, double lat, double lng, int strykers) throws Exception {
        return createColony(name, lat, lng, strykers, "IL");
    }

    static Army createColony(String name, double lat, double lng, int strykers, String countryCode) throws Exception {
        // initMissions and initArmy write into ArmyManager.army, so the current player's army is
        // held here and put back right after; the new colony lives only in the local variable.
        Army player = ArmyManager.army;
        ArmyManager.initMissions();
        ArmyManager.initArmy(name);
        final Army army = ArmyManager.army;
        ArmyManager.army = player;
        // Overrides the initial army so the colony has the given country and position, 10000 oil,
        // 20000 power, a level-1 radar and the requested number of Strykers before it is posted.
        army.setCountryCode(countryCode);
        army.setLngLat(new LngLat("Point", lat, lng));
        army.setOil(10000);
        army.setPower(20000);
        army.getBuildings().get("Radar").setLevel(1);
        army.getArmyUnits().put("Stryker", new ArmyUnit(strykers, 0));
        // Returns the server's response rather than the local object, so the caller gets what the
        // server assigned, such as the id and the access token that rival uses.
        return call(new Call<Army>() {
            @Override
            public void run(Callback<Army> callback) {
                RemoteService.getInstance().getArmyServiceApi().createArmy(army, "COLONY_COMMANDER_TOKEN", callback);
            }
        });
    }

    /** Another player's colony, with its own clan when clanName is given. */
    static Army rival(String name, double lat, double lng, int strykers, final String clanName) throws Exception {
        // The colony takes the default IL country.
        final Army rival = createColony(name, lat, lng, strykers);
        if (clanName != null) {
            // The clan is created under the rival's own access token. Its id is then copied onto
            // the returned army object only; no update is posted to the server.
            Clan clan = call(new Call<Clan>() {
                @Override
                public void run(Callback<Clan> callback) {
                    RemoteService.getInstance().getClansServiceApi().createClan(rival.getAccessToken(), clanName, "", "1", null, callback);
                }
            });
            rival.setClanId(clan.getId());
        }
        return rival;
    }

    /**
     * A returning launch, as the game reaches the main screen: the army is created on the stand-in
     * server, placed at (lat, lng) and stored locally; WelcomeActivity updates it and starts
     * HomeBaseVisualActivity, which is built from that Intent.
     */
    static HomeBaseVisualActivity openMainScreen(String name, double lat, double lng) throws Exception {
        return openMainScreen(name, lat, lng, "IL");
    }

    static HomeBaseVisualActivity openMainScreen(String name, double lat, double lng, String countryCode) throws Exception {
        return openMainScreen(name, lat, lng, countryCode, null);
    }

    /** The player's stored army as a returning player left it, set before the launch. */
    interface ArmySetup {
        void apply(Army army) throws Exception;
    }

    static HomeBaseVisualActivity openMainScreen(String name, double lat, double lng, String countryCode, ArmySetup setup) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Army created = createColony(name, lat, lng, 20, countryCode);
        // setup runs on the server's copy before it becomes the player's army and is saved, so a
        // test can shape the army the launch restores.
        if (setup != null) {
            setup.apply(created);
        }
        ArmyManager.army = created;
        // Saving must come before WelcomeActivity is built, since the launch works from the
        // locally stored army.
        ArmyManager.saveArmyOnLocal(context);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = LaunchTestSupport.awaitStarted(welcome);
        assertEquals(HomeBaseVisualActivity.class.getName(), next.getComponent().getClassName());
        // Building from the Intent Welcome started carries any extras it set through to the main
        // screen.
        HomeBaseVisualActivity home = Robolectric.buildActivity(HomeBaseVisualActivity.class, next).setup().get();
        // libGDX never draws here: the colony view's first frame is what asks for the model the
        // screen's buttons then update, so ask for it as that frame does.
        Object runner = field(home, "homeBaseVisualRunner");
        ((VisualColonyCallBack) field(runner, "visualColonyCallBack")).getVisualColonyModel();
        return home;
    }

    /**
     * Reads a private field by reflection. getDeclaredField searches only the object's exact
     * class, so a field declared in a superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the first WorldMapFragment in the support fragment manager. It throws an
     * AssertionError instead of returning null, so a missing map fails at the lookup.
     */
    static WorldMapFragment worldMapFragment(HomeBaseVisualActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorldMapFragment) {
                return (WorldMapFragment) f;
            }
        }
        throw new AssertionError("no world map fragment");
    }

    /** Clicks the world-map button and returns the fragment's ready map. */
    static GoogleMap openWorldMap(HomeBaseVisualActivity home) throws Exception {
        home.findViewById(R.id.btnToggleWorldMap).performClick();
        // Idling the main looper lets the fragment's pending work run before mMap is read; a null
        // map fails the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = (GoogleMap) field(worldMapFragment(home), "mMap");
        assertNotNull(map);
        return map;
    }

    /**
     * Advances the main looper's clock by millis and runs everything that falls due, including
     * delayed posts. For example, idle(2000) runs anything posted up to two seconds ahead.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first marker whose tag is a MapLocation of this type, waiting for it to be drawn. */
    static Marker waitForLocationMarker(GoogleMap map, String type) throws Exception {
        return waitForLocationMarker(map, type, null);
    }

    /** The same, for the outpost with this id when outpostId is given. */
    static Marker waitForLocationMarker(final GoogleMap map, final String type, final String outpostId) throws Exception {
        // The AtomicReference carries the match out of the anonymous Callable, which can only
        // capture final locals.
        final AtomicReference<Marker> found = new AtomicReference<Marker>();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Marker m : map.getMarkers()) {
                    // A marker matches when its tag is a MapLocation of the given type and, if
                    // outpostId is non-null, of that outpost. Markers with other tags, such as the
                    // player's army, are skipped.
                    if (m.getTag() instanceof MapLocation && type.equals(((MapLocation) m.getTag()).getType())
                            && (outpostId == null || outpostId.equals(((MapLocation) m.getTag()).getOutpostId()))) {
                        found.set(m);
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get();
    }

    /** Taps the map at the point and waits until the scan results dialog lists what was found. */
    static Dialog scanArea(GoogleMap map, double lat, double lng) throws Exception {
        // Remembering the dialog that was open before the tap stops an earlier scan dialog from
        // satisfying the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        map.performMapClick(new LatLng(lat, lng));
        // Two seconds of looper time let delayed work after the tap run before polling begins.
        idle(2000);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A new dialog counts only once it holds the scan items container, so any other
                // dialog shown after the tap is waited out.
                return d != before && d != null && d.findViewById(R.id.scanItemsContainer) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The scan results row for the location of this type (or army name). */
    static View scanRow(Dialog results, String typeOrArmy) {
        // Each row is tagged with the MapLocation it shows. A row matches on its type, such as
        // "Pirates", or on its army name, and the first match wins.
        ViewGroup rows = (ViewGroup) results.findViewById(R.id.scanItemsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            MapLocation loc = (MapLocation) rows.getChildAt(i).getTag();
            if (typeOrArmy.equals(loc.getType()) || typeOrArmy.equals(loc.getArmyName())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no scan row for " + typeOrArmy);
    }

    /** Where the server placed an outpost, as the outposts layer reports it. */
    static MapLocation outpostLocation(final String outpostId) throws Exception {
        // The outpost is fetched first and its answer is ignored; only the visible-outposts list
        // is searched for its location.
        call(new Call<Outpost>() {
            @Override
            public void run(Callback<Outpost> callback) {
                RemoteService.getInstance().getOutpostServiceApi().getOutpost(null, outpostId, callback);
            }
        });
        List<MapLocationsNode> nodes = call(new Call<List<MapLocationsNode>>() {
            @Override
            public void run(Callback<List<MapLocationsNode>> callback) {
                RemoteService.getInstance().getWorldMapServiceApi().getOutpostsVisibleForMe(null, callback);
            }
        });
        // The first node whose location carries this outpost id wins. An outpost absent from the
        // list fails the test with its id.
        for (MapLocationsNode node : nodes) {
            if (outpostId.equals(node.getMapLocation().getOutpostId())) {
                return node.getMapLocation();
            }
        }
        throw new AssertionError("outpost not on the map: " + outpostId);
    }

    /**
     * Casts the found view to TextView, so the helper works for any text-bearing view, including
     * the buttons read here.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsColonyOutpostsAndScannedLocationsAndMarkerPanels() throws Exception {
        // The outpost is looked up before the main screen opens so the scan can later tap its
        // exact coordinates.
        MapLocation outpost = outpostLocation("op_7_6");
        HomeBaseVisualActivity home = openMainScreen("Map Colony", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);

        boolean ownMarker = false;
        for (Marker m : map.getMarkers()) {
            // The player's marker is tagged with the ArmyManager.army object itself, so identity
            // comparison finds it.
            ownMarker |= m.getTag() == ArmyManager.army;
        }
        assertTrue(ownMarker);
        // The tutorial's mission pirate and the outposts arrive from the server.
        waitForLocationMarker(map, "Mission");
        waitForLocationMarker(map, "Outpost");

        // Scanning at the outpost's own point puts the outpost, traders and pirates in one result
        // list, each with its own action label.
        Dialog results = scanArea(map, outpost.getLngLat().getLatitude(), outpost.getLngLat().getLongitude());
        assertEquals("COMMUNICATE", text(scanRow(results, "Traders"), R.id.btnAction));
        assertEquals("ATTACK", text(scanRow(results, "Pirates"), R.id.btnAction));
        assertEquals("Outpost", ((MapLocation) scanRow(results, "Outpost").getTag()).getType());

        // Pirates, nomads, traders and resource sites stay on the map as markers.
        Marker pirates = waitForLocationMarker(map, "Pirates");
        waitForLocationMarker(map, "Nomads");
        waitForLocationMarker(map, "Traders");
        View mapView = worldMapFragment(home).getView();
        // The marker click must be handled; the fragment's info panel then shows with the same
        // ATTACK action as the scan row.
        assertTrue(map.performMarkerClick(pirates));
        assertEquals(View.VISIBLE, mapView.findViewById(R.id.infoContainer).getVisibility());
        assertEquals("ATTACK", text(mapView, R.id.btnAction));
    }
}
