/*
 * Exercises the attack center, attack forces and defence screens under Robolectric with an army
 * made by JobArmy. Each test builds an activity, compares the rows it lists with ArmyManager's
 * data, steps through the tutorial with nextTutorial clicks and checks which activity starts next.
 * resetArmy empties the static on-target list and resets the army after every test, so neither
 * carries into the next one.
 */
package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.AttackUnit;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttackCenterTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Attack Colony");
    }

    @After
    public void resetArmy() {
        OnTargetManager.armyItems = new ArrayList<ArmyItem>();
        JobArmy.reset();
    }

    @Test
    public void attackCenterListsAttackTypesRankAndOpensTheMapOnTarget() {
        // A single on-target army, so the on-target button names it.
        ArmyItem target = new ArmyItem();
        target.setId("target-1");
        target.setName("Northwind Colony");
        OnTargetManager.armyItems = new ArrayList<ArmyItem>();
        OnTargetManager.armyItems.add(target);
        AttackCenterActivity activity = Robolectric.buildActivity(AttackCenterActivity.class).setup().get();

        // Null slots and descriptors with a type of 1000 or more are not listed, so the expected
        // row count is worked out the same way.
        int listed = 0;
        for (AttackDescriptor descriptor : ArmyManager.attackDescriptors) {
            if (descriptor != null && descriptor.getType() < 1000) {
                listed++;
            }
        }
        assertEquals(listed, ((LinearLayout) activity.findViewById(R.id.attackDescriptorsItemsContainer)).getChildCount());
        // No attacks yet, so the rank counter reads 0 over the next rank's threshold.
        assertEquals("0/" + ArmyManager.getNextAggressiveRankValue(), ((TextView) activity.findViewById(R.id.attacksValue)).getText().toString());
        // The target's name is shortened with an ellipsis and followed by the on-target marker on
        // a new line.
        assertEquals("Attack Northwin...\n(ON TARGET)", ((TextView) activity.findViewById(R.id.tvOnTarget)).getText().toString());

        // Eight clicks step through the whole tutorial; after it the container is hidden and the
        // ENEMY step is stored as seen.
        for (int i = 0; i < 8; i++) {
            JobArmy.click(activity, R.id.nextTutorial);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tutorialContainer).getVisibility());
        assertTrue(TutorialManager.getTutorialValue("ENEMY"));

        // The first row is taken to be Steal gold, which the next assert confirms.
        View stealGold = ((LinearLayout) activity.findViewById(R.id.attackDescriptorsItemsContainer)).getChildAt(0);
        stealGold.performClick();
        assertEquals("Steal gold", ArmyManager.selectedAttack.getTitle());
        // Without the required units the dialog lists them and leads to the attack forces.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyOk).performClick();
        assertEquals(AttackForcesActivity.class.getName(), JobArmy.nextStarted(activity).getComponent().getClassName());
        // With one of each required unit, the same row goes straight to the world map.
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(1);
        ArmyManager.getAttackUnitByName("Special reconnaissance team").setAmount(1);
        stealGold.performClick();
        assertEquals(WorldMapAttackActivity.class.getName(), JobArmy.nextStarted(activity).getComponent().getClassName());

        // The on-target button opens the map with ON_TARGET as the attack type.
        JobArmy.click(activity, R.id.btnOnTarget);
        Intent next = JobArmy.nextStarted(activity);
        assertEquals(WorldMapAttackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ON_TARGET", next.getStringExtra("ATTACK_TYPE"));
    }

    @Test
    public void firstAttackGivesTheUnitsAndStealsGoldThenLeaves() {
        // This extra runs the scripted first attack: the screen gives 20 of each of the two units
        // and walks the player into Steal gold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttackCenterActivity.class)
                .putExtra(AttackCenterActivity.FIRST_ATTACK_SEQUENCE, true);
        AttackCenterActivity activity = Robolectric.buildActivity(AttackCenterActivity.class, intent).setup().get();
        assertEquals(20, ArmyManager.getAttackUnitByName("Infantry platoon").getAmount());
        assertEquals(20, ArmyManager.getAttackUnitByName("Special reconnaissance team").getAmount());
        // the screen lists each unit the army holds, those it gave included
        int held = 0;
        for (AttackUnit unit : ArmyManager.getAttackUnits()) {
            held += unit.getAmount() > 0 ? 1 : 0;
        }
        assertEquals(held, ((LinearLayout) activity.findViewById(R.id.attackUnitsItemsContainer)).getChildCount());

        JobArmy.click(activity, R.id.nextTutorial);
        assertEquals("Steal gold", ArmyManager.selectedAttack.getTitle());
        assertEquals(WorldMapAttackActivity.class.getName(), JobArmy.nextStarted(activity).getComponent().getClassName());
        // The main looper is advanced a second before each of the two remaining clicks; the last
        // step finishes the activity and marks the ENEMY tutorial seen.
        for (int step = 2; step <= 3; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            JobArmy.click(activity, R.id.nextTutorial);
        }
        assertTrue(activity.isFinishing());
        assertTrue(TutorialManager.getTutorialValue("ENEMY"));
    }

    @Test
    public void attackForcesAndDefenceListTheirUnits() {
        // Attack forces lists every attack unit, held or not, unlike the attack center, which
        // lists only the ones held; defence lists each of the army's defence units.
        AttackForcesActivity forces = Robolectric.buildActivity(AttackForcesActivity.class).setup().get();
        assertEquals(ArmyManager.getAttackUnits().size(), ((LinearLayout) forces.findViewById(R.id.attackUnitsItemsContainer)).getChildCount());
        DefenseActivity defence = Robolectric.buildActivity(DefenseActivity.class).setup().get();
        assertEquals(ArmyManager.army.getDefenceUnits().size(), ((LinearLayout) defence.findViewById(R.id.attackUnitsItemsContainer)).getChildCount());
    }
}
