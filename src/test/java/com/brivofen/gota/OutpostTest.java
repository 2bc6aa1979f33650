/*
 * Exercises outposts on the world map against the test game server: taking over a free outpost and
 * researching in it, approving and denying join requests, reinforcing it and shipping its harvest
 * home, attacking another clan's outpost, and asking to join a clan's outpost. It reuses static
 * helpers from WorldMapTest, ScanTest and TaskForceTest, and its own helpers are static as well.
 * Those helpers watch the static OutpostManager.lastVisitedOutpost to know when a visit has
 * finished. World map statics are reset around every test. Events that need an hour are reached by
 * advancing the server's clock rather than by waiting.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.ScanTest.waitForDialogWith;
import static com.brivofen.gota.WorldMapTest.call;
import static com.brivofen.gota.WorldMapTest.idle;
import static com.brivofen.gota.WorldMapTest.openMainScreen;
import static com.brivofen.gota.WorldMapTest.openWorldMap;
import static com.brivofen.gota.WorldMapTest.outpostLocation;
import static com.brivofen.gota.WorldMapTest.rival;
import static com.brivofen.gota.WorldMapTest.scanArea;
import static com.brivofen.gota.WorldMapTest.text;
import static com.brivofen.gota.WorldMapTest.waitForLocationMarker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.services.OutpostServiceApi;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;
import com.google.android.gms.maps.GoogleMap;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class OutpostTest {

    @BeforeClass
    public static void startServer() {
        // Starts the shared game server once for the class, before any test talks to
        // RemoteService.
        GameServerTestSupport.server();
    }

    @Before
    @After
    public void resetStatics() {
        // The same method runs as @Before and @After, so each test starts with cleared world map
        // statics and leaves them cleared.
        WorldMapTest.resetWorldMapState();
    }

    /** The player founds a clan, as the clans screen does. */
    static void foundClan(final String name) throws Exception {
        // WorldMapTest.call blocks until the callback answers. The clan's id is copied to the
        // local army because the outpost screens offer actions by clan.
        Clan clan = call(new WorldMapTest.Call<Clan>() {
            @Override
            public void run(Callback<Clan> callback) {
                RemoteService.getInstance().getClansServiceApi().createClan(ArmyManager.army.getAccessToken(), name, "", "1", null, callback);
            }
        });
        ArmyManager.army.setClanId(clan.getId());
    }

    /** Scans the outpost's place, taps its marker and VISIT; the outpost view opens. */
    static void visit(HomeBaseVisualActivity home, GoogleMap map, MapLocation outpost, boolean scan) throws Exception {
        // Scanning makes the outpost's marker appear. Callers pass false on a repeat visit to a
        // place already scanned. The scan result dialog is dismissed and the map is given a second
        // to settle.
        if (scan) {
            scanArea(map, outpost.getLngLat().getLatitude(), outpost.getLngLat().getLongitude()).dismiss();
            idle(1000);
        }
        // The VISIT answer replaces lastVisitedOutpost with another object, so a change of
        // reference marks the end of the visit.
        final Outpost before = OutpostManager.lastVisitedOutpost;
        // The marker click must be handled, and the map fragment's action button must then read
        // VISIT before it is clicked.
        assertTrue(map.performMarkerClick(waitForLocationMarker(map, "Outpost", outpost.getOutpostId())));
        View mapView = WorldMapTest.worldMapFragment(home).getView();
        assertEquals("VISIT", text(mapView, R.id.btnAction));
        mapView.findViewById(R.id.btnAction).performClick();
        // The reference comparison means even a visit to the same outpost is noticed, because each
        // answer is a new object.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OutpostManager.lastVisitedOutpost != before;
            }
        });
    }

    /** A free outpost is visited and taken over by the player's clan. */
    static void takeOver(HomeBaseVisualActivity home, GoogleMap map, MapLocation outpost) throws Exception {
        // A takeover always scans first, so it must be the first visit to that place in the test.
        visit(home, map, outpost, true);
        // A dialog holding tvOutpostManager is the outpost view; for a free outpost its right
        // button reads "Take Over".
        Dialog dialog = waitForDialogWith(R.id.tvOutpostManager);
        assertEquals("Take Over", text(dialog.getWindow().getDecorView(), R.id.btnRight));
        dialog.findViewById(R.id.btnRight).performClick();
        // Waits until the server's answer records the local army as manager of the visited
        // outpost.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OutpostManager.isManagerInOutpost(OutpostManager.lastVisitedOutpost);
            }
        });
    }

    /**
     * Sends the join request straight to the server with the applicant's own token, blocking until
     * the answer arrives; the returned outpost is ignored, so callers must visit again to see the
     * request.
     */
    static void joinRequest(final Army army, final String outpostId) throws Exception {
        call(new WorldMapTest.Call<Outpost>() {
            @Override
            public void run(Callback<Outpost> callback) {
                RemoteService.getInstance().getOutpostServiceApi().joinRequest(army.getAccessToken(), outpostId, callback);
            }
        });
    }

    /**
     * The members button starts OutpostMembersActivity from home; LaunchTestSupport.start builds
     * that started activity, and the idle lets its lists load.
     */
    static OutpostMembersActivity openMembers(HomeBaseVisualActivity home) {
        home.findViewById(R.id.btnOutpostMembers).performClick();
        OutpostMembersActivity members = LaunchTestSupport.start(OutpostMembersActivity.class, home);
        idle(500);
        return members;
    }

    /** On the Managers tab, answers the first pending member's request. */
    static void answerFirstPending(OutpostMembersActivity members, boolean approve) throws Exception {
        // The members screen must have exactly two tabs. Index 1 is the Managers tab, which lists
        // pending requests.
        TabLayout tabs = (TabLayout) members.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        idle(500);
        ListView pending = null;
        // The pending list is found through the OutpostManagersFragment among the activity's
        // fragments rather than through the activity's own views.
        for (android.support.v4.app.Fragment f : members.getSupportFragmentManager().getFragments()) {
            if (f instanceof OutpostManagersFragment) {
                pending = (ListView) f.getView().findViewById(R.id.membersListView);
            }
        }
        // Row 0 is the first pending applicant. Its view button opens a question dialog whose OK
        // button approves and whose Cancel button denies.
        pending.getAdapter().getView(0, null, pending).findViewById(R.id.btnView).performClick();
        Dialog question = waitForDialogWith(R.id.btnOk);
        question.findViewById(approve ? R.id.btnOk : R.id.btnCancel).performClick();
        final OutpostMembersActivity screen = members;
        // The screen finishes after an answer, so callers reopen it with openMembers before
        // answering again.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void takesOverResearchesAndApprovesOrDeniesMembers() throws Exception {
        final MapLocation outpost = outpostLocation("op_30_2");
        HomeBaseVisualActivity home = openMainScreen("Outpost Founder", 32.08, 34.78);
        foundClan("Founders");
        GoogleMap map = openWorldMap(home);

        takeOver(home, map, outpost);

        // Its research: Outpost Capacity starts building, paid in power and oil.
        home.findViewById(R.id.btnResearch).performClick();
        Dialog research = waitForDialogWith(R.id.researchItemsContainer);
        ViewGroup items = (ViewGroup) research.findViewById(R.id.researchItemsContainer);
        // Each row's tag holds its RndItem; only rows named "Outpost Capacity" have their research
        // button clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((RndItem) items.getChildAt(i).getTag()).getName().equals("Outpost Capacity")) {
                items.getChildAt(i).findViewById(R.id.btnResearch).performClick();
            }
        }
        // The research must appear as a build counter of type RESEARCH_OUTPOST.
        assertEquals("RESEARCH_OUTPOST", CountersManager.buildCounters.get("Outpost Capacity").getType());
        // The assertion expects 15,000 power, written as 20,000 less a 5,000 cost.
        assertEquals(20000 - 5000, ArmyManager.army.getPower());

        // Two colonies ask to join; the manager approves one and denies the other.
        Army first = rival("First Applicant", 10, 150, 5, null);
        Army second = rival("Second Applicant", 10, 151, 5, null);
        joinRequest(first, "op_30_2");
        joinRequest(second, "op_30_2");
        // Visiting again without a scan refreshes lastVisitedOutpost, so it carries both join
        // requests.
        visit(home, map, outpost, false);
        OutpostMembersActivity members = openMembers(home);
        // Pending applicants are not counted yet; only the manager makes up the 1.
        assertEquals("1/5", text(members.getWindow().getDecorView(), R.id.membersValue));
        answerFirstPending(members, true);
        // After the approval one request is still pending; after the denial none is. The approved
        // applicant is the only member, so members plus managers come to 2.
        assertEquals(1, OutpostManager.lastVisitedOutpost.getPendingMembers().size());
        answerFirstPending(openMembers(home), false);
        assertEquals(0, OutpostManager.lastVisitedOutpost.getPendingMembers().size());
        assertEquals(first.getId(), OutpostManager.lastVisitedOutpost.getMembers().get(0).getId());
        assertEquals(2, OutpostManager.getTotalMemebrsAndManagers(OutpostManager.lastVisitedOutpost));
    }

    @Test
    public void reinforcesOutpostAndShipsItsHarvestHome() throws Exception {
        final MapLocation outpost = outpostLocation("op_31_2");
        HomeBaseVisualActivity home = openMainScreen("Outpost Shipper", 32.08, 34.78);
        foundClan("Shippers");
        GoogleMap map = openWorldMap(home);
        takeOver(home, map, outpost);
        // The cargo unit's name depends on the outpost's type and is used below to stock the army
        // and read the outpost.
        String cargo = OutpostManager.getCargoUnitByOutpostType(OutpostManager.lastVisitedOutpost.getOutpostType());

        // A fresh outpost lists its cargo unit at 0, so Ship tells there is nothing to ship.
        home.findViewById(R.id.btnShip).performClick();
        Dialog empty = waitForDialogWith(R.id.tvCargoSpace);
        // A fresh outpost shows 0 cargo units, 0 busy and 0 cargo space.
        assertEquals("0 (0 busy)", text(empty.getWindow().getDecorView(), R.id.tvUnitAmount));
        assertEquals("0", text(empty.getWindow().getDecorView(), R.id.tvCargoSpace));
        empty.findViewById(R.id.btnShip).performClick();
        // With no cargo, Ship opens a message dialog instead of sending anything. Both dialogs are
        // cancelled before the next button is used.
        assertEquals("No resources are available to ship", text(SocialTestSupport.latestDialog().getWindow().getDecorView(), R.id.tvMessage));
        SocialTestSupport.latestDialog().cancel();
        empty.cancel();
        // Puts 4 cargo units into the local army so the reinforcement has them to send.
        ArmyManager.army.getArmyUnits().put(cargo, new ArmyUnit(4, 0));

        // The outpost's units screen sends a reinforcement task force of all free units.
        home.findViewById(R.id.btnAttackUnits).performClick();
        Dialog units = waitForDialogWith(R.id.btnReinforce);
        assertEquals("REINFORCE OUTPOST", text(units.getWindow().getDecorView(), R.id.btnReinforce));
        units.findViewById(R.id.btnReinforce).performClick();
        // Sending the task force adds its activity at index 0 of ActivitiesManager.activities.
        TaskForceTest.taskForceDialog().findViewById(R.id.btnSend).performClick();
        final Activity reinforcement = ActivitiesManager.activities.get(0);
        assertEquals(Activity.ActivityType.REINFORCE_OUTPOST, reinforcement.getActivityType());
        waitForDialogWith(R.id.activityListView);
        // legPasses carries the reinforcement to its destination; the second idle then waits until
        // the army's Strykers reach 0.
        TaskForceTest.legPasses(reinforcement);
        idle(1000);
        // Once the reinforcement has arrived, no activity remains, and the outpost holds the 4
        // cargo units.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army.getArmyUnits().get("Stryker").getAmount() == 0;
            }
        });
        assertEquals(0, ActivitiesManager.activities.size());
        assertEquals(4, OutpostManager.lastVisitedOutpost.getArmyUnits().get(cargo).getAmount());

        // An hour later the member's harvest is shipped home by the outpost's cargo units.
        GameServerTestSupport.server().advanceClock(3600000L + 60000);
        visit(home, map, outpost, false);
        long harvest = OutpostManager.lastVisitedOutpost.getMembersResources().get(ArmyManager.army.getId()).getResources();
        assertTrue(harvest > 0);
        // Gold, power and oil are recorded before shipping so the sum can be compared once the
        // shipment arrives.
        long gold = ArmyManager.army.getResources(), power = ArmyManager.army.getPower(), oil = ArmyManager.army.getOil();
        assertTrue(home.findViewById(R.id.btnShip).isShown());
        home.findViewById(R.id.btnShip).performClick();
        Dialog ship = waitForDialogWith(R.id.tvCargoSpace);
        // A ship that fails leaves the member's yield as it was.
        int trophies = OutpostManager.lastVisitedOutpost.getMembersResources().get(ArmyManager.army.getId()).getTrophies();
        // Replacing RemoteService's outpostServiceApi field with an unreachable proxy makes the
        // first Ship call fail. The trophies read just before must then be unchanged.
        ReflectionHelpers.setField(RemoteService.getInstance(), "outpostServiceApi", GameServerTestSupport.unreachable(OutpostServiceApi.class));
        ship.findViewById(R.id.btnShip).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Failed to ship resources!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The field is cleared after the failure toast, and the next Ship click must then succeed.
        ReflectionHelpers.setField(RemoteService.getInstance(), "outpostServiceApi", null);
        assertTrue(trophies > 0);
        assertEquals(trophies, OutpostManager.lastVisitedOutpost.getMembersResources().get(ArmyManager.army.getId()).getTrophies());
        // The successful ship starts a SHIP_OUTPOST_RESOURCES activity; the poll waits for it to
        // appear.
        ship.findViewById(R.id.btnShip).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ActivitiesManager.activities.isEmpty();
            }
        });
        Activity shipping = ActivitiesManager.activities.get(0);
        assertEquals(Activity.ActivityType.SHIP_OUTPOST_RESOURCES, shipping.getActivityType());
        TaskForceTest.legPasses(shipping);
        idle(1000);
        assertEquals(0, ActivitiesManager.activities.size());
        // The colony's own production may add a little meanwhile.
        assertTrue(ArmyManager.army.getResources() + ArmyManager.army.getPower() + ArmyManager.army.getOil() >= gold + power + oil + harvest);
        // The toast uses the lowercased enum constant name of the outpost's resource type, and the
        // harvest is formatted with %s, so a harvest of 120 prints as "120".
        String resource = OutpostManager.getResourceTypeByOutpostType(OutpostManager.lastVisitedOutpost.getOutpostType()).name().toLowerCase();
        assertEquals(String.format("%s %s shipped from outpost: %s", harvest, resource, OutpostManager.lastVisitedOutpost.getName()),
                text(ShadowToast.getLatestToast().getView(), R.id.tvMessage));
    }

    /** Another clan's colony holding the outpost. */
    static Army holder(String name, String clan, final String outpostId) throws Exception {
        // The rival is created in the named clan and takes the outpost over with its own token, so
        // the outpost belongs to another clan before the player's colony exists.
        final Army holder = rival(name, 10, 160, 5, clan);
        call(new WorldMapTest.Call<Outpost>() {
            @Override
            public void run(Callback<Outpost> callback) {
                RemoteService.getInstance().getOutpostServiceApi().takeoverOutpost(holder.getAccessToken(), outpostId, callback);
            }
        });
        return holder;
    }

    @Test
    public void attacksAnotherClansOutpostAndReinforcesTheAttack() throws Exception {
        final MapLocation outpost = outpostLocation("op_32_2");
        // The holder is set up before the player's main screen opens, so the player's first visit
        // finds the outpost already held.
        holder("Outpost Holder", "Holders", "op_32_2");
        HomeBaseVisualActivity home = openMainScreen("Outpost Raider", 32.08, 34.78);
        foundClan("Raiders");
        GoogleMap map = openWorldMap(home);

        // The held outpost offers SCAN and ATTACK; ATTACK starts the clan's attack and shows it.
        visit(home, map, outpost, true);
        final Dialog dialog = waitForDialogWith(R.id.tvOutpostManager);
        // The outpost's info container becomes visible only after it loads. The right button is
        // read only then, and it must say ATTACK.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("ATTACK", text(dialog.getWindow().getDecorView(), R.id.btnRight));
        dialog.findViewById(R.id.btnRight).performClick();
        Dialog activityDialog = waitForDialogWith(R.id.activityListView);
        ListView items = (ListView) activityDialog.findViewById(R.id.activityListView);
        // The activity list must show exactly one entry, titled "<clan name> attacks <outpost
        // name>".
        assertEquals(1, items.getAdapter().getCount());
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("Raiders attacks " + OutpostManager.lastVisitedOutpost.getName(), text(item, R.id.title));

        // REINFORCE sends a task force that joins the attack on arrival.
        assertEquals("REINFORCE", text(item, R.id.btnView));
        item.findViewById(R.id.btnView).performClick();
        Dialog units = waitForDialogWith(R.id.btnReinforce);
        // For an attack the units dialog reads "REINFORCE ATTACK", where an outpost's own units
        // screen reads "REINFORCE OUTPOST".
        assertEquals("REINFORCE ATTACK", text(units.getWindow().getDecorView(), R.id.btnReinforce));
        units.findViewById(R.id.btnReinforce).performClick();
        TaskForceTest.taskForceDialog().findViewById(R.id.btnSend).performClick();
        Activity reinforcement = ActivitiesManager.activities.get(0);
        assertEquals(Activity.ActivityType.REINFORCE_OUTPOST_ATTACK, reinforcement.getActivityType());
        waitForDialogWith(R.id.activityListView);
        TaskForceTest.legPasses(reinforcement);
        idle(1000);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army.getArmyUnits().get("Stryker").getAmount() == 0;
            }
        });
        // The outpost is looked up by name in OutpostManager.getOutposts. Its first attack must
        // list 20 Strykers after the reinforcement joins.
        Outpost attacked = OutpostManager.getOutposts().get(OutpostManager.lastVisitedOutpost.getName());
        assertEquals(20, attacked.getAttacks().get(0).getUnits().get("Stryker").longValue());

        // The attack is fought out an hour later: the raiders' clan takes the outpost over.
        GameServerTestSupport.server().advanceClock(3600000L + 60000);
        visit(home, map, outpost, false);
        assertTrue(OutpostManager.isManagerInOutpost(OutpostManager.lastVisitedOutpost));
    }

    @Test
    public void asksToJoinItsClansOutpost() throws Exception {
        final MapLocation outpost = outpostLocation("op_33_2");
        final Army holder = holder("Clan Outpost Holder", "Joiners", "op_33_2");
        HomeBaseVisualActivity home = openMainScreen("Outpost Joiner", 32.08, 34.78);
        // Gson builds a Clan whose members list holds only the player's id. It is sent to the
        // holder's clan with the JOIN action, and the local army then takes that clan's id.
        final Clan joining = new Gson().fromJson("{\"members\":[{\"id\":\"" + ArmyManager.army.getId() + "\"}]}", Clan.class);
        call(new WorldMapTest.Call<Clan>() {
            @Override
            public void run(Callback<Clan> callback) {
                RemoteService.getInstance().getClansServiceApi().updateClan(ArmyManager.army.getAccessToken(), holder.getClanId(), "JOIN", joining, callback);
            }
        });
        ArmyManager.army.setClanId(holder.getClanId());
        GoogleMap map = openWorldMap(home);

        visit(home, map, outpost, true);
        Dialog dialog = waitForDialogWith(R.id.tvOutpostManager);
        // For the player's own clan's outpost the right button reads JOIN. After the click exactly
        // one pending member appears, and it is the player.
        assertEquals("JOIN", text(dialog.getWindow().getDecorView(), R.id.btnRight));
        dialog.findViewById(R.id.btnRight).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OutpostManager.lastVisitedOutpost.getPendingMembers().size() == 1;
            }
        });
        assertEquals(ArmyManager.army.getId(), OutpostManager.lastVisitedOutpost.getPendingMembers().get(0).getId());
    }
}
