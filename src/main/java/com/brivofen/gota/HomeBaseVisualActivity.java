/*
 * Runs the game's main screen. It hosts a libGDX fragment that draws the colony, or a visited
 * outpost, from a ColonyModel rebuilt on each engine request, plus a world-map fragment, and two
 * toggle buttons switch between them. On creation, initLogic binds every button and then runs a
 * series of startup checks against the server and the shared ArmyManager state: attacks, finished
 * builds and activities, events, wars, live updates and tutorial steps. Two Handler loops then
 * keep the screen current. Once a second one accrues gold, power, oil and crystals from elapsed
 * time; every three seconds the other refreshes indicators, level and the tutorial banner.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.battle.HomeBaseVisualRunner;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyMissionsManager;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.dialogs.AdvisorMissionsDialog;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.colony.dialogs.CommanderSquadDialog;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.dialogs.NameYourColonyDialog;
import com.brivofen.gota.colony.dialogs.OutpostActivityDialog;
import com.brivofen.gota.colony.dialogs.OutpostDialog;
import com.brivofen.gota.colony.dialogs.ResearchDialog;
import com.brivofen.gota.colony.dialogs.ScavengersCaptainDialog;
import com.brivofen.gota.colony.dialogs.ShieldsDialog;
import com.brivofen.gota.colony.dialogs.ShipResourcesDialog;
import com.brivofen.gota.colony.dialogs.ShopDialog;
import com.brivofen.gota.colony.dialogs.UnitsDialog;
import com.brivofen.gota.colony.dialogs.UpgradeDialog;
import com.brivofen.gota.colony.dialogs.WarDialog;
import com.brivofen.gota.colony.invokers.taskforce.ActivitiesInvoker;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.TaskForceCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DailyRewardManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.LiveUpdateManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.storage.SystemManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackResult;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.LiveUpdate;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.MessageCount;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.OutpostYield;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;
import main.java.createix.com.battleactionlib.model.BuildingModel;
import main.java.createix.com.battleactionlib.model.ColonyModel;
import main.java.createix.com.battleactionlib.model.SlotModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements AndroidFragmentApplication.Callbacks so the libGDX fragment added to visual_container
 * can call exit() on this host activity.
 */
public class HomeBaseVisualActivity extends FragmentActivity
        implements AndroidFragmentApplication.Callbacks {
    /**
     * Period of the slower loop run by generalUpdateRunner: badges, shield and war indicators,
     * level and the tutorial banner refresh about every three seconds.
     */
    public static final int GENERAL_UPDATE_TIME_MS = 3000;
    /**
     * Period of updateProductionBarsRunner; production is credited in 100 ms ticks, so a 1000 ms
     * period usually credits about ten ticks per resource.
     */
    public static final int RESOURCE_UPDATE_TIME_MS = 1000;
    /**
     * Compared in checkForLiveUpdate with a live update's version number; only a larger server
     * number triggers the forced upgrade dialog.
     */
    public static final int CURRENT_VERSION = 601;
    public static final String COMMUNITY_FB_PAGE = "https://community.example/groups/colony";
    public static final boolean IS_DEBUG = false;

    //state flags
    private boolean loadingCompleted = false;
    private boolean isMapActive = false;
    private String selectedBuilding = null;
    private boolean inRewardLoop = false;
    private boolean isStopCalled = false;

    private FrameLayout visualContainer;
    private FrameLayout visualMapContainer;
    private HomeBaseVisualRunner homeBaseVisualRunner;
    private View testBuildingsContainer;
    private View loadingContainer;
    private VisualColonyCallBack visualColonyCallBack;
    /**
     * Model shared with the rendering engine. getCurrentVisualColonyModel creates it lazily on the
     * engine's first request, and the toggle and outpost code then mutate it in place to change
     * what is drawn.
     */
    private ColonyModel visualColonyModel;
    /**
     * Carries the one-second production loop and also every run of generalUpdateRunner after its
     * first, because that runnable reposts itself here.
     */
    private Handler resourcesUpdateHandler;
    /**
     * Holds only the first delayed run of generalUpdateRunner, posted by startGeneralUpdateLoop.
     */
    private Handler generalUpdateHandler;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in initLogic before the toggle and tutorial setup, which call setFocusTarget and
     * updateAllMapLocations on it.
     */
    private WorldMapFragment worldMapFragment;

    //fonts
    private Typeface lightFont,mediumFont,boldFont,resourceFont;

    //top bar bindings
    private LinearLayout topBarContainer;
    private TextView levelValue;
    private TextView trophiesValue;
    private TextView blackCoinsValue;
    private ProgressBar blackCoinsProgress;

    //right action buttons
    private TextView shieldActive;
    /**
     * This and the badge views below are looked up again with findViewById inside their update
     * methods on every refresh, so the fields hold whatever view was found last.
     */
    private View warActiveIndication;
    private View rightActionButtons;
    private View bottomBarEffect;
    private View bottomBarContainer;
    private View colonyLeftActionContainer;
    private View outpostLeftActionContainer;
    private View leftTopActionContainer;
    private View chatContainer;
    private View diplomacyContainer;
    private View shieldContainer;
    private View outpostEarningsContainer;
    private View toggleContainer;

    //bottom bar buttons
    private Button btnEvents;
    private Button btnMissions;
    private Button btnAttackUnits;
    private Button btnResearch;
    private View btnShip;
    private View btnCollectTrophies;
    private Button btnCommanderSquad;
    private Button btnOutpostMembers;
    private View btnOutpostAttacks;
    //left bar special buttons
    private View btnChatRoom;
    private FrameLayout btnChatRoomContainer;
    private Button btnShield;
    private Button btnShop;
    private View btnDiplomacy;
    private Button btnToggleColony;
    private Button btnToggleWorldMap;
    private Button btnRanks;
    private Button btnClans;
    private Button btnProfiles;
    private Button btnBack;
    private View btnWarLog;

    private TextView unreadMessagesTv;
    private TextView eventsUnreadIndication;
    /**
     * Re-found by updateUnreadIndications on each three-second refresh and hidden whenever the war
     * log reports zero unread entries.
     */
    private TextView unreadWarLogMessages;
    private View missionsUnreadIndication;


    /**
     * Per-instance guards. refreshTutorial runs every three seconds, and without them the shield
     * and well-done dialogs would be shown again on each run until answered.
     */
    private boolean activateShieldShown;
    private boolean wellDoneDialogShown;
    /**
     * Makes the MISSION_13 branch of refreshTutorial call updateAllMapLocations only once per
     * activity instance.
     */
    private boolean worldMapFragmentRefreshed;

    //tutorial bindings proccessed every update on view only if active
    private FrameLayout tutorialContainer;
    private TextView tvTutorialTitle;
    private TextView tvTutorialSubTitle;
    /**
     * Set by refreshTutorial and copied into visualColonyModel by getCurrentVisualColonyModel, so
     * the engine draws a pointer over the matching building during the building tutorial steps.
     */
    private boolean showArrowGoldMine;
    private boolean showArrowPowerPlant;
    private boolean showArrowProductionCenter;
    private ImageView missionsArrow;
    private ImageView attackUnitsArrow;
    private ImageView worldMapArrow;
    private ImageView warLogArrow;

    //data flags
    private boolean isWarActive;
    //updates all general stuff for the situation of the player
    private Runnable generalUpdateRunner = new Runnable() {
        @Override
        public void run() {
            updateGeneralUpdate();
            refreshTutorial();
            // Reposted on resourcesUpdateHandler, not generalUpdateHandler, so from its second run
            // on this loop shares a handler with the production loop. That is why onDestroy
            // removes it from both handlers.
            resourcesUpdateHandler.postDelayed(this, GENERAL_UPDATE_TIME_MS);
        }
    };
    //updates production bars current values
    private Runnable updateProductionBarsRunner = new Runnable() {
        @Override
        public void run() {
            updateProductionBars();
            // Reached even after a failed update because updateProductionBars catches its own
            // exceptions, so the one-second loop keeps rescheduling itself.
            resourcesUpdateHandler.postDelayed(this, RESOURCE_UPDATE_TIME_MS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("RESTART","onCreate called");
        // Must come before setContentView, which initLogic calls; Android rejects window feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // All view setup and startup checks happen here, so a recreated activity repeats the whole
        // sequence, including its network requests and delayed dialogs.
        initLogic();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i("RESTART","onRestart called");
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopCalled = true;
        Log.i("RESTART","onStop called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("RESTART","onPause called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //stop the update loops
        if (generalUpdateHandler != null) {
            generalUpdateHandler.removeCallbacks(generalUpdateRunner);
        }
        if (resourcesUpdateHandler != null) {
            resourcesUpdateHandler.removeCallbacks(generalUpdateRunner);
            resourcesUpdateHandler.removeCallbacks(updateProductionBarsRunner);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume first checks for a pending rating reward. AdmobManager then decides, from
        // its interval counter, whether to show an interstitial; updateAdIntervalCounter advances
        // that counter once per production tick.
        Log.i("RESTART","onResume called");
        //reward the user if he came back from rating
        handleUserClickOnRate();
        //ad interval
        AdmobManager.showInterestrialAdOnInterval(this);
    }

    /**
     * Order matters. The engine and map fragments are built before they are added, and fonts load
     * before the views that use them. The toggle buttons are bound before initTutorial, whose
     * refreshTutorial reads btnToggleWorldMap, and the update loops start last, once every view
     * they touch exists. Any exception aborts the rest of the sequence and is only logged, leaving
     * the screen partly set up.
     */
    private void initLogic() {
        try {
            setContentView(R.layout.home_base_visual_activity);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //screen manager
            ScreenManager.hideSystemUI(this);
            //init analytics
            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
            //init 3d engine on fragment
            initHomeBaseVisualRunner();
            worldMapFragment = new WorldMapFragment();
            //remove all existing fragments
            if(getSupportFragmentManager().getFragments().size() > 0) {
                // A recreated activity gets back the fragments the FragmentManager restored from
                // saved state. Removing them first leaves only the fresh runner and map fragment
                // in their containers.
                Log.i("RESTART","Fragments before: " + getSupportFragmentManager().getFragments().size());
                if(getSupportFragmentManager().getFragments().size() > 0) {
                    for (Fragment f : getSupportFragmentManager().getFragments()) {
                        getSupportFragmentManager().beginTransaction().remove(f).commit();
                    }
                    Log.i("RESTART","Fragments after: " + getSupportFragmentManager().getFragments().size());
                }
            }
            // Both adds are committed as separate transactions that run after this method returns.
            // The engine fragment reaches this activity through the visualColonyCallBack set in
            // initHomeBaseVisualRunner.
            getSupportFragmentManager().beginTransaction().add(R.id.visual_container, homeBaseVisualRunner).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.visualMapContainer, worldMapFragment).commit();
            //create in app manager
            InAppManager.init(this,mFirebaseAnalytics);
            //init fonts
            initFonts();
            //the rest of the views
            initUI();
            //init chat room
            initChatRoom();
            //init shield
            initShield();
            //init diplomacy
            initWars();
            //init war log
            initWarLog();
            //init account
            initAccount();
            //init clans
            initClans();
            //init ranks
            initRanks();
            //init shop
            initShop();
            //init colony / world map toggle
            initToggleColonyWorldMap();
            //init tutorial
            initTutorial();

            // Returning players (not first time and past mission 1) skip the tutorial:
            // cleanupTutorial marks missions 1 to 12 done. The reward, live-update and discovery
            // checks below run only for them, several on delays of 5, 10, 15 or 20 seconds.
            if(!TutorialManager.isFirstTime() && ArmyManager.army.getCurrentMissionId() > 1) {
                cleanupTutorial();
                //start daily reward checker with a delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //daily reward
                        DailyRewardManager.checkDailyReward(HomeBaseVisualActivity.this);
                    }
                },10000L);
                //check for rewards
                InAppManager.checkForRewards(this, null);
                //check for live updates
                checkForLiveUpdate();
                //check for roullete
                showRoulleteUnlocked();
                //check for captain
                showScavengersCaptainUnlocked();
                //new in version
                showWhatsNewInVersion();
                //check for captain battle
                checkScavengersCaptain();
            }

            //check for attacks
            checkForAttacks();
            //check for in progress activities
            checkForInProgressActivities();
            //check for in progress buildings
            checkForInProgressBuildings();
            //check for colony name
            checkForColonyName();
            //check for events
            checkForEvents();
            //check for medals
            checkForMedalsRecieved();
            //check for wars
            if (ArmyManager.army.getLevel() >= 5) {
                // Wars and war results are processed only from level 5, the same level the
                // diplomacy button requires.
                checkForWar();
                checkForWarsResults();
            }
            //start updater threads
            startResourcesUpdateLoop();
            // The production loop is scheduled first, but its first run is a second away.
            // startGeneralUpdateLoop also does one general update right away before scheduling.
            startGeneralUpdateLoop();
            //remove all flags
            clearNotificationsFlags();
            //bring UI to front
            moveUIToFront();
            // Persists the army after the startup checks above have changed resources, units and
            // tutorial state.
            ArmyManager.saveArmyOnLocal(this);
        } catch (Exception e) {
            System.out.println("Error in visual home base activity");
            Log.e("ERROR-Skipping", "Error in visual home base activity" + e );
        }
    }

    /**
     * Clears seven stored notification flags, covering attacks, private messages and five outpost
     * events, each time the home screen is built.
     */
    private void clearNotificationsFlags() {
        //remove flags
        NotificationsManager.removeNotificationFlag(NotificationsManager.ATTACKED_FLAG,this);
        NotificationsManager.removeNotificationFlag(NotificationsManager.PRIVATE_MESSAGE_FLAG,this);
        NotificationsManager.removeNotificationFlag(NotificationsManager.OUTPOST_ATTACK_INITIATED_FLAG,this);
        NotificationsManager.removeNotificationFlag(NotificationsManager.OUTPOST_ATTACK_WON_FLAG,this);
        NotificationsManager.removeNotificationFlag(NotificationsManager.OUTPOST_MEMBER_REQUEST_FLAG,this);
        NotificationsManager.removeNotificationFlag(NotificationsManager.OUTPOST_MEMBER_ACCEPTED_FLAG,this);
        NotificationsManager.removeNotificationFlag(NotificationsManager.OUTPOST_MEMBER_DECLINED_FLAG,this);
    }

    /**
     * Shows the captain dialog by chance. It needs the captain feature unlocked, a captain
     * available, and MathUtils.getRandom(0,100) returning 12 or less; the dialog then opens after
     * a 5-second delay.
     */
    private void checkScavengersCaptain() {
        //detect tutorial
        if(!TutorialManager.getTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED")) return;
        //no captain available
        if(ColonyGameManager.getScavengersCaptain() == null) return;
        //random chance
        if(MathUtils.getRandom(0,100) > 12) return;
        //show captain with a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //captain
                ScavengersCaptainDialog.show(HomeBaseVisualActivity.this,false,null);
            }
        },5000L);
    }

    /**
     * Shows the unlock form of the captain dialog (second argument true) 15 seconds later, until
     * SCAVENGERS_CAPTAIN_UNLOCKED is set. The MISSION_13 dialog also calls it, so it follows
     * straight after the tutorial.
     */
    private void showScavengersCaptainUnlocked() {
        //show only if not unlocked yet
        if(TutorialManager.getTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED")) return;
        //show captain with a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //captain
                ScavengersCaptainDialog.show(HomeBaseVisualActivity.this,true,null);
            }
        },15000L);
    }

    /**
     * Asks the server for an active clan, colony or country event. The event's status is kept in
     * EventsManager.activeEventIndication, which updateEventCounter reads every second to count
     * down or hide the badge.
     */
    private void checkForEvents() {
        eventsUnreadIndication = (TextView) findViewById(R.id.eventsUnreadIndication);
        RemoteService.getInstance().getEventsServiceApi().getActiveEvent(ArmyManager.army.getAccessToken(), new ArrayList<EventsManager.EventType>() {{
            add(EventsManager.EventType.EVENT_CLAN);
            add(EventsManager.EventType.EVENT_COLONY);
            add(EventsManager.EventType.EVENT_COUNTRY);
        }}, new Callback<Event>() {
            @Override
            public void success(Event event, Response response) {
                // Hidden first, so a missing or non-running event leaves no stale badge from an
                // earlier call.
                eventsUnreadIndication.setVisibility(View.GONE);
                if (event == null) return;
                //keep event status
                EventsManager.activeEventIndication = event.getEventStatus();
                // Time left comes only from server times. For example, start 1,000,000, duration
                // 3,600,000 and server time 2,000,000 give 2,600,000 ms, which updateEventCounter
                // then reduces by ArmyManager.SECOND on each production tick.
                if (event.getEventStatus() == EventsManager.EventStatus.RUNNING) {
                    //show indication
                    eventsUnreadIndication.setVisibility(View.VISIBLE);
                    //set events counter
                    EventsManager.eventTimeleft = (event.getStartTime() + event.getDuration()) - event.getServerTime();
                    //update ui
                    updateEventsCountDownIndication();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                eventsUnreadIndication.setVisibility(View.GONE);
                Log.i("EVENTS", "get events failed! " + error.getMessage());
            }
        });
    }

    /**
     * Compares the fresh army properties with the ArmyManager.beforeArmy snapshot. Keys containing
     * _1, _2 or _3 count as medals, and one dialog appears for each medal key that is new or whose
     * value changed; a key ending _2 that was absent before yields one dialog. Nothing runs when
     * either snapshot has no properties.
     */
    private void checkForMedalsRecieved() {
        if(ArmyManager.army.getProperties() == null|| ArmyManager.beforeArmy == null) return;
        //go over properties
        for (final Map.Entry property : ArmyManager.army.getProperties().entrySet()) {
            //if we have new medal in this property
            if (property.getKey().toString().contains("_1") ||
                    property.getKey().toString().contains("_2") ||
                    property.getKey().toString().contains("_3")) {
                //skip medals we already had
                if (ArmyManager.beforeArmy != null && ArmyManager.beforeArmy.getProperties() != null &&
                        ArmyManager.beforeArmy.getProperties().containsKey(property.getKey()) &&
                        ArmyManager.beforeArmy.getProperties().get(property.getKey()).equals(property.getValue())) {
                    continue;
                }
                //get event information
                DialogManager.showGeneralDialog(this, getLayoutInflater(), "EVENT MEDAL", "Congratulations! You have earned a medal.",
                        "Medals give you XP which can be used to upgrade your army power.",
                        EventsManager.getMedalDrawableByString((String) property.getKey()), false, true, "SHOW PROFILE", "COMMANDERS", new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                //show profile for the user to be able to upgrade
                                ColonyProfileDialog.show(HomeBaseVisualActivity.this, ArmyManager.army.getId(), null);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
            }
        }
    }

    /**
     * Treats every non-medal property whose value differs from beforeArmy as a war result. The key
     * names an event to fetch, and the value, parsed with Long.valueOf, is the gold outcome, so
     * each changed key costs one request and produces one dialog.
     */
    private void checkForWarsResults() {
        if(ArmyManager.army.getProperties() == null|| ArmyManager.beforeArmy == null) return;
        //go over properties
        for (final Map.Entry property : ArmyManager.army.getProperties().entrySet()) {
            //medals are handled separately
            if (property.getKey().toString().contains("_1") ||
                    property.getKey().toString().contains("_2") ||
                    property.getKey().toString().contains("_3")) continue;
            //skip unchanged results
            if (ArmyManager.beforeArmy.getProperties() != null &&
                    ArmyManager.beforeArmy.getProperties().containsKey(property.getKey()) &&
                    ArmyManager.beforeArmy.getProperties().get(property.getKey()).equals(property.getValue())) {
                continue;
            }
            //get event information
            RemoteService.getInstance().getEventsServiceApi().getEvent(ArmyManager.army.getAccessToken(), (String) property.getKey(), new Callback<Event>() {

                @Override
                public void success(final Event event, Response response) {
                    //we have a war result
                    long result = Long.valueOf((String) property.getValue());
                    //get my country
                    String countryCode = ArmyManager.army.getCountryCode();
                    String attackerCode = (String) event.getProperties().get("attackerCountryCode");
                    String defenderCode = (String) event.getProperties().get("enemyCountryCode");
                    // The opponent is the side whose code is not the player's. If the player's
                    // country code equals the attacker code, the defender is shown; otherwise the
                    // attacker is.
                    final CountryDescriptor otherCountry = countryCode.equals(attackerCode) ? CountriesManager.getCountryByISO(defenderCode) :
                            CountriesManager.getCountryByISO(attackerCode);
                    // The sign of the parsed value picks the message: above zero is a win, zero a
                    // tie, below zero a loss. The same value is shown as gold and added to the
                    // army below.
                    String message = result > 0 ? String.format("Congratulations! You won the war with %s",otherCountry.getName()) :
                            result == 0 ? String.format("Your war with %s finished with a tie!", otherCountry.getName()) :
                                    result < 0 ? String.format("Unfortunately You lost the war with %s!", otherCountry.getName()) : "";
                    DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "WAR FINISHED", message,
                            String.format("Gold: %s", DateUtils.getCommaSeperatedNumber(result)), otherCountry.getFlag(), true, true, "OK", "RESULTS", new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {
                                    //show dialog to investigate result
                                    WarDialog.show(HomeBaseVisualActivity.this, event, false, null);
                                }
                            }, false);
                    //gold
                    if ((ArmyManager.army.getResources() + result) < 0) {
                        // Gold never goes below zero. With 500 gold, a result of -800 leaves 0,
                        // while a result of 300 gives 800 in the else branch.
                        ArmyManager.army.setResources(0);
                    } else {
                        ArmyManager.army.setResources(ArmyManager.army.getResources() + result);
                    }
                    //save army
                    ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Negative time hides the badge; otherwise the badge shows the remaining time formatted by
     * DateUtils.getBuildTimeString. EVENT ENDED is written while the badge is hidden.
     */
    private void updateEventsCountDownIndication() {
        if (EventsManager.eventTimeleft < 0) {
            eventsUnreadIndication.setVisibility(View.GONE);
            eventsUnreadIndication.setText("EVENT ENDED");
        } else {
            eventsUnreadIndication.setVisibility(View.VISIBLE);
            eventsUnreadIndication.setText(DateUtils.getBuildTimeString(EventsManager.eventTimeleft));
        }
    }

    /**
     * The checks sit inside the task delayed by ArmyManager.MINUTE, so they see the tutorial flag
     * and session count at that moment, not at creation. The prompt needs at least four sessions
     * and no name given yet.
     */
    private void checkForColonyName() {
        //delay for a minute
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //skip if already given a name
                if (TutorialManager.getTutorialValue("COLONY_NAME_GIVEN"))
                    return;
                //after at least 4 sessions
                if (ArmyManager.army.getSessions() >= 4) {
                    NameYourColonyDialog.show(HomeBaseVisualActivity.this, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            //save
                            TutorialManager.setTutorialValue("COLONY_NAME_GIVEN", true);
                            TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }, ArmyManager.MINUTE * 1);
    }

    /**
     * Rewards a rate click only once. The elapsed milliseconds are divided by 1000 and must exceed
     * 10, so 10.9 s counts as 10 and at least 11 whole seconds are needed before RATE_US_KEEP is
     * claimed. A faster return shows a retry toast and resets the click flag.
     */
    private void handleUserClickOnRate() {
        if (InAppManager.userClickOnRate == false) return;
        if(TutorialManager.getTutorialValue("RATE_COMPLETED")) return;
        //if he clicked and took more than 10 seconds we add crystals
        if (((System.currentTimeMillis() - InAppManager.userClickOnRateStartTime) / 1000) > 10) {
            //send request to server to add crystals
            RemoteService.getInstance().getBonusServiceApi().claimBonus(ArmyManager.army.getAccessToken(), "RATE_US_KEEP", new Callback<String>() {
                // The server answers with the crystal amount as a string. It is parsed with
                // Integer.valueOf and added to the local crystal balance, and the cleared flag
                // plus RATE_COMPLETED stop a second claim on later resumes.
                @Override
                public void success(String crystals, Response response) {
                    //crystals in
                    Toast.makeText(HomeBaseVisualActivity.this, String.format("+%s crystals! Thanks for rating us!", crystals), Toast.LENGTH_LONG).show();
                    //update blck coins
                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + Integer.valueOf(crystals));
                    //save
                    ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
                    //make false to prevent duplication operation
                    InAppManager.userClickOnRate = false;
                    //keep in tutorial
                    TutorialManager.setTutorialValue("RATE_COMPLETED", true);
                    TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                }

                // Any failure, network errors included, is treated as already claimed and sets
                // RATE_COMPLETED, so the bonus is not tried again.
                @Override
                public void failure(RetrofitError error) {
                    //already claimed
                    Toast.makeText(HomeBaseVisualActivity.this, "You have already rated us! Thanks anyway...", Toast.LENGTH_LONG).show();
                    //make false to prevent duplication operation
                    InAppManager.userClickOnRate = false;
                    //keep in tutorial
                    TutorialManager.setTutorialValue("RATE_COMPLETED", true);
                    TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                }
            });
        } else {
            //tell user to rate again
            Toast.makeText(this, "Please try rating again...", Toast.LENGTH_LONG).show();
            // RATE_COMPLETED is stored as false here, so a later rate click can still earn the
            // bonus.
            if (InAppManager.userClickOnRate) {
                //make false to prevent duplication operation
                InAppManager.userClickOnRate = false;
                //keep in tutorial
                TutorialManager.setTutorialValue("RATE_COMPLETED", false);
                TutorialManager.saveOnLocal(this);
            }
        }
    }

    /**
     * The discovery dialog needs three or more sessions, the captain and outpost steps done, and
     * the roulette not yet unlocked; it appears after 20 seconds. Only GO TO LOCATION sets
     * ROULLETE_UNLOCKED, so NOT NOW lets it return on the next creation that passes these checks.
     */
    private void showRoulleteUnlocked() {
        //check for roullete discovery
        if (ArmyManager.army.getSessions() >= 3) {
            if(TutorialManager.getTutorialValue("ROULLETE_UNLOCKED")) return;
            //after scavengers captain unlocked
            if(!TutorialManager.getTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED")) return;
            //after outpost dialog
            if(!TutorialManager.getTutorialValue("WORLD_MAP_OUTPOSTS_UNLOCKED")) return;
            //show discovery with a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "DISCOVERY", "New location was spotted!",
                            "Hi commander, one of our routine scans detected an interesting location.", -1, true, true, "GO TO LOCATION", "NOT NOW", new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {
                                    TutorialManager.setTutorialValue("ROULLETE_UNLOCKED", true);
                                    TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                                    //go to map with existing location highlight
                                    if(worldMapFragment != null) {
                                        // The focus target and roulette location are prepared on
                                        // the fragment before performClick switches the screen to
                                        // the map view.
                                        worldMapFragment.setFocusTarget(WorldMapFragment.FocusTarget.ROULETTE);
                                        worldMapFragment.showRoulleteLocation();
                                        btnToggleWorldMap.performClick();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, true);
                }
            }, 20000L);
        }
    }


    private void moveUIToFront() {
    }

    //enable immersive mode on focus gain
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again on every focus change, because windows such as dialogs
        // taking focus can bring the system bars back.
        ScreenManager.hideSystemUI(this);
    }

    /**
     * Must run after initFonts, for resourceFont, and after initToggleColonyWorldMap, because the
     * refreshTutorial call at its end reads btnToggleWorldMap.
     */
    private void initTutorial() {
        tutorialContainer = (FrameLayout)findViewById(R.id.tutorialContainer);
        tvTutorialTitle = (TextView)findViewById(R.id.tvTutorialTitle);
        tvTutorialTitle.setTypeface(resourceFont);
        tvTutorialSubTitle = (TextView)findViewById(R.id.tvTutorialSubTitle);
        tvTutorialSubTitle.setTypeface(resourceFont);
        //hide intially
        tutorialContainer.setVisibility(View.GONE);
        //arrows
        missionsArrow = (ImageView)findViewById(R.id.missionsArrow);
        attackUnitsArrow = (ImageView)findViewById(R.id.attackUnitsArrow);
        worldMapArrow = (ImageView)findViewById(R.id.worldMapArrow);
        warLogArrow = (ImageView) findViewById(R.id.warLogArrow);
        //if first time log the tutorial start
        if (TutorialManager.getTutorialValue("MISSION_1") == false) {
            // Logged whenever MISSION_1 is still unset, so each activity creation during the first
            // step logs tutorial_begin again.
            AnalyticsManager.logEvent(mFirebaseAnalytics,"tutorial_begin");
        }
        //refresh the status of the tutorial text
        refreshTutorial();
    }

    //called on every general update
    private void refreshTutorial() {
        //tutorial show flags
        showArrowGoldMine = false;
        showArrowPowerPlant = false;
        showArrowProductionCenter = false;
        //hidden by default
        attackUnitsArrow.setVisibility(View.GONE);
        missionsArrow.setVisibility(View.GONE);
        worldMapArrow.setVisibility(View.GONE);
        warLogArrow.setVisibility(View.GONE);
        tutorialContainer.setVisibility(View.GONE);
        // The step shown is the first MISSION_n flag still false, from 1 to 14. With 1 to 3 done,
        // for example, MISSION_4 selects the Power Plant step and sets showArrowPowerPlant, which
        // the engine picks up on its next model request. Everything is reset to hidden above, so
        // each run shows only the current step.
        if(TutorialManager.getTutorialValue("MISSION_1") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("New Mission");
            tvTutorialSubTitle.setText("You have a new mission. Select the MISSIONS button.");
            missionsArrow.setVisibility(View.VISIBLE);
        }else if(TutorialManager.getTutorialValue("MISSION_2") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Gold Mine");
            tvTutorialSubTitle.setText("Select the building");
            missionsArrow.setVisibility(View.GONE);
            showArrowGoldMine = true;
        }else if(TutorialManager.getTutorialValue("MISSION_3") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Mission Complete!");
            tvTutorialSubTitle.setText("Select MISSIONS to claim your reward.");
            missionsArrow.setVisibility(View.VISIBLE);
            showArrowGoldMine = false;
        }else if(TutorialManager.getTutorialValue("MISSION_4") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Power Plant");
            tvTutorialSubTitle.setText("Select the building");
            missionsArrow.setVisibility(View.GONE);
            showArrowPowerPlant = true;
        }else if(TutorialManager.getTutorialValue("MISSION_5") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Mission Complete!");
            tvTutorialSubTitle.setText("Select MISSIONS to claim your reward.");
            missionsArrow.setVisibility(View.VISIBLE);
            showArrowPowerPlant = false;
        }else if(TutorialManager.getTutorialValue("MISSION_6") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Production Center");
            tvTutorialSubTitle.setText("Select the building");
            missionsArrow.setVisibility(View.GONE);
            showArrowProductionCenter = true;
        }else if(TutorialManager.getTutorialValue("MISSION_7") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Mission Complete!");
            tvTutorialSubTitle.setText("Select MISSIONS to claim your reward.");
            missionsArrow.setVisibility(View.VISIBLE);
            showArrowProductionCenter = false;
        }else if(TutorialManager.getTutorialValue("MISSION_8") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Strykers");
            tvTutorialSubTitle.setText("Select ATTACK UNITS to build 10 units");
            attackUnitsArrow.setVisibility(View.VISIBLE);
        }else if(TutorialManager.getTutorialValue("MISSION_9") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Mission Complete!");
            tvTutorialSubTitle.setText("Select MISSIONS to claim your reward.");
            missionsArrow.setVisibility(View.VISIBLE);
            attackUnitsArrow.setVisibility(View.GONE);
        }else if(TutorialManager.getTutorialValue("MISSION_10") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("World Map");
            tvTutorialSubTitle.setText("Select WORLD MAP to explore the world");
            worldMapArrow.setVisibility(View.VISIBLE);
            //auto focus
            if(worldMapFragment != null) {
                // In this step every three-second run resets the MISSION focus and recomputes all
                // map locations.
                worldMapFragment.setFocusTarget(WorldMapFragment.FocusTarget.MISSION);
                worldMapFragment.updateAllMapLocations();
            }
            if(btnToggleWorldMap.isSelected()) {
                worldMapArrow.setVisibility(View.GONE);
                tutorialContainer.setVisibility(View.GONE);
            }
        }else if(TutorialManager.getTutorialValue("MISSION_11") == false) {
            //auto click colony
            btnToggleColony.performClick();
            // The performClick just above runs on every refresh in this step. handleToggleColony
            // returns early when the colony is already selected, but the listener still sets the
            // COLONY model type, restores the colony buttons and turns clouds off.
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("War Log");
            tvTutorialSubTitle.setText("Select WAR LOG to check the pirates attack log");
            warLogArrow.setVisibility(View.VISIBLE);
            worldMapArrow.setVisibility(View.GONE);
        }else if(TutorialManager.getTutorialValue("MISSION_12") == false) {
            tutorialContainer.setVisibility(View.VISIBLE);
            tvTutorialTitle.setText("Mission Complete!");
            tvTutorialSubTitle.setText("Select MISSIONS to claim your reward.");
            missionsArrow.setVisibility(View.VISIBLE);
            warLogArrow.setVisibility(View.GONE);
        } else if (TutorialManager.getTutorialValue("MISSION_13") == false) {
            missionsArrow.setVisibility(View.GONE);
            tutorialContainer.setVisibility(View.GONE);
            //recalculate map (will be the first time)
            if(!worldMapFragmentRefreshed) {
                worldMapFragment.updateAllMapLocations();
                //avoid multiple calls
                worldMapFragmentRefreshed = true;
            }
            //well done
            if(wellDoneDialogShown) return;
            // Reached once per instance. On later runs the return just above exits refreshTutorial
            // early, skipping the map-selected hiding, the outpost banner rule and
            // cleanupTutorialByMissions.
            DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "WELL DONE",
                    "You are learning fast but it's now time to make your own decisions!", "The pirates are growing stronger"+
                            " but don't worry, if you continue with the missions, you will learn how to explore the riches of the world, build powerful units," +
                            " expand your colony, and attack other players colonies. Good luck!", -1, false, true, "OK", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            // Both buttons record MISSION_13, log the achievement and chain to the
                            // captain unlock dialog; the next refresh then moves on to the shield
                            // step.
                            TutorialManager.setTutorialValue("MISSION_13",true);
                            TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                            //cloud analytics
                            AnalyticsManager.logEvent(mFirebaseAnalytics,"unlock_achievement",
                                    AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION,
                                    AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION,"MISSION_13");
                            //still partial tutorial show scavengers
                            showScavengersCaptainUnlocked();
                        }

                        @Override
                        public void onCancel() {
                            TutorialManager.setTutorialValue("MISSION_13",true);
                            TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                            //cloud analytics
                            AnalyticsManager.logEvent(mFirebaseAnalytics,"unlock_achievement",
                                    AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION,
                                    AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION,"MISSION_13");
                            //still partial tutorial show scavengers
                            showScavengersCaptainUnlocked();
                        }
                    }, true);
            wellDoneDialogShown = true;
        } else if (TutorialManager.getTutorialValue("MISSION_14") == false) {
            missionsArrow.setVisibility(View.GONE);
            tutorialContainer.setVisibility(View.GONE);
            //activate shield
            if(activateShieldShown) return;
            // Either button activates the shield through onActivateShield, which also marks
            // MISSION_14 and logs tutorial_complete.
            DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "SHIELD",
                    "Activating 24 hours shield","Attacking another player will remove your shield.You can still attack Pirates and Rebels and explore locations.", -1, false, true,
                    "OK", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            onActivateShield();
                        }
                        @Override
                        public void onCancel() {
                            onActivateShield();
                        }
                    }, true);
            activateShieldShown = true;
        }
        //if active hide the entire contianer and the arrows
        if(btnToggleWorldMap.isSelected()) {
            // On the world map no tutorial hint is shown, whatever step was chosen above.
            tutorialContainer.setVisibility(View.GONE);
            worldMapArrow.setVisibility(View.GONE);
            warLogArrow.setVisibility(View.GONE);
            attackUnitsArrow.setVisibility(View.GONE);
            missionsArrow.setVisibility(View.GONE);
        }
        //handle visual models
        if(visualColonyModel != null && visualColonyModel.getVisualModelType() != ColonyModel.VisualModelType.COLONY) {
            // In outpost mode the banner is forced visible, because hideColonyViews reuses it to
            // show the outpost's name and level.
            tutorialContainer.setVisibility(View.VISIBLE);
        }
        // Runs on every refresh, so mission progress reached outside the tutorial marks the
        // matching steps done and saves them.
        cleanupTutorialByMissions();
    }

    private void onActivateShield() {
        TutorialManager.setTutorialValue("MISSION_14", true);
        TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
        //cloud analytics
        AnalyticsManager.logEvent(mFirebaseAnalytics,"unlock_achievement",
                AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION,
                AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION,"MISSION_14");
        AnalyticsManager.logEvent(mFirebaseAnalytics,"tutorial_complete");//end of tutorial
        // 86400000 ms is 24 hours, matching the dialog text, and the shield is timed from the
        // current moment.
        ArmyManager.army.setShieldDuration(86400000L);
        //shield active now
        ArmyManager.army.setShieldStartTime(new Date().getTime());
        //save start time in log
        ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
    }

    /**
     * Maps the current mission id to tutorial steps: each threshold passed marks two or three
     * steps. Id 4 marks MISSION_1 to MISSION_6, and id 6 or more marks 1 to 8 and 10 to 12;
     * MISSION_9 is not set here. A true ATTACK_ENEMY_PIRATES_1 flag also marks MISSION_10, and the
     * state is saved on every call.
     */
    private void cleanupTutorialByMissions() {
        //for those suddenly getting in in missions that are not in tutorial set the value true
        int mCurrentId = ArmyManager.army.getCurrentMissionId();
        //mission  done - cleanup regular missions
        //check by mission id
        if (mCurrentId > 1) {
            TutorialManager.setTutorialValue("MISSION_1", true);
            TutorialManager.setTutorialValue("MISSION_2", true);
        }
        if (mCurrentId > 2) {
            TutorialManager.setTutorialValue("MISSION_3", true);
            TutorialManager.setTutorialValue("MISSION_4", true);
        }
        if (mCurrentId > 3) {
            TutorialManager.setTutorialValue("MISSION_5", true);
            TutorialManager.setTutorialValue("MISSION_6", true);
        }
        if (mCurrentId > 4) {
            TutorialManager.setTutorialValue("MISSION_7", true);
            TutorialManager.setTutorialValue("MISSION_8", true);
        }
        if (mCurrentId > 5) {
            TutorialManager.setTutorialValue("MISSION_10", true);
            TutorialManager.setTutorialValue("MISSION_11", true);
            TutorialManager.setTutorialValue("MISSION_12", true);
        }
        //check individual battles
        if (TutorialManager.getTutorialValue("ATTACK_ENEMY_PIRATES_1") == true) {
            TutorialManager.setTutorialValue("MISSION_10", true);
        }
        TutorialManager.saveOnLocal(this);
    }

    /**
     * Marks steps 1 to 12 done for returning players. Steps 13 and 14 are left, so refreshTutorial
     * can still show the well-done and shield dialogs if they were never answered.
     */
    private void cleanupTutorial() {
        //TUTORIAL CLEANUP -------------------------
        TutorialManager.setTutorialValue("MISSION_1", true);
        TutorialManager.setTutorialValue("MISSION_2", true);
        TutorialManager.setTutorialValue("MISSION_3", true);
        TutorialManager.setTutorialValue("MISSION_4", true);
        TutorialManager.setTutorialValue("MISSION_5", true);
        TutorialManager.setTutorialValue("MISSION_6", true);
        TutorialManager.setTutorialValue("MISSION_7", true);
        TutorialManager.setTutorialValue("MISSION_8", true);
        TutorialManager.setTutorialValue("MISSION_9", true);
        TutorialManager.setTutorialValue("MISSION_10", true);
        TutorialManager.setTutorialValue("MISSION_11", true);
        TutorialManager.setTutorialValue("MISSION_12", true);
        TutorialManager.saveOnLocal(this);
    }

    /**
     * Finds the containers and builds the callback the engine uses to report that loading
     * finished, to report building taps and to pull the current model. The runner fragment created
     * here is added to visual_container in initLogic.
     */
    private void initHomeBaseVisualRunner() {
        //basics
        loadingContainer = findViewById(R.id.loadingContainer);
        visualContainer = (FrameLayout) findViewById(R.id.visual_container);
        visualMapContainer = (FrameLayout) findViewById(R.id.visualMapContainer);
        //callback to use on buildingModel click generated from the visual engine
        visualColonyCallBack = new VisualColonyCallBack() {

            @Override
            public void loadingCompleted() {
                // runOnUiThread puts the view and dialog work on the main thread, whatever thread
                // the engine calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //hide container
                        if(loadingContainer.getVisibility() != View.GONE) {
                            loadingContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void buildingClicked(String building) {
                final String selected = building;
                //show building table
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //show building table
                        UpgradeDialog.getInstance().show(HomeBaseVisualActivity.this, selected, null);
                    }
                });
            }

            @Override
            public ColonyModel getVisualColonyModel() {
                // Each engine request rebuilds the model's slots and flags from the current army
                // state.
                return getCurrentVisualColonyModel();
            }
        };
        homeBaseVisualRunner = new HomeBaseVisualRunner();
        homeBaseVisualRunner.setVisualColonyCallBack(visualColonyCallBack);
    }

    /**
     * Creates the model with type COLONY on the first call. Every call then refreshes the shield
     * flag, one slot per army building with its in-progress flag and display level, and the
     * tutorial arrow flags. Any exception is logged and null is returned to the engine.
     */
    private ColonyModel getCurrentVisualColonyModel() {
        try {
            if (visualColonyModel == null) {
                visualColonyModel = new ColonyModel();
                visualColonyModel.setVisualModelType(ColonyModel.VisualModelType.COLONY);
            }
            //update observers (visual only)
            visualColonyModel.setHasShield(ColonyGameManager.isShieldActive());
            //update slots
            List<SlotModel> slots = new LinkedList<>();
            // Slot levels pass through getBuildingLevel and then getVisualDisplayLevel, so an
            // outpost building shows the visited outpost's level, compressed to the layouts'
            // range.
            for (Building b : ArmyManager.army.getBuildings().values()) {
                slots.add(new SlotModel(b.name, isBuildingInProgress(b.getName()), new BuildingModel(getVisualDisplayLevel(b.getName(),getBuildingLevel(b)))));
            }
            visualColonyModel.setSlots(slots);
            //set tutorial flags
            visualColonyModel.setShowArrowGoldMine(showArrowGoldMine);
            visualColonyModel.setShowArrowPowerPlant(showArrowPowerPlant);
            visualColonyModel.setShowArrowProductionCenter(showArrowProductionCenter);
            return visualColonyModel;
        } catch(Exception e) {
            System.out.println("Error building visual colony model");
            Log.e("ERROR-Skipping", "Error building visual colony model", e);
            return null;
        }
    }

    /**
     * For a building whose name contains outpost in any letter case, the last visited outpost's
     * level replaces the stored level. If no outpost was visited, the building's own level is
     * used.
     */
    private int getBuildingLevel(Building b) {
        if (b.getName().toLowerCase().contains("Outpost".toLowerCase()) && OutpostManager.lastVisitedOutpost != null) {
            return OutpostManager.lastVisitedOutpost.getLevel();
        }
        return b.getLevel();
    }

    //uses max levels if they are limited so layouts will match
    private int getVisualDisplayLevel(String name,int level) {
        // Buildings with exactly 10 level entries are compressed to five visual levels: 0 to 2
        // stay as they are, 3 and 4 become 3, 5 and 6 become 4, and 7 to 10 become 5, so level 6
        // is drawn as 4. Other buildings, and levels above 10, pass through unchanged.
        if(ColonyGameModel.getInstance().buildingLevelInformation.get(name).size() == 10) {
            if (level <= 2) {
                return level;
            } else if(level >= 3 && level <= 4) {
                return 3;
            }else if(level >= 5 && level <= 6) {
                return 4;
            }else if(level >= 7 && level <= 10) {
                return 5;
            }
        }
        return level;
    }

    /**
     * A building counts as in progress exactly when CountersManager holds a build counter under
     * its key; a null counter map means nothing is building.
     */
    private boolean isBuildingInProgress(String key) {
        Boolean result = false;
        if (CountersManager.buildCounters == null) return result;
        BuildCounter bc = CountersManager.buildCounters.get(key);
        if (bc == null) return result;
        result = true;
        return result;
    }

    private void initFonts() {
        lightFont = FontsManager.getLightFont(this);
        mediumFont = FontsManager.getMediumFont(this);
        boldFont = FontsManager.getBoldFont(this);
        resourceFont = FontsManager.getAgencyBoldFont(this);
    }

    /**
     * Binds the containers that loadViews, hideColonyViews and unhideColonyViews toggle, plus the
     * bottom-bar actions. Several actions branch on visualColonyModel's type and act either on the
     * colony or on OutpostManager.lastVisitedOutpost.
     */
    private void initUI() {
        //ui mapping
        topBarContainer = (LinearLayout) findViewById(R.id.topBarContainer);
        rightActionButtons = findViewById(R.id.rightActionButtons);
        bottomBarEffect = findViewById(R.id.bottomBarEffect);
        bottomBarContainer = findViewById(R.id.bottomBarContainer);
        colonyLeftActionContainer = findViewById(R.id.colonyLeftActionContainer);
        outpostLeftActionContainer = findViewById(R.id.outpostLeftActionContainer);
        outpostEarningsContainer = findViewById(R.id.outpostEarningsContainer);
        leftTopActionContainer = findViewById(R.id.leftTopActionContainer);
        chatContainer = findViewById(R.id.chatContainer);
        shieldContainer = findViewById(R.id.shieldContainer);
        diplomacyContainer = findViewById(R.id.diplomacyContainer);
        toggleContainer = findViewById(R.id.toggleContainer);
        //back
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is shown only in outpost mode; toggleColonyView returns to the world map
                // with the colony buttons restored.
                toggleColonyView();
            }
        });
        //event
        btnMissions = (Button) findViewById(R.id.btnMissions);
        btnMissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK from the missions dialog runs refreshTutorial at once instead of waiting up
                // to three seconds for the loop.
                AdvisorMissionsDialog.show(HomeBaseVisualActivity.this, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                        refreshTutorial();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                //hide things if open
                if (tutorialContainer.getVisibility() == View.VISIBLE) {
                    // Hidden on tap; the next general update shows again whatever the current step
                    // requires.
                    tutorialContainer.setVisibility(View.GONE);
                }
                if (missionsArrow.getVisibility() == View.VISIBLE) {
                    missionsArrow.setVisibility(View.GONE);
                }
            }
        });
        //events screen
        btnEvents = (Button) findViewById(R.id.btnEvents);
        btnEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //events screen
                Intent myIntent = new Intent(HomeBaseVisualActivity.this, EventsActivity.class);
                startActivity(myIntent);
            }
        });

        //units
        btnAttackUnits = (Button) findViewById(R.id.btnAttackUnits);
        btnAttackUnits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colony mode needs a Production Center of level 1 or more and otherwise shows
                // that requirement. Outpost mode opens the same dialog bound to the last visited
                // outpost and map location.
                if (visualColonyModel.getVisualModelType() == ColonyModel.VisualModelType.COLONY) {
                    //check for production center
                    if(ArmyManager.army.getBuildings().get("Production Center").level == 0) {
                        List<UnitRequirement> requirements = new ArrayList<>();
                        requirements.add(new UnitRequirement("Production Center",1));
                        //requirement not met
                        CommonlDialogs.showUnitRequirements(HomeBaseVisualActivity.this,
                                "Production Center",requirements, ColonyGameModel.ProductionType.BUILDING);
                    } else {
                        //show units dialog
                        UnitsDialog.getInstance().show(HomeBaseVisualActivity.this, UnitsDialog.BUILD_POSITION, null, null, null,false,null);
                    }
                } else {
                    //show units dialog
                    UnitsDialog.getInstance().show(HomeBaseVisualActivity.this, UnitsDialog.BUILD_POSITION, OutpostManager.lastVisitedOutpost, OutpostManager.lastVisitedMapLocation, null,false,null);
                }
            }
        });
        //research
        btnResearch = (Button) findViewById(R.id.btnResearch);
        btnResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same split as the units button, gated on Research Labs of level 1 or more in
                // colony mode and bound to the last visited outpost otherwise.
                if (visualColonyModel.getVisualModelType() == ColonyModel.VisualModelType.COLONY) {
                    //check for research labs
                    if(ArmyManager.army.getBuildings().get("Research Labs").level == 0) {
                        List<UnitRequirement> requirements = new ArrayList<>();
                        requirements.add(new UnitRequirement("Research Labs",1));
                        //requirement not met
                        CommonlDialogs.showUnitRequirements(HomeBaseVisualActivity.this,
                                "Research Labs",requirements, ColonyGameModel.ProductionType.BUILDING);
                    }else {
                        //show
                        ResearchDialog.show(HomeBaseVisualActivity.this, null,null);
                    }
                } else {
                    //show
                    ResearchDialog.show(HomeBaseVisualActivity.this, OutpostManager.lastVisitedOutpost,null);
                }
            }
        });
        //commander squad
        btnCommanderSquad = (Button) findViewById(R.id.btnCommanderSquad);
        btnCommanderSquad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //commander squad dialog
                CommanderSquadDialog.getInstance().show(HomeBaseVisualActivity.this,0,null);
            }
        });
        //shows the outpost members
        btnOutpostMembers = (Button) findViewById(R.id.btnOutpostMembers);
        btnOutpostMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(HomeBaseVisualActivity.this, OutpostMembersActivity.class);
                startActivity(myIntent);
            }
        });
        // Starts hidden; hideColonyViews shows it in outpost mode and unhideColonyViews hides it
        // again.
        btnOutpostMembers.setVisibility(View.GONE);
        //shows the outpost attacks
        btnOutpostAttacks = findViewById(R.id.btnOutpostAttacks);
        btnOutpostAttacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open outposy handling
                OutpostActivityDialog.getInstance().show(HomeBaseVisualActivity.this, 0, OutpostManager.lastVisitedOutpost,null,null, true,null);
            }
        });

        //shows the board with resource money
        btnShip = findViewById(R.id.btnShip);
        btnShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open dialog with all stuff
                ShipResourcesDialog.getInstance().show(HomeBaseVisualActivity.this, OutpostManager.lastVisitedOutpost,new GeneralDialogCallBack() {
                    // After a successful claim the earnings panel is redrawn from the last visited
                    // outpost's stored yield.
                    @Override
                    public void onOk() {
                        //climed
                        updateOutpostTrophiesAndResourcesForShipping(OutpostManager.lastVisitedOutpost);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        //collects the outpost trophies
        btnCollectTrophies = findViewById(R.id.btnCollectTrophies);
        // Claims this army's trophies from the last visited outpost. On success the returned
        // outpost replaces the stored one and the trophies counted in the sent yield are added, so
        // a yield of 40 trophies raises 1,000 trophies to 1,040.
        btnCollectTrophies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //trophies get
                //api call claim resources
                //update resources in statics
                //get army id
                OutpostYield yield = null;
                // A copy of the in-memory yield with no resources is sent, so the stored one keeps
                // its amounts until the server answers; on success its trophies are added to the army.
                if(OutpostManager.lastVisitedOutpost.getMembersResources() != null) {
                    yield = OutpostManager.lastVisitedOutpost.getMembersResources().get(ArmyManager.army.getId());
                    yield = new OutpostYield(0, yield.getTrophies());
                }
                final OutpostYield finalOutpostYield = yield;
                RemoteService.getInstance().getOutpostServiceApi().claimResources(ArmyManager.army.getAccessToken(),
                        OutpostManager.lastVisitedOutpost.getId(),yield,new Callback<Outpost>() {
                            @Override
                            public void success(Outpost outpost, Response response) {
                                //update outpost on memory
                                OutpostManager.persistOutpostOnMemory(outpost, true);
                                //update user trophies
                                ArmyManager.army.setTrophies(ArmyManager.army.getTrophies() + finalOutpostYield.getTrophies());
                                //update for display
                                updateOutpostTrophiesAndResourcesForShipping(outpost);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // On failure only the toast appears; neither the army nor the
                                // stored outpost is changed.
                                Toast.makeText(HomeBaseVisualActivity.this,"Failed to collect trophies!",Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    /**
     * Sets up the chat button and fetches the unread count once per creation. Any exception in
     * this setup restarts the application through SystemManager.
     */
    private void initChatRoom() {
        try {
            btnChatRoomContainer = (FrameLayout) findViewById(R.id.btnChatRoomContainer);
            //chat room button
            btnChatRoom = findViewById(R.id.btnChatRoom);
            btnChatRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Colony mode opens the player's own chat and resets the local unread count to
                    // zero, stamped with the current time; the next initChatRoom sends that stamp
                    // as the last update. Outpost mode only sets fromOutpost.
                    if (visualColonyModel.getVisualModelType() == ColonyModel.VisualModelType.COLONY) {
                        //chatroom for individual ptlaeyr
                        MessagesManager.isClan = false;
                        MessagesManager.toId = null;
                        //clear messages on memory
                        MessagesManager.setMessagesCount(new MessageCount(0, new Date().getTime()), HomeBaseVisualActivity.this);
                    } else {
                        //chat for outposts
                        MessagesManager.fromOutpost = true;
                    }
                    Intent myIntent = new Intent(HomeBaseVisualActivity.this, ChatRoomActivity.class);
                    startActivity(myIntent);
                }
            });
            unreadMessagesTv = (TextView) findViewById(R.id.unreadMessagesTv);
            //get server indication for new messages
            Date refDate = new Date();
            //get local messages count
            MessageCount localMessageCount = MessagesManager.getMessagesCount();
            // Sends the army and clan ids, the current time and the stored last-update time. A
            // count of zero makes the badge INVISIBLE, keeping its layout space, while a failure
            // sets it GONE.
            RemoteService.getInstance().getMessagesServiceApi().getNewMessagesCount(ArmyManager.army.getAccessToken(), ArmyManager.army.getId(), ArmyManager.army.getClanId(),
                    refDate.getTime(), localMessageCount.getLastUpdate(), new Callback<MessageCount>() {
                        @Override
                        public void success(MessageCount messageCount, Response response) {
                            unreadMessagesTv.setText(String.valueOf(messageCount.getCount()));
                            unreadMessagesTv.setVisibility(messageCount.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            unreadMessagesTv.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            //restart app
            SystemManager.restartApplication(this);
        }

    }

    /**
     * Binding failures are logged and skipped, so the rest of initLogic still runs.
     */
    private void initShield() {
        try {
            btnShield = (Button) findViewById(R.id.btnShield);
            btnShield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //shield management
                    ShieldsDialog.show(HomeBaseVisualActivity.this, null);
                }
            });
        } catch(Exception e) {
            System.out.println("Error init shield");
            Log.e("ERROR-Skipping", "Error init shield", e);
        }
    }

    /**
     * Same pattern as initShield: an exception while binding is logged and setup continues.
     */
    private void initWars() {
        try {
            btnDiplomacy = findViewById(R.id.btnDiplomacy);
            btnDiplomacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //go to diplomacy
                    if (ArmyManager.army.getLevel() < 5) {
                        DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "DIPLOMACY", "Diplomacy is available from level 5",
                                "Diplomacy is the way to make a global impact on multiple colonies in your country! Earn more trophies to upgrade your level", -1, false, true, "OK", null, null, false);
                    } else {
                        // From level 5 this activity is registered with ArmyManager before
                        // DiplomacyActivity starts; below level 5 only an explanatory dialog is
                        // shown.
                        Intent myIntent = new Intent(HomeBaseVisualActivity.this, DiplomacyActivity.class);
                        ArmyManager.setHomeBaseVisualActivity(HomeBaseVisualActivity.this);
                        startActivity(myIntent);
                    }
                }
            });
        } catch(Exception e) {
            System.out.println("Error init war");
            Log.e("ERROR-Skipping", "Error init war", e);
        }
    }

    private void initShop() {
        btnShop = (Button) findViewById(R.id.btnShop);
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //shop dialog
                ShopDialog.show(HomeBaseVisualActivity.this,null);
            }
        });
    }

    private void initRanks() {
        btnRanks = (Button) findViewById(R.id.btnRanks);
        btnRanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ranks activity
                Intent myIntent = new Intent(HomeBaseVisualActivity.this, RanksActivity.class);
                startActivity(myIntent);
            }
        });
    }

    private void initClans() {
        btnClans = (Button) findViewById(R.id.btnClans);
        btnClans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //clans activity
                Intent myIntent = new Intent(HomeBaseVisualActivity.this, ClansActivity.class);
                startActivity(myIntent);
            }
        });
    }

    private void initAccount() {
        btnProfiles = (Button) findViewById(R.id.btnProfiles);
        btnProfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //account activity
                Intent myIntent = new Intent(HomeBaseVisualActivity.this, AccountActivity.class);
                startActivity(myIntent);
            }
        });
    }

    private void initWarLog() {
        btnWarLog = findViewById(R.id.btnWarLog);
        btnWarLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to war log activity
                Intent myIntent = new Intent(HomeBaseVisualActivity.this,WarLogActivity.class);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Colony starts selected and the map focus defaults to HOME. The map click switches views and
     * shows clouds; the colony click forces the COLONY model type and restores the colony buttons,
     * so it also leaves outpost mode.
     */
    private void initToggleColonyWorldMap() {
        btnToggleColony = (Button) findViewById(R.id.btnToggleColony);
        btnToggleWorldMap = (Button) findViewById(R.id.btnToggleWorldMap);
        testBuildingsContainer = findViewById(R.id.testBuildingsContainer);
        //default
        btnToggleColony.setSelected(true);
        btnToggleWorldMap.setSelected(false);
        btnToggleWorldMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //handle world map button
                handleToggleWorldMap();
                visualColonyModel.setShowClouds(true);
            }
        });
        btnToggleColony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set type
                visualColonyModel.setVisualModelType(ColonyModel.VisualModelType.COLONY);
                //clean UI and show default
                handleToggleColony();
                //unhide
                unhideColonyViews();
                visualColonyModel.setShowClouds(false);
            }
        });
        //default
        if(worldMapFragment != null) {
            worldMapFragment.setFocusTarget(WorldMapFragment.FocusTarget.HOME);
        }
    }

    /**
     * Returns early when the colony is already selected, so repeated clicks do not run loadViews
     * again.
     */
    private void handleToggleColony() {
        //if selected exit
        if(btnToggleColony.isSelected()) return;
        btnToggleColony.setSelected(true);
        btnToggleWorldMap.setSelected(false);
        loadViews();
    }

    /**
     * The tutorial banner is hidden even when the map is already selected; the first-visit and
     * second-visit map dialogs are checked only on an actual switch.
     */
    private void handleToggleWorldMap() {
        tutorialContainer.setVisibility(View.GONE);
        //if selected exit
        if(btnToggleWorldMap.isSelected()) return;
        btnToggleWorldMap.setSelected(true);
        btnToggleColony.setSelected(false);
        loadViews();
        checkFirstTimeMap();
        checkSecondTimeMap();
    }

    /**
     * First map visit during the tutorial, when WORLD_MAP is unseen, MISSION_9 is done and
     * MISSION_10 is not. WORLD_MAP is set only in memory here and is stored by a later
     * TutorialManager.saveOnLocal.
     */
    private void checkFirstTimeMap() {
        //first time clicking on map
        if(!TutorialManager.getTutorialValue("WORLD_MAP") &&
                TutorialManager.getTutorialValue("MISSION_9") &&
                !TutorialManager.getTutorialValue("MISSION_10")) {
            DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "WORLD MAP", "This is the world map screen, from here you can explore various of locations.",
                    "Touch to scan areas, you will often find resources and other interesting things to explore or attack.", -1, false, true, "OK", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            //go focus outpost
                            if(worldMapFragment != null) {
                                // The map is already selected, so this click only hides the banner
                                // and shows clouds; loadViews and the visit dialogs are skipped.
                                worldMapFragment.setFocusTarget(WorldMapFragment.FocusTarget.OUTPOST);
                                //simulate world map click again
                                btnToggleWorldMap.performClick();
                            }
                            TutorialManager.setTutorialValue("WORLD_MAP", true);
                        }

                        @Override
                        public void onCancel() {
                            TutorialManager.setTutorialValue("WORLD_MAP", true);
                        }
                    }, false);
        }
    }
    /**
     * Outpost intro for players past their first session who have seen the map dialog. Within one
     * switch it never follows the first-visit dialog, because WORLD_MAP stays false until that
     * dialog is answered.
     */
    private void checkSecondTimeMap() {
        if(ArmyManager.army.getSessions() > 1 && TutorialManager.getTutorialValue("WORLD_MAP")
                && !TutorialManager.getTutorialValue("WORLD_MAP_OUTPOSTS_UNLOCKED")) {
            DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "OUTPOSTS", "Hi commander, we spotted several outposts around our colony!",
                    "Tap on one of the outposts and then 'VISIT'", -1, true, true, "GO TO LOCATION", "NOT NOW", new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {

                            //go to map with existing location highlight
                            if(worldMapFragment != null) {
                                worldMapFragment.setFocusTarget(WorldMapFragment.FocusTarget.OUTPOST);
                                //simulate world map click again
                                btnToggleWorldMap.performClick();
                            }
                            // Only GO TO LOCATION records the unlock, so NOT NOW lets the dialog
                            // return on the next switch to the map.
                            TutorialManager.setTutorialValue("WORLD_MAP_OUTPOSTS_UNLOCKED", true);
                            TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, true);
        }
    }

    /**
     * Two layouts keyed on the map button. With the map selected, the colony container and colony
     * bars are hidden and the map container shown; otherwise the reverse.
     * outpostLeftActionContainer and toggleContainer are left as they are.
     */
    private void loadViews() {
        if(btnToggleWorldMap.isSelected()) {
            visualContainer.setVisibility(View.GONE);
            visualMapContainer.setVisibility(View.VISIBLE);
            bottomBarEffect.setVisibility(View.GONE);
            bottomBarContainer.setVisibility(View.GONE);
            colonyLeftActionContainer.setVisibility(View.GONE);
            leftTopActionContainer.setVisibility(View.GONE);
            chatContainer.setVisibility(View.GONE);
            shieldContainer.setVisibility(View.GONE);
            diplomacyContainer.setVisibility(View.GONE);
        } else {
            visualContainer.setVisibility(View.VISIBLE);
            visualMapContainer.setVisibility(View.GONE);
            bottomBarEffect.setVisibility(View.VISIBLE);
            bottomBarContainer.setVisibility(View.VISIBLE);
            colonyLeftActionContainer.setVisibility(View.VISIBLE);
            leftTopActionContainer.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.VISIBLE);
            shieldContainer.setVisibility(View.VISIBLE);
            diplomacyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three-second refresh of badges, indicators, top bar and level; skipped entirely while no
     * army is loaded.
     */
    private void updateGeneralUpdate() {
        if(ArmyManager.army == null) return;
        //unread indications
        updateUnreadIndications();
        //mission complete
        updateMissionsCollectIndication();
        //shield
        updateShieldIndication();
        //war
        updateWarIndication();
        //trophies level
        updateTrophiesAndLevel();
        //inactivity
        updateInActivity();
        //check level up
        checkLevel();
    }

    /**
     * Runs one update immediately, so the indicators are filled before the first delayed run.
     */
    private void startGeneralUpdateLoop() {
        //initial update
        updateGeneralUpdate();
        //background loop
        generalUpdateHandler = new Handler();
        generalUpdateHandler.postDelayed(generalUpdateRunner, GENERAL_UPDATE_TIME_MS);
    }

    private void startResourcesUpdateLoop() {
        //updates getResources persisting ui
        resourcesUpdateHandler = new Handler();
        //short update
        resourcesUpdateHandler.postDelayed(updateProductionBarsRunner, RESOURCE_UPDATE_TIME_MS);
    }

    /**
     * Accrues and redraws the four resources, then advances the event countdown and the ad
     * interval counter. Exceptions are swallowed so updateProductionBarsRunner keeps rescheduling.
     */
    private void updateProductionBars() {
        try {
            //update every once in a while
            if(ArmyManager.army != null) {
                updateResources();
                updatePower();
                updateOil();
                updateCrystals();
                updateEventCounter();
                updateAdIntervalCounter();
            }
        } catch(Exception e) {}
    }

    private void updateUnreadIndications() {
        //unread messages from war log
        int unreadWarLog = WarLogManager.getUnreadCount(this);
        unreadWarLogMessages = (TextView) findViewById(R.id.unreadWarLogMessages);
        if(unreadWarLog > 0) {
            unreadWarLogMessages.setText(String.valueOf(unreadWarLog));
            unreadWarLogMessages.setVisibility(View.VISIBLE);
        } else {
            unreadWarLogMessages.setVisibility(View.GONE);
        }
    }

    /**
     * The badge is shown with a repeating fade while ColonyMissionsManager reports the current
     * mission as completed.
     */
    private void updateMissionsCollectIndication() {
        missionsUnreadIndication = findViewById(R.id.missionsUnreadIndication);
        if(ArmyManager.army == null) return;
        //set visible if mission completed
        if(ColonyMissionsManager.isMissionCompleted(ArmyManager.army.getCurrentMissionId())) {
            missionsUnreadIndication.setVisibility(View.VISIBLE);
            AnimationTool.fadeInOutForever(missionsUnreadIndication);
        } else {
            missionsUnreadIndication.setVisibility(View.GONE);
        }
    }

    private void updateShieldIndication() {
        shieldActive = (TextView) findViewById(R.id.shieldActive);
        shieldActive.setBackground(ColonyGameManager.isShieldActive() ?
                ContextCompat.getDrawable(this, R.drawable.button_circle_green) :
                ContextCompat.getDrawable(this, R.drawable.button_circle_red));
    }

    private void updateWarIndication() {
        warActiveIndication = findViewById(R.id.warActiveIndication);
        //update indication
        warActiveIndication.setBackground(isWarActive ?
                ContextCompat.getDrawable(this, R.drawable.button_circle_green) :
                ContextCompat.getDrawable(this, R.drawable.button_circle_red));
    }

    private void updateTrophiesAndLevel() {
        //update army trophies and level
        trophiesValue = (TextView) findViewById(R.id.trophiesValue);
        trophiesValue.setTypeface(resourceFont);
        trophiesValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getTrophies()));
        levelValue = (TextView) findViewById(R.id.levelValue);
        levelValue.setTypeface(mediumFont);
        levelValue.setText(String.valueOf(ArmyManager.army.getLevel()));
        // Progress toward the next level compares trophies with ColonyGameModel's entry for level
        // + 1, through MathUtils.getPercentage, for a bar whose max is set to 100.
        int percentage = MathUtils.getPercentage(ArmyManager.army.getTrophies(),ColonyGameModel.getInstance().levels.get((int)(ArmyManager.army.getLevel()+1)));
        //update army rank popup
        ((ImageView)findViewById(R.id.armyRankNow)).setImageResource(ArmyManager.getImageForArmyRank((int)ArmyManager.army.getLevel()));
        ((ImageView)findViewById(R.id.armyRankNext)).setImageResource(ArmyManager.getImageForArmyRank((int)(ArmyManager.army.getLevel()+1)));
        ((ProgressBar)findViewById(R.id.armyRankProgress)).setMax(100);
        ((ProgressBar)findViewById(R.id.armyRankProgress)).setProgress(percentage);
    }

    /**
     * When no activities remain, every unit's inActivity is reset to 0, so no unit keeps an
     * activity marker.
     */
    private void updateInActivity() {
        //check for all activities in progress
        if (ActivitiesManager.activities.size() == 0)
        {
            //remove all inactivities
            for (Map.Entry<String, ArmyUnit> e : ArmyManager.army.getArmyUnits().entrySet()) {
                e.getValue().setInActivity(0);
            }
        }
    }

    private void checkLevel() {
        // Called on each three-second refresh; whatever ArmyManager.checkLevel shows, its cancel
        // path grants a supply crate.
        ArmyManager.checkLevel(this, getLayoutInflater(), null,false,new GeneralDialogCallBack() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                //supply crate on level up except level 2
                if(ArmyManager.army.getLevel() == 2) {
                    return;
                }
                // Except at level 2, the army's rewards become a new one-item list holding one
                // supply crate, which InAppManager.checkForRewards then presents.
                List<Reward> rewards = new ArrayList<>();
                rewards.add(new Reward(RewardManager.REWARD_TYPE.SUPPLY_CRATE,1));
                ArmyManager.army.setRewards(rewards);
                //save
                ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
                //check for dialogs
                InAppManager.checkForRewards(HomeBaseVisualActivity.this,null);
            }
        });
    }

    //update resource every time the loop activated
    private void updateResources() {
        //gold
        long elapsedResources = Math.round((System.currentTimeMillis() - CountersManager.resourcesCounter) /  ((long)100));//in 1/10 sec
        // Elapsed time is counted in 100 ms ticks. 1,050 ms since the counter gives 10 ticks; at a
        // speed of 3 per tick that is 30 gold, so 990 gold under a 1,000 cap is clamped to 1,000.
        // No gold is credited while gold is above the cap, and the counter moves only when this
        // branch runs.
        long poductionMax = ColonyGameManager.calculateProductionMax("Gold Mine");
        long productionSpeed = ColonyGameManager.calculateProductionSpeed("Gold Mine");
        if(elapsedResources > 0 && ArmyManager.army.getResources() <= poductionMax) {
            long value = productionSpeed * elapsedResources;
            //update value, capped to the maximum
            if((ArmyManager.army.getResources() + value) > poductionMax)
            {
                ArmyManager.army.setResources(poductionMax);
            }else {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + value);
            }
            // The counter advances by the credited ticks, so the part of each interval under
            // 100 ms is carried forward.
            ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
            //save the new time counter
            CountersManager.saveResourcesCounterOnLocal(HomeBaseVisualActivity.this,CountersManager.resourcesCounter + elapsedResources * 100L);
        }
        // Shows gold in resourcesValue; this local shadows the blackCoinsValue field.
        TextView blackCoinsValue = (TextView) findViewById(R.id.resourcesValue);
        blackCoinsValue.setTypeface(resourceFont);
        blackCoinsValue.setText(DateUtils.getCommaSeperatedNumber((int)ArmyManager.army.getResources()));
        //progress
        ProgressBar resourcesProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
        // The bar's max is the production cap and its progress the current amount, both cast to
        // int.
        resourcesProgress.setMax((int)poductionMax);
        resourcesProgress.setProgress((int)ArmyManager.army.getResources());
    }

    //update resource everytime the loop activated
    private void updatePower() {
        //power
        long elapsedResources = Math.round((System.currentTimeMillis() - CountersManager.powerCounter) /  ((long)100));//in 1/10 sec
        // Same tick arithmetic as gold, with powerCounter. For example, 250 ms gives 2 ticks and
        // the 50 ms remainder stays on the counter for the next run.
        Building bPower = ArmyManager.army.getBuildings().get("Power Plant");
        long poductionMax = ColonyGameManager.calculateProductionMax("Power Plant");
        long productionSpeed = ColonyGameManager.calculateProductionSpeed("Power Plant");
        if(elapsedResources > 0 && ArmyManager.army.getPower() <= poductionMax) {
            long value = productionSpeed * elapsedResources;
            //update value, capped to the maximum
            if((ArmyManager.army.getPower() + value) > poductionMax)
            {
                ArmyManager.army.setPower(poductionMax);
            }else {
                ArmyManager.army.setPower(ArmyManager.army.getPower() + value);
            }
            ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
            //save the new time counter
            CountersManager.savePowerCounterOnLocal(HomeBaseVisualActivity.this,CountersManager.powerCounter + elapsedResources * 100L);
        }
        TextView powerValue = (TextView) findViewById(R.id.powerValue);
        powerValue.setTypeface(resourceFont);
        powerValue.setText(DateUtils.getCommaSeperatedNumber((int)ArmyManager.army.getPower()));
        //progress
        ProgressBar powerProgress = (ProgressBar) findViewById(R.id.powerProgress);
        powerProgress.setMax((int)poductionMax);
        powerProgress.setProgress((int)ArmyManager.army.getPower());
    }

    //update resource the loop activated
    private void updateOil() {
        //oil
        long elapsedResources = Math.round((System.currentTimeMillis() - CountersManager.oilCounter) /  ((long)100));//in 1/10 sec
        // Same accrual for oil with its own counter: a speed of 5 over 7 ticks adds 35, unless
        // that passes the Oil Pump cap.
        long poductionMax = ColonyGameManager.calculateProductionMax("Oil Pump");
        long productionSpeed = ColonyGameManager.calculateProductionSpeed("Oil Pump");
        if(elapsedResources > 0 && ArmyManager.army.getOil() <= poductionMax) {
            long value = productionSpeed * elapsedResources;
            //update value, capped to the maximum
            if((ArmyManager.army.getOil() + value) > poductionMax)
            {
                ArmyManager.army.setOil(poductionMax);
            }else {
                ArmyManager.army.setOil(ArmyManager.army.getOil() + value);
            }
            ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
            //save the new time counter
            CountersManager.saveOilCounterOnLocal(HomeBaseVisualActivity.this,CountersManager.oilCounter + elapsedResources * 100L);
        }
        TextView oilValue = (TextView) findViewById(R.id.oilValue);
        oilValue.setTypeface(resourceFont);
        oilValue.setText(DateUtils.getCommaSeperatedNumber((int)ArmyManager.army.getOil()));
        //progress
        ProgressBar oilProgress = (ProgressBar) findViewById(R.id.oilProgress);
        oilProgress.setMax((int)poductionMax);
        oilProgress.setProgress((int)ArmyManager.army.getOil());
    }

    //update resource the loop activated
    private void updateCrystals() {
        //crystals
        long elapsedResources = Math.round((System.currentTimeMillis() - CountersManager.crystalsCounter) /  ((long)100));//in 1/10 sec
        // Crystals come from the Crystals Mine like the other resources and are stored as black
        // coins. Crystals from the rate bonus or from rewards can push the balance above this cap,
        // which stops accrual until it is back at the cap or below.
        long poductionMax = ColonyGameManager.calculateProductionMax("Crystals Mine");
        long particles = ColonyGameManager.calculateProductionSpeed("Crystals Mine");
        if(elapsedResources > 0 && ArmyManager.army.getBlackCoins() <= poductionMax) {
            long value = particles * elapsedResources;
            //update value, capped to the maximum
            if((ArmyManager.army.getBlackCoins() + value) > poductionMax)
            {
                ArmyManager.army.setBlackCoins(poductionMax);
            }else {
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + value);
            }
            ArmyManager.saveArmyOnLocal(HomeBaseVisualActivity.this);
            //save the new time counter
            CountersManager.saveCrystalsCounterOnLocal(HomeBaseVisualActivity.this,CountersManager.crystalsCounter + elapsedResources * 100L);
        }
        TextView blackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setTypeface(resourceFont);
        blackCoinsValue.setText(DateUtils.getCommaSeperatedNumber((int)ArmyManager.army.getBlackCoins()));
        //progress
        ProgressBar blackCoinsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        blackCoinsProgress.setMax((int)poductionMax);
        blackCoinsProgress.setProgress((int)ArmyManager.army.getBlackCoins());
    }

    //check for events counter
    private void updateEventCounter() {
        // While an event runs, one ArmyManager.SECOND comes off the countdown per tick. The
        // countdown lives only in EventsManager and is reset from server times by checkForEvents.
        if(EventsManager.activeEventIndication == EventsManager.EventStatus.RUNNING) {
            //update counter
            EventsManager.eventTimeleft -= (long) ArmyManager.SECOND;
            updateEventsCountDownIndication();
        } else {
            eventsUnreadIndication.setVisibility(View.GONE);
        }
    }
    private void updateAdIntervalCounter() {
        // The ad interval clock advances only while this loop runs, that is while this activity's
        // handler is active.
        AdmobManager.timePassedFromLastAd += (long)ArmyManager.SECOND;
    }

    /**
     * Applies each attack not yet marked updated: it logs the attack to the war log and subtracts
     * the listed unit losses, never below zero. It then adds the result's enemy-earned gold,
     * power, crystals and trophies to the army as given, marks the attack updated and saves
     * locally and to the server. Two new attacks losing 3 and 5 units report 2 attacks and 8 units
     * destroyed.
     */
    private void checkForAttacks() {
        if (ArmyManager.army == null || ArmyManager.army.getAttacks() == null || ArmyManager.army.getAttacks().size() <= 0) return;
        int totalAttacksRecieved = 0;
        boolean anyNewAttacks = false;
        int enemyUnitsLostTotal = 0;
        // An exception stops the loop silently. Attacks already applied stay applied and marked,
        // and the dialog below still reports them.
        try {
            for (Attack a : ArmyManager.army.getAttacks()) {
                if (a.getUpdated() == true) continue;
                totalAttacksRecieved++;
                anyNewAttacks = true;
                //add the attack
                com.brivofen.gota.vo.client.Event event = new com.brivofen.gota.vo.client.Event(String.format("%s attacked us", a.getAttackerName()), String.format("Battle %s!", a.getAttackResult().result.toLowerCase()), a.getTime(),
                        ImageUtils.getImageByName(a.getAttackResult().result.equals("WON") ? ArmyConstants.ATTACK_SUCCESS : ArmyConstants.ATTACK_FAILED), a.getAttackerId(), a.getAttackerName(), a.getAttackResult().result.equals("WON"), a);
                //add log
                WarLogManager.addGeneralLog(event,this);
                //take the losts you received
                if (a.getAttackResult().getEnemyUnitsLost() != null) {
                    //attack result that we are enemy lost
                    for (Map.Entry<String, Long> enemy : a.getAttackResult().getEnemyUnitsLost().entrySet()) {
                        //we lost those many units
                        enemyUnitsLostTotal += enemy.getValue();
                        //remove from our army
                        ArmyUnit myUnit = ArmyManager.army.getArmyUnits().get(enemy.getKey());
                        // The lost-unit map is keyed by this army's unit names, and each value is
                        // subtracted from the matching unit.
                        myUnit.setAmount((int) (myUnit.getAmount() - enemy.getValue()));
                        //if we deleted all units
                        if (myUnit.getAmount() < 0) {
                            myUnit.setAmount(0);
                        }
                    }
                }
                //for the enemy earned details take resources
                AttackResult ar = a.getAttackResult();
                //apply what the attacker earned
                ArmyManager.army.setResources(ArmyManager.army.getResources() + ar.getGoldEnemyEarned());
                ArmyManager.army.setPower(ArmyManager.army.getPower() + ar.getPowerEnemyEarned());
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + ar.getCrystalsEnemyEarned());
                //update trophies
                ArmyManager.army.setTrophies(ArmyManager.army.getTrophies() + ar.getTrophiesEnemyEarned());
                //set that we handled this attack
                a.setUpdated(true);
                //save on local
                ArmyManager.saveArmyOnLocal(this);
                //save on server
                ArmyManager.updateArmyOnServer(this);
            }
        } catch (Exception e) {

        }
        if (anyNewAttacks) {
            //show dialog
            DialogManager.showGeneralDialog(this, getLayoutInflater(), "ATTACK", String.format("We have been attacked %s times", totalAttacksRecieved), String.format("%s of our units were destroyed!", enemyUnitsLostTotal),
                    -1, false, true, "SHOW WAR LOG", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            //go to warlog
                            Intent myIntent = new Intent(HomeBaseVisualActivity.this, WarLogActivity.class);
                            startActivity(myIntent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, true);
            //save updates
            ArmyManager.saveArmyOnLocal(this);
        }
    }

    /**
     * Queries WAR events only. A non-null event makes isWarActive true, which turns the war
     * indicator green, and shows the country war dialog; a failure leaves isWarActive as it was.
     */
    private void checkForWar()
    {
        warActiveIndication = findViewById(R.id.warActiveIndication);
        RemoteService.getInstance().getEventsServiceApi()
                .getActiveEvent(ArmyManager.army.getAccessToken(), new ArrayList<EventsManager.EventType>() {{
                    add(EventsManager.EventType.WAR);
                }}, new Callback<Event>() {
                    @Override
                    public void success(Event event, Response response) {
                        isWarActive = event != null;
                        if(isWarActive) {
                            //show war dialog
                            CountriesManager.showActiveWarDialog(HomeBaseVisualActivity.this);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.i("EVENTS", "get active failed! " + error.getMessage());
                    }
                });

    }

    /**
     * Finishes activities whose travel time has passed, with remaining = start + travel - now.
     * Start 100,000, travel 30,000 and now 140,000 give -10,000, so the activity is set to
     * FINISH_NOW and invoked. Completed ones are gathered and removed after the loop, so the list
     * is not changed while it is iterated.
     */
    private void checkForInProgressActivities() {
        if(ActivitiesManager.activities == null) return;
        ActivitiesInvoker activitiesInvoker = ActivitiesInvoker.getInstance();
        //clear completed from list
        final List<Activity> activitiesToRemove = new ArrayList<>();
        //handled time out activities
        for (final Activity a : ActivitiesManager.activities) {
            //check wehre finishTime is ended
            long travelTime = ActivitiesManager.getTravelTime(a);
            long remainingTime = a.getStartTime() + travelTime - (new Date().getTime());
            //cases for remove: if activity started before now - end time on first time option (trade)
            //after travel time its final point is "STAY"
            if(remainingTime < 0) {
                //logically finish
                a.setStatus(Activity.STATUS.FINISH_NOW);
                //invoke the expired activities without timers
                activitiesInvoker.invoke(this, a, new TaskForceCallBack() {
                    @Override
                    public void onCompleted(Activity activity) {
                        //clear from the main list after each completed activity
                        activitiesToRemove.add(activity);
                    }
                });
            }
        }
        //clear completed from list
        for(Activity a : activitiesToRemove) {
            ActivitiesManager.activities.remove(a);
        }
        //save activities on memory
        ActivitiesManager.saveActivitiesOnLocal(this);
    }

    /**
     * For production, unit, research and outpost build counters, a counter is finished when start
     * + build time is at or before now: start 10,000, build 5,000 and now 16,000 give -1,000. Each
     * kind passes its current level, or the unit amount, to ColonyGameManager.finishBuilding.
     */
    private void checkForInProgressBuildings() {
        //check for all activities in progress
        //buildings
        List<BuildCounter> buildings = CountersManager.getBuildCountersInProgress("PRODUCTION");
        for (BuildCounter a : buildings) {
            long time = ((a.getBuildTime() + a.getStartTime()) - (new Date().getTime()));
            if (time <= 0) {
                //if the build was not finished
                ColonyGameManager.finishBuilding(this, ColonyGameModel.ProductionType.BUILDING, a.getName(), a,
                        "checkForInProgressBuildings", a.getName(), ArmyManager.army.getBuildings().get(a.getName()).getLevel(),null,null,false);
            }
        }
        //unit counters
        List<BuildCounter> units = CountersManager.getBuildCountersInProgress("UNITS");
        for (BuildCounter a : units) {
            long time = ((a.getBuildTime() + a.getStartTime()) - (new Date().getTime()));
            if (time <= 0) {
                //if the build was not finished
                ColonyGameManager.finishBuilding(this, ColonyGameModel.ProductionType.UNIT, a.getName(), a,
                        "checkForInProgressBuildings", a.getName(), ArmyManager.army.getArmyUnits().get(a.getName()).getAmount(),null,null,false);
            }
        }

        //research
        List<BuildCounter> research = CountersManager.getBuildCountersInProgress("RESEARCH");
        for (BuildCounter a : research) {
            long time = ((a.getBuildTime() + a.getStartTime()) - (new Date().getTime()));
            if (time <= 0) {
                //if the build was not finished
                ColonyGameManager.finishBuilding(this, ColonyGameModel.ProductionType.RESEARCH, a.getName(), a,
                        "checkForInProgressBuildings", a.getName(), ArmyManager.army.getRndItems().get(a.getName()).getLevel(),null,null,false);
            }
        }

        //outposts
        List<BuildCounter> outposts = CountersManager.getBuildCountersInProgress("OUTPOST");
        for (final BuildCounter a : outposts) {
            long time = ((a.getBuildTime() + a.getStartTime())- (new Date().getTime()));
            if (time <= 0) {
                //if the build was not finished
                //check for outpost by building and outpost name
                Outpost selectedOutpost = OutpostManager.getOutposts().get(a.getOutpostName());
                // An outpost is looked up by name in memory first. When absent, it is fetched by
                // id, stored in memory and the build is finished with the fetched outpost's level;
                // a failed fetch does nothing here.
                if(selectedOutpost == null) {
                    //get from network
                    //try to GET oupost from server
                    RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(),
                            a.getOutpostId(), new Callback<Outpost>() {
                                @Override
                                public void success(Outpost outpost, Response response) {
                                    //persist on memory
                                    OutpostManager.persistOutpostOnMemory(outpost,false);
                                    //now is not null so we can go on searching for the building
                                    ColonyGameManager.finishBuilding(HomeBaseVisualActivity.this, ColonyGameModel.ProductionType.BUILDING, a.getName(), a,
                                            "checkForInProgressBuildings", a.getName(), outpost.getLevel(),outpost,null,false);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                }
                            });
                } else {
                    //finish build
                    ColonyGameManager.finishBuilding(this, ColonyGameModel.ProductionType.BUILDING, a.getName(), a,
                            "checkForInProgressBuildings", a.getName(), selectedOutpost.getLevel(),selectedOutpost,null,false);
                }
            }
        }
    }

    /**
     * Fetches ADMIN live updates and shows at most one new message or promotion per call,
     * recording it so it is not shown again. UPDATE_VERSION entries are never recorded; when the
     * version is above CURRENT_VERSION, a dialog appears whose buttons both end the process, OK
     * after opening the app's store listing.
     */
    private void checkForLiveUpdate() {
        RemoteService.getInstance().getLiveUpdateServiceApi().getLiveUpdates("ADMIN", new Callback<List<LiveUpdate>>() {
            @Override
            public void success(List<LiveUpdate> liveUpdates, Response response) {
                if (liveUpdates == null || liveUpdates.size() == 0) return;
                //go over updates
                for (LiveUpdate l : liveUpdates) {
                    //check if already exists ignore
                    if (LiveUpdateManager.isContainsLiveUpdate(HomeBaseVisualActivity.this, l)) continue;
                    //if not - add to memory
                    if (l.getType() == LiveUpdate.Type.MESSAGE) {
                        //show message to user
                        DialogManager.showLiveUpdatesMessageDialog(HomeBaseVisualActivity.this, l);
                        //add
                        LiveUpdateManager.addLiveUpdate(l, HomeBaseVisualActivity.this);
                        break;
                    } else if (l.getType() == LiveUpdate.Type.PROMOTION) {
                        //show promotion to user
                        DialogManager.showPromotionDialog(HomeBaseVisualActivity.this, getLayoutInflater(), l);
                        //add
                        LiveUpdateManager.addLiveUpdate(l, HomeBaseVisualActivity.this);
                        break;
                    } else if (l.getType() == LiveUpdate.Type.UPDATE_VERSION) {
                        //if current version number is less than version number received
                        if (CURRENT_VERSION < l.getCurrentVersionNumber()) {
                            //show upgrade version dialog
                            DialogManager.showUpgradeVersionDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "", l.getTitle(), l.getDescription(), false, new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {
                                    //open given url in market
                                    String url = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);//close business logic
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }

                                @Override
                                public void onCancel() {
                                    //shutdown
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                            // The loop stops here only when the upgrade dialog was shown; an
                            // update whose version is not newer is skipped and the loop goes on.
                            break;
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                //do nothing
            }
        });
    }

    /**
     * Required by AndroidFragmentApplication.Callbacks; when the engine exits, this host only
     * stops sound playback.
     */
    @Override
    public void exit() {
        //stop sounds
        if (MediaManager.getInstance() != null) {
            MediaManager.getInstance().stop();
        }
    }

    /**
     * Back never finishes the activity the normal way, since super is not called; confirming the
     * dialog stops sound and kills the process.
     */
    @Override
    public void onBackPressed() {
        //ask before exiting
        try {
            DialogManager.showGeneralDialog(HomeBaseVisualActivity.this, getLayoutInflater(), "REALLY EXIT?", "Are you sure you want to exit?",
                    "", -1, true, true, "EXIT", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            //exit
                            MediaManager.getInstance().stop();
                            //kill process
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, false);
        } catch (Exception e) {
            Log.e("show_quit", "error showing quit dialog" + e.getMessage());
        }
    }


    //OUTPOST LOGIC
    private void toggleColonyView() {
        // Leaves outpost mode. The model switches back to COLONY, and because the colony was
        // selected on entry to the outpost, the simulated map click shows the world map, so back
        // lands on the map with the colony buttons restored.
        btnBack.setVisibility(View.GONE);
        visualColonyModel.setVisualModelType(ColonyModel.VisualModelType.COLONY);
        btnToggleWorldMap.performClick();
        unhideColonyViews();
    }
    //outpost logic
    public void toggleOutpostView(MapLocation mapLocation,Outpost outpost) {
        //put latest state of the outpost to temp map
        OutpostManager.getOutposts().put(outpost.getName(),outpost);
        // Public entry for visiting an outpost. The outpost is stored under its name and as last
        // visited before anything else, because hideColonyViews, the bottom-bar actions and the
        // earnings panel read OutpostManager.lastVisitedOutpost.
        OutpostManager.lastVisitedOutpost = outpost;
        OutpostManager.lastVisitedMapLocation = mapLocation;
        // The colony container now draws the outpost: the model type follows the map location's
        // outpost type, and handleToggleColony brings that container back if the map was showing.
        visualColonyModel.setVisualModelType(convertToOutpostType(mapLocation.getOutpostType()));
        visualColonyModel.setShowClouds(false);
        btnBack.setVisibility(View.VISIBLE);
        //cleanup
        handleToggleColony();
        hideColonyViews();
        //show diplay outpost
        OutpostDialog.show(this, outpost, new GeneralDialogCallBack() {
            @Override
            public void onOk() {
                //takes you back to colony view and toggles
                toggleColonyView();
            }

            @Override
            public void onCancel() {

            }
        });
        //check for add ship resources
        updateOutpostTrophiesAndResourcesForShipping(outpost);
        //check for first time outposts dialog
        checkFirstTimeOutpostDialog();
    }

    /**
     * Welcome dialog for the first outpost visit after the outpost intro. OK records
     * OUTPOSTS_VISIT_UNLOCKED, while the cancel path leaves it unset, so the dialog shows again on
     * the next visit.
     */
    private void checkFirstTimeOutpostDialog() {
        if (TutorialManager.getTutorialValue("WORLD_MAP_OUTPOSTS_UNLOCKED") &&
                !TutorialManager.getTutorialValue("OUTPOSTS_VISIT_UNLOCKED")) {
            //show welcome dialog
            DialogManager.showGeneralDialog(this, getLayoutInflater(), "OUTPOST", String.format("Welcome to %s outpost!", OutpostManager.lastVisitedOutpost.getName()),
            "Outposts are a great way to expand. They harvest resources and provide trophies for holding them. Once you take over an outpost additional outposts will be visible around it."
                    , -1, false, true, "OK", "", new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("OUTPOSTS_VISIT_UNLOCKED", true);
                            TutorialManager.saveOnLocal(HomeBaseVisualActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, true);
        }
    }

    /**
     * The panel is hidden first and shown only when the outpost holds a yield for this army's id,
     * with its trophies, resources and the icon for the outpost type's resource.
     */
    private void updateOutpostTrophiesAndResourcesForShipping(Outpost outpost) {
        //hide
        outpostEarningsContainer.setVisibility(View.GONE);
        //show claimable trophies and resources for the outpost
        if(outpost.getMembersResources() == null) {
            return;
        }
        //get armyid outposts
        OutpostYield outpostYield = outpost.getMembersResources().get(ArmyManager.army.getId());
        if(outpostYield == null) {
            return;
        }
        //make outpost yielding visible
        outpostEarningsContainer.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tvOutpostTrophies)).setText(DateUtils.getCommaSeperatedNumber(outpostYield.getTrophies()));
        ((TextView)findViewById(R.id.tvOutpostResources)).setText(DateUtils.getCommaSeperatedNumber(outpostYield.getResources()));
        ((ImageView)findViewById(R.id.ivOutpostResource)).setImageResource(ImageUtils.getImageByName(OutpostManager.getResourceTypeByOutpostType(outpost.getOutpostType()).name()));
    }

    //ARMY VISUAL RUNNER MODEL

    private ColonyModel.VisualModelType convertToOutpostType(
            ColonyWorldMapManager.OutpostType outpostType) {
        // SEA, GROUND and AIR map to the matching outpost model types; any other value returns
        // null.
        switch (outpostType) {
            case SEA:
                return ColonyModel.VisualModelType.OUTPOST_SEA;
            case GROUND:
                return ColonyModel.VisualModelType.OUTPOST_GROUND;
            case AIR:
                return ColonyModel.VisualModelType.OUTPOST_AIR;
        }
        return null;
    }

    /**
     * Outpost layout: the colony container is shown with the outpost bar on the left, colony-only
     * buttons are hidden and the members button shown. The tutorial banner is reused as a title,
     * such as Level 3 followed by the outpost type's visual name. The earnings panel is made
     * visible here, and updateOutpostTrophiesAndResourcesForShipping in toggleOutpostView then
     * sets its final state.
     */
    private void hideColonyViews() {
        visualContainer.setVisibility(View.VISIBLE);
        visualMapContainer.setVisibility(View.GONE);
        bottomBarEffect.setVisibility(View.VISIBLE);
        leftTopActionContainer.setVisibility(View.GONE);
        chatContainer.setVisibility(View.VISIBLE);
        shieldContainer.setVisibility(View.GONE);
        diplomacyContainer.setVisibility(View.GONE);
        toggleContainer.setVisibility(View.GONE);
        btnCommanderSquad.setVisibility(View.VISIBLE);
        btnShop.setVisibility(View.GONE);
        btnRanks.setVisibility(View.GONE);
        btnProfiles.setVisibility(View.GONE);
        btnCommanderSquad.setVisibility(View.GONE);
        btnClans.setVisibility(View.GONE);
        //show outpost commander
        btnOutpostMembers.setVisibility(View.VISIBLE);
        colonyLeftActionContainer.setVisibility(View.GONE);
        outpostLeftActionContainer.setVisibility(View.VISIBLE);
        //tutorial title update
        tutorialContainer.setVisibility(View.VISIBLE);
        tvTutorialTitle.setText(OutpostManager.lastVisitedOutpost.getName());
        tvTutorialSubTitle.setText(String.format("Level %s %s",OutpostManager.lastVisitedOutpost.getLevel(),
                OutpostManager.convertOutpostTypeToVisualName(OutpostManager.lastVisitedOutpost.getOutpostType())));
        outpostEarningsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the colony buttons and hides the outpost-only views. Containers such as
     * colonyLeftActionContainer are left to loadViews, which the toggle handlers call.
     */
    private void unhideColonyViews() {
        toggleContainer.setVisibility(View.VISIBLE);
        btnCommanderSquad.setVisibility(View.VISIBLE);
        btnShop.setVisibility(View.VISIBLE);
        btnRanks.setVisibility(View.VISIBLE);
        btnClans.setVisibility(View.VISIBLE);
        btnProfiles.setVisibility(View.VISIBLE);
        btnCommanderSquad.setVisibility(View.VISIBLE);
        btnClans.setVisibility(View.VISIBLE);
        //hide outpost buttons
        btnOutpostMembers.setVisibility(View.GONE);
        outpostLeftActionContainer.setVisibility(View.GONE);
        tutorialContainer.setVisibility(View.GONE);
        outpostEarningsContainer.setVisibility(View.GONE);
    }

    private void showWhatsNewInVersion() {
    }
}
