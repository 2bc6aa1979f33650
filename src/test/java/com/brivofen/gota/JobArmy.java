/*
 * Builds an army on the game server the way the game's own setup does, for the screen tests.
 * create wipes the appLocal preferences and the static manager state and initialises each manager
 * against the application context. It then builds a new army locally with the given name and
 * country, creates it through the army service, and keeps the server's reply as ArmyManager.army
 * and in local storage. reset also runs alone after tests to clear static army and country fields,
 * while nextStarted and click let a test follow a screen's navigation and tap its views by id.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivofen.gota.action.engine.MapManager;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.managers.MapLocationsManager;
import com.brivofen.gota.colony.managers.PredefinedUnitsAmountsManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.LiveUpdateManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.vo.server.Army;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/** Test helper of the screen jobs: an army created on the stand-in server, stored as the game stores it. */
final class JobArmy {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private JobArmy() {
    }

    /** Clears local storage and the managers, then creates the army on the server as WelcomeActivity does. */
    static Army create(String name) throws Exception {
        // Uses the country code FR when none is given.
        return create(name, "FR");
    }

    static Army create(String name, String countryCode) throws Exception {
        // Called before any service use, so the server is in place for the createArmy call below.
        GameServerTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the cleared preferences synchronously, so the managers initialised next
        // read an empty appLocal store.
        context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit().clear().commit();
        // Static state is cleared before the managers load, so no army or country from an earlier
        // test survives into this one.
        reset();
        // Every manager is initialised before initArmy, so the new army and the later local save
        // run against freshly loaded state.
        CountersManager.init(context);
        ArmyManager.initAttacksDescriptors();
        ArmyManager.initInAppPurchases();
        ArmyManager.initExploreLocationsDescriptors();
        ArmyManager.initMissions();
        ArmyManager.initArmyProperties();
        WarLogManager.init(context, false);
        ActivitiesManager.init(context, false);
        OnTargetManager.init(context, false);
        MessagesManager.init(context, false);
        MapManager.init(context);
        TutorialManager.init(context);
        LiveUpdateManager.init(context, false);
        PredefinedUnitsAmountsManager.init(context);
        MapLocationsManager.init(context);
        // initArmy builds the new army locally; only after that can its country code be set on
        // ArmyManager.army.
        ArmyManager.initArmy(name);
        ArmyManager.army.setCountryCode(countryCode);
        Answer<Army> created = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, ArmyManager.COLONY_COMMANDER_TOKEN, created);
        // The server's copy replaces the local one, so the returned army carries the id and access
        // token that tests pass to later server calls.
        ArmyManager.army = created.await();
        ArmyManager.saveArmyOnLocal(context);
        return ArmyManager.army;
    }


    /**
     * Clears the static army, clan, attack selections and country fields, and sets the
     * losing-money notification flag back to true. It does not touch the stored preferences.
     */
    static void reset() {
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.clan = null;
        ArmyManager.lastAttack = null;
        ArmyManager.selectedAttack = null;
        ArmyManager.selectedArmyToAttack = null;
        ArmyManager.showLoosingMoneyNotification = true;
        CountriesManager.country = null;
        CountriesManager.countryChiefCommander = null;
    }

    /** The activity the screen started last, as the host would open it next. */
    static Intent nextStarted(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the start
        // after it, or null if there is none.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A missing view fails with the id's resource entry name in the message, so a broken layout
     * shows which button was absent.
     */
    static void click(FragmentActivity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }
}
