/*
 * Drives HomeBaseActivity under Robolectric through two scenarios built on JobArmy and the server
 * helpers. The first starts with a fresh army that has no gold and one supply-crate reward. It
 * checks the three-page information pager, clicks through the reward dialog and waits for gold to
 * be produced. It then steps the tutorial until it starts ProductionActivity with the first-buy
 * flag, and finally checks the defense and shop buttons. The second has another army attack this
 * one and opens a war between their countries, reloads the army from the server, and waits for the
 * attack report among the shown dialogs.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.Reward;
import com.brivofen.gota.vo.server.War;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeBaseTest {

    /**
     * Runs after each test because ArmyManager and CountriesManager keep the army, attack and
     * country in static fields that would otherwise carry into the next test.
     */
    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    @Test
    public void firstVisitShowsPagesProducesRewardsAndLeadsTheTutorialToProduction() throws Exception {
        // JobArmy.create clears local storage and manager state first, so this test begins as a
        // first visit, with the default country code FR.
        JobArmy.create("Home Colony");
        // Zero gold lets the later check prove that gold was produced while the screen ran.
        ArmyManager.army.setResources(0);
        List<Reward> rewards = new ArrayList<Reward>();
        rewards.add(new Reward(RewardManager.REWARD_TYPE.SUPPLY_CRATE, 1));
        ArmyManager.army.setRewards(rewards);
        // Starting the resources counter at the current time means production counts only from
        // here, so any gold found later came from the screen's own timers.
        CountersManager.resourcesCounter = System.currentTimeMillis();
        // setup() takes the activity through create, start and resume, so its dialogs and
        // fragments exist before the assertions run.
        HomeBaseActivity activity = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.informationViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is the middle of the three pages, so the pager opens on its centre page.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.btnGoldMine));
        boolean worldMap = false;
        // The world map counts as shown only if a WorldMapFragment is attached and has built its
        // view; the |= keeps the flag true once any page matches.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            worldMap |= page instanceof WorldMapFragment && page.getView() != null;
        }
        assertTrue(worldMap);

        // The reward dialog is the latest one shown during setup; its click target is the parent
        // of its messageAction view.
        Dialog reward = ShadowDialog.getLatestDialog();
        View rewardView = (View) reward.findViewById(R.id.messageAction).getParent();
        // Clicks repeat while the dialog still shows, so multi-step reward dialogs are clicked
        // through; the cap of 20 ends the loop if it never closes. With the single reward added
        // above, the reward list must then be empty.
        for (int i = 0; i < 20 && reward.isShowing(); i++) {
            rewardView.performClick();
        }
        assertTrue(ArmyManager.army.getRewards().isEmpty());
        // The gold mine button must open a dialog, which is dismissed so later clicks reach the
        // activity.
        JobArmy.click(activity, R.id.btnGoldMine);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // One idle second on the main looper runs the production timers; starting from zero gold,
        // any positive amount proves they ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ArmyManager.army.getResources() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialContainer).getVisibility());
        // Two tutorial steps, with a second idled between them, lead the tutorial to start
        // ProductionActivity with FIRST_BUY_SEQUENCE set to true.
        JobArmy.click(activity, R.id.nextTutorial);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        JobArmy.click(activity, R.id.nextTutorial);
        // nextStarted consumes the recorded intent, so each later call sees only the next activity
        // started.
        Intent production = JobArmy.nextStarted(activity);
        assertEquals(ProductionActivity.class.getName(), production.getComponent().getClassName());
        assertTrue(production.getBooleanExtra(ProductionActivity.FIRST_BUY_SEQUENCE, false));

        JobArmy.click(activity, R.id.btnDefense);
        assertEquals(DefenseActivity.class.getName(), JobArmy.nextStarted(activity).getComponent().getClassName());
        JobArmy.click(activity, R.id.showShop);
        assertEquals(InAppActivity.class.getName(), JobArmy.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void returningCommanderIsToldOfAttacksAndWar() throws Exception {
        // The raider in NZ attacks the home army in IS, and the war is then opened between IS and
        // NZ with the home army's id.
        Army attacker = JobArmy.create("Raider Colony", "NZ");
        Army army = JobArmy.create("Homeland Colony", "IS");
        Answer<Attack> attack = new Answer<Attack>();
        RemoteService.getInstance().getAttackServiceApi().attackArmyV2(army.getId(), attacker.getId(), 10, 1000, attack);
        // Each server call replies through an Answer, and await() makes the attack exist before
        // the war is created.
        attack.await();
        Answer<War> war = new Answer<War>();
        RemoteService.getInstance().getWarServiceApi().createWar("IS", "NZ", army.getId(), war);
        assertEquals(War.WarStatus.ACTIVE, war.await().getStatus());
        // The army is reloaded from the server by its access token, so ArmyManager.army carries
        // the attack recorded against it, as a returning player's army would.
        ArmyManager.army = LaunchTestSupport.restore(army.getAccessToken());
        // The country is requested with a null argument, and the test idles until the reply has
        // set CountriesManager.country.
        CountriesManager.getCountryFromServer(null);
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CountriesManager.country != null;
            }
        });
        // The HOME_BASE tutorial value is set true here, unlike in the first test, where the
        // tutorial container shows.
        TutorialManager.setTutorialValue("HOME_BASE", true);

        HomeBaseActivity activity = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();
        // The dialogs follow server replies, so the test idles until a dialog with an
        // infoContainer view is among the shown ones.
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.findViewById(R.id.infoContainer) != null) {
                        return true; // the war dialog
                    }
                }
                return false;
            }
        });
        // Every shown dialog's messageAction text is collected. The expected line is the attacked
        // string, then " 1 ", then the times string, for the single attack sent. On failure, the
        // assertion message lists every collected text.
        List<String> shown = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(R.id.messageAction);
            if (text instanceof TextView) {
                shown.add(((TextView) text).getText().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.we_have_been_attacked) + " 1 " + activity.getString(R.string.times)));
    }
}
