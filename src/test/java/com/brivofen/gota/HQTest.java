/*
 * Checks that the headquarters screen shows the army's name, ranks, worth and unit totals as the
 * values ArmyManager and CountriesManager already hold, and that each of its five links starts its
 * own screen. The country is fetched and a clan created on the server first, so both ranks have
 * data. The army comes from JobArmy.create before each test and is dropped by JobArmy.reset after.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;

import com.brivofen.gota.vo.server.Clan;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HQTest {

    @Before
    public void createArmy() throws Exception {
        JobArmy.create("HQ Colony");
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    private static String text(HQActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headquartersShowRanksWorthAndTotalsAndOpenTheirScreens() throws Exception {
        // Passed a null callback, so the test polls until CountriesManager.country is set.
        CountriesManager.getCountryFromServer(null);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CountriesManager.country != null;
            }
        });
        Answer<Clan> clan = new Answer<Clan>();
        // The army id in the clan name keeps it apart from clans made in other tests.
        RemoteService.getInstance().getClansServiceApi().createClan(ArmyManager.army.getAccessToken(), "HQ Clan " + ArmyManager.army.getId(), "", "1", ArmyManager.army.getName(), clan);
        ArmyManager.clan = clan.await();
        // The clan and the army's clan id are both set before the screen is built.
        ArmyManager.army.setClanId(ArmyManager.clan.getId());
        HQActivity activity = Robolectric.buildActivity(HQActivity.class).setup().get();

        assertEquals("HQ Colony", text(activity, R.id.armyTitleValue));
        assertEquals(String.valueOf(ArmyManager.army.getRank()), text(activity, R.id.rankValue));
        // A clan rank of 0, like a country rank of -1 below, is expected to show NOT_AVAILABLE
        // instead of a number.
        assertEquals(ArmyManager.clan.getRank() == 0 ? HQActivity.NOT_AVAILABLE : String.valueOf(ArmyManager.clan.getRank()), text(activity, R.id.clanRankValue));
        String countryRank = CountriesManager.country.getRank() == -1 ? HQActivity.NOT_AVAILABLE : String.valueOf(CountriesManager.country.getRank());
        assertEquals(countryRank, text(activity, R.id.countryRankValue));
        assertEquals(ArmyManager.army.getWorth() + " xp", text(activity, R.id.worthValue));
        assertEquals(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)), text(activity, R.id.productionUnitsValue));
        assertEquals(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)), text(activity, R.id.defenceForcesValue));
        assertEquals(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)), text(activity, R.id.attackForcesValue));

        // Links and screens pair by index: clicking links[i] must start screens[i].
        int[] links = {R.id.showRanks, R.id.showCountries, R.id.showMessages, R.id.showWarLog, R.id.showAccount};
        Class<?>[] screens = {ColonyRanksActivity.class, CountryRanksActivity.class, MessagesActivity.class, WarLogActivity.class, AccountActivity.class};
        for (int i = 0; i < links.length; i++) {
            JobArmy.click(activity, links[i]);
            android.content.Intent next = JobArmy.nextStarted(activity);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
