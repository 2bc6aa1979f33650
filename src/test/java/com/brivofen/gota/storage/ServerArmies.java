package com.brivofen.gota.storage;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;

import com.brivofen.gota.GameServerTestSupport;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.server.Army;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test helper: a new army registered on the stand-in server, as the game registers one on first
 * start, with its id and access token.
 */
final class ServerArmies {

    private ServerArmies() {
    }

    static Army create(String name) throws Exception {
        GameServerTestSupport.server();
        ArmyManager.initMissions();
        ArmyManager.initArmy(name);
        final AtomicReference<Army> created = new AtomicReference<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", new Callback<Army>() {
            @Override
            public void success(Army army, Response response) {
                created.set(army);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("the server refused the army: " + error.getMessage());
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created.get() != null;
            }
        });
        return created.get();
    }
}
