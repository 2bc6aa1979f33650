package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.LngLat;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;


/** What the launch, account and notification tests share: a fresh install and the screens' hand-overs. */
final class LaunchTestSupport {

    private LaunchTestSupport() {
    }

    /** No army, tutorial or notification flags stored or loaded, as on a new install. */
    static void clearLocalState() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("tutorial", Context.MODE_PRIVATE).edit().clear().commit();
        TutorialManager.loadFromLocal(context);
        NotificationsManager.notificationsFlags = null;
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.clan = null;
        ArmyManager.totalMessagesCount = 0;
    }

    /** A device that has launched the game before: the intro seen, no army stored, the server up. */
    static void seenIntro() {
        Context context = RuntimeEnvironment.getApplication();
        GameServerTestSupport.server();
        clearLocalState();
        TutorialManager.init(context);
        TutorialManager.setTutorialValue(TutorialManager.INTRO, true);
        TutorialManager.saveOnLocal(context);
    }

    /** The army saved as the game saves it, not loaded yet. */
    static void storeAsTheGameDoes(Army army) {
        ArmyManager.army = army;
        ArmyManager.saveArmyOnLocal(RuntimeEnvironment.getApplication());
        ArmyManager.army = null;
    }

    /** Starts the launcher, which hands on to the welcome screen, and returns what that opens. */
    static Intent launch() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        WelcomeActivity welcome = start(WelcomeActivity.class, intro);
        return awaitStarted(welcome);
    }

    /** Starts the activity the given one asked for, with its intent. */
    static <T extends Activity> T start(Class<T> type, Activity from) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits for the server's answers until the activity starts another one, and returns its intent. */
    static Intent awaitStarted(final Activity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The stand-in map of the activity's map fragment, once it has been handed out. */
    static GoogleMap mapOf(FragmentActivity activity) {
        final AtomicReference<GoogleMap> map = new AtomicReference<GoogleMap>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map.set(googleMap);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    /**
     * Runs the main looper until no server call is in flight (Retrofit names a busy thread after
     * its path, an idle one "Retrofit-Idle") and the answers are handed over, so none of them
     * reaches the next test.
     */
    static void awaitServerCalls() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("Retrofit-/")) {
                        return false;
                    }
                }
                return true;
            }
        });
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The army the server holds for this token. */
    static Army restore(String token) throws Exception {
        Answer<Army> army = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().restoreArmy(token, army);
        return army.await();
    }

    /**
     * The sessions the server counts before a launch: the army's first update, then one after
     * each 30 idle minutes on the server's clock; the launch's own update, 30 minutes on, counts
     * one more.
     */
    static void sessionsBefore(Army army, int sessions) throws Exception {
        for (int i = 0; i < sessions; i++) {
            Answer<Army> updated = new Answer<Army>();
            RemoteService.getInstance().getArmyServiceApi().updateArmy(army.getAccessToken(), "COLONY_COMMANDER_TOKEN", army.getId(), army, updated);
            updated.await();
            GameServerTestSupport.server().advanceClock(30 * 60000L);
        }
    }

    /** A new French army of this name, placed on the map as the game does and created on the server. */
    static Army createOnServer(String name) throws Exception {
        ArmyManager.initMissions();
        ArmyManager.initArmy(name);
        ArmyManager.army.setCountryCode("FR");
        ArmyManager.army.setLngLat(new LngLat("Point", 51.5, -0.12));
        Answer<Army> army = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, "COLONY_COMMANDER_TOKEN", army);
        return army.await();
    }

}
