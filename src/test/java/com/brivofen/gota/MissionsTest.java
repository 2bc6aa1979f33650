/*
 * Checks under Robolectric that the missions, battle and in-app screens list the right missions
 * and that a store purchase fails without spending crystals. JobArmy creates a colony before each
 * test and resets it after. The test first creates a clan on the server through RemoteService and
 * records its id on the local army. It then opens each screen in turn and compares each list
 * adapter's count with ArmyManager.getMissionsByType for the matching mission type.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.vo.client.InAppPurchase;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.server.Clan;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    @Before
    public void createArmy() throws Exception {
        // Runs before each test so that ArmyManager.army holds an army with an access token and an
        // id, which the test needs to create the clan.
        JobArmy.create("Missions Colony");
    }

    @After
    public void resetArmy() {
        // ArmyManager.army and ArmyManager.clan are static, so resetting after each test keeps one
        // test's colony and clan out of the next.
        JobArmy.reset();
    }

    @Test
    public void missionsListSupplyRequestsAndTheClanMissionsOfAMember() throws Exception {
        Answer<Clan> clan = new Answer<Clan>();
        // The army's id is appended so each army asks for a different clan name; Answer receives
        // the server's callback.
        RemoteService.getInstance().getClansServiceApi().createClan(ArmyManager.army.getAccessToken(), "Mission Clan " + ArmyManager.army.getId(), "", "1", ArmyManager.army.getName(), clan);
        // await blocks until the server answers. MissionsActivity is built only after the clan id
        // is set, so the screen sets up for a clan member.
        ArmyManager.army.setClanId(clan.await().getId());
        MissionsActivity activity = Robolectric.buildActivity(MissionsActivity.class).setup().get();
        int supplyRequests = ArmyManager.getMissionsByType(Mission.MISSION_TYPE.SUPPLY_REQUEST).size();
        assertEquals(supplyRequests, ((ListView) activity.findViewById(R.id.missionsView)).getAdapter().getCount());
        // A new army has completed nothing, so the title reads, for example, "MISSIONS (0/3
        // COMPLETED)" when there are three supply requests.
        assertEquals("MISSIONS (0/" + supplyRequests + " COMPLETED)", ((TextView) activity.findViewById(R.id.missionsTitleText)).getText().toString());
        final ListView clanMissions = activity.findViewById(R.id.clanMissionsView);
        // The clan missions list gets its adapter only after an asynchronous load, so poll until
        // it exists before counting its rows.
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clanMissions.getAdapter() != null;
            }
        });
        assertEquals(ArmyManager.getMissionsByType(Mission.MISSION_TYPE.CLAN_MISSION).size(), clanMissions.getAdapter().getCount());
        // The same load must also have filled the static clan.
        assertNotNull(ArmyManager.clan);
        BattleActionActivity battle = Robolectric.buildActivity(BattleActionActivity.class).setup().get();
        assertEquals(ArmyManager.getMissionsByType(Mission.MISSION_TYPE.MISSION).size(), ((ListView) battle.findViewById(R.id.missionsView)).getAdapter().getCount());
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class).setup().get();
        ListView list = inApp.findViewById(R.id.inAppList);
        assertTrue(list.getAdapter().getCount() > 0);
        long crystals = ArmyManager.army.getBlackCoins();
        // Clicks the first product that is neither the internal research crate nor remove-ads,
        // then stops; those two are always skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InAppPurchase purchase = (InAppPurchase) list.getAdapter().getItem(i);
            if (!purchase.getId().equals(InAppManager.INTERNAL_RESEARCH_CRATE) && !purchase.getId().equals(InAppManager.REMOVE_ADS)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        // The click must end with the store-unavailable toast. An unchanged getBlackCoins balance
        // shows that no crystals were taken.
        assertEquals("The store is not available. Please try again later...", ShadowToast.getTextOfLatestToast());
        assertEquals(crystals, ArmyManager.army.getBlackCoins());
    }
}
