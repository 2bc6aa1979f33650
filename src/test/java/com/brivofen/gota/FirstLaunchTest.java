/*
 * Tests the app's first run from the intro pages through the welcome form and the map placement to
 * the main screen, and the welcome form's fallbacks for an unknown SIM country and an empty name.
 * Each step's activity is built from the intent the previous one started. The created army is then
 * read back from the server by its access token to check what was saved, and local state is
 * cleared before and after each test.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** First launch: the launcher's intro pages, the welcome form, the map placement, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void freshInstall() {
        // Started before anything reads the gota.server setting, so the app's calls reach the
        // local game server.
        GameServerTestSupport.server();
        LaunchTestSupport.clearLocalState();
    }

    @After
    public void forgetArmy() {
        LaunchTestSupport.clearLocalState();
    }

    @Test
    public void startsTheLauncherAndGoesThroughAFirstLaunchToTheMainScreen() throws Exception {
        // A SIM country of fr is expected to preselect FR in the welcome form's country spinner.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Button next = (Button) intro.findViewById(R.id.btnNext);
        // Clicks next until the intro finishes, at most ten times, so an intro that never finishes
        // cannot loop forever.
        for (int page = 0; page < 10 && !intro.isFinishing(); page++) {
            next.performClick();
        }
        WelcomeActivity welcome = LaunchTestSupport.start(WelcomeActivity.class, intro);

        Spinner countries = (Spinner) welcome.findViewById(R.id.countriesSpinner);
        assertEquals("FR", ((CountryDescriptor) countries.getSelectedItem()).getCode());
        ((EditText) welcome.findViewById(R.id.armyName)).setText("Fort Test");
        welcome.findViewById(R.id.createBtn).performClick();

        final Intent toMap = LaunchTestSupport.awaitStarted(welcome);
        assertEquals(LocateArmyMapActivity.class.getName(), toMap.getComponent().getClassName());
        Army created = ArmyManager.army;
        assertEquals("Fort Test", created.getName());

        LocateArmyMapActivity locate = Robolectric.buildActivity(LocateArmyMapActivity.class, toMap).setup().get();
        GoogleMap map = LaunchTestSupport.mapOf(locate);
        // A click on the map places the army at latitude 48.85, longitude 2.35 and is expected to
        // start the main screen.
        map.performMapClick(new LatLng(48.85, 2.35));
        Intent toHome = shadowOf(locate).getNextStartedActivity();
        assertEquals(HomeBaseVisualActivity.class.getName(), toHome.getComponent().getClassName());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.beforeArmy != null; // the placed army's update has come back
            }
        });

        // Read back from the server, so the checks cover what was saved there and not only the
        // local copy.
        Army onServer = LaunchTestSupport.restore(created.getAccessToken());
        assertEquals(created.getId(), onServer.getId());
        assertEquals("Fort Test", onServer.getName());
        assertEquals("FR", onServer.getCountryCode());
        // Compared with a tolerance of 1e-9, as the latitude is a double.
        assertEquals(48.85, onServer.getLngLat().getLatitude(), 1e-9);

        // Built from the intent the map screen started; it must host a fragment in
        // visual_container.
        HomeBaseVisualActivity home = Robolectric.buildActivity(HomeBaseVisualActivity.class, toHome).setup().get();
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.visual_container));
        LaunchTestSupport.awaitServerCalls(); // the main screen's answers come while its army is set
    }

    @Test
    public void anUnknownSimCountryKeepsTheFirstCountryAndAnEmptyNameGivesTheDefault() throws Exception {
        // zz matches no country, so the form is expected to toast that it can't tell the country
        // and keep the first entry.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("zz");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(welcome.getString(R.string.cant_determine_country), ShadowToast.getTextOfLatestToast());

        // Created with the name field left empty; the server copy must carry DEFAULT_COLONY_NAME
        // and the first code in COUNTRIES.
        welcome.findViewById(R.id.createBtn).performClick();
        LaunchTestSupport.awaitStarted(welcome);
        Army onServer = LaunchTestSupport.restore(ArmyManager.army.getAccessToken());
        assertEquals(WelcomeActivity.DEFAULT_COLONY_NAME, onServer.getName());
        assertEquals(CountriesManager.COUNTRIES[0].getCode(), onServer.getCountryCode());
    }
}
