package com.brivofen.gota.services;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.brivofen.gota.GameServerTestSupport;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    @BeforeClass
    public static void startServer() {
        GameServerTestSupport.server();
    }

    /** Records the one answer a callback gets. */
    static class Answer<T> implements Callback<T> {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<RetrofitError> error = new AtomicReference<RetrofitError>();

        @Override
        public void success(T t, Response response) {
            result.set(t);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            error.set(retrofitError);
        }

        Answer<T> await() throws Exception {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result.get() != null || error.get() != null;
                }
            });
            return this;
        }
    }

    @Test
    public void armyIsCreatedUpdatedAndRestoredByItsToken() throws Exception {
        ArmyManager.initMissions();
        ArmyManager.initArmy("Service Colony");
        ArmyServiceApi api = RemoteService.getInstance().getArmyServiceApi();

        Answer<Army> created = new Answer<Army>();
        api.createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", created);
        Army army = created.await().result.get();
        assertNotNull(army.getId());
        assertNotNull(army.getAccessToken());
        assertNotEquals(0, army.getLastUpdate());

        army.setName("Renamed Colony");
        Answer<Army> updated = new Answer<Army>();
        api.updateArmy(army.getAccessToken(), "COLONY_COMMANDER_TOKEN", army.getId(), army, updated);
        assertEquals("Renamed Colony", updated.await().result.get().getName());

        Answer<Army> restored = new Answer<Army>();
        api.restoreArmy(army.getAccessToken(), restored);
        Army back = restored.await().result.get();
        assertEquals(army.getId(), back.getId());
        assertEquals("Renamed Colony", back.getName());
        assertEquals(ArmyManager.army.getBuildings().size(), back.getBuildings().size());
    }

    @Test
    public void wrongTokenFailsThroughTheFailureCallback() throws Exception {
        Answer<Army> restored = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().restoreArmy("no-such-token", restored);
        RetrofitError error = restored.await().error.get();
        assertNotNull(error);
        assertEquals(404, error.getResponse().getStatus());
    }
}
