package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.SharedPreferencesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.Army;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** Shared set-up of the clan, chat and message tests: armies on the stand-in server, dialogs, lists. */
final class SocialTestSupport {

    private SocialTestSupport() {
    }


    /** Clears the static and stored state these screens share, and starts the server. */
    static Context reset() {
        GameServerTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("tutorial", Context.MODE_PRIVATE).edit().clear().commit();
        ArmyManager.army = null;
        ArmyManager.clan = null;
        ArmyManager.clanItems = null;
        ArmyManager.armyItems = null;
        DirtyManager.updateClans = false;
        DirtyManager.updateMyClan = false;
        MessagesManager.toId = null;
        MessagesManager.to = null;
        MessagesManager.isClan = false;
        MessagesManager.fromMessages = false;
        MessagesManager.toMessages = false;
        MessagesManager.fromClan = false;
        MessagesManager.fromOutpost = false;
        OutpostManager.lastVisitedOutpost = null;
        TutorialManager.init(context);
        return context;
    }

    /** An army created on the server as the game creates it, kept as ArmyManager.army. */
    static Army armyOnServer(String name) throws Exception {
        ArmyManager.initMissions();
        ArmyManager.initArmy(name);
        // As the welcome screen does, the colony gets a country before it is created.
        ArmyManager.army.setCountryCode(CountriesManager.COUNTRIES[0].getCode());
        Answer<Army> created = new Answer<Army>();
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, ArmyManager.COLONY_COMMANDER_TOKEN, created);
        ArmyManager.army = created.await();
        return ArmyManager.army;
    }

    static String unique(String name) {
        return name + " " + System.nanoTime() % 100000000L;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button (R.id.btnOk or R.id.btnCancel) of the last general dialog. */
    static void pressDialog(int buttonId) {
        latestDialog().findViewById(buttonId).performClick();
        idle();
    }

    static void clickItem(ListView list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        idle();
    }
}
