package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Results Colony");
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    @Test
    public void resultScreensShowTheirResults() {
        BattleActionResultActivity battle = Robolectric.buildActivity(BattleActionResultActivity.class).setup().get();
        assertEquals(battle.getString(R.string.victory), ((TextView) battle.findViewById(R.id.tvBattleResult)).getText().toString());
        assertEquals(battle.getString(R.string.flawless_victory), ((TextView) battle.findViewById(R.id.tvResultRank)).getText().toString());
        JobArmy.click(battle, R.id.btnReturnHome);
        assertTrue(battle.isFinishing());
        Robolectric.buildActivity(AttackResultActivity.class).setup();
    }
}
