/*
 * Checks CountriesManager's static country table and the state it keeps in static fields. It
 * covers lookups by code and by ISO string, the SIM-based country choice matched against an
 * adapter, the rank position and filters that build the start-war list, and the war queries over a
 * Country parsed with Gson. Each test sets CountriesManager.country, countryItems or
 * ArmyManager.army directly. resetStatics clears them around every test, so no test sees another's
 * values.
 */
package com.brivofen.gota.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brivofen.gota.R;
import com.brivofen.gota.adapters.CountryItemWithNameAdapter;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Country;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.War;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountriesManagerTest {

    /**
     * Runs both before and after each test, so a test starts from null statics even if an earlier
     * one stopped midway, and leaves none behind.
     */
    @Before
    @After
    public void resetStatics() {
        CountriesManager.country = null;
        CountriesManager.countryItems = null;
        ArmyManager.army = null;
    }

    private static CountryItem countryItem(String code) {
        CountryItem item = new CountryItem();
        item.setCountryCode(code);
        return item;
    }

    private static Event warEvent(String attacker, String enemy) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("attackerCountryCode", attacker);
        properties.put("enemyCountryCode", enemy);
        Event event = new Event();
        event.setProperties(properties);
        return event;
    }

    /**
     * Builds the expected lists from the same lookups the code uses, so the list comparisons hold
     * whether CountryDescriptor compares by content or by identity.
     */
    private static ArrayList<CountryDescriptor> byCode(String... codes) {
        ArrayList<CountryDescriptor> result = new ArrayList<>();
        for (String code : codes) {
            result.add(CountriesManager.getCountryByCode(code));
        }
        return result;
    }

    @Test
    public void lookupsAndTheSimCountryGiveTheSpinnersOwnEntry() {
        assertEquals("United States", CountriesManager.getCountryByCode("US").getName());
        // getCountryByCode matches the code exactly, so lower case finds nothing, while
        // getCountryByISO trims, ignores case and returns the very same descriptor.
        assertNull(CountriesManager.getCountryByCode("us"));
        assertSame(CountriesManager.getCountryByCode("US"), CountriesManager.getCountryByISO(" us "));
        assertNull(CountriesManager.getCountryByISO("xx"));
        assertNull(CountriesManager.getCountryByISO(""));

        // As the welcome screen does: a spinner over a copy of COUNTRIES, the SIM country selected
        // by its position in the adapter.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountryItemWithNameAdapter adapter = new CountryItemWithNameAdapter(activity, R.layout.country_item_name_content,
                new ArrayList<>(Arrays.asList(CountriesManager.COUNTRIES)));
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // The SIM country is set in lower case, and getCountryFromSIM maps "de" to the "DE" entry.
        shadowOf(telephonyManager).setSimCountryIso("de");
        CountryDescriptor sim = CountriesManager.getCountryFromSIM(activity);
        // getPosition finds sim only because sim is the descriptor instance held in COUNTRIES; the
        // adapter's copy of the list holds the same instances, so the item at that position is sim
        // itself.
        assertSame(adapter.getItem(adapter.getPosition(sim)), sim);
        assertEquals("DE", sim.getCode());

        // An empty SIM country gives null, so a caller has no preselected entry to rely on.
        shadowOf(telephonyManager).setSimCountryIso("");
        assertNull(CountriesManager.getCountryFromSIM(activity));
    }

    @Test
    public void rankCacheAndWarTargetFilters() {
        ArmyManager.army = new Army();
        ArmyManager.army.setCountryCode("FR");
        // With countryItems still null, findPositionOfMe gives -1 rather than failing.
        assertEquals(-1, CountriesManager.findPositionOfMe());

        CountriesManager.countryItems = Arrays.asList(countryItem("DE"), countryItem("ZZ"), countryItem("FR"),
                countryItem("IT"), countryItem("ES"), countryItem("DE"));
        // The position counts raw entries, the unknown ZZ included: FR is at index 2 here, though
        // it is at index 1 of the converted list below.
        assertEquals(2, CountriesManager.findPositionOfMe());

        // The start-war dialog's list: the ranked countries, without mine and those already at war.
        ArrayList<CountryDescriptor> countries = CountriesManager.convert(CountriesManager.countryItems);
        // convert keeps one descriptor per known code in ranking order: ZZ has no descriptor and
        // the second DE is dropped, leaving DE, FR, IT, ES.
        assertEquals(byCode("DE", "FR", "IT", "ES"), countries);
        // filterMyCountry removes FR, the army's country, leaving DE, IT, ES.
        countries = CountriesManager.filterMyCountry(countries);
        // IT is dropped because it is one of the two country codes of a war event. GB is not in
        // the list, and an Event with no properties set is passed over without failing.
        List<Event> events = Arrays.asList(warEvent("IT", "GB"), new Event());
        assertEquals(byCode("DE", "ES"), CountriesManager.filterCurrentEvents(countries, events));
    }

    @Test
    public void activeWarAndWarResultsAreReadFromTheCountrysWars() {
        // With no country loaded, getCountryActiveWar gives null.
        assertNull(CountriesManager.getCountryActiveWar());

        // Gson reads this lenient JSON, with unquoted names and single quotes. The wars are in no
        // status order, and the only ACTIVE one is second.
        CountriesManager.country = new Gson().fromJson("{wars:[{enemyCountryCode:'DE',status:'FINISHED',result:'WON'},"
                + "{enemyCountryCode:'IT',status:'ACTIVE'},{enemyCountryCode:'ES',status:'FINISHED',result:'WON'},"
                + "{enemyCountryCode:'GB',status:'FINISHED',result:'LOST'}]}", Country.class);

        assertEquals("IT", CountriesManager.getCountryActiveWar().getEnemyCountryCode());
        // DE and ES are WON and GB is LOST, so WON counts 2 and TIE, which no war has, counts 0.
        assertEquals(2, CountriesManager.getCountForWarResult(CountriesManager.country, War.WarResult.WON));
        assertEquals(0, CountriesManager.getCountForWarResult(CountriesManager.country, War.WarResult.TIE));
        // getActiveWar on a country whose wars are all finished gives null.
        assertNull(CountriesManager.getActiveWar(new Gson().fromJson("{wars:[{status:'FINISHED'}]}", Country.class)));
    }
}
