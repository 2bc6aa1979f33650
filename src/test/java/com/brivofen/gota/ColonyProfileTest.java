/*
 * Robolectric test that starts from a scanned colony on the world map, opens its profile, sends it
 * a private message, and puts it on target from the ranks screen. Map, scan and wait helpers come
 * from WorldMapTest and ScanTest, and the server is started once for the class. resetStatics runs
 * both before and after each test, so shared world-map state never carries over. putOnTarget and
 * inbox are static so other tests can reuse them.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.ScanTest.waitForDialogWith;
import static com.brivofen.gota.WorldMapTest.call;
import static com.brivofen.gota.WorldMapTest.idle;
import static com.brivofen.gota.WorldMapTest.openMainScreen;
import static com.brivofen.gota.WorldMapTest.openWorldMap;
import static com.brivofen.gota.WorldMapTest.rival;
import static com.brivofen.gota.WorldMapTest.scanArea;
import static com.brivofen.gota.WorldMapTest.scanRow;
import static com.brivofen.gota.WorldMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Message;
import com.google.android.gms.maps.GoogleMap;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class ColonyProfileTest {

    @BeforeClass
    public static void startServer() {
        // Starts the game server once before any test in this class runs.
        GameServerTestSupport.server();
    }

    /**
     * The same method runs before and after every test, so a test starts from reset world-map
     * state even if the one before it failed.
     */
    @Before
    @After
    public void resetStatics() {
        WorldMapTest.resetWorldMapState();
    }

    /** From the main screen's ranks, taps the colony's row and PUT ON TARGET. */
    static void putOnTarget(HomeBaseVisualActivity home, String colonyName) throws Exception {
        home.findViewById(R.id.btnRanks).performClick();
        RanksActivity ranks = LaunchTestSupport.start(RanksActivity.class, home);
        // The colonies ranking is found among the ranks screen's fragments. If none is present,
        // list stays null and the wait below fails.
        ListView list = null;
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColoniesRanksFragment) {
                list = (ListView) f.getView().findViewById(R.id.ranksListView);
            }
        }
        final ListView rows = list;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ranking has loaded once the list has an adapter.
                return rows.getAdapter() != null;
            }
        });
        // Row positions follow ArmyManager.armyItems order, and the last row with the given name
        // wins. position stays -1 if no row matches.
        int position = -1;
        for (int i = 0; i < ArmyManager.armyItems.size(); i++) {
            if (ArmyManager.armyItems.get(i).getName().equals(colonyName)) {
                position = i;
            }
        }
        // The click is made with no row view and id 0, and only the position selects the colony.
        rows.performItemClick(null, position, 0);
        waitForDialogWith(R.id.btnOk).findViewById(R.id.btnOk).performClick();
        // The ranks screen is finished after the OK, so later steps run from the main screen.
        ranks.finish();
    }

    @Test
    public void profileFromScanSendsPrivateMessageAndColonyGoesOnTarget() throws Exception {
        // The rival sits at 25.0, 45.0, which is the point scanned below. The viewer's own colony
        // is placed elsewhere.
        final Army rival = rival("Profile Rival", 25.0, 45.0, 5, null);
        HomeBaseVisualActivity home = openMainScreen("Profile Viewer", 32.08, 34.78);
        GoogleMap map = openWorldMap(home);

        // The scanned colony's name opens its profile.
        scanRow(scanArea(map, 25.0, 45.0), "Profile Rival").findViewById(R.id.locationName).performClick();
        // The profile dialog is recognised by its message button.
        final Dialog profile = waitForDialogWith(R.id.btnMessage);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The info container becomes visible once the profile has loaded the colony.
                return profile.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Profile Rival", text(profile.getWindow().getDecorView(), R.id.tvName));

        // Its message button opens the private chat with that colony, which sends the message.
        profile.findViewById(R.id.btnMessage).performClick();
        // The message button starts ChatRoomActivity, which is then built from that same intent.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get();
        idle(500);
        PrivateMessagesFragment privateChat = null;
        // The private chat is found among the room's fragments; if several match, the last one is
        // used.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivateMessagesFragment) {
                privateChat = (PrivateMessagesFragment) f;
            }
        }
        ((EditText) privateChat.getView().findViewById(R.id.etMessageBody)).setText("Peace, neighbour?");
        privateChat.getView().findViewById(R.id.btnSend).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the rival's inbox on the server until the message arrives.
                return !inbox(rival).isEmpty();
            }
        });
        assertEquals(ArmyManager.army.getId(), inbox(rival).get(0).getFromId());
        room.finish();

        putOnTarget(home, "Profile Rival");
        // The rival is the only colony put on target in this test, so it is the first entry.
        ArmyItem target = OnTargetManager.armyItems.get(0);
        assertEquals(rival.getId(), target.getId());
    }

    static List<Message> inbox(final Army army) throws Exception {
        // Fetches the army's private messages with its own token, and WorldMapTest.call blocks
        // until the reply is returned.
        return call(new WorldMapTest.Call<List<Message>>() {
            @Override
            public void run(Callback<List<Message>> callback) {
                RemoteService.getInstance().getMessagesServiceApi().getPrivateMessages(army.getAccessToken(), callback);
            }
        });
    }
}
