/*
 * Opens the battle result, attack result and battle runner activities under Robolectric. JobArmy
 * creates a colony before each test and resets it after. One test checks the result texts and that
 * Return Home finishes the activity. The other starts the battle runner with attack amounts, a
 * background and defense points as extras, then checks the dialog that back brings up.
 */
package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brivofen.gota.battle.BattleActionRunner;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        // Built with no intent extras, the result screen is expected to show victory as the result
        // and flawless victory as the rank.
        BattleActionResultActivity battle = Robolectric.buildActivity(BattleActionResultActivity.class).setup().get();
        assertEquals(battle.getString(R.string.victory), ((TextView) battle.findViewById(R.id.tvBattleResult)).getText().toString());
        assertEquals(battle.getString(R.string.flawless_victory), ((TextView) battle.findViewById(R.id.tvResultRank)).getText().toString());
        JobArmy.click(battle, R.id.btnReturnHome);
        assertTrue(battle.isFinishing());
        // This activity is only built through setup and nothing is asserted, so the test fails
        // here only if creating it throws.
        Robolectric.buildActivity(AttackResultActivity.class).setup();
    }

    @Test
    public void battleOpensWithItsExtrasAndBackOffersToSurrender() {
        // The extras are a map from unit name to amount (20 Stryker), the background type and 300
        // defense points.
        HashMap<String, Integer> amounts = new HashMap<String, Integer>();
        amounts.put("Stryker", 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BattleActionRunner.class)
                .putExtra(BattleActionRunner.ATTACK_AMOUNTS, amounts)
                .putExtra(BattleActionRunner.ATTACK_TYPE_BACKGROUND, "Colony")
                .putExtra(BattleActionRunner.DEFENSE_POINTS, 300);
        // created and shown; it never hands libGDX a game, so it is not resumed here
        BattleActionRunner battle = Robolectric.buildActivity(BattleActionRunner.class, intent).create().start().visible().get();
        // Back does not leave the battle. It shows a dialog whose OK and Cancel buttons must read
        // SURRENDER and CANCEL.
        battle.onBackPressed();
        assertEquals("SURRENDER", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)).getText().toString());
        assertEquals("CANCEL", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel)).getText().toString());
    }
}
