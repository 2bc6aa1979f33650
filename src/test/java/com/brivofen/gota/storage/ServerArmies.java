package com.brivofen.gota.storage;

import com.brivofen.gota.GameServerTestSupport;
import com.brivofen.gota.GameServerTestSupport.Answer;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.server.Army;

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
        Answer<Army> created = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", created);
        return created.await();
    }
}
