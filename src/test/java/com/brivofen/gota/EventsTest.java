/*
 * Tests the events screen's active and leaders tabs through a running event, a scheduled one and
 * no event at all, moving the game server's clock between stages and reopening the screen each
 * time. Events and scores are put on the server directly, the events given as JSON that Gson reads
 * leniently, so names may be unquoted and strings single-quoted. EventsManager's static state and
 * the stored army are cleared before and after each test.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.WorldMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;
import com.brivofen.gota.vo.server.ServerInfo;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private static final long HOUR = 3600000L;

    @Before
    @After
    public void reset() {
        JobArmies.clearLocal();
        ArmyManager.army = null;
        EventsManager.activeEventIndication = null;
        EventsManager.eventTimeleft = 0;
    }

    /**
     * Idles the main looper first so pending fragment work is done before the fragments are
     * searched.
     */
    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return DiplomacyTest.fragmentView(activity, type);
    }

    private static EventsActivity openEvents() throws Exception {
        final EventsActivity activity = Robolectric.buildActivity(EventsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventsActivity.class)).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount() == 2;
            }
        });
        return activity;
    }

    /**
     * Needs ArmyManager.army set, as its access token goes with the request; await throws the
     * RetrofitError if the server refuses the event.
     */
    private static Event addEvent(String json) throws Exception {
        Answer<Event> added = new Answer<Event>();
        RemoteService.getInstance().getEventsServiceApi().addEvent(ArmyManager.army.getAccessToken(),
                new Gson().fromJson(json, Event.class), added);
        return added.await();
    }

    /**
     * Moves the main looper's clock one second and runs the tasks due by then, so a countdown
     * posted there can update once.
     */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A running event with its countdown and leaders; then a scheduled one with the last winners; then none. */
    @Test
    public void eventsShowRunningScheduledAndNoActiveEvent() throws Exception {
        Army me = JobArmies.player("Event Colony", "SE", 1000);
        // Added without a startTime; the test expects it running at once for two hours.
        Event running = addEvent("{name: 'Spring Raid', description: 'Attack the most', eventType: 'EVENT_COLONY',"
                + " awardType: 'MEDAL_OF_HONOR', duration: " + 2 * HOUR + "}");
        Answer<List<EventScore>> scored = new Answer<List<EventScore>>();
        // A score of 40 for the player is what gives the leaders tab its single row.
        RemoteService.getInstance().getEventsServiceApi().addEventScore(me.getAccessToken(), running.getId(), 40, scored);
        scored.await();

        EventsActivity activity = openEvents();
        View active = fragmentView(activity, EventsActiveFragment.class);
        assertEquals(View.VISIBLE, active.findViewById(R.id.eventsContainer).getVisibility());
        assertEquals("Spring Raid", text(active, R.id.tvEventName));
        tick();
        // Two hours less the time passed reads like 01:59:59 after one tick; the text itself is
        // the failure message.
        assertTrue(text(active, R.id.tvTime), text(active, R.id.tvTime).startsWith("01:5"));
        final ListView leaders = (ListView) fragmentView(activity, EventsLeadersFragment.class).findViewById(R.id.leadersListView);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return leaders.getAdapter() != null && leaders.getAdapter().getCount() == 1;
            }
        });
        // The player's own row is expected with " (you)" after its name.
        assertEquals("Event Colony (you)", text(leaders.getAdapter().getView(0, null, leaders), R.id.nameValue));

        // The raid ends; the next one is scheduled an hour later.
        GameServerTestSupport.server().advanceClock(3 * HOUR);
        // The server time is read after the clock moved, so the next event starts one hour after
        // the moved time, not after the local clock.
        Answer<ServerInfo> time = new Answer<ServerInfo>();
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(time);
        addEvent("{name: 'Summer Raid', eventType: 'EVENT_COLONY', awardType: 'COMBAT_AWARD', duration: " + 2 * HOUR
                + ", startTime: " + (time.await().getServerTime() + HOUR) + "}");
        activity = openEvents();
        active = fragmentView(activity, EventsActiveFragment.class);
        assertEquals(View.VISIBLE, active.findViewById(R.id.noActiveEventContainer).getVisibility());
        tick();
        // About an hour is left, so after one tick the countdown is expected to start with 00:5.
        assertTrue(text(active, R.id.tvNextEventTime), text(active, R.id.tvNextEventTime).startsWith("00:5"));
        // The finished raid had one scorer, so its winners list is expected to have one row.
        final ListView winners = (ListView) active.findViewById(R.id.completedEventWinnersListView);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return winners.getAdapter() != null && winners.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, fragmentView(activity, EventsLeadersFragment.class).findViewById(R.id.flNoActiveEvents).getVisibility());

        // Both raids are over and nothing else is planned.
        GameServerTestSupport.server().advanceClock(4 * HOUR);
        // Summer Raid began an hour after the time read above and lasted two hours, so four more
        // hours leave both raids in the past.
        active = fragmentView(openEvents(), EventsActiveFragment.class);
        assertEquals(View.VISIBLE, active.findViewById(R.id.noActiveEventContainer).getVisibility());
        assertEquals("Coming soon...", text(active, R.id.tvNextEventTime));
    }
}
