/*
 * Buys units from the first row of the attack forces and defence screens and follows each build to
 * its end. buy opens the row's dialog, sets the amount and confirms. assertProgress and assertDone
 * then advance time with passTime and check the build counter, the row's progress views and the
 * owned amount. Setup lowers the first-time flag, and reset raises it again and clears the static
 * build counters so no build carries into the next test.
 */
package com.brivofen.gota;

import static com.brivofen.gota.MainScreenTest.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.Unit;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Building attack and defence units from their screens' rows. */
@RunWith(RobolectricTestRunner.class)
public class BuildForcesTest {

    @Before
    public void returningPlayer() throws Exception {
        JobArmy.create("Builders");
        // A returning player: while the first-time flag is up every build finishes at once.
        TutorialManager.isFirstTime = false;
    }

    @After
    public void reset() {
        TutorialManager.isFirstTime = true;
        CountersManager.buildCounters = null;
        JobArmy.reset();
    }

    @Test
    public void attackForcesBuildShowsProgressAndCompletes() {
        // Attack units are paid in crystals, so 1000 makes the purchase affordable; defence units
        // are paid in gold.
        ArmyManager.army.setBlackCoins(1000);
        AppCompatActivity screen = Robolectric.buildActivity(AttackForcesActivity.class).setup().get();
        View row = ((LinearLayout) screen.findViewById(R.id.attackUnitsItemsContainer)).getChildAt(0);
        // Each row carries its Unit as its tag, the same object the finished build adds to.
        Unit unit = (Unit) row.getTag();
        int owned = unit.getAmount();

        buy(row, 2);
        assertEquals(1000 - 2 * unit.getBlackCoinsCost(), ArmyManager.army.getBlackCoins());
        // Attack builds are recorded with type ATTACK.
        assertEquals("ATTACK", CountersManager.buildCounters.get(unit.getName()).getType());
        assertProgress(row, unit);
        assertDone(row, unit, owned + 2);
    }

    @Test
    public void defenceBuildShowsProgressAndCompletes() {
        AppCompatActivity screen = Robolectric.buildActivity(DefenseActivity.class).setup().get();
        long gold = ArmyManager.army.getResources();
        View row = ((LinearLayout) screen.findViewById(R.id.attackUnitsItemsContainer)).getChildAt(0);
        Unit unit = (Unit) row.getTag();
        int owned = unit.getAmount();

        buy(row, 3);
        assertEquals(gold - 3 * unit.getResourcesCost(), ArmyManager.army.getResources());
        assertProgress(row, unit);
        // The defence row hides its build button while a build runs and shows it again once it is
        // done.
        assertEquals(View.GONE, row.findViewById(R.id.btnBuild).getVisibility());
        assertDone(row, unit, owned + 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnBuild).getVisibility());
    }

    /** Opens the row's build dialog, picks the amount with the picker's plus button and builds. */
    private static void buy(View row, int amount) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The picker starts at 1, so an amount of 3 takes two plus clicks; the counter check after
        // OK confirms the total.
        for (int i = 1; i < amount; i++) {
            dialog.findViewById(R.id.btnPickerPlus).performClick();
        }
        dialog.findViewById(R.id.btnBuyOk).performClick();
        assertEquals(amount, CountersManager.buildCounters.get(((Unit) row.getTag()).getName()).getBuildAmount());
    }

    private static void assertProgress(View row, Unit unit) {
        // One second in, the build has started but not finished.
        passTime(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressContainer).getVisibility());
        int building = CountersManager.buildCounters.get(unit.getName()).getBuildAmount();
        assertEquals("Building (" + building + ")", ((TextView) row.findViewById(R.id.building)).getText().toString());
    }

    private static void assertDone(View row, Unit unit, int expected) {
        BuildCounter counter = CountersManager.buildCounters.get(unit.getName());
        // Passing the counter's whole build time finishes it: the amount is added, the counter
        // removed and the row shows the new total as "x" and the number.
        passTime(Duration.ofMillis(counter.getBuildTime()));
        assertEquals(expected, unit.getAmount());
        assertTrue(!CountersManager.buildCounters.containsKey(unit.getName()));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progressContainer).getVisibility());
        assertEquals("x" + expected, ((TextView) row.findViewById(R.id.ownedValue)).getText().toString());
    }
}
