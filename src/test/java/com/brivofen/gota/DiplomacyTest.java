/*
 * Robolectric tests that drive the diplomacy screen, and in one case the main screen, against the
 * game server, then check what the views, toasts and stored army show. The managers keep their
 * state in static fields, so reset clears them before each test, and awaitAnswers waits for
 * pending server calls and clears them again after it. openDiplomacy opens a given tab and waits
 * for all three tabs. fragmentView, dialogWith and waitFor find views inside fragments and dialogs
 * or poll the main looper until a view changes, and EventsTest reuses fragmentView.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.WorldMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brivofen.gota.services.GeneralServiceApi;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.War;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiplomacyTest {

    /**
     * Resets only after LaunchTestSupport.awaitServerCalls returns, so whatever late answers set
     * on the static managers is cleared too.
     */
    @After
    public void awaitAnswers() throws Exception {
        LaunchTestSupport.awaitServerCalls();
        reset();
    }

    /**
     * Runs before each test and again from awaitAnswers, as the army, country and store data sit
     * in static fields that would otherwise carry over between tests.
     */
    @Before
    public void reset() {
        JobArmies.clearLocal();
        ArmyManager.army = null;
        CountriesManager.country = null;
        CountriesManager.countryChiefCommander = null;
        CountriesManager.countryItems = null;
        MessagesManager.init(RuntimeEnvironment.getApplication(), true);
        InAppManager.billingClient = null; // the main screen connects the store
        // Cleared by name through reflection, next to the billing client, so store data from one
        // test is not seen by the next.
        ReflectionHelpers.setStaticField(InAppManager.class, "skuDetailsList", null);
    }

    /**
     * Puts the tab index in the intent, runs the activity through setup, then polls the main
     * looper until the tab layout has its three tabs; after ten seconds idleUntil throws an
     * AssertionError instead.
     */
    private static DiplomacyActivity openDiplomacy(int tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiplomacyActivity.class);
        intent.putExtra(DiplomacyActivity.INTENT_SHOW_TAB_INDEX, tab);
        final DiplomacyActivity activity = Robolectric.buildActivity(DiplomacyActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount() == 3;
            }
        });
        return activity;
    }

    @Test
    public void withoutTheServerTimeTheScreenSaysSoAndBackLeaves() throws Exception {
        GameServerTestSupport.server(); // the other services keep the stand-in server
        // Swaps the general service on the RemoteService singleton for one aimed at a closed local
        // port, so the server-time request fails as it would without a network while the other
        // services still reach the game server.
        ReflectionHelpers.setField(RemoteService.getInstance(), "generalServiceApi", GameServerTestSupport.unreachable(GeneralServiceApi.class));
        try {
            DiplomacyActivity activity = Robolectric.buildActivity(DiplomacyActivity.class).setup().get();
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The failed server-time call is expected to end in this toast; the back
                    // button must then still finish the activity.
                    return "Failed to get server time!".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            activity.findViewById(R.id.btnBack).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            // Runs in finally so the replaced service is dropped even when an assertion above
            // fails.
            ReflectionHelpers.setField(RemoteService.getInstance(), "generalServiceApi", null);
        }
    }

    /**
     * Returns the view of the first attached fragment of the given type, which is null if that
     * fragment has no view yet; when no fragment matches it fails with an AssertionError naming
     * the type.
     */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The latest shown dialog holding a view with the given id. */
    static Dialog dialogWith(int id) {
        // Walks the shown dialogs from newest to oldest and skips dismissed ones, so a dialog
        // opened later wins over an earlier one with the same view; returns null when none
        // matches.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static void waitFor(final View root, final int id, final int visibility) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id).getVisibility() == visibility;
            }
        });
    }

    /** Country tab: the country, its rank, worth, colonies and chief commander; Country messages: sent and listed. */
    @Test
    public void countryTabAndCountryMessages() throws Exception {
        // The test expects the 3,000,000 army as chief commander and the country's worth as the
        // sum of both armies: 3,000,000 + 1,000,000 = 4,000,000, shown with grouping commas, over
        // 2 colonies.
        JobArmies.create("Spanish Chief", "ES", 3000000);
        Army me = JobArmies.player("Spanish Colony", "ES", 1000000);
        me.setLevel(5);

        DiplomacyActivity activity = openDiplomacy(0);
        View country = fragmentView(activity, DiplomacyGeneralFragment.class);
        waitFor(country, R.id.infoContainer, View.VISIBLE);
        assertEquals("SPAIN", text(country, R.id.countryName));
        assertEquals("Spanish Chief", text(country, R.id.chiefCommanderValue));
        assertEquals("2", text(country, R.id.totalColoniesValue));
        assertEquals("4,000,000", text(country, R.id.worthValue));
        assertTrue(Integer.parseInt(text(country, R.id.countryRankValue)) > 0);

        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Idled so the page change settles and the messages fragment is attached before
        // fragmentView looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        View messages = fragmentView(activity, DiplomacyMessagesFragment.class);
        ((EditText) messages.findViewById(R.id.etMessageBody)).setText("Hola Espana");
        messages.findViewById(R.id.btnSend).performClick();
        final ListView list = (ListView) messages.findViewById(R.id.messagesList);
        // Polls until the list holds at least one message; the one just sent is expected at
        // position 0.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        assertEquals("Hola Espana", ((Message) list.getAdapter().getItem(0)).getMessage());
    }

    /** Relationships: start one with another country, vote on it; a second one is refused by the server. */
    @Test
    public void relationshipIsStartedVotedAndASecondRefused() throws Exception {
        JobArmies.create("Italian Colony", "IT", 1000);
        JobArmies.create("Greek Colony", "GR", 1000);
        // The player starts with 1000 black coins and the check after starting a relationship
        // expects 500, so starting one costs 500 here.
        Army me = JobArmies.player("Swiss Colony", "CH", 1000);
        me.setBlackCoins(1000);
        TutorialManager.setTutorialValue("DIPLOMACY_WARS_UNLOCKED", true);

        DiplomacyActivity activity = openDiplomacy(1);
        final View wars = fragmentView(activity, DiplomacyWarsFragment.class);
        startRelationshipWith(wars, "IT");
        final ListView list = (ListView) wars.findViewById(R.id.listView);
        // startRelationshipWith does not wait for the server, so the list is polled until the one
        // relationship appears.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(500, ArmyManager.army.getBlackCoins());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Relationship with Italy", text(row, R.id.title));

        // vote for war
        row.findViewById(R.id.btnView).performClick();
        // In the dialog that btnView opens, btnCancel is the button that counts a war vote, as the
        // poll below shows.
        dialogWith(R.id.btnCancel).findViewById(R.id.btnCancel).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getView with no view to reuse builds a fresh row on each poll, so the row
                // reflects the adapter's current data.
                View again = list.getAdapter().getView(0, null, list);
                return text(again, R.id.tvWarYes).equals("WAR: 1");
            }
        });
        // After one vote the row's btnView is expected to be gone, so an army votes only once.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnView).getVisibility());

        // A second relationship while one is open is expected to fail with a toast, leaving the
        // list at one entry.
        startRelationshipWith(wars, "GR");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Add relationship failed! Try again later...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, list.getAdapter().getCount());

        // Voting closes after four hours and the war runs; VIEW shows it.
        GameServerTestSupport.server().advanceClock(5 * 3600000L);
        // A new activity is opened so the list is fetched again after the server clock has moved
        // five hours.
        View running = fragmentView(openDiplomacy(1), DiplomacyWarsFragment.class);
        final ListView runningList = (ListView) running.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runningList.getAdapter() != null && runningList.getAdapter().getCount() == 1;
            }
        });
        View runningRow = runningList.getAdapter().getView(0, null, runningList);
        assertEquals("War started!", text(runningRow, R.id.message));
        runningRow.findViewById(R.id.btnView).performClick();
        // The war dialog is found by its activeWarContent view; its root holds infoContainer and
        // both country names.
        final Dialog war = dialogWith(R.id.activeWarContent);
        waitFor(war.findViewById(R.id.infoContainer).getRootView(), R.id.infoContainer, View.VISIBLE);
        // The player's country CH is expected as Switzerland and the enemy IT as Italy.
        assertEquals("Switzerland", text(war.findViewById(R.id.infoContainer).getRootView(), R.id.tvYourCountryName));
        assertEquals("Italy", text(war.findViewById(R.id.infoContainer).getRootView(), R.id.tvEnemyName));
    }

    /** Relationships: over the main screen a running war's dialog takes a donation of gold as points. */
    @Test
    public void aRunningWarOverTheMainScreenTakesADonation() throws Exception {
        JobArmies.create("Danish Colony", "DK", 1000);
        JobArmy.create("Portuguese Colony", "PT");
        Answer<War> war = new Answer<War>();
        RemoteService.getInstance().getWarServiceApi().createWar("PT", "DK", ArmyManager.army.getId(), war);
        // await runs the main looper until the answer comes and throws if the server refused the
        // war.
        war.await();
        ArmyManager.army.setLevel(5);
        ArmyManager.army.setResources(150000);

        // Only the main screen is built; the war's dialog is expected to open over it by itself,
        // which the poll below waits for.
        Robolectric.buildActivity(HomeBaseVisualActivity.class).setup();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = dialogWith(R.id.btnDonateGold);
                return dialog != null && dialog.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE;
            }
        });
        View dialog = dialogWith(R.id.btnDonateGold).findViewById(R.id.infoContainer).getRootView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnDonateGold).getVisibility());
        dialog.findViewById(R.id.btnDonateGold).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Donation completed!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // 150,000 resources before and 50,000 after means 100,000 gold donated, which the test
        // expects to show as a score of 100.
        assertEquals("100", text(dialog, R.id.tvYourCountryScore));
        // Read back from local storage, so the lower amount must also have been saved, not only
        // changed in memory.
        assertEquals(50000, ArmyManager.loadArmyFromLocal(RuntimeEnvironment.getApplication()).getResources());
    }

    /**
     * Opens the new-relationship dialog, selects the spinner entry whose country code matches and
     * presses start without waiting for the answer; if no entry matches, the selection stays as it
     * was.
     */
    private static void startRelationshipWith(View wars, String code) {
        wars.findViewById(R.id.btnNewRelationship).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog start = dialogWith(R.id.countriesSpinner);
        assertNotNull(start);
        Spinner spinner = (Spinner) start.findViewById(R.id.countriesSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (code.equals(((CountryDescriptor) spinner.getItemAtPosition(i)).getCode())) {
                spinner.setSelection(i);
            }
        }
        start.findViewById(R.id.btnStartWar).performClick();
    }
}
