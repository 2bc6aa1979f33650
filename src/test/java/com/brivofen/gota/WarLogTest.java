/*
 * Tests the two war log tabs: the colony's task-force log kept by WarLogManager, and the global
 * news fetched from the server. The reset runs before and after each test, clearing locally stored
 * armies and the static army and war-log fields, so each init starts from storage. Every screen is
 * opened with a tab index extra. The fragment's view is then looked up after the main looper has
 * been drained.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.vo.server.Event;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarLogTest {

    @Before
    @After
    public void reset() {
        JobArmies.clearLocal();
        ArmyManager.army = null;
        WarLogManager.warLog = null;
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // Pending main-looper work, such as fragment transactions, runs first so the fragment has
        // a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return DiplomacyTest.fragmentView(activity, type);
    }

    /**
     * The tab index travels in the intent extra; the tests use 0 for the colony log and 1 for the
     * news.
     */
    private static WarLogActivity openWarLog(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarLogActivity.class);
        intent.putExtra(WarLogActivity.INTENT_SHOW_TAB_INDEX, tab);
        return Robolectric.buildActivity(WarLogActivity.class, intent).setup().get();
    }

    private static String title(ListView list, int position) {
        // A new row view is built for the position and its title text is read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    /** Task force tab: what WarLogManager holds, newest first (empty, it says so); Global News tab: the server's news. */
    @Test
    public void taskForceLogAndGlobalNews() throws Exception {
        JobArmies.player("Log Colony", "BE", 1000);
        WarLogManager.init(RuntimeEnvironment.getApplication(), false);
        TutorialManager.setTutorialValue("WAR_LOG", true);
        TutorialManager.setTutorialValue("WAR_LOG_GLOBAL_NEWS", true);
        View empty = fragmentView(openWarLog(0), WarlogColonyFragment.class);
        // With nothing logged, the flipper shows its second child, index 1, instead of the list.
        assertEquals(1, ((ViewFlipper) empty.findViewById(R.id.viewFlipper)).getDisplayedChild());

        int image = ImageUtils.getImageByName(ArmyConstants.ATTACK_EXPLORE);
        WarLogManager.addGeneralLog(new com.brivofen.gota.vo.client.Event("Old Mine", "Found iron", 1000L, image), RuntimeEnvironment.getApplication());
        // Entries are written with times 1000 and 2000. Clearing warLog and calling init again
        // makes the screen use the list that init rebuilds, and Oil Field, the later entry, must
        // come first.
        WarLogManager.addGeneralLog(new com.brivofen.gota.vo.client.Event("Oil Field", "Found oil", 2000L, image), RuntimeEnvironment.getApplication());
        WarLogManager.warLog = null;
        WarLogManager.init(RuntimeEnvironment.getApplication(), false);
        ListView log = (ListView) fragmentView(openWarLog(0), WarlogColonyFragment.class).findViewById(R.id.warLogListView);
        assertEquals(2, log.getAdapter().getCount());
        assertEquals("Oil Field", title(log, 0));
        assertEquals("Old Mine", title(log, 1));

        // Another country starts a relationship: the server's news tell of it.
        Event relationship = new Event("RELATIONSHIP_INITIATED", EventsManager.EventStatus.SCHEDULED, EventsManager.EventType.WAR,
                "RELATIONSHIP", "RELATIONSHIP_DESCRIPTION", EventsManager.AwardType.MEDAL_OF_HONOR);
        relationship.setProperties(new ArrayMap<String, Object>());
        relationship.getProperties().put("attackerCountryCode", "AT");
        relationship.getProperties().put("enemyCountryCode", "HU");
        // The event is posted as the current army and awaited, so it is on the server before the
        // news tab loads.
        Answer<Event> added = new Answer<Event>();
        RemoteService.getInstance().getEventsServiceApi().addEvent(ArmyManager.army.getAccessToken(), relationship, added);
        added.await();
        final ListView news = (ListView) fragmentView(openWarLog(1), WarlogGlobalNewsFragment.class).findViewById(R.id.warLogListView);
        // The news arrive asynchronously, so the wait polls until the adapter has a row.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getAdapter() != null && news.getAdapter().getCount() > 0;
            }
        });
        // The headline is built from the two country codes stored in the event's properties.
        assertEquals("AT started a relationship with HU", title(news, 0));
    }
}
