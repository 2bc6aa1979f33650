package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;

import android.content.Context;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Armies created on the stand-in server the way WelcomeActivity creates the player's. */
final class JobArmies {

    private JobArmies() {
    }

    /** A new army with the given country and worth, created on the server; answers the server's copy. */
    static Army create(String name, String countryCode, long worth) throws Exception {
        GameServerTestSupport.server();
        Army mine = ArmyManager.army;
        ArmyManager.initMissions();
        ArmyManager.initArmy(name);
        ArmyManager.army.setCountryCode(countryCode);
        ArmyManager.army.setWorth(worth);
        Answer<Army> created = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, ArmyManager.COLONY_COMMANDER_TOKEN, created);
        try {
            return created.await();
        } finally {
            ArmyManager.army = mine;
        }
    }

    /** The player's army: created on the server, kept in ArmyManager.army and stored locally. */
    static Army player(String name, String countryCode, long worth) throws Exception {
        ArmyManager.army = create(name, countryCode, worth);
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());
        return ArmyManager.army;
    }

    /** Records the one answer a service call gets; await() runs the main looper until it came. */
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

        T await() throws Exception {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result.get() != null || error.get() != null;
                }
            });
            if (error.get() != null) {
                throw error.get();
            }
            return result.get();
        }
    }

    /** Empties the "appLocal" preferences the game stores its state in, and the tutorial flags read from them. */
    static void clearLocal() {
        RuntimeEnvironment.getApplication().getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit().clear().commit();
        TutorialManager.init(RuntimeEnvironment.getApplication());
    }
}
