package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;

import android.content.Context;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;


import org.robolectric.RuntimeEnvironment;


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


    /** Empties the "appLocal" preferences the game stores its state in, and the tutorial flags read from them. */
    static void clearLocal() {
        RuntimeEnvironment.getApplication().getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit().clear().commit();
        TutorialManager.init(RuntimeEnvironment.getApplication());
    }
}
