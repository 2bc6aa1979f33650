package com.brivofen.gota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brivofen.gota.storage.ArmyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductionTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("Production Colony");
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    @Test
    public void productionOpensFinanceWithItsPagerAndRndListsItsItems() {
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        JobArmy.click(production, R.id.showFinance);
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class, JobArmy.nextStarted(production)).setup().get();
        ViewPager pager = finance.findViewById(R.id.informationViewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);

        RnDActivity rnd = Robolectric.buildActivity(RnDActivity.class).setup().get();
        assertEquals(ArmyManager.army.getRndItems().size(), ((ViewGroup) rnd.findViewById(R.id.attackUnitsItemsContainer)).getChildCount());
    }
}
