/*
 * Drives the ranks screens under Robolectric against a game server. Each test creates armies
 * through JobArmies, builds an activity and polls its list until rows appear. The static caches of
 * ArmyManager, CountriesManager and OnTargetManager are reset before and after every test, so each
 * list is filled from the server and not from an earlier test. listIn waits for a filled list, and
 * indexOf finds a row by the id of whichever item type the adapter holds. showCountryRanks and
 * useServer let the country-ranks test point the app at other servers, and a finally block
 * restores the original one.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.DiplomacyTest.fragmentView;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;
import com.brivofen.gota.vo.server.CountryItem;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RanksTest {

    /**
     * Runs both before and after each test, so cached armies, clans and countries from one test do
     * not reach the next.
     */
    @Before
    @After
    public void reset() {
        JobArmies.clearLocal();
        ArmyManager.army = null;
        ArmyManager.armyItems = null;
        ArmyManager.clanItems = null;
        ArmyManager.armyItemsAroundMe = null;
        CountriesManager.countryItems = null;
        CountriesManager.country = null;
        OnTargetManager.armyItems = null;
        DirtyManager.updateCountryRanks = true;
    }

    /**
     * Polls until the view holds a list with an adapter and at least one row, then looks the list
     * up again to return it, so callers can index rows at once.
     */
    private static ListView listIn(final View root, final int id) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) root.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return (ListView) root.findViewById(id);
    }

    /**
     * Linear search by id. Each item is read as an ArmyItem or a ClanItem, and anything else is
     * cast to CountryItem, so one helper serves all three tabs. It returns -1 when no row matches.
     * Example: for a countries adapter holding FR then IL, "IL" gives 1.
     */
    private static int indexOf(ListAdapter adapter, String id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String itemId = item instanceof ArmyItem ? ((ArmyItem) item).getId()
                    : item instanceof ClanItem ? ((ClanItem) item).getId() : ((CountryItem) item).getId();
            if (id.equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    /** Colonies tab lists the player; a colony's name opens its profile. Clans and countries tabs fill too. */
    @Test
    public void ranksTabsListColoniesClansAndCountries() throws Exception {
        // The rival gets 900000 as its third argument and the player gets 800000. The country
        // order asserted later expects the rival's FR ahead of the player's IL.
        Army rival = JobArmies.create("Ranks Rival", "FR", 900000);
        Army me = JobArmies.player("Ranks Player", "IL", 800000);
        Answer<Clan> clan = new Answer<Clan>();
        // Answer serves as the callback, and await returns the Clan the server sent back. Its id
        // is what the clans tab is checked for.
        RemoteService.getInstance().getClansServiceApi().createClan(rival.getAccessToken(), "Ranks Clan", "about", "1", null, clan);
        String clanId = clan.await().getId();

        RanksActivity activity = Robolectric.buildActivity(RanksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RanksActivity.class)).setup().get();
        // The colonies tab is the page shown first, so its list is found from the decor view
        // without switching pages.
        ListView colonies = listIn(activity.getWindow().getDecorView(), R.id.ranksListView);
        assertTrue(indexOf(colonies.getAdapter(), me.getId()) >= 0);

        // The rival's row is inflated straight from the adapter instead of being scrolled to.
        // Clicking its name opens a profile dialog, which is awaited until its info container
        // turns visible.
        int rivalRow = indexOf(colonies.getAdapter(), rival.getId());
        View row = colonies.getAdapter().getView(rivalRow, null, colonies);
        row.findViewById(R.id.nameValue).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View info = ShadowDialog.getLatestDialog().findViewById(R.id.infoContainer);
                return info.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Ranks Rival", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Page 2 is the countries tab. Idling the main looper lets the pager create that fragment
        // before its view is searched.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = listIn(fragmentView(activity, CountriesRanksFragment.class), R.id.ranksListView);
        assertTrue(indexOf(countries.getAdapter(), "FR") >= 0);
        // FR's row index must be smaller than IL's, so the rival's country ranks above the
        // player's.
        assertTrue(indexOf(countries.getAdapter(), "FR") < indexOf(countries.getAdapter(), "IL"));

        // ClansActivity's "join" opens the ranks straight on the clans tab.
        Intent join = new Intent(RuntimeEnvironment.getApplication(), RanksActivity.class);
        // With SHOW_FRAGMENT set to CLANS, the new activity must start the pager on page 1, the
        // clans tab.
        join.putExtra(RanksActivity.SHOW_FRAGMENT, RanksActivity.CLANS);
        RanksActivity clans = Robolectric.buildActivity(RanksActivity.class, join).setup().get();
        assertEquals(1, ((ViewPager) clans.findViewById(R.id.pager)).getCurrentItem());
        ListView clanList = listIn(fragmentView(clans, ClansRanksFragment.class), R.id.ranksListView);
        assertTrue(indexOf(clanList.getAdapter(), clanId) >= 0);
    }
    /** HQ's country ranks: the list; loading while the server is silent; the empty view for a server without colonies. */
    @Test
    public void countryRanksShowListLoadingAndEmpty() throws Exception {
        // A DE player guarantees a DE row, whose rank is then compared with the rankValue text on
        // the same screen.
        JobArmies.player("Country Ranks Player", "DE", 700000);
        ListView list = listIn(showCountryRanks(), R.id.ranksListView);
        // The player's country shows at the server's rank, which HQActivity shows.
        CountryItem mine = (CountryItem) list.getAdapter().getItem(indexOf(list.getAdapter(), "DE"));
        assertEquals(String.valueOf(mine.getRank()), ((TextView) list.getRootView().findViewById(R.id.rankValue)).getText().toString());

        // The address and the cached remoteService instance are saved so that the finally block
        // can put both back for later tests.
        String address = RemoteService.SERVER_ADDRESS;
        Object service = ReflectionHelpers.getStaticField(RemoteService.class, "remoteService");
        // This socket is bound to a free loopback port with a backlog of 5 but is never accepted
        // from, so requests connect and get no answer. The flipper therefore stays on child 0, the
        // loading view, checked at once with no waiting.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // A second server on a free port holds no colonies. Its country ranks come back empty,
        // which must move the flipper to child 2, the empty view.
        GameServer empty = GameServer.start(0);
        try {
            useServer("http://127.0.0.1:" + silent.getLocalPort());
            assertEquals(0, showCountryRanks().getDisplayedChild());

            useServer("http://127.0.0.1:" + empty.getPort());
            final ViewFlipper emptyFlipper = showCountryRanks();
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return emptyFlipper.getDisplayedChild() == 2;
                }
            });
        } finally {
            RemoteService.SERVER_ADDRESS = address;
            ReflectionHelpers.setStaticField(RemoteService.class, "remoteService", service);
            silent.close();
            empty.stop();
        }
    }

    /**
     * Clears the cached country items first, so each new activity asks the current server instead
     * of reusing the last list.
     */
    private static ViewFlipper showCountryRanks() {
        CountriesManager.countryItems = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryRanksActivity.class);
        return (ViewFlipper) Robolectric.buildActivity(CountryRanksActivity.class, intent).setup().get()
                .findViewById(R.id.viewFlipper);
    }

    /**
     * Sets the address and clears the cached remoteService instance together, the same two statics
     * that the finally blocks restore.
     */
    private static void useServer(String address) {
        RemoteService.SERVER_ADDRESS = address;
        ReflectionHelpers.setStaticField(RemoteService.class, "remoteService", null);
    }

    /** The select-army list: the slice around the player, with the on-target army added from outside it. */
    @Test
    public void selectArmyShowsSliceAroundPlayerAndTarget() throws Exception {
        // The target gets 90000000. The eleven fillers get 80000000 down to 79999990 (i runs 0 to
        // 10). The player gets 70000000, so twelve of these armies rank above the player.
        Army target = JobArmies.create("Select Target", "US", 90000000);
        for (int i = 0; i < 11; i++) {
            JobArmies.create("Select Filler " + i, "US", 80000000 - i);
        }
        Army me = JobArmies.player("Select Player", "US", 70000000);
        ArmyItem onTarget = new ArmyItem();
        onTarget.setId(target.getId());
        onTarget.setName(target.getName());
        // Marks the top-ranked army as the on-target one, which the select list must add even when
        // it lies outside the player's slice.
        OnTargetManager.setArmy(onTarget, RuntimeEnvironment.getApplication());

        SelectArmyActivity activity = Robolectric.buildActivity(SelectArmyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectArmyActivity.class)).setup().get();
        ListView list = listIn(activity.getWindow().getDecorView(), R.id.enemiesListView);
        // The target is at row 0 and the player at row 11, which leaves ten rows between them.
        // Only ten of the eleven fillers above the player are in the slice.
        assertEquals(0, indexOf(list.getAdapter(), target.getId()));
        assertEquals(11, indexOf(list.getAdapter(), me.getId()));
        View row = list.getAdapter().getView(0, null, list);
        // The on-target row's name carries the " (target)" suffix.
        assertEquals("Select Target (target)", ((TextView) row.findViewById(R.id.nameValue)).getText().toString());
    }
}
