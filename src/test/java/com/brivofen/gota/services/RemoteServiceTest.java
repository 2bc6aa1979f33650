/*
 * Exercises the army endpoints of RemoteService against the test game server. An army built by
 * ArmyManager.initArmy is created, renamed with its returned token and id, and then restored by
 * the token alone. Each call passes a GameServerTestSupport.Answer and blocks on await or
 * awaitError, so a failure surfaces as the RetrofitError given to the failure callback.
 */
package com.brivofen.gota.services;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.brivofen.gota.GameServerTestSupport;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }


    @Test
    public void armyIsCreatedUpdatedAndRestoredByItsToken() throws Exception {
        ArmyManager.initMissions();
        ArmyManager.initArmy("Service Colony");
        ArmyServiceApi api = RemoteService.getInstance().getArmyServiceApi();

        Answer<Army> created = new Answer<Army>();
        api.createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", created);
        // The server's copy carries a new id, access token and a non-zero last update; the update
        // and restore below use the token and id.
        Army army = created.await();
        assertNotNull(army.getId());
        assertNotNull(army.getAccessToken());
        assertNotEquals(0, army.getLastUpdate());

        army.setName("Renamed Colony");
        Answer<Army> updated = new Answer<Army>();
        api.updateArmy(army.getAccessToken(), "COLONY_COMMANDER_TOKEN", army.getId(), army, updated);
        assertEquals("Renamed Colony", updated.await().getName());

        Answer<Army> restored = new Answer<Army>();
        api.restoreArmy(army.getAccessToken(), restored);
        Army back = restored.await();
        assertEquals(army.getId(), back.getId());
        assertEquals("Renamed Colony", back.getName());
        // Matching the building count shows the restore returns the whole army, not just the
        // renamed field.
        assertEquals(ArmyManager.army.getBuildings().size(), back.getBuildings().size());
    }

    @Test
    public void wrongTokenFailsThroughTheFailureCallback() throws Exception {
        Answer<Army> restored = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().restoreArmy("no-such-token", restored);
        // An unknown token comes back as a 404 response through the callback, not as a thrown
        // exception.
        RetrofitError error = restored.awaitError();
        assertNotNull(error);
        assertEquals(404, error.getResponse().getStatus());
    }
}
