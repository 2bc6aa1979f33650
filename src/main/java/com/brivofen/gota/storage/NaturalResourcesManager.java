package com.brivofen.gota.storage;

import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.List;

/**
 * Natural resources: their market value over time (the trends read from the server) and what the
 * army's workers mine on each action. A resource mines workers x producePerAction units per
 * action; amounts keep the fraction, so small yields add up over several actions.
 */
public class NaturalResourcesManager {

    /**
     * The value history of every natural resource as last read from the server; null until read.
     */
    public static List<NaturalResourceTrend> naturalResourceTrends;

    /**
     * The most recent trend entry of the named resource, the name compared without letter case.
     *
     * @param name - the resource name, as "Timber" or "TIMBER"
     * @return - the entry with the latest date, or null when the trends are not loaded or hold
     * nothing for that resource
     */
    public static NaturalResourceTrend getLatestDate(String name) {
        if (naturalResourceTrends == null || name == null) {
            return null;
        }

        NaturalResourceTrend latest = null;
        for (NaturalResourceTrend trend : naturalResourceTrends) {
            if (trend == null || trend.getName() == null || !trend.getName().equalsIgnoreCase(name)) {
                continue;
            }
            if (latest == null || trend.getDate() > latest.getDate()) {
                latest = trend;
            }
        }

        return latest;
    }

    /**
     * How many whole units all of the army's natural resources mine together on one action (the
     * total rounded down).
     */
    public static long getNewNaturalResourcesOnAction(Army army) {
        float result = 0;

        if (army == null || army.getNaturalResources() == null) {
            return 0;
        }

        for (NaturalResource naturalResource : army.getNaturalResources()) {
            result += getProduceOnAction(naturalResource);
        }

        return (long) result;
    }

    /**
     * Adds one action's mining to the amount of each of the army's natural resources.
     */
    public static void updateNaturalResourcesAction(Army army) {
        if (army == null || army.getNaturalResources() == null) {
            return;
        }

        for (NaturalResource naturalResource : army.getNaturalResources()) {
            float produce = getProduceOnAction(naturalResource);
            if (produce != 0) {
                naturalResource.setAmount(naturalResource.getAmount() + produce);
            }
        }
    }

    private static float getProduceOnAction(NaturalResource naturalResource) {
        return naturalResource.getWorkers() * naturalResource.getProducePerAction();
    }
}
