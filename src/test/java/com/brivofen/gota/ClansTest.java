/*
 * Robolectric tests of the clan screens against the game server: founding a clan, joining one from
 * the clans ranking, being refused by a clan at 50 members, throwing a member out, leaving,
 * claiming clan challenges, and the older ClansActivity_old and ClanHQActivity screens. Helpers
 * build clans, members and joins directly through ClansServiceApi. They then store the result on
 * ArmyManager the way the app's screens do before a test opens an activity. Each step that depends
 * on a server reply waits with idleUntil, and results are checked through serverClan, which reads
 * the clan back from the server rather than from local state. tearDown waits for outstanding
 * server calls before resetting, so no pending reply lands after the reset.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.JobArmy.nextStarted;
import static com.brivofen.gota.ReturningLaunchTest.only;
import static com.brivofen.gota.SocialTestSupport.armyOnServer;
import static com.brivofen.gota.SocialTestSupport.clickItem;
import static com.brivofen.gota.SocialTestSupport.idle;
import static com.brivofen.gota.SocialTestSupport.pressDialog;
import static com.brivofen.gota.SocialTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.gota.services.ClansServiceApi;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapItem;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class ClansTest {

    private Context context;

    @Before
    public void setUp() {
        context = SocialTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        LaunchTestSupport.awaitServerCalls();
        SocialTestSupport.reset();
    }

    private ClansServiceApi clans() {
        return RemoteService.getInstance().getClansServiceApi();
    }

    /**
     * Fetches the clan as the server stores it, using the current army's token, so assertions
     * check what was actually saved.
     */
    private Clan serverClan(String id) throws Exception {
        Answer<Clan> answer = new Answer<Clan>();
        clans().getClan(ArmyManager.army.getAccessToken(), id, answer);
        return answer.await();
    }

    @Test
    public void clanlessArmyCreatesAClanFromTheClansScreen() throws Exception {
        Army army = armyOnServer("Founding Colony");
        ClansActivity noClan = Robolectric.buildActivity(ClansActivity.class, new Intent(context, ClansActivity.class)).setup().get();
        // An army without a clan first sees the no-clan panel with the create and join buttons.
        assertEquals(View.VISIBLE, noClan.findViewById(R.id.noClanContainer).getVisibility());
        noClan.findViewById(R.id.btnCreate).performClick();

        // LaunchTestSupport.start builds the activity that the clicked button started from noClan.
        CreateClanActivity create = LaunchTestSupport.start(CreateClanActivity.class, noClan);
        View btnCreate = create.findViewById(R.id.btnCreateClan);
        ((EditText) create.findViewById(R.id.etAbout)).setText("We hold the northern ridge");
        btnCreate.performClick();
        // An empty name is not sent.
        assertEquals(View.VISIBLE, btnCreate.getVisibility());
        assertNull(ArmyManager.clan);

        String name = unique("Ridge Guard");
        ((EditText) create.findViewById(R.id.etName)).setText(name);
        ((Spinner) create.findViewById(R.id.countriesSpinner)).setSelection(3);
        // The second click carries a name, the about text and the country at spinner index 3.
        btnCreate.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.clan != null;
            }
        });
        // Reading by the army's clan id also checks that CreateClanActivity wrote the new id onto
        // the army.
        Clan clan = serverClan(ArmyManager.army.getClanId());
        assertEquals(name, clan.getName());
        assertEquals("We hold the northern ridge", clan.getAbout());
        // The chosen spinner position maps to CountriesManager.COUNTRIES at the same index, and
        // its code becomes the clan's symbol.
        assertEquals(CountriesManager.COUNTRIES[3].getCode(), clan.getSymbolCode());
        assertEquals(army.getId(), clan.getFounderId());

        // Back on the clans screen the clan's tabs show its details.
        ClansActivity mine = openMyClan();
        TextView clanName = mine.findViewById(R.id.clanName);
        // The clans screen shows the clan name in upper case.
        assertEquals(name.toUpperCase(), clanName.getText().toString());
        assertEquals(army.getName(), ((TextView) mine.findViewById(R.id.founderValue)).getText().toString());
    }

    /** A clan founded on the server by another army, with extra members joined. */
    private Clan clanOfOthers(String name, int extraMembers) throws Exception {
        // armyOnServer makes the founder the current army. initArmy below replaces it, so the
        // founder is put back before returning.
        Army founder = armyOnServer("Other Founder");
        Answer<Clan> created = new Answer<Clan>();
        clans().createClan(founder.getAccessToken(), name, "Open to all", "FR", founder.getName(), created);
        Clan clan = created.await();
        // The members are created and joined 25 at a time, as the stand-in server takes no long backlog.
        ArmyManager.initArmy("Member");
        List<Answer<Army>> members = new ArrayList<Answer<Army>>();
        List<Answer<Clan>> joins = new ArrayList<Answer<Clan>>();
        for (int i = 0; i < extraMembers; i++) {
            members.add(new Answer<Army>());
            RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, ArmyManager.COLONY_COMMANDER_TOKEN, members.get(i));
            // Waits after every 25th request and after the last one. For 49 members it waits after
            // requests 25 and 49, each time on every answer collected so far.
            if (i % 25 == 24 || i == extraMembers - 1) {
                for (Answer<Army> member : members) {
                    member.await();
                }
            }
        }
        for (int i = 0; i < extraMembers; i++) {
            joins.add(new Answer<Clan>());
            // Each member joins with its own access token, taken from its createArmy answer.
            clans().updateClan(members.get(i).await().getAccessToken(), clan.getId(), ClansServiceApi.JOIN,
                    only(members.get(i).await()), joins.get(i));
            if (i % 25 == 24 || i == extraMembers - 1) {
                for (Answer<Clan> join : joins) {
                    join.await();
                }
            }
        }
        ArmyManager.army = founder;
        // The clan is read again so its member list includes every join. For 49 extra members that
        // is 50 with the founder.
        return serverClan(clan.getId());
    }

    private Clan join(Army member, String clanId) throws Exception {
        Answer<Clan> joined = new Answer<Clan>();
        // The join is made with the member's own token, and the updated clan is returned.
        clans().updateClan(member.getAccessToken(), clanId, ClansServiceApi.JOIN, only(member), joined);
        return joined.await();
    }

    /** Opens the clans ranking the way the no-clan panel's join button does, and taps the clan. */
    private void tapClanInRanking(Clan clan) throws Exception {
        // The no-clan panel's join button starts the ranks screen.
        ClansActivity noClan = Robolectric.buildActivity(ClansActivity.class, new Intent(context, ClansActivity.class)).setup().get();
        noClan.findViewById(R.id.btnJoin).performClick();
        final RanksActivity ranks = LaunchTestSupport.start(RanksActivity.class, noClan);
        // The ranks screen opens on page 1, the clans ranking.
        assertEquals(1, ((ViewPager) ranks.findViewById(R.id.pager)).getCurrentItem());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.clanItems != null;
            }
        });
        // Once clanItems is loaded, an extra idle lets the ranking list fill its adapter before it
        // is clicked.
        idle();
        ListView list = null;
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClansRanksFragment) {
                list = f.getView().findViewById(R.id.ranksListView);
            }
        }
        // Row positions follow ArmyManager.clanItems order. position stays -1 if the clan is not
        // in the ranking.
        int position = -1;
        for (int i = 0; i < ArmyManager.clanItems.size(); i++) {
            if (ArmyManager.clanItems.get(i).getId().equals(clan.getId())) {
                position = i;
            }
        }
        clickItem(list, position);
    }

    @Test
    public void clanlessArmyJoinsAClanFromTheClansRanking() throws Exception {
        // With no extra members the clan has only its founder, so a successful join makes two.
        Clan clan = clanOfOthers(unique("Open Gate"), 0);
        armyOnServer("Joining Colony");
        tapClanInRanking(clan);
        pressDialog(R.id.btnOk);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.clan != null;
            }
        });
        assertEquals(clan.getId(), ArmyManager.army.getClanId());
        assertEquals(2, serverClan(clan.getId()).getMembers().size());
        // The clan id must also be saved in the army stored on the device, not only held in
        // memory.
        assertEquals(clan.getId(), ArmyManager.loadArmyFromLocal(context).getClanId());
    }

    @Test
    public void aClanOfFiftyMembersIsRefused() throws Exception {
        // 49 extra members plus the founder fills the clan to its 50-member limit.
        Clan clan = clanOfOthers(unique("Full House"), 49);
        assertEquals(50, clan.getMembers().size());
        armyOnServer("Late Colony");
        tapClanInRanking(clan);
        // At the limit, tapping the clan shows the "Clan is full!" message instead of a join
        // confirmation. The checks below confirm that neither the army nor the server changed.
        assertEquals("Clan is full!", ((TextView) SocialTestSupport.latestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertNull(ArmyManager.army.getClanId());
        assertEquals(50, serverClan(clan.getId()).getMembers().size());
    }

    /** The player founds a clan (stored as CreateClanActivity stores it) that another army joins. */
    private Army foundClanWithMember(String name) throws Exception {
        Army member = armyOnServer("Clan Member");
        // The founder is created last so that armyOnServer leaves it as the current army. The
        // member was created first only to join.
        Army founder = armyOnServer("Founding Colony");
        Answer<Clan> founded = new Answer<Clan>();
        clans().createClan(founder.getAccessToken(), unique(name), "Ours", "DE", founder.getName(), founded);
        ArmyManager.clan = founded.await();
        ArmyManager.army.setClanId(ArmyManager.clan.getId());
        // The member joins after the clan is stored locally, so ArmyManager.clan does not yet list
        // it. The member count checked later comes from what the clans screen loads.
        join(member, ArmyManager.clan.getId());
        return member;
    }

    private ClansActivity openMyClan() throws Exception {
        final ClansActivity mine = Robolectric.buildActivity(ClansActivity.class, new Intent(context, ClansActivity.class)).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three tabs appear once the army's clan has loaded. Tests use them as details at
                // 0, members at 1 and challenges at 2.
                return ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabCount() == 3;
            }
        });
        idle();
        return mine;
    }

    private <T extends Fragment> T tab(ClansActivity activity, int position, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
        // Returns the first fragment of the requested type among those the activity holds, and
        // fails the test with an AssertionError if none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void founderThrowsAMemberOutFromTheMembersTab() throws Exception {
        Army member = foundClanWithMember("Iron Pact");
        String clanId = ArmyManager.clan.getId();
        ClanMembersFragment members = tab(openMyClan(), 1, ClanMembersFragment.class);
        ListView list = members.getView().findViewById(R.id.membersListView);
        // The members list holds the founder and the joined member.
        assertEquals(2, list.getAdapter().getCount());
        // The founder is counted once.
        assertEquals("2/50", ((TextView) members.getView().findViewById(R.id.membersValue)).getText().toString());
        // Assumes the list rows follow the order of ArmyManager.clan's members: the member is row
        // 0 if it is listed first, otherwise row 1.
        int position = ArmyManager.clan.getMembers().get(0).getId().equals(member.getId()) ? 0 : 1;
        clickItem(list, position);
        pressDialog(R.id.btnOk);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The local clan drops to one member once the server accepts the throw-out.
                return ArmyManager.clan.getMembers().size() == 1;
            }
        });
        Clan clan = serverClan(clanId);
        assertEquals(1, clan.getMembers().size());
        assertEquals(ArmyManager.army.getId(), clan.getMembers().get(0).getId());
        // The clan screen still opens on the clan, now without the thrown member.
        members = tab(openMyClan(), 1, ClanMembersFragment.class);
        assertEquals(1, ((ListView) members.getView().findViewById(R.id.membersListView)).getAdapter().getCount());
    }

    @Test
    public void memberSeesTheClanDetailsAndLeaves() throws Exception {
        Clan clan = clanOfOthers(unique("Harbour Watch"), 0);
        Army army = armyOnServer("Joined Colony");
        // Stored as the join dialog stores a joined clan.
        ArmyManager.clan = join(army, clan.getId());
        ArmyManager.army.setClanId(clan.getId());
        ArmyManager.army.setJoinedClanDate(System.currentTimeMillis());

        ClansActivity mine = openMyClan();
        ClanFragment details = tab(mine, 0, ClanFragment.class);
        assertEquals("Open to all", ((TextView) details.getView().findViewById(R.id.about)).getText().toString());
        assertEquals("Other Founder", ((TextView) details.getView().findViewById(R.id.founderValue)).getText().toString());

        details.getView().findViewById(R.id.btnLeave).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army.getClanId() == null;
            }
        });
        // Leaving finishes the clans screen, clears the local clan and removes the army from the
        // clan on the server.
        assertTrue(mine.isFinishing());
        assertNull(ArmyManager.clan);
        assertEquals(1, serverClan(clan.getId()).getMembers().size());
    }

    @Test
    public void clanChallengesAreClaimedOnceEach() throws Exception {
        foundClanWithMember("Raiders");
        // 300 won attacks today meet both the daily (50) and the weekly (300) target.
        final AtomicInteger answered = new AtomicInteger();
        // Each attack reply is counted in answered, and any failure fails the test from its
        // callback.
        for (int i = 0; i < 300; i++) {
            RemoteService.getInstance().getAttackServiceApi().attackArmyV1(ArmyManager.army.getAccessToken(), "npc:Pirates:1:camp",
                    ArmyManager.army.getId(), true, new ArrayList<MapItem>(), new Callback<Attack>() {
                        @Override
                        public void success(Attack attack, Response response) {
                            answered.incrementAndGet();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            throw new AssertionError(error.getMessage());
                        }
                    });
            // A few at a time, as the stand-in server takes no long backlog.
            final int sent = i + 1;
            // Every 25 sends, waits until all replies so far have arrived. For example at sent =
            // 25, answered must reach 25. 300 is a multiple of 25, so the last batch is awaited
            // too.
            if (sent % 25 == 0) {
                idleUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return answered.get() == sent;
                    }
                });
            }
        }

        LinearLayout items = (LinearLayout) tab(openMyClan(), 2, ClanChallengesFragment.class).getView()
                .findViewById(R.id.clanChallengesContainer);
        // The challenges tab lists two entries, the daily one first and the weekly one second.
        assertEquals(2, items.getChildCount());
        View daily = items.getChildAt(0).findViewById(R.id.btnClaim);
        View weekly = items.getChildAt(1).findViewById(R.id.btnClaim);
        // Progress shows the daily target, 50/50, even though 300 attacks were made.
        assertEquals("50/50", ((TextView) items.getChildAt(0).findViewById(R.id.progressValue)).getText().toString());
        assertEquals(View.VISIBLE, daily.getVisibility());
        assertEquals(View.VISIBLE, weekly.getVisibility());

        // Each challenge row carries its Mission as a tag, and this supplies the rewards expected
        // after claiming.
        Mission dailyMission = (Mission) items.getChildAt(0).getTag();
        long resources = ArmyManager.army.getResources();
        long crystals = ArmyManager.army.getBlackCoins();
        // Claiming adds the rewards to the army at once and hides the claim button.
        daily.performClick();
        assertEquals(resources + dailyMission.getResourcesReward(), ArmyManager.army.getResources());
        assertEquals(crystals + dailyMission.getBlackCoinsReward(), ArmyManager.army.getBlackCoins());
        assertEquals(View.GONE, daily.getVisibility());

        // Opened again, only the weekly challenge can still be claimed.
        items = (LinearLayout) tab(openMyClan(), 2, ClanChallengesFragment.class).getView().findViewById(R.id.clanChallengesContainer);
        // A fresh clans screen keeps the daily claim hidden, so a claim is not offered twice.
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.btnClaim).getVisibility());
        items.getChildAt(1).findViewById(R.id.btnClaim).performClick();
        items = (LinearLayout) tab(openMyClan(), 2, ClanChallengesFragment.class).getView().findViewById(R.id.clanChallengesContainer);
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.btnClaim).getVisibility());
    }

    @Test
    public void olderClanScreensListJoinOpenChatAndLeave() throws Exception {
        Clan clan = clanOfOthers(unique("Old Guard"), 0);
        // armyOnServer returns the new current army, whose level is set to 3 before the older
        // clans list opens.
        armyOnServer("Veteran Colony").setLevel(3);
        ClansActivity_old list = Robolectric.buildActivity(ClansActivity_old.class, new Intent(context, ClansActivity_old.class)).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.clanItems != null;
            }
        });
        // Without a clan the button creates one.
        list.findViewById(R.id.btnCreateClan).performClick();
        // nextStarted gives the intent the list activity started. Without a clan, this button
        // leads to CreateClanActivity.
        assertEquals(CreateClanActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        int position = 0;
        // Walks clanItems to the row of the clan built above, and throws if it is missing.
        while (!ArmyManager.clanItems.get(position).getId().equals(clan.getId())) {
            position++;
        }
        clickItem((ListView) list.findViewById(R.id.clansListView), position);
        pressDialog(R.id.btnOk);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Joining sets the army's clan id, and the ranking is loaded again before the test
                // goes on.
                return ArmyManager.army.getClanId() != null && ArmyManager.clanItems != null;
            }
        });
        assertEquals(2, serverClan(clan.getId()).getMembers().size());

        // With a clan the same button opens its HQ.
        list.findViewById(R.id.btnCreateClan).performClick();
        // The same button now starts ClanHQActivity instead of the create screen.
        final ClanHQActivity hq = LaunchTestSupport.start(ClanHQActivity.class, list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The clan name is empty until the HQ screen has loaded the clan from the server.
                return ((TextView) hq.findViewById(R.id.clanName)).getText().length() > 0;
            }
        });
        assertEquals(clan.getName().toUpperCase(), ((TextView) hq.findViewById(R.id.clanName)).getText().toString());
        assertEquals(2, ((ListView) hq.findViewById(R.id.membersListView)).getAdapter().getCount());
        assertEquals("2/50", ((TextView) hq.findViewById(R.id.membersValue)).getText().toString());

        // A day after joining, the clan chat opens on the clan tab.
        ArmyManager.army.setJoinedClanDate(System.currentTimeMillis() - 25 * 3600 * 1000L);
        hq.findViewById(R.id.showMessages).performClick();
        // The joined date 25 hours back is 90,000,000 ms before now.
        Intent chat = nextStarted(hq);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get();
        // The chat opens on pager item 4, the clan room, with MessagesManager.toId set to the
        // clan's id.
        assertEquals(4, ((ViewPager) room.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(clan.getId(), MessagesManager.toId);

        // The HQ screen's leave button removes the army from the clan on the server, leaving the
        // founder alone.
        hq.findViewById(R.id.btnLeave).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army.getClanId() == null;
            }
        });
        assertEquals(1, serverClan(clan.getId()).getMembers().size());
    }
}
