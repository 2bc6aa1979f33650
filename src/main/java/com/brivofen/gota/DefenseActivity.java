/*
 * Shows the player's defence units as a list of rows, opens a build dialog for a tapped row, and
 * keeps each row's build progress current with a one-second timer. onCreate picks one of two
 * tutorial overlays from an intent flag. It then inflates one row per unit in ArmyManager.army and
 * starts the timer. On each tick, refreshData reads the shared CountersManager.buildCounters map,
 * and finishBuilding credits a finished build, saves army and counters, and logs the event. Rows
 * are found again by their integer ids 0..n-1 and by their DefenceUnit tag. onResume recomputes
 * the top bars, including gold earned since the stored resources counter.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.server.DefenceUnit;

public class DefenseActivity extends AppCompatActivity {

    private static final String SCREEN_NAME = "Defence";
    /**
     * Interval in milliseconds between timer ticks. It is used both for the self-reposting
     * refreshRunner and for the repost in onRestart.
     */
    private long REFRESH_MILISECONDS = 1000;
    /**
     * Created once by startRefreshTimer. While it is null, onStop and onRestart do nothing.
     */
    private Handler handler;
    private LayoutInflater inflater;
    private LinearLayout itemsContainer;
    /**
     * Number of rows inflated by populateItems. Each row got an id from 0 up to this value minus
     * one, and refreshData loops over exactly these ids.
     */
    private int unitsCounter = 0;
    private View ivItem1Container;
    private FrameLayout onboardingEnabledContainer;
    public static final String FIRST_BUY_SEQUENCE = "FIRST_BUY_SEQUENCE";
    public static final String DEFENCE = "DEFENCE";
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private TextView progressValue;
    private TextView building;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Counts presses of the next button in whichever tutorial flow is active. The click handlers
     * pick the text to show from it, so it must be reset to 0 before a flow starts.
     */
    int tutorialStep = 0;
    /**
     * Taken from the FIRST_BUY_SEQUENCE intent extra. When it is true, the guided build sequence
     * runs instead of the normal explanatory tutorial.
     */
    private boolean isFirstTimeBuySequences = false;
    /**
     * Delay in milliseconds before delayNextVisibility shows the next button again after a build
     * dialog reports back.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;
    private Animation step1Animation;
    private Button nextTutorial;
    private LinearLayout helpBtn;
    FrameLayout tutorialContainer;
    private DialogCallBack dialogCallBack;


    /**
     * Each run refreshes all rows, then posts itself again, so a single post keeps the timer going
     * until it is removed from the handler.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {

            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_defense);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);

        // The extra defaults to false, so an intent without it gets the normal tutorial. That
        // tutorial stays hidden if it was already completed.
        isFirstTimeBuySequences = getIntent().getBooleanExtra(FIRST_BUY_SEQUENCE,false);
        if (isFirstTimeBuySequences) {
            tutorialStep = 0;
            // The tutorial setup runs before populateItems. It only looks up views that are
            // already in the layout set by setContentView, not in the rows inflated later.
            handleFirstTimeBuy();
        }
        else {
            tutorialStep = 0;
            handleFirstTimeTutorial();
        }

        // Rows must exist before the timer starts, because refreshData looks them up by the ids
        // assigned here.
        populateItems();
        initUI();
        initListeners();
        startRefreshTimer();
        DirtyManager.updateProduction = true;
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(tf);
    }

    private void initListeners() {
        ImageView btnAddGold = (ImageView) findViewById(R.id.inAppGoldBtn);
        btnAddGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category goes into a shared static field before InAppActivity starts. The
                // intent itself carries no extras.
                ArmyManager.lastInAppCategory = "GOLD";
                Intent inAppActivity = new Intent(DefenseActivity.this, InAppActivity.class);
                startActivity(inAppActivity);
            }
        });

        ImageView btnAddDarkResources = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        btnAddDarkResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "DARK";
                Intent inAppActivity = new Intent(DefenseActivity.this, InAppActivity.class);
                startActivity(inAppActivity);
            }
        });

        // Opens the points dialog for this screen.
        LinearLayout showDefensePoints = (LinearLayout) findViewById(R.id.showDefensePoints);
        showDefensePoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openPointsDialog(DefenseActivity.this, false);
            }
        });

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void populateItems() {
        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);

        // Resetting the counter makes row ids start at 0, matching the loop in refreshData.
        unitsCounter = 0;

        for (DefenceUnit defenseUnit : ArmyManager.army.getDefenceUnits()) {
            // Each row is inflated without a parent and only attached to itemsContainer at the end
            // of the loop body.
            View view = inflater.inflate(R.layout.defense_item_content, null);
            // The row's id is its position in the unit list. For example, the third unit gets id
            // 2, so itemsContainer.findViewById(2) returns its row.
            view.setId(unitsCounter);
            unitsCounter++;

            ImageView ivItem = (ImageView) view.findViewById(R.id.imageView);
            ivItem.setImageResource(defenseUnit.getImage());

            // The status string "TRUE" means the unit can be used. Any other value is itself the
            // message shown over the row, and the same check in the click listener stops a dialog
            // from opening.
            String status = ArmyManager.isDefenceUnitEnabled(defenseUnit);
            View enabledContainer = view.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView)view.findViewById(R.id.disabledMessage);

            // For an enabled unit, the overlay and message are made INVISIBLE rather than GONE, so
            // the row keeps the same layout either way.
            if (status.equals("TRUE")) {
                enabledContainer.setVisibility(View.INVISIBLE);
                disabledMessage.setVisibility(View.INVISIBLE);
            } else {
                enabledContainer.setVisibility(View.VISIBLE);
                disabledMessage.setVisibility(View.VISIBLE);
                disabledMessage.setText(status);
            }

            String name = String.valueOf(defenseUnit.getName());
            TextView nameTv = (TextView) view.findViewById(R.id.defenseName);
            nameTv.setShadowLayer(7, 0, 0, Color.BLACK);
            nameTv.setText(name);

            TextView ownedValue = (TextView) view.findViewById(R.id.ownedValue);
            ownedValue.setShadowLayer(7, 0, 0, Color.BLACK);
            ownedValue.setText("x" + defenseUnit.getAmount());

            TextView consumesValue = (TextView) view.findViewById(R.id.consumesValue);
            consumesValue.setText(String.valueOf(defenseUnit.getPower()) + "kw");

            TextView costValue = (TextView) view.findViewById(R.id.costValue);
            costValue.setShadowLayer(7, 0, 0, Color.BLACK);
            costValue.setText(String.valueOf(defenseUnit.getResourcesCost()));

            ImageView unitCategoryIv = (ImageView) view.findViewById(R.id.unitCategoryIv);
            Drawable unitCategoryDwbl = ImageUtils.getThumbDrawableByUnitCategory(this, defenseUnit.getUnitCategory());
            unitCategoryIv.setImageDrawable(unitCategoryDwbl);

            // The Bunker row blinks only while the army level is exactly 2. It is matched by its
            // display name.
            if (ArmyManager.army.getLevel() == 2 && name.equals("Bunker")) {
                AnimationTool.blink(view, 500, 5);
            }

            setClickListener(view);

            // The tag is the same DefenceUnit object held by the army. refreshData, the click
            // listener and finishBuilding all read or look up rows through it, so changes to the
            // unit's amount show in the row.
            view.setTag(defenseUnit);

            itemsContainer.addView(view);
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    //region - Updating the data!


    public void refreshData() {

        // Runs once per timer tick. It reuses the shared fields progressBar, progressValue,
        // building and progressContainer for each row in turn, so after the loop they point at the
        // last row.
        for (int i = 0; i < unitsCounter; i++) {
            View view = itemsContainer.findViewById(i);
            progressBar = (ProgressBar) view.findViewById(R.id.buildProgress);
            progressValue = (TextView)(view.findViewById(R.id.progressValue));
            building = (TextView)(view.findViewById(R.id.building));
            progressContainer = (LinearLayout) (view.findViewById(R.id.progressContainer));
            DefenceUnit defenseUnit = (DefenceUnit) view.getTag();

            TextView ownedValue = (TextView) view.findViewById(R.id.ownedValue);
            // The owned count is redrawn on each tick, so amounts added by finishBuilding appear
            // without rebuilding the list.
            ownedValue.setText("x" + defenseUnit.getAmount());


            Button buildBtn  = (Button)  view.findViewById(R.id.btnBuild);


            // A row shows progress only if the counters map exists and has an entry keyed by the
            // unit's name. Each unit name can therefore have at most one build in progress.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(defenseUnit.getName())) {
                BuildCounter counter = CountersManager.buildCounters.get(defenseUnit.getName());
                long estimatedDoneMilis = counter.getBuildTime() + counter.getStartTime();
                // The percentage is elapsed time over total build time. For example, with start
                // 10,000 ms, build time 60,000 ms and now 40,000 ms, the elapsed time is 30,000 ms
                // out of 60,000 ms.
                int progress = MathUtils.getPercentage(System.currentTimeMillis() - counter.getStartTime(), estimatedDoneMilis - counter.getStartTime());
                progressContainer.setVisibility(View.VISIBLE);
                // This simplifies to build time minus elapsed time. With the numbers above, it is
                // 60,000 − 30,000 = 30,000 ms, which is formatted as a countdown.
                progressValue.setText(DateUtils.getCountDownString(estimatedDoneMilis - counter.getStartTime() - (System.currentTimeMillis() - counter.getStartTime())));
                progressBar.setProgress(progress);
                building.setText("Building (" + counter.getBuildAmount() + ")");
                buildBtn.setVisibility(View.GONE);
                // A build is completed when its time has run out, when the counter is flagged to
                // finish now, or at once during the first-time tutorial. In that last case,
                // tutorial builds finish on the first tick.
                if (progress >= 100 || counter.isFinishNow()||TutorialManager.isFirstTime) {
                    finishBuilding(progressContainer, defenseUnit, counter);
                }

            }
            else {
                progressContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bars are recomputed only on resume, not on each timer tick, so gold and power values
        // are redrawn only when the screen returns to the front.
        AnalyticsManager.setCurrentScreen(this,mFirebaseAnalytics,AnalyticsManager.SCREEN.DEFENSE);
        updateBars();
    }

    /**
     * Adds the built units to the unit, shows the worth gained, removes the build counter, logs
     * the event, saves army and counters locally and shows the row's build button again.
     */
    private void finishBuilding(LinearLayout progressContainer, DefenceUnit defenseUnit, BuildCounter counter) {
        // Worth is measured before and after the amount changes, and the toast shows the
        // difference. For example, 500 before and 620 after reports a gain of 120. Both calls must
        // bracket setAmount for this to hold.
        long worthBefore = ArmyManager.calculateWorth();
        defenseUnit.setAmount(defenseUnit.getAmount() + counter.getBuildAmount());
        long worthAfter = ArmyManager.calculateWorth();
        ArmyManager.showActionResultsToast(this, new ActionResult(null, null, null, null, Long.valueOf(worthAfter - worthBefore), false));
        // The army is saved right after the amount changes, so the added units persist even if the
        // counter cleanup below is interrupted.
        ArmyManager.saveArmyOnLocal(this);
        progressContainer.setVisibility(View.INVISIBLE);
        // The counter is deleted and the counters are saved, so the unit's build counter is not
        // credited a second time.
        CountersManager.deleteBuildCounter(counter);
        CountersManager.saveCountersOnLocal(this);
        WarLogManager.addLog(new Event(counter.getBuildAmount() + " " + counter.getName(),
                getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), defenseUnit.getImage()), this);
        // The row is found by its DefenceUnit tag, and the build button hidden while building is
        // shown again.
        itemsContainer.findViewWithTag(defenseUnit).findViewById(R.id.btnBuild).setVisibility(View.VISIBLE);
        // Redraws all rows right away instead of waiting for the next tick. This call comes from
        // inside the refreshData loop.
        refreshData();
    }

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefenceUnit defenceUnit = (DefenceUnit) v.getTag();
                // Taps on rows whose status is not "TRUE" are ignored.
                if (ArmyManager.isDefenceUnitEnabled(defenceUnit) != "TRUE") {
                    return;
                }
                // Opens the standard build dialog for this unit with the DEFENCE kind, product
                // category 5, tutorial tab index 0, and both tutorial flags false.
                DialogManager.openDialog(inflater                                     // inflater
                                        , DefenseActivity.this                          // activity
                                        , defenceUnit.getName()                     // name
                                        , defenceUnit                               // viewObject
                                        , DEFENCE                                   // consts.DEFENCE or consts.PRODUCTION
                                        , 5                                         // ProductCategory
                                        , null                                      // Item[]
                                        , dialogCallBack                           // DialogCallBack
                                        , null                                    // AlertDialog
                                        , 0                                       // TutorialSelectedTabIndex
                                        ,false                                   // is first time tutorial
                                        , false                                  // is prerequisite already purchased
                );

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the refresh loop while the activity is not visible. The handler itself is kept for
        // onRestart.
        if (handler != null) {
            handler.removeCallbacks(refreshRunner);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (handler != null) {
            // Any pending run is removed before posting again, so only one refresh chain is ever
            // queued.
            handler.removeCallbacks(refreshRunner);
            handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
        }
    }

    //endregion



    //region - First Time Buy Sequence Tutorial

    private void handleFirstTimeBuy() {
        showFirstBuildTutorial();
    }

    private void handleFirstTimeTutorial() {
        // These views come from the activity layout. nextTutorial must be set here because the
        // showTutorial click handler uses it.
        nextTutorial = (Button)findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button restarts the tutorial from its first text. The button label is
                // reset because the last step changes it to FINISH.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        // If the DEFENCE tutorial was already completed, the overlay stays hidden until the help
        // button is pressed.
        if(TutorialManager.getTutorialValue(DEFENCE)) {
            tutorialContainer.setVisibility(View.GONE);
        }
        else {
            showTutorial();
        }
    }

    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView)findViewById(R.id.tutorialText);
        tutorialText.setText("Defense units helps you to avoid enemy attacks.");

        // Each call sets a new listener that replaces the previous one. Together with the reset of
        // tutorialStep, this lets the help button replay the sequence from the start.
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps 1 to 4 change the text, and step 4 also relabels the button to FINISH. The
                // fifth press, where tutorialStep reaches 5, closes the overlay.
                tutorialStep++;
                if(tutorialStep == 1) {
                    tutorialText.setText("Each defense unit defends against different attack category.");
                }
                if(tutorialStep == 2) {
                    tutorialText.setText("The amount of units will determine the defense level for each category.\n HIGH for maximum defense, MEDIUM/LOW or NONE for no defense.");
                }
                if(tutorialStep == 3) {
                    tutorialText.setText("Check out the 'ATTACK CENTER' to understand which levels will stop which attack types.");
                }
                if(tutorialStep == 4) {
                    tutorialText.setText("As your colony will grow bigger you will have to build more defense units to keep your defense levels high");
                    nextTutorial.setText("FINISH");
                }
                if(tutorialStep == 5) {
                    finishTutorial();
                }
            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and marks both the DEFENCE and HOME_BASE_DEFENSE tutorials as done. It
     * saves them locally, so the next launch skips the tutorial in handleFirstTimeTutorial.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue(DEFENCE, true);
        TutorialManager.setTutorialValue("HOME_BASE_DEFENSE", true);
        TutorialManager.saveOnLocal(this);
    }


    private void showFirstBuildTutorial() {

        nextTutorial = (Button)findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        onboardingEnabledContainer = (FrameLayout) findViewById(R.id.onboardingEnabledContainer);
        tutorialContainer.setVisibility(View.VISIBLE);
        // This extra container is shown only during the guided build sequence. It is hidden again
        // at its last step.
        onboardingEnabledContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView)findViewById(R.id.tutorialText);
        tutorialText.setText("Let's build some bunkers to defend your colony from infantry corps.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialStep++;
                // The first press opens the Bunker build dialog in tutorial mode with tab index
                // 41. It hides the next button until the dialog calls back.
                if(tutorialStep == 1) {
                    tutorialText.setText("Good! We also need some counter RAM to defend from artillery corps.");
                    DialogManager.openDialog(inflater                           // inflater
                                            , DefenseActivity.this              // activity
                                            , "Bunker"                          // name
                                            , ArmyManager.getDefenceUnitByName("Bunker")        // viewObject
                                            , DEFENCE                           // consts.DEFENCE or consts.PRODUCTION
                                            , 5                                 // ProductCategory
                                            , null                              // Item[]
                                            , new DialogCallBack() {
                                                // Either callback from the dialog brings the next
                                                // button back after the delay, so the player can go
                                                // on after building or leaving.
                                                @Override
                                                public void refresh() {
                                                    delayNextVisibility();
                                                }

                                                @Override
                                                public void redirect() {
                                                    delayNextVisibility();
                                                }
                                            }              // DialogCallBack
                                            , null                             // AlertDialog
                                            , 41                               // TutorialSelectedTabIndex
                                            ,true                              // is first time tutorial
                                            , true                             // is prerequisite already purchased
                    );
                    nextTutorial.setVisibility(View.INVISIBLE);
                }
                if(tutorialStep == 2) {
                    tutorialText.setText("Your defense units are building. Once they will be ready they will be used to defend our colony.");
                    // The second press repeats the same pattern for Counter RAM with tab index 39,
                    // and relabels the button to FINISH for the last press.
                    DialogManager.openDialog(inflater                           // inflater
                                            , DefenseActivity.this              // activity
                                            , "Counter RAM"                     // name
                                            , ArmyManager.getDefenceUnitByName("Counter RAM")   // viewObject
                                            , DEFENCE                           // consts.DEFENCE or consts.PRODUCTION
                                            , 5                                 // ProductCategory
                                            , null                              // Item[]
                                            , new DialogCallBack() {
                                                @Override
                                                public void refresh() {
                                                    delayNextVisibility();
                                                }

                                                @Override
                                                public void redirect() {
                                                    delayNextVisibility();
                                                }
                                            }              // DialogCallBack
                                            , null                             // AlertDialog
                                            , 39                               // TutorialSelectedTabIndex
                                            ,true                              // is first time tutorial
                                            , true                             // is prerequisite already purchased
                    );
                    nextTutorial.setText("FINISH");
                    nextTutorial.setVisibility(View.INVISIBLE);
                }
                // The third press closes the onboarding views and marks the tutorials done. It
                // also finishes the activity, so the guided sequence ends by leaving this screen.
                if(tutorialStep == 3) {
                    onboardingEnabledContainer.setVisibility(View.GONE);
                    finishTutorial();
                    finish();
                }
            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        // The skip link is hidden in this flow, so the guided sequence can only be finished by
        // stepping through it.
        skipTutorial.setVisibility(View.INVISIBLE);
    }

    private void delayNextVisibility() {
        // A new Handler is created for each call, separate from the refresh handler, so onStop
        // does not cancel these delayed reveals.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }

    //endregion

    private void updateBars() {
        try {
            // Nothing is drawn when the army is not loaded yet. Any exception inside the three
            // updates is caught here.
            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        }
        catch (Exception e){
        }
    }


    private void updateCrystals() {
        ProgressBar blackCoinsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        // The crystal bar is always reset to 0 out of 100. Only the text shows the black coin
        // count.
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);
        TextView blackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        ArmyManager.updatePower(this);
        TextView powerValue = (TextView) findViewById(R.id.powerValue);
        ArmyManager.getPowerMessage();
        powerValue.setText(ArmyManager.getPowerCalculationString());
        ProgressBar powerProgress = (ProgressBar) findViewById(R.id.powerProgress);
        powerProgress.setMax(100);
        // Power is drawn on a 0–100 bar, with the value cast to int.
        powerProgress.setProgress((int) ArmyManager.army.getPower());
    }

    private void updateResources() {
        TextView maxResourcesTv = (TextView) findViewById(R.id.maxResources);
        maxResourcesTv.setText("Gold Max: " + ArmyManager.getMaxResourcesAllowed());

        // Gold is earned in ticks of 100 ms since the stored resources counter. For example, 750
        // ms elapsed gives 7 ticks after integer division.
        long resourcesToAdd = Math.round((System.currentTimeMillis() - CountersManager.resourcesCounter) / 100);
        if (resourcesToAdd > 0) {
            long goldMineProduceAmount = ArmyManager.getUnitAmount("Gold Mine",true);
            long ticks = resourcesToAdd;
            // Each tick adds twice the Gold Mine amount. For example, 7 ticks with 3 mines gives 7
            // × 2 × 3 = 42 gold.
            resourcesToAdd *= (2*goldMineProduceAmount);

            long newResorcesValue = ArmyManager.army.getResources() + resourcesToAdd;
            // Gold is capped at the allowed maximum. When the cap is hit, whatever is over the
            // limit is lost, and the counter still advances by the ticks.
            if (newResorcesValue > ArmyManager.getMaxResourcesAllowed()) {
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            } else {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + resourcesToAdd);
            }
            ArmyManager.saveArmyOnLocal(this);

            // save the new time counter
            CountersManager.saveResourcesCounterOnLocal(this, CountersManager.resourcesCounter + ticks * 100);
        }
        TextView resourcesValue = (TextView) findViewById(R.id.resourcesValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));

        // The gold bar shows current gold as a percentage of the allowed maximum, on a 0–100
        // scale.
        int progressValue = MathUtils.getPercentage(ArmyManager.army.getResources(), ArmyManager.getMaxResourcesAllowed());
        ProgressBar resorcesProgress = (ProgressBar) findViewById(R.id.resorcesProgress);
        resorcesProgress.setMax(100);
        resorcesProgress.setProgress(progressValue);
    }

    public void startRefreshTimer() {
        // The guard makes a second call a no-op, so at most one refresh chain is started from
        // here.
        if (handler != null) {
            return;
        }

        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

}
