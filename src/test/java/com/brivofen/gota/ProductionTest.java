package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.RndItem;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductionTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Production Colony");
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
        JobArmy.click(production, R.id.showFinance);
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class, JobArmy.nextStarted(production)).setup().get();
        ViewPager pager = finance.findViewById(R.id.informationViewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);

        RnDActivity rnd = Robolectric.buildActivity(RnDActivity.class).setup().get();
        ViewGroup items = rnd.findViewById(R.id.attackUnitsItemsContainer);
        assertEquals(ArmyManager.army.getRndItems().size(), items.getChildCount());

        // Upgrading an item spends the natural resources its level requires (15 Timber, Iron and Oil Pump).
        for (NaturalResource resource : ArmyManager.army.getNaturalResources()) {
            resource.setAmount(20);
        }
        View row = items.getChildAt(0);
        RndItem item = (RndItem) row.getTag();
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(1, item.getLevel());
        assertEquals("Level 1", ((TextView) row.findViewById(R.id.ownedValue)).getText().toString());
        assertEquals(5, ArmyManager.getNaturalResourceByName("Iron").getAmount(), 0.001);
        assertEquals(20, ArmyManager.getNaturalResourceByName("Uranium").getAmount(), 0.001);
    }

    /** Assigning workers or selling stops at ArmyManager.doAction: the army has no "Gold Mine" production unit. */
    @Test
    public void resourcesListTheNaturalResourcesAndShowTheirWorthForWorkersAndSale() throws Exception {
        ResourcesActivity resources = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
        ViewGroup rows = resources.findViewById(R.id.attackUnitsItemsContainer);
        assertEquals(ArmyManager.army.getNaturalResources().size(), rows.getChildCount());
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
        String worth = String.valueOf(NaturalResourcesManager.getLatestDate(resource.getName()).getValue());
        assertEquals(worth, ((TextView) manage.findViewById(R.id.worthValue)).getText().toString());
        manage.findViewById(R.id.btnSellOk).performClick();
        Dialog sell = ShadowDialog.getLatestDialog();
        assertEquals("SELL " + resource.getName().toUpperCase(), ((TextView) sell.findViewById(R.id.tvUnitDescription)).getText().toString());
        assertEquals(worth, ((TextView) sell.findViewById(R.id.worthValue)).getText().toString());
    }
}
