/*
 * Drives the world-map task-force flow through the UI against the game server: a colony is opened,
 * an area scanned, a map marker or scan row chosen, and units picked in the task-force dialog and
 * sent. Each force sent becomes an Activity in ActivitiesManager. legPasses moves its start time
 * back so the next one-second refresh advances it from travelling to attacking or exploring, then
 * to returning, and finally removes it. Outcomes are read from WarLogManager and checked again on
 * the war log screen. World-map statics are reset around every test so no activities or markers
 * leak between tests.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.ScanTest.waitForDialogWith;
import static com.brivofen.gota.WorldMapTest.idle;
import static com.brivofen.gota.WorldMapTest.openMainScreen;
import static com.brivofen.gota.WorldMapTest.openWorldMap;
import static com.brivofen.gota.WorldMapTest.scanArea;
import static com.brivofen.gota.WorldMapTest.text;
import static com.brivofen.gota.WorldMapTest.waitForLocationMarker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.MapLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class TaskForceTest {

    /**
     * The shared game server is obtained once, before any test in the class runs.
     */
    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }

    /**
     * The reset runs both before and after each test, so leftover static state from other classes
     * is cleared and none is left behind.
     */
    @Before
    @After
    public void resetStatics() {
        WorldMapTest.resetWorldMapState();
    }

    /** The open task-force dialog (a first-time tip may lie over it). */
    static Dialog taskForceDialog() {
        // Keeps the last showing dialog in the shown list that has a send button; a tip dialog
        // lying on top has no btnSend and is passed over. With no match the assertion fails.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnSend) != null) {
                found = d;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** Taps the marker and the panel's action button, which opens the task-force dialog. */
    static Dialog openTaskForce(HomeBaseVisualActivity home, GoogleMap map, Marker marker, String action) throws Exception {
        // The marker tap must be handled and the panel's action label must match, so a wrong
        // marker fails here rather than at the dialog.
        assertTrue(map.performMarkerClick(marker));
        View mapView = WorldMapTest.worldMapFragment(home).getView();
        assertEquals(action, text(mapView, R.id.btnAction));
        mapView.findViewById(R.id.btnAction).performClick();
        return taskForceDialog();
    }

    /**
     * Lets the task force's leg run out: the operations time legs with the wall clock from the
     * activity's start, so the start is moved back by a leg; the units dialog's one-second refresh
     * then moves the activity on.
     */
    static void legPasses(Activity activity) {
        // Example: with a 60,000 ms travel time and a start time T, the start becomes T - 61,000,
        // so by the wall clock more than a full leg has passed; idle(1000) then lets the refresh
        // notice it.
        activity.setStartTime(activity.getStartTime() - ActivitiesManager.getTravelTime(activity) - 1000);
        idle(1000);
    }

    /**
     * Types are tried in the order given, so the first type that has any marker wins; markers
     * whose tag is not a MapLocation are ignored, and no match throws AssertionError.
     */
    static Marker marker(GoogleMap map, String... types) throws Exception {
        for (String type : types) {
            for (Marker m : map.getMarkers()) {
                if (m.getTag() instanceof MapLocation && type.equals(((MapLocation) m.getTag()).getType())) {
                    return m;
                }
            }
        }
        throw new AssertionError("no marker");
    }

    static int selected(Dialog taskForce) {
        ListView units = (ListView) taskForce.findViewById(R.id.unitsListView);
        // A new view is built for the first unit row with no recycled view, and its seek bar shows
        // the adapter's current amount for that unit.
        return ((android.widget.SeekBar) units.getAdapter().getView(0, null, units).findViewById(R.id.unitSb)).getProgress();
    }

    @Test
    public void attacksPiratesWithSavedPresetThroughArrivalAttackAndReturn() throws Exception {
        HomeBaseVisualActivity home = openMainScreen("Attacking Colony", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);
        scanArea(map, 20.0, 40.0).dismiss();
        Marker pirates = waitForLocationMarker(map, "Pirates");

        // Sending no units is refused and sends nothing.
        Dialog taskForce = openTaskForce(home, map, pirates, "ATTACK");
        // None clears every unit, so the send that follows has zero units and must be refused with
        // a message dialog instead of creating an activity.
        taskForce.findViewById(R.id.btnNone).performClick();
        taskForce.findViewById(R.id.btnSend).performClick();
        // The refusal is matched by the exact text in a showing dialog's tvMessage; the wait polls
        // the shown dialogs until it appears.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView message = (TextView) d.findViewById(R.id.tvMessage);
                    if (d.isShowing() && message != null && "No units selected".contentEquals(message.getText())) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(0, ActivitiesManager.activities.size());

        // 10% of the 20 strykers is kept as preset A, then loaded back and sent.
        taskForce = openTaskForce(home, map, pirates, "ATTACK");
        // Worked numbers: the dialog opens with all 20 strykers; 10% gives 2. A long press on A
        // stores that 2, All resets the amount to 20, and a plain press on A loads the stored 2
        // back.
        assertEquals(20, selected(taskForce));
        taskForce.findViewById(R.id.btn10Precent).performClick();
        assertEquals(2, selected(taskForce));
        taskForce.findViewById(R.id.btnA).performLongClick();
        taskForce.findViewById(R.id.btnAll).performClick();
        taskForce.findViewById(R.id.btnA).performClick();
        assertEquals(2, selected(taskForce));
        taskForce.findViewById(R.id.btnSend).performClick();

        // The refused send added nothing, so the one activity is at index 0.
        Activity activity = ActivitiesManager.activities.get(0);
        assertEquals(Activity.ActivityType.ATTACK, activity.getActivityType());
        // The 2 strykers sent are counted as in activity, and the dialog listing activities opens
        // with one row.
        assertEquals(2, ArmyManager.army.getArmyUnits().get("Stryker").getInActivity());
        Dialog units = waitForDialogWith(R.id.activityListView);
        assertEquals(1, ((ListView) units.findViewById(R.id.activityListView)).getAdapter().getCount());

        // After one refresh the force is travelling and shows an Arrival in message; once a leg
        // passes it is attacking, and the next refresh sends it home.
        idle(1000);
        assertTrue(activity.getMessage().startsWith("Arrival in"));
        legPasses(activity);
        assertEquals(Activity.STATUS.ATTACKING, activity.getStatus());
        idle(1000);
        assertEquals(Activity.STATUS.RETURNING, activity.getStatus());
        // The server's attackArmyV4 answers with the battle, logged in the war log.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WarLogManager.warLog.size() > 0;
            }
        });
        Event event = WarLogManager.warLog.get(0);
        assertEquals("Pirates", event.getAttack().getType());
        // The units are already released once the battle is logged, before the return leg ends;
        // ending that leg removes the activity.
        assertEquals(0, ArmyManager.army.getArmyUnits().get("Stryker").getInActivity());
        legPasses(activity);
        assertEquals(0, ActivitiesManager.activities.size());

        // The war log's report opens the attack results.
        units.dismiss();
        // Under Robolectric a click that starts an activity does not create it, so the war log
        // screen is built explicitly afterwards.
        home.findViewById(R.id.btnWarLog).performClick();
        WarLogActivity warLog = LaunchTestSupport.start(WarLogActivity.class, home);
        idle(500);
        ListView log = (ListView) warLog.findViewById(R.id.warLogListView);
        // The view button is pressed on a newly built first row, and the results dialog must show
        // the result text of this same event.
        log.getAdapter().getView(0, null, log).findViewById(R.id.btnView).performClick();
        Dialog results = waitForDialogWith(R.id.tvAttackResult);
        assertEquals(event.getAttack().getAttackResult().getResult(), text(results.getWindow().getDecorView(), R.id.tvAttackResult));
    }

    @Test
    public void exploresResourceSiteAndBringsTheCargoHome() throws Exception {
        HomeBaseVisualActivity home = openMainScreen("Exploring Colony", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);
        scanArea(map, 21.0, 41.0).dismiss();
        waitForLocationMarker(map, "Traders");
        // The Traders marker serves as the sign that the scan's markers have arrived; then the
        // first resource-site type found in this list is used.
        Marker site = marker(map, "Rock Formation", "Electric Field", "Oil Field", "Volcanic Tube", "Abandoned Colony");

        openTaskForce(home, map, site, "EXPLORE").findViewById(R.id.btnSend).performClick();
        Activity activity = ActivitiesManager.activities.get(0);
        assertEquals(Activity.ActivityType.EXPLORATION, activity.getActivityType());
        // Exploration sends the default selection, all 20 units, with no preset.
        assertEquals(20, activity.getTotalUnitsForAttack().get(0).getAmount());
        Dialog units = waitForDialogWith(R.id.activityListView);

        // Unlike the attack, the travel message is not checked: one leg in, the force is
        // exploring, and the next refresh turns it home.
        legPasses(activity);
        assertEquals("Exploring", activity.getMessage());
        idle(1000);
        assertEquals(Activity.STATUS.RETURNING, activity.getStatus());
        // The site is explored (an ambush turns it into a battle the server decides).
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WarLogManager.warLog.size() > 0;
            }
        });
        Event event = WarLogManager.warLog.get(0);
        // Gold is read before the return leg ends, so the unloaded cargo can be measured against
        // it.
        long gold = ArmyManager.army.getResources();
        legPasses(activity);
        assertEquals(0, ActivitiesManager.activities.size());
        assertEquals(0, ArmyManager.army.getArmyUnits().get("Stryker").getInActivity());
        // An event with no explored location has no cargo to compare and no results screen to
        // open, so the test stops here.
        if (event.getExploredLocation() == null) {
            return;
        }
        // The cargo is unloaded at home (the colony's own production may add a little meanwhile).
        assertTrue(ArmyManager.army.getResources() >= gold + event.getExploredLocation().getGoldTaken());

        // The war log's report opens the exploration results.
        units.dismiss();
        home.findViewById(R.id.btnWarLog).performClick();
        WarLogActivity warLog = LaunchTestSupport.start(WarLogActivity.class, home);
        idle(500);
        ListView log = (ListView) warLog.findViewById(R.id.warLogListView);
        log.getAdapter().getView(0, null, log).findViewById(R.id.btnView).performClick();
        Dialog results = waitForDialogWith(R.id.tvCargoHold);
        assertEquals(event.getExploredLocation().getTitle(), text(results.getWindow().getDecorView(), R.id.tvContentTitle));
        // The gold figure is compared in the comma-separated form the results view shows.
        assertEquals(DateUtils.getCommaSeperatedNumber(event.getExploredLocation().getGoldTaken()), text(results.getWindow().getDecorView(), R.id.tvGold));
    }

    @Test
    public void attacksScannedColonyWhichGetsTheAttackOnTheServer() throws Exception {
        // The rival is placed at the same point the scan covers, so it shows up as a scan row.
        final Army rival = WorldMapTest.rival("Attacked Rival", 22.0, 42.0, 5, null);
        HomeBaseVisualActivity home = openMainScreen("Colony Attacker", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);
        View row = WorldMapTest.scanRow(scanArea(map, 22.0, 42.0), "Attacked Rival");
        assertEquals("ATTACK", text(row, R.id.btnAction));
        row.findViewById(R.id.btnAction).performClick();
        // Sending from a scan row goes through the same task-force dialog, with its default
        // selection.
        taskForceDialog().findViewById(R.id.btnSend).performClick();
        Activity activity = ActivitiesManager.activities.get(0);
        waitForDialogWith(R.id.activityListView);
        // One leg plus one refresh takes the force into the attack; the server's reply is then
        // awaited through the war log.
        legPasses(activity);
        idle(1000);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WarLogManager.warLog.size() > 0;
            }
        });
        assertEquals("Attacked Rival", WarLogManager.warLog.get(0).getAttack().getEnemyName());
        // The rival's army is fetched with the rival's own token, so the attack is checked as the
        // server stored it, not as the client logged it.
        Army attacked = WorldMapTest.call(new WorldMapTest.Call<Army>() {
            @Override
            public void run(Callback<Army> callback) {
                RemoteService.getInstance().getArmyServiceApi().getArmy(rival.getAccessToken(), rival.getId(), callback);
            }
        });
        assertEquals(ArmyManager.army.getId(), attacked.getAttacks().get(0).getAttackerId());
    }
}
