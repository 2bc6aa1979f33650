package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;

import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.vo.server.Reward;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeBaseTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Home Colony");
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    @Test
    public void homeBaseShowsItsPagesProducesAndOpensItsScreens() {
        ArmyManager.army.setResources(0);
        List<Reward> rewards = new ArrayList<Reward>();
        rewards.add(new Reward(RewardManager.REWARD_TYPE.SUPPLY_CRATE, 1));
        ArmyManager.army.setRewards(rewards);
        CountersManager.resourcesCounter = System.currentTimeMillis();
        HomeBaseActivity activity = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.informationViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.btnGoldMine));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ArmyManager.army.getResources() > 0);

        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        View rewardView = (View) reward.findViewById(R.id.messageAction).getParent();
        for (int i = 0; i < 20 && reward.isShowing(); i++) {
            rewardView.performClick();
        }
        assertTrue(ArmyManager.army.getRewards().isEmpty());

        JobArmy.click(activity, R.id.btnDefense);
        Intent next = JobArmy.nextStarted(activity);
        assertEquals(DefenseActivity.class.getName(), next.getComponent().getClassName());
    }
}
