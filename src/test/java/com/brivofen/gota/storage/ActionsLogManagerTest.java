/*
 * Checks how ActionsLogManager batches logged actions. Entries are kept as a JSON array in shared
 * preferences, a full batch of SEND_SIZE is sent for the army in ArmyManager.army, and only the
 * entries the server accepts are removed. stored() counts the array straight from preferences, and
 * awaitStored polls that count while the looper runs. Storage, the static in-memory log and the
 * sending flag are reset around each test.
 */
package com.brivofen.gota.storage;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivofen.gota.vo.client.ActionLog;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActionsLogManagerTest {

    private Context context;

    @Before
    public void startEmpty() throws Exception {
        // context must be set before reset(), which uses it to clear preferences; the army is set
        // afterwards because reset clears it.
        context = RuntimeEnvironment.getApplication();
        reset();
        ArmyManager.army = ServerArmies.create("Logging Colony");
    }

    @After
    public void reset() throws Exception {
        context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).edit().clear().commit();
        // The log is loaded from storage only while the in-memory copy is unset.
        ReflectionHelpers.setStaticField(ActionsLogManager.class, "actionsLog", null);
        // Clearing the flag keeps a new test from starting with a send still marked in progress.
        ReflectionHelpers.setStaticField(ActionsLogManager.class, "sending", false);
        ArmyManager.army = null;
    }

    private int stored() {
        // A missing key reads as "[]", so an empty store counts as 0.
        String json = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE)
                .getString(SharedPreferencesManager.ACTIONS_LOG, "[]");
        return new Gson().fromJson(json, ActionLog[].class).length;
    }

    private void addActions(int count) {
        for (int i = 0; i < count; i++) {
            // Timestamps 1000 + i and names click_i keep every entry distinct.
            ActionsLogManager.addActionLog(new ActionLog(1000L + i, "HOME", "click_" + i), context);
        }
    }

    private void awaitStored(final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored() == count;
            }
        });
    }

    @Test
    public void aFullBatchIsSentAndOnlyTheAcceptedEntriesAreRemoved() throws Exception {
        addActions(ActionsLogManager.SEND_SIZE);
        // Sent, but kept until the server's answer; an action logged meanwhile waits for the next batch.
        assertEquals(ActionsLogManager.SEND_SIZE, stored());
        addActions(1);
        assertEquals(ActionsLogManager.SEND_SIZE + 1, stored());

        // Once the answer arrives, only the SEND_SIZE entries that were sent are removed, leaving
        // the one logged meanwhile.
        awaitStored(1);
    }

    @Test
    public void aRefusedBatchStaysStoredAndIsSentWithTheNextAction() throws Exception {
        String token = ArmyManager.army.getAccessToken();
        // With the token replaced, the batch is refused; the test waits for the manager's log line
        // and then checks that nothing was removed.
        ArmyManager.army.setAccessToken("revoked-token");
        addActions(ActionsLogManager.SEND_SIZE);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("ACTIONS_LOG_MANAGER").isEmpty();
            }
        });
        assertEquals(ActionsLogManager.SEND_SIZE, stored());

        // With the real token back, one more action triggers a send that is accepted, and the
        // store empties completely.
        ArmyManager.army.setAccessToken(token);
        addActions(1);
        awaitStored(0);
    }
}
