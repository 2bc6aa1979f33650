/*
 * Drives AccountActivity under Robolectric against the game server from GameServerTestSupport.
 * Each test creates armies on that server, seeds or clears local state, clicks through the
 * screen's tabs, and waits with idleUntil for the asynchronous answers before asserting.
 * freshInstall and forgetArmy clear local state before and after each test, so a saved army never
 * carries over. The last test holds the server's world lock while the screen is torn down, to
 * check that a restore finishing after destroy is still saved.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.FindResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The account screen's profile, find and settings tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() {
        GameServerTestSupport.server();
        LaunchTestSupport.clearLocalState();
    }

    @After
    public void forgetArmy() {
        LaunchTestSupport.clearLocalState();
    }

    /**
     * Started as the main screen's profile button starts it (the main screen itself needs GL,
     * which the tests do not have).
     */
    @Test
    public void theAccountShowsTheProfileFindsArmiesAndClansClaimsABonusAndRenames() throws Exception {
        // nanoTime makes the name unique, so the search below is expected to match exactly this
        // colony and its clan, two results.
        String name = "Account Colony " + System.nanoTime();
        final Army army = LaunchTestSupport.createOnServer(name);
        Answer<Clan> clan = new Answer<Clan>();
        RemoteService.getInstance().getClansServiceApi().createClan(army.getAccessToken(), name + " Guard", "", "1", null, clan);
        // await blocks until the clan comes back, so it exists before the profile loads and the
        // search runs.
        clan.await();
        // The army is set in memory and saved locally so the activity starts with it as the
        // player.
        ArmyManager.army = army;
        ArmyManager.saveArmyOnLocal(context);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        final View profile = page(account, 0).getView();
        // The profile loads asynchronously, and infoContainer turning visible is the sign the load
        // is done.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(name, ((TextView) profile.findViewById(R.id.tvName)).getText().toString());

        View find = page(account, 1).getView();
        final EditText term = (EditText) find.findViewById(R.id.tvFind);
        // An empty search only turns the field's hint red.
        find.findViewById(R.id.btnFind).performClick();
        assertEquals(Color.RED, term.getCurrentHintTextColor());
        // Upper-casing the term checks that the search still finds the mixed-case name.
        term.setText(name.toUpperCase());
        find.findViewById(R.id.btnFind).performClick();
        final ListView results = (ListView) find.findViewById(R.id.resultsListView);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getVisibility() == View.VISIBLE;
            }
        });
        // Colony first, then the clan whose name is the term plus " Guard".
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Colony", ((FindResult) results.getAdapter().getItem(0)).getType());
        assertEquals("Clan", ((FindResult) results.getAdapter().getItem(1)).getType());

        View settings = page(account, 2).getView();
        assertEquals(army.getAccessToken(), ((TextView) settings.findViewById(R.id.tokenId)).getText().toString());
        Answer<String> bonus = new Answer<String>();
        // A bonus code tied to this army's id and worth 40 crystals is created on the server
        // before it is typed in.
        RemoteService.getInstance().getBonusServiceApi().createBonus(army.getAccessToken(), "WELCOME" + army.getId(), "40", bonus);
        bonus.await();
        ((EditText) settings.findViewById(R.id.etBonus)).setText("WELCOME" + army.getId());
        // The wait ends once the in-memory coins change, and the assert then reads the saved copy
        // to check the new total was also stored.
        final long coins = army.getBlackCoins();
        settings.findViewById(R.id.btnBonus).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army.getBlackCoins() != coins;
            }
        });
        assertEquals(coins + 40, ArmyManager.loadArmyFromLocal(context).getBlackCoins());

        ((EditText) settings.findViewById(R.id.etColonyName)).setText("Renamed " + name);
        settings.findViewById(R.id.btnSaveName).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.beforeArmy != null; // the renamed army's update has come back
            }
        });
        // The name is read back by restoring with the token, so this checks the server kept it,
        // not only the screen.
        assertEquals("Renamed " + name, LaunchTestSupport.restore(army.getAccessToken()).getName());
    }

    @Test
    public void aNewPlayerRestoresItsAccountFromTheWelcomeScreenWithTheRightToken() throws Exception {
        // Walks the first-run path from intro to welcome to restore; there the account screen
        // opens with settings as its first tab.
        Army army = LaunchTestSupport.createOnServer("Restored Colony");
        LaunchTestSupport.clearLocalState();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.btnSkip).performClick();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup();
        welcome.get().findViewById(R.id.restoreYourAccount).performClick();
        // Welcome is paused as if covered by the account screen, and resumed later to see where it
        // goes next.
        AccountActivity account = LaunchTestSupport.start(AccountActivity.class, welcome.pause().get());

        View settings = page(account, 0).getView();
        final View restore = settings.findViewById(R.id.btnRestore);
        EditText token = (EditText) settings.findViewById(R.id.etToken);
        // A bad token must show the failure toast, clear the field and bring the restore button
        // back; the button turning visible again means the request has returned.
        token.setText("not-a-token");
        restore.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return restore.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Failed to restore account!", ShadowToast.getTextOfLatestToast());
        assertEquals("", token.getText().toString());

        token.setText(army.getAccessToken());
        restore.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army != null;
            }
        });
        // A successful restore closes the account screen and saves the army locally.
        assertTrue(account.isFinishing());
        assertEquals(army.getId(), ArmyManager.loadArmyFromLocal(context).getId());

        // Back on the welcome screen, the saved army makes it start the home base screen.
        Intent home = LaunchTestSupport.awaitStarted(welcome.resume().get());
        assertEquals(HomeBaseVisualActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void anAccountRestoredAfterTheScreenIsLeftIsStillSaved() throws Exception {
        final Army restored = LaunchTestSupport.createOnServer("Restored Later");
        // Another army is logged in first, so the check below proves the restored one replaced it.
        ArmyManager.army = LaunchTestSupport.createOnServer("Restoring Colony");
        ArmyManager.saveArmyOnLocal(context);
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        View settings = page(account.get(), 2).getView();
        ((EditText) settings.findViewById(R.id.etToken)).setText(restored.getAccessToken());
        synchronized (ReflectionHelpers.getField(GameServerTestSupport.server(), "world")) { // the server answers once the screen is gone
            settings.findViewById(R.id.btnRestore).performClick();
            // The activity is fully destroyed while the request is held, so its answer is handled
            // with no live screen.
            account.pause().stop().destroy();
        }
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.army.getId().equals(restored.getId());
            }
        });
        assertEquals(restored.getId(), ArmyManager.loadArmyFromLocal(context).getId());
    }

    /** The tab's fragment once the tab is tapped and the pager shows it. */
    private static Fragment page(AccountActivity account, int index) {
        ((TabLayout) account.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Idling the main looper lets the pager settle on the tapped tab; instantiateItem then
        // hands back the fragment for that position.
        ViewPager pager = (ViewPager) account.findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }
}
