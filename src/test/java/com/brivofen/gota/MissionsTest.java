package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.client.Mission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Missions Colony");
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    @Test
    public void missionsListSupplyRequests() {
        MissionsActivity activity = Robolectric.buildActivity(MissionsActivity.class).setup().get();
        int supplyRequests = ArmyManager.getMissionsByType(Mission.MISSION_TYPE.SUPPLY_REQUEST).size();
        assertEquals(supplyRequests, ((ListView) activity.findViewById(R.id.missionsView)).getAdapter().getCount());
        assertEquals("MISSIONS (0/" + supplyRequests + " COMPLETED)", ((TextView) activity.findViewById(R.id.missionsTitleText)).getText().toString());
        BattleActionActivity battle = Robolectric.buildActivity(BattleActionActivity.class).setup().get();
        assertEquals(ArmyManager.getMissionsByType(Mission.MISSION_TYPE.MISSION).size(), ((ListView) battle.findViewById(R.id.missionsView)).getAdapter().getCount());
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class).setup().get();
        assertTrue(((ListView) inApp.findViewById(R.id.inAppList)).getAdapter().getCount() > 0);
    }
}
