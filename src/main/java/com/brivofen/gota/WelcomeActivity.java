/*
 * Runs the app's entry screen: it loads saved game state into static managers, then either shows a
 * colony-creation form or syncs the stored army with the server and moves on. onCreate sets up
 * managers, ads and views, and onResume calls createOrUpdateArmy, which branches on whether
 * ArmyManager.army exists and whether its last update is zero. Server work is a chain of
 * callbacks: update the army, fetch the clan if there is one, fetch the new-message count, then
 * redirectToHQ. Creation goes from createArmyOnServer straight to redirectToHQ. Most state lives
 * in ArmyManager's static fields, which these callbacks overwrite, and every callback path,
 * success or failure, ends in redirectToHQ, which finishes this activity.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartlook.sdk.smartlook.Smartlook;
import com.smartlook.sdk.smartlook.analytics.identify.UserProperties;
import com.brivofen.gota.action.engine.MapManager;
import com.brivofen.gota.adapters.CountryItemWithNameAdapter;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.managers.MapLocationsManager;
import com.brivofen.gota.colony.managers.PredefinedUnitsAmountsManager;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.LiveUpdateManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.SharedPreferencesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.MessageCount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends Activity {
    /**
     * Name written into the name field when the user submits it empty, so the army is created
     * under this name.
     */
    public static final String DEFAULT_COLONY_NAME = "Anonymous Colony";
    /**
     * Screen tag recorded in every ActionLog this activity adds.
     */
    public static String SCREEN_NAME = "Welcome";
    public ProgressBar loadingProgress;
    FrameLayout tutorialContainer;
    /**
     * Counts taps on the next-tutorial button; showTutorial reacts to values 1 through 4.
     */
    int tutorialStep = 0;
    /**
     * Stays null until initCountriesForWelcomeScreen runs; createOrUpdateArmy uses that null to
     * build the spinner only once, and createArmyLocal reads its selection.
     */
    private Spinner countriesSpinner;
    private EditText armyName;
    private Button createBtn;
    private LinearLayout helpBtn;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FrameLayout containerOverlayOpacity;
    private ImageView ivSideImage, ivTitle;
    private TextView tvVersion, armyNameInstruction;
    private Typeface lightFont, mediumFont, boldFont;
    private Button nextTutorial;
    private FrameLayout loadingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
        lightFont = FontsManager.getLightFont(this);
        mediumFont = FontsManager.getMediumFont(this);
        boldFont = FontsManager.getBoldFont(this);

        loadingProgress = findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.GONE);
        // Must run before onResume, because createOrUpdateArmy decides its branch from the army
        // this step loads from local storage.
        initManagersAsync();
        MediaManager.getInstance().play(this,MediaManager.FX_VERY_CALM_BACKGROUND,true);
        LinearLayout restoreYourAccount = findViewById(R.id.restoreYourAccount);
        restoreYourAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, AccountActivity.class);
                startActivity(intent);

            }
        });
        // The INTRO flag is set and persisted on every creation of this screen, before any branch
        // is chosen.
        TutorialManager.setTutorialValue("INTRO", true);
        TutorialManager.saveOnLocal(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdmobManager.init(this);

        // initUI caches armyName, createBtn and armyNameInstruction, which hideCreateUI later
        // dereferences, so it has to run before onResume.
        initUI();
        handleFirstTimeTutorial();
    }

    /**
     * Looks up the form views and applies the medium and bold fonts loaded in onCreate.
     */
    private void initUI() {
        TextView countryInstruction = findViewById(R.id.countryInstruction);
        countryInstruction.setTypeface(mediumFont);

        armyNameInstruction = findViewById(R.id.armyNameInstruction);
        armyNameInstruction.setTypeface(mediumFont);


        createBtn = findViewById(R.id.createBtn);
        createBtn.setTypeface(mediumFont);

        armyName = findViewById(R.id.armyName);
        armyName.setTypeface(mediumFont);

        TextView tvRestoreYourAccount = findViewById(R.id.tvRestoreYourAccount);
        tvRestoreYourAccount.setTypeface(mediumFont);

        ivTitle = findViewById(R.id.ivTitle);

        tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setTypeface(boldFont);
        tvVersion.setText("v601");

    }


    /**
     * Fills the country spinner from a copy of CountriesManager.COUNTRIES and tries to preselect
     * the country reported by the SIM. When no country can be read, a toast is shown and the
     * spinner keeps its default first entry. The welcome dialog is then shown once alongside the
     * form.
     */
    private void initCountriesForWelcomeScreen() {
        final ArrayList<CountryDescriptor> countriesList = new ArrayList<CountryDescriptor>(Arrays.asList(CountriesManager.COUNTRIES));
        countriesSpinner = (Spinner) findViewById(R.id.countriesSpinner);
        CountryItemWithNameAdapter dataAdapter = new CountryItemWithNameAdapter(this, R.layout.country_item_name_content,countriesList);
        countriesSpinner.setAdapter(dataAdapter);

         CountryDescriptor countryDescriptor = CountriesManager.getCountryFromSIM(this);
        if (countryDescriptor != null) {
            // getPosition looks the SIM descriptor up in the adapter's list to find the index to
            // select.
            countriesSpinner.setSelection(dataAdapter.getPosition(countryDescriptor));
        } else {
            Toast.makeText(this,getString(R.string.cant_determine_country),Toast.LENGTH_LONG).show();
        }

        DialogManager.showGeneralDialog(this,this.getLayoutInflater(),"WELCOME COMMANDER","Colony Commander is a multiplayer strategy game with thousands of real players battling for supremacy in the world.","My name is Major Roger North and I will help you to grow your colony and explore the world map.",
                -1,false,true,"NEXT",null,null,false);
    }

    /**
     * Loads the local army and static game descriptors, then initialises the other managers. Every
     * manager that takes a server-failure flag gets false here. createArmyLocal later
     * re-initialises WarLogManager with true.
     */
    private void initManagersAsync() {
        CountersManager.init(this);
        // If nothing is stored, ArmyManager.army stays null, which sends createOrUpdateArmy to its
        // first-time branch.
        ArmyManager.loadArmyFromLocal(this);
        ArmyManager.initAttacksDescriptors();
        ArmyManager.initInAppPurchases();
        ArmyManager.initExploreLocationsDescriptors();
        ArmyManager.initMissions();
        ArmyManager.initArmyProperties();
        Boolean serverFailure = false;
        WarLogManager.init(this, serverFailure);
        ActivitiesManager.init(this, serverFailure);
        OnTargetManager.init(this, serverFailure);
        MessagesManager.init(this, serverFailure);
        MapManager.init(this);
        TutorialManager.init(this);
        LiveUpdateManager.init(this,serverFailure);
        PredefinedUnitsAmountsManager.init(this);
        MapLocationsManager.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WELCOME_START);
        // This runs on every resume; on a first launch the country spinner and the welcome dialog
        // are set up only once per screen.
        createOrUpdateArmy();

    }

    /**
     * Chooses among three paths from the local army. Example: a stored army with last update 0 is
     * sent to createArmyOnServer, one with a non-zero value goes to updateArmyOnServer, and no
     * army shows the creation form. Each path also logs a distinct action name. createArmyLocal
     * calls this again once a new army is saved; the army is then non-null, so one of the server
     * branches runs.
     */
    private void createOrUpdateArmy() {
        if (ArmyManager.army != null && ArmyManager.army.getLastUpdate() == 0) {
            // The form is hidden and the loading views shown before the network call, so the user
            // cannot submit again while the request is pending.
            hideCreateUI();

            createArmyOnServer();
            ActionLog actionLog = new ActionLog(new Date().getTime(), SCREEN_NAME, "login_no_update_server");
            ActionsLogManager.addActionLog(actionLog, this);
        } else if (ArmyManager.army != null && ArmyManager.army.getLastUpdate() != 0) {//update army on Server
            hideCreateUI();
            updateArmyOnServer();
            ActionLog actionLog = new ActionLog(new Date().getTime(), SCREEN_NAME, "login_update_server");
            ActionsLogManager.addActionLog(actionLog, this);
        } else { //no army stored locally - first time
            SharedPreferencesManager.setFirstTime(this, true);
            if (countriesSpinner == null) {
                initCountriesForWelcomeScreen();
            }
            ActionLog actionLog = new ActionLog(new Date().getTime(), SCREEN_NAME, "login_first_time_server");
            ActionsLogManager.addActionLog(actionLog, this);
        }

    }


    /**
     * Swaps the creation form for the loading state. It relies on the fields cached by initUI, and
     * the local ProgressBar here is the same view that onCreate hid.
     */
    private void hideCreateUI() {
        armyName.setVisibility(View.GONE);
        createBtn.setVisibility(View.GONE);
        ProgressBar loadingProgress = findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.VISIBLE);
        LinearLayout restoreYourAccount = findViewById(R.id.restoreYourAccount);
        restoreYourAccount.setVisibility(View.GONE);
        View bcgOverlay = findViewById(R.id.firstWelcomeOverlay);
        armyNameInstruction.setVisibility(View.GONE);
        LinearLayout armyDetailsContainer = findViewById(R.id.armyDetailsContainer);
        armyDetailsContainer.setVisibility(View.GONE);
        FrameLayout createContainer = findViewById(R.id.createContainer);
        createContainer.setVisibility(View.GONE);
        loadingContainer = findViewById(R.id.loadingContainer);
        loadingContainer.setVisibility(View.VISIBLE);
        ivSideImage = findViewById(R.id.ivSideImage);
        ivSideImage.setVisibility(View.GONE);
        containerOverlayOpacity = findViewById(R.id.containerOverlayOpacity);
        containerOverlayOpacity.setVisibility(View.GONE);
    }

    /**
     * Sends the local army with its access token and a fixed client token. On success the server
     * copy becomes the active army, but worth and name are taken from the local copy. It then
     * starts the clan request, which leads on to the message count and the redirect. On failure it
     * shows a toast and redirects with the unsynced local army.
     */
    private void updateArmyOnServer() {
        RemoteService.getInstance().getArmyServiceApi().updateArmy(ArmyManager.army.getAccessToken(),"COLONY_COMMANDER_TOKEN",ArmyManager.army.getId(), ArmyManager.army, new Callback<Army>() {
            @Override
            public void success(Army army, Response response) {
                // The clone must be taken before ArmyManager.army is reassigned on the next line,
                // or beforeArmy would hold the server copy and the local worth and name would be
                // lost.
                ArmyManager.beforeArmy = ArmyManager.army.selectiveClone();
                ArmyManager.army = army;
                ArmyManager.army.setWorth(ArmyManager.beforeArmy.getWorth());
                ArmyManager.army.setName(ArmyManager.beforeArmy.getName());
                // The merged army is saved locally before the follow-up requests, so later steps
                // and screens read the synced state.
                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                CountriesManager.getCountryFromServer(null);
                NotificationsManager.init(WelcomeActivity.this);
                getClanFromServer();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(WelcomeActivity.this, "Network error! some functions may not work when offline.", Toast.LENGTH_LONG).show();
                Log.i(WelcomeActivity.this.getString(R.string.welcome), "Update Failed!" + error.getMessage());
                redirectToHQ();
            }
        });
    }

    /**
     * Uses the access token, or the literal FIRST_LOGIN when the army has none. A clan is
     * requested only when the army has a clan id; otherwise the chain goes straight to the message
     * count.
     */
    private void getClanFromServer() {
        String tmp = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        if (ArmyManager.army.getClanId() != null) {
            RemoteService.getInstance().getClansServiceApi().getClan(tmp, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(final Clan clan, Response response) {
                    ArmyManager.clan = clan;
                    // When the commander is no longer listed, both the clan id and the cached clan
                    // are cleared and the army is saved, so the next launch skips the clan
                    // request.
                    if (checkIfUserLeftClan()) {
                        Toast.makeText(WelcomeActivity.this, getString(R.string.clan_kicked_off), Toast.LENGTH_LONG).show();
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                    }
                    getMessagesCountFromServer();
                }

                // Returns false only when some member's id equals the army id. A null clan, a null
                // member list or an empty list all count as kicked. Example: members with ids a
                // and b and an army id c give true.
                private Boolean checkIfUserLeftClan() {
                    Boolean isKicked = true;
                    if (ArmyManager.clan!=null && ArmyManager.clan.getMembers()!= null) {// the commander counts as kicked unless listed among the clan members
                        if (ArmyManager.clan != null && ArmyManager.clan.getMembers() != null) {
                            if (ArmyManager.clan.getMembers().size() != 0) {
                                for (ArmyItem member : ArmyManager.clan.getMembers()) {
                                    if (member.getId().equals(ArmyManager.army.getId())) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                    return isKicked;

                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed clan request leaves ArmyManager.clan unchanged but still continues
                    // the chain.
                    Toast.makeText(WelcomeActivity.this, getString(R.string.error_clan_details), Toast.LENGTH_LONG).show();
                    getMessagesCountFromServer();
                }
            });
        } else {
            getMessagesCountFromServer();
        }
    }

    /**
     * Requests the count of new messages for the army and its clan, passing the current time and a
     * time 24*3600*1000 = 86,400,000 ms earlier, which fits in an int. Success stores the count in
     * ArmyManager.totalMessagesCount. Either result redirects, so a failure leaves the previous
     * count in place.
     */
    private void getMessagesCountFromServer() {

        String tmp = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        final Date d = new Date();
        RemoteService.getInstance().getMessagesServiceApi().getNewMessagesCount(tmp, ArmyManager.army.getId(), ArmyManager.army.getClanId(), d.getTime(), d.getTime() - 24 * 3600 * 1000, new Callback<MessageCount>() {

            @Override
            public void success(MessageCount count, Response response) {
                ArmyManager.totalMessagesCount = count.getCount();

                redirectToHQ();
            }

            @Override
            public void failure(RetrofitError error) {
                redirectToHQ();
                Toast.makeText(WelcomeActivity.this, getString(R.string.failed_message_count), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the local army to be created. On success the server's army fully replaces the local
     * one, with no worth or name carried over as updateArmyOnServer does. It is then saved and
     * notifications are initialised before redirecting. On failure it only logs the error.
     */
    public void createArmyOnServer() {
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army,"COLONY_COMMANDER_TOKEN", new Callback<Army>() {
            @Override
            public void success(final Army serverArmy, Response response) {
                ArmyManager.army = serverArmy;
                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                NotificationsManager.init(WelcomeActivity.this);
                redirectToHQ();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("WELCOME", "create army on server failed!" + error.getMessage());
                redirectToHQ(); //redirect even when the server call fails
            }
        });

    }

    /**
     * Builds the new army from the form. The name field is read again after any default is written
     * into it. Example: an empty field becomes DEFAULT_COLONY_NAME and COLONY_NAME_GIVEN stays
     * unset. Two spaces do not match the empty pattern, so they count as a given name. The
     * resource, power, oil and crystal counters all start at the current time. The selected
     * country is required, so countriesSpinner must already have been built by the first-time
     * branch.
     */
    public void createArmyLocal(View v) {
        armyName = findViewById(R.id.armyName);
        createBtn = findViewById(R.id.createBtn);
        String name = armyName.getText().toString();
        if (name.matches("")) {
            armyName.setText(DEFAULT_COLONY_NAME);
        }else{
            TutorialManager.setTutorialValue("COLONY_NAME_GIVEN", true);
            TutorialManager.saveOnLocal(this);
        }
        UserProperties userProperties = new UserProperties();
        userProperties.putName(armyName.getText().toString(), false);
        Smartlook.setUserProperties(userProperties);
        createBtn.setVisibility(View.GONE);
        LinearLayout restoreYourAccount = findViewById(R.id.restoreYourAccount);
        restoreYourAccount.setVisibility(View.GONE);
        // ArmyManager.army is used directly after this call, so initArmy is expected to leave a
        // non-null army for the country code to be set on.
        ArmyManager.initArmy(armyName.getText().toString());
        CountersManager.saveResourcesCounterOnLocal(this, System.currentTimeMillis());
        CountersManager.savePowerCounterOnLocal(this, System.currentTimeMillis());
        CountersManager.saveOilCounterOnLocal(this, System.currentTimeMillis());
        CountersManager.saveCrystalsCounterOnLocal(this, System.currentTimeMillis());
        WarLogManager.init(this, true);
        CountryDescriptor countryDescriptor = (CountryDescriptor) countriesSpinner.getSelectedItem();
        ArmyManager.army.setCountryCode(countryDescriptor.getCode());
        ArmyManager.saveArmyOnLocal(this);
        // With a saved army now present, this re-enters the server branches to create or update
        // the army remotely and then redirect.
        createOrUpdateArmy();
        // Hides the tutorial and marks the WELCOME step done, whether or not the tutorial was ever
        // shown.
        finishTutorial();
    }

    /**
     * An army without coordinates is sent to the map screen to place its colony; any other case,
     * including a null army, goes to the home base. finish removes this screen, so back navigation
     * does not return to it.
     */
    private void redirectToHQ(){
        Intent intent;
        if (ArmyManager.army != null && ArmyManager.army.getLngLat() == null) {
            intent = new Intent(this, LocateArmyMapActivity.class);
        }else{
            intent = new Intent(this, HomeBaseVisualActivity.class);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Caches the tutorial views that showTutorial and finishTutorial use. finishTutorial
     * dereferences tutorialContainer, so this must run before createArmyLocal can be clicked.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = findViewById(R.id.nextTutorial);
        tutorialContainer = findViewById(R.id.tutorialContainer);
        tutorialContainer.setVisibility(View.GONE);//the tutorial is always hidden

    }

    /**
     * Shows the tutorial overlay and walks it through its steps. Each next tap increments
     * tutorialStep; steps 1 to 3 change the text, step 3 relabels the button, and step 4 finishes.
     * Taps beyond 4 only increment the counter. Skip finishes at any step.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText = findViewById(R.id.tutorialText);
        tutorialText.setText("Welcome colony commander!\n My name is major Roger North and I will help you to get started.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("The first step will be to give your colony a name. Your name will be visible to other colonies. Go ahead and type the colony name");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("The second step will be to select your country. Your country is a major factor in the game so choose it wisely.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Click on 'START' to position your colony in the world map");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 4) {
                    finishTutorial();
                }
            }
        });

        TextView skipTutorial = findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and persists the WELCOME tutorial flag so it is recorded as completed.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("WELCOME", true);
        TutorialManager.saveOnLocal(this);
    }

}
