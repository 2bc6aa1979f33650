package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        ArmyItem target = new ArmyItem();
        target.setId("target-1");
        target.setName("Northwind Colony");
        OnTargetManager.armyItems = new ArrayList<ArmyItem>();
        OnTargetManager.armyItems.add(target);
        AttackCenterActivity activity = Robolectric.buildActivity(AttackCenterActivity.class).setup().get();

        int listed = 0;
        for (AttackDescriptor descriptor : ArmyManager.attackDescriptors) {
            if (descriptor != null && descriptor.getType() < 1000) {
                listed++;
            }
        }
        assertEquals(listed, ((LinearLayout) activity.findViewById(R.id.attackDescriptorsItemsContainer)).getChildCount());
        assertEquals("0/" + ArmyManager.getNextAggressiveRankValue(), ((TextView) activity.findViewById(R.id.attacksValue)).getText().toString());
        assertEquals("Attack Northwin...\n(ON TARGET)", ((TextView) activity.findViewById(R.id.tvOnTarget)).getText().toString());

        for (int i = 0; i < 8; i++) {
            JobArmy.click(activity, R.id.nextTutorial);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tutorialContainer).getVisibility());
        assertTrue(TutorialManager.getTutorialValue("ENEMY"));

        ((LinearLayout) activity.findViewById(R.id.attackDescriptorsItemsContainer)).getChildAt(0).performClick();
        assertEquals("Steal gold", ArmyManager.selectedAttack.getTitle());
        assertEquals(WorldMapAttackActivity.class.getName(), JobArmy.nextStarted(activity).getComponent().getClassName());

        JobArmy.click(activity, R.id.btnOnTarget);
        Intent next = JobArmy.nextStarted(activity);
        assertEquals(WorldMapAttackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ON_TARGET", next.getStringExtra("ATTACK_TYPE"));
    }

    @Test
    public void attackForcesAndDefenceListTheirUnits() {
        AttackForcesActivity forces = Robolectric.buildActivity(AttackForcesActivity.class).setup().get();
        assertEquals(ArmyManager.getAttackUnits().size(), ((LinearLayout) forces.findViewById(R.id.attackUnitsItemsContainer)).getChildCount());
        DefenseActivity defence = Robolectric.buildActivity(DefenseActivity.class).setup().get();
        assertEquals(ArmyManager.army.getDefenceUnits().size(), ((LinearLayout) defence.findViewById(R.id.attackUnitsItemsContainer)).getChildCount());
    }
}
