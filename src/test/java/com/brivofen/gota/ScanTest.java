/*
 * Exercises scanning on the world map against a game server started once for the class. A rival
 * takes over and reinforces outpost op_20_8. A new colony then opens the map and scans the area by
 * the outpost, then scans the rival colony, and finally scans the outpost from its marker.
 * WorldMapTest provides the map, server-call and text helpers, and its world-map statics are reset
 * before and after each test. waitForDialogWith and waitForList poll the looper until the wanted
 * dialog or a filled list appears.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.WorldMapTest.call;
import static com.brivofen.gota.WorldMapTest.openMainScreen;
import static com.brivofen.gota.WorldMapTest.openWorldMap;
import static com.brivofen.gota.WorldMapTest.outpostLocation;
import static com.brivofen.gota.WorldMapTest.rival;
import static com.brivofen.gota.WorldMapTest.scanArea;
import static com.brivofen.gota.WorldMapTest.scanRow;
import static com.brivofen.gota.WorldMapTest.text;
import static com.brivofen.gota.WorldMapTest.waitForLocationMarker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.OutpostReinforcement;
import com.google.android.gms.maps.GoogleMap;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }

    @Before
    @After
    public void resetStatics() {
        WorldMapTest.resetWorldMapState();
    }

    /** Waits for a showing dialog holding the view (a tip may lie over it) and returns the latest. */
    static Dialog waitForDialogWith(final int viewId) throws Exception {
        // An AtomicReference lets the anonymous Callable hand its find back to the enclosing
        // method.
        final AtomicReference<Dialog> found = new AtomicReference<Dialog>();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks every shown dialog and keeps the last showing one that holds the view. A
                // tip dialog lying on top without that view is passed over.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(viewId) != null) {
                        found.set(d);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    static void waitForList(final Dialog dialog, final int listId) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) dialog.findViewById(listId);
                // Needs an adapter with at least one row, so it returns only after the scan's
                // results have filled the list.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void scansColonyOutpostAndArea() throws Exception {
        final MapLocation outpost = outpostLocation("op_20_8");
        double lat = outpost.getLngLat().getLatitude(), lng = outpost.getLngLat().getLongitude();
        // The rival is placed 0.1 degree north of the outpost, close enough for the area scan at
        // the outpost's point to list it.
        final Army rival = rival("Scan Rival", lat + 0.1, lng, 40, "Scan Clan");
        call(new WorldMapTest.Call<Outpost>() {
            @Override
            public void run(Callback<Outpost> callback) {
                // The takeover runs first, so the rival already holds the outpost when its 30
                // Strykers are added.
                RemoteService.getInstance().getOutpostServiceApi().takeoverOutpost(rival.getAccessToken(), "op_20_8", callback);
            }
        });
        call(new WorldMapTest.Call<Outpost>() {
            @Override
            public void run(Callback<Outpost> callback) {
                RemoteService.getInstance().getOutpostServiceApi().reinforceOutpost(rival.getAccessToken(), "op_20_8",
                        new OutpostReinforcement(Collections.singletonMap("Stryker", 30)), callback);
            }
        });

        HomeBaseVisualActivity home = openMainScreen("Scanning Colony", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);
        // The area scan lists the rival colony; its scan costs oil and reports its units.
        Dialog results = scanArea(map, lat, lng);
        scanRow(results, "Scan Rival").findViewById(R.id.btnScan).performClick();
        Dialog scan = waitForDialogWith(R.id.tvScanCost);
        // The dialog quotes 1,250 oil and 60% accuracy. The oil drop asserted after the click
        // matches that cost.
        assertEquals("1,250", text(scan.getWindow().getDecorView(), R.id.tvScanCost));
        assertEquals("60%", text(scan.getWindow().getDecorView(), R.id.scanAccuracy));
        long oil = ArmyManager.army.getOil();
        scan.findViewById(R.id.btnScan).performClick();
        assertEquals(oil - 1250, ArmyManager.army.getOil());
        waitForList(scan, R.id.unitsListView);
        // The scanned counts are read from the adapter's private units map through
        // WorldMapTest.field.
        java.util.Map<?, ?> found = (java.util.Map<?, ?>) WorldMapTest.field(((ListView) scan.findViewById(R.id.unitsListView)).getAdapter(), "units");
        int strykers = (Integer) found.get("Stryker");
        // The reported Stryker count can vary, so any value from 24 to 56 is accepted.
        assertTrue(strykers >= 24 && strykers <= 56);
        results.dismiss();
        scan.dismiss();

        // The outpost's marker: VISIT opens the outpost, whose SCAN reports its garrison and members.
        WorldMapTest.idle(1000);
        // The outpost marker is found by type and id. Clicking it puts the VISIT action on the map
        // fragment's view.
        assertTrue(map.performMarkerClick(waitForLocationMarker(map, "Outpost", "op_20_8")));
        View mapView = WorldMapTest.worldMapFragment(home).getView();
        assertEquals("VISIT", text(mapView, R.id.btnAction));
        mapView.findViewById(R.id.btnAction).performClick();
        final Dialog outpostDialog = waitForDialogWith(R.id.tvOutpostManager);
        assertEquals("Scan Rival", text(outpostDialog.getWindow().getDecorView(), R.id.tvOutpostManager));
        // The SCAN button is checked only after the outpost dialog's info container turns visible.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outpostDialog.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("SCAN", text(outpostDialog.getWindow().getDecorView(), R.id.btnLeft));
        outpostDialog.findViewById(R.id.btnLeft).performClick();
        Dialog outpostScan = waitForDialogWith(R.id.membersListView);
        // Oil is read again because the colony scan already lowered it. The outpost scan must cost
        // the same 1250.
        oil = ArmyManager.army.getOil();
        outpostScan.findViewById(R.id.btnScan).performClick();
        assertEquals(oil - 1250, ArmyManager.army.getOil());
        waitForList(outpostScan, R.id.unitsListView);
        waitForList(outpostScan, R.id.membersListView);
        // The manager is listed once, as the manager.
        assertEquals(1, ((ListView) outpostScan.findViewById(R.id.membersListView)).getAdapter().getCount());
        ArmyItem manager = (ArmyItem) ((ListView) outpostScan.findViewById(R.id.membersListView)).getAdapter().getItem(0);
        assertEquals("Scan Rival", manager.getName());
        // The single member must also come back with map type 1, along with the rival's name.
        assertEquals(1, manager.getMapType());
    }
}
