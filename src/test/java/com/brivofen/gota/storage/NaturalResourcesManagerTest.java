/*
 * Checks NaturalResourcesManager's lookup of the latest trend in its static naturalResourceTrends
 * list and how worker production adds to an army's natural resources per action. clearTrends nulls
 * that list after each test, since the lookup reads it from static state.
 */
package com.brivofen.gota.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class NaturalResourcesManagerTest {

    @After
    public void clearTrends() {
        NaturalResourcesManager.naturalResourceTrends = null;
    }

    private static NaturalResourceTrend trend(String name, long date) {
        NaturalResourceTrend trend = new NaturalResourceTrend();
        trend.setName(name);
        trend.setDate(date);
        return trend;
    }

    @Test
    public void latestTrendIsFoundWhateverTheNameCase() {
        // A null trend list gives null.
        assertNull(NaturalResourcesManager.getLatestDate("Timber"));
        NaturalResourceTrend latest = trend("TIMBER", 300);
        NaturalResourcesManager.naturalResourceTrends = new ArrayList<>(Arrays.asList(
                trend("TIMBER", 100), latest, trend("IRON", 900), trend("TIMBER", 200)));

        // Names match regardless of case, and the greatest date wins wherever it sits: 300 beats
        // the later-listed 200, and IRON's 900 is not considered.
        assertSame(latest, NaturalResourcesManager.getLatestDate("Timber"));
        assertNull(NaturalResourcesManager.getLatestDate("Uranium"));
    }

    @Test
    public void smallYieldsAddUpOverActions() {
        Army army = new Army();
        NaturalResource timber = new NaturalResource("Timber", "", 10, 3, 0.05f);
        NaturalResource iron = new NaturalResource("Iron", "", 10, 0, 0.02f);
        army.setNaturalResources(new ArrayList<>(Arrays.asList(timber, iron)));

        // 3 workers x 0.05 is below one whole unit per action.
        assertEquals(0, NaturalResourcesManager.getNewNaturalResourcesOnAction(army));
        for (int i = 0; i < 10; i++) {
            NaturalResourcesManager.updateNaturalResourcesAction(army);
        }
        // The fractions are kept in the amount rather than dropped: ten actions of 0.15 give 10 +
        // 1.5 = 11.5.
        assertEquals(11.5f, timber.getAmount(), 0.001f);
        assertEquals(10f, iron.getAmount(), 0f);

        timber.setWorkers(40);
        // 40 × 0.05 = 2 whole units per action, with Iron still adding none.
        assertEquals(2, NaturalResourcesManager.getNewNaturalResourcesOnAction(army));
    }
}
