/*
 * Checks that MessagesManager, OnTargetManager and LiveUpdateManager write their state to the
 * appLocal shared preferences and that init(context, false) reads it back on a later start. Each
 * test starts and ends with those preferences cleared, the message count and live updates
 * re-initialised with reset, and OnTargetManager's in-memory list nulled. So any value seen after
 * a re-init can only come from what that test stored.
 */
package com.brivofen.gota.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.LiveUpdate;
import com.brivofen.gota.vo.server.MessageCount;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MessagesManager, OnTargetManager and LiveUpdateManager: what they keep in the "appLocal"
 * preferences and read back on the next start (init without reset).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStateManagersTest {

    private Context context;

    /**
     * Sets context before calling resetAll, which needs it to reach the preferences.
     */
    @Before
    public void emptyStorage() {
        context = RuntimeEnvironment.getApplication();
        resetAll();
    }

    @After
    public void resetAll() {
        // commit writes synchronously, so the cleared preferences are in place before the managers
        // are re-initialised.
        context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).edit().clear().commit();
        MessagesManager.init(context, true);
        LiveUpdateManager.init(context, true);
        OnTargetManager.armyItems = null;
    }

    private static ArmyItem army(String id) {
        ArmyItem item = new ArmyItem();
        item.setId(id);
        return item;
    }

    @Test
    public void messageCountIsNeverNullAndIsReadBackOnTheNextStart() {
        // After a reset the count is a zero MessageCount, not null.
        assertEquals(0, MessagesManager.getMessagesCount().getCount());

        MessagesManager.setMessagesCount(new MessageCount(7, 1234), context);
        // Storing null leaves the stored 7 and 1234 in place, as the read-back below shows; init
        // with reset then zeroes only the count held in memory.
        MessagesManager.setMessagesCount(null, context);
        MessagesManager.init(context, true);
        assertEquals(0, MessagesManager.getMessagesCount().getLastUpdate());

        // Re-initialising without reset reads the count back from appLocal.
        MessagesManager.init(context, false);
        assertEquals(7, MessagesManager.getMessagesCount().getCount());
        assertEquals(1234, MessagesManager.getMessagesCount().getLastUpdate());
    }

    @Test
    public void onlyTheLastArmyPutOnTargetIsKept() {
        OnTargetManager.init(context, false);
        // On empty storage init gives an empty list, not null.
        assertTrue(OnTargetManager.armyItems.isEmpty());

        OnTargetManager.setArmy(army("first"), context);
        OnTargetManager.setArmy(army("second"), context);
        // Dropping the in-memory list makes the next init read only what was stored: setArmy
        // replaced "first" with "second" rather than adding to it.
        OnTargetManager.armyItems = null;
        OnTargetManager.init(context, false);

        assertEquals(1, OnTargetManager.armyItems.size());
        assertEquals("second", OnTargetManager.armyItems.get(0).getId());
    }

    @Test
    public void aLiveUpdateIsShownOnceEvenAfterARestart() {
        Gson gson = new Gson();
        String promotion = "{type:'PROMOTION',title:'Sale',inAppPurchaseId:'crystals_1'}";
        LiveUpdate shown = gson.fromJson(promotion, LiveUpdate.class);
        assertFalse(LiveUpdateManager.isContainsLiveUpdate(context, shown));

        // Adding an equal update again, as a separate instance, must not store it twice: the
        // stored JSON array below holds one entry.
        LiveUpdateManager.addLiveUpdate(shown, context);
        // The same update read again from the server is another instance.
        LiveUpdateManager.addLiveUpdate(gson.fromJson(promotion, LiveUpdate.class), context);
        LiveUpdateManager.init(context, false);

        // Containment is judged by content, since a fresh instance with the same fields matches
        // after the re-init. A MESSAGE with the same title does not match, so the title alone is
        // not enough.
        assertTrue(LiveUpdateManager.isContainsLiveUpdate(context, gson.fromJson(promotion, LiveUpdate.class)));
        assertFalse(LiveUpdateManager.isContainsLiveUpdate(context, gson.fromJson("{type:'MESSAGE',title:'Sale'}", LiveUpdate.class)));
        String stored = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE)
                .getString(SharedPreferencesManager.LIVE_UPDATE, null);
        assertEquals(1, gson.fromJson(stored, LiveUpdate[].class).length);
    }
}
