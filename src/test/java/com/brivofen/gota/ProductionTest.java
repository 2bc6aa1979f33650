/*
 * Robolectric tests for the production side of the colony: the production, finance, R&D and
 * resources screens. JobArmy creates a colony before each test and resets it after. Natural
 * resource trends are cleared on both sides so the resources test waits for a fresh load. Each
 * test clicks buttons and confirms through ShadowDialog.getLatestDialog, then checks the results
 * in ArmyManager, CountersManager and TutorialManager.
 */
package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.ProductionUnit;
import com.brivofen.gota.vo.server.RndItem;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductionTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Production Colony");
        // The resources test polls until this field is non-null, so it must start null for each
        // test.
        NaturalResourcesManager.naturalResourceTrends = null;
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
        NaturalResourcesManager.naturalResourceTrends = null;
    }

    @Test
    public void productionOpensFinanceWithItsPagerAndRndUpgradesAnItem() {
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        // the finance tutorial has its own flag: a finished defence tutorial leaves it to show
        TutorialManager.setTutorialValue("DEFENCE", true);
        JobArmy.click(production, R.id.showFinance);
        FinanceActivity finance = LaunchTestSupport.start(FinanceActivity.class, production);
        // The finance tutorial must be showing.
        assertEquals(View.VISIBLE, finance.findViewById(R.id.tutorialContainer).getVisibility());
        ViewPager pager = finance.findViewById(R.id.informationViewPager);
        // The information pager must have exactly one page, and that page must have been laid out
        // as a child.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);

        RnDActivity rnd = Robolectric.buildActivity(RnDActivity.class).setup().get();
        ViewGroup items = rnd.findViewById(R.id.attackUnitsItemsContainer);
        assertEquals(ArmyManager.army.getRndItems().size(), items.getChildCount());

        // Upgrading an item spends the natural resources its level requires (15 Timber, Iron and Oil Pump).
        for (NaturalResource resource : ArmyManager.army.getNaturalResources()) {
            // Setting every natural resource to 20 covers the upgrade's cost of 15: Iron ends at
            // 20 − 15 = 5, while Uranium, which is not part of the cost, stays at 20.
            resource.setAmount(20);
        }
        View row = items.getChildAt(0);
        RndItem item = (RndItem) row.getTag();
        row.performClick();
        // Confirming the upgrade must take the first R&D item to level 1 and update its row's
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(1, item.getLevel());
        assertEquals("Level 1", ((TextView) row.findViewById(R.id.ownedValue)).getText().toString());
        assertEquals(5, ArmyManager.getNaturalResourceByName("Iron").getAmount(), 0.001);
        assertEquals(20, ArmyManager.getNaturalResourceByName("Uranium").getAmount(), 0.001);
    }

    @Test
    public void firstBuyBuildsPowerPlantsThenGoldMinesAndLeaves() {
        // The FIRST_BUY_SEQUENCE extra starts production in its scripted first-buy tutorial.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionActivity.class)
                .putExtra(ProductionActivity.FIRST_BUY_SEQUENCE, true);
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class, intent).setup().get();
        ViewGroup rows = production.findViewById(R.id.attackUnitsItemsContainer);
        assertEquals(ArmyManager.getProductionUnits().size(), rows.getChildCount());
        long gold = ArmyManager.army.getResources();

        JobArmy.click(production, R.id.nextTutorial);
        // The first tutorial step buys one Power Plant. Idling the main looper for a second lets
        // the next-tutorial button show again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyOk).performClick();
        assertEquals(1, CountersManager.buildCounters.get("Power Plant").getBuildAmount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, production.findViewById(R.id.nextTutorial).getVisibility());

        JobArmy.click(production, R.id.nextTutorial);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuyOk).performClick();
        // The second step buys 17 Gold Mines. Gold must drop by one plant's cost plus 17 mines'
        // cost; with a plant at 100 and a mine at 50, that is 100 + 850 = 950.
        assertEquals(17, CountersManager.buildCounters.get("Gold Mine").getBuildAmount());
        ProductionUnit plant = ArmyManager.getProductionUnitByName("Power Plant");
        ProductionUnit mine = ArmyManager.getProductionUnitByName("Gold Mine");
        assertEquals(gold - plant.getResourcesCost() - 17 * mine.getResourcesCost(), ArmyManager.army.getResources());

        // After another second, the third click closes the screen and marks the PRODUCTION
        // tutorial as done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobArmy.click(production, R.id.nextTutorial);
        assertTrue(production.isFinishing());
        assertTrue(TutorialManager.getTutorialValue("PRODUCTION"));
    }

    @Test
    public void homeBaseOnboardingBlinksTheGoldMineRowAtStepEight() {
        // The onboarding step is static, so it is set to 8 for this test and put back to 0 in
        // finally, even if an assertion fails.
        TutorialManager.onBoardingStep = 8;
        try {
            ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
            ViewGroup rows = production.findViewById(R.id.attackUnitsItemsContainer);
            // At step 8, building the screen must start exactly one animation on row 1 and advance
            // the onboarding step to 9.
            assertEquals(1, shadowOf(rows.getChildAt(1)).getAnimations().size());
            assertEquals(9, TutorialManager.onBoardingStep);
        } finally {
            TutorialManager.onBoardingStep = 0;
        }
    }

    @Test
    public void resourcesListTheNaturalResourcesAndShowTheirWorthForWorkersAndSale() throws Exception {
        ResourcesActivity resources = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
        ViewGroup rows = resources.findViewById(R.id.attackUnitsItemsContainer);
        assertEquals(ArmyManager.army.getNaturalResources().size(), rows.getChildCount());
        // The trends arrive asynchronously, and worth values come from them, so wait for them to
        // load.
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NaturalResourcesManager.naturalResourceTrends != null;
            }
        });

        View row = rows.getChildAt(0);
        NaturalResource resource = (NaturalResource) row.getTag();
        row.performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        // Worth is the latest trend value for the resource as a string, and the manage and sell
        // dialogs must both show it.
        String worth = String.valueOf(NaturalResourcesManager.getLatestDate(resource.getName()).getValue());
        assertEquals(worth, ((TextView) manage.findViewById(R.id.worthValue)).getText().toString());
        manage.findViewById(R.id.btnSellOk).performClick();
        Dialog sell = ShadowDialog.getLatestDialog();
        assertEquals("SELL " + resource.getName().toUpperCase(), ((TextView) sell.findViewById(R.id.tvUnitDescription)).getText().toString());
        assertEquals(worth, ((TextView) sell.findViewById(R.id.worthValue)).getText().toString());

        // Selling one unit pays its worth; the action then adds the gold balance of a cycle, and the
        // screen's refresh the gold mines' harvest since its last tick.
        long gold = ArmyManager.army.getResources() + ArmyManager.getGoldBalanceOnAction();
        float owned = resource.getAmount();
        sell.findViewById(R.id.btnPickerPlus).performClick();
        sell.findViewById(R.id.btnSellOk).performClick();
        assertEquals(owned - 1, resource.getAmount(), 0.001);
        assertTrue(ArmyManager.army.getResources() >= gold + (long) Double.parseDouble(worth));

        // Clicking the row again opens its dialog anew. One press of plus and then buy must assign
        // exactly one worker.
        row.performClick();
        Dialog workers = ShadowDialog.getLatestDialog();
        workers.findViewById(R.id.btnPickerPlus).performClick();
        workers.findViewById(R.id.btnBuyOk).performClick();
        assertEquals(1, resource.getWorkers());
    }
}
